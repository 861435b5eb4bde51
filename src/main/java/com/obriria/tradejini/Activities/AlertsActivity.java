/*
 * Two lists are filled in onCreate: alerts come from the in-memory alert list when one exists,
 * else from stored advice. Notifications are read from the database for the user name saved in
 * preferences. The receiver is registered in onResume and removed in onPause, so refreshes happen
 * only while the screen is in front.
 */
package com.obriria.tradejini.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obriria.tradejini.Adapters.AlertsAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Models.AlertItem;
import com.obriria.tradejini.Models.CheckAlertLocalDataStore;
import com.obriria.tradejini.Notification.NotificationAdapter;
import com.obriria.tradejini.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the alerts (the last alert listing, else the stored advice) and the user's received
 * notifications. The notifications reload on each SEND_NOTIFICATION broadcast while the screen is
 * shown.
 */
public class AlertsActivity extends CCActivity {

    private NotificationAdapter notificationAdapter;
    private String username;

    /**
     * Each broadcast reloads the whole notification list for the current user and swaps it into
     * the existing adapter. The adapter and user name are set in onCreate, before onResume
     * registers this receiver.
     */
    private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notificationAdapter.swap(TradeDatabaseHelper.getInstance(AlertsActivity.this).getNotification(username, 0));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A missing user name reads as an empty string, and that empty name is what the
        // notification lookups then use.
        username = getSharedPreferences("vega_sharedPref", MODE_PRIVATE).getString("username", "");
        TradeDatabaseHelper db = TradeDatabaseHelper.getInstance(this);
        // Type "4" alerts look up their analyst in this list, which nothing has loaded yet.
        if (CheckAlertLocalDataStore.getAnalystList() == null) {
            CheckAlertLocalDataStore.setAnalystList(new ArrayList<AlertItem>());
        }
        // The in-memory list is preferred. The database fallback is read only when that list is
        // null, not when it is empty.
        List<AlertItem> alerts = CheckAlertLocalDataStore.getAlertList() != null
                ? CheckAlertLocalDataStore.getAlertList() : db.getStockAdviceData(null, 0);

        RecyclerView rvAlerts = (RecyclerView) findViewById(R.id.rv_alerts);
        rvAlerts.setLayoutManager(new LinearLayoutManager(this));
        rvAlerts.setAdapter(new AlertsAdapter(alerts, this));

        // The same user name is passed to the adapter and to the lookup, so both work on one
        // user's notifications.
        notificationAdapter = new NotificationAdapter(db.getNotification(username, 0), this, username);
        RecyclerView rvNotifications = (RecyclerView) findViewById(R.id.rv_notifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        rvNotifications.setAdapter(notificationAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("SEND_NOTIFICATION");
        // From API 33 a receiver registered at runtime for a non-system action must state whether
        // it is exported. Not exported limits it to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notificationReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        // This must pair with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(notificationReceiver);
        super.onPause();
    }
}
