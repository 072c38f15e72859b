// Stand-in for Play services' GoogleApiClient (play-services-base, not served here; there is no Play
// services host): a client that "connects" at once on the main thread, calling onConnected, and can
// follow an activity's start and stop (enableAutoManage).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link #connect()} always succeeds: the ConnectionCallbacks' onConnected runs on the main thread
 * right after the current message, and {@link #isConnected()} is true from then until
 * {@link #disconnect()}. A client built with enableAutoManage connects when the activity starts and
 * disconnects when it stops, until {@link #stopAutoManage(FragmentActivity)}.
 */
public class GoogleApiClient {

    /** Told when the client has connected, or that the connection was suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when the client could not connect (never, here). */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static final String AUTO_MANAGE_TAG = "GoogleApiClient.autoManage";

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private final Runnable finishConnect = new Runnable() {
        @Override
        public void run() {
            if (!connecting) {
                return;
            }
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = new ArrayList<>(builder.apis);
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        this.failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(finishConnect);
    }

    public void disconnect() {
        connecting = false;
        connected = false;
        mainHandler.removeCallbacks(finishConnect);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Stops following the activity's start and stop. */
    public void stopAutoManage(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(AUTO_MANAGE_TAG);
        if (fragment instanceof AutoManageFragment && ((AutoManageFragment) fragment).client == this) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Builds a {@link GoogleApiClient}. */
    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** The client built connects while the activity is started. */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.autoManageActivity = activity;
            if (listener != null) {
                failedListeners.add(listener);
            }
            return this;
        }

        /** Signs in with the device's default account (no accounts are involved here). */
        public Builder useDefaultAccount() {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(this);
            if (autoManageActivity != null) {
                AutoManageFragment fragment = new AutoManageFragment();
                fragment.client = client;
                FragmentManager fm = autoManageActivity.getSupportFragmentManager();
                Fragment previous = fm.findFragmentByTag(AUTO_MANAGE_TAG);
                if (previous != null) {
                    fm.beginTransaction().remove(previous).add(fragment, AUTO_MANAGE_TAG).commitAllowingStateLoss();
                } else {
                    fm.beginTransaction().add(fragment, AUTO_MANAGE_TAG).commitAllowingStateLoss();
                }
                if (autoManageActivity.getLifecycle().getCurrentState().isAtLeast(
                        android.arch.lifecycle.Lifecycle.State.STARTED)) {
                    client.connect();
                }
            }
            return client;
        }
    }

    /** Headless fragment that connects its client on start and disconnects it on stop. */
    public static class AutoManageFragment extends Fragment {
        GoogleApiClient client;

        @Override
        public void onStart() {
            super.onStart();
            if (client != null) {
                client.connect();
            }
        }

        @Override
        public void onStop() {
            if (client != null) {
                client.disconnect();
            }
            super.onStop();
        }
    }
}
