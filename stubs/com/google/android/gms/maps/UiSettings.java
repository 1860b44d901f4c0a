// Stand-in for Google Play services' map UI settings; a plain replacement so the app's code runs under Robolectric.
package com.google.android.gms.maps;

public class UiSettings {

    /** The stand-in draws no buttons. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
