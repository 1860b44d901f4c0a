/*
 * Checks that each language button stores its code in preferences and makes it both the JVM
 * default and the resources' locale. Each choice must then open login.
 */
package com.ralrotor.activity;

import com.ralrotor.AppTest;
import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import static com.ralrotor.activity.LoginActivityTest.assertOpened;
import static org.junit.Assert.assertEquals;

public class ChooseLanguageActivityTest extends AppTest {

    private static void choose(int button, String lang) {
        // A fresh screen per call, since assertOpened requires the previous one to have finished.
        ChooseLanguageActivity a = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        a.findViewById(button).performClick();
        assertEquals(lang, new PrefManager(a).getKeyLanguage());
        assertEquals(lang, Locale.getDefault().getLanguage());
        assertEquals(lang, a.getResources().getConfiguration().locale.getLanguage());
        assertOpened(a, LoginActivity.class);
    }

    @Test
    public void choosingLanguageKeepsItAndOpensLogin() {
        choose(R.id.btn_vnese, "vi");
        // Choosing English after Vietnamese shows that a later choice overwrites the stored
        // language.
        choose(R.id.btn_english, "en");
    }
}
