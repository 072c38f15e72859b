// Stand-in for Play services' FusedLocationProviderClient (play-services-location, not served here;
// there is no Play services host): last known location and location updates taken from Android's
// LocationManager (GPS and network providers), returned as served Tasks.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixes come from the platform providers: for {@link LocationRequest#PRIORITY_HIGH_ACCURACY} the
 * GPS and network providers, otherwise the network provider (GPS when there is no network
 * provider). Updates for one LocationCallback are kept process-wide, as the fused provider does,
 * until {@link #removeLocationUpdates(LocationCallback)}.
 */
public class FusedLocationProviderClient {

    private static final Map<LocationCallback, android.location.LocationListener> ACTIVE = new HashMap<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the providers, or a null result when there is none. */
    public Task<Location> getLastLocation() {
        LocationManager manager = manager();
        if (manager == null) {
            return Tasks.forResult(null);
        }
        try {
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return Tasks.forResult(best);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Delivers each new fix to the callback on the looper (the main looper when null). */
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationManager manager = manager();
        if (manager == null) {
            return Tasks.forException(new IllegalStateException("No LocationManager"));
        }
        removeLocationUpdates(callback);
        final long fastest = request.getFastestInterval();
        android.location.LocationListener listener = new android.location.LocationListener() {
            private long lastDelivered = Long.MIN_VALUE;

            @Override
            public void onLocationChanged(Location location) {
                long now = android.os.SystemClock.elapsedRealtime();
                if (lastDelivered != Long.MIN_VALUE && now - lastDelivered < fastest) {
                    return;
                }
                lastDelivered = now;
                List<Location> fixes = Collections.singletonList(location);
                callback.onLocationResult(LocationResult.create(fixes));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        List<String> all = manager.getAllProviders();
        boolean registered = false;
        try {
            for (String provider : providersFor(request, all)) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener,
                        looper != null ? looper : Looper.getMainLooper());
                registered = true;
            }
        } catch (SecurityException e) {
            manager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        if (!registered) {
            return Tasks.forException(new IllegalStateException("No location provider"));
        }
        synchronized (ACTIVE) {
            ACTIVE.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    private static String[] providersFor(LocationRequest request, List<String> all) {
        boolean gps = all.contains(LocationManager.GPS_PROVIDER);
        boolean network = all.contains(LocationManager.NETWORK_PROVIDER);
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY && gps && network) {
            return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        }
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY && gps) {
            return new String[]{LocationManager.GPS_PROVIDER};
        }
        if (network) {
            return new String[]{LocationManager.NETWORK_PROVIDER};
        }
        return gps ? new String[]{LocationManager.GPS_PROVIDER} : new String[0];
    }

    /** Stops the updates going to this callback. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        android.location.LocationListener listener;
        synchronized (ACTIVE) {
            listener = ACTIVE.remove(callback);
        }
        LocationManager manager = manager();
        if (listener != null && manager != null) {
            manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
