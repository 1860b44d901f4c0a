/*
 * Builds, once per instance, a list pairing each ISO country code with that country's name in the
 * context's configured locale.
 */
package com.ralrotor.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every ISO country code with its name in the app's language.
 */
public class MyCountry {
    private List<Country> listCountry = new ArrayList<>();

    public MyCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        for (String key : Locale.getISOCountries()) {
            // A Locale with an empty language and only this country code yields the country name,
            // written in the given locale.
            listCountry.add(new Country(key, new Locale("", key).getDisplayCountry(locale)));
        }
    }

    public List<Country> getListCoutry() {
        return listCountry;
    }
}
