package com.ralrotor.activity;

import android.content.Intent;
import android.widget.EditText;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void logInKeepsProfileAndOpensMain() throws Exception {
        reply("sign-in", "{\"status\":\"ok\",\"id\":3,\"email\":\"a@b.c\",\"full_name\":\"Ann\",\"access_token\":\"t3\","
                + "\"avatar_url\":\"null\",\"is_public_profile\":1,\"gender\":\"female\",\"birth_date\":\"2000-01-01\","
                + "\"phone_number\":\"0901\",\"country\":\"VN\"}");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edEmail)).setText("a@b.c");
        ((EditText) activity.findViewById(R.id.edPassword)).setText("secret");
        activity.findViewById(R.id.btnLogin).performClick();

        JSONObject sent = new JSONObject(request("sign-in").getBody().readUtf8());
        assertEquals("a@b.c", sent.getString("email"));
        assertEquals("secret", sent.getString("password"));
        PrefManager pref = new PrefManager(activity);
        waitUntil(pref::isLogin);
        assertEquals("t3", pref.getAllUsetInfor().getToken());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
