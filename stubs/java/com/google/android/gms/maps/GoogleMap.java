// Stand-in for Play services' GoogleMap (play-services-maps, not served here; no map host): keeps
// the markers, tile overlays, camera, map type and listeners the screens set, and draws them (on a
// plain background, in Web Mercator projection) in the view of its MapFragment/SupportMapFragment.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Builds the views of marker info windows. */
    public interface InfoWindowAdapter {
        /** The whole info window, or null to use getInfoContents inside the default frame. */
        View getInfoWindow(Marker marker);

        /** The contents of the default frame, or null for the title and snippet. */
        View getInfoContents(Marker marker);
    }

    /** Handed the picture of the map taken by {@link #snapshot(SnapshotReadyCallback)}. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** Told once the map has been laid out and drawn. */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    };
    private final UiSettings uiSettings = new UiSettings(redraw);
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2f;
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedCallback onMapLoadedCallback;
    private MapSurfaceView view;

    GoogleMap() {
    }

    /** Makes the view that shows this map and attaches it (the fragment's onCreateView). */
    View newView(Context context) {
        MapSurfaceView created = new MapSurfaceView(context, this);
        attachView(created);
        return created;
    }

    /** Calls onMapReady with this map on the main thread, after the current message (the fragment's getMapAsync). */
    void deliverTo(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }

    /** Called by the fragment when it has made (or dropped) the view that shows this map. */
    void attachView(MapSurfaceView view) {
        this.view = view;
        if (view != null) {
            view.invalidate();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, redraw);
        tileOverlays.add(overlay);
        redraw.run();
        return overlay;
    }

    /** Removes all markers and overlays. */
    public void clear() {
        markers.clear();
        tileOverlays.clear();
        redraw.run();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(MapSurfaceView.MIN_ZOOM, Math.min(MapSurfaceView.MAX_ZOOM, update.zoom));
        }
        redraw.run();
    }

    /** Applies the update at once (there is no animation). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom, 0f, 0f);
    }

    public void setMapType(int type) {
        this.mapType = type;
        redraw.run();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
        redraw.run();
    }

    /** Draws the map into a bitmap and hands it to the callback on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = MapSurfaceView.render(this, view);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** The callback runs once the map's view has been laid out (at once if it already is). */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.onMapLoadedCallback = callback;
        if (view != null && view.isLaidOutOnce()) {
            notifyLoaded();
        }
    }

    void notifyLoaded() {
        final OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** The marker whose info window was shown last and is still shown, or null. */
    Marker shownInfoWindowMarker() {
        Marker shown = null;
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown()
                    && (shown == null || marker.getInfoWindowShownOrder() > shown.getInfoWindowShownOrder())) {
                shown = marker;
            }
        }
        return shown;
    }

    List<Marker> markers() {
        return markers;
    }

    List<TileOverlay> tileOverlays() {
        return tileOverlays;
    }

    LatLng target() {
        return target;
    }

    float zoom() {
        return zoom;
    }

    void setCamera(LatLng newTarget, float newZoom) {
        target = newTarget;
        zoom = Math.max(MapSurfaceView.MIN_ZOOM, Math.min(MapSurfaceView.MAX_ZOOM, newZoom));
        redraw.run();
    }

    int mapType() {
        return mapType;
    }

    InfoWindowAdapter infoWindowAdapter() {
        return infoWindowAdapter;
    }
}
