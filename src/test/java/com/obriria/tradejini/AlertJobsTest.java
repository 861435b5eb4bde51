/*
 * Drives the alert features end to end through AppHost, starting each test from a saved login, and
 * checks what the screens show and what the app posts. The first test delivers a push message as
 * an ordered broadcast, then opens the alerts screen from the dashboard icon and checks the advice
 * rows, including how a reused row is rebound. The second reaches the scrip screen through the
 * first holding row's sell button and its confirm dialog. It then sets two price alerts through
 * the alert dialog and checks that only the one the current rate meets becomes a notification. The
 * counts, texts and prices asserted come from the replacement servers' stub data.
 */
package com.obriria.tradejini;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.AlertsActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alerts: the advice list an alert message brings, and price alerts set on the scrip screen. */
@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {

    /**
     * Three rows are expected: two calls and, at position 2, a status update about one of them.
     */
    @Test
    public void anAlertMessageBringsTheUsersAdviceToTheAlertsScreen() throws Exception {
        // try-with-resources makes close stop the servers even when an assertion fails.
        try (AppHost host = new AppHost()) {
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            // The package-name category directs the broadcast to the app's own receiver, and null
            // means no result receiver is collected.
            host.app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(host.app.getPackageName())
                    .putExtra("message", "New research calls").putExtra("msgtype", "4"), null);
            // Lets the receiver and whatever it starts finish before the alert icon is clicked.
            host.runUntilSettled(20000);
            dash.findViewById(R.id.iv_alert).performClick();
            RecyclerView rows = host.runUntil(AlertsActivity.class, 20000).findViewById(R.id.rv_alerts);
            assertEquals(3, rows.getAdapter().getItemCount());
            assertEquals("Buy RELIANCE @1262", text(rows.getChildAt(0), R.id.tvNotificationRow2));
            assertEquals("Target 1320", text(rows.getChildAt(0), R.id.tvNotificationRow3));
            // Scrolling alone does not lay out the list, so the looper is idled to bind position
            // 2; without it findViewHolderForAdapterPosition can return null.
            rows.scrollToPosition(2);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder status = rows.findViewHolderForAdapterPosition(2); // a status update shows its call under its header
            assertEquals("Target Hit", text(status.itemView, R.id.tvNotificationRow1));
            assertEquals("Buy RELIANCE @1262", text(status.itemView, R.id.tvNotificationRow2));
            // The time is shown in 12-hour form with seconds and an AM/PM marker.
            assertEquals("02:40:00 PM", text(status.itemView, R.id.tvNotificationTime));
            rows.getAdapter().onBindViewHolder(status, 0); // reused for an entry call, the row drops the header
            // After rebinding to the entry call at position 0, the header text is empty rather
            // than still "Target Hit".
            assertEquals("", text(status.itemView, R.id.tvNotificationRow1));
        }
    }

    /**
     * Both alerts use 1250 with opposite conditions, so one fires and one stays. With a limit of
     * 15, the one alert still set leaves 15 - 1 = 14.
     */
    @Test
    public void aPriceAlertTheRateReachesIsNotifiedAndAnUnreachedOneStaysSet() throws Exception {
        try (AppHost host = new AppHost()) {
            // The holdings card opens a list whose first row's sell button shows a confirm dialog,
            // and its OK leads to StockDetailsActivity.
            host.launchLoggedIn("DEMO1", "TRADE123", "1985").findViewById(R.id.holding_card).performClick();
            host.runUntilSettled(20000);
            ((RecyclerView) host.current.findViewById(R.id.most_active_recyclerview)).getChildAt(0).findViewById(R.id.tv_SellOffBtn).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            Activity detail = host.runUntil(StockDetailsActivity.class, 20000);
            // A second settle lets the detail screen finish its start-up work before the alert
            // dialog is used.
            host.runUntilSettled(20000);
            setAlert(detail, 4, "1250"); // at or above; RELIANCE trades at 1274.95
            setAlert(detail, 3, "1250"); // at or below
            host.runUntilSettled(20000);
            // Robolectric's shadow notification manager keeps every notification posted, so the
            // size counts all of them.
            List<Notification> posted = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            assertEquals(1, posted.size());
            String says = posted.get(0).extras.getString(Notification.EXTRA_TEXT);
            // Only the prefix is compared because the text ends with a time, and the text is the
            // failure message so a mismatch shows it.
            assertTrue(says, says.startsWith("RELIANCE Price value above or equal Rs. 1250 at "));
            detail.findViewById(R.id.iv_alert).performClick();
            assertEquals("You can set 15 alerts only.Remaining :14", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_remaining));
        }
    }

    /** Sets an alert from the scrip screen: the condition at that place in the list, and the price. */
    private static void setAlert(Activity detail, int condition, String price) {
        // Each call opens a fresh dialog, and getLatestDialog returns the one just shown.
        detail.findViewById(R.id.iv_alert).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        ((Spinner) alert.findViewById(R.id.sp_condition)).setSelection(condition);
        // Idling runs the posted selection callback so the chosen condition is in effect before
        // the price is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) alert.findViewById(R.id.tv_price)).setText(price);
        // tv_alert submits the alert with the selected condition and price.
        alert.findViewById(R.id.tv_alert).performClick();
    }

    /**
     * Casts to TextView, so the id must name a TextView under the given view; a missing id gives a
     * NullPointerException.
     */
    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
