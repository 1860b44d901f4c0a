/*
 * Connects each of the profile screen's eleven view fields to the view with its resource id inside
 * the given source, and later releases them. bind finds every view as required and casts it to the
 * field's declared type before assigning it. unbind sets the same eleven fields back to null, so
 * the target stops holding on to views from the layout it was bound to.
 */
package com.ralrotor.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralrotor.R;

public class ActivityProfile$$ViewBinder<T extends com.ralrotor.activity.ActivityProfile> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view by id and then casts it. The quoted field name only
   * labels the error that ButterKnife raises when a required view is missing, so a layout without
   * one of these ids fails here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llLogout, "field 'llLogout'");
    target.llLogout = finder.castView(view, R.id.llLogout, "field 'llLogout'");
    view = finder.findRequiredView(source, R.id.imgProfile, "field 'imgProfile'");
    target.imgProfile = finder.castView(view, R.id.imgProfile, "field 'imgProfile'");
    view = finder.findRequiredView(source, R.id.edName, "field 'edName'");
    target.edName = finder.castView(view, R.id.edName, "field 'edName'");
    view = finder.findRequiredView(source, R.id.edPhone, "field 'edPhone'");
    target.edPhone = finder.castView(view, R.id.edPhone, "field 'edPhone'");
    view = finder.findRequiredView(source, R.id.edEmail, "field 'edEmail'");
    target.edEmail = finder.castView(view, R.id.edEmail, "field 'edEmail'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.edLanguage, "field 'edLanguage'");
    target.edLanguage = finder.castView(view, R.id.edLanguage, "field 'edLanguage'");
    // The lookup goes by id, so the snake-case ids for country and region still fill the
    // camel-case fields edCountry and edRegion.
    view = finder.findRequiredView(source, R.id.ed_country, "field 'edCountry'");
    target.edCountry = finder.castView(view, R.id.ed_country, "field 'edCountry'");
    view = finder.findRequiredView(source, R.id.ed_region, "field 'edRegion'");
    target.edRegion = finder.castView(view, R.id.ed_region, "field 'edRegion'");
    view = finder.findRequiredView(source, R.id.edUpdateProfile, "field 'edUpdateProfile'");
    target.edUpdateProfile = finder.castView(view, R.id.edUpdateProfile, "field 'edUpdateProfile'");
  }

  /**
   * Clears exactly the fields that bind sets. Any view field added to bind needs a matching line
   * here, or the target keeps a reference to the old view.
   */
  @Override public void unbind(T target) {
    target.llLogout = null;
    target.imgProfile = null;
    target.edName = null;
    target.edPhone = null;
    target.edEmail = null;
    target.tvName = null;
    target.avatar = null;
    target.edLanguage = null;
    target.edCountry = null;
    target.edRegion = null;
    target.edUpdateProfile = null;
  }
}
