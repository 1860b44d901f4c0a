/*
 * Checks the usage screen, which lists users per country from a POST to country/count, together
 * with its loading dialog. It covers the shown percentages, an empty list with no Rx error when
 * the request fails, and the dialog being hidden when the load ends while the activity is stopped.
 * Rx plugins changed by a test are reset after each one.
 */
package com.ralrotor.fragments;

import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class UsageFragmentTest extends AppTest {

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Opens the usage entry through nav and returns the fragment's myrecyclerview once
     * UsageFragment fills the container.
     */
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
        // Rows read as country|count|share|, and shares are floored: of 3 users, VN's 2 give 66.6,
        // shown as 66%, and US's 1 gives 33%.
        assertEquals("VN|2|66%|US|1|33%|", shown(list));
        assertEquals("POST", request("country/count").getMethod());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedCountHidesLoadingAndListsNothing() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        View list = list();
        assertEquals("/api/country/count?access_token=tok", request("country/count").getPath());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", shown(list));
        // The global handler must have received nothing; the failure is expected to be handled
        // inside the fragment.
        assertEquals("[]", errors.toString());
    }

    @Test
    public void loadEndedWhileAwayIsHiddenOnReturn() {
        reply("country/count", "{\"VN\":\"1\"}");
        // The TestScheduler from FriendsFragmentTest.hold, named main here, holds queued work
        // until triggerActions runs it.
        TestScheduler main = FriendsFragmentTest.hold();
        login();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) c.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_usage, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The load is only let finish while the activity is stopped; after start and resume, the
        // dialog must already be hidden.
        c.pause().stop();
        main.triggerActions();
        c.start().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
