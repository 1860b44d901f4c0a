/*
 * Tests the login screen against the mock server. Signing in keeps the returned profile and opens
 * main, and a user already logged in goes straight to main. Forgot password posts the email, and
 * error statuses become messages. The helpers build the screen, check which activity it started,
 * and fill the forgot-password dialog.
 */
package com.ralrotor.activity;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    static LoginActivity open() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A logged-in user makes the screen finish during setup; focus is set on the email field
        // only when the screen stays open.
        if (!a.isFinishing()) shadowOf(a).setCurrentFocus(a.findViewById(R.id.edEmail));
        return a;
    }

    static void assertOpened(Activity a, Class<?> next) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be asserted only once.
        assertEquals(next.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static void forgot(LoginActivity a, String email) {
        a.findViewById(R.id.tvForgotPassword).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(email);
        d.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void logInKeepsProfileAndOpensMain() throws Exception {
        reply("sign-in", "{\"status\":\"ok\",\"id\":3,\"email\":\"a@b.c\",\"full_name\":\"Ann\",\"access_token\":\"t3\","
                + "\"avatar_url\":\"null\",\"is_public_profile\":1,\"gender\":\"female\",\"birth_date\":\"2000-01-01\","
                + "\"phone_number\":\"0901\",\"country\":\"VN\"}");
        LoginActivity activity = open();
        type(activity, R.id.edEmail, "a@b.c");
        type(activity, R.id.edPassword, "secret");
        activity.findViewById(R.id.btnLogin).performClick();

        // The sign-in body is JSON holding the typed email and password.
        JSONObject sent = new JSONObject(request("sign-in").getBody().readUtf8());
        assertEquals("a@b.c", sent.getString("email"));
        assertEquals("secret", sent.getString("password"));
        PrefManager pref = new PrefManager(activity);
        // The login flag is stored only after the reply arrives, so the test polls for it.
        waitUntil(pref::isLogin);
        // The stored token is the reply's access_token, t3.
        assertEquals("t3", pref.getAllUsetInfor().getToken());
        assertOpened(activity, MainActivity.class);
    }

    @Test
    public void loggedInUserGoesStraightToMain() {
        login();
        assertOpened(open(), MainActivity.class);
    }

    @Test
    public void forgotPasswordSendsEmail() throws Exception {
        reply("forget-password", "{\"status\":\"ok\"}");
        LoginActivity a = open();
        forgot(a, "a@b.c");
        assertEquals("a@b.c", new JSONObject(request("forget-password").getBody().readUtf8()).getString("email"));
        assertEquals(a.getString(R.string.msg_forget_pass_success), snack(a));
    }

    @Test
    public void errorMessages() {
        reply("sign-in", "{\"status\":\"ERR_USER_IS_NOT_EXISTED\"}");
        reply("forget-password", "{\"status\":\"ERR_USER_NOT_FOUND\"}");
        LoginActivity a = open();
        type(a, R.id.edEmail, "a@b.c");
        a.findViewById(R.id.btnLogin).performClick();
        // With the password left empty, the screen reports err_not_empty.
        assertEquals(a.getString(R.string.err_not_empty), snack(a));
        a = open();
        type(a, R.id.edEmail, "a@b.c");
        type(a, R.id.edPassword, "bad");
        a.findViewById(R.id.btnLogin).performClick();
        // The server status ERR_USER_IS_NOT_EXISTED is shown as msg_user_not_exist, and no login
        // is stored.
        assertEquals(a.getString(R.string.msg_user_not_exist), snack(a));
        assertFalse(new PrefManager(a).isLogin());
        // One request in total means the empty-password attempt never reached the server.
        assertEquals(1, requests.size());
        a = open();
        forgot(a, "x@y.z");
        // ERR_USER_NOT_FOUND from forget-password is shown as msg_user_not_found.
        assertEquals(a.getString(R.string.msg_user_not_found), snack(a));
    }
}
