// Stand-in for Play services' Marker (play-services-maps, not served here): a marker on a GoogleMap,
// with its texts and whether its info window is shown (one at a time per map).
package com.google.android.gms.maps.model;

public final class Marker {

    private static int showCounter;

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final Runnable onChanged;
    /** Order in which info windows were shown; 0 when hidden. The map shows the latest only. */
    private int shownOrder;

    /** Made by GoogleMap.addMarker; onChanged redraws the map. */
    public Marker(MarkerOptions options, Runnable onChanged) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.onChanged = onChanged;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The marker image, or null for the default pin (used by the map stand-in's drawing). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        shownOrder = ++showCounter;
        onChanged.run();
    }

    public void hideInfoWindow() {
        shownOrder = 0;
        onChanged.run();
    }

    public boolean isInfoWindowShown() {
        return shownOrder > 0;
    }

    /** When the info window was shown, relative to other markers (used by the map stand-in). */
    public int getInfoWindowShownOrder() {
        return shownOrder;
    }
}
