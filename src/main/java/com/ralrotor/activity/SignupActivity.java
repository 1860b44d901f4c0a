/*
 * Shows a sign-up form, checks its fields both while the user types and on submit, and posts a
 * valid form to the server. onCreate binds the views, fills the country spinner, and wires a text
 * watcher to each field and a click listener to the button. submitForm runs the field checks in a
 * fixed order. Once all of them pass, it starts TaskPostToServer with the form values and the key
 * of current_country. The reply comes back through respondFromTask, which shows the outcome and
 * closes the screen on success.
 */
package com.ralrotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrotor.R;
import com.ralrotor.adapter.Adapter_Country;
import com.ralrotor.api.API;
import com.ralrotor.logger.SLog;
import com.ralrotor.task.TaskPostToServer;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.Country;
import com.ralrotor.utils.MyCountry;
import com.ralrotor.utils.NoDefaultSpinner;
import com.ralrotor.utils.UtilMethods;

import java.util.HashMap;

import org.json.JSONObject;

public class SignupActivity extends BaseActivity {
    @Bind(R.id.s_email)
    EditText s_email;
    @Bind(R.id.s_fullname)
    EditText s_fullname;

    @Bind(R.id.s_pass)
    EditText s_pass;
    @Bind(R.id.s_confirmpass)
    EditText s_confirmpass;
    @Bind(R.id.s_phonenumber)
    EditText s_phonenumber;
    @Bind(R.id.btn_signup)
    Button btn_signup;
    @Bind(R.id.spinner)
    NoDefaultSpinner spinner_country;
    private MyCountry myCountry;
    /**
     * Its key is sent as the country parameter, and it is replaced whenever the spinner reports a
     * selection.
     */
    private Country current_country;

    TextInputLayout input_layout_email, input_layout_fullname, input_layout_pass, input_layout_confirmpass,
            input_layout_phonenumber;

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // This must run before any bound field is touched, because until then those fields are
        // null.
        ButterKnife.bind(this);
        myCountry = new MyCountry(this);
        Adapter_Country arrayAdapter = new Adapter_Country(R.layout.item_country_regist, myCountry.getListCoutry());
        spinner_country.setAdapter(arrayAdapter);
        spinner_country.setSelection(-1);
        // A new Country is held until the listener or the VN search below picks one, so submitForm
        // always has an object to read the key from.
        current_country = new Country();
        // The spinner position is used as an index into the country list, so the adapter must show
        // that list in the same order.
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                current_country = myCountry.getListCoutry().get(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Default to Vietnam when it is in the list
        for (int i = 0; i < myCountry.getListCoutry().size(); i++) {
            // The loop does not stop at a match, so if several entries carry the key VN, the last
            // one wins; if there is none, the blank Country stays.
            if (myCountry.getListCoutry().get(i).getKey_country().equals("VN")) {
                current_country = myCountry.getListCoutry().get(i);
                spinner_country.setSelection(i);
            }
        }
        setCustomeTitle(getCustomString(R.string.signup));

        // These layouts are looked up by hand rather than bound. Every validator writes its error
        // message into one of them.
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        input_layout_fullname = (TextInputLayout) findViewById(R.id.input_layout_fullname);
        input_layout_pass = (TextInputLayout) findViewById(R.id.input_layout_pass);
        input_layout_confirmpass = (TextInputLayout) findViewById(R.id.input_layout_confirmpass);
        input_layout_phonenumber = (TextInputLayout) findViewById(R.id.input_layout_phonenumber);
        // Each watcher re-runs its own field's validator on every edit, so errors appear and clear
        // while typing.
        s_email.addTextChangedListener(new MyTextWatcher(s_email));
        s_fullname.addTextChangedListener(new MyTextWatcher(s_fullname));
        s_pass.addTextChangedListener(new MyTextWatcher(s_pass));
        s_confirmpass.addTextChangedListener(new MyTextWatcher(s_confirmpass));
        s_phonenumber.addTextChangedListener(new MyTextWatcher(s_phonenumber));

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void respondFromTask(JSONObject jsonObject, int TRACK) {
        if (TRACK == Constraint.SIGUP) {
            if (jsonObject != null) {
                try {
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("ok")) {
                        showSnackbar(getCustomString(R.string.msg_signup_success), true, Snackbar.LENGTH_SHORT);
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    } else {
                        if (status.equalsIgnoreCase("ERR_EMAIL_IS_EXISTED")) {
                            showSnackbar(getString(R.string.ms_email_exist), false, Snackbar.LENGTH_LONG);
                        } else {
                            showSnackbar(status, false, Snackbar.LENGTH_LONG);
                        }
                    }
                } catch (Exception e) {
                    SLog.logWtf(TAG, "Error : " + e);
                }
            } else {
                SLog.logWtf(TAG, "Null Object");
            }
        }
    }

    /**
     * Validating form
     */
    private void submitForm() {
        // Checks stop at the first failure, so only that field gets the error and the focus. The
        // order is name, phone, confirmation, email, password. Because the match check runs first,
        // two empty password fields pass it and are then rejected by validatePassword.
        if (!validateName()) {
            return;
        }
        if (!validatePhonenumer()) {
            return;
        }
        if (!validateConfirmPass()) {
            return;
        }
        if (!validateEmail()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }
        UtilMethods.hideSoftKeyboard(SignupActivity.this);
        // Values are sent as typed, without the trimming used while checking them, so surrounding
        // spaces in the email or name reach the server.
        HashMap<String, String> paramsSignUp = new HashMap<String, String>();
        paramsSignUp.put("email", s_email.getText().toString());
        paramsSignUp.put("password", s_pass.getText().toString());
        paramsSignUp.put("full_name", s_fullname.getText().toString());
        paramsSignUp.put("phone_number", s_phonenumber.getText().toString());
        paramsSignUp.put("country", current_country.getKey_country());
        new TaskPostToServer(this, API.SIGUP, paramsSignUp, Constraint.SIGUP).execute();
    }

    private boolean validateName() {
        // The check trims the text, so a name made only of spaces counts as empty. On success the
        // error slot is switched off, which clears any message left from an earlier failure.
        if (s_fullname.getText().toString().trim().isEmpty()) {
            input_layout_fullname.setError(getCustomString(R.string.err_not_empty));
            requestFocus(s_fullname);
            return false;
        } else {
            input_layout_fullname.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Method validateEmail
     */
    private boolean validateEmail() {
        String email = s_email.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            input_layout_email.setError(getCustomString(R.string.err_msg_email));
            requestFocus(s_email);
            return false;
        } else {
            input_layout_email.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Method validatePassword
     */
    private boolean validatePassword() {
        // The trimmed text must be non-blank and the raw text at least six characters long. For
        // example, abc fails on length and six spaces fail as blank, while " abcde" passes because
        // its leading space counts toward the length.
        if (s_pass.getText().toString().trim().isEmpty() || s_pass.getText().length() < 6) {
            input_layout_pass.setError(getCustomString(R.string.err_msg_password));
            requestFocus(s_pass);
            return false;
        } else {
            input_layout_pass.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateConfirmPass() {
        // The two raw strings must match exactly, so a trailing space in one field fails. Typing
        // in the password field does not re-run this check, because that field's watcher calls
        // only validatePassword.
        if (!s_confirmpass.getText().toString().equals(s_pass.getText().toString())) {
            input_layout_confirmpass.setError(getCustomString(R.string.err_confirm_pass));
            requestFocus(s_confirmpass);
            return false;
        } else {
            input_layout_confirmpass.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePhonenumer() {
        String phons = s_phonenumber.getText().toString();
        // isValidNumber returns true for blank text, so true here means the field is in error. Any
        // non-blank text passes, digits or not.
        if (isValidNumber(phons) == true) {
            input_layout_phonenumber.setError(getCustomString(R.string.err_not_empty));
            requestFocus(s_phonenumber);
            return false;
        } else {
            input_layout_phonenumber.setErrorEnabled(false);
        }
        return true;
    }

    // Returns true when the number is blank
    private boolean isValidNumber(String phons) {
        if (phons.trim().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Ties one EditText to its validator by view id. Only afterTextChanged does any work, and an
     * id outside the five cases is ignored.
     */
    private class MyTextWatcher implements TextWatcher {

        View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.s_fullname:
                    validateName();
                    break;
                case R.id.s_email:
                    validateEmail();
                    break;
                case R.id.s_phonenumber:
                    validatePhonenumer();
                    break;
                case R.id.s_pass:
                    validatePassword();
                    break;
                case R.id.s_confirmpass:
                    validateConfirmPass();
                    break;
            }
        }
    }
}
