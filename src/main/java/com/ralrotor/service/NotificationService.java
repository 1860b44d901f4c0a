/*
 * Service with empty lifecycle callbacks; onBind returns null, so clients cannot bind to it, and
 * creating or destroying it does nothing.
 */
package com.ralrotor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class NotificationService extends Service {
    public NotificationService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
