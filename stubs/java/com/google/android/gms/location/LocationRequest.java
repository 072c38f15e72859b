// Stand-in for Play services' LocationRequest (play-services-location, not served here): how often
// and how precisely location updates are wanted.
package com.google.android.gms.location;

public class LocationRequest {

    /** Most precise fixes: the GPS provider is used (with the network provider). */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000L;
    private long fastestInterval = 600000L;

    public LocationRequest() {
    }

    /** Wanted time between updates, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        if (fastestInterval > millis) {
            fastestInterval = millis;
        }
        return this;
    }

    /** Updates closer together than this (milliseconds) are not delivered. */
    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    int getPriority() {
        return priority;
    }

    long getInterval() {
        return interval;
    }

    long getFastestInterval() {
        return fastestInterval;
    }
}
