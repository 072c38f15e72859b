// Stand-in for Play services' OnMapReadyCallback (play-services-maps, not served here): handed the
// GoogleMap of a MapFragment or SupportMapFragment by getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
