/*
 * ButterKnife binder that sets GroupInviteActivity.btnInvite from the required btnInvite view in
 * bind and clears it in unbind.
 */
package com.ralrotor.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralrotor.R;

public class GroupInviteActivity$$ViewBinder<T extends GroupInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnInvite, "field 'btnInvite'");
    target.btnInvite = finder.castView(view, R.id.btnInvite, "field 'btnInvite'");
  }

  @Override public void unbind(T target) {
    target.btnInvite = null;
  }
}
