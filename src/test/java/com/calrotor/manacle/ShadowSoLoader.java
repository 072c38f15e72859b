package com.calrotor.manacle;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host shadow: a JVM has no app native library folder for SoLoader to scan, so Fresco's start
 * (SoLoader.init from MyApplication) uses SoLoader's own test mode instead.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
