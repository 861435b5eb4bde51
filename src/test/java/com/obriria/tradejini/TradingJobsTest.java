/*
 * Robolectric tests that place, modify, cancel, convert and square off RELIANCE orders through the
 * app's own screens, then read the reports pages. buySell reaches the order screen from the NSE
 * watchlist, order fills it in and walks the confirmation dialogs, report opens a reports page and
 * returns its list, and refresh pulls that list to reload it. Each test builds its own AppHost and
 * logs in the same demo user. In these tests a market buy fills at 1274.95, and limit orders at
 * 1200 or 1210 stay pending.
 */
package com.obriria.tradejini;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.DrawerActivity;
import com.obriria.tradejini.Adapter.GuiMyWatchlistFragmentAdapter;
import com.obriria.tradejini.Adapter.HoldingWatchlistAdapter;
import com.obriria.tradejini.Views.TabAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place orders, order book modify/cancel, trade book and position conversion, open positions. */
@RunWith(RobolectricTestRunner.class)
public class TradingJobsTest {

    @Test
    public void marketOrderTradesAndALimitOrderAwayFromThePriceStaysPending() throws Exception {
        try (AppHost host = new AppHost()) {
            // Before any order, the drawer's trade setting switch is flipped once and the drawer
            // is left with Back.
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            dash.findViewById(R.id.rl_menu).performClick();
            host.runUntil(DrawerActivity.class, 20000).findViewById(R.id.trade_setting_switch).performClick();
            host.current.onBackPressed();
            host.runUntilSettled(20000);
            order(host, buySell(host, dash), "5", null);
            int placed = 0;
            // Counts the shown toasts whose custom text view carries the placement message, double
            // spaces included, so both a repeated and a missing confirmation fail.
            for (Toast t : shadowOf(host.app).getShownToasts()) if (text(t.getView(), R.id.toast_text).contains("Your Place Order  for Buy  RELIANCE 5 ")) placed++;
            assertEquals(1, placed);
            Activity sd = buySell(host, dash);
            ((TextView) sd.findViewById(R.id.et_pricevalue)).setText("1200.03");
            // 1200.03 is not a multiple of the 0.05 tick, so pressing place only raises the toast;
            // the same screen is then reused for the valid order.
            sd.findViewById(R.id.tv_placeOrderBtn).performClick();
            assertEquals("Price must be a multiple of the tick size 0.05 .", ShadowToast.getTextOfLatestToast());
            // 1200 passes the tick check (24000 ticks of 0.05) and is below the 1274.95 fill
            // price, so the order stays pending.
            order(host, sd, "2", "1200");
            RecyclerView rows = report(host, dash, 0);
            refresh(host, rows);
            // The newest order comes first: the pending limit order in row 0, the filled market
            // order in row 1.
            assertEquals(2, rows.getAdapter().getItemCount());
            assertEquals("Pending Qty : 0/2 1200.00", row(rows, 0));
            // Only the first 19 characters, "Completed Qty : 5/5", are compared, which leaves out
            // the fill price.
            assertEquals("Completed Qty : 5/5", row(rows, 1).substring(0, 19));
            View filled = rows.getChildAt(1);
            // The row is tapped before its time is read; the text must be dd/MM/yyyy followed by a
            // 12-hour time with AM or PM, and the assertion message shows the actual text on
            // failure.
            filled.findViewById(R.id.script_short_detail).performClick();
            host.runUntilSettled(20000);
            assertTrue(text(filled, R.id.tv_dateTime), text(filled, R.id.tv_dateTime).matches("\\d\\d/\\d\\d/\\d{4} (0[1-9]|1[0-2]):\\d\\d:\\d\\d [AP]M"));
            // The host's web log must record a Place Order request.
            assertTrue(host.web.logs.toString().contains("Place Order"));
        }
    }

    @Test
    public void pendingOrderIsModifiedAndThenCancelledFromTheOrderBook() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            order(host, buySell(host, dash), "2", "1200");
            RecyclerView rows = report(host, dash, 0);
            refresh(host, rows);
            // One tap on the summary shows the row's button bar, which is checked before Modify is
            // pressed.
            rows.getChildAt(0).findViewById(R.id.script_short_detail).performClick();
            assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.ll_buttons).getVisibility());
            rows.getChildAt(0).findViewById(R.id.tv_modifyButton).performClick();
            // Modify opens an order screen, returned by runUntilSettled, and the same order helper
            // enters quantity 3 and price 1210.
            order(host, host.runUntilSettled(20000), "3", "1210");
            refresh(host, rows);
            assertEquals("Pending Qty : 0/3 1210.00", row(rows, 0));
            // After the refresh the row is tapped again to show its buttons before Cancel is
            // pressed.
            rows.getChildAt(0).findViewById(R.id.script_short_detail).performClick();
            rows.getChildAt(0).findViewById(R.id.tv_cancelButton).performClick();
            // The cancel prompt is a support library AlertDialog, unlike the platform AlertDialog
            // used for conversion below, so the cast must match the class.
            host.runUntilSettled(20000);
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.runUntilSettled(20000);
            // The row is read without another pull, so the list must update by itself after the
            // cancel.
            assertEquals("Cancelled Qty : 0/3 1210.00", row(rows, 0));
        }
    }

    @Test
    public void tradeBookShowsTheFillAndConvertsItsPositionToIntraday() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            order(host, buySell(host, dash), "5", null);
            RecyclerView rows = report(host, dash, 1);
            // Page 1 lists trades; the market order appears with the Delivery product.
            assertEquals("Delivery", text(rows.getChildAt(0), R.id.tv_stockProductType));
            assertEquals(": 5 @ 1274.95", text(rows.getChildAt(0), R.id.tv_buy));
            rows.getChildAt(0).findViewById(R.id.script_short_detail).performClick();
            host.runUntilSettled(20000);
            // Tapping the trade opens a dialog listing its fills.
            RecyclerView trades = ShadowDialog.getLatestDialog().findViewById(R.id.mytrade_recyclerview);
            assertEquals("5 @ 1274.95", text(trades.getChildAt(0), R.id.tv_rate));
            assertTrue(text(trades.getChildAt(0), R.id.tv_dateTime).matches("\\d\\d/\\d\\d/\\d{4} (0[1-9]|1[0-2]):\\d\\d:\\d\\d [AP]M"));
            trades.getChildAt(0).findViewById(R.id.tv_pos_con).performClick();
            AlertDialog convert = (AlertDialog) ShadowDialog.getLatestDialog();
            // The platform AlertDialog's message is read through its decor view by
            // android.R.id.message.
            assertTrue(text(convert.getWindow().getDecorView(), android.R.id.message).contains("Delivery Order to Intraday"));
            convert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.runUntilSettled(20000);
            // The same trade row then shows Intraday, without a refresh.
            assertEquals("Intraday", text(rows.getChildAt(0), R.id.tv_stockProductType));
        }
    }

    @Test
    public void openPositionShowsItsMtmAtTheLivePriceAndSquareOffSellsItAll() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity dash = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            order(host, buySell(host, dash), "5", null);
            // Page 3 is positions; report goes into its inner pager's first page.
            RecyclerView rows = report(host, dash, 3);
            View position = rows.getChildAt(0);
            assertEquals("Qty : 5", text(position, R.id.tv_netqty));
            position.findViewById(R.id.script_short_detail).performClick();
            position.findViewById(R.id.tv_detailButton).performClick();
            // The detail button shows the live price, which equals the 1274.95 fill.
            assertEquals("1274.95", text(position, R.id.tv_currentRate));
            ViewPager expiryDaily = dash.findViewById(R.id.viewpager);
            // MTM is (1274.95 - 1274.95) * 5 = 0.00, read from item 1 of the pager found by
            // R.id.viewpager.
            assertEquals("MTM : 0.00", text(((TabAdapter) expiryDaily.getAdapter()).getItem(1).getView(), R.id.tv_mtm));
            // The summary is tapped twice more before Square Off, which opens an order screen set
            // up to sell the whole 5.
            position.findViewById(R.id.script_short_detail).performClick();
            position.findViewById(R.id.script_short_detail).performClick();
            position.findViewById(R.id.tv_SquareOffBtn).performClick();
            Activity sd = host.runUntilSettled(20000);
            assertEquals("5", text(sd.getWindow().getDecorView(), R.id.et_qty));
            assertEquals("Sell", text(sd.getWindow().getDecorView(), R.id.tv_placeOrderBtn));
            order(host, sd, "5", null);
            refresh(host, rows);
            // Selling the full 5 leaves the row in the list with net quantity 0.
            assertEquals("Qty : 0", text(rows.getChildAt(0), R.id.tv_netqty));

            // the home dashboard's list: Positions, then Holdings pulled to refresh stays Holdings
            dash.findViewById(R.id.rl_market).performClick();
            host.runUntilSettled(20000);
            // Back on the market tab, the home page is child 0 of the commodity_fragment fragment.
            View home = ((Fragment) ((FragmentActivity) dash).getSupportFragmentManager().findFragmentByTag("commodity_fragment"))
                    .getChildFragmentManager().getFragments().get(0).getView();
            Spinner list = home.findViewById(R.id.spinner_watchlist_grp);
            // Group spinner position 2 shows positions through GuiMyWatchlistFragmentAdapter, and
            // position 0 shows holdings.
            list.setSelection(2);
            host.runUntilSettled(20000);
            assertTrue(((RecyclerView) home.findViewById(R.id.watchlist_scripts)).getAdapter() instanceof GuiMyWatchlistFragmentAdapter);
            list.setSelection(0);
            host.runUntilSettled(20000);
            AppHost.pullToRefresh(home.findViewById(R.id.swiperefresh));
            host.runUntilSettled(20000);
            // After the pull the adapter is still the holdings one, so a refresh keeps the chosen
            // list.
            assertTrue(((RecyclerView) home.findViewById(R.id.watchlist_scripts)).getAdapter() instanceof HoldingWatchlistAdapter);
        }
    }

    /** Watchlist tab, NSE predefined list, long-press the first row (RELIANCE), Buy / Sell: the scrip's Buy/Sell page. */
    private static Activity buySell(AppHost host, Activity dash) throws Exception {
        // The watchlist tab is opened first, then page 1 of its pager, the NSE predefined list.
        dash.findViewById(R.id.rl_watchlist).performClick();
        host.runUntilSettled(20000);
        ((ViewPager) dash.findViewById(R.id.viewpager_corresponds_sliding_tabs)).setCurrentItem(1);
        host.runUntilSettled(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a frame passes: the list lays out its rows
        ((RecyclerView) dash.findViewById(R.id.nsebse_list)).getChildAt(0).findViewById(R.id.row_1).performLongClick();
        // The long press on row 0 (RELIANCE) opens a popup window, whose Buysell item opens the
        // order screen.
        shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.Buysell).performClick();
        return host.runUntilSettled(20000);
    }

    /** Types the quantity and a limit price (market when null), places the order, verifies the password once and confirms. */
    private static void order(AppHost host, Activity sd, String qty, String price) throws Exception {
        ((TextView) sd.findViewById(R.id.et_qty)).setText(qty);
        // Market is tapped instead of typing a price, so the price field keeps whatever the screen
        // put there.
        if (price == null) sd.findViewById(R.id.tv_market).performClick();
        else ((TextView) sd.findViewById(R.id.et_pricevalue)).setText(price);
        sd.findViewById(R.id.tv_placeOrderBtn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The password check runs only when the latest dialog has a verify button; after
        // verifying, a second of looper time lets the confirmation dialog appear and become the
        // latest.
        if (d.findViewById(R.id.verify_button) != null) {
            ((TextView) d.findViewById(R.id.et_newPassword)).setText("TRADE123");
            d.findViewById(R.id.verify_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            d = ShadowDialog.getLatestDialog();
        }
        // btn_yes confirms the order, and the wait lets the resulting work finish before the
        // caller reads anything.
        d.findViewById(R.id.btn_yes).performClick();
        host.runUntilSettled(20000);
    }

    /** Reports tab, then the given page (0 orders, 1 trades, 3 positions: its EXPIRY page): its list. */
    private static RecyclerView report(AppHost host, Activity dash, int page) throws Exception {
        dash.findViewById(R.id.rl_report).performClick();
        host.runUntilSettled(20000);
        ViewPager pages = dash.findViewById(R.id.viewpager_corresponds_sliding_tabs);
        pages.setCurrentItem(page);
        host.runUntilSettled(20000);
        View shown = ((TabAdapter) pages.getAdapter()).getItem(page).getView();
        // Page 3 holds its own pager, and the list is taken from item 0 of it.
        if (page == 3) shown = ((TabAdapter) ((ViewPager) shown.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        // The pages used here all give their list the most_active_recyclerview id.
        return shown.findViewById(R.id.most_active_recyclerview);
    }

    /** Pulls the list down, as the user does to reload it. */
    private static void refresh(AppHost host, RecyclerView list) throws Exception {
        // The list's parent is passed as the pull-to-refresh view.
        AppHost.pullToRefresh((View) list.getParent());
        host.runUntilSettled(20000);
    }

    private static String row(RecyclerView rows, int i) {
        View r = rows.getChildAt(i);
        // Category, quantity and rate joined by single spaces, for example "Pending Qty : 0/2
        // 1200.00".
        return text(r, R.id.ordercat) + " " + text(r, R.id.tv_qty) + " " + text(r, R.id.tv_stockRate);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
