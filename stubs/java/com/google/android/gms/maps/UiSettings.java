// Stand-in for Play services' UiSettings (play-services-maps, not served here): which controls a
// GoogleMap shows; the zoom controls are drawn and work, the map toolbar is only remembered.
package com.google.android.gms.maps;

public final class UiSettings {

    private final Runnable onChanged;
    private boolean zoomControlsEnabled;
    private boolean mapToolbarEnabled = true;

    UiSettings(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        onChanged.run();
    }

    public void setMapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
        onChanged.run();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
