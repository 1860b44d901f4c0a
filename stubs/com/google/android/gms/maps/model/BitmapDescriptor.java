// Stand-in for Google Play services' marker icon: keeps the drawable resource or bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource of an icon made by fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap of an icon made by fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
