// Stand-in for Play services' CameraUpdate (play-services-maps, not served here): a change of a
// GoogleMap's camera target and/or zoom, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** New target, or null to keep the current one. */
    final LatLng target;
    /** New zoom, or NaN to keep the current one. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
