/*
 * Checks the notification poll that AlarmReceiver.onReceive runs against a map screen opened in
 * the main activity. A non-empty reply changes the notification menu icon, stores the count in
 * PrefManager and restarts the open friends or group screen with update 1. An empty reply leaves
 * the icon alone and stores -1, and repeating the same reply starts nothing. Each poll waits for
 * one more log entry under the Notification Task tag.
 */
package com.ralrotor.service;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.ralrotor.AppTest;
import com.ralrotor.activity.ActivityCallEmergency;
import com.ralrotor.activity.GroupDetailActivity;
import com.ralrotor.activity.MainActivity;
import com.ralrotor.entities.group.Group;
import com.ralrotor.fragments.MapFragment;
import com.ralrotor.utils.Constraint;
import com.ralrotor.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static com.ralrotor.activity.NotificationActivityTest.ntf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class AlarmReceiverTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The map's notification menu item, read from the static MapFragment.menuItemNotification
     * after the main activity is set up.
     */
    private MenuItem item;
    private int polls;

    private void openMap() {
        login();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The loop that follows drains every activity the set-up started, so later
        // getNextStartedActivity calls only see what a poll starts.
        item = MapFragment.menuItemNotification;
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    private void poll(String json) {
        reply("notification", json);
        new AlarmReceiver().onReceive(app, new Intent());
        // polls counts the receiver runs in this test, and the wait needs that many log entries
        // for the tag; the second poll, for example, waits for two.
        int n = ++polls;
        waitUntil(() -> ShadowLog.getLogsForTag("Notification Task").size() == n);
    }

    @Test
    public void newNotificationsBadgeAndRefreshFriends() {
        reply("friend", "[]");
        openMap();
        Drawable plain = item.getIcon();
        ActivityController<ActivityCallEmergency> friends = Robolectric.buildActivity(ActivityCallEmergency.class).setup();
        waitUntil(() -> count("friend") == 1);
        poll("[" + ntf(1, 1) + "," + ntf(2, 5) + "]");
        assertEquals("/api/notification?access_token=tok&last_id=1", request("notification").getPath());
        assertNotSame(plain, item.getIcon());
        assertEquals(2, new PrefManager(app).getNotiSize());
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCallEmergency.class.getName(), update.getComponent().getClassName());
        assertEquals(1, update.getIntExtra("update", 0));
        // Handing the update intent to the open friends screen must make it fetch friends a second
        // time.
        friends.newIntent(update);
        waitUntil(() -> count("friend") == 2);
    }

    @Test
    public void countRuleAndOpenGroup() {
        openMap();
        Drawable plain = item.getIcon();
        poll("[]");
        assertSame(plain, item.getIcon());
        // An empty reply is stored as -1, not 0.
        assertEquals(-1, new PrefManager(app).getNotiSize());

        reply("group/members", "[]");
        Robolectric.buildActivity(GroupDetailActivity.class, new Intent(app, GroupDetailActivity.class)
                .putExtra("group", new Gson().fromJson("{\"id\":3,\"name\":\"G\"}", Group.class))).setup();
        // Waits until the group detail screen sets Constraint.isVisibleGroup; after that, the poll
        // is expected to restart GroupDetailActivity rather than the friends screen.
        waitUntil(() -> Constraint.isVisibleGroup);
        poll("[" + ntf(1, 4) + "]");
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(1, update.getIntExtra("update", 0));
        assertEquals(1, new PrefManager(app).getNotiSize());

        // Polling the same single notification again is expected to start no screen.
        poll("[" + ntf(1, 4) + "]");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
