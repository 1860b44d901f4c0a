/*
 * Tests ReportActivity in three modes: a new report at a map address with a picked place and one
 * photo, an update of an existing Report that only its creator may post, and a read-only list of
 * reports at a place id. Helpers reach the form through the static adapter of
 * ReportThreeTabFragment and collect the SeekBars and CheckBoxes of each tab in view order. They
 * also pull the JSON part named data out of the multipart body. scores joins a1..a5, b1..b11 and
 * c1..c10, so one string compares all 26 answers.
 */
package com.ralrotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.entities.Report;
import com.ralrotor.fragments.MyPinFragmentTest;
import com.ralrotor.fragments.MyReportFragmentTest;
import com.ralrotor.fragments.ReportThreeTabFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportActivityTest extends AppTest {

    private static View tab(int i) {
        // The adapter is static and outlives any one activity; start waits until it is set and tab
        // 2 has a view.
        return ReportThreeTabFragment.adapter.getItem(i).getView();
    }

    /**
     * Walks the tree depth first, parent before children, so the list follows layout order. out is
     * filled in place and returned, so calls can chain across tabs.
     */
    private static <T extends View> List<T> all(View v, Class<T> c, List<T> out) {
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    /** The posted "data" part, and the scores a1..a5, b1..b11, c1..c10 in it as one string. */
    private static JSONObject data(String body) throws Exception {
        // Takes the first brace-delimited text after the data part's name. [^}]* stops at the
        // first closing brace, which works because the data object is flat.
        Matcher m = Pattern.compile("name=\"data\"[^{]*(\\{[^}]*\\})").matcher(body);
        assertTrue(m.find());
        return new JSONObject(m.group(1));
    }

    private static String scores(JSONObject d) throws Exception {
        String s = "";
        // For k = b11 the prefix is b and the count is 11, giving b1..b11; the values are appended
        // in that order.
        for (String k : new String[]{"a5", "b11", "c10"})
            for (int i = 1; i <= Integer.parseInt(k.substring(1)); i++) s += d.getString(k.charAt(0) + "" + i);
        return s;
    }

    private static Report report(int creator) {
        // Place P9, named City Park, with a scores 2,0,2,0,2, b scores ten 0s then 2, and c scores
        // 1 then nine 0s. Creator 8 gets a disabled post button below and creator 7 an enabled
        // one.
        return new Report("City Park", "2 Park Rd", "P9", 2, 0, 2, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2,
                1, 0, 0, 0, 0, 0, 0, 0, 0, 0, "old", "t", 3, 10.7, 106.7, "-", creator, 4, new ArrayList<>(), "10");
    }

    private static ActivityController<ReportActivity> start(Intent i) {
        ActivityController<ReportActivity> c = Robolectric.buildActivity(ReportActivity.class, i).setup();
        // Waits for the adapter and the third tab's view before any test reads the tabs.
        waitUntil(() -> ReportThreeTabFragment.adapter != null && tab(2) != null);
        return c;
    }

    @Test
    public void newReportWithPlaceAndPhoto() throws Exception {
        login();
        reply("report", "{\"status\":\"ok\"}");
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), "IMGDATA".getBytes());
        ActivityController<ReportActivity> c = start(new Intent().putExtra("address", "1 Main St").putExtra("lat", 10.5).putExtra("lng", 106.5));
        ReportActivity a = c.get();

        tab(0).findViewById(R.id.imgPlace).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PlacePicker.ACTION, pick.getAction());
        // The picked place, Park at 1.5/2.5, later replaces the intent's address and coordinates
        // in the post.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(Place.EXTRA_PLACE, new Place("Park", new LatLng(1.5, 2.5))));

        tab(0).findViewById(R.id.llTakeAPicture).performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        assertTrue(review.getBooleanExtra("isyour", false));
        // The review screen is built from the intent the report screen started, and its result is
        // passed back by hand below.
        ReviewPhotoActivity r = Robolectric.buildActivity(ReviewPhotoActivity.class, review).setup().get();
        r.findViewById(R.id.btnChoosePhoto).performClick();
        Intent album = shadowOf(r).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        // The album picker is limited to one image, and its result here is the temp PNG.
        assertEquals(1, album.getIntExtra("limit", 0));
        shadowOf(r).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("images", new ArrayList<>(Collections.singletonList(new Image(photo.getPath())))));
        assertTrue(r.isFinishing());
        shadowOf(a).receiveResult(review, Activity.RESULT_OK, shadowOf(r).getResultIntent());

        List<SeekBar> bars = all(tab(0), SeekBar.class, new ArrayList<>());
        all(tab(1), SeekBar.class, bars);
        // Tab 0 bars come first, then tab 1. Bars 0..4 get i%3, giving 0,1,2,0,1. Bars 5..15 get
        // (i-4)%3, giving 1,2,0 repeated, so b1..b11 read 12012012012.
        for (int i = 0; i < bars.size(); i++) bars.get(i).setProgress(i < 5 ? i % 3 : (i - 4) % 3);
        List<CheckBox> boxes = all(tab(2), CheckBox.class, new ArrayList<>());
        // Checkboxes 1 and 9 of tab 2 become c2 and c10, which read as 0100000001.
        boxes.get(1).setChecked(true);
        boxes.get(9).setChecked(true);
        ((RatingBar) tab(0).findViewById(R.id.RatingBar)).setRating(4);
        ((EditText) tab(0).findViewById(R.id.edComment)).setText("dark");
        a.findViewById(R.id.btnPost).performClick();

        assertEquals("/api/report?access_token=tok", request("report").getPath());
        String body = request("report").getBody().readUtf8();
        JSONObject d = data(body);
        // 33 keys: the 26 scores plus seven other fields, several of them checked next.
        assertEquals(33, d.length());
        assertEquals("01201" + "12012012012" + "0100000001", scores(d));
        // The rating of 4 posts as safe_point.
        assertEquals("Park|1.5|2.5|dark|-|4", d.getString("place_name") + "|" + d.getString("lat") + "|" + d.getString("lng")
                + "|" + d.getString("comment") + "|" + d.getString("time") + "|" + d.getString("safe_point"));
        // The photo goes as its own part, files[1], with its PNG type and bytes.
        assertTrue(body.contains("name=\"files[1]\"") && body.contains("Content-Type: image/png") && body.contains("IMGDATA"));
        PinPlaceActivityTest.finished(a);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isUpdate", false));
        c.destroy();
    }

    @Test
    public void updateOwnReportOnlyAndErrors() throws Exception {
        login();
        // Creator 8's report can't be posted from this screen.
        ReportActivity other = start(new Intent().putExtra("report", report(8))).get();
        assertFalse(other.findViewById(R.id.btnPost).isEnabled());

        ReportActivity a = start(new Intent().putExtra("address", "2 Park Rd").putExtra("report", report(7))).get();
        View post = a.findViewById(R.id.btnPost);
        assertTrue(post.isEnabled());
        assertEquals(a.getString(R.string.btn_update), ((android.widget.Button) post).getText().toString());
        // Left unchanged, the report posts its stored scores, place P9 with its own name and
        // coordinates, its comment and its safe point, and no photo part.
        post.performClick();
        String body = request("report").getBody().readUtf8();
        JSONObject d = data(body);
        assertEquals("20202" + "00000000002" + "1000000000", scores(d));
        assertEquals("P9|City Park|10.7|106.7|old|4", d.getString("place_id") + "|" + d.getString("place_name") + "|" + d.getString("lat")
                + "|" + d.getString("lng") + "|" + d.getString("comment") + "|" + d.getString("safe_point"));
        assertFalse(body.contains("files[1]"));
        // No reply is set for report yet, so the post fails and the toast reads fail.
        waitUntil(() -> "fail".equals(ShadowToast.getTextOfLatestToast()));

        reply("report", "{\"status\":\"ERR_REPORT\"}");
        post.performClick();
        // A refused status is toasted word for word, and after a second the activity is still
        // open.
        waitUntil(() -> "ERR_REPORT".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(a.isFinishing());
    }

    @Test
    public void reportsAtPlace() {
        login();
        reply("report/get-by-place-id", "[" + MyReportFragmentTest.report(7, "City Park") + "]");
        // data false together with a place_id lists the reports for that place instead of showing
        // the form.
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("data", false).putExtra("place_id", "P9")).setup().get();
        assertEquals("/api/report/get-by-place-id?access_token=tok&place_id=P9", request("report/get-by-place-id").getPath());
        assertEquals(View.GONE, a.findViewById(R.id.btnPost).getVisibility());
        // The row helpers from MyPinFragmentTest give one name per row, each followed by a
        // semicolon.
        assertEquals("City Park;", MyPinFragmentTest.rows(MyPinFragmentTest.list(a)));
    }
}
