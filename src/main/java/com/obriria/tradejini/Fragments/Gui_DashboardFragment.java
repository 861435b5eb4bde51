/*
 * Builds the dashboard screen: three index tiles, summary cards for available margin, MTM, open
 * positions, holding count and holding net worth, and one list that switches between holdings,
 * recently viewed scrips and positions. Trading-server replies arrive through receivedITSCallback
 * and quote updates through receivedCallback, which routes each update to the processing method
 * for the list that is showing. At startup the trade report is requested or replayed, which leads
 * to checkForHoldings, then to updateMyPortfolio_E and showOpenPosition, and these build the cards
 * and lists. Most state is shared through static holders such as UserConstants and DataConstants.
 * Fields such as doRefresh, selectedWatchlist, isHoldingInProcess and isTradesInProcess decide
 * when rows may be rebuilt or refreshed. Margin is fetched one allowed segment at a time, and the
 * total is shown once every segment has been asked for.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import ITS.GlobalClass;
import ITS.StructMobNetPosition;
import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.SearchActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapter.EndlessRecyclerOnScrollListener;
import com.obriria.tradejini.Adapter.GuiMyWatchlistFragmentAdapter;
import com.obriria.tradejini.Adapter.HoldingWatchlistAdapter;
import com.obriria.tradejini.Adapters.CustomSpinnerAdapter;
import com.obriria.tradejini.Adapters.MarketSummaryAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Handlers.BcastHandler;
import com.obriria.tradejini.Handlers.DataHandler;
import com.obriria.tradejini.Interfaces.IndicesListener;
import com.obriria.tradejini.Interfaces.WatchlistGroupListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.SegmentsModel;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DesignUtils;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.delegates.ListenerSearch;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Formatter;
import org.Logit;
import org.LogsApis;
import org.NumberUtils;
import org.OrderModel;
import org.RequestType;

/**
 * The fragment attaches itself to the BcastHandler and DataHandler singletons in onViewCreated to
 * receive holding and margin changes. DataHandler is detached in onDestroyView and BcastHandler in
 * onDestroy, so holding callbacks can still arrive between those two points.
 */
public class Gui_DashboardFragment extends CCFragment implements
	View.OnClickListener, WatchlistGroupListener, ListenerSearch, IndicesListener, BcastHandler.HoldingModelListener,
	DataHandler.MarginListener 

{

    /**
     * Root view inflated in onCreateView; initView binds every widget against it.
     */
    private View mView;
    /**
     * Set in onAttach by casting the host, so the host must be a DashboardActivity. It serves as
     * the response listener for socket requests, the thread for UI updates and the target of the
     * card navigation clicks.
     */
    DashboardActivity mActivity;
    CardView MTM_card, open_position_card, margin_card, holding_card,
	    bg_main_for_grid_with_border, bg_main_for_grid_with_border1,
	    bg_main_for_grid_with_border2, ll_holdings;
    LinearLayout ll_commodity_container, ll_commodity_container1,
	    ll_commodity_container2, tv_no_datalist;

    int totalpositions = 0;
    TextView MTM_rate, tvAvalMarginRate, tv_open_position_netqty,
	    tv_h_first, tv_h_second, tv_h_first1, tv_h_second1, tv_h_first2,
	    tv_h_second2, tv_sensex1_header, tv_sensex2_header, tv_sensex3_header,
	    tv_sensex1_current_pt_changes, tv_sensex2_current_pt_changes,
	    tv_sensex3_current_pt_changes, tv_sensex1_percent,
	    tv_sensex2_percent, tv_sensex3_percent, tv_sensex1_value,
	    tv_sensex2_value, tv_sensex3_value, tv_no_datalist_text,
	    holding_net_amount, btn_add_watchlist, tv_addGroup, tv_holding_stocksQty;
    SharedPreferences sharedPreferences;

    CircularProgressBar mPb, pb_margin, pb_position,
	    pb_mtm, pb_networth, pb_holding_Stock_Qty;
    /**
     * Written on a worker thread in notifyHoldingChanged just before the UI runnable formats it.
     */
    double holdingNetWorth = 0;
    /**
     * doRefresh is cleared while a list is being rebuilt and set again once its adapter is
     * attached; the processing methods only hand row updates back while it is true.
     * doRefreshFuture stays false until showOpenPosition has finished one pass, and only then do
     * scrip updates reach processFutureHolidngRates.
     */
    boolean doRefresh = false, doRefreshFuture = false;
    ImageView iv_createGroup, iv_sort;
    /**
     * The three tile models. showIndices takes them from the UserConstants cache or the database,
     * and processStocks matches incoming exchange codes against them.
     */
    public ExchInfoModel nseExchInfoModel = null;
    public ExchInfoModel bseExchInfoModel = null;
    public ExchInfoModel bnExchInfoModel = null;
    /**
     * ALLOWED_SEG rebuilds the segment list only while this is false; showMarginBalance and
     * notifyMarginChanged reset it to false.
     */
    private boolean isMarginSet = false;

    private HoldingWatchlistAdapter holdingAdapter;
    TradeDatabaseHelper dbHelper;
    /**
     * Copy of the global net-position list made in showOpenPosition; processFutureHolidngRates
     * applies live rates to its entries.
     */
    private ArrayList<OrderModel> mapForPositions;
    /**
     * Cleared in updateMyPortfolio_E; removeWatchlistData unsubscribes each entry still in it when
     * the fragment is destroyed.
     */
    private ArrayList<ExchInfoModel> dataList = new ArrayList<>();
    public HashMap<String, Integer> mapRecentlyViewed;
    MarketSummaryAdapter stockAdapter;
    public RecyclerView rv_recentlywatched;
    public RecyclerView rv_WatchlistScripts;
    private GuiMyWatchlistFragmentAdapter watchlistadapter;
    /**
     * Distinct scrip models of the open positions, rebuilt by showOpenPosition and shown by
     * setPositions.
     */
    private ArrayList<ExchInfoModel> positionModels;
    boolean isPaused = false;
    int myWatchlistGroup = 1;
    /**
     * refreshScripts acts only while this is false.
     */
    boolean showGroupUI = false;
    Spinner watchlistGroupSpinner;
    /**
     * One SegmentsModel per allowed segment, in request order. mSegMarginCount is the index of the
     * segment whose report is awaited. currentSegmentId holds the id of the segment last
     * requested, or -1 when no request is pending.
     */
    private ArrayList<SegmentsModel> mAllSegmentMarginRecords;
    private int mSegMarginCount = 0;
    double summtm;
    private int currentSegmentId = -1;

    /**
     * selectedWatchlist is the spinner position: 0 holdings, 1 recently viewed, 2 positions.
     * mLoadedHoldingItems counts how many holding records have been paged into the holdings
     * adapter.
     */
    private int selectedWatchlist = 0, mLoadedHoldingItems = 0;
    /**
     * Both start true, so picking Holdings or Positions in the spinner does not build the list
     * until the matching report has been processed.
     */
    private boolean isTradesInProcess = true, isHoldingInProcess = true;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Holdings rows added per page; 5 when the view is shrunk, 1 otherwise.
     */
    private int maxScrollSize = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	mView = inflater.inflate(R.layout.dashboard_fragment_activity,
		container, false);
	// Registering here lets notifyToChangeIndices re-run showIndices when the chosen indices
	// change; onDestroyView clears the reference.
	UserConstants.mIndicesListener = this;
	return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view,
	    @Nullable Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	// Listeners are attached before initView so holding and margin callbacks can reach the
	// fragment as soon as the view exists.
	BcastHandler.getInstance().attach(this);
	DataHandler.getInstance().attach(this);
	initView(mView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// With no cached trade report a request is sent and its reply comes back as TRADE_REPORT_REQ;
	// otherwise that branch is replayed at once. Either way the flow continues in
	// checkForHoldings.
	if (DataConstants.LIST_OF_TRADE_REPORT == null) {
		callTradeReport();
	} else {
	    receivedITSCallback(null, getActivity(), RequestType.TRADE_REPORT_REQ);
	}

    }

    private void initView(View view) {
	// MTM starts at 0 each time the view is built; showOpenPosition and processFutureHolidngRates
	// overwrite it later.
	UserConstants.VALUE_MTM = "0";
	// Relies on onAttach having set mActivity, which Android does before the view is created.
	dbHelper = TradeDatabaseHelper.getInstance(mActivity);
	holding_net_amount = view.findViewById(R.id.holding_net_worth_amt);
	margin_card = view.findViewById(R.id.margin_card);
	holding_card = view.findViewById(R.id.holding_card);
	ll_holdings = view.findViewById(R.id.ll_holdings);

	open_position_card = view.findViewById(R.id.open_position_card);
	MTM_card = view.findViewById(R.id.MTM_card);
	tvAvalMarginRate = view.findViewById(R.id.tv_aval_margin_rate);
	MTM_rate = view.findViewById(R.id.MTM_rate);

	tv_sensex2_header = view.findViewById(R.id.tv_sensex2_header);
	tv_sensex1_header = view.findViewById(R.id.tv_sensex1_header);
	tv_sensex3_header = view.findViewById(R.id.tv_sensex3_header);

	tv_sensex1_current_pt_changes = view
		.findViewById(R.id.tv_sensex1_current_point_changes);
	tv_sensex2_current_pt_changes = view
		.findViewById(R.id.tv_sensex2_current_point_changes);
	tv_sensex3_current_pt_changes = view
		.findViewById(R.id.tv_sensex3_current_point_changes);

	tv_sensex1_percent = view
		.findViewById(R.id.tv_sensex1_current_percent_change);
	tv_sensex2_percent = view
		.findViewById(R.id.tv_sensex2_current_percent_change);
	tv_sensex3_percent = view
		.findViewById(R.id.tv_sensex3_current_percent_change);

	tv_sensex1_value = view.findViewById(R.id.tv_sensex1_value);
	tv_sensex2_value = view.findViewById(R.id.tv_sensex2_value);
	tv_sensex3_value = view.findViewById(R.id.tv_sensex3_value);

	tv_h_first = (CustomTextView) view.findViewById(R.id.tv_h_first);
	tv_h_second = (CustomTextView) view.findViewById(R.id.tv_h_second);
	tv_h_first1 = (CustomTextView) view.findViewById(R.id.tv_h_first1);
	tv_h_second1 = (CustomTextView) view.findViewById(R.id.tv_h_second1);
	tv_h_first2 = (CustomTextView) view.findViewById(R.id.tv_h_first2);
	tv_h_second2 = (CustomTextView) view.findViewById(R.id.tv_h_second2);

	mPb = view.findViewById(R.id.progressBar);
	pb_margin = view.findViewById(R.id.pb_margin);
	pb_position = view.findViewById(R.id.pb_position);
	pb_mtm = view.findViewById(R.id.pb_mtm);
	pb_networth = view.findViewById(R.id.pb_networth);
	pb_holding_Stock_Qty = view.findViewById(R.id.pb_holding_Stock_Qty);
	watchlistGroupSpinner = view.findViewById(R.id.spinner_watchlist_grp);
	tv_no_datalist = view.findViewById(R.id.tv_no_datalist);
	tv_no_datalist_text = view.findViewById(R.id.tv_no_datalist_text);
	btn_add_watchlist = view.findViewById(R.id.btn_add_watchlist);
	iv_createGroup = view.findViewById(R.id.create_group);
	rv_recentlywatched = view.findViewById(R.id.rv_recentlywatched);
	tv_addGroup = view.findViewById(R.id.add_group);
	rv_WatchlistScripts = view.findViewById(R.id.watchlist_scripts);


      ((SimpleItemAnimator)rv_WatchlistScripts.getItemAnimator()).setSupportsChangeAnimations(false);

	LinearLayoutManager llm = new LinearLayoutManager(getContext());
	rv_WatchlistScripts.setLayoutManager(llm);

        ((SimpleItemAnimator)rv_recentlywatched.getItemAnimator()).setSupportsChangeAnimations(false);

	LinearLayoutManager llmRecentlyWatched = new LinearLayoutManager(
		getContext());
	rv_recentlywatched.setLayoutManager(llmRecentlyWatched);

	iv_sort = view.findViewById(R.id.iv_sort);

	swipeRefreshLayout = view.findViewById(R.id.swiperefresh);

	ll_commodity_container = view
		.findViewById(R.id.ll_commodity_container);
	ll_commodity_container1 = view
		.findViewById(R.id.ll_commodity_container1);
	ll_commodity_container2 = view
		.findViewById(R.id.ll_commodity_container2);

	bg_main_for_grid_with_border = view
		.findViewById(R.id.bg_main_for_grid_with_border);
	bg_main_for_grid_with_border1 = view
		.findViewById(R.id.bg_main_for_grid_with_border1);
	bg_main_for_grid_with_border2 = view
		.findViewById(R.id.bg_main_for_grid_with_border2);

	tv_open_position_netqty = view
		.findViewById(R.id.tv_open_position_netqty);
	tv_holding_stocksQty = view
		.findViewById(R.id.tv_holding_stocksQty);

	ll_holdings.setOnClickListener(this);
	margin_card.setOnClickListener(this);
	holding_card.setOnClickListener(this);
	open_position_card.setOnClickListener(this);
	MTM_card.setOnClickListener(this);
	sharedPreferences = mActivity.getSharedPreferences("vega_sharedPref",
		Context.MODE_PRIVATE);

	// Restores the index codes the user picked. The defaults are the current constants parsed as
	// int, so those constants must hold numeric strings or parseInt throws. The results are stored
	// back as strings.
	UserConstants.SENSEX_CODE = ""
		+ sharedPreferences.getInt("selected_indices_1",
			Integer.parseInt(UserConstants.SENSEX_CODE));
	UserConstants.NIFTY_CODE = ""
		+ sharedPreferences.getInt("selected_indices_2",
			Integer.parseInt(UserConstants.NIFTY_CODE));
	UserConstants.BANK_NIFTY_CODE = ""
		+ sharedPreferences.getInt("selected_indices_3",
			Integer.parseInt(UserConstants.BANK_NIFTY_CODE));

	// Page size for the holdings list, kept in step with shrinkView.
	if (UserConstants.isViewShrinked)
	    maxScrollSize = 5;
	else
	    maxScrollSize = 1;

	// Must run before any quote arrives, because processStocks ignores updates until the tile
	// models are loaded.
	showIndices();
	// Cached values from an earlier visit fill the cards at once; an empty cache shows zero. The
	// progress bar is hidden in both cases.
	if (!UserConstants.VALUE_HODING_NET_WORTH.isEmpty()) {
	    Logit.e("onDashFrag", "networth "
		    + UserConstants.VALUE_HODING_NET_WORTH);
	    holding_net_amount.setText("₹ "
		    + NumberUtils
		    .getDecimalFormattedValue(UserConstants.VALUE_HODING_NET_WORTH));
	    holding_net_amount.setVisibility(View.VISIBLE);
	    pb_networth.setVisibility(View.GONE);
	} else {

	    holding_net_amount.setText("₹ 0.00");
	    holding_net_amount.setVisibility(View.VISIBLE);
	    pb_networth.setVisibility(View.GONE);
	}
	Logit.e("MarginBal", UserConstants.VALUE_MARGIN_BAL + "");
	if (!UserConstants.VALUE_MARGIN_BAL.isEmpty()) {
	    tvAvalMarginRate.setText("₹ " + UserConstants.VALUE_MARGIN_BAL);
	    tvAvalMarginRate.setVisibility(View.VISIBLE);
	    pb_margin.setVisibility(View.GONE);
	} else {

	    tvAvalMarginRate.setText("₹ 0.00");
	    tvAvalMarginRate.setVisibility(View.VISIBLE);
	    pb_margin.setVisibility(View.GONE);
	}

	if (!UserConstants.VALUE_HOLDINGS.isEmpty()) {
	    tv_holding_stocksQty.setText(UserConstants.VALUE_HOLDINGS + "");
	    tv_holding_stocksQty.setVisibility(View.VISIBLE);
	    pb_holding_Stock_Qty.setVisibility(View.GONE);
	} else {
	    tv_holding_stocksQty.setText("0");
	    tv_holding_stocksQty.setVisibility(View.VISIBLE);
	    pb_holding_Stock_Qty.setVisibility(View.GONE);
	}
	// Read here but not otherwise used in this file.
	myWatchlistGroup = sharedPreferences.getInt("default_watchlist", 1);
	// Holdings is treated as the active script type until the spinner selects something else.
	UserConstants.isHoldingScript = true;
	// The order of these three entries fixes the positions 0, 1 and 2 used in onItemSelected,
	// refreshData, onActivityResumed and the routing in receivedCallback.
	List<String> groupList = new ArrayList<String>();
	groupList.add("Holdings");
	groupList.add("Recently Viewed");
	groupList.add("Positions");


	    CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(mActivity, R.layout.list_item_spinner2, groupList);
        customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        watchlistGroupSpinner.setAdapter(customSpinnerAdapter);
	// Restores the last choice. Spinner reports the initial selection to the listener once it is
	// laid out, so the chosen list gets built through onItemSelected.
	selectedWatchlist = sharedPreferences.getInt("position", 0);
	watchlistGroupSpinner.setSelection(selectedWatchlist);
	// Stays visible until the chosen list is built or found empty.
	mPb.setVisibility(View.VISIBLE);
	watchlistGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Saved so refreshData and updateMyPortfolio_E can read the choice back.
		sharedPreferences.edit().putInt("position", pos).apply();
			selectedWatchlist = pos;
		// Both lists are hidden first; each setter shows only the one it fills.
		rv_WatchlistScripts.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.GONE);

		rv_recentlywatched.setVisibility(View.GONE);
		if (mPb.getVisibility() != View.VISIBLE) {
		    mPb.setVisibility(View.VISIBLE);
		}
			switch (pos){
			    case 0:
				UserConstants.isHoldingScript = true;
				// Holdings are built only after updateMyPortfolio_E has marked the holdings report
				// as processed. Before that, updateMyPortfolio_E builds them itself when the saved
				// choice is 0.
				if(!isHoldingInProcess)
				mActivity.runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
					setHoldings();
				    }
				});
			        break;
			    case 1:
				UserConstants.isHoldingScript = false;
				// Recently viewed needs no server report, so it is built at once and the progress
				// bar is hidden here.
				setRecentlyViewed();
				mPb.setVisibility(View.GONE);
			        break;
			    case 2:
				UserConstants.isHoldingScript = false;
				// Before the first trade pass, showOpenPosition calls setPositions itself if the
				// spinner is on Positions.
				if(!isTradesInProcess)
				setPositions();
			        break;
			}

	    }

	    public void onNothingSelected(AdapterView<?> arg0) {
		Log.e("addgroup", "");
	    }
	});
	// Pull-to-refresh only re-requests Positions rows; see refreshScripts.
	swipeRefreshLayout.setVisibility(View.VISIBLE);
	swipeRefreshLayout
		.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
			refreshScripts();
		    }
		});
	Logit.e("gui_dashfrag ", "oncreateview");
    }

    @Override
    public void onAttach(Activity activity) {
	// The cast runs before super so mActivity is ready for the rest of the lifecycle; a host of
	// another type throws ClassCastException here.
	mActivity = (DashboardActivity) activity;
	super.onAttach(activity);
    }

    /**
     * Each card writes a destination marker into UserConstants.GOTOHOLDING and then clicks one of
     * the host's tabs. Holdings and margin go through rl_report; MTM and open positions go through
     * rl_positions. Any exception is only logged.
     */
    public void onClick(View v) {
	try {
	    switch (v.getId()) {

		case R.id.ll_holdings:
		    if (mActivity != null) {
			UserConstants.GOTOHOLDING = "gotoholding";
			mActivity.rl_report.performClick();
		    }
		    break;
		case R.id.holding_card:
		    if (mActivity != null) {
			UserConstants.GOTOHOLDING = "gotoholding";
			mActivity.rl_report.performClick();
		    }
		    break;
		case R.id.MTM_card:
		    if (mActivity != null) {
			UserConstants.GOTOHOLDING = "gotoopenposition_mtm";
			mActivity.rl_positions.performClick();
		    }
		    break;
		case R.id.open_position_card:
		    if (mActivity != null) {
			UserConstants.GOTOHOLDING = "gotoopenposition";
			mActivity.rl_positions.performClick();
		    }

		    break;
		case R.id.margin_card:
		    if (mActivity != null) {
			UserConstants.GOTOHOLDING = "gotomargin";
			mActivity.rl_report.performClick();
		    }
		    break;
		default:
		    break;
	    }
	} catch (Exception e) {
	    Logit.e("Error", e);
	}
    }

    /**
     * Runs after the holdings report arrives. A worker thread clears dataList, then the UI thread
     * marks holdings as processed, builds the holdings list when the saved choice is 0, and shows
     * the number of holding records.
     */
    public void updateMyPortfolio_E() {

	    new Thread(new Runnable() {
		@Override
		public void run() {
		    totalpositions = 0;
		    dataList.clear();

		    Logit.e("Holdings", " for loop ended");
		    mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			    try {
				// Set before the check below, so that check depends only on the saved spinner
				// position.
				isHoldingInProcess = false;
				if(sharedPreferences.getInt("position", 0)==0 && !isHoldingInProcess) {
				    mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					    setHoldings();
					}
				    });
				}
				// The count is the number of records in the holdings report. If that list is null
				// the exception is sent to LogsApis and the card keeps its old value.
				UserConstants.VALUE_HOLDINGS = DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT
					.size()
					+ "";
				tv_holding_stocksQty
					.setText(UserConstants.VALUE_HOLDINGS
						+ "");
				tv_holding_stocksQty.setVisibility(View.VISIBLE);
				pb_holding_Stock_Qty.setVisibility(View.GONE);
			    } catch (Exception e) {
                                LogsApis.hitErrorLogsApi(e.getMessage(),"updateMyPortfolio_E in Gui_DashboardFragment");
			    }

			}
		    });
		}
	    }).start();
    }

    /**
     * Applies the rate and previous close of the first incoming model to the matching position
     * entries, recalculates them, and totals MTM over all entries. Work runs in an AsyncTask; only
     * the MTM card is touched on the UI thread.
     */
    public void processFutureHolidngRates(final ExchInfoModel[] exchInfoModels) {
	new AsyncTask<Void, Void, Double>() {
	    boolean isRateUpdated = false;

	    @Override
	    protected Double doInBackground(Void... voids) {
		Double holding_net_worth = 0.0d;
		try {

		    if (exchInfoModels != null && exchInfoModels.length > 0) {
			ExchInfoModel tempHolding = exchInfoModels[0];
			String exchCode = tempHolding.getExchCode()
				+ tempHolding.getExch() + "0";
			String exchCode1 = tempHolding.getExchCode()
				+ tempHolding.getExch() + "1";
			// A probe OrderModel is matched against mapForPositions with contains and indexOf, so
			// matching follows OrderModel.equals. It is tried with order type 0 and again with
			// order type 1, so up to two entries can be updated by one tick.
			OrderModel rateTemp = new OrderModel();
			rateTemp.setInfoModel(tempHolding);
			rateTemp.setOrderType(0);
			if (mapForPositions != null && !mapForPositions.isEmpty()
				&& mapForPositions.contains(rateTemp)) {

			    int index = mapForPositions.indexOf(rateTemp);
			    // The rate goes both into the net-position record and into the holdings record
			    // when each exists. getUpdatedItem recalculates net obligation and writes the
			    // entry back to the global list.
			    if (tempHolding.getRate() != null) {
				if (mapForPositions.get(index)
					.getStructMobNetPositionmodel() != null) {
				    mapForPositions
					    .get(index)
					    .getStructMobNetPositionmodel()
					    .updateLastRate(
						    tempHolding.getRate()
							    .floatValue());
				    isRateUpdated = true;
				}

				if (mapForPositions.get(index)
					.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {

				    mapForPositions
					    .get(index)
					    .getTHoldingsReportReplyRecord_WithCollatralPreClose()
					    .setCurrentRate(
						    tempHolding.getRate()
							    .floatValue());
				    getUpdatedItem(index);
				    isRateUpdated = true;
				} else {
				    getUpdatedItem(index);
				}
			    }

			    // The previous close is applied to the same two records so later MTM uses the new
			    // base.
			    if (tempHolding.getPrevDayClose() != null) {
				if (mapForPositions.get(index)
					.getStructMobNetPositionmodel() != null) {
				    mapForPositions
					    .get(index)
					    .getStructMobNetPositionmodel()
					    .setpClose(
						    tempHolding.getPrevDayClose()
							    .floatValue());
				    isRateUpdated = true;
				}
				if (mapForPositions.get(index)
					.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
				    mapForPositions
					    .get(index)
					    .getTHoldingsReportReplyRecord_WithCollatralPreClose()
					    .setPrevDayClose(
						    tempHolding
							    .getPrevDayClose()
							    .floatValue());
				    isRateUpdated = true;
				} else {
				    getUpdatedItem(index);
				}
			    }

			}

			// Second pass with order type 1, mirroring the first.
			rateTemp.setOrderType(1);
			if (mapForPositions != null && !mapForPositions.isEmpty()
				&& mapForPositions.contains(rateTemp)) {
			    int index = mapForPositions.indexOf(rateTemp);
			    if (tempHolding.getRate() != null) {
				if (mapForPositions.get(index)
					.getStructMobNetPositionmodel() != null) {
				    mapForPositions
					    .get(index)
					    .getStructMobNetPositionmodel()
					    .updateLastRate(
						    tempHolding.getRate()
							    .floatValue());
				    isRateUpdated = true;
				}

				if (mapForPositions.get(index)
					.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {

				    mapForPositions
					    .get(index)
					    .getTHoldingsReportReplyRecord_WithCollatralPreClose()
					    .setCurrentRate(
						    tempHolding.getRate()
							    .floatValue());
				    getUpdatedItem(index);
				    isRateUpdated = true;
				} else {
				    getUpdatedItem(index);
				}
			    }
			    if (tempHolding.getPrevDayClose() != null) {
				if (mapForPositions.get(index)
					.getStructMobNetPositionmodel() != null) {
				    mapForPositions
					    .get(index)
					    .getStructMobNetPositionmodel()
					    .setpClose(
						    tempHolding.getPrevDayClose()
							    .floatValue());
				    isRateUpdated = true;
				}
				if (mapForPositions.get(index)
					.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
				    mapForPositions
					    .get(index)
					    .getTHoldingsReportReplyRecord_WithCollatralPreClose()
					    .setPrevDayClose(
						    tempHolding
							    .getPrevDayClose()
							    .floatValue());
				    isRateUpdated = true;
				} else {
				    getUpdatedItem(index);
				}
			    }

			}
		    }

		    // The total is summed only when some record was updated; otherwise 0 is returned and
		    // onPostExecute leaves the card alone. Example: entries with MTM 120.5 and -20.25 sum
		    // to 100.25.
		    if (isRateUpdated) {
			for (OrderModel temp : mapForPositions) {
			    holding_net_worth += temp.getMTM();
			}

		    }

		} catch (Exception e) {
		    Logit.e("Error", e);
		}
		return holding_net_worth;
	    }

	    @Override
	    protected void onPostExecute(Double double1) {
		try {
		    // A null or zero total leaves the card unchanged. A positive total is green and a
		    // negative one red; 100.25 becomes "100.25" through Locale.US formatting and is then
		    // shown with the decimal formatter.
		    if (double1 != null && double1 != 0) {
			UserConstants.VALUE_MTM = String.format(Locale.US, "%.2f", double1);
			Logit.e("FINALE MTM", UserConstants.VALUE_MTM);
			if (double1 > 0) {
			    MTM_rate.setTextColor(getResources().getColor(
				    R.color.green));

			} else {
			    MTM_rate.setTextColor(getResources().getColor(
				    R.color.red));
			}
			Logit.e("FINALE MTM",
				"FINALE MTM "
					+ NumberUtils
					.getDecimalFormattedValue(UserConstants.VALUE_MTM));
			MTM_rate.setText(" ₹ "
				+ NumberUtils
				.getDecimalFormattedValue(UserConstants.VALUE_MTM));
			MTM_rate.setVisibility(View.VISIBLE);
			pb_mtm.setVisibility(View.GONE);
		    }

		} catch (Exception e) {
		    Logit.e("Error", e);
		}
	    }
	}.execute();

    }

    /**
     * Rebuilds the holdings list from scratch: an empty adapter is attached, and rows are paged in
     * from the holdings report as the user scrolls. Without a quote client nothing is attached,
     * and only the progress bar is hidden.
     */
    private void setHoldings() {
	doRefresh = false;
	if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT != null
		&& !DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.isEmpty()) {
	    Logit.e("dashFrag ", "setHoldings datalist set ");
	    if (SocketConstants.connectIQS.getIQSClient() != null) {
		rv_recentlywatched.setVisibility(View.GONE);
		tv_no_datalist.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		rv_WatchlistScripts.setVisibility(View.VISIBLE);
		LinearLayoutManager llm = new LinearLayoutManager(mActivity);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		// The adapter starts empty; addHoldingDataToList appends pages taken from the holdings
		// report.
		holdingAdapter = new HoldingWatchlistAdapter(
			new ArrayList<ExchInfoModel>(), mActivity, "1", this);
		rv_WatchlistScripts.setAdapter(holdingAdapter);
		doRefresh = true;
		// Paging restarts at the first record each time the list is rebuilt.
		mLoadedHoldingItems = 0;
		addHoldingDataToList();
		// Old scroll listeners are removed so repeated rebuilds do not stack several load-more
		// triggers on the shared RecyclerView.
		rv_WatchlistScripts.clearOnScrollListeners();
		// onLoadMore adds a page only while Holdings is selected, because the same RecyclerView
		// also shows Positions.
		rv_WatchlistScripts.addOnScrollListener(new EndlessRecyclerOnScrollListener(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size()) {
		    @Override
		    public void onLoadMore() {
			Logit.e("displayed","loading more ");
                if(selectedWatchlist==0)
		        addHoldingDataToList();
		    }
		});
	    }
	} else {
	    rv_recentlywatched.setVisibility(View.GONE);
	    tv_no_datalist.setVisibility(View.VISIBLE);
	    tv_no_datalist_text.setText("No holdings available.");
	    rv_WatchlistScripts.setVisibility(View.GONE);
	    swipeRefreshLayout.setVisibility(View.GONE);
	    Logit.e("dashFrag ", "setHoldings datalist empty ");
	}
	mPb.setVisibility(View.GONE);
    }

    /**
     * Adds the next page of holdings, whose size is the smaller of maxScrollSize and the records
     * left. Example: 12 records, 10 loaded, page size 5 gives 2 items; with 0 left the loop does
     * nothing. Each item is subscribed for quotes before it is added.
     */
    private void addHoldingDataToList(){
	 try {
	     final int totalSize = DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size();
	     int itemsToLoad = maxScrollSize;
	     int size = totalSize - mLoadedHoldingItems;
	     if (size < itemsToLoad) {
	     	Logit.e("displayed","loading size "+size);
		 itemsToLoad = size;
	     }
	     final int length = itemsToLoad;

	     // new Handler() binds to the calling thread's Looper, so on the UI thread the page is
	     // added 20 ms later, outside the current layout or scroll pass.
	     new Handler().postDelayed(new Runnable() {
		 @Override
		 public void run() {
		     for (int i = 0; i < length; i++) {
			 // Checking the adapter count stops additions once every record is shown, even if two
			 // posted pages overlap.
			 if (holdingAdapter.getItemCount() < totalSize) {
			     SocketConstants.connectIQS.requestScripRecord(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(mLoadedHoldingItems).getInfoModel());
			     holdingAdapter.add(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(mLoadedHoldingItems).getInfoModel());
			     Logit.e("RatesDash", "Called for holding " + mLoadedHoldingItems);
			     mLoadedHoldingItems++;
			 }
		     }
		     holdingAdapter.notifyDataSetChanged();

		 }
	     }, 20);
	 } catch (Exception e) {
	     Logit.e("Error", e);
	 }

    }

    /**
     * Shows the positions built by showOpenPosition, or an empty message. When shown, a new
     * adapter is attached and every position scrip is subscribed before doRefresh allows row
     * updates.
     */
    private void setPositions() {
	doRefresh = false;
	rv_recentlywatched.setVisibility(View.GONE);
	if (positionModels == null || positionModels.isEmpty()) {
	    tv_no_datalist.setVisibility(View.VISIBLE);
	    tv_no_datalist_text.setText("No positions available.");
	    rv_WatchlistScripts.setVisibility(View.GONE);
	    swipeRefreshLayout.setVisibility(View.GONE);
	    Logit.e("dashFrag ", "setHoldings datalist empty ");
	} else {
	    Logit.e("gui_dashfrag ", "setHoldings datalist set ");
	    if (SocketConstants.connectIQS.getIQSClient() != null) {

		tv_no_datalist.setVisibility(View.GONE);
		swipeRefreshLayout.setVisibility(View.VISIBLE);
		rv_WatchlistScripts.setVisibility(View.VISIBLE);
		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		rv_WatchlistScripts.setLayoutManager(llm);
		watchlistadapter = new GuiMyWatchlistFragmentAdapter(
			positionModels, mActivity, "2", this, false);
		rv_WatchlistScripts.setAdapter(watchlistadapter);
		rv_WatchlistScripts.addOnScrollListener(new RecyclerView.OnScrollListener() {
		    @Override
		    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		    }
		});
		// The subscriptions are sent before doRefresh is set, so the first replies may arrive
		// while updates are still blocked.
		SocketConstants.connectIQS.requestScripRecords(positionModels);
		doRefresh = true;
	    }
	}
	mPb.setVisibility(View.GONE);
    }

    /**
     * Shows the recently viewed scrips. The list is loaded once from the database into
     * UserConstants.recentlyViewed and reused after that.
     */
    private void setRecentlyViewed() {
	doRefresh = false;
	rv_WatchlistScripts.setVisibility(View.GONE);
	if (UserConstants.recentlyViewed == null) {
	    UserConstants.recentlyViewed = dbHelper.getRecentlyViewedList();
	}
	if (UserConstants.recentlyViewed == null
		|| UserConstants.recentlyViewed.isEmpty()) {
	    tv_no_datalist.setVisibility(View.VISIBLE);
	    tv_no_datalist_text.setText("No items found.");
	    rv_recentlywatched.setVisibility(View.GONE);
	    swipeRefreshLayout.setVisibility(View.GONE);
	} else {
	    tv_no_datalist.setVisibility(View.GONE);
	    final MarketSummaryAdapter recyclerAdapter = new MarketSummaryAdapter(
		    new ArrayList<ExchInfoModel>(), mActivity, 1, this);
	    rv_recentlywatched.setAdapter(recyclerAdapter);
	    swipeRefreshLayout.setVisibility(View.VISIBLE);
	    rv_recentlywatched.setVisibility(View.VISIBLE);
	    // The rows are added in a posted runnable, after the current UI pass. Quotes are requested
	    // and doRefresh set only after every row is in the adapter.
	    new Handler().postDelayed(new Runnable() {

		@Override
		public void run() {
		    for (int i = 0; i < UserConstants.recentlyViewed.size(); i++) {
			recyclerAdapter.add(i,
				UserConstants.recentlyViewed.get(i));
		    }
		    recyclerAdapter.notifyDataSetChanged();
		    SocketConstants.connectIQS
			    .requestScripRecords(UserConstants.recentlyViewed);
		    doRefresh = true;
		}
	    }, 0);

	}
    }

    /**
     * Merges a quote into the tile's model and then updates that tile on the UI thread. Color
     * codes are 1 for up, 2 for down and 0 for unchanged; for example an index value moving from
     * 100 to 101 gives 1.
     */
    private void updateRates(final TextView tvvalue, final TextView tvpchange,
	    final TextView tvPercent, final ExchInfoModel updatedModel,
	    final ExchInfoModel prevmodel, final CardView cardView,
	    final LinearLayout relativeLayout, final TextView High,
	    final TextView Low) {

	int bidcolor = 0, askcolor = 0, lastcolor = 0, preccolor = 0;

	try {
	    lastcolor = prevmodel.getColor();
	    bidcolor = prevmodel.getBidColor();
	    askcolor = prevmodel.getAskColor();
	    preccolor = prevmodel.getPreColor();
	    if (updatedModel.getIndexValue() != null
		    && prevmodel.getIndexValue() != null) {
		// showIndices passes the same object as both models, so this comparison yields 0 and the
		// cached value is shown with neutral color.
		lastcolor = updatedModel.getIndexValue().compareTo(
			prevmodel.getIndexValue()) > 0 ? 1 : updatedModel
			.getIndexValue().compareTo(
				prevmodel.getIndexValue()) < 0 ? 2 : 0;
		prevmodel.setColor(lastcolor);
	    }
	    // Point and percent change are recomputed from the new value against the previous close
	    // whenever both are known.
	    if (updatedModel.getIndexValue() != null) {
		prevmodel.setIndexValue(updatedModel.getIndexValue());
		Double prevclose = prevmodel.getPrevDayClose();
		if (prevclose != null) {
		    Logit.e("prev", prevclose + "");
		    prevmodel.setPChg(NumberUtils.getPercentChange(
			    prevmodel.getIndexValue(), prevclose));
		    prevmodel.setPointChange(NumberUtils.getPointChange(
			    prevmodel.getIndexValue(), prevclose));
		}

	    }

	    if (updatedModel.getBidRate() != null) {

		prevmodel.setBidRate(updatedModel.getBidRate());

	    }

	    if (updatedModel.getPrevDayClose() != null
		    && prevmodel.getPrevDayClose() != null) {
		// Previous-close color: higher gives 1, equal gives 0, lower gives 2.
		preccolor = updatedModel.getPrevDayClose().compareTo(
			prevmodel.getPrevDayClose()) > 0 ? 1 : updatedModel
			.getPrevDayClose().compareTo(
				prevmodel.getPrevDayClose()) >= 0 ? 0 : 2;
		prevmodel.setPreColor(preccolor);
	    }

	    // A new previous close also re-derives the changes against the current index value.
	    if (updatedModel.getPrevDayClose() != null) {
		prevmodel.setPrevDayClose(updatedModel.getPrevDayClose());
		Logit.e("Prevdayclose", prevmodel.getPrevDayClose() + "");
		Double rate = prevmodel.getIndexValue();
		if (rate != null) {
		    Logit.e("rate", rate + "");
		    prevmodel.setPChg(NumberUtils.getPercentChange(rate,
			    prevmodel.getPrevDayClose()));
		    prevmodel.setPointChange(NumberUtils.getPointChange(rate,
			    prevmodel.getPrevDayClose()));
		}
	    }

	    if (updatedModel.getHigh() != null) {
		prevmodel.setHigh(updatedModel.getHigh());
	    }

	    if (updatedModel.getLow() != null) {
		prevmodel.setLow(updatedModel.getLow());
	    }

	    // The views are only written while the fragment is not detached. Change colors are set
	    // only when the card and container are present, and a change of exactly 0 keeps the
	    // current color.
	    if (mActivity != null) {
		mActivity.runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
			try {
			    if (!isDetached()) {
				if (updatedModel.getIndexValue() != null) {
				    Logit.e("Rate",
					    NumberUtils.truncateValue(prevmodel
						    .getIndexValue()) + "");
				    tvvalue.setText(NumberUtils
					    .truncateValue(updatedModel
						    .getIndexValue())
					    + "");
				    DesignUtils.setTextColorForRate(mActivity, tvvalue, prevmodel.getColor());
				}
				if (prevmodel.getPointChange() != null) {
				    Logit.e("Point", NumberUtils
					    .truncateValue(prevmodel.getPointChange())
					    + "");
				    tvpchange.setText(NumberUtils
					    .truncateValue(prevmodel
						    .getPointChange())
					    + "");
				    tvPercent.setText("(" + prevmodel.getPChg()
					    + "%)");

				    if (prevmodel.getPointChange() > 0
					    && cardView != null
					    && relativeLayout != null) {

					tvpchange.setTextColor(mActivity
						.getResources().getColor(
							R.color.green));
					tvPercent.setTextColor(mActivity.getResources()
						.getColor(R.color.green));

				    } else if (prevmodel.getPointChange() < 0
					    && cardView != null
					    && relativeLayout != null) {
					tvpchange.setTextColor(mActivity
						.getResources().getColor(
							R.color.red));
					tvPercent.setTextColor(mActivity.getResources()
						.getColor(R.color.red));
				    }

				}

				if (prevmodel.getHigh() != null) {
				    High.setText("H : "
					    + NumberUtils
					    .truncateValue(prevmodel
						    .getHigh()) + "");
				}

				if (prevmodel.getLow() != null) {
				    Low.setText("L : "
					    + NumberUtils
					    .truncateValue(prevmodel
						    .getLow()) + "");
				}

			    }
			} catch (Exception e) {
			    Logit.e("Error", e);
			}
		    }
		});
	    }
	} catch (Exception e) {
	}

    }

    /**
     * Handles quote snapshots for the three tiles on a worker thread. Nothing happens until the
     * NSE and BSE tile models exist. Each model is checked against BSE, then NSE, then Bank Nifty,
     * and after an update the tile model is saved back to UserConstants so the next showIndices
     * can render it without waiting.
     */
    public void processStocks(final Object exchModels) {
	Logit.e("In process", "newprocessStocks");

	new Thread(new Runnable() {
	    @Override
	    public void run() {
		try {
		    if (exchModels instanceof ExchInfoModel[]) {
			ExchInfoModel[] exchInfo = (ExchInfoModel[]) exchModels;

			if (exchInfo != null && nseExchInfoModel != null && bseExchInfoModel != null) {
			    for (int i = 0; i < exchInfo.length; i++) {
				if (exchInfo[i] != null
					&& exchInfo[i].getExchCode() != null
					&& bseExchInfoModel.getExchCode() != null) {
				    if (bseExchInfoModel != null
					    && exchInfo[i].getExchCode().intValue() == bseExchInfoModel.getExchCode()) {
					updateRates(tv_sensex3_value,
						tv_sensex3_current_pt_changes,
						tv_sensex3_percent,
						exchInfo[i],
						bseExchInfoModel,
						bg_main_for_grid_with_border2,
						ll_commodity_container2,
						tv_h_first2, tv_h_second2);
					UserConstants.BseExchInfoModel = bseExchInfoModel;
				    } else if (nseExchInfoModel != null
					    && exchInfo[i].getExchCode().intValue() == nseExchInfoModel.getExchCode()) {
					updateRates(tv_sensex2_value,
						tv_sensex2_current_pt_changes,
						tv_sensex2_percent,
						exchInfo[i],
						nseExchInfoModel,
						bg_main_for_grid_with_border,
						ll_commodity_container,
						tv_h_first, tv_h_second);
					UserConstants.NseExchInfoModel = nseExchInfoModel;
				    } else if (bnExchInfoModel != null
					    && exchInfo[i].getExchCode().intValue() == bnExchInfoModel.getExchCode()) {
					updateRates(tv_sensex1_value,
						tv_sensex1_current_pt_changes,
						tv_sensex1_percent,
						exchInfo[i],
						bnExchInfoModel,
						bg_main_for_grid_with_border1,
						ll_commodity_container1,
						tv_h_first1, tv_h_second1);
					UserConstants.BankNiftyExchInfoModel = bnExchInfoModel;
				    }
				}
			    }
			}

		    }
		} catch (Exception e) {
		    Logit.e("Error", e);
		}
	    }
	}).start();

    }

    /**
     * The host becomes the response listener before the allowed-segments request; its reply comes
     * back here as ALLOWED_SEG.
     */
    public void hitMarginData() {
	SocketConstants.connectITS.getITSClient().setResponseListener(
		mActivity);
	SocketConstants.connectITS.createAllowedSegRequest(getClass().getSimpleName()+" in hitMarginData");
    }

    /**
     * Asks DataHandler for one segment's margin; the reply is handled in SEG_MARGIN_REPORT or
     * notifyMarginSegmentChanged.
     */
    public void getMarginForSegment(int segmentId) {
	SocketConstants.connectITS.getITSClient().setResponseListener(
		mActivity);
	DataHandler.getInstance().hitGetSegMarginReportRequest(segmentId,getClass().getSimpleName()+" in getMarginForSegment");
    }


    /**
     * The reply returns as HOLDING_PRICE_REPORT_REQ, which builds the holding count and open
     * positions.
     */
    public void callForHoldingData() {
	SocketConstants.connectITS.getITSClient().setResponseListener(
		mActivity);
	SocketConstants.connectITS.createHoldingPriceReportRequest(getClass().getSimpleName()+" in callForHoldingData");
    }

    @Override
    public void notifyAddScripts(UserGroupModel userGroupModel) {
	// Group 1 refuses new scrips with a toast; any other group opens SearchActivity with its id as
	// a string extra.
	if (userGroupModel.getGroup_ID() == 1) {
	    CustomToast.show(getActivity(),
		    "Cannot add scripts to Holdings Watchlist", 1);
	} else {
	    Intent intent = new Intent(getActivity(), SearchActivity.class);
	    intent.putExtra(UserConstants.WATCHLIST_GROUP_ID,
		    String.valueOf(userGroupModel.getGroup_ID()));
	    startActivity(intent);
	}
    }

    @Override
    public void notifyDeleteScripts(ExchInfoModel exchModel) {
	// Removing a scrip rebuilds whichever list is selected.
	refreshData();
    }



    /**
     * Applies one quote to the Positions adapter. The background part finds the row by equals,
     * confirms that exchange code and exchange agree, sets up/down colors from the old values, and
     * copies every non-null field. It returns [index, stored model, incoming model] only while
     * doRefresh is true, and onPostExecute then rewrites the visible row's rate, bid and offer
     * text.
     */
    public void processwatchlist(final ExchInfoModel[] exchInfo) {
	Logit.e("In process", "newprocesswatchlist");
	if (rv_WatchlistScripts  != null && (GuiMyWatchlistFragmentAdapter) rv_WatchlistScripts.getAdapter() != null) {
		new AsyncTask<Void, Void, ArrayList<Object>>() {

		    @Override
		    protected ArrayList<Object> doInBackground(Void... voids) {
			ArrayList<Object> position = new ArrayList<>();
			try {
			    if (exchInfo != null && exchInfo.length > 0) {
				if (watchlistadapter != null && watchlistadapter.getmDataSet()!=null) {
				    ArrayList<ExchInfoModel> models = watchlistadapter.getmDataSet();
				    int index = -1;
				    ExchInfoModel tempRate = exchInfo[0];

				    if (models.contains(tempRate)) {
					index = models.indexOf(tempRate);
				    }
				    if (index > -1 && models.size() > index) {
					ExchInfoModel holdingRate = models.get(index);
					// Exchange codes are compared as ints and exchange names case-insensitively,
					// so an equals match that differs in either is skipped.
					if (tempRate.getExchCode()==Integer.parseInt(String.valueOf(holdingRate.getExchCode())) && tempRate.getExch().equalsIgnoreCase(holdingRate.getExch())) {
					    holdingRate.setRecType(tempRate.getRecType());
					    if (tempRate.getRate() != null
						    && holdingRate.getRate() != null) {
						holdingRate.setColor(tempRate
							.getRate().compareTo(
								holdingRate.getRate()) > 0 ? 1
								: tempRate.getRate().compareTo(
								holdingRate.getRate()) < 0 ? 2
								: 0);

					    }

					    if (tempRate.getBidRate() != null
						    && holdingRate.getBidRate() != null) {
						holdingRate.setBidColor(tempRate
							.getBidRate().compareTo(
								holdingRate.getBidRate()) > 0 ? 1
								: tempRate.getBidRate().compareTo(
								holdingRate.getBidRate()) < 0 ? 2
								: 0);

					    }

					    if (tempRate.getOfferRate() != null
						    && holdingRate.getOfferRate() != null) {
						// Offer color mapping: higher gives 1, equal gives 0, lower gives 2, the
						// same as for rate and bid.
						holdingRate.setAskColor(tempRate
							.getOfferRate().compareTo(
								holdingRate.getOfferRate()) > 0 ? 1
								: tempRate.getOfferRate().compareTo(
								holdingRate.getOfferRate()) >= 0 ? 0
								: 2);
					    }

					    if (tempRate.getRate() != null) {
						if (tempRate.getRecTime() != null)
						    holdingRate.setRecTime(tempRate
							    .getRecTime());
						holdingRate.setRate(tempRate
							.getRate());

					    }
					    // Point and percent change are recomputed against the stored previous
					    // close as soon as a new rate arrives.
					    if (tempRate.getRate() != null) {
						if(holdingRate!=null)
						holdingRate.setRate(tempRate.getRate());
						if (holdingRate.getPrevDayClose() != null) {
						    Double rate = holdingRate.getPrevDayClose();
						    if (rate != null) {
							holdingRate.setPChg(NumberUtils.getPercentChange(
							    holdingRate.getRate(), rate));
							holdingRate.setPointChange(NumberUtils.getPointChange(
								holdingRate.getRate(), rate));
						    }
						}
					    }
					    // A new previous close updates the base and recomputes both changes
					    // against the current rate.
					    if (tempRate.getPrevDayClose() != null) {
						holdingRate.setPrevDayClose(tempRate
							.getPrevDayClose());
						if (holdingRate.getRate() != null) {
						    holdingRate.setPChg( NumberUtils.getPercentChange(
							    holdingRate.getRate(),
							    holdingRate.getPrevDayClose()));
						    holdingRate.setPointChange(NumberUtils.getPointChange(
							    holdingRate.getRate(),
							    holdingRate.getPrevDayClose()));
						}
					    }
					    if (tempRate.getBidRate() != null)
						holdingRate.setBidRate(tempRate
							.getBidRate());
					    if (tempRate.getOfferRate() != null)
						holdingRate.setOfferRate(tempRate
							.getOfferRate());
					    if (tempRate.getHigh() != null)
						holdingRate.setHigh(tempRate
							.getHigh());

					    if (tempRate.getLow() != null)
						holdingRate.setLow(tempRate
							.getLow());
					    if (tempRate.getOpen() != null)
						holdingRate.setOpen(tempRate
							.getOpen());
					    if (tempRate.getCumQty() != null)
						holdingRate.setCumQty(tempRate
							.getCumQty());

					    // Nothing is returned while the list is being rebuilt, so onPostExecute
					    // makes no UI change.
					    if (doRefresh)
					    {
						watchlistadapter.setDataSet(holdingRate,
							index);
						position.add(0,index);
						position.add(holdingRate);
						position.add(tempRate);
					    }

					}
				    }
				}
			    }

			} catch (Exception e) {
			    Logit.e("Error", e);
			}
			return position;
		    }

		    @Override
		    protected void onPostExecute(ArrayList<Object> position) {
			try {
			    if(position!=null && !position.isEmpty()){
				int index = (int)position.get(0);
				if (index > -1 ) {
				    if(watchlistadapter!=null){
					ExchInfoModel tempRate = (ExchInfoModel)position.get(2);
					ExchInfoModel holdingRate = (ExchInfoModel)position.get(1);
					if (doRefresh && tempRate.getRecType().equals("71")||tempRate.getRecType().equals("65")) {
					    watchlistadapter.notifyItemChanged(index);
					}

					// The holder is null when the row is not laid out, and then only the adapter
					// notification above applies.
					RecyclerView.ViewHolder holder = rv_WatchlistScripts
						.findViewHolderForAdapterPosition(index);

					if (getUserVisibleHint() && doRefresh) {
					    if (holder != null
						    && holder instanceof GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) {
						if (tempRate.getRate() != null) {
						    notifyRateChanged(
							    ((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) holder).tvRisingCurrentRate1,
							    holdingRate.getColor(),
							    holdingRate.getRate(),holdingRate.getExch());
						}

						if (tempRate.getBidRate() != null) {
						    notifyRateChanged(
							    ((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) holder).tv_bidrate,
							    holdingRate.getBidColor(),
							    holdingRate.getBidRate(),holdingRate.getExch());
						}

						if (tempRate.getOfferRate() != null) {
						    notifyRateChanged(
							    ((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) holder).tv_offerrate,
							    holdingRate.getAskColor(),
							    holdingRate.getOfferRate(),holdingRate.getExch());
						}

					    }

					}
				    }


				}
			    }

			} catch (Exception e) {
			    Logit.e("Error", e);
			}
		    }
		}.execute();
	}
    }

    /**
     * Applies one quote to the Holdings adapter. Besides the row, it writes the current rate and
     * the merged model back into the holdings report at the same index. This relies on adapter
     * order matching report order, which holds because addHoldingDataToList appends records in
     * report order.
     */
    public void processHoldingWatchlist(final ExchInfoModel[] exchInfo) {
	Logit.e("In process", "newprocesswatchlist");
	if (rv_WatchlistScripts  != null &&rv_WatchlistScripts.getAdapter() instanceof HoldingWatchlistAdapter && (HoldingWatchlistAdapter)rv_WatchlistScripts.getAdapter() != null) {
	    new AsyncTask<Void, Void, ArrayList<Object>>() {

		@Override
		protected ArrayList<Object> doInBackground(Void... voids) {
		    ArrayList<Object> position = new ArrayList<>();
		    try {
			if (exchInfo != null && exchInfo.length > 0) {
			    if (holdingAdapter != null && holdingAdapter.getmDataSet()!=null) {
				ArrayList<ExchInfoModel> models = holdingAdapter.getmDataSet();
				int index = -1;
				ExchInfoModel tempRate = exchInfo[0];

                			    String code = tempRate.getExchCode()+tempRate.getExch();
                			    if (!models.isEmpty() && models.contains(tempRate))
                				index = models.indexOf(tempRate);

				if (index > -1 && models.size() > index) {
				    ExchInfoModel holdingRate = models.get(index);

				    if (tempRate.getExchCode()==Integer.parseInt(String.valueOf(holdingRate.getExchCode())) && tempRate.getExch().equalsIgnoreCase(holdingRate.getExch())) {
					holdingRate.setRecType(tempRate.getRecType());
					if (tempRate.getRate() != null && holdingRate.getRate() != null) {
					    holdingRate.setColor(tempRate.getRate().compareTo(holdingRate.getRate()) > 0 ? 1
						: tempRate.getRate().compareTo(
						    holdingRate.getRate()) < 0 ? 2 : 0);
					}
					if (tempRate.getBidRate() != null && holdingRate.getBidRate() != null) {
					    holdingRate.setBidColor(tempRate.getBidRate().compareTo(holdingRate.getBidRate()) > 0 ? 1
						: tempRate.getBidRate().compareTo(holdingRate.getBidRate()) < 0 ? 2 : 0);
					}

					if (tempRate.getOfferRate() != null && holdingRate.getOfferRate() != null){
					    holdingRate.setAskColor(tempRate.getOfferRate().compareTo(
					    holdingRate.getOfferRate()) > 0 ? 1: tempRate.getOfferRate().compareTo(
						    holdingRate.getOfferRate()) < 0 ? 2: 0);
					}

					if (tempRate.getRate() != null) {
					    if (tempRate.getRecTime() != null)
						holdingRate.setRecTime(tempRate
							.getRecTime());
					    holdingRate.setRate(tempRate
						    .getRate());


					    // The size check keeps a late tick from indexing past the report after it
					    // has been replaced with a shorter one.
					    if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size()>index)
						DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT
						    .get(index)
						    .setCurrentRate(
							    tempRate.getRate());


					}
					if (tempRate.getRate() != null) {
					    if(holdingRate!=null)
					    	holdingRate.setRate(tempRate.getRate());
					    if (holdingRate.getPrevDayClose() != null) {
						Double rate = holdingRate.getPrevDayClose();
						if (rate != null) {
						    holdingRate.setPChg(NumberUtils.getPercentChange(
						    holdingRate.getRate(), rate));
						    holdingRate.setPointChange(NumberUtils.getPointChange(
							holdingRate.getRate(), rate));
						}
					    }
					}
					// A new previous close updates the base and recomputes both changes, as in the
					// other processing methods.
					if (tempRate.getPrevDayClose() != null) {
					    holdingRate.setPrevDayClose(tempRate.getPrevDayClose());
					    if (holdingRate.getRate() != null) {
						holdingRate.setPChg( NumberUtils.getPercentChange(holdingRate.getRate(),
						    holdingRate.getPrevDayClose()));
						holdingRate.setPointChange(NumberUtils.getPointChange(holdingRate.getRate(),
							holdingRate.getPrevDayClose()));
					    }
					}
					if (tempRate.getBidRate() != null)
					    holdingRate.setBidRate(tempRate
						    .getBidRate());
					if (tempRate.getOfferRate() != null)
					    holdingRate.setOfferRate(tempRate
						    .getOfferRate());
					if (tempRate.getHigh() != null)
					    holdingRate.setHigh(tempRate
						    .getHigh());

					if (tempRate.getLow() != null)
					    holdingRate.setLow(tempRate
						    .getLow());
					if (tempRate.getOpen() != null)
					    holdingRate.setOpen(tempRate
						    .getOpen());
					if (tempRate.getCumQty() != null)
					    holdingRate.setCumQty(tempRate
						    .getCumQty());
					// Writes the merged model back into the adapter data and the holdings report
					// so a rebuilt list starts from the latest values.
					holdingAdapter.getmDataSet().set(index, holdingRate);
					if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size() > index){
					    DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(index).setInfoModel(holdingRate);
					}


				    if (doRefresh)
					{
					    // The order here is [index, incoming, stored], unlike processwatchlist;
					    // onPostExecute below reads positions 1 and 2 to match.
					    position.add(0,index);
					    position.add(tempRate);
					    position.add(holdingRate);

					}

				    }
				}
			    }
			}
		    } catch (Exception e) {
			Logit.e("Error", e);
		    }
		    return position;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> position) {
		    try {
			if(position!=null && !position.isEmpty()){
			    int index = (int)position.get(0);
			    if (index > -1 ) {
				if(holdingAdapter!=null){
				    ExchInfoModel tempRate = (ExchInfoModel)position.get(1);
				    ExchInfoModel holdingRate = (ExchInfoModel)position.get(2);
				    if (doRefresh && tempRate.getRecType().equals("71")||tempRate.getRecType().equals("65")) {
					holdingAdapter.notifyItemChanged(index);
				    }

				    RecyclerView.ViewHolder holder = rv_WatchlistScripts
					    .findViewHolderForAdapterPosition(index);

				    if (getUserVisibleHint() && doRefresh) {
					if (holder != null && holder instanceof GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) {
					    if (tempRate.getRate() != null) {
						notifyRateChanged(
							((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) holder).tvRisingCurrentRate1,
							holdingRate.getColor(),
							holdingRate.getRate(),holdingRate.getExch());
					    }

					    if (tempRate.getBidRate() != null) {
						notifyRateChanged(
							((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) holder).tv_bidrate,
							holdingRate.getBidColor(),
							holdingRate.getBidRate(),holdingRate.getExch());
					    }

					    if (tempRate.getOfferRate() != null) {
						notifyRateChanged(
							((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) holder).tv_offerrate,
							holdingRate.getAskColor(),
							holdingRate.getOfferRate(),holdingRate.getExch());
					    }

					}

				    }
				}


			    }
			}

		    } catch (Exception e) {
			Logit.e("Error", e);
		    }
		}
	    }.execute();
	}
    }

    /* Function to show the rates at required position in the Recycler view */
    private void notifyRateChanged(final TextView view, final int color,
				   final double rate,String exchange) {
	// A positive rate is shown plain and zero or a negative rate in parentheses; both are
	// formatted for the exchange. The color code picks the text color through DesignUtils.
	try {
	    if (isAdded() && !isDetached() && view != null) {

		if (rate > 0) {
		    view.setText("" + NumberUtils.truncateValueByExch(rate, exchange));
		} else {
		    view.setText("(" + NumberUtils.truncateValueByExch(rate, exchange) + ")");
		}
		DesignUtils.setTextColorForRate(mActivity, view, color);
	    }
	} catch (Exception e) {
	    Logit.e("CommodityList", e);
	}
    }

    /**
     * Rebuilds the list named by the saved spinner position. Recently viewed and positions are
     * built directly, so callers must already be on the UI thread, as the RECONNECTED and
     * ALLOW_NSEBSE handlers are.
     */
    public void refreshData() {
	int pos = sharedPreferences.getInt("position", 0);
	switch (pos){
	    case 0:
		if(!isHoldingInProcess)
		mActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			setHoldings();
		    }
		});
		break;
	    case 1:
		setRecentlyViewed();
		break;
	    case 2:
		setPositions();
		break;
	}

    }

    @Override
    public void onDestroy() {
	Logit.e("onDestroy", "inside");
	// BcastHandler is detached here and pending unsubscriptions are sent; DataHandler was already
	// detached in onDestroyView.
	BcastHandler.getInstance().detach(this);
	removeWatchlistData();
	super.onDestroy();
    }

    private void removeWatchlistData() {
	// Unsubscribes every scrip left in dataList on a worker thread, using exchange, code and
	// exchange type.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		if (dataList != null) {
		    List<ExchInfoModel> models = dataList;
		    for (int i = 0; i < models.size(); i++) {
			SocketConstants.connectIQS.requestRemoveScrip(models.get(i).getExch(), models.get(i).getExchCode().toString(), models.get(i).getExType());
		    }
		}
	    }
	}).start();
    }

    /**
     * Pull-to-refresh re-requests rates for the Positions adapter's rows and attaches a new
     * adapter over the same list, while Positions is the list shown. The refresh spinner is
     * stopped in every case.
     */
    private void refreshScripts() {
	if (rv_WatchlistScripts != null && !showGroupUI) {
	    if (watchlistadapter != null && selectedWatchlist == 2) {
		if(watchlistadapter.getmDataSet()!=null) {
		try {
		    if (mActivity != null) {
			ArrayList<ExchInfoModel> list = watchlistadapter.getmDataSet();
			SocketConstants.connectIQS.getIQSClient().setResponseListener(mActivity);
			SocketConstants.connectIQS.requestScripRecords(list);
					// The list is re-requested first and then a new adapter is built over the same
					// list.
					watchlistadapter = new GuiMyWatchlistFragmentAdapter(list, mActivity, "1", this);
			if (watchlistadapter != null) {
			    rv_WatchlistScripts.setAdapter(watchlistadapter);
			}
		    }
		} catch (Exception e) {
		    Logit.e("not shrink", e.getMessage() + "not shrink");
		}
	    }
	}
	}
	swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onPause() {
	Logit.e("gui_dashfrag ", "onpause");
	// onResume uses this to re-request margin only after a real pause.
	isPaused = true;
	super.onPause();
    }

    @Override
    public void onDestroyView() {
	Logit.e("gui_dashfrag ", "ondestroyview");
	super.onDestroyView();
	// Clears the static listener so the index chooser no longer calls into this view.
	UserConstants.mIndicesListener = null;
	DataHandler.getInstance().detach(this);
    }

    @Override
    public void receivedCallback(Object object) {
	if (object != null) {
	    if (object instanceof Bundle) {
		Bundle bundle = (Bundle) object;
		StockDetailsActivity.getValue(bundle);
		Intent intent = new Intent(getActivity(),
			StockDetailsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	    }
	}
    }

    /**
     * Routes server callbacks by caller, ignoring them once the fragment is not added. Snapshots
     * update the tiles and, when shown, the recently viewed rows. Scrip updates feed the position
     * MTM after the first position pass, then the list matching selectedWatchlist. Reconnect and
     * segment permission changes rebuild the current list on the UI thread.
     */
    @Override
    public void receivedCallback(Object exchModels, Activity activity,
	    ConnectionConstants.WEBSERVICE_CALLER caller) {
	if (isAdded() && !isDetached()) {
	    switch (caller) {
		case SNAPSHOT:
		    // Only the visible fragment processes quotes, so a hidden dashboard costs no work.
		    if (getUserVisibleHint()) {
			processStocks(exchModels);
				if(selectedWatchlist==1){
				    processRecentlyViewed((ExchInfoModel[]) exchModels);
				}
		    }
		    break;
		case SCRIP_DETAIL_PAGE:
		    if (getUserVisibleHint()) {
		    	// The same tick goes both to the MTM totals and to the selected list.
		    	if(doRefreshFuture){
		    		processFutureHolidngRates((ExchInfoModel[]) exchModels);
				}
				// selectedWatchlist decides the handler: 1 recently viewed, 0 holdings, anything
				// else the positions path. A cast failure is only logged.
				if (exchModels != null)
					try {
						if (selectedWatchlist == 1)
							processRecentlyViewed((ExchInfoModel[]) exchModels);
						else if (selectedWatchlist == 0)
							processHoldingWatchlist((ExchInfoModel[]) exchModels);
						else
							processwatchlist((ExchInfoModel[]) exchModels);
					} catch (Exception e) {
						Log.e("In process", e.getMessage());
					}
		    }
		    break;
				case RECONNECTED:
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									refreshData();
								} catch (Exception e) {
								}
							}
						}); }

					break;
				case ALLOW_NSEBSE:
					if (mActivity != null) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									refreshData();
								} catch (Exception e) {
								}
							}
						}); }

					break;
		case IS_RESUMED:
		    onActivityResumed();
		    break;
		default:
		    break;
	    }
	}
    }

    /**
     * Appends one segment to the margin list, which must already be created by
     * setmAllSegmentMarginRecords.
     */
    public void genrateSegmentModels(String segmentName, Integer Id) {
	SegmentsModel segmentsModel = new SegmentsModel();
	segmentsModel.setSegment_id(Id);
	segmentsModel.setSegment_name(segmentName);
	mAllSegmentMarginRecords.add(segmentsModel);
    }

    /**
     * Handles trading-server replies in the fragment's startup chain: login leads to the trade
     * report, which leads to holdings, which leads to the portfolio and open positions. Margin
     * replies drive the per-segment margin loop. Callbacks are ignored once the fragment is not
     * added.
     */
    @Override
    public void receivedITSCallback(Object object, final Activity activity,
	     RequestType type) {
		Logit.d("dashfrag ", "holdings receivedITSCallback "+type);
	if (isAdded() && !isDetached()) {
	    switch (type) {

		// After a fresh login the trade report is requested again, restarting the chain.
		case LOGIN_REQUEST:
			callTradeReport();
		break;
		// A trade message recomputes positions on a worker thread, but only after the first full
		// pass has finished.
		case TRADE_MSG:
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			try {
					if(!isTradesInProcess)
				showOpenPosition();

			} catch (Exception e) {
			    Logit.e("Error", e);
			}
			    }
		}).start();

			break;

		// Shows the equity margin report's available margin, formatted by Formatter.formatter. No
		// update happens when no activity is given.
		case MARGIN_REPORT_REQ:
		    if (activity != null) {

			activity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				UserConstants.VALUE_MARGIN_BAL = Formatter.formatter
					.format(DataConstants.MARGIN_EQUITY_REPORT.AvailableMargin
						.getValue());
				tvAvalMarginRate.setText(" ₹ "
					+ UserConstants.VALUE_MARGIN_BAL);
				tvAvalMarginRate.setVisibility(View.VISIBLE);
				pb_margin.setVisibility(View.GONE);
			    }
			});

		    }
		    break;

		// The count update and the position rebuild run on separate threads. showOpenPosition is
		// called here without checking isTradesInProcess because this is the pass that first
		// clears it.
		case HOLDING_PRICE_REPORT_REQ:
		    updateMyPortfolio_E();

		    new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					showOpenPosition();

				} catch (Exception e) {
					Logit.e("Error", e);
				}
			}
		}).start();

		    break;
		// Rebuilds the segment list and starts the margin loop, unless isMarginSet is true.
		case ALLOWED_SEG:
			Logit.e("onDash ", "margin4A ");
			if(!isMarginSet){
				setmAllSegmentMarginRecords();
			}


			break;
			// Stores the latest segment margin report in the awaited slot when its id matches the
			// pending request, advances to the next slot, then requests it or shows the total.
			// Example with segments [1, 2, 10]: three replies move mSegMarginCount from 0 to 3,
			// and the fourth showMarginBalance sums them.
			case SEG_MARGIN_REPORT:
				Logit.e("onDash ", "margin4s ");
				if (mAllSegmentMarginRecords != null && mAllSegmentMarginRecords.size() > 0) {

					if (mAllSegmentMarginRecords.size() > mSegMarginCount) {
						if (mAllSegmentMarginRecords.get(mSegMarginCount).getSegmentMarginReport() == null) {
							int segId = mAllSegmentMarginRecords.get(mSegMarginCount).getSegment_id();
							if (segId == currentSegmentId && currentSegmentId != -1) {
								currentSegmentId = -1;
								mAllSegmentMarginRecords.get(mSegMarginCount).setSegmentMarginReport(DataConstants.SEGMENT_MARGIN_REPORT);
							}
							mSegMarginCount++;
						}
					}
					showMarginBalance();
				}
				break;
		// The trade report has been processed, so the holdings step runs next, off the UI thread.
		case TRADE_REPORT_REQ:
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						checkForHoldings();

					} catch (Exception e) {
						Logit.e("Error", e);
					}
				}
			}).start();
			break;


		default:
		    break;
	    }
	}

    }

	/**
	 * Builds the margin list from the allowed-segments reply: a segment is added for each flag
	 * equal to 1, with fixed ids. The last check adds id 6 after id 13, so that segment is
	 * requested last. With no reply or no allowed segments the list stays empty and
	 * showMarginBalance shows a total of 0.
	 */
	private void setmAllSegmentMarginRecords() {
		mAllSegmentMarginRecords = new ArrayList<>();
		mSegMarginCount = 0;
		if (DataConstants.ALLOW_SEGMENT_REPLY != null) {
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNseEquity() == 1) {
				genrateSegmentModels("NSE Equity", 1);
				Logit.e("DashFrag ", "NSE Equity");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNseDeriv() == 1) {
				genrateSegmentModels("NSE Deriv", 2);
				Logit.e("DashFrag ", "NSE Deriv");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowAllEquityDerivCombine() == 1) {
				genrateSegmentModels("All EQ & Deriv Combine", 3);
				Logit.e("DashFrag ", "All EQ & Deriv Combine");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNseCurr() == 1) {
				genrateSegmentModels("NSE Curr", 4);
				Logit.e("DashFrag ", "NSE Curr");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowDerivCombine() == 1) {
				genrateSegmentModels("Deriv Combine", 5);
				Logit.e("DashFrag ", "Deriv Combine");
			}

			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowMCX() == 1) {
				genrateSegmentModels("MCX", 7);
				Logit.e("DashFrag ", "MCX");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNCDEX() == 1) {
				genrateSegmentModels("NCDX", 8);
				Logit.e("DashFrag ", "NCDX");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowCommCombine() == 1) {
				genrateSegmentModels("Commodity Combine", 9);
				Logit.e("DashFrag ", "Commodity Combine");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowBseEquity() == 1) {
				genrateSegmentModels("BSE Equity", 10);
				Logit.e("DashFrag ", "BSE Equity");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowEquityCombine() == 1) {
				genrateSegmentModels("Equity Combine", 11);
				Logit.e("DashFrag ", "Equity Combine");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowBseCurr() == 1) {
				genrateSegmentModels("BSE Curr", 12);
				Logit.e("DashFrag ", "BSE Curr");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowCurrCombine() == 1) {
				genrateSegmentModels("Currency Combine", 13);
				Logit.e("DashFrag ", "Currency Combine");
			}
			if (DataConstants.ALLOW_SEGMENT_REPLY.getReserved1() == 1) {
				genrateSegmentModels("All Exchange Combine", 6);
				Logit.e("DashFrag ", "All Exchange Combine");
			}
		}
		showMarginBalance();

	}

	/**
	 * Either requests margin for the segment at mSegMarginCount and records its id, or, once every
	 * slot has been passed, sums the available margin of the segments that got a report and shows
	 * it. Example: reports of 1000.0 and 250.5 give 1250.5 before formatting. Slots without a
	 * report add nothing.
	 */
	private void showMarginBalance(){
		try{
			if (mAllSegmentMarginRecords.size() > mSegMarginCount) {
				currentSegmentId = mAllSegmentMarginRecords.get(mSegMarginCount).getSegment_id();
				getMarginForSegment(mAllSegmentMarginRecords.get(mSegMarginCount).getSegment_id());
			} else {
				try{
				if (mActivity != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							double availableMargin = 0;
							for (SegmentsModel marginmodel : mAllSegmentMarginRecords) {
								if(marginmodel.getSegmentMarginReport() != null) {
									Logit.e("DashFrag ", "marginmodel " + marginmodel.getSegmentMarginReport().AvailableMargin.getValue());
									availableMargin = availableMargin + marginmodel.getSegmentMarginReport().AvailableMargin.getValue();
									Logit.e("DashFrag ", "availableMargin " + availableMargin);
								}
							}
							UserConstants.VALUE_MARGIN_BAL = Formatter.formatter.format(availableMargin);
							Log.e("DashFrag ", "margin " + UserConstants.VALUE_MARGIN_BAL);
							tvAvalMarginRate.setText("₹ "
									+ UserConstants.VALUE_MARGIN_BAL);
							tvAvalMarginRate.setVisibility(View.VISIBLE);
							pb_margin.setVisibility(View.GONE);
							isMarginSet = false;
						}
					});
				}
				}catch (Exception e){
                                 LogsApis.hitErrorLogsApi(e.getMessage(),"showMarginBalance in Gui_DashboardFragment");
				}
			}
		}catch (Exception e){
                   LogsApis.hitErrorLogsApi(e.getMessage(),"showMarginBalance in Gui_DashboardFragment");
		}

	}

    /**
     * Applies one quote to the recently viewed list. It works like the other processing methods
     * but stores the rate in CurrRate. When a previous close arrives, the changes are truncated
     * through NumberUtils. The merged model is copied back into UserConstants.recentlyViewed so a
     * rebuilt list starts from it.
     */
    public void processRecentlyViewed(final ExchInfoModel[] exchInfo) {
	Logit.e("In process", "newprocessrecentlyviewed");

	if (rv_recentlywatched != null) {
	    stockAdapter = (MarketSummaryAdapter) rv_recentlywatched
		    .getAdapter();
	    if (stockAdapter != null) {

		new AsyncTask<Void, Void, ArrayList<Object>>() {

		    @Override
		    protected ArrayList<Object> doInBackground(Void... voids) {
			ArrayList<Object> arrayList = new ArrayList<>();
			try {

			    if (exchInfo != null && exchInfo.length > 0) {

				ExchInfoModel holding = exchInfo[0];
				int index = 0;

                            if (stockAdapter != null && stockAdapter.getData() != null) {
                            	index = stockAdapter.getData().indexOf(holding);
                            	if (index > -1) {
                            	    ExchInfoModel holdingRate = stockAdapter
                            		    .getData().get(index);
                            	    if (holding.equals(holdingRate)) {

                                        Logit.e("getexchcode1", holding.getExchCode().toString() );
							holdingRate.setRecType(holding.getRecType());
							// Index quotes carry their value in the index field; copying it into
							// the rate lets index rows use the same rate column as stocks.
							if (holding.getIndexValue() != null)
							    holding.setRate(holding
								    .getIndexValue());

							// Colors compare against CurrRate, the field this list stores rates
							// in.
							if (holding.getRate() != null
								&& holdingRate.getCurrRate() != null) {
							    holdingRate.setColor(holding
								    .getRate()
								    .compareTo(
									    holdingRate
										    .getCurrRate()) > 0 ? 1
								    : holding
									    .getRate()
									    .compareTo(
										    holdingRate
											    .getCurrRate()) < 0 ? 2
									    : 0);

							}

							if (holding.getBidRate() != null
								&& holdingRate.getBidRate() != null) {
							    holdingRate
								    .setBidColor(holding
									    .getBidRate()
									    .compareTo(
										    holdingRate
											    .getBidRate()) > 0 ? 1
									    : holding
										    .getBidRate()
										    .compareTo(
											    holdingRate
												    .getBidRate()) < 0 ? 2
										    : 0);

							}

							if (holding.getOfferRate() != null
								&& holdingRate.getOfferRate() != null) {
							    holdingRate
								    .setAskColor(holding
									    .getOfferRate()
									    .compareTo(
										    holdingRate
											    .getOfferRate()) > 0 ? 1
									    : holding
										    .getOfferRate()
										    .compareTo(
											    holdingRate
												    .getOfferRate()) >= 0 ? 0
										    : 2);
							}

							if (holding.getRate() != null) {
							    if (holding
								    .getRecTime() != null)
								holdingRate
									.setRecTime(holding
										.getRecTime());
							    holdingRate
								    .setCurrRate(holding
									    .getRate());
							}
							if (holding.getRate() != null) {
							    if (holdingRate
									    .getPrevDayClose() != null) {
									Double rate = holdingRate
										    .getPrevDayClose();
										    if (rate != null) {
												holdingRate
											.setPChg(NumberUtils
												.getPercentChange(
													holdingRate
												.getCurrRate(),
												rate));
												holdingRate
											.setPointChange(NumberUtils
												.getPointChange(
													holdingRate
												    .getCurrRate(),
												    rate));
									    }
								}

							}
							if (holding.getPrevDayClose() != null) {
							    holdingRate
								    .setPrevDayClose(holding
									    .getPrevDayClose());
							    if (holdingRate
								    .getCurrRate() != null
								    && holdingRate
								    .getPrevDayClose() != null) {
								holdingRate
									.setPChg(NumberUtils
									    .getTruncatedDoubleValue(NumberUtils
										    .getPercentChange(
											    holdingRate
												    .getCurrRate(),
											    holdingRate
												    .getPrevDayClose())));
							    holdingRate
								    .setPointChange(NumberUtils
									    .getTruncatedDoubleValue(NumberUtils
										    .getPointChange(
											    holdingRate
												    .getCurrRate(),
											    holdingRate
												    .getPrevDayClose())));
							    }
							}
							if (holding.getBidRate() != null)
							    holdingRate
								    .setBidRate(holding
									    .getBidRate());
							if (holding.getOfferRate() != null)
							    holdingRate
								    .setOfferRate(holding
									    .getOfferRate());
							if (holding.getHigh() != null)
							    holdingRate
								    .setHigh(holding
									    .getHigh());
							if (holding.getLow() != null)
							    holdingRate
								    .setLow(holding
									    .getLow());
							if (holding.getOpen() != null)
							    holdingRate
								    .setOpen(holding
									    .getOpen());

                                                        if (holdingRate != null && index > 0 && stockAdapter != null) {
                                                            stockAdapter.setDataSet(holdingRate, index);
                                                        }

                                                        // The cache entry is replaced only when the same
                                                        // scrip is still at that index.
                                                        if (UserConstants.recentlyViewed.size() > index && UserConstants.recentlyViewed.get(index).equals(holdingRate)) {
                                                            UserConstants.recentlyViewed
                                                                    .set(index,
                                                                            holdingRate);
                                                        }

							// Returned as [index, stored, incoming]; onPostExecute reads positions
							// 1 and 2 to match.
							arrayList.add(0, index);
							arrayList.add(1, holdingRate);
							arrayList.add(holding);

						    }
						}
						}
				    }

			} catch (Exception e) {
			}
			return arrayList;
		    }

		    @Override
		    protected void onPostExecute(ArrayList<Object> position) {

			if(position!=null && !position.isEmpty()){
			    int index = (int)position.get(0);
			    if (index > -1) {

				    ExchInfoModel tempRate = (ExchInfoModel)position.get(2);
				    ExchInfoModel holdingRate = (ExchInfoModel)position.get(1);

				    // Quote record types "71", "65" and "72" trigger a full row rebind; other
				    // types only rewrite the visible text views below.
				    if (tempRate.getRecType().equals("71")||tempRate.getRecType().equals("65")||tempRate.getRecType().equals("72")) {
					stockAdapter.notifyAdapterItemChanged(index);
				    }
					RecyclerView.ViewHolder holder =  rv_recentlywatched
					    .findViewHolderForAdapterPosition(index);

				    if (getUserVisibleHint() && holder != null && holder instanceof  MarketSummaryAdapter.ItemStockViewHolder) {
						if (tempRate.getRate() != null) {
					    notifyRateChanged(
						    ((MarketSummaryAdapter.ItemStockViewHolder)holder).tvRisingCurrentRate1,
						    holdingRate.getColor(),
						    holdingRate.getCurrRate(),holdingRate.getExch());
					}
					if (tempRate.getBidRate() != null) {
					    notifyRateChanged(
						    ((MarketSummaryAdapter.ItemStockViewHolder)holder).tv_bidrate,
						    holdingRate.getBidColor(),
						    holdingRate.getBidRate(),holdingRate.getExch());
					}
					if (tempRate.getOfferRate() != null) {
					    notifyRateChanged(
						    ((MarketSummaryAdapter.ItemStockViewHolder)holder).tv_offerrate,
						    holdingRate.getAskColor(),
						    holdingRate.getOfferRate(),holdingRate.getExch());
					}
				    }


			    }
				}

		    }
		}.execute();

	    }
	}
    }

    /**
     * Rebuilds the open positions from the global net-position list and runs on worker threads.
     * For each entry it looks up names and stock details, counts positions with non-zero net
     * quantity, recalculates net obligation, writes the entry back to the global list and
     * subscribes its scrip. It then marks the first pass done, enables MTM updates, and refreshes
     * the cards on the UI thread.
     */
    private void showOpenPosition() {
	try {
	    positionModels = new ArrayList<>();
	    mapForPositions = new ArrayList<OrderModel>();
	    if (GlobalClass.mClsNetPosn != null
		    && GlobalClass.mClsNetPosn.getAllPositionOrderModels() != null) {
			Logit.e("dashFrag ", "showOpenPosition if");

		int count = 0;
		Double mtm = 0.0;
			summtm = 0.0;

		// A copy is iterated so the global list is only changed through the index-based write-back
		// below.
		mapForPositions = new ArrayList<OrderModel>(GlobalClass.mClsNetPosn.getAllPositionOrderModels());
		for (int i = 0; i < mapForPositions.size(); i++) {
		    OrderModel model = mapForPositions.get(i);
		    StructMobNetPosition newPosition = model.getStructMobNetPositionmodel();
		    THoldingsReportReplyRecord_WithCollatralPreClose myholdings = model.getTHoldingsReportReplyRecord_WithCollatralPreClose();
		    int netQty = 0;
			String scripCode = "";
			String exchType = "";
            String exchange = "";
			// Identity comes from the net-position record and is overridden by the holdings record
			// when both exist; the quantities add up. Example: net quantity 50 plus 100 held gives
			// 150.
			if (newPosition != null) {
                exchange = newPosition.getExch();
                scripCode = "" + newPosition.getScripCode();
                exchType = newPosition.getExchType();
                netQty = newPosition.getNetQty();
			} if (myholdings != null) {
                exchange = myholdings.getExch();
                scripCode = "" + myholdings.getNseCode();
                exchType = myholdings.getExchType();
                netQty += myholdings.getTotalQty();
			}
		    model.setStockSummaryModel(dbHelper
			    .getStockDetailsByCodeExch(scripCode + "", exchange));
		    // Only entries on exchange "M" get an MCX model from the database.
		    if (exchange.equals("M")) {
			/**
			 * Set MCX model
			 */
			model.setMcxModel(dbHelper.getMCXModelByCode(
				exchType, scripCode + ""));
		    }
		    if (netQty != 0) {
			count++;
			summtm = summtm + mtm;
		    }
		    // A failed name lookup is ignored and the model keeps its current name and series.
		    try {
			List<String> releventData = dbHelper.getName(scripCode
				+ "", exchange);
			String name = releventData.get(0);
			String series = releventData.get(1);
			if (model.getInfoModel() != null) {
			    model.getInfoModel().setName(name.trim());
			    model.getInfoModel().setSeries(series.trim());
			}
		    } catch (Exception e) {
		    }
		    // contains uses ExchInfoModel.equals, so a scrip held under several orders appears
		    // once in the Positions list.
		    if (!positionModels.contains(model.getInfoModel()))
			positionModels.add(model.getInfoModel());
                        model.CalculateNetObligation(false);
                        model.getInfoModel().setHldQty(model.getNetQty());
                        mapForPositions.set(i, model);
                        // The recalculated model replaces the equal entry in the global list so
                        // other screens see it.
                        if (GlobalClass.mClsNetPosn.getAllPositionOrderModels().contains(model)) {
                            int index = GlobalClass.mClsNetPosn.getAllPositionOrderModels().indexOf(model);
                            GlobalClass.mClsNetPosn.getAllPositionOrderModels().set(index, model);
                        }
		    SocketConstants.connectIQS.requestScripRecord(exchange, scripCode + "", "1", exchType);

		}

		isTradesInProcess = false;
		doRefreshFuture = true;
		UserConstants.VALUE_OPEN_POS = count + "";
		Logit.e("DashFrag ", "openposcount showpenpos "+UserConstants.VALUE_OPEN_POS);
		// Locale.US keeps the decimal point a dot, which NumberUtils.getDecimalFormattedValue
		// receives as text.
		UserConstants.VALUE_MTM = String.format(Locale.US, "%.2f",
			Double.parseDouble(summtm + ""));

		mActivity.runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			try {
			    // A positive total is green; zero or negative is red.
			    if (summtm > 0) {
				MTM_rate.setTextColor(getResources().getColor(
					R.color.green));

			    } else {
				MTM_rate.setTextColor(getResources().getColor(
					R.color.red));
			    }

			    MTM_rate.setText(" ₹ "
				    + NumberUtils
					    .getDecimalFormattedValue(UserConstants.VALUE_MTM));
			    MTM_rate.setVisibility(View.VISIBLE);
					pb_mtm.setVisibility(View.GONE);
			    tv_open_position_netqty
				    .setText(UserConstants.VALUE_OPEN_POS);
			    tv_open_position_netqty.setVisibility(View.VISIBLE);
			    pb_position.setVisibility(View.GONE);
			    // Rebuilds the Positions list only when it is the one on screen.
			    if(watchlistGroupSpinner != null && watchlistGroupSpinner.getSelectedItemPosition()==2)
			    setPositions();

			} catch (Exception e) {
			}
		    }
		});

	    } else {
			Logit.e("dashFrag ", "showOpenPosition else");
			UserConstants.VALUE_MTM = "0";
			UserConstants.VALUE_OPEN_POS = "0";

		    mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    tv_open_position_netqty.setText("0");
			    tv_open_position_netqty.setVisibility(View.VISIBLE);
			    pb_position.setVisibility(View.GONE);
			    MTM_rate.setText(" ₹ 0");
			    MTM_rate.setVisibility(View.VISIBLE);
			    pb_mtm.setVisibility(View.GONE);

			}
		    });
	    }
	} catch (Exception e) {
	    Logit.e("Error", e);
	}
    }

    /**
     * The reply comes back as TRADE_REPORT_REQ, which continues the startup chain.
     */
    public void callTradeReport() {
	SocketConstants.connectITS.getITSClient().setResponseListener(
		mActivity);
	SocketConstants.connectITS.createTradeReportRequest(getClass().getSimpleName()+" in callTradeReport");
    }


    @Override
    public void onDetach() {
	super.onDetach();
		Logit.e("DashFrag ", "onDetach");
    }


    /**
     * Recalculates net obligation for one position and writes it back to the global list by
     * equals; an index outside the list is ignored.
     */
    private void getUpdatedItem(int index){
	if(mapForPositions!=null && mapForPositions.size()>index){
	    OrderModel model = mapForPositions.get(index);
	    model.CalculateNetObligation(false);

	    mapForPositions.set(index,model);
	    if (GlobalClass.mClsNetPosn.getAllPositionOrderModels().contains(model)) {
		int position = GlobalClass.mClsNetPosn.getAllPositionOrderModels().indexOf(model);
		GlobalClass.mClsNetPosn.getAllPositionOrderModels().set(position,model);
	    }
	}
    }

    /**
     * Recomputes the holdings page size for the shrunk or full view and rebuilds the current list.
     * Row updates are blocked during the rebuild and allowed again afterwards.
     */
    public void shrinkView() {
		try {
			doRefresh = false;
			if (UserConstants.isViewShrinked)
				maxScrollSize = 5;
			else
				maxScrollSize = 1;
			refreshData();
			doRefresh = true;
		} catch (Exception e){
                   Logit.e("Error",e);
		}
    }

    /**
     * Fills the three index tiles. A cached model is rendered at once through updateRates;
     * otherwise the model is loaded from the database using the saved code and exchange, with
     * defaults "N", "B" and "N". Headers use a fixed label when the exchange code equals 999901,
     * 26000 or 26009, and otherwise the model name in upper case. All three are then subscribed on
     * a worker thread. Any exception ends the method silently, so the subscriptions are skipped if
     * an earlier step throws.
     */
    private void showIndices(){
	try {
	    if (UserConstants.NseExchInfoModel != null) {
		nseExchInfoModel = UserConstants.NseExchInfoModel;
		updateRates(tv_sensex2_value, tv_sensex2_current_pt_changes,
		    tv_sensex2_percent, nseExchInfoModel, nseExchInfoModel,
		    bg_main_for_grid_with_border, ll_commodity_container,
		    tv_h_first, tv_h_second);

	    } else {

		nseExchInfoModel = dbHelper.getExchModelByCodeExch(
		    UserConstants.NIFTY_CODE,
		    sharedPreferences.getString("selected_indices_exch_2",
			"N"));
	    }

	    if (UserConstants.BseExchInfoModel != null) {
		bseExchInfoModel = UserConstants.BseExchInfoModel;
		updateRates(tv_sensex3_value, tv_sensex3_current_pt_changes,
		    tv_sensex3_percent, bseExchInfoModel, bseExchInfoModel,
		    bg_main_for_grid_with_border2, ll_commodity_container2,
		    tv_h_first2, tv_h_second2);
	    } else {

		bseExchInfoModel = dbHelper.getExchModelByCodeExch(
		    UserConstants.SENSEX_CODE,
		    sharedPreferences.getString("selected_indices_exch_1",
			"B"));
	    }

	    if (UserConstants.BankNiftyExchInfoModel != null) {
		bnExchInfoModel = UserConstants.BankNiftyExchInfoModel;
		updateRates(tv_sensex1_value, tv_sensex1_current_pt_changes,
		    tv_sensex1_percent, bnExchInfoModel, bnExchInfoModel,
		    bg_main_for_grid_with_border1, ll_commodity_container1,
		    tv_h_first1, tv_h_second1);
	    } else {

		bnExchInfoModel = dbHelper.getExchModelByCodeExch(
		    UserConstants.BANK_NIFTY_CODE,
		    sharedPreferences.getString("selected_indices_exch_3",
			"N"));
	    }

	    if (bseExchInfoModel.getExchCode()==999901)
		tv_sensex3_header.setText("SENSEX");
	    else
		tv_sensex3_header.setText(bseExchInfoModel.getName()
		    .toUpperCase());

	    if (nseExchInfoModel.getExchCode()==26000)
		tv_sensex2_header.setText("NIFTY");
	    else
		tv_sensex2_header.setText(nseExchInfoModel.getName()
		    .toUpperCase());

	    if (bnExchInfoModel.getExchCode()==26009)
		tv_sensex1_header.setText("BANK NIFTY");
	    else
		tv_sensex1_header.setText(bnExchInfoModel.getName()
		    .toUpperCase());

	    // The host is made the response listener before subscribing, so the replies arrive as
	    // snapshots routed to processStocks.
	    new Thread(new Runnable() {
		@Override
		public void run() {
		if (SocketConstants.connectIQS != null) {
		    SocketConstants.connectIQS.getIQSClient()
			.setResponseListener(mActivity);
		    SocketConstants.connectIQS
			.requestScripRecord(nseExchInfoModel);
		    SocketConstants.connectIQS
			.requestScripRecord(bseExchInfoModel);
		    SocketConstants.connectIQS
			.requestScripRecord(bnExchInfoModel);
		}
		}
	    }).start();

	} catch (Exception e) {
	}

    }

	@Override
	public void notifyRenameGroup(UserGroupModel userGroupModel) {

	}

	@Override
	public void notifyDeleteGroup(UserGroupModel userGroupModel) {

	}

	@Override
	public void onItemSelected(UserGroupModel userGroupModel) {

	}

	@Override
    public void notifyToChangeIndices() {
	// Called after the chosen indices change, so the tiles are reloaded from the updated codes.
	showIndices();
    }

    /**
     * Requests the holdings report when none is cached; otherwise the holdings reply is replayed
     * at once, so both paths reach updateMyPortfolio_E and showOpenPosition.
     */
    private void checkForHoldings(){
	if(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT==null) {
	    Logit.e("dashFrag ", "callForHoldingData set ");
		callForHoldingData();
	}
	else {
		Logit.e("dashFrag ", "holding started");
		receivedITSCallback(null, mActivity, RequestType.HOLDING_PRICE_REPORT_REQ);
	}
    }

	/**
	 * Recomputes holding net worth on a worker thread as the sum of current rate times quantity to
	 * sell over every holding, then shows it with no decimals. Example: 100.5 × 10 + 20 × 3 =
	 * 1065, shown as "1065". Nothing is done while the fragment is not visible.
	 */
	@Override
	public void notifyHoldingChanged(int code, final ExchInfoModel scrip) {


		if (getUserVisibleHint()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					double netWorth = 0;
					try {
						for (THoldingsReportReplyRecord_WithCollatralPreClose holding : DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT) {
							netWorth = netWorth + holding.getCurrentRate() * holding.getQtyToSell();
						}
						if (getActivity() != null) {
							holdingNetWorth = netWorth;
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									UserConstants.VALUE_HODING_NET_WORTH = String.format("%.0f",holdingNetWorth);
									holding_net_amount.setText(" ₹ "
											+ NumberUtils
											.getDecimalFormattedValue(UserConstants.VALUE_HODING_NET_WORTH));
									holding_net_amount.setVisibility(View.VISIBLE);
									pb_networth.setVisibility(View.GONE);
								}
							});
						}
					} catch (Exception e) {
						Logit.e("dashfrag ", e.getMessage());
                            LogsApis.hitErrorLogsApi(e.getMessage(),"processHolidngRates in Gui_DashboardFragment");
					}
				}
			}).start();
		}
	}


    /**
     * On return to the screen, Recently Viewed is rebuilt and Positions recomputed, the latter
     * only after the first position pass; Holdings is left alone.
     */
    public void onActivityResumed() {
	try {
	    isPaused = false;
	    if(watchlistGroupSpinner != null && watchlistGroupSpinner.getSelectedItemPosition()==1) {
		setRecentlyViewed();
	}else if(watchlistGroupSpinner != null && watchlistGroupSpinner.getSelectedItemPosition()==2){
             if(!isTradesInProcess) {
            	 showOpenPosition();
             }
	}
	}catch (Exception e){
		Logit.e("Error",e);
	}
    }

    @Override
    public void onResume() {
	super.onResume();
		Log.e("Dashboard", "its resumed");
	if (isPaused) {
	    isPaused = false;
		DataHandler.getInstance().hitMarginData(getClass().getSimpleName()+" in onResume");
	}
    }


	@Override
	public void notifyMarginChanged() {
		isMarginSet = false;
		receivedITSCallback(null, null, RequestType.ALLOWED_SEG);
	}

	/**
	 * Works like the SEG_MARGIN_REPORT branch. When no segment list exists, it shows the cached
	 * margin string instead. Exceptions are ignored.
	 */
	@Override
	public void notifyMarginSegmentChanged() {
		try {
			Logit.e("onDash ", "margin4s ");
			if (mAllSegmentMarginRecords != null && mAllSegmentMarginRecords.size() > 0) {

				if (mAllSegmentMarginRecords.size() > mSegMarginCount) {
					if (mAllSegmentMarginRecords.get(mSegMarginCount).getSegmentMarginReport() == null) {
						int segId = mAllSegmentMarginRecords.get(mSegMarginCount).getSegment_id();
						if (segId == currentSegmentId && currentSegmentId != -1) {
							currentSegmentId = -1;
							mAllSegmentMarginRecords.get(mSegMarginCount).setSegmentMarginReport(DataConstants.SEGMENT_MARGIN_REPORT);
						}
						mSegMarginCount++;
					}
				}
				showMarginBalance();
			} else {
				tvAvalMarginRate.setText("₹ "
						+ UserConstants.VALUE_MARGIN_BAL);
				tvAvalMarginRate.setVisibility(View.VISIBLE);
				pb_margin.setVisibility(View.GONE);
				isMarginSet = false;
			}


		}catch (Exception e){}
	}

	/**
	 * getUserVisibleHint is what receivedCallback and notifyHoldingChanged check before doing any
	 * work.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.e("Dashboard", "its visible");
		}
	}
}
