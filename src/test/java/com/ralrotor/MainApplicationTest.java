/*
 * Checks what application start-up leaves behind. The chat SDK has a network adapter and a UI
 * helper, and Timber has at least one tree planted. After the launcher activity is opened, the
 * next scheduled alarm repeats every two minutes and targets AlarmReceiver.
 */
package com.ralrotor;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralberia.chatsdk.Utils.helper.ChatSDKUiHelper;
import com.ralberia.chatsdk.network.BNetworkManager;
import com.ralrotor.activity.LoginActivity;
import com.ralrotor.service.AlarmReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainApplicationTest extends AppTest {

    @Test
    public void startInitialisesChatSdkAndSetsAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertNotNull(BNetworkManager.sharedManager().getNetworkAdapter());
        assertNotNull(ChatSDKUiHelper.getInstance());
        // Timber keeps its planted trees in the private static list FOREST, read here by
        // reflection; an empty list would mean no tree was planted.
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(Timber.class, "FOREST")).isEmpty());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must resolve to LoginActivity, which is then set up from that intent
        // before the alarm is read.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, launch).setup();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // 2 * 60 * 1000 = 120000 ms, the two-minute repeat interval.
        assertEquals(2 * 60 * 1000, alarm.getIntervalMs());
        // The alarm's pending intent saves the intent it fires, and that intent's component names
        // the receiver class.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
