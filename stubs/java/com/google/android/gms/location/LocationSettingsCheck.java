// Part of the stand-in for Play services' location settings check (play-services-location, not
// served here): decides from Android's LocationManager whether the needed providers are on.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/** Shared by SettingsApi and SettingsClient. */
final class LocationSettingsCheck {

    private LocationSettingsCheck() {
    }

    /**
     * SUCCESS when every request can be served: a high-accuracy request needs the GPS provider on,
     * any other request needs the GPS or the network provider on. Otherwise RESOLUTION_REQUIRED
     * with a resolution that opens the system's location settings screen.
     */
    static Status check(Context context, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = isOn(manager, LocationManager.GPS_PROVIDER);
        boolean network = isOn(manager, LocationManager.NETWORK_PROVIDER);
        boolean satisfied = true;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            if (locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? !gps : !(gps || network)) {
                satisfied = false;
            }
        }
        if (satisfied) {
            return new Status(CommonStatusCodes.SUCCESS);
        }
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, flags);
        return new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied", resolution);
    }

    private static boolean isOn(LocationManager manager, String provider) {
        try {
            return manager != null && manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
