/*
 * Drives NotificationActivity through MainActivity's notification menu item against canned server
 * replies, then checks the rows, the answer and remove requests they send, and the language
 * choice. ntf builds one notification as JSON and text reads a row's TextView. open logs in, sets
 * the list reply, starts MainActivity, follows the activity it launches and waits for the adapter.
 * Each test sets its action or mark replies before the clicks that send those requests.
 */
package com.ralrotor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends AppTest {

    /**
     * Builds one notification with empty content and sent_time. For id 2 the titles are T2 and V2
     * and the HTML bodies are <b>H2</b> and <b>HV2</b>, which rows show as H2 or HV2 without the
     * tags. In these tests type 1 gives a plain row, and types 2 and 3 show the answer bar.
     */
    public static String ntf(int id, int type) {
        return "{\"id\":" + id + ",\"title\":\"T" + id + "\",\"title_vi\":\"V" + id + "\",\"content\":\"\",\"content_vi\":\"\","
                + "\"html\":\"<b>H" + id + "</b>\",\"html_vi\":\"<b>HV" + id + "</b>\",\"type\":" + type + ",\"sent_time\":\"\"}";
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RecyclerView open(String json) {
        login();
        reply("notification", json);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_notification);
        // Starts NotificationActivity with the exact intent MainActivity launched, so any extras
        // it carries are kept.
        NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        // The adapter is set only after the list reply is handled, so rows can't be read before
        // this returns.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void listAnswerAndRemove() throws Exception {
        reply("notification/action", "{\"status\":\"ok\"}");
        reply("notification/mark", "{\"status\":\"ok\"}");
        RecyclerView list = open("[" + ntf(1, 1) + "," + ntf(2, 2) + "]");
        assertEquals("/api/notification?access_token=tok&last_id=1", request("notification").getPath());
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(2, new PrefManager(RuntimeEnvironment.getApplication()).getNotiSize());
        // Rows appear in reverse reply order: row 0 holds notification 2 (type 2) and row 1 holds
        // notification 1 (type 1).
        View request = list.getChildAt(0), plain = list.getChildAt(1);
        assertEquals("T1", text(plain, R.id.ntf_title));
        assertEquals("H1", text(plain, R.id.ntf_content));
        assertEquals(View.GONE, plain.findViewById(R.id.llAction).getVisibility());
        assertEquals(View.GONE, request.findViewById(R.id.icActionRemove).getVisibility());
        assertEquals(View.VISIBLE, request.findViewById(R.id.llAction).getVisibility());

        // Answering sends notification id 2 with param 1, and the bar hides only after the ok
        // reply.
        request.findViewById(R.id.llAc).performClick();
        JSONObject sent = new JSONObject(request("notification/action").getBody().readUtf8());
        assertEquals("2", sent.getString("ntf_id"));
        assertEquals("1", sent.getString("param"));
        waitUntil(() -> request.findViewById(R.id.llAction).getVisibility() == View.GONE);

        // Removing marks notification 1 with status 0; once the ok reply arrives the adapter drops
        // it and only T2 is left.
        plain.findViewById(R.id.icActionRemove).performClick();
        sent = new JSONObject(request("notification/mark").getBody().readUtf8());
        assertEquals("1", sent.getString("id"));
        assertEquals("0", sent.getString("status"));
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("T2", text(list.getChildAt(0), R.id.ntf_title));
    }

    @Test
    public void reusedRowOfPlainNotificationHasNoAnswerBar() {
        reply("notification/mark", "{\"status\":\"ok\"}");
        RecyclerView list = open("[" + ntf(3, 1) + "," + ntf(2, 2) + "," + ntf(1, 1) + "]");
        waitUntil(() -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.icActionRemove).performClick();
        // With rows in reverse order, removing row 0 (notification 1) moves notification 3 into
        // index 1, where notification 2's answer bar was shown. This checks that a reused row
        // hides that bar.
        waitUntil(() -> list.getChildCount() == 2 && "T3".equals(text(list.getChildAt(1), R.id.ntf_title)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.llAction).getVisibility());
    }

    @Test
    public void vietnameseTextsAndRefusedAnswer() {
        new PrefManager(RuntimeEnvironment.getApplication()).setKeyLanguage("vi");
        // An ERR status refuses the answer.
        reply("notification/action", "{\"status\":\"ERR\"}");
        RecyclerView list = open("[" + ntf(3, 3) + "]");
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("V3", text(row, R.id.ntf_title));
        assertEquals("HV3", text(row, R.id.ntf_content));
        row.findViewById(R.id.llDe).performClick();
        // This log line marks that the reply was handled; only then does checking that the bar
        // stayed visible mean anything.
        waitUntil(() -> ShadowLog.getLogsForTag("TaskPostToServer").stream().anyMatch(l -> l.msg.contains("respondFromTask")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.llAction).getVisibility());
    }
}
