/*
 * Drives MapFragment inside a Robolectric-built MainActivity and checks what reaches the
 * GoogleMap: markers picked out by snippet, the camera target, polylines, dialogs, started
 * activities and the requests the mock server records. The Geo shadow stands in for the Geocoder,
 * so a marker's title follows from its latitude alone. setUp signs in and plants a last-known GPS
 * fix at 10.5, 106.7 before each test. open() then builds the activity, drains the main looper and
 * takes the fragment and its map, so a test that wants no fix or no permission must call locate()
 * or open(false) before it. The helpers below read markers, render points as text and turn an
 * info-window button into a real touch on the map wrapper.
 */
package com.ralrotor.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.activity.MainActivity;
import com.ralrotor.activity.PinPlaceActivity;
import com.ralrotor.activity.ReportActivity;
import com.ralrotor.activity.ViewFullRouter;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.JsonStore;
import com.ralrotor.utils.PrefManager;
import com.ralrotor.utils.UtilMethods;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the Geo shadow for every test in this class, so each address comes from the table below
 * and no real geocoding runs.
 */
@Config(shadows = MapFragmentTest.Geo.class)
public class MapFragmentTest extends AppTest {

    /** Geocoder: "No <lat>, Hanoi, Vietnam"; no address line below lat -80, no address above 80. */
    @Implements(Geocoder.class)
    public static class Geo {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> list = new ArrayList<>();
            // Strictly above 80 means no address at all, which
            // pickedMarkerDropsMissingAddressParts uses to get no marker.
            if (lat > 80) return list;
            Address a = new Address(Locale.US);
            // The bound is strict, so lat -80 itself also gets no address line.
            if (lat > -80) a.setAddressLine(0, "No " + lat);
            a.setAdminArea("Hanoi");
            a.setCountryName("Vietnam");
            list.add(a);
            return list;
        }
    }

    /**
     * Kept so a test can pause and resume the activity after open().
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    MapFragment fragment;
    /**
     * Read from fragment.googleMap once in open(); a test in which the map appears later must read
     * it again.
     */
    GoogleMap map;
    /**
     * The Robolectric application, used for system services, permissions and preferences.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static fields keep their values from test to test, so both are reset here; the first
        // test expects COUNTRY to go from empty to "Vietnam".
        UtilMethods.IS_LOAD_MAP_MAKER = false;
        Constraint.COUNTRY = "";
        login();
        // Default fix for every test; tests that want no fix call locate(0, 0) before open().
        locate(10.5, 106.7);
    }

    /**
     * Sets the shadow LocationManager's last known GPS location.
     */
    void locate(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // A latitude of 0 stores null whatever the longitude, so locate(0, 0) and locate(0, 5)
        // both leave the device with no fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, lat == 0 ? null : l);
    }

    void open(boolean granted) {
        // The permission must be granted before the activity is built, since
        // mapWaitsForLocationPermission shows the map stays null when it is not.
        if (granted) shadowOf((android.app.Application) app).grantPermissions(ACCESS_FINE_LOCATION);
        // setup() runs the activity through create, start and resume; the controller is kept for
        // later lifecycle calls.
        activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Runs what the main looper holds before the fragment and map are read; map is null when
        // permission was not granted.
        shadowOf(getMainLooper()).idle();
        fragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        map = fragment.googleMap;
    }

    List<Marker> markers(String snippet) {
        List<Marker> list = new ArrayList<>();
        // Keeps the markers whose snippet equals the given one, in the order map.getMarkers()
        // returns them.
        for (Marker m : map.getMarkers()) if (m.getSnippet().equals(snippet)) list.add(m);
        return list;
    }

    Marker only(String snippet) {
        // Fails unless exactly one marker has the snippet, then returns it.
        assertEquals(1, markers(snippet).size());
        return markers(snippet).get(0);
    }

    static void at(Marker m, double lat, double lng) {
        // Compares each coordinate with a tolerance of 1e-9.
        assertEquals(lat, m.getPosition().latitude, 1e-9);
        assertEquals(lng, m.getPosition().longitude, 1e-9);
    }

    static String points(List<LatLng> list) {
        StringBuilder s = new StringBuilder();
        // Locale.US keeps the dot as decimal separator; a single point (1, -0.5) renders as
        // "1.00000,-0.50000".
        for (LatLng p : list) s.append(String.format(Locale.US, "%.5f,%.5f ", p.latitude, p.longitude));
        // trim() drops the space after the last point; an empty list gives "".
        return s.toString().trim();
    }

    /** A finger taps the button at its place in the marker's shown info window, on the map's wrapper. */
    void tap(Marker m, int id) {
        View w = map.getInfoWindowAdapter().getInfoContents(m);
        View b = w.findViewById(id);
        // Starts at the button's centre, still relative to the button itself.
        int x = b.getWidth() / 2, y = b.getHeight() / 2;
        // Adds the left and top offset of the button and of each parent up to, but not including,
        // the window root w, giving the centre in window coordinates.
        for (View v = b; v != w; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // The window is placed centred over the marker's screen point, its bottom edge 59 dp above
        // that point.
        Point p = map.getProjection().toScreenLocation(m.getPosition());
        x += p.x - w.getWidth() / 2;
        // Worked example: a 40x20 button at (10, 5) in a 200x100 window over a marker at (500,
        // 800) gives x = 20 + 10 + 500 - 100 = 430 and y = 10 + 5 + 800 - 100 minus 59 dp in
        // pixels.
        y += p.y - w.getHeight() - MapFragment.getPixelsFromDp(activity, 59);
        View wrapper = activity.findViewById(R.id.map_relative_layout);
        // Down and up at the same point and event time 0 read as one tap, not a drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Lets whatever the tap posts run, so a started activity is recorded before the caller
        // asks for it.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void myPositionMovesCameraMarksAddressAndUploads() throws Exception {
        open(true);
        // With the fix at 10.5, 106.7 the pick marker sits on it and the camera is moved there.
        at(only(Constraint.MARKER_PICK), 10.5, 106.7);
        assertEquals("No 10.5, Hanoi, Vietnam", only(Constraint.MARKER_PICK).getTitle());
        assertEquals(10.5, map.getCameraTarget().latitude, 0);
        assertEquals(106.7, map.getCameraTarget().longitude, 0);
        // The country of the geocoded address is stored in Constraint.COUNTRY, which setUp had
        // emptied.
        assertEquals("Vietnam", Constraint.COUNTRY);
        RecordedRequest sent = request("location");
        assertEquals("/api/location?access_token=tok", sent.getPath());
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        // The upload body carries lat and lng as strings.
        assertEquals("10.5", body.getString("lat"));
        assertEquals("106.7", body.getString("lng"));

        locate(10.6, 106.8);
        // Clearing the recorded requests makes request("location") return the upload sent by the
        // my-location button, not the one from open().
        requests.clear();
        activity.findViewById(R.id.btMylocation).performClick();
        assertEquals(10.6, map.getCameraTarget().latitude, 0);
        assertEquals("No 10.6, Hanoi, Vietnam", only(Constraint.MARKER_PICK).getTitle());
        assertEquals("106.8", new JSONObject(request("location").getBody().readUtf8()).getString("lng"));
    }

    @Test
    public void withoutPositionAsksToTurnOnLocation() {
        // No fix: no pick marker, the camera stays at 0, and an alert asks to turn location on.
        locate(0, 0);
        open(true);
        assertTrue(markers(Constraint.MARKER_PICK).isEmpty());
        assertEquals(0, map.getCameraTarget().latitude, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the system location settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Without a fix no location upload is sent.
        assertEquals(0, count("location"));
    }

    /** The user answers the system's permission request. */
    void answer(int result) {
        // The last permission request must be for fine location, checked through its
        // requestedPermissions array.
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds the answer back as the result of the permission request's own intent, using the
        // framework's extra keys for names and results, then drains the looper.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{ACCESS_FINE_LOCATION})
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void mapWaitsForLocationPermission() {
        // Without the permission no map is created.
        open(false);
        assertNull(fragment.googleMap);
        // A denial brings up a support-library dialog; confirming it still leaves the map null.
        answer(PERMISSION_DENIED);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(fragment.googleMap);
        // The grant must reach the application before the granted answer, or the fragment would
        // still find the permission missing.
        shadowOf((android.app.Application) app).grantPermissions(ACCESS_FINE_LOCATION);
        answer(PERMISSION_GRANTED);
        // open() read the map as null, so it is read again after it appears.
        map = fragment.googleMap;
        assertNotNull(map.getOnMapLongClickListener());
        at(only(Constraint.MARKER_PICK), 10.5, 106.7);
    }

    @Test
    public void longPressMarksAddressAndInfoWindowOpensPinAndReport() {
        open(true);
        // Calls the map's long-click listener directly rather than going through a touch.
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(10.51, 106.71));
        Marker picked = only(Constraint.MARKER_PICK);
        at(picked, 10.51, 106.71);
        assertEquals("No 10.51, Hanoi, Vietnam", picked.getTitle());
        // The picked marker opens its info window right away.
        assertTrue(picked.isInfoWindowShown());

        // The pin button starts PinPlaceActivity for a result, carrying the marker title as
        // "address" and its position.
        tap(picked, R.id.btn_pint);
        Intent pin = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PinPlaceActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(picked.getTitle(), pin.getStringExtra("address"));
        assertEquals(10.51, pin.getDoubleExtra("lat", 0), 0);
        // The report button starts ReportActivity for a result, with the same position under
        // "lng".
        tap(picked, R.id.btn_report);
        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(106.71, report.getDoubleExtra("lng", 0), 0);
    }

    @Test
    public void pickedMarkerDropsMissingAddressParts() {
        open(true);
        // At -85 the address has no line, so the title starts with the space that joins the parts:
        // " Hanoi, Vietnam".
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(-85, 0));
        assertEquals(" Hanoi, Vietnam", only(Constraint.MARKER_PICK).getTitle());
        // At 85 there is no address; the earlier pick marker goes away and no new one is added.
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(85, 0));
        assertTrue(markers(Constraint.MARKER_PICK).isEmpty());
    }

    /**
     * Builds one pin as JSON with open days is_day1 to is_day7 all set to 1; pin(1, 10.52) has
     * p_id 1, name "P1", lat 10.52 and lng 106.7.
     */
    static String pin(int id, double lat) {
        StringBuilder s = new StringBuilder("{\"p_id\":" + id + ",\"name\":\"P" + id + "\",\"phone\":\"1\",\"type\":\"shop\","
                + "\"time_open\":\"8-17\",\"lat\":" + lat + ",\"lng\":106.7,\"place_id\":\"x\"");
        for (int i = 1; i <= 7; i++) s.append(",\"is_day").append(i).append("\":1");
        return s + "}";
    }

    @Test
    public void pinButtonShowsAndHidesMyPins() {
        // The reply is queued before open() so it is ready when the button asks for pins.
        reply("pin", "[" + pin(1, 10.52) + "," + pin(2, 10.53) + "]");
        open(true);
        View button = activity.findViewById(R.id.btShowPin);
        button.performClick();
        assertEquals("/api/pin?access_token=tok", request("pin").getPath());
        // Pins arrive after the network round trip, so the test waits for both markers.
        waitUntil(() -> markers(Constraint.MARKER_PIN).size() == 2);
        Marker first = markers(Constraint.MARKER_PIN).get(0);
        assertEquals("P1", first.getTitle());
        at(first, 10.52, 106.7);
        // Pin markers use the ic_marker_pined icon.
        assertEquals(R.drawable.ic_marker_pined, first.getIcon().getResourceId());
        // A second click hides the pins and a third shows them again from the first load:
        // count("pin") stays at 1.
        button.performClick();
        assertTrue(markers(Constraint.MARKER_PIN).isEmpty());
        button.performClick();
        assertEquals(2, markers(Constraint.MARKER_PIN).size());
        assertEquals(1, count("pin"));
    }

    /**
     * The lat argument is a raw JSON fragment with its key and trailing comma, or "" to leave lat
     * out; safe is a raw JSON value, so "null" can be passed.
     */
    static String report(int id, String lat, String safe) {
        StringBuilder s = new StringBuilder("{\"r_id\":" + id + ",\"creator_id\":3,\"place_id\":\"p\",\"place_name\":\"R" + id
                + "\",\"address\":\"a\"," + lat + "\"lng\":106.7,\"safe_point\":" + safe
                + ",\"comment\":\"c\",\"timestamp\":\"t\",\"time\":\"1\",\"images\":[]");
        // One pass adds b1 to b11, a1 to a5 and c1 to c10, all set to 1.
        for (int i = 1; i <= 11; i++) {
            s.append(",\"b").append(i).append("\":1");
            if (i <= 5) s.append(",\"a").append(i).append("\":1");
            if (i <= 10) s.append(",\"c").append(i).append("\":1");
        }
        return s + "}";
    }

    /** Icons by safe point: below 2 bad, below 4 normal, else happy; no safe point counts 3; no lat: skipped. */
    @Test
    public void reportButtonShowsReportsWithIconBySafePoint() {
        // Six reports go out; the sixth has no lat, so five markers are expected.
        reply("report", "[" + report(1, "\"lat\":10.1,", "1") + "," + report(2, "\"lat\":10.2,", "2") + ","
                + report(3, "\"lat\":10.3,", "3") + "," + report(4, "\"lat\":10.4,", "4") + ","
                + report(5, "\"lat\":10.5,", "null") + "," + report(6, "", "5") + "]");
        open(true);
        // Uses the view id as declared, with its non-ASCII letter.
        View button = activity.findViewById(R.id.btShơwReport);
        button.performClick();
        assertEquals("/api/report?access_token=tok", request("report").getPath());
        // Waits for the five markers to arrive.
        waitUntil(() -> markers(Constraint.MARKER_REPORT).size() == 5);
        // Icons for safe points 1, 2, 3, 4 and null, in report order: bad, normal, normal, happy,
        // normal.
        int[] icons = {R.drawable.ic_pin_bad, R.drawable.ic_report_normal, R.drawable.ic_report_normal,
                R.drawable.ic_report_happy, R.drawable.ic_report_normal};
        for (int i = 0; i < 5; i++) {
            Marker m = markers(Constraint.MARKER_REPORT).get(i);
            assertEquals("R" + (i + 1), m.getTitle());
            // Report i + 1 sits at latitude 10.1 + i / 10.0, for example i = 2 gives 10.3.
            at(m, 10.1 + i / 10.0, 106.7);
            assertEquals(icons[i], m.getIcon().getResourceId());
        }
        // The button toggles: hide, then show again with no second request.
        button.performClick();
        assertTrue(markers(Constraint.MARKER_REPORT).isEmpty());
        button.performClick();
        assertEquals(5, markers(Constraint.MARKER_REPORT).size());
        assertEquals(1, count("report"));
    }

    @Test
    public void networkButtonShowsSelectedGroupMembers() throws Exception {
        // Group 5 is selected and the stored member data starts with one entry, which the reply
        // must replace.
        new PrefManager(app).setSelectedGroupId(5);
        JsonStore.setData(app, "[{\"user_id\":3,\"lat\":1,\"lng\":1}]");
        reply("location/get-by-group-id", "[{\"user_id\":3,\"name\":\"Ann\",\"avatar_url\":\"null\",\"lat\":10.52,"
                + "\"lng\":106.72},{\"user_id\":4,\"lat\":10.53,\"lng\":106.73}]");
        open(true);
        // The group's member positions are fetched during open(), with group_id 5 in the body.
        RecordedRequest sent = request("location/get-by-group-id");
        assertEquals("/api/location/get-by-group-id?access_token=tok", sent.getPath());
        assertEquals("5", new JSONObject(sent.getBody().readUtf8()).getString("group_id"));
        // Waiting until the store holds two entries shows the reply replaced the stored data.
        waitUntil(() -> JsonStore.getData(app).size() == 2);

        View button = activity.findViewById(R.id.btShơwNetWork);
        button.performClick();
        // Member markers carry the snippet "-1".
        List<Marker> members = markers("-1");
        assertEquals(2, members.size());
        assertEquals("Ann", members.get(0).getTitle());
        // A member without a name is titled "User : " followed by the id.
        assertEquals("User : 4", members.get(1).getTitle());
        at(members.get(1), 10.53, 106.73);
        assertEquals(R.drawable.ic_user_map, members.get(1).getIcon().getResourceId());
        // A member's info window hides the pin and report buttons and keeps the route button.
        View window = map.getInfoWindowAdapter().getInfoContents(members.get(0));
        assertEquals(View.GONE, window.findViewById(R.id.btn_pint).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.btn_report).getVisibility());
        assertEquals(View.VISIBLE, window.findViewById(R.id.btn_router).getVisibility());
        // A second click removes the member markers.
        button.performClick();
        assertTrue(markers("-1").isEmpty());
    }

    /** A group in which no member has shared a position: the button adds no member marker and does not throw. */
    @Test
    public void networkButtonWithNoMemberPositionsAddsNoMarker() {
        new PrefManager(app).setSelectedGroupId(5);
        JsonStore.setData(app, "[{\"user_id\":3,\"lat\":1,\"lng\":1}]");
        // An empty reply empties the stored member data.
        reply("location/get-by-group-id", "[]");
        open(true);
        // The wait ensures the button runs after the store was cleared, not before.
        waitUntil(() -> JsonStore.getData(app).isEmpty());
        activity.findViewById(R.id.btShơwNetWork).performClick();
        assertTrue(markers("-1").isEmpty());
    }

    /**
     * One route step as JSON: the instruction HTML, the step's encoded polyline and fixed start
     * and end points.
     */
    static String step(String html, String points) {
        return "{\"html_instructions\":\"" + html + "\",\"polyline\":{\"points\":\"" + points + "\"},"
                + "\"start_location\":{\"lat\":1,\"lng\":2},\"end_location\":{\"lat\":3,\"lng\":4}}";
    }

    @Test
    public void routeButtonDrawsRoutesToSelectAndClear() throws Exception {
        // Two routes: the first has safe_point 4.5 and two steps, the second has no safe_point and
        // one step whose instruction holds HTML tags.
        reply("route", "{\"routes\":[{\"safe_point\":4.5,\"distance\":\"2 km\",\"summary\":\"Main St\",\"steps\":["
                + step("Go", "_ibE~s`B") + "," + step("Turn", "_ibE~s`B}@?@A") + "]},"
                + "{\"distance\":\"3 km\",\"summary\":\"Side St\",\"steps\":[" + step("<b>Walk</b> on", "??") + "]}]}");
        open(true);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(10.51, 106.71));
        tap(only(Constraint.MARKER_PICK), R.id.btn_router);
        // The route request goes from the current fix (start) to the picked point (end) with lang
        // "en".
        JSONObject sent = new JSONObject(request("route").getBody().readUtf8());
        assertEquals(10.5, sent.getJSONObject("start").getDouble("lat"), 0);
        assertEquals(106.7, sent.getJSONObject("start").getDouble("lng"), 0);
        assertEquals(10.51, sent.getJSONObject("end").getDouble("lat"), 0);
        assertEquals(106.71, sent.getJSONObject("end").getDouble("lng"), 0);
        assertEquals("en", sent.getString("lang"));

        // At first only the first route is drawn, as a single polyline whose points the next line
        // checks.
        waitUntil(() -> map.getPolylines().size() == 1);
        assertEquals("1.00000,-0.50000 1.00000,-0.50000 1.00031,-0.50000 1.00030,-0.49999",
                points(map.getPolylines().get(0).getPoints()));
        LinearLayout selectors = activity.findViewById(R.id.llButtonRounter);
        // One selector button per route.
        assertEquals(2, selectors.getChildCount());
        TextView info = activity.findViewById(R.id.tvRounterInfor);
        // The panel shows the selected route's safe point and summary.
        assertTrue(info.getText().toString(), info.getText().toString().contains(" : 4.5, "));
        assertTrue(info.getText().toString().contains("Main St"));
        // Selecting the second route swaps the polyline; a missing safe_point shows as 0.0, and
        // the distance "3 km" appears.
        selectors.getChildAt(1).performClick();
        assertEquals(1, map.getPolylines().size());
        assertEquals("0.00000,0.00000", points(map.getPolylines().get(0).getPoints()));
        assertTrue(info.getText().toString().contains(" : 0.0, "));
        assertTrue(info.getText().toString().contains("3 km"));

        // Tapping the info opens ViewFullRouter, which repeats the panel text and lists the
        // route's one step with its tags removed: "<b>Walk</b> on" becomes "Walk on".
        info.performClick();
        Intent full = shadowOf(activity).getNextStartedActivity();
        ViewFullRouter router = Robolectric.buildActivity(ViewFullRouter.class, full).setup().get();
        assertEquals(info.getText().toString(), ((TextView) router.findViewById(R.id.tvRounterInfor)).getText().toString());
        RecyclerView steps = router.findViewById(R.id.recyclerview);
        assertEquals(1, steps.getAdapter().getItemCount());
        assertEquals("Walk on", ((TextView) steps.getChildAt(0)).getText().toString());

        // Clearing removes the polylines and the selector buttons and hides the panel.
        activity.findViewById(R.id.btnClearRouter).performClick();
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(0, selectors.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.llRounterInfor).getVisibility());
    }

    @Test
    public void routeErrorReplyDrawsNothing() {
        // A reply with a status and no routes.
        reply("route", "{\"status\":\"ERR\"}");
        open(true);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(10.51, 106.71));
        tap(only(Constraint.MARKER_PICK), R.id.btn_router);
        // The log line shows the reply was handled, so the following checks don't run before it.
        waitUntil(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("TaskPostToServer").stream()
                .anyMatch(l -> l.msg.contains("11001 - respondFromTask")));
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.llRounterInfor).getVisibility());
    }

    @Test
    public void searchedPlaceMovesCameraAndIsMarked() {
        open(true);
        // The search card starts PlaceAutocomplete for a result.
        activity.findViewById(R.id.card_view).performClick();
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlaceAutocomplete.ACTION, search.getAction());
        // The chosen place moves the camera and puts the pick marker there, titled by its geocoded
        // address.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra(Place.EXTRA_PLACE, new Place("Lake", new LatLng(21.03, 105.85))));
        assertEquals(21.03, map.getCameraTarget().latitude, 0);
        assertEquals(105.85, map.getCameraTarget().longitude, 0);
        at(only(Constraint.MARKER_PICK), 21.03, 105.85);
        assertEquals("No 21.03, Hanoi, Vietnam", only(Constraint.MARKER_PICK).getTitle());
    }

    @Test
    public void beepPlaysEmergencySoundLoudAndStops() {
        // Every media source reports a duration of 1000 ms, so the shadow player can prepare and
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 2 so the raise to the maximum is visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        open(true);
        View button = activity.findViewById(R.id.playSound);
        // The first click plays a looping sound at full music volume.
        button.performClick();
        MediaPlayer player = fragment.mediaPlayer;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The second click releases the player and clears the fragment's field.
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(fragment.mediaPlayer);
    }

    /** Back from the pin and report screens (results, then onResume): the overlapping reloads show each marker once. */
    @Test
    public void backFromPinAndReportScreensShowsEachMarkerOnce() throws Exception {
        // Pins and one report load first so the reloads after coming back have something to
        // repeat.
        reply("pin", "[" + pin(1, 10.52) + "," + pin(2, 10.53) + "]");
        reply("report", "[" + report(1, "\"lat\":10.1,", "1") + "]");
        open(true);
        activity.findViewById(R.id.btShowPin).performClick();
        activity.findViewById(R.id.btShơwReport).performClick();
        waitUntil(() -> markers(Constraint.MARKER_PIN).size() == 2 && markers(Constraint.MARKER_REPORT).size() == 1);
        // From here AsyncTasks are held in a list instead of running, so the reloads can overlap.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Results come in while the activity is paused, as they do on the way back from another
        // screen.
        controller.pause();
        for (int button : new int[]{R.id.btn_pint, R.id.btn_report}) {
            tap(only(Constraint.MARKER_PICK), button);
            // Each button starts its screen for a result, which is answered at once with
            // RESULT_OK.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        }
        // resume() may start further reloads, which are also held.
        controller.resume();
        // The held tasks run one at a time, each on its own thread and joined before the next.
        for (Runnable r : held) {
            Thread t = new Thread(r);
            t.start();
            t.join();
        }
        // Drains the main looper so every reload has drawn its markers before counting.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, markers(Constraint.MARKER_PIN).size());
        assertEquals(1, markers(Constraint.MARKER_REPORT).size());
    }

    /** The route button without a GPS fix offers the location settings; a reply with no route hides the panel. */
    @Test
    public void routeWithoutFixOrWithNoRouteDoesNotCrash() {
        // With no fix, open() already shows a settings dialog; it is kept to tell it apart from
        // later ones.
        locate(0, 0);
        open(true);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(0.01, 0.01));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        tap(only(Constraint.MARKER_PICK), R.id.btn_router);
        // The route button shows a new, showing dialog instead of sending a route request.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != settings && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, count("route"));

        // A reply with an empty routes array, queued before the route tap.
        reply("route", "{\"routes\":[]}");
        locate(10.5, 106.7);
        // The new fix is picked up through the my-location button.
        activity.findViewById(R.id.btMylocation).performClick();
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(10.51, 106.71));
        tap(only(Constraint.MARKER_PICK), R.id.btn_router);
        View panel = activity.findViewById(R.id.llRounterInfor);
        // The test waits until the fragment has its route list set and the panel is hidden.
        waitUntil(() -> fragment.polineArrays != null && panel.getVisibility() == View.GONE);
    }

    @Test
    public void beepStopGivesBackTheVolume() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        open(true);
        activity.findViewById(R.id.playSound).performClick();
        activity.findViewById(R.id.playSound).performClick();
        // Stopping the beep gives the music volume back to its value before playing, here 2.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
