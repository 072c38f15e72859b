// Stand-in for Fabric's Fabric (Fabric SDK, not served here; no Fabric host): Fabric.with(context,
// kits...) starts each kit once and keeps them; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    /** Starts the kits; a second call returns the first instance and starts nothing. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            List<Kit> started = new ArrayList<>();
            for (Kit kit : kits) {
                kit.onStart(app);
                started.add(kit);
            }
            singleton = new Fabric(started);
        }
        return singleton;
    }
}
