/*
 * Wraps one private SharedPreferences file named ScityData that persists login state, the
 * signed-in user's profile, language, selected group and a notification count. Each setter opens a
 * fresh editor, writes, and calls commit, so the value is written synchronously before the setter
 * returns. Getters read straight from the preferences and fall back to fixed defaults when a key
 * is missing. saveUserProfileInfor writes the ten profile keys in one commit, and getAllUsetInfor
 * reads the same ten keys back into a UserLoginInfor.
 */
package com.ralrotor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralrotor.entities.UserLoginInfor;

public class PrefManager {

    /**
     * Obtained once in the constructor; every read and every new editor comes from this instance.
     */
    private SharedPreferences pref;

    /**
     * Reassigned from pref.edit() at the start of each setter rather than kept across calls.
     */
    private SharedPreferences.Editor editor;
    private Context _context;
    /**
     * MODE_PRIVATE keeps the preferences file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "ScityData";
    private static final String TAG=PrefManager.class.getSimpleName();
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_LISTFRIEND = "list_friend";
    /**
     * These public keys name where profile values are stored and must stay identical between
     * saveUserProfileInfor and getAllUsetInfor, or stored values will not be found.
     */
    public static final String USER_ID = "user_id";
    public static final String USER_EMAIL = "email";
    public static final String USER_FULL_NAME = "full_name";
    public static final String USER_ACCESS_TOKEN = "access_token";
    public static final String USER_AVATAR_URL = "avatar_url";
    public static final String USER_IS_PUBLIC_PROFILE = "is_public_profile";
    public static final String USER_GENDER = "gender";
    public static final String USER_BIRTH_DATE = "birth_date";
    public static final String USER_PHONE = "phone_number";
    public static final String SELECTED_GROUP = "selected_group";
    public static final String SELECTED_GROUP_ID = "selected_group_id";
    public static final String COUNTRY = "country";
    private static final String KEY_USERNAME = "scity_username";
    private static final String KEY_LANGUAGE = "scity_language";
    public static final String NOTI_SIZE="noti_size";


    /**
     * The context must be non-null; the same named file is returned for every instance, so
     * separate PrefManager objects see each other's writes.
     */
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }
    /**
     * Returns null until setKeyUsername has stored a value.
     */
    public String getKeyUsername() {
        return pref.getString(KEY_USERNAME, null);

    }

    public void setKeyUsername(String googleUsername) {
        editor = pref.edit();
        editor.putString(KEY_USERNAME, googleUsername);
        editor.commit();
    }

    /**
     * Reads the key twice, once for logging and once for the return; -1 comes back when the key
     * was never written.
     */
    public int getSelectedGroup() {
        Log.wtf(TAG,"get selected : "+pref.getInt(SELECTED_GROUP, -1));
        return pref.getInt(SELECTED_GROUP, -1);

    }

    public void setSelectedGroup(int selectedGroup) {
        editor = pref.edit();
        Log.wtf(TAG,"set selected : "+selectedGroup);
        editor.putInt(SELECTED_GROUP, selectedGroup);
        editor.commit();
    }

    public int getSelectedGroupId() {
        Log.wtf(TAG,"get selected ID : "+pref.getInt(SELECTED_GROUP_ID, -1));
        return pref.getInt(SELECTED_GROUP_ID, -1);

    }

    public void setSelectedGroupId(int selectedGroupId) {
        editor = pref.edit();
        Log.wtf(TAG,"set selected : "+selectedGroupId);
        editor.putInt(SELECTED_GROUP_ID, selectedGroupId);
        editor.commit();
    }

    /**
     * Returns -1 when no count has been stored, which stays distinct from a stored zero.
     */
    public int getNotiSize() {
        return pref.getInt(NOTI_SIZE, -1);

    }

    public void setNotiSize(int notiSize) {
        editor = pref.edit();
        Log.wtf(TAG,"NotiZize : "+notiSize);
        editor.putInt(NOTI_SIZE, notiSize);
        editor.commit();
    }

    /**
     * These single-field setters update one profile key without touching the others, refreshing
     * part of what saveUserProfileInfor wrote.
     */
    public void setKeyAvatar(String avatar_url) {
        editor = pref.edit();
        editor.putString(USER_AVATAR_URL, avatar_url);
        editor.commit();
    }
    public void setKeyFullName(String fullName) {
        editor = pref.edit();
        editor.putString(USER_FULL_NAME, fullName);
        editor.commit();
    }
    public void setUserIsPublicProfile(int userIsPublicProfile) {
        editor = pref.edit();
        editor.putInt(USER_IS_PUBLIC_PROFILE, userIsPublicProfile);
        editor.commit();
    }
    public void setUserPhone(String userPhone) {
        editor = pref.edit();
        editor.putString(USER_PHONE, userPhone);
        editor.commit();
    }

    public void setCountry(String country) {
        editor = pref.edit();
        editor.putString(COUNTRY, country);
        editor.commit();
    }

    /**
     * Falls back to "en" when no language has been saved.
     */
    public String getKeyLanguage() {
        return pref.getString(KEY_LANGUAGE, "en");
    }

    public void setKeyLanguage(String name) {
        editor = pref.edit();
        editor.putString(KEY_LANGUAGE, name);
        editor.commit();
    }
    /**
     * All ten values go into one editor and are committed as one batch.
     */
    public void saveUserProfileInfor(int uid, String email, String full_name, String token, String avatar_url, int is_public, String gender, String birth_date, String phone,String country){
        editor = pref.edit();
        editor.putInt(USER_ID, uid);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_FULL_NAME, full_name);
        editor.putString(USER_ACCESS_TOKEN, token);
        editor.putString(USER_AVATAR_URL, avatar_url);
        editor.putInt(USER_IS_PUBLIC_PROFILE, is_public);
        editor.putString(USER_GENDER,gender);
        editor.putString(USER_BIRTH_DATE,birth_date);
        editor.putString(USER_PHONE,phone);
        editor.putString(COUNTRY,country);
        editor.commit();
    }

    /**
     * False until setLogin(true) has been called; setLogin(false) turns it off again.
     */
    public boolean isLogin() {
        return pref.getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean isLoggedIn) {
        editor = pref.edit();
        editor.putBoolean(KEY_LOGIN, isLoggedIn);
        editor.commit();
    }

    /**
     * Missing keys yield -1 for the ID, 1 for the public-profile flag and null for every string;
     * for example, before any profile is saved the result has uid -1 and a null email and token.
     */
    public UserLoginInfor getAllUsetInfor(){
        return new UserLoginInfor(pref.getInt(USER_ID,-1),
                pref.getString(USER_EMAIL,null),
                pref.getString(USER_FULL_NAME,null),
                pref.getString(USER_ACCESS_TOKEN,null),
                pref.getString(USER_AVATAR_URL,null),
                pref.getInt(USER_IS_PUBLIC_PROFILE,1),
                pref.getString(USER_GENDER,null),
                pref.getString(USER_BIRTH_DATE,null),
                pref.getString(USER_PHONE,null),
                pref.getString(COUNTRY,null));
    }
}
