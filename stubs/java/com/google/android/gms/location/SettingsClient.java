// Stand-in for Play services' SettingsClient (play-services-location, not served here): checks
// whether the location providers the requests need are switched on, as a served Task.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Succeeds when the needed providers are on; otherwise fails with a ResolvableApiException
     * whose resolution opens the system's location settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest locationSettingsRequest) {
        Status status = LocationSettingsCheck.check(context, locationSettingsRequest);
        if (status.isSuccess()) {
            return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(status)));
        }
        return Tasks.forException(new ResolvableApiException(status));
    }
}
