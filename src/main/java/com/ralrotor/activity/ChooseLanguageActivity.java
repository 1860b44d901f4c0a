/*
 * Lets the user pick English or Vietnamese at startup. The choice sets the process default locale,
 * updates the base context's resource configuration and saves the language code through
 * PrefManager. It then opens LoginActivity and finishes, so Back does not return to this screen.
 */
package com.ralrotor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralrotor.R;
import com.ralrotor.utils.PrefManager;

import java.util.Locale;

public class ChooseLanguageActivity extends AppCompatActivity {

    public static String ENGLISH = "en";
    public static String VNESE = "vi";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);

        findViewById(R.id.btn_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPick(ENGLISH);
            }
        });

        findViewById(R.id.btn_vnese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPick(VNESE);
            }
        });

    }

    /**
     * Any code other than "en" (compared ignoring case) is treated as Vietnamese.
     */
    private void startPick(String lang){
        if(lang.equalsIgnoreCase(ENGLISH)){
            saveLanguageToPref(ChooseLanguageActivity.ENGLISH);
        }else{
            saveLanguageToPref(ChooseLanguageActivity.VNESE);
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * The resources are updated before the next screen starts, so LoginActivity already loads
     * strings in the chosen language.
     */
    private void saveLanguageToPref(String text) {
        PrefManager pre = new PrefManager(this);

        Locale locale = new Locale(text);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources()
                .getDisplayMetrics());

        pre.setKeyLanguage(text);

    }

}
