/*
 * Robolectric end-to-end tests drive the app from a logged-in dashboard through AppHost. AppHost
 * supplies launchLoggedIn, runUntil for an activity class, runUntilSettled, the current activity,
 * the app context, and the web and its servers. Each test opens one account job and checks the
 * resulting views, dialogs, toasts or shared preferences. The jobs are holdings, margin, messages,
 * changing the password, first login, themes and fonts, the menu's failing requests, logout and a
 * duplicate login. The helpers menu, sellOff, attr and text cover the repeated steps of opening a
 * drawer row, starting a sell-off order, reading a theme attribute and reading a TextView's text.
 */
package com.obriria.tradejini;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.AllMsgActivity;
import com.obriria.tradejini.Activities.ChangePasswordActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.DrawerActivity;
import com.obriria.tradejini.Activities.Loginnew;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Models.SegmentsModel;

import ITS.ITSClient;
import ITS.LoginModel;

import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: holdings, margin, messages, password, settings and log-out, from the dashboard on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Three holdings are expected. The first row is RELIANCE at 1274.95, the top layout shows the
     * total P&L, and selling it off prefills the order with the held 40 and a Sell button.
     */
    @Test
    public void holdingsShowLiveValuesAndSellOffPrefillsTheOrder() throws Exception {
        // try-with-resources closes the host even when an assertion fails, so one test's host
        // cannot leak into the next.
        try (AppHost host = new AppHost()) {
            // DEMO1 / TRADE123 with DOB text 1985 is the login used by every test except the
            // first-login one.
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            dash.findViewById(R.id.holding_card).performClick();
            // Waits for the holdings request to complete, with a limit of 20000, before the list
            // is read.
            host.runUntilSettled(20000);
            RecyclerView list = (RecyclerView) dash.findViewById(R.id.most_active_recyclerview);
            assertEquals(3, list.getAdapter().getItemCount());
            View row = list.getChildAt(0);
            assertEquals("RELIANCE", text(row.findViewById(R.id.tv_stockName)));
            assertEquals("1274.95", text(row.findViewById(R.id.tv_holdingPrice)));
            assertEquals("PNL : 28795.50", text(dash.findViewById(R.id.toplayout)));
            Activity order = sellOff(host, row);
            assertEquals("40", text(order.findViewById(R.id.et_qty)));
            assertEquals("Sell", text(order.findViewById(R.id.tv_placeOrderBtn)));
        }
    }

    @Test
    public void marginShowsEachAllowedSegment() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            dash.findViewById(R.id.margin_card).performClick();
            host.runUntilSettled(20000);
            Spinner segments = (Spinner) dash.findViewById(R.id.margin_status_spinner);
            String names = "";
            // Joins the segment names with ';' so that both their order and their count are
            // checked in one assert.
            for (int i = 0; i < segments.getCount(); i++) names += ((SegmentsModel) segments.getItemAtPosition(i)).getSegment_name() + ";";
            assertEquals("NSE Equity;NSE Deriv;MCX;BSE Equity;", names);
            assertEquals("125,000", text(dash.findViewById(R.id.tv_openingmargin)));
            // Picks the third segment. The test then expects its margin report to be attached to
            // the model and the available margin to show 125,000.
            segments.setSelection(2);
            host.runUntilSettled(20000);
            assertNotNull(((SegmentsModel) segments.getSelectedItem()).getSegmentMarginReport());
            assertEquals("125,000", text(dash.findViewById(R.id.tv_aval_margin)));
        }
    }

    @Test
    public void tradeMessagesAreListedUnderAllMessages() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            dash.findViewById(R.id.holding_card).performClick();
            host.runUntilSettled(20000);
            RecyclerView list = (RecyclerView) dash.findViewById(R.id.most_active_recyclerview);
            Activity order = sellOff(host, list.getChildAt(0));
            // Placing the order first asks for the trading password in a dialog. Once verified, a
            // second dialog confirms the order with btn_yes.
            order.findViewById(R.id.tv_placeOrderBtn).performClick();
            Dialog verify = ShadowDialog.getLatestDialog();
            ((TextView) verify.findViewById(R.id.et_newPassword)).setText("TRADE123");
            verify.findViewById(R.id.verify_button).performClick();
            // Idles the main looper for one second so that the confirm dialog exists before
            // getLatestDialog reads it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            host.runUntilSettled(20000);
            // Closing the order screen returns to the dashboard, whose menu then opens the message
            // list.
            order.finish();
            Activity msgs = menu(host, dash, R.id.ll_allmsg);
            assertTrue(msgs instanceof AllMsgActivity);
            RecyclerView rows = (RecyclerView) msgs.findViewById(R.id.rv_all_msg);
            // The newest message is expected in the list's last row. contains allows any text
            // around the confirmation.
            String last = text(rows.getChildAt(rows.getAdapter().getItemCount() - 1).findViewById(R.id.tv_notificationmsg));
            assertTrue(last, last.contains("Trade Confirmation  for Sell RELIANCE 40 @ Rs.1274.95"));
        }
    }

    @Test
    public void changedPasswordLogsInWithItsReversedPin() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity change = menu(host, host.launchLoggedIn("DEMO1", "TRADE123", "1985"), R.id.ll_changePassword);
            ((TextView) change.findViewById(R.id.et_oldPassword)).setText("TRADE123");
            ((TextView) change.findViewById(R.id.et_newPassword)).setText("Next@2027");
            change.findViewById(R.id.tv_changePassword).performClick();
            host.runUntilSettled(20000);
            AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Password changed", text(done.findViewById(android.R.id.message)));
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming the success dialog leads back to the login screen, where the new password
            // must work. The name is typed in lower case there.
            Activity login = host.runUntil(Loginnew.class, 30000);
            host.runUntilSettled(20000);
            ((TextView) login.findViewById(R.id.etName)).setText("demo1");
            ((TextView) login.findViewById(R.id.etDob)).setText("1985");
            ((TextView) login.findViewById(R.id.etPassword)).setText("Next@2027");
            login.findViewById(R.id.tvSignIn).performClick();
            assertTrue(host.runUntil(DashboardActivity.class, 60000) instanceof DashboardActivity);
            // The saved pincode is the new password reversed: Next@2027 becomes 7202@txeN.
            assertEquals("7202@txeN", host.app.getSharedPreferences("vega_sharedPref", 0).getString("pincode", ""));
        }
    }

    @Test
    public void firstLoginLeadsToChangePasswordWhereTheServersRefusalShows() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("NEWUSER", "First@123", "1995");
            // For NEWUSER the app shows an OK alert, and that alert leads to the change-password
            // screen.
            Button ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("OK", ok.getText().toString());
            ok.performClick();
            Activity change = host.runUntil(ChangePasswordActivity.class, 20000);
            assertEquals("Old password", ((TextView) change.findViewById(R.id.et_oldPassword)).getHint().toString());
            // With the old password left empty, a dialog asks for it.
            change.findViewById(R.id.tv_changePassword).performClick();
            assertEquals("Please enter your old password.", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
            ((TextView) change.findViewById(R.id.et_oldPassword)).setText("First@123");
            ((TextView) change.findViewById(R.id.et_newPassword)).setText("FIRST@123");
            change.findViewById(R.id.tv_changePassword).performClick();
            host.runUntilSettled(20000);
            assertEquals("New Password must differ from the old one", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
            assertEquals("New Password must differ from the old one", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void menuSetsThemeAndFontSize() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            menu(host, dash, R.id.ll_themes);
            // Picks the second theme. The test waits for a DashboardActivity again and then reads
            // its colorPrimary.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
            dash = host.runUntil(DashboardActivity.class, 30000);
            assertEquals(0xFF263238, attr(dash, R.attr.colorPrimary));
            menu(host, dash, R.id.ll_font);
            // The third font entry is expected to give a 16sp text size.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
            dash = host.runUntil(DashboardActivity.class, 30000);
            TypedValue size = new TypedValue();
            dash.getTheme().resolveAttribute(android.R.attr.textSize, size, true);
            assertEquals("16.0sp", TypedValue.coerceToString(size.type, size.data));
        }
    }

    @Test
    public void menuProgressEndsWhenTheMasterUpdateOrBackOfficeCannotBeReached() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985").findViewById(R.id.rl_menu).performClick();
            Activity drawer = host.runUntil(DrawerActivity.class, 20000);
            // Stopping the web server makes the master update fail; the test checks only that its
            // progress dialog gets dismissed.
            host.web.stop();
            drawer.findViewById(R.id.ll_update_master).performClick();
            Dialog updating = ShadowDialog.getLatestDialog();
            host.runUntilSettled(20000);
            assertFalse(updating.isShowing());
            // Removing the active network makes the back-office request fail too, and its loading
            // dialog must also close.
            shadowOf((ConnectivityManager) drawer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            drawer.findViewById(R.id.ll_backoffice).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            host.runUntilSettled(20000);
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void logoutLeavesToTheLoginScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            menu(host, host.launchLoggedIn("DEMO1", "TRADE123", "1985"), R.id.ll_logout);
            assertEquals("OK", text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok)));
            ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
            assertTrue(host.runUntil(Loginnew.class, 30000) instanceof Loginnew);
            // Logout must clear the saved password, which then reads back as the empty default.
            assertEquals("", host.app.getSharedPreferences("vega_sharedPref", 0).getString("password", ""));
        }
    }

    @Test
    public void aSecondLoginElsewhereForcesLogout() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            LoginModel elsewhere = new LoginModel();
            // A second client logs in as the same user straight to the ITS port. Its pin is the
            // password reversed, as the app stores it.
            elsewhere.username = "DEMO1"; elsewhere.password = "TRADE123"; elsewhere.pin = "321EDART";
            elsewhere.dob = "01/01/1985"; elsewhere.IP = "127.0.0.1"; elsewhere.version = "1";
            try (Socket other = new Socket("127.0.0.1", host.its.getPort())) {
                other.getOutputStream().write(new ITSClient().createLoginRequest(elsewhere, "elsewhere"));
                host.runUntilSettled(20000);
                Dialog gone = ShadowDialog.getLatestDialog();
                // The running app must show the disconnect dialog, and its OK button leads back to
                // the login screen.
                assertEquals("You have been disconnected as another user with same id has logged in.", text(gone.findViewById(R.id.txt_msg)));
                assertEquals("OK", text(gone.findViewById(R.id.txt_ok)));
                gone.findViewById(R.id.txt_ok).performClick();
                assertTrue(host.runUntil(Loginnew.class, 30000) instanceof Loginnew);
            }
        }
    }

    /**
     * Opens the drawer from the dashboard, taps the given row and waits for work to settle. It
     * returns whatever activity is current, which may be a new screen or the drawer with a dialog
     * over it.
     */
    private static Activity menu(AppHost host, Activity dash, int row) throws Exception {
        dash.findViewById(R.id.rl_menu).performClick();
        host.runUntil(DrawerActivity.class, 20000).findViewById(row).performClick();
        host.runUntilSettled(20000);
        return host.current;
    }

    /**
     * Resolves the attribute through references and returns the raw data, which is a color int for
     * colorPrimary.
     */
    private static int attr(Activity a, int attr) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(attr, v, true);
        return v.data;
    }

    /**
     * Taps the row's sell-off button and confirms its dialog with tv_ok. It then waits for the
     * order screen to open and for its loading to settle.
     */
    private static Activity sellOff(AppHost host, View holding) throws Exception {
        holding.findViewById(R.id.tv_SellOffBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Activity order = host.runUntil(StockDetailsActivity.class, 20000);
        host.runUntilSettled(20000);
        return order;
    }

    /**
     * Casts the view, so it must be a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
