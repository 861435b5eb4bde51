package com.obriria.tradejini.Services;

import android.app.IntentService;
import android.content.Intent;

import com.obriria.tradejini.Activities.AlertsActivity;
import com.obriria.tradejini.Activities.Loginnew;
import com.obriria.tradejini.KIFSConstants.UserConstants;

/**
 * Runs on a tap on an alert notification. With the app in the background the login screen opens;
 * with it in front and a user logged in, the alerts screen opens unless it is already shown.
 */
public class CheckAppStatusService extends IntentService {

    public CheckAppStatusService() {
        super("CheckAppStatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent screen = null;
        if (!UserConstants.IS_APP_IN_FOREGROUND) {
            screen = new Intent(this, Loginnew.class);
        } else if (UserConstants.CUSTOMER_USER_ID != null && !UserConstants.CUSTOMER_USER_ID.isEmpty()
                && !(UserConstants.CURRENT_ACTIVITY instanceof AlertsActivity)) {
            screen = new Intent(this, AlertsActivity.class);
        }
        if (screen != null) {
            startActivity(screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
