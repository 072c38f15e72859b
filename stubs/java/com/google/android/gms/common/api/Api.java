// Stand-in for Play services' Api (play-services-base, not served here): names a service that a
// GoogleApiClient is built for, such as LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
