// Stand-in for Play services' PendingResult (play-services-base, not served here): the result of a
// GoogleApiClient call, handed to a ResultCallback when it is ready.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    /** The callback gets the result on the main thread once it is ready. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
