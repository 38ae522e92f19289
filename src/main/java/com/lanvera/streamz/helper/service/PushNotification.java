/*
 * Turns incoming Firebase Cloud Messaging data messages into a system notification that opens
 * MainActivity when tapped. onMessageReceived reads the "message" data entry as a JSON string,
 * takes its title and desc, and passes them to showNotification. That method builds the
 * notification on the channel named by the three fields below, creating the channel first on
 * Android 8.0 and later.
 */
package com.lanvera.streamz.helper.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvera.streamz.ui.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotification extends FirebaseMessagingService {
    public String CHANNEL_ID = "lanvera";
    public String CHANNEL_NAME = "lanvera";
    public String CHANNEL_DESC = "lanvera notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String title = "";
        String desc = "";
        // Only the data payload is read; if there is no "message" key the value is null and the
        // message is ignored.
        String messages = remoteMessage.getData().get("message");
        Log.d("message", String.valueOf(messages));

        if (messages != null) {
            try {
                JSONObject jsonObject = new JSONObject(messages);
                // getString throws JSONException when either key is missing, so no notification is
                // shown and the trace is only printed.
                title = jsonObject.getString("title");
                desc = jsonObject.getString("desc");
                showNotification(title, desc);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public void showNotification(String title, String desc) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses an existing MainActivity and finishes the activities above it instead
        // of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(title)
                .setContentText(desc)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel whose ID already exists does not
        // duplicate it, so doing this for every message just keeps the channel present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.setDescription(CHANNEL_DESC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
