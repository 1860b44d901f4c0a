// Stand-in for Google Play services' map-ready callback; a plain replacement so the app's code runs under Robolectric.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
