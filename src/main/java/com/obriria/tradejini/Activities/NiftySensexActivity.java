/*
 * Shows a live two-index snapshot with colour-coded changes, a watchlist of scrips for one group,
 * and an optional chart drawn by a local page in a WebView. onCreate picks the group, scrip code
 * and exchange from the "BSEORNSE" extra, starts a snapshot poll that re-requests itself, and
 * registers the group with the server. Each AppConnector reply comes back to returnResultStr,
 * which dispatches on its WEBSERVICE_CALLER tag: ADDSCRIP builds the list adapter,
 * GETQUOTE_BY_GROUPIDS patches its rows, and D_GETQUOTES refreshes the header and asks for the
 * next snapshot while the shared ConnectionConstants flag is "y". Touching the chart icon requests
 * intraday history and then the chart array, whose JSON the page pulls back through two
 * JavaScript-bridge methods. onPause sets the pause state and clears the flags so no new snapshot
 * or chart requests start, and onResume restores them and restarts the requests.
 */
package com.obriria.tradejini.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obriria.tradejini.Adapters.WatchlistAdapter;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.ChartData;
import com.obriria.tradejini.Models.CheckLogin;
import com.obriria.tradejini.Models.GetChartData;
import com.obriria.tradejini.R;
import com.obriria.tradejini.delegates.ListenerSearch;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.json.JSONObject;

/**
 * Every AppConnector made here gets this activity as its listener, so all replies arrive in
 * returnResultStr; the activity is also handed to WatchlistAdapter as a constructor argument.
 */
public class NiftySensexActivity extends CCActivity implements ViewConnectionListener, ListenerSearch {
    RecyclerView rv_sensexnifty;
    /**
     * Set only by onPause and read by onResume, so the first onResume after onCreate does not
     * repeat the requests onCreate already started.
     */
    public Boolean isPausedniftysensex = false;
    TextView text;
    WebView wv_niftysensex_chart;
    String BSEORNSE = "";
    WatchlistAdapter watchlistAdapter;
    Toolbar mToolbar;
    TextView mToolbarTitle;
    LinearLayout ll_chart;
    private AppConnector appConnector;
    private JSONObject jsonData;
    ImageView imgbtn_chart;
    /**
     * Static, so the values outlive this instance. This class sets them only in onCreate, and only
     * for the two recognised extras; otherwise they keep their earlier values, which start as
     * null.
     */
    public static String GRP_CODE, SCRIP_CODE, EXCH;
    /**
     * Raw text of the last chart-array reply, handed unchanged to the page by ssTCArr; empty until
     * the first reply arrives.
     */
    private String chartObj = "";
    /**
     * Gates hitIntraDayHistory and hitGetchartArr, so chart requests and their retries stop while
     * the activity is paused.
     */
    private boolean isPaused = false;
    View v_nifty, v_sensex;
    private TextView tv_sensex2_value, tv_sensex2_current_point_changes, tv_sensex2_current_percent_change, tv_sensex1_value, tv_sensex1_current_point_changes, tv_sensex1_current_percent_change;
    /**
     * Once true it stays true, and onResume uses it to reload the chart.
     */
    Boolean Ischartvisible = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nifty_sensex);
        setToolbar();
        StatusBar();
        final Bundle extras = getIntent().getExtras();
        // This shared connector and jsonData are used by d_snapshotCalling, so both must be
        // assigned before the first snapshot call below.
        appConnector = new AppConnector(this, this);
        // Holds only UserId and is reused unchanged for every snapshot request.
        jsonData = new JSONObject();
        try {
            jsonData.put("UserId", getUserid());
        } catch (Exception e) {
            Logit.e("", "" + e);
        }

        tv_sensex2_value = (TextView) findViewById(R.id.tv_sensex2_value);
        tv_sensex2_current_point_changes = (TextView) findViewById(R.id.tv_sensex2_current_point_changes);
        tv_sensex2_current_percent_change = (TextView) findViewById(R.id.tv_sensex2_current_percent_change);
        tv_sensex1_value = (TextView) findViewById(R.id.tv_sensex1_value);
        tv_sensex1_current_point_changes = (TextView) findViewById(R.id.tv_sensex1_current_point_changes);
        tv_sensex1_current_percent_change = (TextView) findViewById(R.id.tv_sensex1_current_percent_change);
        v_nifty = findViewById(R.id.v_nifty);
        v_sensex = findViewById(R.id.v_sensex);

        ll_chart = (LinearLayout) findViewById(R.id.ll_chart);

        // The flag must be "y" before the first snapshot request, because updateSnapshot only
        // schedules the next request while it stays "y".
        ConnectionConstants.hitOnGetQuotesForSnapShot = "y";
        d_snapshotCalling();
        wv_niftysensex_chart = (WebView) findViewById(R.id.wv_niftysensex_chart);
        imgbtn_chart = (ImageView) findViewById(R.id.imgbtn_chart) ;
        // Matched case-insensitively: "sensex" gives group "BSESNX" on exchange "B". Any other
        // value leaves the title blank and registers no group.
        BSEORNSE = extras.getString("BSEORNSE");
        if(BSEORNSE != null && !BSEORNSE.equals("")){
            if(BSEORNSE.equalsIgnoreCase("Sensex")){
                GRP_CODE="BSESNX";
                SCRIP_CODE="999901";
                EXCH="B";
                mToolbarTitle.setText("Sensex");
                // Runs on a background thread; the ADDSCRIP reply is what fills the list through
                // setRecycleviewProcess.
                hitAddScrip(GRP_CODE);
            }
            else if(BSEORNSE.equalsIgnoreCase("Nifty")){
                mToolbarTitle.setText("Nifty");
                GRP_CODE="NFTY";
                SCRIP_CODE="26000";
                EXCH="N";
                hitAddScrip(GRP_CODE);
            }
        }

        // A vertical, non-reversed list whose size varies with the number of rows.
        rv_sensexnifty = (RecyclerView) findViewById(R.id.rv_sensexnifty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_sensexnifty.setNestedScrollingEnabled(true);
        rv_sensexnifty.setHasFixedSize(false);
        rv_sensexnifty.setLayoutManager(layoutManager);

        // Runs for each MotionEvent the icon receives, and each one starts a history request.
        // Returning false leaves the event unconsumed.
        imgbtn_chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Ischartvisible = true;
                    if (Ischartvisible) {
                        hitIntraDayHistory();
                        ll_chart.setVisibility(View.VISIBLE);
                    } else {
                        Ischartvisible = false;
                        ll_chart.setVisibility(View.GONE);
                    }


                return false;
            }
        });

    }

    /**
     * Must run before onCreate sets the title, because mToolbarTitle is assigned here. The title
     * stays blank until a known extra is matched.
     */
    public void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setText("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_ico);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; it behaves like the back button.
        switch (item.getItemId())

        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gson reads the reply as GetChartData and takes getD(). If getRecive() is "Yes" in any case,
     * the WebView is set up and the asset page loads; otherwise the chart array is requested
     * again, so polling continues until the server says yes. A parse failure restarts from
     * intraday history. Every retry passes the isPaused check.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void processChartArray(Object result) {
        // Stored before any checks, so the page receives this text even when the reply is not
        // ready.
        chartObj = (String) result;
        try {
            if ((result != null) && result instanceof String && !((String) result).trim().equalsIgnoreCase("error")) {
                ChartData mupdateRates = new Gson().fromJson((String) result, GetChartData.class).getD();
                if (mupdateRates != null && mupdateRates.getRecive() != null && mupdateRates.getRecive().equalsIgnoreCase("Yes")) {
                    wv_niftysensex_chart.getSettings().setJavaScriptEnabled(true);
                    // Exposes ssTCArr and scripName to the page's script under the name "android".
                    wv_niftysensex_chart.addJavascriptInterface(this, "android");
                    wv_niftysensex_chart.setWebViewClient(new WebViewClient());
                    wv_niftysensex_chart.setWebChromeClient(new WebChromeClient());
                    wv_niftysensex_chart.loadUrl("file:///android_asset/home.html");
                    wv_niftysensex_chart.setVisibility(View.VISIBLE);
                } else {
                    hitGetchartArr();
                }
            } else {
                hitGetchartArr();
            }
        } catch (Exception e) {
            hitIntraDayHistory();
        }
    }

    /**
     * Builds a new connector for each call and sends code, Exch and UserId. The INTRADAYHISTORY
     * reply is not read; it only triggers hitGetchartArr, so history always comes before the chart
     * array.
     */
    public void hitIntraDayHistory() {
        if (!isPaused) {
            final AppConnector mAppConnector = new AppConnector(this, this);
            JSONObject mJsonData = new JSONObject();
            try {
                mJsonData.put("code", SCRIP_CODE);
                mJsonData.put("Exch", EXCH);
                mJsonData.put("UserId", getUserid());
            } catch (Exception e) {
                Logit.e("", "" + e);
            }
            mAppConnector.hitIntraDayHistory(mJsonData, ConnectionConstants.WEBSERVICE_CALLER.INTRADAYHISTORY);
        }
    }

    /**
     * Sends only UserId; the scrip is not part of this request. The reply arrives as
     * GETCHARTARRAY.
     */
    public void hitGetchartArr() {
        if (!isPaused) {
            final AppConnector mAppConnector = new AppConnector(this, this);
            JSONObject mJsonData = new JSONObject();
            try {
                mJsonData.put("UserId", getUserid());
            } catch (Exception e) {
                Logit.e("", "" + e);
            }
            mAppConnector.getChartArray(mJsonData, ConnectionConstants.WEBSERVICE_CALLER.GETCHARTARRAY);
        }
    }

    // Called from the chart page to fetch the chart data
    @JavascriptInterface
    public String ssTCArr() {
        // Bridge methods run on a WebView background thread, not the UI thread; this returns
        // whatever chartObj holds at that moment.
        Logit.e("PR GetData", "getData() called");
        return chartObj;
    }

    @JavascriptInterface
    public String scripName() {
        Logit.e("PR GetData", "ScripNme called");
        return BSEORNSE;
    }

    @Override
    public void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER mWebserviceCaller) {
        // Each case matches the tag passed with the request, so one listener serves every request
        // type.
        switch (mWebserviceCaller) {
            // The reply content is ignored; the next step of the chart sequence is started.
            case INTRADAYHISTORY:
                hitGetchartArr();

                break;
            case GETCHARTARRAY:
                // Logged before the validity check; only a non-null reply other than "error"
                // reaches processChartArray.
                String ChartData = (String) result;
                Logit.e("Chart data", ChartData);
                if ((result != null) && result instanceof String && !((String) result).trim().equalsIgnoreCase("error")) {

                    processChartArray(result);

                }
                break;
            // Sets the shared quotes flag before building the list from the group reply.
            case ADDSCRIP:
                ConnectionConstants.hitOnGetQuotesById = "y";
                String mData = (String) result;
                Logit.e("Group Items", mData);
                if ((result != null) && result instanceof String && !((String) result).trim().equalsIgnoreCase("error")) {
                    Logit.e("Group Script", mData);
                    setRecycleviewProcess(result);
                }
                break;
            // Row updates are applied only once a group code has been set.
            case GETQUOTE_BY_GROUPIDS:
                String m_Rates = (String) result;
                Logit.e("Rates", m_Rates);
                if (GRP_CODE != null) {
                    updatePredefinedwatchlist(result);
                }
                ConnectionConstants.hitOnGetQuotesById.equalsIgnoreCase("y");
                break;
            // updateSnapshot refreshes the header and also schedules the next snapshot request.
            case D_GETQUOTES:
                String m_Rateq = (String) result;
                Logit.e("D quotes", m_Rateq);
                updateSnapshot(result);
                break;


        }
    }

    /**
     * Parses on a new thread, then posts view changes to the UI thread. Row 0 of the cell data
     * must have more than 5 entries. Entries 0 and 2 are comma-separated "value,point change"
     * texts for the first and second header, entries 1 and 3 are colour words, and entries 4 and 5
     * are percentages. For example, entry 0 "a,b" shows "a" as the value and "b" as the point
     * change.
     */
    public void updateSnapshot(final Object result) {
        try {
            new Thread() {
                @Override
                public void run() {
                    if (result instanceof String
                            && !((String) result).trim().equalsIgnoreCase("error")) {
                        final CheckLogin mCheckLogin = new Gson().fromJson((String) result,
                                CheckLogin.class);

                        if (mCheckLogin != null && mCheckLogin.getD() != null) {
                            if (mCheckLogin.getD().getCell() != null && mCheckLogin.getD().getCell().size() > 0) {

                                if (mCheckLogin.getD().getCell().get(0) != null && mCheckLogin.getD().getCell().get(0).size() > 5) {


                                    // Empty defaults mean a null entry shows blank text instead of
                                    // failing on split.
                                    String[] arrNAD = new String[0];

                                    if (mCheckLogin.getD().getCell().get(0).get(0) != null) {
                                        arrNAD = mCheckLogin.getD().getCell().get(0).get(0).split(",");
                                    }
                                    String[] arrBAD = new String[0];
                                    if (mCheckLogin.getD().getCell().get(0).get(2) != null) {
                                        arrBAD = mCheckLogin.getD().getCell().get(0).get(2).split(",");
                                    }
                                    final String[] finalArrNAD = arrNAD;
                                    final String[] finalArrBAD = arrBAD;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            tv_sensex2_value.setText(finalArrNAD.length > 0 && finalArrNAD[0] != null ? finalArrNAD[0] : "");
                                            if (mCheckLogin.getD().getCell().get(0).get(1) != null) {
                                                // "green", trimmed and in any case, paints the bar
                                                // and both change texts green; any other non-null
                                                // word paints them red, and null leaves the colours
                                                // unchanged.
                                                if(mCheckLogin.getD().getCell().get(0).get(1).trim().equalsIgnoreCase("green")){
                                                    v_nifty.setBackgroundColor(getResources().getColor(R.color.green));
                                                    tv_sensex2_current_point_changes.setTextColor(getResources().getColor(R.color.green));
                                                    tv_sensex2_current_percent_change.setTextColor(getResources().getColor(R.color.green));
                                                }
                                                else {
                                                    v_nifty.setBackgroundColor(getResources().getColor(R.color.red));
                                                    tv_sensex2_current_point_changes.setTextColor(getResources().getColor(R.color.red));
                                                    tv_sensex2_current_percent_change.setTextColor(getResources().getColor(R.color.red));
                                                }
                                            }
                                            tv_sensex1_value.setText(finalArrBAD.length > 0 && finalArrBAD[0] != null ? finalArrBAD[0] : "");
                                            if (mCheckLogin.getD().getCell().get(0).get(3) != null) {
                                                if(mCheckLogin.getD().getCell().get(0).get(3).trim().equalsIgnoreCase("green")){
                                                    v_sensex.setBackgroundColor(getResources().getColor(R.color.green));
                                                    tv_sensex1_current_point_changes.setTextColor(getResources().getColor(R.color.green));
                                                    tv_sensex1_current_percent_change.setTextColor(getResources().getColor(R.color.green));
                                                }
                                                else {
                                                    v_sensex.setBackgroundColor(getResources().getColor(R.color.red));
                                                    tv_sensex1_current_point_changes.setTextColor(getResources().getColor(R.color.red));
                                                    tv_sensex1_current_percent_change.setTextColor(getResources().getColor(R.color.red));
                                                }
                                            }
                                            // Point changes are shown only when both entries split
                                            // into at least two parts; otherwise both are cleared,
                                            // even if one side had a change.
                                            if (finalArrNAD.length > 1 && finalArrBAD.length > 1) {
                                                tv_sensex2_current_point_changes.setText(finalArrNAD.length > 0 && finalArrNAD[1] != null ? finalArrNAD[1] : "");
                                                tv_sensex1_current_point_changes.setText(finalArrBAD.length > 0 && finalArrBAD[1] != null ? finalArrBAD[1] : "");
                                            } else {
                                                tv_sensex2_current_point_changes.setText("");
                                                tv_sensex1_current_point_changes.setText("");
                                            }


                                            String m_percentage = "";
                                            if (mCheckLogin.getD().getCell().get(0).get(4) != null) {
                                                m_percentage = (mCheckLogin.getD().getCell().get(0).get(4)) != null ? mCheckLogin.getD().getCell().get(0).get(4) : "";
                                            }
                                            // The percentage is wrapped in parentheses, so a null
                                            // entry shows "()".
                                            tv_sensex2_current_percent_change.setText("(" + m_percentage + ")");

                                            String m_percentage1 = "";
                                            if (mCheckLogin.getD().getCell().get(0).get(5) != null) {
                                                m_percentage1 = (mCheckLogin.getD().getCell().get(0).get(5)) != null ? mCheckLogin.getD().getCell().get(0).get(5) : "";
                                            }
                                            tv_sensex1_current_percent_change.setText("(" + m_percentage1 + ")");

                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Runs whether or not parsing succeeded, so each reply triggers the next
                    // request at once with no delay added here; onPause ends the loop by setting
                    // the flag to "n".
                    if (ConnectionConstants.hitOnGetQuotesForSnapShot.equalsIgnoreCase("y")) {
                        d_snapshotCalling();

                    }
                }
            }.start();


        } catch (
                Exception e
                )

        {
            Logit.e("Snapshot rates", e.getMessage(), e);
        }
    }
    /**
     * Uses the shared appConnector and jsonData, so it must not run before onCreate assigns them;
     * the request goes out on a new thread.
     */
    public void d_snapshotCalling() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                appConnector.D_GetQuotesForSnapShot(jsonData, ConnectionConstants.WEBSERVICE_CALLER.D_GETQUOTES);
            }
        }).start();
    }

    
    /**
     * Called from onPause with the current GRP_CODE. It posts a form-style string with groupID,
     * action, userId and a sessionName of one space on a new thread, and the reply comes back
     * tagged ADDSCRIP. A null code is joined as the text "null".
     */
    public void hitRemoveScrip(final String scripcode) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final AppConnector appConnector = new AppConnector(NiftySensexActivity.this, NiftySensexActivity.this);

                String str = "groupID=" + scripcode + "&action=ADD" + "&userId=" + UserConstants.CUSTOMER_USER_ID + "&sessionName= ";

                appConnector.Addscrip(str, ConnectionConstants.WEBSERVICE_CALLER.ADDSCRIP);

            }
        }).start();

    }

    /**
     * Called from onCreate and onResume. For "BSESNX" the body is
     * "groupID=BSESNX&action=ADD&userId=<id>&sessionName= ", and the ADDSCRIP reply goes to
     * setRecycleviewProcess.
     */
    public void hitAddScrip(final String scripcode) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final AppConnector appConnector = new AppConnector(NiftySensexActivity.this, NiftySensexActivity.this);

                String str = "groupID=" + scripcode + "&action=ADD" + "&userId=" + UserConstants.CUSTOMER_USER_ID + "&sessionName= ";

                appConnector.Addscrip(str, ConnectionConstants.WEBSERVICE_CALLER.ADDSCRIP);

            }
        }).start();

    }


    /**
     * Required by ViewConnectionListener; this screen has nothing to do here.
     */
    @Override
    public void receivedCallback(Object callerName) {

    }

    /**
     * Keeps only the cell rows whose first entry equals GRP_CODE, in any case, and passes them to
     * processPredefinedData with the current adapter, which does nothing while no adapter exists.
     * If any row's first entry is null, the handler logs it and the whole update is skipped.
     */
    public void updatePredefinedwatchlist(final Object result) {
        try {
                if ((result != null) && result instanceof String && !((String) result).trim().equalsIgnoreCase("error")) {
                    CheckLogin mCheckLogin = new Gson().fromJson((String) result, CheckLogin.class);

                    if (mCheckLogin != null && mCheckLogin.getD() != null) {
                        if (mCheckLogin.getD().getCell() != null && mCheckLogin.getD().getCell().size() > 0) {
                            if (GRP_CODE != null && GRP_CODE.trim().length() > 0) {
                                List<List<String>> m_updateArr = new ArrayList<>();

                                for (int i = 0; i < mCheckLogin.getD().getCell().size(); i++) {

                                    if (mCheckLogin.getD().getCell().get(i).get(0).equalsIgnoreCase(GRP_CODE))
                                        m_updateArr.add(mCheckLogin.getD().getCell().get(i));

                                }
                                processPredefinedData(watchlistAdapter, m_updateArr);
                            }
                        }
                    }
                }

        } catch (Exception e) {
            Logit.e("Update the Predefined Scipt", e);
        }
    }
    /**
     * Keeps the log rows whose first entry is non-empty, but only if the first row itself has
     * entries. Each call replaces the adapter with a new one built from this reply, so earlier row
     * updates are dropped.
     */
    public void setRecycleviewProcess(final Object result) {
        try {
            if ((result != null) && result instanceof String && !((String) result).trim().equalsIgnoreCase("error")) {
                CheckLogin mCheckLogin = new Gson().fromJson((String) result, CheckLogin.class);

                if (mCheckLogin != null && mCheckLogin.getD() != null) {
                    if (mCheckLogin.getD().getLogArr() != null && mCheckLogin.getD().getLogArr().size() > 0) {
                        if (mCheckLogin.getD().getLogArr().get(0) != null && mCheckLogin.getD().getLogArr().get(0).size() > 0) {
                            final List<List<String>> logArr = new ArrayList<>();
                            for (int i = 0; i < mCheckLogin.getD().getLogArr().size(); i++) {
                                List<String> items = mCheckLogin.getD().getLogArr().get(i);
                                if (items.size() > 0) {
                                    if (items.get(0) != null && items.get(0).length() > 0) {
                                        logArr.add(items);
                                    }
                                }
                            }
                                // An empty Bundle is passed; the activity is both the context and
                                // the last listener argument.
                                watchlistAdapter = new WatchlistAdapter(logArr,this, new Bundle(), this);
                                rv_sensexnifty.setAdapter(watchlistAdapter);
                                watchlistAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logit.e("Group Script", e);
        }
        // Shown even when the reply was an error or held no rows.
        rv_sensexnifty.setVisibility(View.VISIBLE);
    }
    // Updates the adapter row with the same scrip, or appends the row when none matches
    private void processPredefinedData(WatchlistAdapter mAdapter, List<List<String>> m_updateArr) {
        // Incoming rows are matched to adapter rows by entry 1, in any case. For example, incoming
        // ["NFTY","X",...] against an adapter row holding "x" at index 1 in position 2 replaces
        // position 2. Rows with an empty entry 1 are skipped.
        if (m_updateArr.size() > 0 && mAdapter != null && GRP_CODE != null) {

            for (int i = 0; i < m_updateArr.size(); i++) {

                List<String> mgroupItem = m_updateArr.get(i);
                if (mgroupItem.get(0) != null && !(mgroupItem.get(0).equalsIgnoreCase("") || mgroupItem.get(0) == null)) {
                    if (mgroupItem.get(0).equalsIgnoreCase(GRP_CODE)) {
                        boolean itemFound = false;
                        if (mgroupItem.get(1) != null && mgroupItem.get(1).length() > 0) {
                            String mgroupItem1 = mgroupItem.get(1) != null ? mgroupItem.get(1) : null;
                            // A linear scan where the first match wins; later duplicates in the
                            // adapter are never updated.
                            for (int j = 0; j < mAdapter.getmDataSet().size(); j++) {
                                List<String> mWatchListItems = mAdapter.getmDataSet().get(j);
                                String mWatchListItems1 = null;
                                if (mWatchListItems.get(1) != null)
                                    mWatchListItems1 = mWatchListItems.get(1) != null ? mWatchListItems.get(1) : null;
                                if (mWatchListItems1 != null && mWatchListItems1.equalsIgnoreCase(mgroupItem1)) {
                                    itemFound = true;
                                    mAdapter.setDataSet(mgroupItem, j);
                                    break;
                                }
                            }
                            if (!itemFound)
                                mAdapter.addTomDataSet(mgroupItem);
                        }
                    }

                }

            }


            // One refresh after the whole batch instead of one per row.
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * The flags are cleared before the group call so the running snapshot loop sees "n" and stops
     * after its current reply.
     */
    @Override
    protected void onPause() {
        isPausedniftysensex = true;
        isPaused = true;
        ConnectionConstants.hitOnGetQuotesById = "n";
        ConnectionConstants.hitOnGetQuotesForSnapShot = "n";
        hitRemoveScrip(GRP_CODE);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Skipped on the first resume after onCreate, because onCreate already started these
        // requests.
        if (isPausedniftysensex) {
            // Also sets hitOnBidRequestReturnArray, which this class does not otherwise touch.
            ConnectionConstants.hitOnBidRequestReturnArray = "y";
            ConnectionConstants.hitOnGetQuotesById = "y";
            ConnectionConstants.hitOnGetQuotesForSnapShot = "y";
            isPausedniftysensex = false;
            // isPaused must be false before hitIntraDayHistory below, or that call would do
            // nothing.
            isPaused = false;
            // The snapshot flag was set to "y" above, so the restarted loop keeps polling.
            d_snapshotCalling();
            hitAddScrip(GRP_CODE);
            if (Ischartvisible) {
                hitIntraDayHistory();
            }
        }
        super.onResume();
    }


}
