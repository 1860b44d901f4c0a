/*
 * Exercises the fragment that serves both the ranking list in the main activity and the hotline
 * tab of the emergency screen. Each test sets the server reply, types into edSearch and clicks
 * btnSearch, then checks the query sent, the rows shown and what a row click starts. A row click
 * opens a report screen, or a dial or call intent for a hotline. The acs and dcs menu items set
 * the order parameter, and an error reply is expected to leave the earlier rows in place.
 */
package com.ralrotor.fragments;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.activity.ActivityCallEmergency;
import com.ralrotor.activity.MainActivity;
import com.ralrotor.activity.ReportActivity;
import com.ralrotor.entities.Report;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RankingFragmentTest extends AppTest {

    /**
     * Builds one ranking report as JSON: fixed place fields with creator_id 9, then keys a1 to a5,
     * b1 to b11 and c1 to c10, each set to 1. The count comes from the digits after the letter:
     * for "b11", substring(1) gives 11, so eleven b keys are appended.
     */
    static String report() {
        StringBuilder s = new StringBuilder("{\"r_id\":4,\"creator_id\":9,\"place_id\":\"p1\",\"place_name\":\"Lake\","
                + "\"address\":\"Ha Noi\",\"lat\":21,\"lng\":105,\"safe_point\":4,\"comment\":\"\",\"timestamp\":\"\","
                + "\"time\":\"\",\"images\":[]");
        for (String k : new String[]{"a5", "b11", "c10"})
            for (int i = 1; i <= Integer.parseInt(k.substring(1)); i++) s.append(",\"").append(k.charAt(0)).append(i).append("\":1");
        return s.append('}').toString();
    }

    private MainActivity main;

    /**
     * Logs in, sets up the main activity, picks the ranking drawer entry and waits until
     * RankingFragment fills the container. main is kept in a field for the menu clicks and started
     * intents the tests read.
     */
    private View openRanking() {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_ranking, 0);
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RankingFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static void search(View v, String text) {
        ((EditText) v.findViewById(R.id.edSearch)).setText(text);
        v.findViewById(R.id.btnSearch).performClick();
    }

    @Test
    public void rankingSearchesAndOpensReport() {
        reply("rank", "[" + report() + "]");
        View v = openRanking();
        search(v, "ha noi");
        // The space in "ha noi" is expected as %20, and with no sort chosen the order is asc.
        assertEquals("/api/rank?access_token=tok&q=ha%20noi&order=asc", request("rank").getPath());
        RecyclerView list = v.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(9, ((Report) open.getSerializableExtra("report")).getCreatorId().intValue());
        // The Report passed in the Intent is handed to a real ReportActivity, which is expected to
        // keep btnPost disabled.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        assertFalse(((Button) report.findViewById(R.id.btnPost)).isEnabled());
    }

    @Test
    public void sortMenuEmptySearchAndErrorReply() {
        reply("rank", "[" + report() + "]");
        View v = openRanking();
        // An empty search still sends q with nothing after it; the dcs menu item is expected to
        // switch the order to desc.
        search(v, "");
        shadowOf(main).clickMenuItem(R.id.dcs);
        assertEquals("/api/rank?access_token=tok&q=&order=desc", request("rank").getPath());
        RecyclerView list = v.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 1);
        // From here the server answers with an error object instead of a list.
        reply("rank", "{\"status\":\"ERR\"}");
        ((EditText) v.findViewById(R.id.edSearch)).setText("x");
        shadowOf(main).clickMenuItem(R.id.acs);
        TextView result = v.findViewById(R.id.tvSerch);
        // The error reply is expected to show the no-results message with the typed text, yet the
        // one earlier row must stay in the list.
        waitUntil(() -> result.getText().toString().equals("No results for x"));
        // Picks the last rank request sent, because requests holds every one; the reduce keeps the
        // later of each pair.
        assertEquals("/api/rank?access_token=tok&q=x&order=asc", requests.stream().filter(r -> r.getPath().startsWith("/api/rank?")).reduce((x, y) -> y).get().getPath());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void hotlineSearchesAndCalls() {
        login();
        reply("friend", "[]");
        reply("hotline/search", "[{\"id\":1,\"name\":\"Police\",\"email\":\"\",\"number\":\"113\"}]");
        ActivityCallEmergency a = Robolectric.buildActivity(ActivityCallEmergency.class).setup().get();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        View v = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof RankingFragment) v = f.getView();
        search(v, "police");
        assertEquals("/api/hotline/search?access_token=tok&q=police", request("hotline/search").getPath());
        RecyclerView list = v.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // Without CALL_PHONE a row click only opens the dialer with tel:113; after the permission
        // is granted, the same click is expected to start ACTION_CALL.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:113", call.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction());
    }
}
