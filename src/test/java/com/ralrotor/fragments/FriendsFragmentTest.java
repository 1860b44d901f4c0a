/*
 * Tests FriendsFragment inside ActivityCallEmergency: the friend list, the phone's contacts split
 * into users and non-users, adding, inviting, calling and removing. It also checks how the loading
 * dialog and RxJava errors behave when requests fail or the screen goes away. A fake contacts
 * provider supplies two numbers, the friend/find-by-contacts reply marks 0902 as a user, and row
 * finds a laid-out row by its name or header text. catchRx collects RxJava errors that no
 * subscriber handled, and resetRx removes every plugin hook after each test, including the
 * schedulers hold swaps in.
 */
package com.ralrotor.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.activity.ActivityCallEmergency;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 900dp-high screen gives the list room to lay out the rows these tests look for, since row only
 * searches attached children.
 */
@Config(qualifiers = "h900dp")
public class FriendsFragmentTest extends AppTest {

    /** The phone's contacts: Carl uses the app, Dan does not. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the query and always answers with the same two rows in the projection asked for,
         * read as id, name and number.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{1, "Carl", "0902"});
            c.addRow(new Object[]{2, "Dan", "0903"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private ActivityCallEmergency a;
    private RecyclerView list;
    /** Errors that reached no error consumer: each would end the app. */
    private final List<Throwable> errors = new CopyOnWriteArrayList<>();

    @Before
    public void catchRx() {
        // Replaces RxJava's default handling of undelivered errors, so tests can assert that the
        // list stays empty.
        RxJavaPlugins.setErrorHandler(errors::add);
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Runs requests at once and holds what they hand to the main thread until triggerActions(). */
    static TestScheduler hold() {
        TestScheduler main = new TestScheduler();
        // Trampoline runs each io task at once on the calling thread, while main-thread work waits
        // in the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> main);
        return main;
    }

    private static boolean loading() {
        // The loading indicator is a dialog, so any dialog still showing counts as loading.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return true;
        return false;
    }

    private ActivityController<ActivityCallEmergency> build(String friends) {
        login();
        // Registers the fake provider under the contacts authority before the activity starts and
        // queries it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        reply("friend", friends);
        // Of the contacts 0902 and 0903, only 0902 is reported as an app user.
        reply("friend/find-by-contacts", "[\"0902\"]");
        return Robolectric.buildActivity(ActivityCallEmergency.class).setup();
    }

    private void open() {
        a = build("[{\"id\":5,\"name\":\"Bob\",\"email\":\"b@x.org\",\"phone_number\":\"0901\",\"status\":1}]").get();
        // The fragment's root view is the RecyclerView itself.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof FriendsFragment) list = (RecyclerView) f.getView();
        waitUntil(() -> row("Bob") != null);
    }

    private View row(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            // Friend and contact rows have tvName, while section headers have header instead.
            TextView t = c.findViewById(R.id.tvName) != null ? c.findViewById(R.id.tvName) : c.findViewById(R.id.header);
            if (t.getText().toString().equals(text)) return c;
        }
        return null;
    }

    private void removeBob() {
        // The first item in the long-press popup removes the friend.
        row("Bob").performLongClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
    }

    @Test
    public void friendsContactsAddInviteRemoveCall() throws Exception {
        reply("friend/add", "{\"status\":\"ok\"}");
        reply("friend/remove", "{\"status\":\"ok\"}");
        open();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(a).grantPermissions(Manifest.permission.READ_CONTACTS);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Only after the grant are the contact numbers posted, in provider order.
        assertEquals("[\"0902\",\"0903\"]", request("friend/find-by-contacts").getBody().readUtf8());
        waitUntil(() -> row("Using App (1)") != null);
        assertNotNull(row("Carl"));
        assertNotNull(row("Not Using App (1)"));

        row("Carl").findViewById(R.id.imgMenu).performClick();
        // Adding Carl sends his phone number under the email key.
        assertEquals("{\"email\":\"0902\"}", request("friend/add").getBody().readUtf8());
        waitUntil(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
        // The header's add-all icon adds every user in the section, here Carl again, which makes
        // two add requests.
        row("Using App (1)").findViewById(R.id.img_all).performClick();
        waitUntil(() -> count("friend/add") == 2);

        row("Dan").findViewById(R.id.imgMenu).performClick();
        // A non-user gets an SMS intent to his number carrying the install message.
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals("smsto:0903", sms.getDataString());
        assertEquals(a.getString(R.string.message_install_app), sms.getStringExtra("sms_body"));

        row("Carl").performClick();
        // Tapping a contact row dials its number.
        assertEquals("tel:0902", shadowOf(a).getNextStartedActivity().getDataString());

        removeBob();
        assertEquals("{\"user_id\":\"5\"}", request("friend/remove").getBody().readUtf8());
        waitUntil(() -> row("Bob") == null);
    }

    @Test
    public void removingTheLastFriendAfterAnotherDropsIt() {
        login();
        // No find-by-contacts reply is set, so only the two friends matter here.
        reply("friend", "[{\"id\":5,\"name\":\"Bob\",\"phone_number\":\"0901\"},{\"id\":6,\"name\":\"Eve\",\"phone_number\":\"0904\"}]");
        reply("friend/remove", "{\"status\":\"ok\"}");
        a = Robolectric.buildActivity(ActivityCallEmergency.class).setup().get();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof FriendsFragment) list = (RecyclerView) f.getView();
        waitUntil(() -> row("Eve") != null);
        removeBob();
        waitUntil(() -> row("Bob") == null);
        row("Eve").performLongClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 0, 0);
        // The second remove must both be sent and drop Eve, who is by then the only friend left.
        waitUntil(() -> count("friend/remove") == 2 && row("Eve") == null);
    }

    @Test
    public void failedAddAndRemoveKeepTheList() {
        // With the permission already granted, contacts are read without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        reply("friend/remove", "{\"status\":\"ERR\"}");
        open();
        waitUntil(() -> row("Carl") != null);
        row("Carl").findViewById(R.id.imgMenu).performClick();
        // No friend/add reply is set, so adding fails with invite_fail, and add-all fails too.
        waitUntil(() -> a.getString(R.string.invite_fail).equals(ShadowToast.getTextOfLatestToast()));
        row("Using App (1)").findViewById(R.id.img_all).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        removeBob();
        waitUntil(() -> "Remove fail".equals(ShadowToast.getTextOfLatestToast()));
        // A refused remove keeps Bob, and none of these failures escaped as an unhandled Rx error.
        assertNotNull(row("Bob"));
        assertEquals("[]", errors.toString());
    }

    @Test
    public void failedFriendsLoadHidesLoading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        login();
        Robolectric.buildActivity(ActivityCallEmergency.class).setup();
        // No friend reply is set; waiting for the request ensures the load was tried before the
        // check.
        request("friend");
        waitUntil(() -> !loading());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void contactsDeniedBeforeFriendsArriveHidesLoading() {
        // Holds main-thread delivery so that the denial is handled before the friend list arrives.
        TestScheduler main = hold();
        a = build("[]").get();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Delivers the held friend list after the denial, and loading must still end.
        main.triggerActions();
        waitUntil(() -> !loading());
    }

    @Test
    public void loadEndedWhileAwayHidesLoadingAndLeavingEndsTheLoad() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TestScheduler main = hold();
        // Stops the screen before the held results are delivered, then resumes it to check that
        // loading is hidden on return.
        ActivityController<ActivityCallEmergency> away = build("[]").pause().stop();
        main.triggerActions();
        away.start().resume();
        waitUntil(() -> !loading());
        // A second screen is destroyed while its results are still held, and delivering them
        // afterward must raise no unhandled error.
        build("[]").pause().stop().destroy();
        main.triggerActions();
        assertEquals("[]", errors.toString());
    }
}
