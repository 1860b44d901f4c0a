// Stand-in for Google Play services' map projection: a flat projection that puts the camera target at the centre
// of the map's view, so the app's code runs under Robolectric.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

public class Projection {

    private final View view;
    private final LatLng target;
    private final double pixelsPerDegree;

    Projection(View view, LatLng target, float zoom) {
        this.view = view;
        this.target = target;
        this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point(
                (int) Math.round(view.getWidth() / 2 + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(view.getHeight() / 2 - (location.latitude - target.latitude) * pixelsPerDegree));
    }
}
