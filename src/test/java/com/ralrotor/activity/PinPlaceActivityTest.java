/*
 * Tests PinPlaceActivity creating, editing and deleting a pin, and refusing blank fields. start
 * builds the activity from an intent carrying address, lat and lng, plus a Pin when editing. day
 * reads one of the seven day checkboxes, and finished idles the main looper until the activity
 * closes itself after a successful reply. The posted JSON is checked field by field, and the
 * result intent's isUpdate flag tells a create apart from an update or delete.
 */
package com.ralrotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.entities.Pin;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinPlaceActivityTest extends AppTest {

    /** Waits for the activity to close itself (it does so 500 ms after the reply). */
    static void finished(Activity a) {
        waitUntil(() -> {
            // Each poll moves the clock 600 ms, past the 500 ms delay, so one poll after the reply
            // is enough.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return a.isFinishing();
        });
    }

    private static CheckBox day(Activity a, int i) {
        // Index i runs from 0 to 6 and maps to is_day(i+1) in the posted JSON.
        return (CheckBox) ((ViewGroup) a.findViewById(R.id.llDay)).getChildAt(i).findViewById(R.id.checkBox);
    }

    private static PinPlaceActivity start(Intent i) {
        return Robolectric.buildActivity(PinPlaceActivity.class, i).setup().get();
    }

    private static Intent mapIntent() {
        return new Intent().putExtra("address", "1 Main St").putExtra("lat", 10.5).putExtra("lng", 106.5);
    }

    @Test
    public void createPin() throws Exception {
        login();
        reply("pin/create", "{\"status\":\"ok\"}");
        PinPlaceActivity a = start(mapIntent());
        type(a, R.id.edName, "Cafe");
        type(a, R.id.edType, "shop");
        type(a, R.id.edtime, "8-17");
        day(a, 0).setChecked(true);
        day(a, 6).setChecked(true);
        a.findViewById(R.id.btnPost).performClick();

        assertEquals("/api/pin/create?access_token=tok", request("pin/create").getPath());
        JSONObject sent = new JSONObject(request("pin/create").getBody().readUtf8());
        // Days 0 and 6 were ticked, so is_day1 and is_day7 are 1 and the rest are 0. Phone was
        // never typed, so it posts empty.
        assertEquals("Cafe|shop|8-17||1|0|0|0|0|0|1|10.5|106.5", sent.getString("name") + "|" + sent.getString("type") + "|"
                + sent.getString("time_open") + "|" + sent.getString("phone") + "|" + sent.getString("is_day1") + "|"
                + sent.getString("is_day2") + "|" + sent.getString("is_day3") + "|" + sent.getString("is_day4") + "|"
                + sent.getString("is_day5") + "|" + sent.getString("is_day6") + "|" + sent.getString("is_day7") + "|"
                + sent.getString("lat") + "|" + sent.getString("lng"));
        // A new pin sends no p_id but still gets a non-empty place_id.
        assertFalse(sent.has("p_id"));
        assertFalse(sent.getString("place_id").isEmpty());
        finished(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("isUpdate", true));
    }

    @Test
    public void editAndDeletePin() throws Exception {
        login();
        // The upper-case OK status still counts as success, since the activity finishes below.
        reply("pin/update", "{\"status\":\"OK\"}");
        reply("pin/delete", "{\"status\":\"ok\"}");
        // Pin 5 is open on days 1 and 7, sits at 10.6/106.6 and has place id pl5; the form must be
        // filled from it.
        Pin pin = new Pin(5, "Park", "0902", "park", "6-22", 1, 0, 0, 0, 0, 0, 1, 10.6, 106.6, "pl5");
        Intent i = new Intent().putExtra("address", pin.getName()).putExtra("lat", pin.getLat())
                .putExtra("lng", pin.getLng()).putExtra("pin", pin);
        PinPlaceActivity a = start(i);
        assertEquals("Park", ((EditText) a.findViewById(R.id.edName)).getText().toString());
        assertTrue(day(a, 0).isChecked() && !day(a, 1).isChecked() && day(a, 6).isChecked());
        // Clearing the phone and ticking day index 1 must post an empty phone and is_day2 as 1.
        // The id, place id and lat still come from the pin.
        type(a, R.id.edPhone, "");
        day(a, 1).setChecked(true);
        a.findViewById(R.id.btnPost).performClick();
        JSONObject sent = new JSONObject(request("pin/update").getBody().readUtf8());
        assertEquals("5|pl5|Park||1|10.6", sent.getString("p_id") + "|" + sent.getString("place_id") + "|"
                + sent.getString("name") + "|" + sent.getString("phone") + "|" + sent.getString("is_day2") + "|" + sent.getString("lat"));
        finished(a);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isUpdate", false));

        // A second activity is built from the same intent, so the delete starts from the pin in
        // edit mode.
        PinPlaceActivity d = start(i);
        // Delete asks for confirmation, and only the positive button sends the body holding the
        // pin id.
        shadowOf(d).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("{\"id\":\"5\"}", request("pin/delete").getBody().readUtf8());
        finished(d);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
    }

    @Test
    public void requiredFieldsAndErrorStatus() throws Exception {
        login();
        reply("pin/create", "{\"status\":\"ERR_PIN\"}");
        PinPlaceActivity a = start(mapIntent());
        View post = a.findViewById(R.id.btnPost);
        type(a, R.id.edName, "Cafe");
        type(a, R.id.edType, "shop");
        post.performClick();
        // A blank time gets its own message, while a blank name or type gets the shared
        // err_not_empty.
        assertEquals("Time can't be blank", snack(a));
        type(a, R.id.edtime, "8-17");
        type(a, R.id.edName, "");
        post.performClick();
        assertEquals(a.getString(R.string.err_not_empty), snack(a));
        type(a, R.id.edName, "Cafe");
        type(a, R.id.edType, "");
        post.performClick();
        assertEquals(a.getString(R.string.err_not_empty), snack(a));
        // No request is sent while any required field is blank.
        assertTrue(requests.isEmpty());

        type(a, R.id.edType, "shop");
        post.performClick();
        request("pin/create");
        // A status other than ok is shown as the snackbar text, word for word.
        waitUntil(() -> "ERR_PIN".equals(snack(a)));
        // Idling a full second, past the close delay, shows that a refused create leaves the
        // activity open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.isFinishing());
    }
}
