/*
 * Static logging helpers: logd drops its message, while logWtf writes the text through Log.wtf
 * framed between two separator lines.
 */
package com.ralrotor.logger;

import android.util.Log;

public class SLog {

    // Debug logging is disabled.
    public static void logd(String TAG, String text) {
    }

    public static void logWtf(String TAG, String text) {
        Log.wtf(TAG, "//-------------------------------------------------//");
        Log.wtf(TAG, "// " + text);
        Log.wtf(TAG, "//-------------------------------------------------//");
    }
}
