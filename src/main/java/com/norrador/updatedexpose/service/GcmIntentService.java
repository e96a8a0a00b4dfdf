package com.norrador.updatedexpose.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norrador.updatedexpose.R;
import com.norrador.updatedexpose.gui.MainActivity;
import com.norrador.updatedexpose.receiver.GcmBroadcastReceiver;

public class GcmIntentService extends IntentService {
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    /**
     * Used as the log tag for every message from this service.
     */
    private String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
        Log.i(TAG, "GCM service started");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        Log.i(TAG, "GCM message type: " + messageType);

        Log.i(TAG, "GCM message: " + extras.getString("gcm_msg"));
        Log.i(TAG, "GCM from: " + extras.getString("from"));
        // Only this branch shows notifications. An empty bundle just falls through to releasing
        // the wake lock.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type and ignore any message
             * types that are not handled here.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && !extras.getString("from").toLowerCase().contains("google.com")) {
                Log.i(TAG, "GCM Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(extras.getString("gcm_msg"));
                Log.i(TAG, "GCM Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent that opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        Notification mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Nachricht von " + getResources().getString(R.string.APP_NAME))
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_launcher)
                .build();

        // Each notification gets a new id, so earlier ones are not replaced. The int cast keeps
        // only the low 32 bits of the uptime.
        int id = (int) SystemClock.elapsedRealtime();
        mNotificationManager.notify(id, mBuilder);

    }


}
