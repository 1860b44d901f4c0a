/*
 * Tests SignupActivity: a full sign-up reached from the login screen, and the field checks run
 * before anything is posted. fails clicks the button and expects one field's error text and focus.
 * The second test fixes one field at a time, so each check in turn is the first to fail.
 */
package com.ralrotor.activity;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;

import com.ralrotor.AppTest;
import com.ralrotor.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignupActivityTest extends AppTest {

    @Test
    public void signUpFromLoginScreen() throws Exception {
        reply("sign-up", "{\"status\":\"ok\"}");
        LoginActivity login = LoginActivityTest.open();
        login.findViewById(R.id.tvSignup).performClick();
        // Built from the intent the login screen started when the sign-up link was tapped.
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(a, R.id.s_fullname, "Ann");
        type(a, R.id.s_phonenumber, "0901");
        type(a, R.id.s_email, "a@b.c");
        type(a, R.id.s_pass, "secret");
        type(a, R.id.s_confirmpass, "secret");
        // Gives the activity a focused view, as it has while a user is typing.
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.s_email));
        a.findViewById(R.id.btn_signup).performClick();

        JSONObject sent = new JSONObject(request("sign-up").getBody().readUtf8());
        // The post carries a country of VN, which no field set.
        assertEquals("a@b.c/secret/Ann/0901/VN", sent.getString("email") + "/" + sent.getString("password") + "/"
                + sent.getString("full_name") + "/" + sent.getString("phone_number") + "/" + sent.getString("country"));
        assertEquals(a.getString(R.string.msg_signup_success), snack(a));
        // The activity closes on its own after the success message; 1.5 s of idle time lets that
        // happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(a.isFinishing());
    }

    private static void fails(SignupActivity a, int field, int layout, int msg) {
        a.findViewById(R.id.btn_signup).performClick();
        assertEquals(a.getString(msg), String.valueOf(((TextInputLayout) a.findViewById(layout)).getError()));
        assertTrue(a.findViewById(field).isFocused());
    }

    // Order name, phone, confirm, email, password; the first failure gets the error and focus, nothing is posted.
    @Test
    public void validatesInOrderThenShowsEmailTaken() {
        reply("sign-up", "{\"status\":\"ERR_EMAIL_IS_EXISTED\"}");
        SignupActivity a = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fails(a, R.id.s_fullname, R.id.input_layout_fullname, R.string.err_not_empty);
        type(a, R.id.s_fullname, "Ann");
        fails(a, R.id.s_phonenumber, R.id.input_layout_phonenumber, R.string.err_not_empty);
        type(a, R.id.s_phonenumber, "0901");
        // The passwords abc and abd differ and the email bad is invalid, yet the mismatch is
        // reported first.
        type(a, R.id.s_confirmpass, "abd");
        type(a, R.id.s_pass, "abc");
        type(a, R.id.s_email, "bad");
        fails(a, R.id.s_confirmpass, R.id.input_layout_confirmpass, R.string.err_confirm_pass);
        type(a, R.id.s_confirmpass, "abc");
        fails(a, R.id.s_email, R.id.input_layout_email, R.string.err_msg_email);
        type(a, R.id.s_email, "a@b.c");
        // abc fails the password check, while abcdef below passes.
        fails(a, R.id.s_pass, R.id.input_layout_pass, R.string.err_msg_password);
        type(a, R.id.s_pass, "abcdef");
        type(a, R.id.s_confirmpass, "abcdef");
        // Hands the activity the view that currently holds focus, so it has a current focus when
        // posting.
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        a.findViewById(R.id.btn_signup).performClick();
        assertEquals(a.getString(R.string.ms_email_exist), snack(a));
        // Only the final, valid attempt reached the server, and its email-exists status becomes
        // the snackbar text.
        assertEquals(1, requests.size());
    }
}
