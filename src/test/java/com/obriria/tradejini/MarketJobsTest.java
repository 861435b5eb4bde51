/*
 * Robolectric tests that log a demo user into the app, walk the market screens by clicks, swipes
 * and spinner choices, and compare on-screen text with fixed strings from the quotes the host
 * serves. Each test opens its own AppHost in try-with-resources, so no host carries over between
 * tests. UI actions go through select, page or settle, which advance the main looper's clock and
 * wait for the host to settle, so the asserts read views after the resulting work has run. The
 * private helpers find pages by position and views by id, read text back, and turn adapter rows
 * into name lists for one-line comparisons.
 */
package com.obriria.tradejini;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.obriria.tradejini.Activities.ChartActivity;
import com.obriria.tradejini.Activities.SearchActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapter.HoldingWatchlistAdapter;
import com.obriria.tradejini.Adapters.MarketSummaryAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Fragments.Gui_MarketTabFragment;
import com.obriria.tradejini.Fragments.Gui_RepotsFragment;
import com.obriria.tradejini.KIFSConstants.UserConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Market jobs from the dashboard on: home dashboard, market overview, indices, scrip detail and chart. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    @Test
    public void homeDashboardShowsIndexTilesMarginPortfolioAndHoldings() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("demo1", "TRADE123", "1985"); // a trader id as typed, in lower case
            // Page 0 of the market tab's pager is the home dashboard; the tests use page 1 for the
            // market overview and page 2 for the indices list.
            View home = page(host, 0);
            // The tile ids don't follow header order: sensex2 holds NIFTY, sensex1 BANK NIFTY and
            // sensex3 SENSEX, and the percent change is shown in parentheses with a percent sign.
            assertEquals("NIFTY", text(home, R.id.tv_sensex2_header));
            assertEquals("24517.15", text(home, R.id.tv_sensex2_value));
            assertEquals("(0.85%)", text(home, R.id.tv_sensex2_current_percent_change));
            assertEquals("BANK NIFTY", text(home, R.id.tv_sensex1_header));
            assertEquals("SENSEX", text(home, R.id.tv_sensex3_header));
            assertEquals("80745.35", text(home, R.id.tv_sensex3_value));
            // the available margins of the four allowed segments (NC ND BC MD), added up: the user's limit
            assertEquals("₹ 500,000", text(home, R.id.tv_aval_margin_rate));
            // RELIANCE 40, INFY 25 and SBIN 100 at their last prices
            assertEquals(" ₹ 1,85,590", text(home, R.id.holding_net_worth_amt));
            // The net worth string keeps its leading space and lakh grouping (1,85,590), while the
            // margin uses groups of three; the holdings count is 3 and the open net quantity is 0,
            // as this test places no order.
            assertEquals("3", text(home, R.id.tv_holding_stocksQty));
            assertEquals("0", text(home, R.id.tv_open_position_netqty));
            RecyclerView list = home.findViewById(R.id.watchlist_scripts);
            // The holdings list keeps the same order, RELIANCE, INFY, SBIN, read from the
            // adapter's data rather than from its drawn rows.
            assertEquals("[RELIANCE, INFY, SBIN]", names(((HoldingWatchlistAdapter) list.getAdapter()).getmDataSet()));
            // Tapping the MTM card swaps in the reports fragment, which then holds the
            // commodity_fragment tag that tab() looks up; its pager lands on item 3, the page
            // TradingJobsTest reads positions from.
            home.findViewById(R.id.MTM_card).performClick();
            settle(host);
            assertEquals(3, ((Gui_RepotsFragment) tab(host)).viewPager.getCurrentItem());
        }
    }

    @Test
    public void marketOverviewListsTopTradedBestAndWorstPerformers() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            View overview = page(host, 1);
            RecyclerView list = overview.findViewById(R.id.most_active_recyclerview);
            // The overview starts on top traded scrips with 20 rows, of which only the first five
            // names are compared.
            assertEquals(20, list.getAdapter().getItemCount());
            assertEquals("[HDFCBANK, SBIN, INFY, RELIANCE, ICICIBANK]", top5(list));
            // Stock type position 1 switches the same list to best performers; top5 re-reads
            // list.getAdapter() on each call, so it sees the new data whether the adapter is
            // replaced or refilled.
            select(host, overview, R.id.spinner_stock_type, 1);
            assertEquals("[TATASTEEL, SBIN, INFY, POWERGRID, ONGC]", top5(list));
            // Exchange spinner position 0 keeps the stock type chosen above and makes the first
            // row a BSE ("B") row.
            select(host, overview, R.id.spinner, 0);
            assertEquals("B", ((MarketSummaryAdapter) list.getAdapter()).getData().get(0).getExch());
            // Exchange position 2 with stock type 2 gives option contracts; only the first three
            // names are checked, in the order the adapter holds them.
            select(host, overview, R.id.spinner, 2);
            select(host, overview, R.id.spinner_stock_type, 2);
            assertEquals("[INFY 24JUN2027 PE 1900, NIFTY 24JUN2027 PE 24000, RELIANCE 24JUN2027 PE 1200]",
                    names(((MarketSummaryAdapter) list.getAdapter()).getData().subList(0, 3)));
        }
    }

    @Test
    public void indicesListReplacesADashboardTile() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            View indices = page(host, 2);
            RecyclerView list = indices.findViewById(R.id.most_active_recyclerview);
            // The indices page reuses the most_active_recyclerview id and lists four indices.
            assertEquals(4, list.getAdapter().getItemCount());
            // chooseTile uses 26000 only as the id of the popup view it clicks; the value stored
            // for the tile, checked below, is a different number.
            chooseTile(host, list, 1, 26000);
            View home = page(host, 0);
            assertEquals("NIFTY IT", text(home, R.id.tv_sensex2_header));
            assertEquals("41655.90", text(home, R.id.tv_sensex2_value));
            // The choice is kept in the private shared preferences file under selected_indices_2;
            // the 0 default comes back only if the key was never written.
            assertEquals(26008, host.app.getSharedPreferences("vega_sharedPref", 0).getInt("selected_indices_2", 0));
            // back to NIFTY, which is on no tile now; NIFTY BANK is already on one
            page(host, 2);
            // The page(host, 2) call just above comes first because page(host, 0) left the pager
            // on the dashboard.
            chooseTile(host, list, 2, 26009);
            // A row whose index already sits on another tile is refused with this toast; the test
            // asserts nothing about the tiles after it.
            assertEquals("NIFTY BANK is already present!", ShadowToast.getTextOfLatestToast());
            // Row 0 then puts NIFTY back on the second tile, which the next line reads after
            // swiping home again.
            chooseTile(host, list, 0, 26008);
            assertEquals("NIFTY", text(page(host, 0), R.id.tv_sensex2_header));
        }
    }

    @Test
    public void scripDetailShowsQuoteDepthTechnicalsAndOptionChain() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            StockDetailsActivity detail = openInfy(host);
            assertEquals("1908.90", text(detail, R.id.tvStockCurrentRate));
            // Today's date is formatted in the Asia/Kolkata zone, not the JVM default, and only
            // the date prefix is compared, because the time of day varies.
            SimpleDateFormat day = new SimpleDateFormat("dd MMM, yyyy");
            day.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            assertTrue(text(detail, R.id.tv_last_trade_time).startsWith(day.format(new Date())));
            // The option chain part defaults to the 24 Jun 2027 expiry, with 1900.00 in its value
            // field.
            assertEquals("24 Jun 2027", ((Spinner) detail.findViewById(R.id.spinner_expiry)).getSelectedItem().toString());
            assertEquals("1900.00", text(detail, R.id.tv_value));
            // depth() joins bid qty, bid, ask and ask qty; levels 1 and 5 are the first and last
            // of the five shown, and each has equal quantities on both sides.
            assertEquals("317 1908.90 1908.95 317", depth(detail, 1));
            assertEquals("1585 1908.70 1909.15 1585", depth(detail, 5));
            // Fibonacci pivot (high + low + previous close) / 3 and R1 = pivot + 0.382 * (high - low)
            assertEquals("1882.10", text(detail, R.id.tv_linefive_columnetwo_standard));
            // Worked check: R1 minus pivot is 1903.09 - 1882.10 = 20.99, so 0.382 * (high - low) =
            // 20.99 and high - low is about 54.95.
            assertEquals("1903.09", text(detail, R.id.tv_linfour_columnethree_standard));
            // The heart opens a group dialog; its add button stores the scrip, which the database
            // check reads back for group "0" on exchange "N".
            detail.findViewById(R.id.iv_heart).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
            assertTrue(TradeDatabaseHelper.getInstance(detail).isScriptExistInGroup("0", "1594", "N"));
            // switched to BSE, then the chart screen opened and left: the screen stays on BSE INFY
            detail.findViewById(R.id.r_bse).performClick();
            settle(host);
            detail.findViewById(R.id.iv_chart).performClick();
            settle(host);
            ShadowDialog.getLatestDialog().findViewById(R.id.expand_chart).performClick();
            // runUntil waits for ChartActivity and returns it, and the test finishes it at once so
            // control goes back to the detail screen.
            host.runUntil(ChartActivity.class, 20000).finish();
            settle(host);
            assertEquals("B", UserConstants.Exchange.getExch());
            // 1908.25 differs from the 1908.90 NSE rate read earlier, so the screen reloaded its
            // quote for the BSE exchange.
            assertEquals("1908.25", text(detail, R.id.tvStockCurrentRate));
            detail.finish();
            settle(host); // the dashboard comes back (restarted), as after Back
            View home = page(host, 0);
            // Watchlist group position 1 shows the recently watched list, which must now hold INFY
            // from this visit.
            select(host, home, R.id.spinner_watchlist_grp, 1);
            RecyclerView recent = home.findViewById(R.id.rv_recentlywatched);
            assertTrue(names(((MarketSummaryAdapter) recent.getAdapter()).getData()).contains("INFY"));
        }
    }

    @Test
    public void scripChartDrawsTheIntradayPointsFromTheQuoteServer() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            StockDetailsActivity detail = openInfy(host);
            detail.findViewById(R.id.iv_chart).performClick();
            settle(host);
            // The chart sits in a dialog opened from the detail screen; its first line data set
            // holds the plotted points.
            CombinedChart chart = (CombinedChart) ShadowDialog.getLatestDialog().findViewById(R.id.chart);
            List<Entry> points = chart.getData().getLineData().getDataSets().get(0).getValues();
            // the line runs through the day's points the server sent for INFY from 09:15 on
            assertEquals("09:15", chart.getData().getXVals().get(0));
            assertEquals(1864.27f, points.get(0).getVal(), 0.001f);
            assertEquals(1861.23f, points.get(1).getVal(), 0.001f);
            // Every point has an x label, so the two lists are the same length.
            assertEquals(points.size(), chart.getData().getXVals().size());
        }
    }

    @Test
    public void mcxScripDetailShowsItsBuyAndSellMargins() throws Exception {
        try (AppHost host = new AppHost()) {
            // The search icon on the dashboard returned by launchLoggedIn opens SearchActivity.
            host.launchLoggedIn("DEMO1", "TRADE123", "1985").findViewById(R.id.iv_search).performClick();
            Activity search = host.runUntil(SearchActivity.class, 20000);
            ((TextView) search.findViewById(R.id.search_src_text)).setText("GOLD");
            // Typing into the search field's text view is enough; this wait lets the GOLD results
            // fill the list before row 0 is tapped.
            host.runUntilSettled(20000);
            // The monitor of host.its is held across the row click and the wait for
            // StockDetailsActivity, so any code that synchronizes on the same object waits until
            // the detail screen is reached.
            synchronized (host.its) { // the trade server answers once the screen is up, as over a network
                ((RecyclerView) search.findViewById(R.id.analyst_recyclerview)).findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.llSearchRow).performClick();
                host.runUntil(StockDetailsActivity.class, 20000);
            }
            settle(host);
            // host.current is the detail screen reached above; GOLD's buy and sell margins both
            // show 6.0 %.
            assertEquals("6.0 %", text(host.current, R.id.tv_buymargin));
            assertEquals("6.0 %", text(host.current, R.id.tv_sellmargin));
        }
    }

    /** Opens INFY, third of the NSE best performers, from the market overview. */
    private static StockDetailsActivity openInfy(AppHost host) throws Exception {
        View overview = page(host, 1);
        select(host, overview, R.id.spinner_stock_type, 1);
        RecyclerView list = overview.findViewById(R.id.most_active_recyclerview);
        // Up to three pulls to refresh are made while row 2 is not yet laid out, and each is
        // followed by settle so the reload can finish.
        for (int i = 0; i < 3 && list.findViewHolderForAdapterPosition(2) == null; i++) { // a list still empty is pulled to refresh, as a user would
            AppHost.pullToRefresh(overview.findViewById(R.id.swiperefresh));
            settle(host);
        }
        // Position 2 is INFY in the best performers list; row_1 inside the item is the part that
        // takes the tap.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.row_1).performClick();
        host.runUntil(StockDetailsActivity.class, 20000);
        settle(host);
        // host.current holds the screen that runUntil waited for, cast to the detail activity.
        return (StockDetailsActivity) host.current;
    }

    /** One depth level as shown: bid qty, bid, ask, ask qty. */
    private static String depth(StockDetailsActivity detail, int level) {
        // Ids are resolved by name at runtime: tv_buy_rate with level 1 becomes tv_buy_rate1, so
        // the level must match the layout's numbered ids.
        String[] ids = {"tv_buy_quaty", "tv_buy_rate", "tv_sell_rate", "tv_sell_quaty"};
        StringBuilder row = new StringBuilder();
        // A space goes before every field but the first, giving for example "317 1908.90 1908.95
        // 317".
        for (String id : ids)
            row.append(row.length() > 0 ? " " : "").append(text(detail, detail.getResources().getIdentifier(id + level, "id", detail.getPackageName())));
        return row.toString();
    }

    /**
     * A long press on the row's container opens the choice popup; tileCode is the id of the popup
     * view clicked before add confirms the choice.
     */
    private static void chooseTile(AppHost host, RecyclerView list, int row, int tileCode) throws Exception {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rl_commodity_container).performLongClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(tileCode).performClick();
        popup.findViewById(R.id.add).performClick();
        settle(host);
    }

    /**
     * Sets the spinner's position and then settles, because the work of the selection listener
     * runs through the main looper.
     */
    private static void select(AppHost host, View page, int spinner, int position) throws Exception {
        ((Spinner) page.findViewById(spinner)).setSelection(position);
        settle(host);
    }

    /**
     * The content fragment is found by the commodity_fragment tag, which either the market tab or
     * the reports fragment holds, so callers cast the result to whichever one is showing.
     */
    private static Fragment tab(AppHost host) {
        return ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentByTag("commodity_fragment");
    }

    /** Swipes the market tab to the page and returns its view. */
    private static View page(AppHost host, int index) throws Exception {
        // The index in the child fragment list is taken to match the pager position; settle runs
        // first so the page's fragment and view exist.
        Gui_MarketTabFragment market = (Gui_MarketTabFragment) tab(host);
        market.viewPager.setCurrentItem(index);
        settle(host);
        return market.getChildFragmentManager().getFragments().get(index).getView();
    }

    /** Runs the app until it settles, letting the main looper's clock pass as a device's would. */
    private static void settle(AppHost host) throws Exception {
        // The clock is advanced both before and after waiting for the host, so delayed posts
        // queued during the wait also run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.runUntilSettled(20000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String top5(RecyclerView list) {
        // subList(0, 5) needs at least five rows and throws IndexOutOfBoundsException otherwise.
        return names(((MarketSummaryAdapter) list.getAdapter()).getData().subList(0, 5));
    }

    private static String names(List<ExchInfoModel> rows) {
        List<String> names = new ArrayList<>();
        for (ExchInfoModel row : rows) names.add(row.getName());
        // List.toString gives the bracketed, comma-separated form the assertions compare, for
        // example [RELIANCE, INFY, SBIN].
        return names.toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup for an activity, whose findViewById searches its window.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
