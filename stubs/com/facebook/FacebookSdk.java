// Stand-in for the Facebook SDK's start-up call (a sign-in SDK); it starts nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
