package com.qualanor.dydbeunlike.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.qualanor.dydbeunlike.MainActivity;
import com.qualanor.dydbeunlike.R;
import com.qualanor.dydbeunlike.useful.LocalProvider;

import java.util.Map;

public class IFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = IFirebaseMessagingService.class.getSimpleName();

    // Called when a message is received
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // When the user has turned notifications off in local settings, incoming messages are
        // dropped silently.
        if(LocalProvider.recibirNotificaciones(getApplicationContext())) {
            // Calls the method that will compose a notification and display it to the user
            displayNotification(remoteMessage.getNotification(), remoteMessage.getData());
        }
    }

    // Composes a notification and display it to the user
    private void displayNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        // First, create a new intent that will be fired when the notification is tapped
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP makes an existing MainActivity come to the front instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Stays null when there is no data payload, which the language check treats as "show to
        // everyone".
        String language = null;

        // If the notification contains a payload, add the payload to the intent as extra
        if (data != null) {
            // The extras are copied even when a key is missing, so the receiving activity must
            // accept null values.
            intent.putExtra("notification_title", data.get("title"));
            intent.putExtra("notification_body", data.get("body"));
            intent.putExtra("notification_description", data.get("description"));
            intent.putExtra("notification_target_type", data.get("target_type"));
            intent.putExtra("notification_target_id", data.get("target_id"));
            language = data.get("language");
        }

        // We take the country configuration of the phone to show the notification in the same language of the selected country.
        String country_phone = getApplicationContext().getResources().getConfiguration().locale.getCountry();

        // If the phone country or the notification language is missing, or both match, we show it. Otherwise we don't.
        if(country_phone == null || country_phone.replace(" ", "").equalsIgnoreCase("") ||
                language == null || language.replace(" ", "").equalsIgnoreCase("") || language.equalsIgnoreCase(country_phone)) {
            // Wrap the intent as a PendingIntent, launched when the notification is tapped
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // If the notification object returns null title or body, those nulls reach the builder
            // unchanged.
            String title = "";
            String body = "";

            // If the notification object exists, use its properties to create the notification
            // Otherwise, use the properties in the payload
            if (notification != null) {
                title = notification.getTitle();
                body = notification.getBody();
            } else if (data != null) {
                title = data.get("title");
                body = data.get("body");
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // Create a notification sound URI
            // Create a builder for the notification

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification) // Sets the small icon for the notification
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_blanco))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true) // Cancels the notification when the user taps on it
                    .setSound(defaultSoundUri) // Sets the sound for the notification
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) // Set the new notification to be publicly visible
                    .setContentIntent(pendingIntent); // Sets the PendingIntent to be fired when the notification is tapped

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); // Get a notification manager to send the notification
            // A fixed id of 0 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build()); // Displays the notification
        }

    }
}
