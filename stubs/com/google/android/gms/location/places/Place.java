// Stand-in for Google Play services' Place: a name and a point; the place pickers' result Intent carries one
// under EXTRA_PLACE.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public final class Place implements Serializable {

    /** The result Intent's extra that holds the picked place. */
    public static final String EXTRA_PLACE = "place";

    private final String name;
    private final LatLng latLng;

    public Place(String name, LatLng latLng) {
        this.name = name;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
