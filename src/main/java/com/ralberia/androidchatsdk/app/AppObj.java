package com.ralberia.androidchatsdk.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ralberia.androidchatsdk.firebaseplugin.firebase.BChatcatNetworkAdapter;
import com.ralberia.chatsdk.Utils.helper.ChatSDKUiHelper;
import com.ralberia.chatsdk.network.BDefines;
import com.ralberia.chatsdk.network.BNetworkManager;

import timber.log.Timber;

/**
 * Extended class of the {@link ChatSdkApplication} to provide the client application specific implementation.
 * All ChatSDK initialisation goes here.
 * */
public class AppObj extends ChatSdkApplication {

    /**
     * Holds the result of getApplicationContext() from onCreate; it is null before onCreate runs.
     */
    Context mContext;

    /**
     * Order matters here. The network manager is initialised before its shared instance receives
     * the adapter, and both use mContext. getApplicationContext() is forwarded by the parent, so
     * the application given to setApplication must already be set.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        /** Saving the application context.*/

        mContext = getApplicationContext();

        /**---------------------------------------------------------
         * Modify the BDefines.BAppVersion string to a version specific to your APP.
         * ----------------------------------------------------------*/
        BDefines.BAppVersion = "";

        /**---------------------------------------------------------
         * Enabling multi-dex application support.
         * ----------------------------------------------------------*/
        MultiDex.install(this);

        /**---------------------------------------------------------
         * Initial Logger.
         * ----------------------------------------------------------*/
        Timber.plant(new Timber.DebugTree());

        /** ----------------------------------------------------------
         * Initialises the default layouts/ resources of the ChatSDK ui helper.
         * */
        ChatSDKUiHelper.initDefault();

        /** ----------------------------------------------------------
         * Initial the chat sdk network manager.
         * */
        BNetworkManager.init(mContext);

        BChatcatNetworkAdapter networkAdapter;

        /*------------------------------------------------------------
        * Init the network adapter.
        * */
        networkAdapter = new BChatcatNetworkAdapter(mContext);

        // The adapter is built with the same context the manager was initialised with.
        BNetworkManager.sharedManager().setNetworkAdapter(networkAdapter);

    }
}
