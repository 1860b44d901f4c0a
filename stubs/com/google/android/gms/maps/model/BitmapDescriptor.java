// Stand-in for Google Play services' marker icon: keeps the drawable resource it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource of an icon made by fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }
}
