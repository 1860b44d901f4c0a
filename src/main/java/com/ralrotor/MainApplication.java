package com.ralrotor;

import android.app.Application;

import com.ralberia.androidchatsdk.app.AppObj;

/**
 * The manifest's application. AppObj forwards its Context calls to the application it is given,
 * so it is handed this one before its onCreate runs.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppObj appObj = new AppObj();
        appObj.setApplication(this);
        appObj.onCreate();
    }
}
