/*
 * ButterKnife binder for GroupDetailActivity: bind finds each required view by id and casts it
 * into the matching package-visible field, and unbind clears those fields.
 */
package com.ralrotor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrotor.R;

public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.tvGroupName, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.tvGroupName, "field 'tvGroupName'");
    view = finder.findRequiredView(source, R.id.btnLeave, "field 'btnLeave'");
    target.btnLeave = finder.castView(view, R.id.btnLeave, "field 'btnLeave'");
    view = finder.findRequiredView(source, R.id.btnInvite, "field 'btnInvite'");
    target.btnInvite = finder.castView(view, R.id.btnInvite, "field 'btnInvite'");
  }

  /**
   * Releases the view references so the activity no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvGroupName = null;
    target.btnLeave = null;
    target.btnInvite = null;
  }
}
