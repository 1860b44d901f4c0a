/*
 * Exercises the profile screen, reached from the main navigation, against the mock server. Saving
 * edits with a picked avatar must send multipart data and keep the reply. The change-password
 * dialog must reject bad input before sending. Logout must clear the login and open the language
 * choice.
 */
package com.ralrotor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityProfileTest extends AppTest {

    /**
     * Taps the profile navigation item, then builds the ActivityProfile that the main screen
     * started.
     */
    private ActivityProfile profile() {
        MainActivity main = nav(R.id.nav_profile);
        return open(main, ActivityProfile.class);
    }

    private static JSONObject data(String sent) throws Exception {
        // The update is sent as multipart. The regex takes the part named data, from the blank
        // line after its headers up to the next line starting with --, and parses it as JSON. The
        // (?s) flag lets .* cross line breaks.
        return new JSONObject(sent.replaceAll("(?s).*name=\"data\"\r\n.*?\r\n\r\n(.*?)\r\n--.*", "$1"));
    }

    @Test
    public void saveSendsEditsAndAvatarThenKeepsReply() throws Exception {
        reply("profile/update", "{\"status\":\"ok\",\"avatar_url\":\"http://127.0.0.1:1/a.png\",\"full_name\":\"Ann\","
                + "\"is_public_profile\":0,\"phone_number\":\"0903\",\"country\":\"VN\"}");
        ActivityProfile profile = profile();
        ((EditText) profile.findViewById(R.id.edName)).setText("Ann");
        ((EditText) profile.findViewById(R.id.edPhone)).setText("0903");
        // The later wait for the language to become vi expects these two clicks to change the
        // stored language.
        profile.findViewById(R.id.edUpdateProfile).performClick();
        profile.findViewById(R.id.edLanguage).performClick();
        profile.findViewById(R.id.avatar).performClick();
        // getNextStartedActivity removes the picker intent from the queue, so the LoginActivity
        // check at the end sees the next started activity.
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), pick.getComponent().getClassName());
        File file = File.createTempFile("face", ".png");
        // Fakes the picker's result: an images list extra holding one Image for a temp file, which
        // becomes the avatar part of the upload.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images",
                new ArrayList<>(Collections.singletonList(new Image(file.getPath())))));
        // The toolbar's update item is what sends profile/update.
        shadowOf(profile).clickMenuItem(R.id.action_update);

        String sent = request("profile/update").getBody().readUtf8();
        JSONObject data = data(sent);
        assertEquals("Ann", data.getString("full_name"));
        assertEquals("0", data.getString("is_public_profile"));
        assertEquals("0903", data.getString("phone_number"));
        assertEquals("VN", data.getString("country"));
        // No password change was made, so no new_password field may be sent.
        assertFalse(data.has("new_password"));
        // The avatar part uses the file path as its filename and carries a png content type.
        assertTrue(sent.contains("name=\"avatar\"; filename=\"" + file.getPath() + "\"\r\nContent-Type: image/png"));
        PrefManager pref = new PrefManager(profile);
        // The language is stored some time after the clicks, so the test polls for it instead of
        // asserting at once.
        waitUntil(() -> "vi".equals(pref.getKeyLanguage()));
        assertEquals("Ann", pref.getAllUsetInfor().getFullName());
        assertEquals(0, pref.getAllUsetInfor().getIsPublic());
        // After saving, the screen goes on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordNeedsTwoEqualFieldsOfSixThenSends() throws Exception {
        ActivityProfile profile = profile();
        profile.findViewById(R.id.llChangePass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row gives both fields and the expected toast. Empty fields get the confirm error,
        // three characters the length error and differing values the confirm error again. Equal
        // long-enough values show no toast, which is null.
        String[][] cases = {{"", "", profile.getString(R.string.err_confirm_pass)},
                {"abc", "abc", profile.getString(R.string.err_msg_password)},
                {"secret1", "secret2", profile.getString(R.string.err_confirm_pass)}, {"secret1", "secret1", null}};
        for (String[] c : cases) {
            // Resetting makes a null latest toast mean that no toast appeared for this case alone.
            ShadowToast.reset();
            ((EditText) dialog.findViewById(R.id.ed_new_pass)).setText(c[0]);
            ((EditText) dialog.findViewById(R.id.ed_new_pass2)).setText(c[1]);
            dialog.findViewById(R.id.btnSend).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Only the valid case closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("secret1", data(request("profile/update").getBody().readUtf8()).getString("new_password"));
        // Exactly one update request reached the server, so the three rejected cases sent nothing.
        assertEquals(1, requests.stream().filter(r -> r.getPath().startsWith("/api/profile/update")).count());
    }

    @Test
    public void logoutOpensLanguageChoice() {
        ActivityProfile profile = profile();
        profile.findViewById(R.id.llLogout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(new PrefManager(profile).isLogin());
        assertEquals(ChooseLanguageActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }
}
