// Stand-in for the chat SDK's UI helper; a plain replacement so the app's code runs under Robolectric.
package com.ralberia.chatsdk.Utils.helper;

import android.app.Activity;

public class ChatSDKUiHelper {

    private static ChatSDKUiHelper instance;

    public static void initDefault() {
        instance = new ChatSDKUiHelper();
    }

    public static ChatSDKUiHelper getInstance() {
        return instance;
    }

    public ChatSDKUiHelper get(Activity activity) {
        return this;
    }
}
