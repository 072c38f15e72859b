// Stand-in for Play services' BitmapDescriptor (play-services-maps, not served here): the image of a
// marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image (used by the map stand-in's drawing). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
