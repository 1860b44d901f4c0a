/*
 * Drives the notification screen from the main activity's drawer. With one notification and an ok
 * reply for actions, it checks the list request, the single row's title and action area, and the
 * decline request's body. It then checks that the action area hides.
 */
package com.ralrotor.fragments;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.ralrotor.activity.NotificationActivityTest.ntf;
import static com.ralrotor.activity.NotificationActivityTest.text;
import static org.junit.Assert.assertEquals;

public class NotificationFragmentTest extends AppTest {

    @Test
    public void navigationListsAndDeclines() throws Exception {
        login();
        // The single notification built by ntf(1, 3) is expected below to show the title T1 and a
        // visible action area.
        reply("notification", "[" + ntf(1, 3) + "]");
        reply("notification/action", "{\"status\":\"ok\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_notification, 0);
        assertEquals("/api/notification?access_token=tok", request("notification").getPath());
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("T1", text(row, R.id.ntf_title));
        assertEquals(View.VISIBLE, row.findViewById(R.id.llAction).getVisibility());
        // Clicking llDe must post ntf_id 1 with param 0, and the row's action area is then
        // expected to go; the final wait allows for the reply arriving later.
        row.findViewById(R.id.llDe).performClick();
        JSONObject sent = new JSONObject(request("notification/action").getBody().readUtf8());
        assertEquals("1", sent.getString("ntf_id"));
        assertEquals("0", sent.getString("param"));
        waitUntil(() -> row.findViewById(R.id.llAction).getVisibility() == View.GONE);
    }
}
