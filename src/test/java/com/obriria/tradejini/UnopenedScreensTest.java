/*
 * Robolectric tests that start screens directly by intent, with extras shaped as the screens read
 * them, and check what they show or load into their web views. open() starts an activity and waits
 * for the host to settle, loaded() reads the URL a WebView was last asked to load, and page()
 * fetches that URL's content. Only the news test runs without a login.
 */
package com.obriria.tradejini;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obriria.tradejini.Activities.ChartActivity;
import com.obriria.tradejini.Activities.KChartActivity;
import com.obriria.tradejini.Activities.NewsActivity;
import com.obriria.tradejini.Activities.NiftySensexActivity;
import com.obriria.tradejini.Activities.WebViewNewsActivity;
import com.obriria.tradejini.Adapters.WatchlistAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens, each started by its intent as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {
    /**
     * The asset page that the chart web views are expected to load.
     */
    private static final String HOME = "file:///android_asset/home.html";

    @Test
    public void newsListsTheFeedAndAStoryOpensItsPage() throws Exception {
        try (AppHost host = new AppHost()) {
            // The news screen is opened without a login.
            host.launch();
            RecyclerView list = (RecyclerView) open(host, NewsActivity.class, new Bundle()).findViewById(R.id.news_recyclerview);
            assertEquals(3, list.getAdapter().getItemCount());
            View row = list.findViewHolderForAdapterPosition(1).itemView;
            // Title and time are joined by one space.
            assertEquals("Reliance rises 1.8% in afternoon trade 14 Dec 2026 12:10:00", text(row, R.id.tvNewsTitle, R.id.tvNewsDateTime));
            row.findViewById(R.id.llnews).performClick();
            Activity story = host.runUntil(WebViewNewsActivity.class, 20000);
            // The story is read from the URL the web view loaded, not from the view itself.
            assertTrue(page(loaded(story, R.id.webviewNews)).contains("Reliance traded at 1274.95"));
        }
    }

    @Test
    public void niftyShowsBothIndicesItsScripsAndItsChart() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            Bundle nifty = new Bundle();
            // BSEORNSE set to Nifty selects the Nifty screen; each index shows value, point change
            // and percent change in parentheses.
            nifty.putString("BSEORNSE", "Nifty");
            Activity screen = open(host, NiftySensexActivity.class, nifty);
            View root = screen.getWindow().getDecorView();
            assertEquals("24517.15 206.65 (0.85)", text(root, R.id.tv_sensex2_value, R.id.tv_sensex2_current_point_changes, R.id.tv_sensex2_current_percent_change));
            assertEquals("80745.35 624.95 (0.78)", text(root, R.id.tv_sensex1_value, R.id.tv_sensex1_current_point_changes, R.id.tv_sensex1_current_percent_change));
            RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rv_sensexnifty);
            assertEquals(20, rows.getAdapter().getItemCount());
            assertEquals("RELIANCE (N) 1274.95 22.55 (1.80%)", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_exch_name,
                    R.id.tv_exch_type, R.id.tv_exch_rate, R.id.tv_exch_current_point_changes, R.id.tv_exch_current_percent_change));
            // a scrip with no rate yet and no change, bound to the first row's reused holder
            WatchlistAdapter adapter = (WatchlistAdapter) rows.getAdapter();
            // Row 1's fields are copied into a new list, edited, and handed back through
            // setDataSet for position 1.
            List<String> quiet = new ArrayList<>(adapter.getmDataSet().get(1));
            quiet.set(4, "");
            quiet.set(6, "0.0");
            quiet.set(10, "0.0");
            adapter.setDataSet(quiet, 1);
            RecyclerView.ViewHolder reused = rows.findViewHolderForAdapterPosition(0);
            // Binding position 1 into the holder that showed RELIANCE checks that every field is
            // rewritten and none is left over from the old row.
            adapter.bindViewHolder(reused, 1);
            // The rate shows 0.00 and both change fields come out empty; text() still adds a space
            // before each, hence the two trailing spaces.
            assertEquals(quiet.get(2) + " (N) 0.00  ", text(reused.itemView, R.id.tv_exch_name,
                    R.id.tv_exch_type, R.id.tv_exch_rate, R.id.tv_exch_current_point_changes, R.id.tv_exch_current_percent_change));
            // Only a press-down event is dispatched, and the web view is expected to load HOME
            // from that alone.
            screen.findViewById(R.id.imgbtn_chart).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            host.runUntilSettled(20000);
            assertEquals(HOME, loaded(screen, R.id.wv_niftysensex_chart));
        }
    }

    @Test
    public void kChartHandsItsPageTheIntradayPoints() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            KChartActivity chart = (KChartActivity) open(host, KChartActivity.class, reliance());
            assertEquals(HOME, loaded(chart, R.id.wv_chart_overview));
            // ssTCArr returns JSON text whose d.TCArr holds one array per point, with the price at
            // index 1.
            JSONArray points = new JSONObject(chart.ssTCArr()).getJSONObject("d").getJSONArray("TCArr");
            assertEquals(12, points.length());
            assertEquals(1254.9, points.getJSONArray(0).getDouble(1), 0.001);
        }
    }

    @Test
    public void chartPageNamesTheScripAndListsItsIntradayPoints() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            String page = page(loaded(open(host, ChartActivity.class, reliance()), R.id.chart_webview));
            // The whole page is the failure message, so a mismatch shows what was served.
            assertTrue(page, page.contains("RELIANCE (N 2885)") && page.contains("<td>09:15</td><td>1254.90</td><td>1000</td>"));
        }
    }

    private static Activity open(AppHost host, Class<? extends Activity> screen, Bundle extras) throws Exception {
        // The extras are copied into the intent, and the activity returned is whichever one is
        // current once the host has settled.
        host.start(new Intent(host.app, screen).putExtras(extras));
        return host.runUntilSettled(20000);
    }

    private static Bundle reliance() {
        // RELIANCE on exchange N, under the keys the chart screens read.
        Bundle b = new Bundle();
        b.putString("id", "2885");
        b.putString("EXCH", "N");
        b.putString("EXTYPE", "C");
        b.putString("SName", "RELIANCE");
        return b;
    }

    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /** The page at url, as the WebView gets it. */
    private static String page(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    private static String text(View v, int... ids) {
        StringBuilder s = new StringBuilder();
        // Fields are joined by single spaces, and empty fields still get their space.
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return s.toString();
    }
}
