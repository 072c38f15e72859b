// Stand-in for Play services' TileOverlay (play-services-maps, not served here): an overlay of a
// GoogleMap whose tiles come from a TileProvider and are cached until clearTileCache().
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {

    private final TileProvider provider;
    private final Runnable onChanged;
    private final Map<String, Bitmap> cache = new HashMap<>();

    /** Made by GoogleMap.addTileOverlay; onChanged redraws the map. */
    public TileOverlay(TileOverlayOptions options, Runnable onChanged) {
        this.provider = options.getTileProvider();
        this.onChanged = onChanged;
    }

    /** Forgets the cached tiles, so they are asked of the provider again (e.g. after it changed). */
    public void clearTileCache() {
        synchronized (cache) {
            cache.clear();
        }
        onChanged.run();
    }

    /**
     * The decoded image of a tile (used by the map stand-in's drawing), asked of the provider the
     * first time; null when the provider has none.
     */
    public Bitmap getTileBitmap(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        synchronized (cache) {
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        }
        Bitmap bitmap = null;
        if (provider != null) {
            Tile tile = provider.getTile(x, y, zoom);
            if (tile != null && tile != TileProvider.NO_TILE && tile.data != null) {
                bitmap = BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
            }
        }
        synchronized (cache) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }
}
