/*
 * Binds PinPlaceActivity's five annotated widget fields. bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target, and unbind sets the same
 * fields back to null.
 */
package com.ralrotor.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrotor.R;

public class PinPlaceActivity$$ViewBinder<T extends com.ralrotor.activity.PinPlaceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks the id, so
    // every one of these views must exist.
    view = finder.findRequiredView(source, R.id.edName, "field 'edName'");
    target.edName = finder.castView(view, R.id.edName, "field 'edName'");
    view = finder.findRequiredView(source, R.id.edPhone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.edPhone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.edType, "field 'edType'");
    target.edType = finder.castView(view, R.id.edType, "field 'edType'");
    view = finder.findRequiredView(source, R.id.edtime, "field 'edTime'");
    target.edTime = finder.castView(view, R.id.edtime, "field 'edTime'");
    view = finder.findRequiredView(source, R.id.btnPost, "field 'btnPost'");
    target.btnPost = finder.castView(view, R.id.btnPost, "field 'btnPost'");
  }

  @Override public void unbind(T target) {
    target.edName = null;
    target.edPhone = null;
    target.edType = null;
    target.edTime = null;
    target.btnPost = null;
  }
}
