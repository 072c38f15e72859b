// Stand-in for Play services' SettingsApi (play-services-location, not served here): checks, for a
// GoogleApiClient, whether the location providers the requests need are switched on.
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {

    /**
     * The result's status is SUCCESS when the needed providers are on, otherwise
     * RESOLUTION_REQUIRED with a resolution that opens the system's location settings.
     */
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                LocationSettingsRequest locationSettingsRequest);
}
