/*
 * A started background service that checks stored price alerts against live quotes and raises a
 * system notification when an alert's condition holds. onStartCommand asks the IQS connection for
 * a quote for each stored alert. SCRIP_DETAIL_PAGE replies reach onSuccessResponse, which hands
 * them to processwatchlist. That method compares every returned quote with every stored alert on
 * an AsyncTask worker thread. On a match it calls sendNotification and updates the alert's status
 * in TradeDatabaseHelper. sendNotification also sets a shared-preferences flag, bumps static
 * counters in UserConstants and calls every registered AppNotificationListener, so other screens
 * share this state.
 */
package com.obriria.tradejini.Services;

import IQS.ExchInfoModel;
import IQS.IQSResponseListener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.obriria.tradejini.Activities.AlertsActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.AlertNotification;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lanvizo.com.Constants.SocketConstants;

import org.ServiceCaller;

public class NotificationIntentService extends Service implements IQSResponseListener {
    /**
     * Reassigned from the database once per returned quote inside the background loop, so it is
     * written on the AsyncTask worker thread.
     */
    private List<AlertNotification> alertList;
    NotificationCompat.Builder builder;
    String notifiImge = null;
    /**
     * Seeded from DateUtils.getCurrentTime() cast to int. Being static and atomic, one sequence
     * serves every sendNotification call in the process.
     */
    private static final AtomicInteger NOTIFY_ID_SEQ = new AtomicInteger((int) DateUtils.getCurrentTime());


    @Override
    public void onCreate() {
        // Registers this service as the IQS client's response listener, so SCRIP_DETAIL_PAGE updates
        // arrive here for as long as it is registered.
        SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Notification","Service Started");
        // Each stored alert costs a database lookup of its ExchInfoModel by script code and
        // exchange, then one quote request. Replies come back later through onSuccessResponse, not
        // here, and every new start command sends the full set of requests again.
        for (AlertNotification alert : TradeDatabaseHelper.getInstance(this).getNotificationList())
            SocketConstants.connectIQS.requestScripRecord(TradeDatabaseHelper.getInstance(this).getExchModelByCodeExch(alert.getScriptCode(), alert.getExch()));
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again and re-sends the quote requests.
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service runs only while started.
        return null;
    }

    @Override
    public void onSuccessResponse(Object response, ServiceCaller caller) {
        // Only SCRIP_DETAIL_PAGE does any work. LOGIN_REQUEST and CONNECTION just log, and any
        // other caller is ignored.
        switch (caller) {
            case LOGIN_REQUEST:
                Log.e("BackGround", " LOGIN_REQUEST Success Response");
                break;

            case CONNECTION:
                Log.e("BackGround", " CONNECTION Success Response");
                break;

            case SCRIP_DETAIL_PAGE:
                Log.e("BackGround", " SCRIP_DETAIL Success Response");
                processwatchlist(response);
                break;

        }
    }

    @Override
    public void onErrorResponse(Object obj, ServiceCaller call) {

    }

    /**
     * Runs the matching in doInBackground so database reads and parsing stay off the main thread.
     * The response must be an ExchInfoModel[], or the cast below throws ClassCastException inside
     * the task.
     */
    public void processwatchlist(final Object exchModels) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                List<ExchInfoModel> arrExchTable = new ArrayList<ExchInfoModel>(Arrays.asList((ExchInfoModel[]) exchModels));
                if (!arrExchTable.isEmpty()) {
                    for (int xIndex2 = 0; xIndex2 < arrExchTable.size(); xIndex2++) {
                        // Reread for each quote and used to recompute REMAININGALERT as ALERTCOUNT
                        // minus the number of stored alerts. For example, an ALERTCOUNT of 10 with
                        // 3 stored alerts gives 7.
                        alertList = TradeDatabaseHelper.getInstance(NotificationIntentService.this).getNotificationList();
                        UserConstants.REMAININGALERT = UserConstants.ALERTCOUNT - alertList.size();
                        for (int i = 0; i < alertList.size(); i++) {
                            Log.e("In the Loop", "" + alertList.size());
                            AlertNotification price_alertNotification = alertList.get(i);
                            Log.e("alert",price_alertNotification. toString());
                            ExchInfoModel updatedScrip = arrExchTable.get(xIndex2);
                            Log.e("Scripcode",price_alertNotification.getScriptCode());
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // script code, which ends the whole background pass.
                            int scriptCode = Integer.parseInt(price_alertNotification.getScriptCode());
                            // An alert applies to a quote only when the numeric exchange code
                            // matches and the exchange name matches, ignoring case.
                            if (updatedScrip.getExchCode() == scriptCode && updatedScrip.getExch().equalsIgnoreCase(price_alertNotification.getExch())) {
                                Log.e("In the exch", "In the exch");
                                // A quote without a rate is skipped for every alert, since there
                                // is nothing to compare.
                                if (updatedScrip.getRate() != null) {
                                    Log.e("Updated",""+updatedScrip.getRate());
                                    Log.e("Old",price_alertNotification.getValue());
                                    String condition = price_alertNotification.getCondition();
                                    Log.e("Condition",condition);
                                    // The operator is enclosed in parentheses at the end of the condition text
                                    String con = condition.substring(condition.indexOf("(") + 1, condition.length() - 1);
                                    Log.e("Con",con);
                                    // Exactly one of the four operator checks can match. Any other
                                    // operator text produces no notification.
                                    if (con.equalsIgnoreCase(">")) {

                                        String alertvalue = "above";
                                        // The message is built before the comparison, so it is
                                        // built even when no alert fires. The time comes from the
                                        // quote's record time, formatted as HH:mm:ss.
                                        String notifyMessage = price_alertNotification.getScriptName() + " Price value " + alertvalue + " Rs. " + price_alertNotification.getValue() + " at " + DateUtils.convertSecondsToTime(updatedScrip.getRecTime(), "HH:mm:ss");
                                        // Double.compare(target, rate) is negative when the live
                                        // rate is higher. For example, a target of 100 and a rate
                                        // of 101.5 gives -1, so the "above" alert fires.
                                        int compareResult = Double.compare(Double.parseDouble(price_alertNotification.getValue()), updatedScrip.getRate());
                                        Log.e("i1",""+compareResult);
                                        if (compareResult < 0) {
                                            Log.e("Condition satisfied", "Condition satisfied");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", getResources().getString(R.string.app_name));
                                            bundle.putString("message", notifyMessage);
                                            sendNotification(bundle);
                                            // The alert's status is updated by its notification id
                                            // only after the notification has been posted.
                                            TradeDatabaseHelper.getInstance(NotificationIntentService.this).updatenotificationstatus(price_alertNotification.getNotification_Id());
                                        }
                                    }
                                    if (con.equalsIgnoreCase("<")) {

                                        String alertvalue = "below";
                                        String notifyMessage = price_alertNotification.getScriptName() + " Price value " + alertvalue + " Rs. " + price_alertNotification.getValue() + " at " + DateUtils.convertSecondsToTime(updatedScrip.getRecTime(), "HH:mm:ss");
                                        // A positive result means the rate is below the target.
                                        // For example, a target of 100 and a rate of 99 gives 1,
                                        // so the "below" alert fires.
                                        int compareResult = Double.compare(Double.parseDouble(price_alertNotification.getValue()), updatedScrip.getRate());
                                        Log.e("i2",""+compareResult);
                                        if (compareResult > 0) {
                                            Log.e("Condition satisfied", "Condition satisfied");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", getResources().getString(R.string.app_name));
                                            bundle.putString("message", notifyMessage);
                                            sendNotification(bundle);
                                            TradeDatabaseHelper.getInstance(NotificationIntentService.this).updatenotificationstatus(price_alertNotification.getNotification_Id());
                                        }    else {
                                            Log.e("i2","else");
                                        }
                                    }

                                    if (con.equalsIgnoreCase(">=")) {
                                        Log.e("Con",con+"in the condition");

                                        String alertvalue = "above or equal";
                                        String notifyMessage = price_alertNotification.getScriptName() + " Price value " + alertvalue + " Rs. " + price_alertNotification.getValue() + " at " + DateUtils.convertSecondsToTime(updatedScrip.getRecTime(), "HH:mm:ss");
                                        int compareResult = Double.compare(Double.parseDouble(price_alertNotification.getValue()), updatedScrip.getRate());
                                        Log.e("i3",""+compareResult);
                                        // Equality also fires here. A target of 100 and a rate of
                                        // exactly 100 gives 0, so the alert triggers.
                                        if (compareResult < 0 || compareResult==0) {
                                            Log.e("Condition satisfied", "Condition satisfied");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", getResources().getString(R.string.app_name));
                                            bundle.putString("message", notifyMessage);
                                            sendNotification(bundle);
                                            TradeDatabaseHelper.getInstance(NotificationIntentService.this).updatenotificationstatus(price_alertNotification.getNotification_Id());
                                        }
                                    }
                                    if (con.equalsIgnoreCase("<=")) {
                                        Log.e("Con",con+"in the condition");

                                        String alertvalue = "below or equal ";
                                        String notifyMessage = price_alertNotification.getScriptName() + " Price value " + alertvalue + " Rs. " + price_alertNotification.getValue() + " at " + DateUtils.convertSecondsToTime(updatedScrip.getRecTime(), "HH:mm:ss");
                                        int compareResult = Double.compare(Double.parseDouble(price_alertNotification.getValue()), updatedScrip.getRate());
                                        Log.e("i4",""+compareResult);
                                        // Fires when the rate is at or below the target, for
                                        // example a target of 100 with a rate of 100 or 98.
                                        if (compareResult > 0 || compareResult==0) {
                                            Log.e("Condition satisfied", "Condition satisfied");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", getResources().getString(R.string.app_name));
                                            bundle.putString("message", notifyMessage);
                                            sendNotification(bundle);
                                            TradeDatabaseHelper.getInstance(NotificationIntentService.this).updatenotificationstatus(price_alertNotification.getNotification_Id());
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
               // The task returns no result, and onPostExecute does nothing, so all effects happen
               // on the worker thread.
               return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }


        }.execute();
    }




    private void sendNotification(Bundle data) {
        // This value is both the notification id and the PendingIntent request code. Each call
        // takes the next value, so every notification gets its own id.
        int ALERT_NOTIFY_ID = NOTIFY_ID_SEQ.incrementAndGet();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NotificationReceived", "Notify");
        // commit writes synchronously, which is acceptable here because the caller runs on the
        // AsyncTask worker thread.
        editor.commit();

        // The counter increment and the listener callbacks below run on the calling thread, which
        // for processwatchlist is the background worker, not the main thread.
        UserConstants.notificationCount++;
        List<AppNotificationListener> arrListener = UserConstants.getArrListener();
        for (int i = 0; i < arrListener.size(); i++) {
            AppNotificationListener listener = arrListener.get(i);
            listener.onNotificationReceive();
        }

        Intent intent = new Intent(NotificationIntentService.this, AlertsActivity.class);
        // The extra holds the Bundle's toString text, not the Bundle itself.
        intent.putExtra("msg", data.toString());
        // Each PendingIntent gets a distinct request code, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier alert's PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(NotificationIntentService.this, ALERT_NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.kifs_logo_small);
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(NotificationIntentService.this)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("message"))
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.kifs_logo_small);
        NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle()
                .bigText(data.getString("message"));
        builder.setStyle(bigtext);
        builder.setContentIntent(contentIntent);
        // A custom sound is loaded from a raw resource through an android.resource URI. Defaults
        // below cover only lights and vibration, so the default sound does not replace it.
        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert));
        builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
        builder.setContentText(data.getString("message"));
        // Auto-cancel removes the notification once the user taps it to open AlertsActivity.
        builder.setAutoCancel(true);
        // Posting under a fresh id keeps earlier alert notifications visible instead of replacing
        // them.
        mNotificationManager.notify(ALERT_NOTIFY_ID, builder.build());

    }
}
