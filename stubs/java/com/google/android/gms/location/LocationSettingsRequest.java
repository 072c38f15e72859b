// Stand-in for Play services' LocationSettingsRequest (play-services-location, not served here): the
// location requests whose settings (location providers switched on) are to be checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationSettingsRequest {

    private final List<LocationRequest> requests;
    private final boolean alwaysShow;

    LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = Collections.unmodifiableList(new ArrayList<>(requests));
        this.alwaysShow = alwaysShow;
    }

    List<LocationRequest> getLocationRequests() {
        return requests;
    }

    /** Builds a {@link LocationSettingsRequest}. */
    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            if (request != null) {
                requests.add(request);
            }
            return this;
        }

        /** Whether the user must be asked even if location was turned off on purpose. */
        public Builder setAlwaysShow(boolean show) {
            this.alwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests, alwaysShow);
        }
    }
}
