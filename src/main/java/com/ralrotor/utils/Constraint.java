/*
 * Holds app-wide constants: distinct integer codes, marker-type strings, status and error strings,
 * and an OkHttp JSON media type. It also holds a few non-final static fields that act as mutable
 * global state, shared by every part of the process that reads them.
 */
package com.ralrotor.utils;

import com.squareup.okhttp.MediaType;

public class Constraint {
    /**
     * Codes 1 to 16 and 401 are all distinct, so they can be compared or switched on without
     * clashing.
     */
    public static final int FRIENDS_USING_APP = 1;
    public static final int USING_APP = 2;
    public static final int NOT_USING_APP = 3;
    public static final int PERMISSION_LOCATION = 4;
    public static final int PERMISSION_READ_STORAGE = 5;
    public static final int REPORT = 6;
    public static final int CALL = 7;
    public static final int FRIEND = 8;
    public static final int HOTLINE = 9;
    public static final int NOTIFICATION = 10;
    public static final int RANKING = 11;
    public static final int EMERGENCY = 12;
    public static final int TAKE_PHOTO = 13;
    public static final int SELSECT_PHOTO = 14;
    public static final int GET_PHOTO = 15;
    public static final int PIN = 16;
    public static final int PERMISSION_CONTACT = 401;
    /**
     * Mutable and shared process-wide; it stays the empty string until some caller assigns it.
     */
    public static String COUNTRY="";
    /**
     * Parsed once when the class loads, giving the content type for UTF-8 JSON request bodies.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static String MARKER_PIN = "pin";
    public static String MARKER_REPORT = "report";
    public static String MARKER_PICK = "pick";
    /**
     * Unlike the codes above, these are not final, so any code can reassign them at run time.
     */
    public static int LOGIN = 1;
    public static int SIGUP = 2;
    public static int FORGET_PASS = 3;

    public static final String STATUS = "status";
    public static final String STATUS_OK = "ok";
    public static final String ERR_EMAIL_IS_EXISTED = "ERR_EMAIL_IS_EXISTED";
    public static final String ERR_USER_IS_NOT_EXISTED = "ERR_USER_IS_NOT_EXISTED";
    public static final String ERR_USER_NOT_FOUND = "ERR_USER_NOT_FOUND";
    /**
     * Mutable static flags that start false; every reader in the process sees the same value.
     */
    public static boolean isVisibleGroup=false;
    public static boolean isVisibleFriend=false;
}
