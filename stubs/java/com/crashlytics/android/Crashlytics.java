// Stand-in for Crashlytics (Fabric SDK, not served here; no crash-report host): a Fabric kit that
// starts and reports nothing.
package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    @Override
    protected void onStart(Context context) {
        // Crash reports have nowhere to go here, so none are collected.
    }
}
