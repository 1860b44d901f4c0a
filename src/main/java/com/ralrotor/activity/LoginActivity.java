/*
 * Signs the user in with email and password, or asks the server to reset a forgotten password.
 * When PrefManager already marks the user as logged in, onCreate starts MainActivity and finishes
 * before any layout is set. Login and reset requests both go through TaskPostToServer with
 * different tags, and respondFromTask branches first on the tag, then on the returned status. A
 * successful login stores the profile, sets the login flag and opens the main screen, so the next
 * launch skips the form.
 */
package com.ralrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.logger.SLog;
import com.ralrotor.task.TaskPostToServer;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Launcher: signs the user in, or goes straight to the main screen when already signed in.
 */
public class LoginActivity extends BaseActivity {

    EditText edEmail, edPassword;
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        if (prefManager.isLogin()) {
            openMain();
            // Without this return the layout and listeners would be set up on an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        setCustomeTitle(getString(R.string.login));
        edEmail = (EditText) findViewById(R.id.edEmail);
        edPassword = (EditText) findViewById(R.id.edPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tvForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForgetPass();
            }
        });
        findViewById(R.id.tvSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
    }

    private void login() {
        // Email is checked after trimming and password as typed; both are sent exactly as entered.
        if (edEmail.getText().toString().trim().isEmpty() || edPassword.getText().toString().isEmpty()) {
            showSnackbar(getString(R.string.err_not_empty), false, Snackbar.LENGTH_LONG);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("email", edEmail.getText().toString());
        params.put("password", edPassword.getText().toString());
        // Constraint.LOGIN marks the reply so respondFromTask takes the login branch.
        new TaskPostToServer(this, API.LOGIN, params, Constraint.LOGIN).execute();
    }

    private void showDialogForgetPass() {
        new MaterialDialog.Builder(this)
                .title(R.string.forgot_password)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(getString(R.string.login_email), edEmail.getText(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("email", input.toString());
                        new TaskPostToServer(LoginActivity.this, API.FORGET_PASS, params, Constraint.FORGET_PASS).execute();
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }

    @Override
    public void respondFromTask(JSONObject jsonObject, int TRACK) {
        // A null reply is only logged; nothing on screen changes.
        if (jsonObject == null) {
            SLog.logWtf(TAG, "Null Object");
            return;
        }
        try {
            // Read before branching; a reply without a status throws into the catch below.
            String status = jsonObject.getString(Constraint.STATUS);
            if (TRACK == Constraint.LOGIN) {
                if (status.equalsIgnoreCase(Constraint.STATUS_OK)) {
                    // All ten fields are read before the call runs, so one missing or mistyped key
                    // throws and nothing is saved and the login flag stays unset.
                    prefManager.saveUserProfileInfor(jsonObject.getInt("id"), jsonObject.getString("email"),
                            jsonObject.getString("full_name"), jsonObject.getString("access_token"),
                            jsonObject.getString("avatar_url"), jsonObject.getInt("is_public_profile"),
                            jsonObject.getString("gender"), jsonObject.getString("birth_date"),
                            jsonObject.getString("phone_number"), jsonObject.getString("country"));
                    prefManager.setLogin(true);
                    openMain();
                } else if (status.equalsIgnoreCase(Constraint.ERR_USER_IS_NOT_EXISTED)) {
                    showSnackbar(getString(R.string.msg_user_not_exist), false, Snackbar.LENGTH_LONG);
                } else {
                    showSnackbar(status, false, Snackbar.LENGTH_LONG);
                }
            } else if (TRACK == Constraint.FORGET_PASS) {
                if (status.equalsIgnoreCase(Constraint.STATUS_OK)) {
                    // The reset request succeeded, so a confirmation message is shown.
                    showSnackbar(getString(R.string.msg_forget_pass_success), true, Snackbar.LENGTH_LONG);
                } else if (status.equalsIgnoreCase(Constraint.ERR_USER_NOT_FOUND)) {
                    // The email has no account on the server.
                    showSnackbar(getString(R.string.msg_user_not_found), false, Snackbar.LENGTH_LONG);
                } else {
                    showSnackbar(status, false, Snackbar.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            SLog.logWtf(TAG, "Error : " + e);
        }
    }
}
