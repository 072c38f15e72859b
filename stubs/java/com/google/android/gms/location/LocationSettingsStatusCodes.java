// Stand-in for Play services' LocationSettingsStatusCodes (play-services-location, not served here):
// status codes of a location settings check (SUCCESS and RESOLUTION_REQUIRED come from the served
// CommonStatusCodes).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    /** The settings are off and cannot be changed from a dialog. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
