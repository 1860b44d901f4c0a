// Stand-in for the chat SDK's network adapter base (a chat service); a plain replacement so the app's code runs
// under Robolectric.
package com.ralberia.chatsdk.network;

public abstract class AbstractNetworkAdapter {
}
