/*
 * Opens the tutorial from the nav_tutorial item and checks that it loads an HTML page with
 * JavaScript on, whose src is the tutorial video link string. It also checks that the skip button
 * closes the activity.
 */
package com.ralrotor.activity;

import android.webkit.WebView;

import com.ralrotor.AppTest;
import com.ralrotor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayTutorialActivityTest extends AppTest {

    @Test
    public void tutorialPlaysVideoAndSkips() {
        PlayTutorialActivity tutorial = open(nav(R.id.nav_tutorial), PlayTutorialActivity.class);
        WebView web = tutorial.findViewById(R.id.webView);
        ShadowWebView.LoadData page = shadowOf(web).getLastLoadData();
        // The spaces on both sides make the check match the whole src value, not just a prefix of
        // it.
        assertTrue(page.data.contains(" src=" + tutorial.getString(R.string.youtube_link_tutorial) + " "));
        assertEquals("text/html", page.mimeType);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        tutorial.findViewById(R.id.btn_skip).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
