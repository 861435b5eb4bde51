package com.obriria.tradejini.Receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.obriria.tradejini.Services.AlertIntentService;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock for your app while it performs work
 * in {@link AlertIntentService}.</p>
 *
 * </p>The {@link AlertIntentService} does the actual work and then calls {@code completeWakefulIntent()} to release its lock.</p>
 */
public class AlertBroadCastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Explicitly specify that AlertIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), AlertIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
    }
}
