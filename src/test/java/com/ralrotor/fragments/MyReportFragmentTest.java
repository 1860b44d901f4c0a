/*
 * Checks the "my report" screen: which rows are listed, search, the close button, opening a report
 * in ReportActivity and other reports of a place, and that a pause and resume during loading
 * leaves each report listed once. The helpers of MyPinFragmentTest open the screen, wait for its
 * list and read its rows.
 */
package com.ralrotor.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.activity.MainActivity;
import com.ralrotor.activity.ReportActivity;
import com.ralrotor.entities.Report;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyReportFragmentTest extends AppTest {

    /**
     * r_id and creator_id both take the creator value, so two reports by the same creator share an
     * r_id.
     */
    public static String report(int creator, String name) {
        String s = "{\"r_id\":" + creator + ",\"creator_id\":" + creator + ",\"place_id\":\"P9\",\"place_name\":\"" + name
                + "\",\"address\":\"2 Park Rd\",\"lat\":10.7,\"lng\":106.7,\"safe_point\":4,\"comment\":\"\","
                + "\"timestamp\":\"t\",\"time\":\"-\",\"images\":[]";
        for (String k : new String[]{"a5", "b11", "c10"})
            for (int i = 1; i <= Integer.parseInt(k.substring(1)); i++) s += ",\"" + k.charAt(0) + i + "\":1";
        return s + "}";
    }

    @Test
    public void ownReportsSearchAndOpen() {
        login();
        // Creator 8's report is left out of the list; the two by creator 7 stay in reply order.
        reply("report", "[" + report(7, "City Park") + "," + report(8, "Other Park") + "," + report(7, "Cafe Lane") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = MyPinFragmentTest.open(main, R.id.nav_my_report);
        assertEquals("/api/report?access_token=tok", request("report").getPath());
        assertEquals("City Park;Cafe Lane;", MyPinFragmentTest.rows(rv));

        shadowOf(main).clickMenuItem(R.id.action_search);
        ((EditText) main.findViewById(R.id.search_holder)).setText("PARK ");
        assertEquals("City Park;", MyPinFragmentTest.rows(rv));
        // The close button clears the search and brings all rows back.
        main.findViewById(R.id.btn_close).performClick();
        assertEquals("City Park;Cafe Lane;", MyPinFragmentTest.rows(rv));

        // The second row opens ReportActivity with its report as the "report" extra.
        rv.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Cafe Lane", ((Report) open.getSerializableExtra("report")).getPlaceName());
        // tvOtherReport starts a screen for the place's reports, with "data" false and the place
        // id.
        rv.getChildAt(0).findViewById(R.id.tvOtherReport).performClick();
        Intent others = shadowOf(main).getNextStartedActivity();
        assertFalse(others.getBooleanExtra("data", true));
        assertEquals("P9", others.getStringExtra("place_id"));
    }

    /** The screen pauses and resumes while its load runs: the first dialog goes, and the two loads show each report once. */
    @Test
    public void overlappingLoadsShowEachReportOnce() throws Exception {
        login();
        reply("report", "[" + report(7, "City Park") + "," + report(7, "Cafe Lane") + "]");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        List<Runnable> held = new ArrayList<>();
        // Tasks are held so the load stays open across the pause and resume.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        c.get().onNavigationItemSelected(((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_report));
        shadowOf(getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // Pausing dismisses the first loading dialog.
        c.pause();
        assertFalse(first.isShowing());
        c.resume();
        // Walks a copy, so tasks queued while the held ones run can't change the list being
        // walked.
        for (Runnable r : new ArrayList<>(held)) {
            Thread t = new Thread(r);
            t.start();
            t.join();
        }
        // Both loads ran, yet each report appears once.
        assertEquals("City Park;Cafe Lane;", MyPinFragmentTest.rows(MyPinFragmentTest.list(c.get())));
    }
}
