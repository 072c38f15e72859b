// Stand-in for Play services' TileProvider (play-services-maps, not served here; the served
// android-maps-utils HeatmapTileProvider implements it): supplies the tile images of an overlay.
package com.google.android.gms.maps.model;

public interface TileProvider {

    /** Returned when a tile has no image. */
    Tile NO_TILE = new Tile(-1, -1, null);

    /** The tile at (x, y) of the 2^zoom by 2^zoom grid, NO_TILE for none, null if not ready. */
    Tile getTile(int x, int y, int zoom);
}
