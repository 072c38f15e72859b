// Stand-in for Play services' TileOverlayOptions (play-services-maps, not served here): the tile
// provider of an overlay to add to a GoogleMap.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions() {
    }

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
