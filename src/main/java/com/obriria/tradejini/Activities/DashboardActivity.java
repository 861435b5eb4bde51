/*
 * Drives the main trading screen: it hosts one of three content fragments (market, watchlist,
 * reports) in a single container, switched by bottom tab views, and shows two index rates on the
 * toolbar. It registers itself as response listener on the two socket holders in SocketConstants,
 * connectIQS for quote callbacks and connectITS for order and report callbacks, and fans those
 * callbacks and web-service results out to whichever fragments are attached. Index snapshots are
 * merged into two held ExchInfoModel objects on background threads and repainted on the UI thread.
 * Tab state lives in currentSelectedTab and UserConstants.Navigate: each toggle reads the old
 * currentSelectedTab before tabsSwitcher overwrites it, and onResume replays Navigate to restore
 * the tab after a pause.
 */
package com.obriria.tradejini.Activities;

import IQS.ExchInfoModel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Fragments.BSEPredefinedFragment;
import com.obriria.tradejini.Fragments.Gui_MarketTabFragment;
import com.obriria.tradejini.Fragments.Gui_MyNewWatchlist;
import com.obriria.tradejini.Fragments.Gui_RepotsFragment;
import com.obriria.tradejini.Fragments.Gui_WatchlistFragment;
import com.obriria.tradejini.Fragments.NSEPredefinedFragment;
import com.obriria.tradejini.Handlers.DataHandler;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Notification.FcmRegistrationAsync;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Services.NetworkConnectionService;
import com.obriria.tradejini.Utills.DesignUtils;
import com.obriria.tradejini.Utills.NetworkUtility;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.Views.FancyToast;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import me.biubiubiu.justifytext.library.JustifyTextView;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.NumberUtils;
import org.RequestType;
import org.ServiceCaller;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cases this class does not consume are passed up to CCActivity through super calls in
 * onSuccessResponse and onResponseReceieved. Every click on a tab or toolbar icon arrives through
 * onClick and is routed by tabsSwitcher.
 */
public class DashboardActivity extends CCActivity implements View.OnClickListener {
    /**
     * Opened in onCreate on the vega_sharedPref file; read for the shrink and trade-message
     * settings, the start tab, the notification tokens and the search-data flag.
     */
    SharedPreferences pref;
    SharedPreferences shared;
    FragmentManager fragmentManager;
    CCActivity ccActivity;
    Context context;
    Context mContext;
    TradeDatabaseHelper databaseHelper;
    private ImageView imgResize;
    public ImageView iv_connection;
    /**
     * Preference key of the stored push registration id, read by getRegistrationId and by
     * hitNotificationApi.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Filled lazily by getPreferences(Context) and pointing at the same vega_sharedPref file as
     * pref, so both see the same values.
     */
    SharedPreferences sharePrefs = null;
    RelativeLayout rl_values;
    Toolbar toolbar;

    public RelativeLayout rl_menu;
    public RelativeLayout rl_market;
    public RelativeLayout rl_report;
    public RelativeLayout rl_watchlist;
    public RelativeLayout rl_positions;
    CustomTextView tv_market, tv_menu, tv_report, tv_positions, tv_watchlist, tv_settings, tv_backoffice, tv_fund_transfer;
    private ImageView ivMenu, ivWatchlist, ivMarket, ivPositions, ivReport;
    private LinearLayout lnrNiftySensex;
    private JustifyTextView tvNiftyRate, tvSensexRate;
    private JustifyTextView tvNiftyChange, tvSensexChange;
    /**
     * Id of the tab layout last switched to, starting at the market tab. The toggle methods
     * compare against it before tabsSwitcher updates it, so a tab whose fragment is already on
     * screen is tinted but not rebuilt.
     */
    public int currentSelectedTab = R.id.rl_market;
    /**
     * Held index states created in onCreate. updateRates merges every matching snapshot into them
     * field by field, and processStocks publishes the same instances through UserConstants.
     */
    public ExchInfoModel nseExchInfoModel = null;
    public ExchInfoModel bseExchInfoModel = null;
    /**
     * Set in onCreate to the most recently created instance and returned by getINSTANCE; nothing
     * here clears it.
     */
    public static DashboardActivity INSTANCE;


    /**
     * Sent as Username, Password, Pin and DOB when an UNLOADFORM_LOGIN result arrives; userId is
     * also what a {"d":null} login reply passes to hitCheckLogin.
     */
    String userId,pass,pin,dob,pan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initialiseViews and setupTabs, which look up every view
        // with findViewById.
        setContentView(R.layout.dashboard_activity);
        // Published this early so that getINSTANCE returns this activity to any code run during
        // the rest of start-up.
        INSTANCE = this;
      FcmRegistrationAsync fcmRegistrationAsync= new FcmRegistrationAsync(DashboardActivity.this);
      fcmRegistrationAsync.execute();
        mContext = this;
        databaseHelper = TradeDatabaseHelper.getInstance(getApplicationContext());
        // Expired scripts are deleted first and then the search virtual table is built with flag
        // true; both run on the UI thread before any view is bound.
        databaseHelper.deleteExpiredScripts();
        databaseHelper.CreateVirtualTableForSearch(true);
        pref = getApplicationContext().getSharedPreferences(
                "vega_sharedPref", 0);
        // When the keys were never saved, the view starts shrunk and trade messages stay off.
        UserConstants.isViewShrinked = pref.getBoolean("shrink", true);
        UserConstants.isTradeMsgAllowed = pref.getBoolean("allow_trade_msgs",false);

        UserConstants.PREV_ACTIVITY = this;
        StatusBar();
        fragmentManager = getSupportFragmentManager();

        // An existing trading socket holder gets this activity as its listener; without one,
        // restartITS(true) builds it. The quote socket is handled the same way below.
        if (SocketConstants.connectITS != null) {
            SocketConstants.connectITS.getITSClient().setResponseListener(this);
        } else {
            restartITS(true);
        }
        if (SocketConstants.connectIQS != null) {
            SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
            // When the quote holder already exists, the market summary is requested at once; its
            // reply arrives as MARKET_SUMMARY in onSuccessResponse.
            SocketConstants.connectIQS.requestMarketSummaryDetails(1,1,1,1,1,1);
        } else
            restartIQS(true);
        hitGetCredentials();
        // initialiseViews has to run before setToolbar, which passes the toolbar field it assigns,
        // and setupTabs before the tab switch below, which reads the rl_ fields.
        initialiseViews();
        setToolbar();
        setupTabs();

        sendAnalyticInfor("OnDashBoard", getClass().getSimpleName(),
                "Dashboard with userid" + UserConstants.USER_ID);


        getRegistrationId(this);
        UserConstants.PREV_ACTIVITY = this;
        UserConstants.CURRENT_ACTIVITY = this;

        ccActivity = (CCActivity) context;
        // index codes shown on the toolbar: Nifty and Sensex
        nseExchInfoModel = new ExchInfoModel(Integer.parseInt("26000"));
        // The model built from 26009 is the one processStocks pairs with the Sensex views, and the
        // 26000 one is paired with the Nifty views.
        bseExchInfoModel = new ExchInfoModel(Integer.parseInt("26009"));

        // Only a stored user_pref equal to Watch_Pref, in any letter case, opens the watchlist; a
        // missing key defaults to Markets_Pref and so to the market tab.
        if (pref.getString("user_pref", "Markets_Pref").equalsIgnoreCase("Watch_Pref")) {
            // Starting on the watchlist also requests the trade report; its TRADE_REPORT_REQ reply
            // then chains the order report and the holdings check in onResponseReceieved.
            callTradeReport();
            // currentSelectedTab is set to the target first, so the toggle inside tabsSwitcher
            // only tints the tab instead of building a fragment; the explicit show call after it
            // builds the fragment exactly once. The same holds for the market branch.
            currentSelectedTab = R.id.rl_watchlist;
            tabsSwitcher(rl_watchlist);
            showWatchlistsTab();
        } else {
            currentSelectedTab = R.id.rl_market;
            tabsSwitcher(rl_market);
            showMarketCommodities();
        }
        // Shows at most one blocking password dialog, chosen from the UserConstants message
        // fields.
        resetDefaultPassword();
        // Stored notifications for the customer id are removed on a plain background thread so the
        // database work stays off the UI thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                databaseHelper.removeAllNotifications(UserConstants.CUSTOMER_USER_ID);

            }
        });
        thread.start();


    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    boolean ispause;
    /**
     * Restores the tab that was active when the screen was paused, then attaches this activity to
     * both sockets again.
     */
    @Override
    protected void onResume() {
        Logit.e("onDash ","onResume");
        // If either socket holder is null, the exception jumps past the tab restore and is
        // ignored, and super.onResume still runs afterwards.
        try {
            // Listeners are attached again here because onPause sets both to null.
            SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
            SocketConstants.connectITS.getITSClient().setResponseListener(this);
            // ispause is true only after onPause, so the restore happens on a return to this
            // screen and not on the first start.
            if (ispause) {
                // Navigate is written by tabsSwitcher; the positions tab also stores reportTab, so
                // it comes back as the report tab.
                if (UserConstants.Navigate.equalsIgnoreCase("watchlistTab")) {
                    tabsSwitcher(rl_watchlist);
                } else if (UserConstants.Navigate.equalsIgnoreCase("marketTab")) {
                    tabsSwitcher(rl_market);
                    if (mMarketTabFragment != null) {

                        // The market fragment is told of the resume with a null payload and the
                        // IS_RESUMED caller.
                        mMarketTabFragment.passResponse(null, ServiceCaller.IS_RESUMED);
                    }

                } else if (UserConstants.Navigate.equalsIgnoreCase("reportTab")) {
                    tabsSwitcher(rl_report);
                }

                ispause = false;
            }

            // Cleared on every resume, including after the restore above has written it again, so
            // a later pause and resume with no new tab switch restores nothing.
            UserConstants.Navigate = "";


        } catch (Exception e) {
        }
        super.onResume();
        Logit.e("onDash ","onResume done");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause for onResume and detaches this activity as listener of both sockets;
        // onResume attaches it again.
        ispause = true;
        SocketConstants.connectITS.getITSClient().setResponseListener(null);
        SocketConstants.connectIQS.getIQSClient().setResponseListener(null);
    }


    ImageView iv_search, iv_alert;
    public CardView cardView;
    CustomTextView toolbar_title;

    /**
     * Binds toolbar views; the search, alert and connection icons click through onClick into
     * tabsSwitcher, and all four index text views get the mont_regular font loaded from assets.
     */
    public void initialiseViews() {
        cardView = (CardView) findViewById(R.id.card_view2);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_alert = (ImageView) findViewById(R.id.iv_alert);
        iv_connection = (ImageView) findViewById(R.id.iv_connection);
        iv_search.setOnClickListener(this);
        iv_alert.setOnClickListener(this);
        iv_connection.setOnClickListener(this);
        toolbar_title = (CustomTextView) findViewById(R.id.toolbar_title);
        rl_values = (RelativeLayout) findViewById(R.id.rl_values);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        lnrNiftySensex = (LinearLayout) findViewById(R.id.values);

        tvSensexRate = (JustifyTextView) findViewById(R.id.sensex_rate);
        tvSensexChange = (JustifyTextView) findViewById(R.id.sensex_change);
        tvNiftyRate = (JustifyTextView) findViewById(R.id.nifty_rate);
        tvNiftyChange = (JustifyTextView) findViewById(R.id.nifty_change);
        Typeface plain = Typeface.createFromAsset(getAssets(), "fonts/mont_regular.ttf");
        tvSensexRate.setTypeface(plain);
        tvSensexChange.setTypeface(plain);
        tvNiftyRate.setTypeface(plain);
        tvNiftyChange.setTypeface(plain);
        imgResize = (ImageView) findViewById(R.id.img_resize);
        // Each click flips CommonConstants.SHOW_NS_ON_TOOLBAR. The icon is picked from the old
        // value, so a shown strip gets the expand icon and a hidden one the contract icon, before
        // the inverted flag is applied to the strip.
        imgResize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonConstants.SHOW_NS_ON_TOOLBAR) {
                    imgResize.setImageDrawable(getResources().getDrawable(R.drawable.expand_box_ico));
                } else
                    imgResize.setImageDrawable(getResources().getDrawable(R.drawable.contract_box_ico));
                CommonConstants.SHOW_NS_ON_TOOLBAR = !CommonConstants.SHOW_NS_ON_TOOLBAR;
                setNSOnToolbarVisibility(CommonConstants.SHOW_NS_ON_TOOLBAR);
            }
        });
    }

    /**
     * Handles only an ExchInfoModel[] payload; anything else is ignored. Each entry is matched by
     * exchange code to one of the two held index models, and entries with a null code are skipped.
     * Runs on a new thread each call; updateRates merges one snapshot at a time.
     */
    public void processStocks(Object exchModels) {
        // Every SNAPSHOT starts a new thread here; because updateRates is synchronized on the
        // activity, two such threads never interleave their merges.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (exchModels instanceof ExchInfoModel[]) {
                        ExchInfoModel[] models = (ExchInfoModel[]) exchModels;
                        if (models != null && bseExchInfoModel != null && nseExchInfoModel != null) {
                            for (int t = 0; t < models.length; t++) {
                                if (models[t] != null && models[t].getExchCode() != null && bseExchInfoModel.getExchCode() != null) {
                                    Logit.d("dashact ", "exce setADS " + models[t].getAdv());
                                    // Codes are compared with intValue, so two distinct Integer
                                    // objects holding the same number still match. Example: an
                                    // entry with code 26009 updates the Sensex pair, one with
                                    // 26000 the Nifty pair.
                                    if (models[t].getExchCode().intValue() == bseExchInfoModel.getExchCode().intValue()) {
                                        updateRates(tvSensexRate, tvSensexChange, models[t], bseExchInfoModel);
                                        // The held, merged model is published rather than the
                                        // incoming entry, so other screens read the accumulated
                                        // state, not a partial snapshot.
                                        UserConstants.bseExchInfoModel = bseExchInfoModel;
                                    } else if (models[t].getExchCode().intValue() == nseExchInfoModel.getExchCode().intValue()) {
                                        updateRates(tvNiftyRate, tvNiftyChange, models[t], nseExchInfoModel);
                                        UserConstants.nseExchInfoModel = nseExchInfoModel;
                                    }
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    Logit.e("Error", e);
                }
            }
        });
        thread.start();
    }

    /**
     * Merges a possibly partial snapshot (updatedModel) into the held index state (prevmodel) and
     * repaints one toolbar pair. Colour codes are 1 for a rise, 2 for a fall and 0 for no change.
     * Each colour must be worked out before the matching
     * prevmodel field is overwritten further down. Otherwise the new value would be compared with
     * itself and always give 0.
     */
    private synchronized void updateRates(TextView tvRate, TextView tvChange,
                             final ExchInfoModel updatedModel, final ExchInfoModel prevmodel) {
        // Starting from the held colours means a field missing from the snapshot, or never set in
        // the held state, keeps its last colour.
        int prevRateColor = prevmodel.getColor();
        int prevRateBidColor = prevmodel.getBidColor();
        int prevRateAskColor = prevmodel.getAskColor();
        int prevRatePreColor = prevmodel.getPreColor();
        Double rate = updatedModel.getIndexValue();
        Double prevRate = prevmodel.getIndexValue();
        // Example: held index 100.0 and snapshot 101.5 give colour 1; a snapshot of 99.0 gives 2;
        // 100.0 gives 0. With no held value yet, the colour is left as it was.
        if (rate != null && prevRate != null) {
            if (updatedModel.getIndexValue().compareTo(prevmodel.getIndexValue()) > 0) {
                prevRateColor = 1;
            } else if (updatedModel.getIndexValue().compareTo(prevmodel.getIndexValue()) < 0)
                prevRateColor = 2;
            else
                prevRateColor = 0;
            prevmodel.setColor(prevRateColor);
        }
        Double rateBid = updatedModel.getBidRate();
        Double prevRateBid = prevmodel.getBidRate();
        // Bid colour follows the same rise, fall and equal rule, compared before the held bid is
        // overwritten below.
        if (rateBid != null && prevRateBid != null) {
            if (updatedModel.getBidRate().compareTo(prevmodel.getBidRate()) > 0) {
                prevRateBidColor = 1;
            } else if (updatedModel.getBidRate().compareTo(prevmodel.getBidRate()) < 0)
                prevRateBidColor = 2;
            else
                prevRateBidColor = 0;
            prevmodel.setBidColor(prevRateBidColor);
        }
        Double rateAsk = updatedModel.getOfferRate();
        Double prevRateAsk = prevmodel.getOfferRate();
        // Offer colour follows the same rule, compared before the held offer is overwritten below.
        if (rateAsk != null && prevRateAsk != null) {
            if (updatedModel.getOfferRate().compareTo(prevmodel.getOfferRate()) > 0) {
                prevRateAskColor = 1;
            } else if (updatedModel.getOfferRate().compareTo(
                    prevmodel.getOfferRate()) < 0)
                prevRateAskColor = 2;
            else
                prevRateAskColor = 0;
            prevmodel.setAskColor(prevRateAskColor);
        }
        // Only non-null snapshot fields overwrite held ones, so a snapshot carrying just bid and
        // offer leaves the index value, close, high and low as they were.
        if (updatedModel.getIndexValue() != null) {
            prevmodel.setIndexValue(updatedModel.getIndexValue());
            Double prev = prevmodel.getPrevDayClose();
            if (prev != null) {
                Logit.e("prev", prev + "");
                // Point and percent change are worked out by NumberUtils from the new index value
                // and the held previous close; with no held close they keep their old values.
                prevmodel.setPChg(NumberUtils.getPercentChange(prevmodel.getIndexValue(), prev));
                prevmodel.setPointChange(NumberUtils.getPointChange(prevmodel.getIndexValue(), prev));
            }
        }


        if (updatedModel.getBidRate() != null) {
            prevmodel.setBidRate(updatedModel.getBidRate());
        }
        if (updatedModel.getOfferRate() != null) {
            prevmodel.setOfferRate(updatedModel.getOfferRate());
        }

        // The close colour must also be taken before the held close is overwritten in the next
        // step, or it would always come out 0.
        if (updatedModel.getPrevDayClose() != null
                && prevmodel.getPrevDayClose() != null) {
            if (updatedModel.getPrevDayClose().compareTo(prevmodel.getPrevDayClose()) > 0) {
                prevRatePreColor = 1;
            } else if (updatedModel.getPrevDayClose().compareTo(prevmodel.getPrevDayClose()) < 0)
                prevRatePreColor = 2;
            else
                prevRatePreColor = 0;
            prevmodel.setPreColor(prevRatePreColor);
        }
        // When a snapshot carries both an index value and a close, the changes are computed twice
        // and the second result wins. Example: held close 98, snapshot index 101 and close 99:
        // first from 101 and 98, then again from 101 and 99.
        if (updatedModel.getPrevDayClose() != null) {
            prevmodel.setPrevDayClose(updatedModel.getPrevDayClose());
            Logit.e("Prevdayclose", prevmodel.getPrevDayClose() + "");
            Double rate2 = prevmodel.getIndexValue();
            if (rate2 != null) {
                Logit.e("rate", rate2 + "");
                prevmodel.setPChg(NumberUtils.getPercentChange(rate2,
                        prevmodel.getPrevDayClose()));
                prevmodel.setPointChange(NumberUtils.getPointChange(
                        rate2, prevmodel.getPrevDayClose()));

            }
        }
        if (updatedModel.getHigh() != null) {
            prevmodel.setHigh(updatedModel.getHigh());
        }
        if (updatedModel.getLow() != null) {
            prevmodel.setLow(updatedModel.getLow());
        }
        // The merge above runs on the snapshot thread, while views may only be changed on the main
        // thread, so all repainting is posted here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (updatedModel.getIndexValue() != null) {
                        Logit.e("Rate", NumberUtils.truncateValue(prevmodel.getIndexValue()) + "");
                        // The rate text comes from the snapshot value, which now equals the held
                        // value just merged, and is coloured with the held colour code.
                        tvRate.setText("" + NumberUtils.truncateValue(updatedModel.getIndexValue()));
                        DesignUtils.setTextColorForRate(DashboardActivity.this, tvRate,
                                prevmodel.getColor());
                    }
                    // The change line repaints from the held point change, so it can update even
                    // when this snapshot had no index value, for example after only a new close
                    // arrived.
                    if (prevmodel.getPointChange() != null) {
                        Logit.e("Point", NumberUtils.truncateValue(prevmodel.getPointChange()) + "");
                        tvChange.setText("" + NumberUtils.truncateValue(prevmodel.getPointChange())
                                + " (" + prevmodel.getPChg()
                                + "%)");
                        // A point change of exactly zero gets red, because only values above zero
                        // are painted green.
                        if ((prevmodel.getPointChange()) > 0)
                            tvChange.setTextColor(getResources().getColor(R.color.green));
                        else
                            tvChange.setTextColor(getResources().getColor(R.color.red));
                    }

                } catch (Exception e) {
                    Logit.e("INDICESERROR", e + "");
                }

            }
        });
    }

    /**
     * Dispatches quote-socket callbacks by ServiceCaller. Connection-state cases are handled by
     * CCActivity via super, while data cases go to the toolbar or the fragments, several of them
     * on new threads.
     */
    @Override
    public void onSuccessResponse(final Object response, final ServiceCaller caller) {
        switch (caller) {
            case CONNECTION:
                super.onSuccessResponse(response, caller);
                Logit.e("ondashResponseReceieved", "connected iqs");
                break;
            case LOGIN_REQUEST:
                Logit.e("Login_Request", "");
                break;

            case ALLOW_NSEBSE:

                Logit.e("ALLOW_NSEBSE", "ALLOW_NSEBSE");

                // Once the segments are allowed, both index quotes are requested with the same
                // codes as the held models, after this activity is made the listener so their
                // replies come back here.
                try {
                    SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
                    SocketConstants.connectIQS.requestScripRecord("N", "26000", "1", "C");
                    SocketConstants.connectIQS.requestScripRecord("N", "26009", "1", "C");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Predefined and custom watchlists reload only while the watchlist
                            // fragment is added and visible and all three fragment singletons
                            // exist; the market fragment gets the reply only while added and
                            // visible.
                            if (mWatchlistsFragment != null && mWatchlistsFragment.isAdded() && mWatchlistsFragment.getUserVisibleHint()
                                    && NSEPredefinedFragment.getINSTANCE() != null && BSEPredefinedFragment.getINSTANCE() != null && Gui_MyNewWatchlist.getINSTANCE() != null) {
                                NSEPredefinedFragment.getINSTANCE().getData();
                                BSEPredefinedFragment.getINSTANCE().getData();
                                Gui_MyNewWatchlist.getINSTANCE().refreshData();
                            }
                            if (mMarketTabFragment != null && mMarketTabFragment.isAdded() && mMarketTabFragment.getUserVisibleHint())
                                mMarketTabFragment.passResponse(response, caller);

                        }
                    });
                } catch (Exception e) {
                    Logit.e("Stcokdetailserror", e + "");
                }
                break;
            case SLOW_CONNECTION:
                super.onSuccessResponse(response, caller);
                break;
            case RECONNECTING:
                super.onSuccessResponse(response, caller);
                break;
            case DISCONNECTED:
                // The flag is set before CCActivity handles the disconnect so that handling can
                // already see it.
                UserConstants.isIQSDisconnected = true;
                Logit.e("ondash", "disconnected iqs " + UserConstants.isIQSDisconnected);
                super.onSuccessResponse(response, caller);
                break;
            case SNAPSHOT:
                Logit.e("SNAPSHOT", response.toString());
                // The toolbar merge runs on its own thread, while the fragments receive the
                // payload on the calling thread.
                processStocks(response);
                if (mMarketTabFragment != null && mMarketTabFragment.isAdded())
                    mMarketTabFragment.passResponse(response, caller);
                if (mWatchlistsFragment != null && mWatchlistsFragment.isAdded())
                    mWatchlistsFragment.passResponce(response, caller);
                break;
            case RECONNECTED:
                Logit.e("onDash ","reconnected");
                super.onSuccessResponse(response, caller);
                try {
                    SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
                    // After a reconnect the two index quotes are requested again; the fragments
                    // are then told of the reconnect on a background thread.
                    SocketConstants.connectIQS.requestScripRecord("N", "26009", "1", "C");
                    SocketConstants.connectIQS.requestScripRecord("N", "26000", "1", "C");
                } catch (Exception e) {
                    Logit.e("Stcokdetailserror", e + "");
                }
                Thread thread = new Thread(new Runnable() {
                    public void run() {


                        if (mMarketTabFragment != null && mMarketTabFragment.isAdded())
                            mMarketTabFragment.passResponse(response, caller);
                        if (mWatchlistsFragment != null && mWatchlistsFragment.isAdded())
                            mWatchlistsFragment.passResponce(response, caller);

                    }
                });
                thread.start();
                break;
            case MARKET_SUMMARY:
                Thread marketSumthread = new Thread(new Runnable() {
                    public void run() {
                        Logit.e("MARKET_SUMMARYs", response.toString());
                        // Cached in UserConstants first so a market fragment created later can
                        // read the last summary; it is passed on only when the fragment reference
                        // is set, whether or not it is attached.
                        UserConstants.MARKET_SUM_DATA = response;
                        if (mMarketTabFragment != null) {
                            Logit.e("Service_dashboard", response.toString());
                            mMarketTabFragment.passResponse(response, caller);
                        }

                    }
                });
                marketSumthread.start();

                break;

            case SCRIP_DETAIL_PAGE:
                Thread thread1 = new Thread(new Runnable() {
                    public void run() {
                        if (mMarketTabFragment != null && mMarketTabFragment.isAdded())
                            mMarketTabFragment.passResponse(response, caller);
                        if (mWatchlistsFragment != null && mWatchlistsFragment.isAdded())
                            mWatchlistsFragment.passResponce(response, caller);
                        // The report fragment is handed a WEBSERVICE_CALLER value instead of the
                        // ServiceCaller the other two fragments receive.
                        if (mReportFragment != null && mReportFragment.isAdded())
                            mReportFragment.passResponce(response, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE);

                    }
                });
                thread1.start();

                break;
            default:
                super.onSuccessResponse(response, caller);

        }


    }

    /**
     * The container shows one of these three fragments. Each show method replaces only its own
     * field, so the other two can still hold fragments that are no longer attached, which is why
     * dispatch checks isAdded().
     */
    public
    Gui_MarketTabFragment mMarketTabFragment;
    Gui_WatchlistFragment mWatchlistsFragment;
    public Gui_RepotsFragment mReportFragment;

    /**
     * Market tab: hides the index strip, removes whatever fragment is under the shared tag and
     * puts a new market fragment into frame_container under that same tag.
     */
    void showMarketCommodities() {
        hideniftysensex();
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag("commodity_fragment");
        if (newFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
        }
        if (mMarketTabFragment != null) {
            mMarketTabFragment = null;
        }
        mMarketTabFragment = new Gui_MarketTabFragment();
        FragmentManager fmanager = getSupportFragmentManager();
        // The transaction is skipped when the fragment manager is already destroyed, for example
        // while the activity is being torn down.
        if (!fmanager.isDestroyed()) {
            fmanager.beginTransaction().replace(R.id.frame_container,
                    mMarketTabFragment, "commodity_fragment").commit();
        }

    }

    /**
     * Watchlist tab: shows the index strip instead of the toolbar title and icons, then swaps in a
     * new watchlist fragment under the shared tag.
     */
    void showWatchlistsTab() {
        showniftysensex();
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag("commodity_fragment");
        if (newFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
        }

        if (mWatchlistsFragment != null) {
            mWatchlistsFragment = null;
        }
        mWatchlistsFragment = new Gui_WatchlistFragment();
        FragmentManager fmanager = getSupportFragmentManager();
        if (!fmanager.isDestroyed()) {
            fmanager.beginTransaction().replace(R.id.frame_container,
                    mWatchlistsFragment, "commodity_fragment").commit();
        }

    }

    void showReportTab(boolean goToOpenPosition) {
        showniftysensex();
        // goToOpenPosition sets the target only when GOTOHOLDING is empty, so a value already
        // stored elsewhere is kept.
        if (goToOpenPosition && UserConstants.GOTOHOLDING.isEmpty())
            UserConstants.GOTOHOLDING = "gotoopenposition_tab";
        Fragment newFragment = getSupportFragmentManager().findFragmentByTag("commodity_fragment");
        if (newFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(newFragment).commit();
        }

        if (mReportFragment != null) {
            mReportFragment = null;
        }
        mReportFragment = new Gui_RepotsFragment();
        FragmentManager fmanager = getSupportFragmentManager();
        if (!fmanager.isDestroyed()) {
            fmanager.beginTransaction().replace(R.id.frame_container,
                    mReportFragment, "commodity_fragment").commit();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logit.e("onCreate","menu");
        getMenuInflater().inflate(R.menu.home, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }


    public void goToSearchActivity() {
        Intent in = new Intent(this, SearchActivity.class);
        startActivity(in);
    }

    public void goToAlertActivity() {
        Intent in = new Intent(this, AlertsActivity.class);
        startActivity(in);
    }

    /**
     * Handles web-service results by WEBSERVICE_CALLER; there is no default branch, so callers
     * without a case here are dropped and never reach CCActivity.
     */
    @Override
    public void returnResultStr(final Object resultStr, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            case SEARCH_DATA_LISTENER:
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The not-updated warning shows only when the network is down and the
                        // serach_data_updated flag is false; every other combination reports
                        // success. Either way the progress dialog is dismissed.
                        if (!NetworkConnectionService.getInstance(DashboardActivity.this).isNetworkAvailable() && !pref.getBoolean("serach_data_updated", false)) {
                            CustomToast.show(DashboardActivity.this, "Master is not updated. Please restart the app.", Toast.LENGTH_LONG);
                        } else {
                            CustomToast.show(DashboardActivity.this, "Master data updated.", Toast.LENGTH_LONG);
                        }
                        dismissProgressDialog();
                    }
                });

                break;


            case UNLOAD_ON_APP_KILLED:
                Logit.e("unload on appKill", "unloaded");
                break;
            case HOLDING_EQU_REPORTS:

                // Equity holding reports trigger a follow-up request whose reply comes back as
                // GET_HOLDING_REPORTS_E.
                hitOnGetHoldingsWatchList_IntraDeli();
                break;
            case GET_HOLDING_REPORTS_E:
                if (resultStr != null && (resultStr instanceof String)) {
                    String status = ((String) resultStr);
                    if (status.trim().equalsIgnoreCase("error")) {

                    }
                }
                break;

            case GETGUESTRESP:
                super.returnResultStr(resultStr, caller);
                break;
            case TradeMsg:
                // The trade message is processed first, then handed to the report and market
                // fragments whenever their references are set.
                processTrademsg(resultStr);
                if (mReportFragment != null) {
                    mReportFragment.passResponce(resultStr, caller);
                }
                if (mMarketTabFragment != null) {
                    mMarketTabFragment.passResponse(resultStr);
                }
                break;

            case UNLOADFORM:
                dismissProgressDialog();
                // Returns to login with no history in a new task, finishing this activity and
                // PREV_ACTIVITY, which onCreate set to this unless another screen has replaced it
                // since.
                Intent iLogin = new Intent(getBaseContext(), Loginnew.class);
                iLogin.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(iLogin);
                finish();
                if (UserConstants.PREV_ACTIVITY != null) {
                    UserConstants.PREV_ACTIVITY.finish();
                }
                break;

            case GET_ENCRYPTED_CCODE:

                try {
                    if (resultStr != null && (resultStr instanceof String)) {
                        String status = ((String) resultStr);
                        // An "error" reply keeps the value getEncryptedClientCode stored before
                        // the call, which is the plain user id.
                        if (!status.trim().equalsIgnoreCase("error")) {
                            UserConstants.ENCRYPTED_CCODE = resultStr.toString();
                        }
                    }
                } catch (Exception e) {
                    Logit.e("Error", e);
                }
                break;

            case UNLOADFORM_LOGIN:

                // Rebuilds the login request from the held credential fields after an unload, with
                // Pan left blank and RemMe fixed; the reply arrives as GETLOGIN. With no
                // connection only a toast is shown.
                JSONObject json = new JSONObject();

                try {
                    json.put("Username", userId);
                    json.put("Password", pass);
                    json.put("Pin", pin);
                    json.put("DOB", dob);
                    json.put("Pan", "");
                    json.put("RemMe", "YIntraID");
                    json.put("ver", UserConstants.APP_VER + "");
                } catch (Exception e) {
                    Logit.e("", "" + e);
                }


                AppConnector apc = new AppConnector(this, this);
                if (!apc.informNoConnection(this))
                    apc.ConnectGetLogin(json, ConnectionConstants.WEBSERVICE_CALLER.GETLOGIN);
                else
                    CustomToast.show(this, "No Internet Connection.", Toast.LENGTH_SHORT);
                break;

            case GETLOGIN:
                if (resultStr != null && (resultStr instanceof String)) {
                    String status = ((String) resultStr);
                    if (status.trim().equalsIgnoreCase("error")) {
                    } else {
                        // Only a body equal to {"d":null} after trimming, in any letter case,
                        // leads to hitCheckLogin; an error reply or any other body does nothing.
                        if (status.trim().equalsIgnoreCase("{\"d\":null}")) {

                            hitCheckLogin(userId);

                        }
                    }
                }
                break;
            case DEVICEtOKENUPDATE:
                Logit.e("Response", "DEVICEtOKENUPDATE " + resultStr.toString());

                break;
        }
    }

    /**
     * Requests the equity holdings report (EorD set to E) for the current user; the reply arrives
     * as GET_HOLDING_REPORTS_E.
     */
    private void hitOnGetHoldingsWatchList_IntraDeli() {
        AppConnector apc = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", getUserid());
            json.put("EorD", "E");
        } catch (Exception e) {
            Logit.e("", "" + e);
        }

        apc.GetHoldingsWatchList_IntraDeli(json,
                ConnectionConstants.WEBSERVICE_CALLER.GET_HOLDING_REPORTS_E);
    }


    /**
     * The user id goes under the key from UserConstants; no request is sent when
     * informNoConnection reports no connection.
     */
    public void hitCheckLogin(String userID) {

        JSONObject json = new JSONObject();
        try {
            json.put(UserConstants.USER_ID_COMMON_KEY_FOR_API, userID);

        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        AppConnector apc = new AppConnector(this, this);
        if (!apc.informNoConnection(this))
            apc.ConnectCheckLogin(json, ConnectionConstants.WEBSERVICE_CALLER.CHECKLOGIN);
    }

    /**
     * Sends the device token update on a background thread; reached through
     * notifyToRegisterForNotifications.
     */
    private void hitNotificationApi() {
        Thread thread = new Thread(new Runnable() {
            public void run() {

                AppConnector apc = new AppConnector(DashboardActivity.this, DashboardActivity.this);
                JSONObject json = new JSONObject();
                String reg = "";
                String dtoken = pref.getString("dtoken", "");
                String regid = pref.getString(PROPERTY_REG_ID, "");
                // A stored non-empty dtoken wins, otherwise the registration id is used; did
                // always carries the registration id. Example: dtoken empty and a registration id
                // saved gives did and dtoken the same value.
                if (dtoken == null || dtoken.isEmpty()) {
                    reg = regid;
                } else {
                    reg = dtoken;
                }
                try {
                    json = new JSONObject();
                    // The client code is sent in upper case, as returned by getUserid.
                    json.put("ccode", getUserid().toUpperCase());
                    json.put("dos", "A");
                    json.put("did", regid);
                    json.put("dtoken", reg);
                    json.put("appver", UserConstants.APP_VER);
                    JSONObject jsonbjt = new JSONObject();
                    jsonbjt.put("data", json.toString());

                    apc.deviceTokenUpdate(json, ConnectionConstants.WEBSERVICE_CALLER.DEVICEtOKENUPDATE);
                    Logit.e(getClass().getSimpleName(), "Notification service called");
                } catch (Exception e) {
                    Logit.e("", "" + e);
                }
            }
        });
        thread.start();
    }

    /**
     * Binds the five tab layouts to onClick and looks up their labels and icons, where nav_1 to
     * nav_5 are market, watchlist, report, positions and menu. Only the menu tab is tinted here;
     * the first tabsSwitcher call tints the other four.
     */
    public void setupTabs() {
        rl_menu = (RelativeLayout) findViewById(R.id.rl_menu);
        rl_menu.setOnClickListener(this);
        rl_positions = (RelativeLayout) findViewById(R.id.rl_positions);
        rl_positions.setOnClickListener(this);
        rl_market = (RelativeLayout) findViewById(R.id.rl_market);
        rl_market.setOnClickListener(this);
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        rl_report.setOnClickListener(this);
        rl_watchlist = (RelativeLayout) findViewById(R.id.rl_watchlist);
        rl_watchlist.setOnClickListener(this);

        tv_market = (CustomTextView) findViewById(R.id.tv_market);
        tv_report = (CustomTextView) findViewById(R.id.tv_report);
        tv_watchlist = (CustomTextView) findViewById(R.id.tv_watchlist);
        tv_menu = (CustomTextView) findViewById(R.id.tv_menu);
        tv_positions = (CustomTextView) findViewById(R.id.tv_positions);
        tv_settings = (CustomTextView) findViewById(R.id.tv_settings);
        tv_backoffice = (CustomTextView) findViewById(R.id.tv_backoffice);
        tv_fund_transfer = (CustomTextView) findViewById(R.id.tv_fundtranfer);

        ivMarket = (ImageView) findViewById(R.id.nav_1);
        ivWatchlist = (ImageView) findViewById(R.id.nav_2);
        ivReport = (ImageView) findViewById(R.id.nav_3);
        ivPositions = (ImageView) findViewById(R.id.nav_4);
        ivMenu = (ImageView) findViewById(R.id.nav_5);
        tabUnselected(rl_menu, tv_menu, ivMenu);
    }

    /**
     * Routes every click. The four tabs switch content, the menu opens DrawerActivity, and the
     * three toolbar icons open alerts, reconnect the sockets or open search. Each selected toggle
     * builds its fragment only when currentSelectedTab differs from its own id, so
     * currentSelectedTab must be written after the toggles, never before.
     */
    void tabsSwitcher(View v) {

        switch (v.getId()) {
            case R.id.rl_watchlist:
                UserConstants.Navigate = "watchlistTab";
                toggleMarket(false);
                togglePositions(false);
                toggleReport(false);
                toggleWatchlist(true);
                currentSelectedTab = v.getId();

                break;

            case R.id.rl_market:
                UserConstants.Navigate = "marketTab";
                toggleMarket(true);
                togglePositions(false);
                toggleReport(false);
                toggleWatchlist(false);
                currentSelectedTab = v.getId();

                break;
            case R.id.rl_positions:
                UserConstants.Navigate = "reportTab";
                // Report is unselected before positions is selected; both tabs show the report
                // fragment, positions with the open-position target set.
                toggleMarket(false);
                toggleReport(false);
                togglePositions(true);
                toggleWatchlist(false);
                currentSelectedTab = v.getId();
                break;

            case R.id.rl_report:
                UserConstants.Navigate = "reportTab";
                toggleMarket(false);
                togglePositions(false);
                toggleReport(true);
                toggleWatchlist(false);
                currentSelectedTab = v.getId();
                break;

            // Opening the menu screen changes neither currentSelectedTab nor Navigate, so the
            // previous tab stays selected.
            case R.id.rl_menu:
                startActivity(new Intent(DashboardActivity.this, DrawerActivity.class));
                overridePendingTransition(R.anim.fade_in_from_right, R.anim.fade_in_from_right);
                break;

            case R.id.iv_alert:
                goToAlertActivity();
                break;
            case R.id.iv_connection:
                // The reconnect flag inherited from CCActivity is set before the network check, so
                // it stays set even when only the no-connectivity notice is shown.
                isReconnectCalled = true;
                if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
                    reconnectSockets();
                } else {
                    notifyNoInternetConnectivity();
                }
                break;
            case R.id.iv_search:
                goToSearchActivity();
                break;

            default:
                break;
        }
    }


    /**
     * Selecting tints the tab and builds the market fragment only when coming from another tab;
     * unselecting just tints it.
     */
    void toggleMarket(boolean toggle) {
        if (toggle) {
            tabSelected(rl_market, tv_market, ivMarket);
            if (currentSelectedTab != R.id.rl_market) {
                showMarketCommodities();
            }

        } else
            tabUnselected(rl_market, tv_market, ivMarket);
    }

    /**
     * Selecting report from another tab, including positions, rebuilds the report fragment without
     * the open-position target.
     */
    void toggleReport(boolean toggle) {
        if (toggle) {
            tabSelected(rl_report, tv_report, ivReport);
            if (currentSelectedTab != R.id.rl_report) {
                showReportTab(false);
            }
        } else
            tabUnselected(rl_report, tv_report, ivReport);
    }

    /**
     * Switching from report to positions still rebuilds the fragment, because the ids differ, this
     * time with the open-position target.
     */
    void togglePositions(boolean toggle) {
        if (toggle) {
            tabSelected(rl_positions, tv_positions, ivPositions);
            if (currentSelectedTab != R.id.rl_positions) {
                showReportTab(true);
            }
        } else
            tabUnselected(rl_positions, tv_positions, ivPositions);

    }

    void toggleWatchlist(boolean toggle) {
        if (toggle) {
            tabSelected(rl_watchlist, tv_watchlist, ivWatchlist);

            // Selecting the watchlist while it is already shown refreshes its groups through
            // UserConstants.WATCHLIST_INSTANCE instead of rebuilding the fragment.
            if (currentSelectedTab != R.id.rl_watchlist) {
                showWatchlistsTab();
            } else {
                if (UserConstants.WATCHLIST_INSTANCE != null)
                    UserConstants.WATCHLIST_INSTANCE.updateGroupWatchlist();
            }
        } else
            tabUnselected(rl_watchlist, tv_watchlist, ivWatchlist);

    }


    /**
     * The selected tint comes from the theme attribute menuIconTint; the icon gets it as an SRC_IN
     * filter, so only the icon's shape takes the colour.
     */
    public void tabSelected(RelativeLayout rl, CustomTextView tv, ImageView iv) {

        tv.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.menuIconTint, mContext));
        iv.getDrawable().setColorFilter(new PorterDuffColorFilter(CCActivity.getINSTANCE().getColorAttr(R.attr.menuIconTint, mContext), PorterDuff.Mode.SRC_IN));
    }

    /**
     * The unselected tint is the fixed icon_tint colour, applied to label and icon the same way as
     * the selected tint.
     */
    public void tabUnselected(RelativeLayout rl, CustomTextView tv, ImageView iv) {
        tv.setTextColor(getResources().getColor(R.color.icon_tint));
        iv.getDrawable().setColorFilter(new PorterDuffColorFilter(mContext.getResources().getColor(R.color.icon_tint), PorterDuff.Mode.SRC_IN));
    }


    public void onClick(View v) {
        tabsSwitcher(v);

    }


    /**
     * Returns the cached vega_sharedPref handle in mode 0, which is private mode, creating it on
     * first use.
     */
    @Override
    public SharedPreferences getPreferences(Context context) {
        if (sharePrefs == null)
            sharePrefs = getSharedPreferences("vega_sharedPref", 0);
        return sharePrefs;
    }

    /**
     * Shows the index strip for true and hides it with GONE for false.
     */
    public void setNSOnToolbarVisibility(boolean isVisivle) {
        if (lnrNiftySensex != null && isVisivle) {
            lnrNiftySensex.setVisibility(View.VISIBLE);
        } else
            lnrNiftySensex.setVisibility(View.GONE);
    }

    /**
     * Back on the visible market tab asks before exiting, and Yes ends the process. Anywhere else
     * back acts as a click on the market tab through onClick and tabsSwitcher; the default back
     * runs only before setupTabs has bound rl_market.
     */
    @Override
    public void onBackPressed() {
        if (mMarketTabFragment != null && mMarketTabFragment.isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setMessage("Are you sure to exit?");
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(1);
                            finish();

                        }
                    });
            builder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            builder.show();
        } else if (rl_market != null) {
            rl_market.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Posts the allowed-segment request for the given user on a background thread, and only when a
     * connection is available.
     */
    private void hitGetAllowSegment(final String userId) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("UserId", userId);

                    AppConnector apc = new AppConnector(DashboardActivity.this, DashboardActivity.this);
                    if (!apc.informNoConnection(DashboardActivity.this))
                        apc.hitToGetAllowSegment(jsonBody, ConnectionConstants.WEBSERVICE_CALLER.GETALLOWSEGMENTRESP);

                } catch (Exception e) {
                    Logit.e("", "" + e);
                }
            }
        });
        thread.start();
    }

    /**
     * Stores the plain user id as ENCRYPTED_CCODE before asking the back office for the token, so
     * the field holds a value until a GET_ENCRYPTED_CCODE reply replaces it.
     */
    private void getEncryptedClientCode(final String userId) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    UserConstants.ENCRYPTED_CCODE = userId;
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("UUID", userId);
                    AppConnector apc = new AppConnector(DashboardActivity.this, DashboardActivity.this);
                    if (!apc.informNoConnection(DashboardActivity.this))
                        apc.getAuthTokenForBackOffice(userId, ConnectionConstants.WEBSERVICE_CALLER.GET_ENCRYPTED_CCODE);
                } catch (Exception e) {
                    Logit.e("", "" + e);
                }
            }
        });
        thread.start();
    }

    /**
     * Returns the saved registration id, or an empty string when none is saved; the id is logged
     * either way, and an empty one also logs a not-found message.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getSharedPreferences(
                "vega_sharedPref", 0);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        Logit.e("Splash", "registrationId:" + registrationId);
        if (registrationId.isEmpty()) {
            Logit.e("Splash",
                    "Registration not found.");
            return "";
        }
        return registrationId;
    }

    /**
     * Used by the market tab: hides the index strip and shows the title, alert and connection
     * icons; showniftysensex does the reverse for the other tabs.
     */
    public void hideniftysensex() {
        lnrNiftySensex.setVisibility(View.GONE);
        toolbar_title.setVisibility(View.VISIBLE);
        iv_alert.setVisibility(View.VISIBLE);
        iv_connection.setVisibility(View.VISIBLE);

    }


    public void showniftysensex() {
        lnrNiftySensex.setVisibility(View.VISIBLE);
        toolbar_title.setVisibility(View.GONE);
        iv_alert.setVisibility(View.GONE);
        iv_connection.setVisibility(View.GONE);

    }

    @Override
    public void notifyInternetConnectivityAvailable() {
        super.notifyInternetConnectivityAvailable();

    }

    @Override
    public void notifyNoInternetConnectivity() {
        super.notifyNoInternetConnectivity();

    }

    public static DashboardActivity getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Disconnects the connectIQS holder with flag true.
     */
    public void stopSignalRService() {
        SocketConstants.connectIQS.disconnect(true);
    }


    /**
     * Starts an unload-then-login chain: the UNLOADFORM_LOGIN reply resends the login, and a
     * {"d":null} GETLOGIN reply then calls hitCheckLogin.
     */
    private void hitUnloadForm(final String userID) {
        AppConnector apc = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put("UserID", userID);
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        apc.ConnectUnloadform(json, ConnectionConstants.WEBSERVICE_CALLER.UNLOADFORM_LOGIN);
    }

    /**
     * Dispatches trading-socket callbacks by RequestType; most report types go to the report and
     * market fragments only while they are added.
     */
    @Override
    public void onResponseReceieved(final String resp, RequestType type) {
        switch (type) {
            case ITSCONNECTED:
                super.onResponseReceieved(resp, type);
                Log.e("ondashResponseReceieved", "connected its");
                break;
            case LOGIN_REQUEST:
                super.onResponseReceieved(resp, type);
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                if (mMarketTabFragment != null && mMarketTabFragment.isAdded()) {
                    mMarketTabFragment.passITSResponce(resp, type);
                }
                break;

            case MARGIN_REPORT_REQ:
                if (mMarketTabFragment != null && mMarketTabFragment.isAdded()) {
                    mMarketTabFragment.passITSResponce(resp, type);
                }
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                break;
            case TRADE_REPORT_REQ:
                // A trade report reply chains into the order report with rejections; when the
                // market fragment is not attached, holdings are checked instead of forwarding the
                // reply to it.
                callOrderReport();
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                if (mMarketTabFragment != null && mMarketTabFragment.isAdded())
                    mMarketTabFragment.passITSResponce(resp, type);
                else
                    checkForHoldings();

                break;
            case HOLDING_PRICE_REPORT_REQ:
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                if (mMarketTabFragment != null && mMarketTabFragment.isAdded()) {
                    mMarketTabFragment.passITSResponce(resp, type);
                }
                // After holding prices arrive, each holding's instrument is requested from the
                // quote socket, one call per list entry, on a background thread.
                if (SocketConstants.connectIQS != null) {
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            for (int t = 0; t < DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size(); t++) {
                                SocketConstants.connectIQS.requestScripRecord(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(t).getInfoModel());
                            }
                        }
                    });
                    thread.start();
                }
                break;
            case ORDER_REPORT_REQ:
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                break;
            case ORDER_REPORT_WITH_REJECT_REQ:
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                break;
            case CANCEL_ORDER_REQUEST:
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }

                // A cancel marks a trade as done and refreshes margin data; the toast shows only
                // when trade messages are allowed, from the allow_trade_msgs setting read in
                // onCreate.
                DataConstants.IS_TRADE_DONE = true;
                DataHandler.getInstance().hitMarginData(getClass().getSimpleName()+" in case CANCEL_ORDER_REQUEST");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UserConstants.isTradeMsgAllowed) {
                            FancyToast.makeText(DashboardActivity.this, resp, Toast.LENGTH_SHORT, FancyToast.DEFAULT, false).show();
                        }
                    }
                });

                break;
            case TRADE_MSG:
                super.onResponseReceieved(resp, type);
                // Trade messages reach the report fragment only while it is added and visible, but
                // the market fragment whenever it is added.
                if (mReportFragment != null && mReportFragment.isAdded() && mReportFragment.getUserVisibleHint()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                if (mMarketTabFragment != null && mMarketTabFragment.isAdded())
                    mMarketTabFragment.passITSResponce(resp, type);
                break;

            case ORDER_POS_CONVERSION_REQ:
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike cancels, conversion replies always show their toast.
                        FancyToast.makeText(DashboardActivity.this, resp, Toast.LENGTH_SHORT, FancyToast.DEFAULT, false).show();

                    }
                });
                break;
            case LOGOUT:

                super.onResponseReceieved(resp, type);
                break;
            case ALLOWED_SEG:
                break;

            case SEG_MARGIN_REPORT:
                if (mReportFragment != null && mReportFragment.isAdded()) {
                    mReportFragment.passITSResponce(resp, type);
                }
                if (mMarketTabFragment != null && mMarketTabFragment.isAdded()) {
                    Logit.e("onDash ","margin2S ");
                    mMarketTabFragment.passITSResponce(resp, type);
                }
                break;
            case DISCONNECTED:
                // The flag is set before CCActivity handles the trading-socket disconnect so that
                // handling can already see it.
                UserConstants.isITSDisconnected = true;
                Logit.e("ondash", "disconnected its " + UserConstants.isITSDisconnected);
                super.onResponseReceieved(resp, type);
                break;
            default:
                super.onResponseReceieved(resp, type);
                break;

        }
    }

    /**
     * Makes this activity the listener before asking for the trade report, so the reply lands in
     * onResponseReceieved; any failure is only logged.
     */
    public void callTradeReport() {
        try {
            SocketConstants.connectITS.getITSClient().setResponseListener(this);
            SocketConstants.connectITS.createTradeReportRequest(getClass().getSimpleName()+" in callTradeReport");
        } catch (Exception e) {
            Logit.e("Error", e.getMessage());
        }
    }

    /**
     * Requests the order report with rejections on a background thread, again after making this
     * activity the listener.
     */
    public void callOrderReport() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                SocketConstants.connectITS.getITSClient().setResponseListener(DashboardActivity.this);
                SocketConstants.connectITS.createOrderReportWithRejectRequest(getClass().getSimpleName()+" in callOrderReport");
            }
        });
        thread.start();
    }


    /**
     * Checks three message fields in order (fresh, change, expiry) and shows a dialog only for the
     * first non-empty one. Fresh and expiry dialogs offer OK, which opens ChangePasswordActivity
     * with FromDashboard YES and finishes this screen, or Logout; the change dialog passes NO,
     * keeps the dashboard and offers Cancel.
     */
    public void resetDefaultPassword() {
        if (UserConstants.CHANGE_FRESH_MSG.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(UserConstants.CHANGE_FRESH_MSG);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setPositiveButton(getLanguageText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent goToChangePass = new Intent(getBaseContext(),
                                    ChangePasswordActivity.class);

                            goToChangePass.putExtra("FromDashboard", "YES");

                            startActivity(goToChangePass);
                            finish();


                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("Logout",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AppConnector(DashboardActivity.this, DashboardActivity.this).exitfromapp(DashboardActivity.this);
                        }
                    });
            AlertDialog dialog = builder.create();
            // Neither back nor an outside touch closes the dialog, so one of its buttons must be
            // chosen.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if (UserConstants.CHANGE_PASS_MSG.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(UserConstants.CHANGE_PASS_MSG);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setPositiveButton(getLanguageText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent goToChangePass = new Intent(getBaseContext(),
                                    ChangePasswordActivity.class);


                            goToChangePass.putExtra("FromDashboard", "NO");

                            startActivity(goToChangePass);

                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else if (UserConstants.CHANGE_EXPIRY_MSG.length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(UserConstants.CHANGE_EXPIRY_MSG);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setPositiveButton(getLanguageText(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent goToChangePass = new Intent(getBaseContext(),
                                    ChangePasswordActivity.class);

                            goToChangePass.putExtra("FromDashboard", "YES");

                            startActivity(goToChangePass);
                            finish();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("Logout",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AppConnector(DashboardActivity.this, DashboardActivity.this).exitfromapp(DashboardActivity.this);
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Makes this activity the listener and requests the holding price report; the reply arrives as
     * HOLDING_PRICE_REPORT_REQ.
     */
    public void callForHoldingData() {
        SocketConstants.connectITS.getITSClient().setResponseListener(this);
        SocketConstants.connectITS.createHoldingPriceReportRequest(getClass().getSimpleName()+" in callForHoldingData");
    }

    /**
     * Fetches the trade-blocking message and, when trading is not allowed, hands the user to
     * AppConnector.moveOutofApp with the message.
     */
    public void showPopUpMessage() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                OkHttpClient client = new OkHttpClient();
                String tradingOutMsg = null;
                try {
                    Request request = new Request.Builder()
                            .url(ConnectionConstants.TRADEBLOCKING_URL)
                            .build();
                    Response response = null;
                    response = client.newCall(request).execute();
                    // The body is read on the background thread; an IOException leaves the result
                    // null, and nothing is shown afterwards.
                    tradingOutMsg = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return tradingOutMsg;
            }

            @Override
            protected void onPostExecute(String data) {
                super.onPostExecute(data);
                if (data != null && !data.equals("")) {
                    try {
                        // The reply must hold an object named after the app_name string; a missing
                        // key throws JSONException, which is only printed.
                        JSONObject jsonObject = new JSONObject(data).getJSONObject(mContext.getResources().getString(R.string.app_name));
                        System.out.println("jsonObject popup " + jsonObject);
                        String msg = jsonObject.getString("ErrorMessage");
                        boolean isTradingAllowed = jsonObject.getBoolean("TradingAllowed");
                        int totalButtons = jsonObject.getInt("NumberOfButton");
                        // Only TradingAllowed false acts; moveOutofApp gets true for a two-button
                        // layout when NumberOfButton is exactly 2.
                        if (!isTradingAllowed) {
                            AppConnector appConnector = new AppConnector(mContext, DashboardActivity.this);
                            appConnector.moveOutofApp(DashboardActivity.this, UserConstants.CUSTOMER_USER_ID, DashboardActivity.this
                                    , msg, totalButtons == 2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        task.execute();
    }


    /**
     * Has no effect unless the search icon is bound and a watchlist instance is registered in
     * UserConstants.
     */
    public void setSearchVisibility(boolean isVisible) {

        if (iv_search != null && UserConstants.WATCHLIST_INSTANCE != null) {
            if (isVisible) {
                iv_search.setVisibility(View.VISIBLE);
            } else {
                iv_search.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests holding prices only when the shared list has never been filled (null); an existing
     * list, even an empty one, is reused by replaying TRADE_REPORT_REQ with a null payload to the
     * attached market fragment.
     */
    private void checkForHoldings() {
        if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT == null) {
            Logit.e("dashFrag ", "callForHoldingData set ");
            callForHoldingData();
        } else {
            if (mMarketTabFragment != null && mMarketTabFragment.isAdded())
                mMarketTabFragment.passITSResponce(null, RequestType.TRADE_REPORT_REQ);
        }
    }

    /**
     * Push-registration callback; sends the device token update.
     */
    @Override
    public void notifyToRegisterForNotifications() {
        hitNotificationApi();
    }

    /**
     * Makes this activity the trading listener before DataHandler requests margin data, so the
     * reply is delivered here.
     */
    public void hitMarginData() {
        SocketConstants.connectITS.getITSClient().setResponseListener(this);
        DataHandler.getInstance().hitMarginData(getClass().getSimpleName()+" in hitMarginData");
    }
}
