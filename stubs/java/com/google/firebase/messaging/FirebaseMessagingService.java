// Stand-in for Firebase's FirebaseMessagingService. A message arrives as the host delivers it, an
// Intent started on this service: extras "gcm.notification.title" and "gcm.notification.body" form
// the notification, every other extra goes into the data payload.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.startsWith(NOTIFICATION_PREFIX)) data.put(key, String.valueOf(extras.get(key)));
            }
            RemoteMessage.Notification notification = null;
            if (extras.containsKey(NOTIFICATION_PREFIX + "title") || extras.containsKey(NOTIFICATION_PREFIX + "body")) {
                notification = new RemoteMessage.Notification(extras.getString(NOTIFICATION_PREFIX + "title"),
                        extras.getString(NOTIFICATION_PREFIX + "body"));
            }
            onMessageReceived(new RemoteMessage(notification, data.isEmpty() ? null : data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
