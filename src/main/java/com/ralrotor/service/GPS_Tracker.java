/*
 * Takes a one-time position snapshot in the constructor: the GPS provider's last known location if
 * that provider is enabled and has one, otherwise the network provider's. canGetLocation reports
 * whether either gave a fix; otherwise the getters return 0.0. No updates are requested, so the
 * values never change after construction. showSettingsAlert works apart from this and offers to
 * open the system location settings.
 */
package com.ralrotor.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.ralrotor.R;

/**
 * Reads the last known position from the GPS provider, else from the network provider.
 */
public class GPS_Tracker {
    private final Context context;
    private boolean canGetLocation = false;
    private double latitude;
    private double longitude;

    /**
     * The annotation silences only the lint check; without location permission
     * getLastKnownLocation throws SecurityException, and the constructor does not catch it.
     */
    @SuppressLint("MissingPermission")
    public GPS_Tracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Location location = null;
        // With GPS enabled but no cached fix the result is null, so the network provider is tried
        // next; with both disabled, location stays null.
        if (isGPSEnabled)
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null && isNetworkEnabled)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            canGetLocation = true;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_settings_title)
                .setMessage(R.string.gps_settings_message)
                .setPositiveButton(R.string.gps_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
