/*
 * Tests the group screens against the mock server. Groups are listed and created from the map
 * menu, and a group's detail shows its members and lets the user select or leave it. A friend can
 * be invited, and the chat item opens the chat SDK. The helpers reach the toolbar menu item, set a
 * current focus and drive the create dialog.
 */
package com.ralrotor.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralberia.chatsdk.activities.ChatSDKLoginActivity;
import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GroupActivityTest extends AppTest {
    /**
     * Two groups: list position 0 is Home with id 4, and position 1 is Work with id 9.
     */
    static final String GROUPS = "[{\"id\":4,\"name\":\"Home\"},{\"id\":9,\"name\":\"Work\"}]";

    /** Main screen, then the map fragment's menu item as the toolbar holds it. */
    static MainActivity menu(int item) {
        MainActivity main = nav(0);
        // The toolbar menu is filled after setup, so the item is waited for before it is tapped.
        waitUntil(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(item) != null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return main;
    }

    public static void focus(Activity a) {
        // Sets the content view as the activity's current focus before actions that report by
        // snackbar.
        shadowOf(a).setCurrentFocus(a.findViewById(android.R.id.content));
    }

    /**
     * Queues the server reply, opens the create dialog, types Trip and confirms.
     */
    private void create(GroupActivity groups, String reply) {
        reply("group/create", reply);
        groups.findViewById(R.id.btnCreateGroup).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Trip");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void mapMenuOpensGroupsToListCreateAndKeepSelectedId() throws Exception {
        reply("group", GROUPS);
        GroupActivity groups = open(menu(R.id.action_group), GroupActivity.class);
        ListView list = groups.findViewById(R.id.listGroup);
        waitUntil(() -> list.getAdapter() != null);
        // shown ends each row text with |, so the two rows give Home|Work|.
        assertEquals("Home|Work|", shown(list));
        // The list request carries the logged-in token "tok" as a query parameter; path() drops
        // the query when matching.
        assertEquals("/api/group?access_token=tok", request("group").getPath());
        PrefManager pref = new PrefManager(groups);
        // -1 is the selected-group id before any group is chosen.
        assertEquals(-1, pref.getSelectedGroupId());

        focus(groups);
        // A failed create shows the reply's status as snackbar text and does not reload the list,
        // so group is still requested only once.
        create(groups, "{\"status\":\"ERR_GROUP\"}");
        assertEquals("ERR_GROUP", snack(groups));
        assertEquals("Trip", new JSONObject(request("group/create").getBody().readUtf8()).getString("name"));
        assertEquals(1, count("group"));

        // With list position 1 selected, a successful create reloads the list and resolves the
        // selected id to position 1's group: Work, id 9.
        pref.setSelectedGroup(1);
        create(groups, "{\"status\":\"ok\",\"id\":11}");
        waitUntil(() -> pref.getSelectedGroupId() == 9);
        assertEquals(2, count("group"));
        // Once a group is selected, the locations of group 9 are requested by its id.
        assertEquals("{\"group_id\":\"9\"}", request("location/get-by-group-id").getBody().readUtf8());
    }

    @Test
    public void detailShowsMembersSelectsAndLeaves() throws Exception {
        login();
        reply("group", GROUPS);
        reply("group/members", "[{\"id\":5,\"name\":\"Bob\",\"email\":\"b@x.org\",\"phone_number\":\"0902\",\"avatar_url\":\"\"}]");
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listGroup);
        waitUntil(() -> list.getAdapter() != null);
        // Position 1 is Work, so the detail screen asks for the members of group 9.
        list.performItemClick(null, 1, 1);
        GroupDetailActivity detail = open(groups, GroupDetailActivity.class);
        assertEquals("Work", ((TextView) detail.findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals("{\"group_id\":\"9\"}", request("group/members").getBody().readUtf8());
        View members = detail.findViewById(R.id.recyclerView);
        // A member row shows the name, then the phone number.
        waitUntil(() -> shown(members).contains("Bob|0902|"));

        PrefManager pref = new PrefManager(detail);
        detail.findViewById(R.id.btnSelsect).performClick();
        // Select stores the list position, 1, not the group id.
        assertEquals(1, pref.getSelectedGroup());
        // The detail screen finishes after a delay, and 200 ms of main-looper time lets that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(detail.isFinishing());

        // open only peeks at the started intent, so a second Work detail screen is built from the
        // same intent.
        GroupDetailActivity again = open(groups, GroupDetailActivity.class);
        focus(again);
        // An error status must leave the screen open with the status as snackbar text, and ok must
        // finish it.
        for (String status : new String[]{"ERR_NOT_MEMBER", "ok"}) {
            reply("group/quit", "{\"status\":\"" + status + "\"}");
            again.findViewById(R.id.btnLeave).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            waitUntil(() -> status.equals(snack(again)));
            assertEquals(status.equals("ok"), again.isFinishing());
        }
        assertEquals("{\"group_id\":\"9\"}", request("group/quit").getBody().readUtf8());
        // Leaving the selected group resets the selection to -1.
        assertEquals(-1, pref.getSelectedGroup());
    }

    @Test
    public void inviteSendsPickedFriend() throws Exception {
        login();
        reply("group", GROUPS);
        reply("group/members", "[]");
        reply("friend", "[{\"id\":5,\"name\":\"Bob\",\"email\":\"b@x.org\",\"phone_number\":\"0902\",\"avatar_url\":\"\",\"status\":1}]");
        GroupActivity groups = Robolectric.buildActivity(GroupActivity.class).setup().get();
        ListView list = groups.findViewById(R.id.listGroup);
        waitUntil(() -> list.getAdapter() != null);
        // Position 0 is Home, id 4.
        list.performItemClick(null, 0, 0);
        GroupDetailActivity detail = open(groups, GroupDetailActivity.class);
        detail.findViewById(R.id.btnInvite).performClick();
        GroupInviteActivity invite = open(detail, GroupInviteActivity.class);
        ViewGroup friends = invite.findViewById(R.id.recyclerView);
        waitUntil(() -> shown(friends).contains("Bob|"));
        // Tapping the first row picks Bob, id 5.
        friends.getChildAt(0).performClick();
        focus(invite);
        for (String status : new String[]{"ok", "ERR_IN_GROUP"}) {
            reply("group/invite", "{\"status\":\"" + status + "\"}");
            invite.findViewById(R.id.btnInvite).performClick();
            // ok shows the invite_success string, and any other status is shown as sent.
            String shown = status.equals("ok") ? invite.getString(R.string.invite_success) : status;
            waitUntil(() -> shown.equals(snack(invite)));
        }
        // request returns the first matching request, here the one that was answered ok.
        JSONObject sent = new JSONObject(request("group/invite").getBody().readUtf8());
        assertEquals("4", sent.getString("group_id"));
        assertEquals("5", sent.getString("user_id"));
    }

    @Test
    public void mapMenuChatOpensChatLogin() {
        // The chat item starts the chat SDK's login screen.
        assertEquals(ChatSDKLoginActivity.class.getName(),
                shadowOf(menu(R.id.action_chat)).getNextStartedActivity().getComponent().getClassName());
    }
}
