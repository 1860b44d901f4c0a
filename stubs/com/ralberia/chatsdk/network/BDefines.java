// Stand-in for the chat SDK's settings; a plain replacement so the app's code runs under Robolectric.
package com.ralberia.chatsdk.network;

public class BDefines {

    public static String BAppVersion;
}
