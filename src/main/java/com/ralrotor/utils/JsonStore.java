/*
 * Saves one JSON string under a single key of a private preferences file, and reads it back as a
 * list of MemberLocation parsed with Gson. setData stores the text as given, and getData parses
 * whatever was stored last.
 */
package com.ralrotor.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrotor.entities.group.MemberLocation;

import java.util.List;

/**
 * Keeps the last member-location reply in the preferences file "JsonStore".
 */
public class JsonStore {
    private static final String PREF_NAME = "JsonStore";
    private static final String KEY_MEMBER_LOCATION = "member_location";

    public static void setData(Context context, String json) {
        // commit() writes synchronously, so a getData call made right after sees the new string.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_MEMBER_LOCATION, json).commit();
    }

    /**
     * Returns null while no reply is kept.
     */
    public static List<MemberLocation> getData(Context context) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_MEMBER_LOCATION, null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic List<MemberLocation> type, which a
        // plain class literal would lose. Text that is not valid JSON makes Gson throw here.
        return new Gson().fromJson(json, new TypeToken<List<MemberLocation>>() {
        }.getType());
    }
}
