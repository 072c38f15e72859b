// Stand-in for Play services' LocationCallback (play-services-location, not served here): receives
// the fixes of FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location;

public class LocationCallback {

    /** Called on the requested Looper with each new fix. */
    public void onLocationResult(LocationResult result) {
    }
}
