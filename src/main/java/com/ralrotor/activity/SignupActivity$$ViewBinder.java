/*
 * Binds SignupActivity's form widgets to their fields and clears them again. bind looks up each
 * view by id in the given source and casts it to the field's declared type. The quoted description
 * names the field, so a missing or mistyped view is reported under that name. unbind sets the same
 * seven fields back to null, so it must list exactly the fields that bind fills.
 */
package com.ralrotor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ralrotor.R;
import com.ralrotor.utils.NoDefaultSpinner;

public class SignupActivity$$ViewBinder<T extends SignupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.s_email, "field 's_email'");
    target.s_email = finder.castView(view, R.id.s_email, "field 's_email'");
    view = finder.findRequiredView(source, R.id.s_fullname, "field 's_fullname'");
    target.s_fullname = finder.castView(view, R.id.s_fullname, "field 's_fullname'");
    view = finder.findRequiredView(source, R.id.s_pass, "field 's_pass'");
    target.s_pass = finder.castView(view, R.id.s_pass, "field 's_pass'");
    view = finder.findRequiredView(source, R.id.s_confirmpass, "field 's_confirmpass'");
    target.s_confirmpass = finder.castView(view, R.id.s_confirmpass, "field 's_confirmpass'");
    view = finder.findRequiredView(source, R.id.s_phonenumber, "field 's_phonenumber'");
    target.s_phonenumber = finder.castView(view, R.id.s_phonenumber, "field 's_phonenumber'");
    view = finder.findRequiredView(source, R.id.btn_signup, "field 'btn_signup'");
    target.btn_signup = finder.castView(view, R.id.btn_signup, "field 'btn_signup'");
    // The layout id here is spinner while the field is spinner_country, and the description uses
    // the field name.
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner_country'");
    target.spinner_country = finder.castView(view, R.id.spinner, "field 'spinner_country'");
  }

  @Override public void unbind(T target) {
    target.s_email = null;
    target.s_fullname = null;
    target.s_pass = null;
    target.s_confirmpass = null;
    target.s_phonenumber = null;
    target.btn_signup = null;
    target.spinner_country = null;
  }
}
