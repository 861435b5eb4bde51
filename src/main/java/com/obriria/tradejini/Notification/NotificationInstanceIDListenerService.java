/*
 * Firebase messaging service that keeps the device token in preferences and turns each incoming
 * data message into a system notification, a stored row and a broadcast. onMessageReceived hands
 * the data payload's values, as an array in the map's iteration order, to sendNotification.
 * sendNotification reads the title, text and id from positions 3, 4 and 5. After posting,
 * processNotification timestamps the text, inserts it through TradeDatabaseHelper for the user
 * saved in preferences, and broadcasts it with action SEND_NOTIFICATION. Preferences live in the
 * same vega_sharedPref file that FcmRegistrationAsync writes.
 */
package com.obriria.tradejini.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obriria.tradejini.Activities.AlertsActivity;
import com.obriria.tradejini.Activities.Loginnew;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import lanvizo.com.Utils.NumberUtils;

import org.Logit;

public class NotificationInstanceIDListenerService extends FirebaseMessagingService {

    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String TAG = "NotificationNew";

    /**
     * Channel id, name and importance reused for every notification this service posts.
     */
    String CHANNEL_ID = "com.obriria.tradejini";
    CharSequence channelname = "TradeJini";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    @Override
    public void onNewToken(String token) {
        // Writes the new token under both dtoken and registration_id, so either key reads the
        // latest value.
        super.onNewToken(token);
        SharedPreferences prefs = getSharedPreferences("vega_sharedPref", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dtoken", token);
        editor.putString(PROPERTY_REG_ID, token);
        editor.commit();
        Log.e("NEW_TOKEN", "token refreshed");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }

        try {
            // Any exception from building, posting or storing the notification is caught here and
            // only logged.
            sendNotification(remoteMessage.getData().values().toArray());
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }

    }

    private void sendNotification(Object[] message) {

        // The cast to int truncates the time value. The result serves as both the PendingIntent
        // request code and the notification id, so a different value posts a separate notification
        // instead of replacing an earlier one.
        int requestID = (int) NumberUtils.getCurrentTime();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("vega_sharedPref", 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Records that a notification arrived. The counter grows by one per message and is not
        // reset here.
        editor.putString("NotificationReceived", "Notify");
        editor.commit();
        UserConstants.notificationCount = UserConstants.notificationCount + 1;

        String title = getResources().getString(R.string.app_name);
        // With three or fewer values, the title stays the app name and desc stays empty.
        if (message != null && message.length > 3 && message[3] != null) {
            title = (String) message[3];
        }

        String desc = "";
        if (message != null && message.length > 4 && message[4] != null) {
            desc = (String) message[4];
        }

        // Tap target depends on app state. In the background, tapping opens Loginnew. In the
        // foreground, with a non-empty customer id and another screen showing, it opens
        // AlertsActivity. Otherwise i stays null and no content intent is attached.
        Intent i = null;
        if(!UserConstants.IS_APP_IN_FOREGROUND) {
            i = new Intent(NotificationInstanceIDListenerService.this, Loginnew.class);
        }else{
            if(UserConstants.CUSTOMER_USER_ID!=null && !UserConstants.CUSTOMER_USER_ID.isEmpty() && !(UserConstants.CURRENT_ACTIVITY instanceof AlertsActivity)) {
                i = new Intent(NotificationInstanceIDListenerService.this, AlertsActivity.class);
            }
        }


        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.appsmallicon);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setContentText(desc)
                .setColor(Color.parseColor("#5ba34d"))
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(desc));

        if (i != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of any pending intent already registered
            // with the same request code and target.
            PendingIntent contentIntent = PendingIntent.getActivity(this, requestID, i, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
        }
        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131755008"));
        // vibrate and lights
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        builder.setContentText(desc);
        builder.setAutoCancel(true);
        builder.setChannelId(CHANNEL_ID);
        // On Android O and later a notification is only shown if its channel exists, so the
        // channel is created before notify. Creating an existing channel again does not duplicate
        // it.
        createNotificationChannel(CHANNEL_ID, channelname, "",importance,true,notificationManager);
        notificationManager.notify(requestID, builder.build());

        int notificationId = 1;
        // The id defaults to 1, and a sixth value such as "42" gives 42. Non-numeric text throws
        // NumberFormatException after the notification is already shown, so that message is
        // neither stored nor broadcast.
        if (message != null && message.length > 5 && message[5] != null) {
            notificationId = Integer.parseInt((String) message[5]);
        }
        processNotification(desc, notificationId);
    }

    /**
     * Does nothing below Android O, where channels do not exist. Any failure is logged and
     * swallowed so posting can continue.
     */
    public static void createNotificationChannel(String channelId, CharSequence name, String description, int importance,boolean showBadge,NotificationManager notificationManager) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);
                notificationChannel.setDescription(description);
                notificationChannel.setShowBadge(showBadge);
                notificationManager.createNotificationChannel(notificationChannel);
                Log.e("NotChannel",name.toString()+" has been created");
            }
        }catch (Throwable t){
            Log.e("Error",t.getMessage());
        }
    }



    private void processNotification(String desc, int id) {
        Calendar c = Calendar.getInstance();
        // Uses the device's default time zone and a 24-hour clock, so 2:05:09 pm is written as
        // 14:05:09.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        Log.e("date2", formattedDate);

        NotificationModel noti = new NotificationModel();
        noti.setNotificationDate(formattedDate);
        noti.setNotificationText(desc);
        noti.setNotificationid(id);

        SharedPreferences settingsEW = getSharedPreferences(
                "vega_sharedPref", 0);
        // An empty username is used when none has been saved, and the row is still inserted.
        String username = settingsEW.getString(
                "username", "");
        try {
            TradeDatabaseHelper dbHelper = TradeDatabaseHelper.getInstance(getApplicationContext());
            dbHelper.insertNotification(noti, username);
        } catch (Exception ex) {
            // A failed insert is logged, and the broadcast below is still sent.
            Logit.e("notificationerror", ex);
        }

        // Implicit broadcast carrying the message and the same timestamp that was stored, for any
        // receiver registered for SEND_NOTIFICATION.
        Intent intent = new Intent();
        intent.setAction("SEND_NOTIFICATION");
        intent.putExtra("Notificationmsg", desc);
        intent.putExtra("Notificationdate", formattedDate);
        sendBroadcast(intent);

    }
}
