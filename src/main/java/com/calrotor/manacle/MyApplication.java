/*
 * Application subclass that sets up process-wide services once in onCreate: Crashlytics crash
 * reporting, a fresh StrictMode VM policy, Fresco image loading and the connectivity receiver from
 * NetworkUtils. It also keeps itself in a static field that other code reads through getInstance.
 */
package com.calrotor.manacle;

import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calrotor.manacle.network.NetworkUtils;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends MultiDexApplication {

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public void setEventListener(NetworkUtils.ConnectivityListener listener) {
        // The listener goes into a static field of NetworkUtils, so it is shared by the whole
        // process and a later call replaces the earlier one.
        NetworkUtils.listener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Fresco.initialize(this);

        // Sends every connectivity change to the listener kept by setEventListener.
        NetworkUtils.registerReceiver(this);
    }


}
