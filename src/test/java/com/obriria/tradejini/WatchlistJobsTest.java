/*
 * Drives the app through Robolectric from a logged-in dashboard to exercise its watchlist jobs:
 * user-made groups, the predefined NSE and BSE lists, scrip search and the start-up preference.
 * Each test opens its own AppHost in try-with-resources, acts on views by id, waits for the host
 * to settle, and then checks both what the screens show and what TradeDatabaseHelper stored. The
 * helpers at the end find rows in the group editor, fill the name dialog, and read rows, stored
 * groups and scrip codes back as lists. That lets a single assertEquals on toString compare a
 * whole state at once.
 */
package com.obriria.tradejini;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.DrawerActivity;
import com.obriria.tradejini.Activities.SearchActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Fragments.BSEPredefinedFragment;
import com.obriria.tradejini.Fragments.Gui_MyNewWatchlist;
import com.obriria.tradejini.Fragments.NSEPredefinedFragment;
import com.obriria.tradejini.Models.UserGroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My watchlists, predefined NSE/BSE watchlists, scrip search, from the dashboard against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public class WatchlistJobsTest {

    @Test
    public void myWatchlistGroupIsCreatedRenamedFilledSortedEmptiedAndDeleted() throws Exception {
        try (AppHost host = new AppHost()) {
            View v = openMyWatchlists(host).getView();
            // Called only for its side effect. Selecting the spinner's last entry switches the
            // screen to the group editor, where create_group is pressed next. The returned row is
            // not used.
            groupRow(host, v, 0);
            v.findViewById(R.id.create_group).performClick();
            typeGroupName("Swing");
            // In the editor, row 1 is the new group, although its stored id is 3. The same dialog
            // helper fills the rename dialog as well as the create dialog.
            groupRow(host, v, 1).findViewById(R.id.rl_edit_groupname).performClick();
            typeGroupName("momentum ");
            // Names are stored trimmed and upper-cased: "momentum " comes back as MOMENTUM, under
            // id 3 after the default ids 0 to 2.
            assertEquals("[0 WATCHLIST, 1 HOLDINGS, 2 POSITIONS, 3 MOMENTUM]", dbGroups(host).toString());
            groupRow(host, v, 1).findViewById(R.id.rl_add_scripts).performClick();
            // Adding scrips opens the search screen. Each heart tapped there puts that scrip into
            // the group whose add button opened it.
            Activity search = host.runUntil(SearchActivity.class, 20000);
            heart(host, search, "TCS");
            heart(host, search, "INFY");
            search.onBackPressed();
            // Tapping the group's card shows its scrips. They appear in the order they were added:
            // TCS, then INFY.
            groupRow(host, v, 1).findViewById(R.id.cardview_watchlist).performClick();
            host.runUntilSettled(20000);
            RecyclerView rows = (RecyclerView) v.findViewById(R.id.watchlist_scripts);
            assertEquals("[TCS, INFY]", rowTexts(rows, R.id.tvRisingStock1).toString());
            ((Spinner) v.findViewById(R.id.script_sort_spinner)).setSelection(3);
            host.runUntilSettled(20000);
            assertEquals("[INFY, TCS]", rowTexts(rows, R.id.tvRisingStock1).toString());
            // After the sort, row 0 is INFY. The popup's watchlist entry takes it out of the open
            // group, which leaves only TCS.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_1).performLongClick();
            shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.watchlist).performClick();
            host.runUntilSettled(20000);
            assertEquals("[TCS]", rowTexts(rows, R.id.tvRisingStock1).toString());
            groupRow(host, v, 1).findViewById(R.id.rl_delete_group).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.runUntilSettled(20000);
            assertEquals("[0 WATCHLIST, 1 HOLDINGS, 2 POSITIONS]", dbGroups(host).toString());
            // The group is looked up by its stored id as a string, so "3" is the MOMENTUM group
            // deleted above.
            assertTrue(codes(host, "3").isEmpty()); // the group's scrips go with it
        }
    }

    @Test
    public void defaultGroupsStayAndDuplicateOrBlankGroupNamesAreRefused() throws Exception {
        try (AppHost host = new AppHost()) {
            View v = openMyWatchlists(host).getView();
            // Row 0 of the editor is the default WATCHLIST group. Delete and rename on it only
            // show a toast.
            groupRow(host, v, 0).findViewById(R.id.rl_delete_group).performClick();
            assertEquals("Cannot delete default watchlist", ShadowToast.getTextOfLatestToast());
            groupRow(host, v, 0).findViewById(R.id.rl_edit_groupname).performClick();
            assertEquals("Cannot edit default watchlist name!", ShadowToast.getTextOfLatestToast());
            v.findViewById(R.id.create_group).performClick();
            // A name of only spaces counts as blank, so the check is made after trimming.
            typeGroupName("  ");
            assertEquals("Name cannot be Blank", ShadowToast.getTextOfLatestToast());
            v.findViewById(R.id.create_group).performClick();
            // "holdings" matches the stored HOLDINGS regardless of case. This error shows inside
            // the open dialog's tv_error rather than as a toast.
            typeGroupName("holdings");
            assertEquals("Group Already Exist, Please change Group Name!",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_error)).getText().toString());
            assertEquals("[0 WATCHLIST, 1 HOLDINGS, 2 POSITIONS]", dbGroups(host).toString());
            v.findViewById(R.id.create_group).performClick();
            // SWING and TREND take ids 3 and 4, which makes five groups counting the three
            // defaults.
            typeGroupName("Swing");
            v.findViewById(R.id.create_group).performClick();
            typeGroupName("Trend");
            v.findViewById(R.id.create_group).performClick();
            typeGroupName("Scalp"); // a sixth group is one too many
            assertEquals("Cannot add more than 5 Watchlists.", ShadowToast.getTextOfLatestToast());
            assertEquals("[0 WATCHLIST, 1 HOLDINGS, 2 POSITIONS, 3 SWING, 4 TREND]", dbGroups(host).toString());
            groupRow(host, v, 1).findViewById(R.id.rl_delete_group).performClick(); // the groups stay in the app's database for the next tests
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Once SWING is deleted, TREND moves up to row 1, so the same index removes it too.
            groupRow(host, v, 1).findViewById(R.id.rl_delete_group).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Settling before the host closes lets both deletes reach the database.
            host.runUntilSettled(20000);
        }
    }

    @Test
    public void predefinedNseAndBseGroupsListTheirScripsWithPricesAndAddToAWatchlist() throws Exception {
        try (AppHost host = new AppHost()) {
            // The tab strip's views sit inside the first child of sliding_tabs. Tab 1 is NSE and
            // tab 2 is BSE.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) openMyWatchlists(host).getParentFragment().getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
            tabs.getChildAt(1).performClick();
            host.runUntilSettled(30000);
            View nse = NSEPredefinedFragment.getINSTANCE().getView();
            Spinner groups = (Spinner) nse.findViewById(R.id.spinner_stock_type);
            assertEquals("NIFTY 50", groups.getSelectedItem());
            RecyclerView rows = (RecyclerView) nse.findViewById(R.id.nsebse_list);
            // The default NIFTY 50 list has 20 rows, with RELIANCE and its last rate first.
            assertEquals(20, rows.getAdapter().getItemCount());
            assertEquals("RELIANCE 1274.95", row(rows, 0));
            // Row 1 is long-pressed, and the add dialog's button files its scrip under group 0,
            // the default WATCHLIST.
            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_1).performLongClick();
            shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(R.id.watchlist).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
            assertTrue(codes(host, "0").contains(11536));
            // Spinner entry 1 switches to a five-row list led by HDFCBANK.
            groups.setSelection(1);
            host.runUntilSettled(30000);
            assertEquals(5, rows.getAdapter().getItemCount());
            assertEquals("HDFCBANK 1709.10", row(rows, 0));
            tabs.getChildAt(2).performClick();
            host.runUntilSettled(30000);
            View bse = BSEPredefinedFragment.getINSTANCE().getView();
            // The BSE page defaults to SENSEX, and its RELIANCE row carries a rate different from
            // the NSE one.
            assertEquals("SENSEX", ((Spinner) bse.findViewById(R.id.spinner_stock_type)).getSelectedItem());
            rows = (RecyclerView) bse.findViewById(R.id.nsebse_list);
            assertEquals(20, rows.getAdapter().getItemCount());
            assertEquals("RELIANCE 1274.80", row(rows, 0));
        }
    }

    @Test
    public void predefinedGroupListsAreAskedForOnceMoreWhenTheServerFails() throws Exception {
        try (AppHost host = new AppHost()) {
            assertTrue(host.launchLoggedIn("DEMO1", "TRADE123", "1985") instanceof DashboardActivity);
            // Stopping the web server frees its port, so the failing socket below can bind to the
            // same port.
            host.web.stop();
            final AtomicInteger asked = new AtomicInteger();
            try (final ServerSocket failing = new ServerSocket(host.web.port())) { // every web request now gets a server error
                // The accept loop serves one connection at a time. It ends when closing the
                // ServerSocket makes accept throw.
                new Thread(() -> {
                    try {
                        while (true) try (Socket s = failing.accept()) {
                            // Only the request line is read. Requests naming GetAllGroupDetails
                            // are counted, on this server thread, which is why the counter is an
                            // AtomicInteger.
                            if (new Scanner(s.getInputStream()).nextLine().contains("GetAllGroupDetails")) asked.incrementAndGet();
                            // An empty 500 with Connection: close lets the client finish each
                            // request without waiting for a body.
                            s.getOutputStream().write("HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                        }
                    } catch (Exception closed) {
                    }
                }).start();
                host.current.findViewById(R.id.rl_watchlist).performClick();
                host.runUntilSettled(30000);
                ViewGroup tabs = (ViewGroup) ((ViewGroup) Gui_MyNewWatchlist.getINSTANCE().getParentFragment().getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
                tabs.getChildAt(1).performClick();
                host.runUntilSettled(30000);
                tabs.getChildAt(2).performClick();
                host.runUntilSettled(30000);
                assertEquals(4, asked.get()); // NSE and BSE: each asked, then asked once more
            }
        }
    }

    @Test
    public void searchOpensAScripKeepsItInHistoryAndAddsItToAWatchlist() throws Exception {
        try (AppHost host = new AppHost()) {
            assertTrue(host.launchLoggedIn("DEMO1", "TRADE123", "1985") instanceof DashboardActivity);
            Activity dashboard = host.current;
            dashboard.findViewById(R.id.iv_search).performClick();
            Activity search = host.runUntil(SearchActivity.class, 20000);
            searchRow(host, search, "TITAN").findViewById(R.id.llSearchRow).performClick();
            Activity details = host.runUntil(StockDetailsActivity.class, 20000);
            // The details screen is opened for TITAN on exchange N with code 3506, read from its
            // intent extras.
            assertEquals("TITAN N 3506", details.getIntent().getStringExtra("SName") + " " + details.getIntent().getStringExtra("EXCH")
                    + " " + details.getIntent().getStringExtra("id"));
            details.onBackPressed();
            search.onBackPressed();
            host.runUntilSettled(10000);
            dashboard.findViewById(R.id.iv_search).performClick();
            search = host.runUntil(SearchActivity.class, 20000);
            RecyclerView history = (RecyclerView) search.findViewById(R.id.analyst_recyclerview);
            // Reopening search shows the history list first. The pattern allows any run of spaces
            // between the name and EQ.
            assertTrue(rowTexts(history, R.id.search_item).get(0).matches("TITAN +EQ"));
            history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_heart).performClick();
            // Adding from history finishes the search screen and stores code 3506 in group 0.
            ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
            assertTrue(search.isFinishing());
            assertTrue(codes(host, "0").contains(3506));
            // Settling returns the dashboard, which now shows the watchlist page with WATCHLIST
            // selected and TITAN among its rows.
            assertEquals(dashboard, host.runUntilSettled(20000));
            View watchlist = Gui_MyNewWatchlist.getINSTANCE().getView();
            assertEquals("WATCHLIST", ((UserGroupModel) ((Spinner) watchlist.findViewById(R.id.spinner_watchlist_grp)).getSelectedItem()).getGroup_Name());
            assertTrue(rowTexts((RecyclerView) watchlist.findViewById(R.id.watchlist_scripts), R.id.tvRisingStock1).contains("TITAN"));
        }
    }

    @Test
    public void watchlistPreferenceOpensTheNextStartOnItsPages() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985").findViewById(R.id.rl_menu).performClick();
            host.runUntil(DrawerActivity.class, 20000).findViewById(R.id.ll_user_pref).performClick();
            // List position 1 of the preference dialog is the choice whose effect the second start
            // checks.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        }
        try (AppHost host = new AppHost()) { // the next start, with the preference saved
            assertTrue(host.launchLoggedIn("DEMO1", "TRADE123", "1985") instanceof DashboardActivity);
            host.runUntilSettled(20000);
            View watchlist = Gui_MyNewWatchlist.getINSTANCE().getView();
            assertTrue(watchlist.isShown());
        }
    }

    /**
     * Logs in as the demo user and opens the watchlist pages from the dashboard. The page is
     * returned through its static instance.
     */
    private static Gui_MyNewWatchlist openMyWatchlists(AppHost host) throws Exception {
        assertTrue(host.launchLoggedIn("DEMO1", "TRADE123", "1985") instanceof DashboardActivity);
        host.current.findViewById(R.id.rl_watchlist).performClick();
        host.runUntilSettled(30000);
        return Gui_MyNewWatchlist.getINSTANCE();
    }

    /** Opens the group editor (the spinner's last entry) and returns the editor row at index. */
    private static View groupRow(AppHost host, View watchlists, int index) throws Exception {
        Spinner groups = (Spinner) watchlists.findViewById(R.id.spinner_watchlist_grp);
        // The editor is always the spinner's last entry, so getCount() - 1 reaches it however many
        // groups exist.
        groups.setSelection(groups.getCount() - 1);
        host.runUntilSettled(20000);
        return ((RecyclerView) watchlists.findViewById(R.id.watchlist_grp)).findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Acts on the most recently shown dialog and does not wait afterwards. Callers settle the host
     * themselves or read the dialog and toast at once.
     */
    private static void typeGroupName(String name) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.firstname)).setText(name);
        d.findViewById(R.id.new_wathlist_create_button).performClick();
    }

    /** Types a scrip name into the search screen and returns its NSE equity result row. */
    private static View searchRow(AppHost host, Activity search, String name) throws Exception {
        ((TextView) search.findViewById(R.id.search_src_text)).setText(name);
        host.runUntilSettled(20000);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.analyst_recyclerview);
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            View row = results.findViewHolderForAdapterPosition(i).itemView;
            // Only an exact "NAME EQ" label matches. With TCS, for example, a row for another
            // series of TCS is passed over.
            if ((name + " EQ").equals(((TextView) row.findViewById(R.id.search_item)).getText().toString())) return row;
        }
        throw new AssertionError("no search result " + name);
    }

    private static void heart(AppHost host, Activity search, String name) throws Exception {
        // Taps the row's heart to add the scrip, then settles before the next search.
        searchRow(host, search, name).findViewById(R.id.iv_heart).performClick();
        host.runUntilSettled(20000);
    }

    private static List<String> rowTexts(RecyclerView rows, int id) {
        List<String> n = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rows.findViewHolderForAdapterPosition(i);
            // Positions without a bound view holder are skipped, so the list can be shorter than
            // the adapter count.
            if (h != null) n.add(((TextView) h.itemView.findViewById(id)).getText().toString());
        }
        return n;
    }

    /** A price list row as the user reads it: name and last rate. */
    private static String row(RecyclerView rows, int i) {
        View r = rows.findViewHolderForAdapterPosition(i).itemView;
        return ((TextView) r.findViewById(R.id.tvRisingStock1)).getText() + " " + ((TextView) r.findViewById(R.id.tvRisingCurrentRate1)).getText();
    }

    private static List<Integer> codes(AppHost host, String group) {
        List<Integer> n = new ArrayList<>();
        // Returns the exchange codes of one group, identified by its stored id as a string, in
        // database order.
        for (ExchInfoModel m : TradeDatabaseHelper.getInstance(host.app).getWatchListDataByGroup(group)) n.add(m.getExchCode());
        return n;
    }

    private static List<String> dbGroups(AppHost host) {
        List<String> n = new ArrayList<>();
        // Each group becomes "id NAME", which makes "[0 WATCHLIST, 1 HOLDINGS, 2 POSITIONS]" for
        // the defaults.
        for (UserGroupModel g : TradeDatabaseHelper.getInstance(host.app).getUserGroupData(true)) n.add(g.getGroup_ID() + " " + g.getGroup_Name());
        return n;
    }
}
