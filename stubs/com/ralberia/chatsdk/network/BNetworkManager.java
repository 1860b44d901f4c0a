// Stand-in for the chat SDK's network manager: keeps the network adapter it is given.
package com.ralberia.chatsdk.network;

import android.content.Context;

public class BNetworkManager {

    private static BNetworkManager instance;

    private AbstractNetworkAdapter networkAdapter;

    public static void init(Context context) {
        instance = new BNetworkManager();
    }

    public static BNetworkManager sharedManager() {
        return instance;
    }

    public void setNetworkAdapter(AbstractNetworkAdapter networkAdapter) {
        this.networkAdapter = networkAdapter;
    }

    public AbstractNetworkAdapter getNetworkAdapter() {
        return networkAdapter;
    }
}
