// Stand-in for Firebase's FirebaseMessagingService (not served): no server; a delivered MESSAGING_EVENT or
// NEW_TOKEN intent is handed to the callbacks on a worker thread, as the library does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) { }

    public void onNewToken(String token) { }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(() -> {
            String action = intent != null ? intent.getAction() : null;
            if ("com.google.firebase.MESSAGING_EVENT".equals(action)) onMessageReceived(new RemoteMessage(intent.getExtras()));
            else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) onNewToken(intent.getStringExtra("token"));
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
