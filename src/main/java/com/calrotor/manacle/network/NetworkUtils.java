package com.calrotor.manacle.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's one connectivity helper: the current connection type, the listener that
 * MyApplication.setEventListener keeps, and the receiver that tells that listener about every
 * connectivity change.
 */
public class NetworkUtils {

    /**
     * No active network, or the active one is not connected.
     */
    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    /**
     * Connected through another transport (ethernet, VPN, ...).
     */
    public static final int TYPE_OTHER = 3;

    /**
     * Only one listener is held; MyApplication.setEventListener replaces it.
     */
    public static ConnectivityListener listener;

    /**
     * Implemented by the screens that react to connectivity changes.
     */
    public interface ConnectivityListener {
        void onConnectivityChanged(int status);
    }

    /**
     * Returns TYPE_NOT_CONNECTED, TYPE_WIFI, TYPE_MOBILE or TYPE_OTHER for the active network.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return TYPE_NOT_CONNECTED;
        }
        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }

    /**
     * Registers the receiver for CONNECTIVITY_ACTION on the application context, so the current
     * listener hears of every change while the app runs. MyApplication.onCreate calls it once.
     */
    public static void registerReceiver(Context context) {
        context.getApplicationContext().registerReceiver(new ConnectivityReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Passes each connectivity change, as the status getConnectivityStatus gives, to the current
     * listener.
     */
    public static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null) {
                listener.onConnectivityChanged(getConnectivityStatus(context));
            }
        }
    }
}
