/*
 * Handles push messages delivered through AlertBroadCastReceiver, on the IntentService worker
 * thread. For a non-empty message of the send-error, deleted or regular type it posts a
 * notification, raises the shared notification count, calls every registered
 * AppNotificationListener, stores the message in the local database under the saved username, and
 * broadcasts SEND_NOTIFICATION with the text and time. Regular messages also start an alert
 * listing request whose reply comes back in returnResultStr, which replaces the stored advice rows
 * and the in-memory alert list. The receiver's wake lock is released once the message has been
 * handled.
 */
package com.obriria.tradejini.Services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.AlertItem;
import com.obriria.tradejini.Models.CheckAlert;
import com.obriria.tradejini.Models.CheckAlertLocalDataStore;
import com.obriria.tradejini.Notification.NotificationModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Receiver.AlertBroadCastReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.Logit;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message. {@code AlertBroadCastReceiver} (a {@code WakefulBroadcastReceiver})
 * holds a partial wake lock for this service while the service does its work. When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class AlertIntentService extends IntentService implements ViewConnectionListener {
    NotificationCompat.Builder builder;
    String notifiImge = null;
    /**
     * emailid holds the saved username, reread for every intent and used as the owner of each
     * stored notification.
     */
    String mobileno,emailid;

    SharedPreferences shared;
    NotificationModel notificationModel;

    public AlertIntentService() {
        // The name only labels the worker thread.
        super("GcmIntentService");
    }

    Bundle extras;

    @Override
    protected void onHandleIntent(Intent intent) {
        // Extras must be non-null here; calling isEmpty also unparcels the bundle, so the type
        // checks below see its contents.
        extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        shared = getSharedPreferences("vega_sharedPref", MODE_PRIVATE);
        emailid = shared.getString("username", "");

        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message type is ignored.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification(extras);
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification( extras);
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras);
                // Runs after the notification is posted; the listing reply arrives later through
                // returnResultStr.
                hitAlertsApi();
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlertBroadCastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Put the message into a notification and post it.
     **/
    private void sendNotification(Bundle b) {

        int icon = R.mipmap.icon;
        long when = System.currentTimeMillis();
        // The truncated current time gives a practically unique id, used both for the notification
        // and as the PendingIntent request code, so earlier notifications keep their own intents.
        int notificationID = (int) when;
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).edit();
        // Marker that other code can read to learn that a notification arrived.
        editor.putString("NotificationReceived", "Notify");
        editor.commit();

        /*Increment Number of notification*/
        UserConstants.notificationCount++;

        /*Get Listener*/
        List<AppNotificationListener> appNotificationListeners = UserConstants.getArrListener();
        // Listeners are called on this service's worker thread, not the main thread.
        for (int i = 0; i < appNotificationListeners.size(); i++) {
            final AppNotificationListener appNotificationListener = appNotificationListeners.get(i);
            appNotificationListener.onNotificationReceive();
        }

        Intent notificationIntent = new Intent(this, CheckAppStatusService.class);
        // Tapping the notification starts CheckAppStatusService rather than an activity;
        // FLAG_CANCEL_CURRENT replaces any pending intent already held under the same request
        // code.
        PendingIntent intent = PendingIntent.getService(this, notificationID, notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        Bitmap main_image = BitmapFactory.decodeResource(AlertIntentService.this.getResources(), R.mipmap.icon);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(b.getString("message"))
                .setColor(Color.parseColor("#5ba34d"))
                .setLargeIcon(main_image)
                .setSmallIcon(icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(b.getString("message")));

        builder.setContentIntent(intent);
        builder.setAutoCancel(true);
        // The sound is a raw resource in this package, addressed through an android.resource URI.
        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.iffc));
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        builder.setContentText(b.getString("message"));
        builder.setAutoCancel(true);
        Calendar calender = Calendar.getInstance();
        // Of the three formats, only the yyyy-MM-dd HH:mm:ss one is kept, as the stored and
        // broadcast date; the other two are only logged.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MMM-yyyy");
        Log.e("date1", simpledateformat.format(calender.getTime()));

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = simpleDate.format(calender.getTime());
        Log.e("date2", datetime);

        SimpleDateFormat simpleTime = new SimpleDateFormat("hh:mm a");
        Log.e("date3", simpleTime.format(calender.getTime()));

        notificationModel = new NotificationModel();
        notificationModel.setNotificationDate(datetime);
        notificationModel.setNotificationText(b.getString("message"));

        try {
            // msgtype must parse as an integer; a missing or non-numeric value throws, is logged,
            // and skips the database insert, while the notification is still posted below.
            notificationModel.setNotificationid(Integer.parseInt(b.getString("msgtype")));
            if (notificationModel != null && emailid != null)
                TradeDatabaseHelper.getInstance(getApplicationContext()).insertNotification(notificationModel,emailid);
        } catch (Exception e) {
            Logit.e("notificationerror",e);
        }
        // notify sits outside the try, so a failed insert never stops the user from seeing the
        // message.
        notificationManager.notify(notificationID, builder.build());

        final Intent intentMain = new Intent();
        // Action that in-app receivers listen for; the extras carry the message text and the
        // yyyy-MM-dd HH:mm:ss time.
        intentMain.setAction("SEND_NOTIFICATION");
        intentMain.putExtra("Notificationmsg", b.getString("message"));
        intentMain.putExtra("Notificationdate", datetime);
        sendBroadcast(intentMain);
    }

    /**
     * Callback from AppConnector; only ALERT_LISTING replies are handled, and other callers do
     * nothing.
     */
    @Override
    public void returnResultStr(Object response, ConnectionConstants.WEBSERVICE_CALLER caller) {

        switch (caller) {
            case ALERT_LISTING:
                try {
                    if (response != null && response instanceof String) {
                        final String symbolsResponse = (String) response;
                        // The server signals failure with the literal text "error", compared
                        // ignoring case and surrounding spaces.
                        if (!symbolsResponse.trim().equalsIgnoreCase("error")) {
                            Gson gson = new Gson();
                            CheckAlert alerts[] = gson.fromJson(symbolsResponse, CheckAlert[].class);
                            if(alerts!=null && alerts.length >0) {
                                // Old advice rows are cleared before inserting, so the table holds
                                // only the latest reply; only the first CheckAlert's item list is
                                // used.
                                TradeDatabaseHelper.getInstance(this).clearAdviceData();
                                List<AlertItem> arrListForStockAdvice = alerts[0].getB();
                                TradeDatabaseHelper.getInstance(this).insertStockAdviceDetails(arrListForStockAdvice);
                                if (arrListForStockAdvice.size()>0 && !arrListForStockAdvice.equals("")) {
                                    // The in-memory list is replaced only when the reply has
                                    // items, so an empty reply empties the table but keeps the
                                    // previous in-memory list.
                                    CheckAlertLocalDataStore.setAlertList(arrListForStockAdvice);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Logit.e("Home activity",e.getMessage(),e);
                }
                break;
        }
    }

    public void hitAlertsApi() {
        AppConnector ac = new AppConnector(getApplicationContext(), this);
        JSONObject json = new JSONObject();
        try {
            // The request identifies the user by the saved username sent as ccode, with ntypeId
            // fixed at "4".
            json.put("ccode",getSharedPreferences("vega_sharedPref", MODE_PRIVATE).getString("username",""));
            json.put("ntypeId", "4");
            // The reply is delivered later to returnResultStr with the ALERT_LISTING caller.
            ac.alertListing(json, ConnectionConstants.WEBSERVICE_CALLER.ALERT_LISTING);
        } catch (Exception e) {
           Logit.e("", "" + e);
        }
    }
}
