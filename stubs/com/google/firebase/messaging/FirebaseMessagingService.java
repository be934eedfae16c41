// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not served here): a plain
// service; whoever plays the push service calls onMessageReceived / onNewToken as the SDK would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
