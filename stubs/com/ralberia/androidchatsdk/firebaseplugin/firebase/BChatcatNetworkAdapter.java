// Stand-in for the chat SDK's Firebase network adapter (a chat service); it connects to nothing.
package com.ralberia.androidchatsdk.firebaseplugin.firebase;

import android.content.Context;

import com.ralberia.chatsdk.network.AbstractNetworkAdapter;

public class BChatcatNetworkAdapter extends AbstractNetworkAdapter {

    public BChatcatNetworkAdapter(Context context) {
    }
}
