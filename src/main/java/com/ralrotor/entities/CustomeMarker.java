/*
 * Pairs a map Marker with a Pin and a Report, so code that holds the marker can get back the data
 * behind it. All three fields can be replaced through setters.
 */
package com.ralrotor.entities;

import com.google.android.gms.maps.model.Marker;

import java.io.Serializable;

/**
 * For Java serialization to succeed, every non-null field must itself be serializable.
 */
public class CustomeMarker implements Serializable {
    private Marker marker;
    private Pin pin;
    private Report report;

    public CustomeMarker(Marker marker, Pin pin, Report report) {
        this.marker = marker;
        this.pin = pin;
        this.report = report;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Pin getPin() {
        return pin;
    }

    public void setPin(Pin pin) {
        this.pin = pin;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }
}
