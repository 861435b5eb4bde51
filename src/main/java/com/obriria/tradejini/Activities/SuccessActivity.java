/*
 * Shows a localized success message, then after three seconds opens the dashboard with the
 * incoming extras plus the customer user id and closes itself. A Timer makes the switch, and
 * onDestroy cancels it.
 */
package com.obriria.tradejini.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

import java.util.Timer;
import java.util.TimerTask;

public class SuccessActivity extends CCActivity {

    private TextView lbl_success;

    private Timer timer;

    Bundle mBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        StatusBar();

        lbl_success = (TextView) findViewById(R.id.lbl_success);

        lbl_success.setText(getLanguageText(R.string.success));


        mBundle = getIntent().getExtras();


        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent dashboardPage = new Intent(getApplicationContext(), DashboardActivity.class);
                // The id comes from UserConstants.CUSTOMER_USER_ID, which the splash screen's
                // auto-login sets, and it replaces any USER_ID already in the extras.
                mBundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                dashboardPage.putExtras(mBundle);
                startActivity(dashboardPage);
                finish();
            }
        };

        // The task runs on the Timer's own thread 3000 ms after scheduling, not on the UI thread.
        timer.schedule(timerTask, 3000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending task if the activity is destroyed within the three seconds,
        // so the dashboard is not opened afterwards.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


}
