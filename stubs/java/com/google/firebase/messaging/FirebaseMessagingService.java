// Stand-in for Firebase's FirebaseMessagingService (firebase-messaging, not served here; no Firebase
// host): a Service that turns each start intent with the action com.google.firebase.MESSAGING_EVENT
// into a RemoteMessage (from its extras) and hands it to onMessageReceived on a worker thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    private ExecutorService worker;

    /** Called for each message received, on a worker thread. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called with a new registration token, on a worker thread. */
    public void onNewToken(String token) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                        onNewToken(intent.getStringExtra(EXTRA_TOKEN));
                    } else if (intent.getExtras() != null) {
                        onMessageReceived(new RemoteMessage(intent.getExtras()));
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (worker != null) {
            worker.shutdown();
        }
        super.onDestroy();
    }
}
