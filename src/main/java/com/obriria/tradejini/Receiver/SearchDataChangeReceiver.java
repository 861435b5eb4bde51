/*
 * On any broadcast it receives, logs the event and starts the search dialog activity, named by
 * explicit package and class, in a new task.
 */
package com.obriria.tradejini.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.Logit;

public class SearchDataChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Logit.e("Alert", "search data updated");
        Intent in = new Intent();
        in.setClassName("com.intmilliv1.KIFS","com.intmilliv1.KIFS.Activities.SearchDialogActivity");
        // The Context given to a receiver is not an Activity, so starting an activity from it
        // requires FLAG_ACTIVITY_NEW_TASK.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);

    }
}
