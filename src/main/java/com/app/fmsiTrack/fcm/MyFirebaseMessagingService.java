/*
 * Receives Firebase Cloud Messaging pushes, records them in the local Database, keeps a launcher
 * badge count and shows a notification. handleIntent reads the raw intent extras first. It stores
 * any message that has a body or a group or command value, and it counts each notification body on
 * the badge before handing the intent to the superclass. onMessageReceived then reads the parsed
 * RemoteMessage and posts a notification that opens ActivityNotificationGroups, but only when the
 * message carries a data payload. Both methods share badgeCount and split the counting between
 * them by whether a notification body is present.
 */
package com.app.fmsiTrack.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.app.fmsiTrack.R;
import com.app.fmsiTrack.db.Database;
import com.app.fmsiTrack.model.NotificationBean;
import com.app.fmsiTrack.notification.ActivityNotificationGroups;
import com.app.fmsiTrack.util.DATA;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "--MyFirebaseMsgService";
    /**
     * Held only in memory, so it starts again at 0 in a new process. It is raised once per
     * notification body in handleIntent, and in onMessageReceived for a data message without one.
     */
    public static int badgeCount = 0;

    @Override
    public void handleIntent(Intent intent) {
        Log.i("uniqbadge", "zzm");
        Database db = new Database(getApplicationContext());
        Bundle extras = intent.getExtras();
        if(extras!=null)
        {
            String title = "";
            String body = "";
            String group = "";
            String geofence = "";
            String timestamp = "";
            Set<String> keys = extras.keySet();

            // Keys are compared ignoring case. Title, body, group and geofence each keep the value
            // of the last matching key seen.
            for (String key : keys) {
                System.out.println("-- key: "+key+"  Value: "+extras.get(key));
                if(key.equalsIgnoreCase("gcm.notification.title"))
                {
                    title= ""+extras.get(key);
                }
                if(key.equalsIgnoreCase("gcm.notification.body"))
                {
                    // The badge rises for each key that matches the body name, and the new total
                    // is pushed to the launcher right away, before the message is stored.
                    badgeCount++;
                    ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
                    body= ""+extras.get(key);
                }
                // Group and command fill the same value, so if both keys are present, the one
                // visited later in the key set wins.
                if(key.equalsIgnoreCase("group"))
                {
                    group = ""+extras.get(key);
                }
                else if(key.equalsIgnoreCase("command"))
                {
                    group = ""+extras.get(key);
                }
                if(key.equalsIgnoreCase("geofence"))
                {
                    geofence= ""+extras.get(key);
                }
                // The timestamp is reformatted on every pass with the pattern from
                // DATA.getDateTimeFmt(), and only the last value is kept. With no keys it stays
                // empty, but then group and body are empty too, so nothing is stored.
                timestamp = new SimpleDateFormat(DATA.getDateTimeFmt()).format(new Date());
            }

            // Group or body must be non-empty for a row to be stored. Example: extras holding only
            // a title "T" and a geofence "G" leave group and body empty, so no row is inserted.
            if(!group.isEmpty() || !body.isEmpty())
                db.insertNotification(new NotificationBean(0,title,body,group,geofence,timestamp,0));
        }
        // The superclass still gets every intent, whether or not it had extras.
        super.handleIntent(intent);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        System.out.println("-- remote notification: getMessageType"+": " + remoteMessage.getMessageType()
        + "\ngetCollapseKey"+": " + remoteMessage.getCollapseKey()
        + "\ngetFrom"+": " + remoteMessage.getFrom()
        + "\ngetMessageId"+": " + remoteMessage.getMessageId()
        + "\ngetTo"+": " + remoteMessage.getTo()
        + "\ngetData"+": " + remoteMessage.getData()
        + "\ngetNotification"+": " + remoteMessage.getNotification()
                +"\ngetSentTime"+": "+remoteMessage.getSentTime()
                +"\ngetTtl"+": "+remoteMessage.getTtl()
        );

        // Starts empty so the data branch can tell whether a notification body was already found.
        String body = "";

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // getBody() may return null. TextUtils.isEmpty below treats null as empty, so the data
            // payload then supplies the text.
            body= remoteMessage.getNotification().getBody();
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The value is null when the data map has no "message" key. If no notification body
            // was found, that null becomes the body, the badge still rises, and null is passed on
            // as the notification text.
            String message = remoteMessage.getData().get("message");
            // a notification body was already counted in handleIntent
            if (TextUtils.isEmpty(body)) {
                // Example: a push with notification body "A" and data {message: "B"} keeps "A" and
                // leaves the badge as handleIntent set it. A data-only push {message: "B"} shows
                // "B" and adds one to the badge.
                body = message;
                badgeCount++;
                ShortcutBadger.applyCount(getApplicationContext(), badgeCount);
            }

            // A notification-only message is stored and counted in handleIntent but is not posted
            // here.
            sendNotification(body);
        }

    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // Builds a one-off job that runs MyJobService through the Google Play driver, tagged
        // "my-job-tag".
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    /**
     * Handle a short lived task.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, ActivityNotificationGroups.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the PendingIntent can fire only once. CLEAR_TOP closes any activities
        // above an existing ActivityNotificationGroups instance instead of stacking a new one on
        // top.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The title is always the app name. High priority, auto-cancel on tap, the default
        // notification sound, and a vibration pattern that waits 1000 ms and then alternates
        // vibrating and pausing for 1000 ms each.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            // Runs for every notification. Re-creating a channel whose id already exists does not
            // reset that channel's settings.
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the one still showing rather than add
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
