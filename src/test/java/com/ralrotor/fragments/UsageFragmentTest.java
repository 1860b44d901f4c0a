package com.ralrotor.fragments;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralrotor.AppTest;
import com.ralrotor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class UsageFragmentTest extends AppTest {

    private View list() {
        FragmentManager fragments = nav(R.id.nav_usage).getSupportFragmentManager();
        waitUntil(() -> fragments.findFragmentById(R.id.container) instanceof UsageFragment);
        return fragments.findFragmentById(R.id.container).getView().findViewById(R.id.myrecyclerview);
    }

    @Test
    public void usageListsFlooredShareOfUsersPerCountry() {
        reply("country/count", "{\"VN\":\"2\",\"US\":\"1\"}");
        View list = list();
        waitUntil(() -> !shown(list).isEmpty());
        assertEquals("VN|2|66%|US|1|33%|", shown(list));
        assertEquals("POST", request("country/count").getMethod());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedCountHidesLoadingAndListsNothing() {
        View list = list();
        assertEquals("/api/country/count?access_token=tok", request("country/count").getPath());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", shown(list));
    }
}
