// Stand-in for Play services' Tile (play-services-maps, not served here; the served
// android-maps-utils HeatmapTileProvider returns these): an encoded image of one map tile.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    /** The tile image, PNG or JPEG encoded. */
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
