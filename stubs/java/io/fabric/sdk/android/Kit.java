// Stand-in for Fabric's Kit (Fabric SDK, not served here; no Fabric host): a component started by
// Fabric.with.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called once by {@link Fabric#with} with the application context. */
    protected abstract void onStart(Context context);
}
