/*
 * Checks the "my pin" screen opened from the main navigation: rows loaded from the pin endpoint,
 * search filtering, opening a pin into PinPlaceActivity, and the loading dialog going with the
 * activity. Its static helpers open, list and rows are reused by MyReportFragmentTest, where open
 * selects a menu item and waits through list, and rows lays the list out to read its names.
 */
package com.ralrotor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.activity.MainActivity;
import com.ralrotor.activity.PinPlaceActivity;
import com.ralrotor.entities.Pin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPinFragmentTest extends AppTest {

    /** Opens a navigation item of the main screen and returns the fragment's list once it shows n rows. */
    static RecyclerView open(MainActivity main, int item) {
        // Selects the item as the navigation view would, then waits through list().
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return list(main);
    }

    /** The activity's list, once its loading dialogs are gone. */
    public static RecyclerView list(Activity a) {
        // A one-element array lets the lambda keep the view it found.
        RecyclerView[] rv = new RecyclerView[1];
        // Ready means the view exists, has an adapter, and no dialog that was shown is still
        // showing.
        waitUntil(() -> (rv[0] = a.findViewById(R.id.recyclerview)) != null && rv[0].getAdapter() != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return rv[0];
    }

    public static String rows(RecyclerView rv) {
        // Measuring and laying out at 1000 by 3000 px makes the RecyclerView create its rows; only
        // rows that fit are read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        String s = "";
        // Each row's tvName text is followed by ";"; no rows gives "".
        for (int i = 0; i < rv.getChildCount(); i++) s += ((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText() + ";";
        return s;
    }

    /**
     * lat is passed raw, so "null" can be given; place_id is "pl" plus the id.
     */
    static String pin(int id, String name, String lat) {
        return "{\"p_id\":" + id + ",\"name\":\"" + name + "\",\"phone\":\"0902\",\"type\":\"shop\",\"time_open\":\"8-17\","
                + "\"is_day1\":1,\"is_day2\":0,\"is_day3\":1,\"is_day4\":0,\"is_day5\":0,\"is_day6\":0,\"is_day7\":1,"
                + "\"lat\":" + lat + ",\"lng\":106.5,\"place_id\":\"pl" + id + "\"}";
    }

    @Test
    public void listSearchAndOpenPin() {
        login();
        // The pin with a null lat is not listed: the rows show only the first two.
        reply("pin", "[" + pin(1, "My Cafe Shop", "10.5") + "," + pin(2, "Park", "10.6") + "," + pin(3, "Cafe Null", "null") + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = open(main, R.id.nav_my_pin);
        assertEquals("/api/pin?access_token=tok", request("pin").getPath());
        assertEquals("My Cafe Shop;Park;", rows(rv));

        shadowOf(main).clickMenuItem(R.id.action_search);
        EditText search = main.findViewById(R.id.search_holder);
        // Search ignores case and surrounding spaces: " cAFe " keeps only "My Cafe Shop".
        search.setText(" cAFe ");
        assertEquals("My Cafe Shop;", rows(rv));
        search.setText("zz");
        assertEquals("", rows(rv));
        // A blank query shows every row again.
        search.setText(" ");
        assertEquals("My Cafe Shop;Park;", rows(rv));

        // A row tap starts PinPlaceActivity with the row's pin as the "pin" extra, which the edit
        // screen uses to fill its fields.
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PinPlaceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pl2", ((Pin) next.getSerializableExtra("pin")).getPlaceId());
        PinPlaceActivity edit = Robolectric.buildActivity(PinPlaceActivity.class, next).setup().get();
        assertEquals("Park", ((EditText) edit.findViewById(R.id.edName)).getText().toString());
    }

    /** The activity goes (rotation, leaving) while the pins load: the loading dialog goes with it. */
    @Test
    public void loadingDialogGoesWithTheActivity() {
        login();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Tasks are dropped, so the load never finishes and its dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        c.get().onNavigationItemSelected(((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_my_pin));
        shadowOf(getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Destroying the activity dismisses the dialog.
        c.pause().stop().destroy();
        assertFalse(loading.isShowing());
    }
}
