// Stand-in for Play services' LocationSettingsResult (play-services-location, not served here): the
// outcome of SettingsApi.checkLocationSettings, as a Status.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class LocationSettingsResult implements Result {

    private final Status status;

    public LocationSettingsResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
