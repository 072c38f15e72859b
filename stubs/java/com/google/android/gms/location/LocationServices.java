// Stand-in for Play services' LocationServices (play-services-location, not served here): the entry
// points of the location stand-ins (API for GoogleApiClient, SettingsApi, the fused provider and
// settings clients).
package com.google.android.gms.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

public final class LocationServices {

    /** The location service, for GoogleApiClient.Builder.addApi. */
    public static final Api API = new Api("LocationServices.API");

    /** Location settings check through a GoogleApiClient; the callback runs on the main thread. */
    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            final LocationSettingsResult result =
                    new LocationSettingsResult(LocationSettingsCheck.check(client.getContext(), request));
            return new PendingResult<LocationSettingsResult>() {
                @Override
                public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            };
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
