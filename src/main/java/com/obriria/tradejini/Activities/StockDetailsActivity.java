/*
 * Shows one scrip's live quote screen: a header with rate, change and last trade time, tabs for
 * overview, technicals, an optional F&O tab and buy/sell, a chart popup, watchlist adding and an
 * NSE/BSE switch. The scrip on show lives in the shared UserConstants.Exchange model. getValue and
 * setModelData copy it into static and instance fields, and detailModel keeps it so onResume can
 * put it back. Broadcast replies arrive in onSuccessResponse, are filtered on background threads,
 * merged into that model by updateRates and handed to the tab fragments. Order replies arrive in
 * onResponseReceieved and mostly close the screen. onCreate dereferences UserConstants.Exchange
 * directly, so a model must be in place before the screen opens; getValue builds one from a bundle
 * when none is set.
 */
package com.obriria.tradejini.Activities;

import IQS.ExchInfoModel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.obriria.tradejini.Adapters.CCTabPageAdapter;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Fragments.FnoFragment;
import com.obriria.tradejini.Fragments.GuiDetailOverviewFragment;
import com.obriria.tradejini.Fragments.Gui_BuySellFragment;
import com.obriria.tradejini.Fragments.Gui_PivotFragment;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.AlertNotificationDialog;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.Views.FancyToast;
import com.obriria.tradejini.Views.PagerSlidingTabStrip;
import com.obriria.tradejini.delegates.WatchlisGroupRadioListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lanvizo.com.Constants.SocketConstants;
import lanvizo.com.Utils.DateUtils;

import org.ChartDataObject;
import org.DataConstants;
import org.Logit;
import org.NumberUtils;
import org.RequestType;
import org.ServiceCaller;

public class StockDetailsActivity extends CCActivity implements ViewConnectionListener,
		OnClickListener, WatchlisGroupRadioListener,
		FnoFragment.OnFragmentInteractionListener {

	private final String TAG = StockDetailsActivity.class.getSimpleName();

	Context mContext;
	public CCTabPageAdapter adapter;

	/**
	 * Static so that getValue can fill them before any instance exists. setModelData and the
	 * NSE/BSE switch overwrite them from UserConstants.Exchange, and they feed the toolbar, the
	 * watchlist rows and the recent-watchlist insert.
	 */
	private static String scripId, EXCH, EXTYPE, UD, PtC, PC, ShortName;
	public static String SName;
	public static String Srate;
	/**
	 * Latest bid and offer rates as text, set by updateRates and also stored in mBundleGlobal
	 * under "buyRate" and "sellRate".
	 */
	public String buyRate = null;
	public String sellRate = null;
	/**
	 * Gate for onSuccessResponse: while it is false, every broadcast reply is dropped, connection
	 * replies included.
	 */
	Boolean doRefresh = true;
	public String scripcode = "";
	public String Exch = "";
	public String Scriptname = "";
	/**
	 * Trading parameters taken from the last row passed to processTrade. lotsize keeps "1" until
	 * then and is parsed as a float in the MCX value calculation in updateRates.
	 */
	public String ticksize = "0.05";
	public String lotsize = "1";
	public String FreezQty = "";
	public String ULToken = "";
	public String AllowToTrade = "";
	public String TT = "";
	public String Bann = "";
	public String FreshPassword = "";
	public String UpCkt = "";
	public String LowCkt = "";
	public String illiquid = "";

	/**
	 * Set in onPause and cleared in onResume, so only a return from the paused state restores the
	 * shown scrip and requests its records again.
	 */
	private boolean isPaused = false;

	private GuiDetailOverviewFragment overViewFragment = null;
	private Gui_PivotFragment guiPivotFragment = null;
	private FnoFragment mFnoFragment = null;

	private Gui_BuySellFragment mBuySellFragment;

	/**
	 * Order-entry state copied from the bundle by getValue. Because these are static they outlive
	 * the screen, so onDestroy resets each of them.
	 */
	public static boolean squareOff;
	public static boolean key_selloff;
	public static Bundle bundleBuySell;
	public static String buySell = "";

	/**
	 * Last formatted trade time and last rate text, written by setHeader and updateRates.
	 */
	private String time = "";
	private String rate = "";
	private TextView toolbar_title_date;
	private ExchInfoModel detailModel;
	private TextView tvStockRate, tvStockPointChange, tvStockPecentageChange,
			tv_last_trade_time, mToolbarTitle2;
	public TextView mToolbarTitle, mToolbarTitle1;

	/**
	 * Intent extras of this screen, read in initViewData. updateRates writes the current name and
	 * rates into it, and onClick hands it to the alert dialog.
	 */
	Bundle mBundleGlobal;

	private PagerSlidingTabStrip tabLayout;

	ViewPager viewPager;

	ImageView iv_heart, imgChart;

	/**
	 * Only read through getChartTime; nothing in this class changes it.
	 */
	private static String chartTime = "Real Time";

	/**
	 * Bounds of the last chart data set, computed by processChartData and used as the right axis
	 * range in notifyChartData.
	 */
	private static float maxValue, minValue;

	RadioGroup togglebsense;
	/**
	 * Index models for the two header tickers, copied from UserConstants in onCreate.
	 * niftySensexRate matches broadcasts against their exchange codes and writes them back.
	 */
	public ExchInfoModel nseExchInfoModel = null;
	public ExchInfoModel bseExchInfoModel = null;
	TextView tvNifty_value;
	TextView tvsensex_value;

	String selectedRadioButton;
	SwipeRefreshLayout swiperefresh;
	LinearLayout ll_mcxValues;
	CustomTextView tv_mcxlasttime, tv_mcxtotalweight, tv_mcxtovalue;
	CustomTextView tv_mcx_ltt_ltp;
	/**
	 * Exchange code of the scrip the cached chart dialog was built for. showChartPopup reuses the
	 * dialog only while this still equals the current code.
	 */
	String chartCode="";

	RadioButton rb_bse,rb_nse;
	ScrollView scroll;
	public static String freezeQty;

	public Resources mResource;
	/**
	 * Row from databaseHelper.getName: index 0 is the display name, index 1 the series, and index
	 * 2 the text splitvalue shows under a cash scrip's title.
	 */
	ArrayList<String> scripInfo;
	/**
	 * Watchlist group for the heart button; while it is null, the group is chosen through
	 * addtowatchlist.
	 */
	public String groupId;
	String watchlistGroupName = null;
	private TradeDatabaseHelper databaseHelper;
	private SharedPreferences sharedPreferences;
	/**
	 * Running x index for chart entries, reset to zero each time processChartData builds a data
	 * set.
	 */
	int count=0;

	String series="";
	/**
	 * Cached chart dialog, kept across clicks so the same scrip's chart is not requested again.
	 */
	AlertDialogCustom alertDialogCustom;
	@Override
	public void onErrorResponse(Object error, ServiceCaller caller) {

	}

	/**
	 * Routes broadcast replies by caller type. Scrip details go to processStocks. Snapshots update
	 * the index tickers on a worker thread and also go through processStocks when the shown scrip
	 * is itself an index. Chart replies go to processChartData. After a connect or reconnect, the
	 * listener is set again and the scrip and bid/offer records are requested again on a new
	 * thread. Exceptions from any branch are logged, not rethrown.
	 */
	@Override
	public void onSuccessResponse(final Object result,
			final ServiceCaller caller) {
		try {
			if (doRefresh) {
				switch (caller) {
				case SCRIP_DETAIL_PAGE:
					processStocks(result);
					break;

				// The ticker update runs on its own thread so the switch returns at once;
				// niftySensexRate starts a further thread itself.
				case SNAPSHOT:
					new Thread(new Runnable() {
						@Override
						public void run() {
							Logit.e("SNAPSHOT", result.toString());
							niftySensexRate(result);
						}
					}).start();
					// Both null checks come first because isIndicesScrip is given the exchange
					// code, and the shared model may not be set yet.
					if(UserConstants.Exchange!=null&&UserConstants.Exchange.getExchCode()!=null) {
						if (CommonConstants.isIndicesScrip(UserConstants.Exchange
								.getExchCode())) {
							processStocks(result);
						}
					}
					break;
                // Chart data is read from DataConstants.CHART_IQS, not from result.
                case SCRIP_CHART_DATA:
                    processChartData();
                    break;
                // The base handler runs first; only then is this screen set as listener and its
                // records requested again.
                case CONNECTION:
                    super.onSuccessResponse(result, caller);
                    if(UserConstants.Exchange!=null){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    SocketConstants.connectIQS.getIQSClient().setResponseListener(StockDetailsActivity.this);
                                    SocketConstants.connectIQS.requestScripRecord(UserConstants.Exchange.getExch(),""+UserConstants.Exchange.getExchCode(),"1",UserConstants.Exchange.getExType());
                                    SocketConstants.connectIQS.requestBidOfferRecord(UserConstants.Exchange.getExch(),""+UserConstants.Exchange.getExchCode());
                                }catch (Exception e){
                                    Logit.e("DetailsReconnect",e);
                                }
                            }
                        }).start();
                    }
                    break;
                // Unlike CONNECTION, a reconnect skips the base handler and only subscribes this
                // scrip again.
                case RECONNECTED:
                    if(UserConstants.Exchange!=null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SocketConstants.connectIQS.getIQSClient().setResponseListener(StockDetailsActivity.this);
                                    SocketConstants.connectIQS.requestScripRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode(), "1", UserConstants.Exchange.getExType());
                                    SocketConstants.connectIQS.requestBidOfferRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode());
                                }catch (Exception e){
                                    Logit.e("DetailsReconnect",e);
                                }
                            }
                        }).start();
                    }
                    break;
                // Disconnects go only to the base handler.
                case DISCONNECTED:
                    super.onSuccessResponse(result, caller);
                    break;
				default:
					super.onSuccessResponse(result, caller);
					break;
				}
			}
		} catch (Exception e) {
			Logit.e("SD Error", e);
		}
	}

	/**
	 * Stores the order bundle for onCreate and copies its fields into the static scrip fields. The
	 * buy/sell, square-off and sell-off values change only when their keys are present, so absent
	 * keys keep earlier values until onDestroy resets them. When no shared model exists, one is
	 * built from the bundle. The "id" value must then be a numeric string, because
	 * Integer.parseInt throws on null or other text, and "Srate", when present, must parse as a
	 * double.
	 */
	public static void getValue(Bundle bundleBuySell) {
		StockDetailsActivity.bundleBuySell = bundleBuySell;

		scripId = bundleBuySell.getString("id");
		EXCH = bundleBuySell.getString("EXCH");
		EXTYPE = bundleBuySell.getString("EXTYPE");
		SName = bundleBuySell.getString("SName");
		Srate = bundleBuySell.getString("Srate");
		UD = bundleBuySell.getString("UD");
		PtC = bundleBuySell.getString("PtC");
		PC = bundleBuySell.getString("PC");
        ShortName = bundleBuySell.getString("shortname");
		if (bundleBuySell.containsKey(UserConstants.BUYSELL))
			buySell = bundleBuySell.getString(UserConstants.BUYSELL);
		if (bundleBuySell.containsKey(UserConstants.KEY_SQUARE_OFF))
			squareOff = bundleBuySell.getBoolean(UserConstants.KEY_SQUARE_OFF,
					true);

		if (bundleBuySell.containsKey(UserConstants.KEY_SELL_OFF))
			key_selloff = bundleBuySell.getBoolean(UserConstants.KEY_SELL_OFF,
					true);

		if(UserConstants.Exchange==null){
			ExchInfoModel model = new ExchInfoModel();
			model.setExchCode(Integer.parseInt(scripId));
			model.setExch(EXCH);
			model.setExType(EXTYPE);
			model.setName(SName);
			model.setShortName(ShortName);
			if (Srate!=null) {
				model.setRate(Double.parseDouble(Srate));
			}
			UserConstants.Exchange=model;
			Logit.e("Stokcdetail Exch Constant",UserConstants.Exchange.getExType().toString());
		}
	}


    /**
     * Builds the screen in a fixed order. Listeners are attached or a reconnect is started, then
     * views and fragments are created. setModelData fills the scrip fields that setToolbar uses
     * for its database lookup, and setupNavigationView finds the views that initViewData needs.
     * UserConstants.Exchange must be set before this runs, since several lines call it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stock_details);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mContext = this;
        // This preferences file holds the "flicker" and "default_watchlist" settings read later.
        databaseHelper = TradeDatabaseHelper.getInstance(mContext);
		sharedPreferences = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
		// With a live broadcast connection this screen becomes its reply listener; otherwise a
		// reconnect dialog is shown and the connection restarted.
		if(SocketConstants.connectIQS!=null){
            SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
        }else{
            showReconnectionDialog("Reconnecting broadcast...");
            restartIQS(true);
        }
		if(SocketConstants.connectITS!=null){
            SocketConstants.connectITS.getITSClient().setResponseListener(this);
        }else{
		    restartITS(true);
        }
		togglebsense = (RadioGroup) findViewById(R.id.togglebsense);
		ll_mcxValues = (LinearLayout) findViewById(R.id.ll_mcxValues);
		tv_mcxlasttime = (CustomTextView) findViewById(R.id.tv_mcxlasttime);
		tv_mcxtotalweight = (CustomTextView) findViewById(R.id.tv_mcxtotalweight);
		tv_mcxtovalue = (CustomTextView) findViewById(R.id.tv_mcxtovalue);
		tv_mcx_ltt_ltp = (CustomTextView) findViewById(R.id.tv_mcx_ltt_ltp);
		scroll = (ScrollView) findViewById(R.id.scroll);
		rb_bse = (RadioButton) findViewById(R.id.r_bse);
		rb_nse = (RadioButton) findViewById(R.id.r_nse);
		tvNifty_value = (TextView) findViewById(R.id.niftyrate);
		tvsensex_value = (TextView) findViewById(R.id.sensexrate);
		// Fragments are created before the tabs exist; mBuySellFragment receives the static bundle
		// stored by getValue.
		guiPivotFragment = new Gui_PivotFragment();
		overViewFragment = new GuiDetailOverviewFragment();
        mBuySellFragment = Gui_BuySellFragment.getInstance(StockDetailsActivity.bundleBuySell);

		swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

		setModelData();
		setToolbar();
		StatusBar();

		setupNavigationView();

		// The chart lists start empty so they are non-null before the first chart reply replaces
		// them.
		hours = new ArrayList<>();
		entries = new ArrayList<>();
		values = new ArrayList<>();

		// Exchanges "M" and "D" get no NSE/BSE switch. For "M", the extra value, weight and
		// last-update rows are shown.
		if ("M".equals(UserConstants.Exchange.getExch()) || "D".equals(UserConstants.Exchange.getExch())) {
			togglebsense.setVisibility(View.GONE);
		}
		if("M".equals(UserConstants.Exchange.getExch())) {
            ll_mcxValues.setVisibility(View.VISIBLE);
            tv_mcx_ltt_ltp.setVisibility(View.VISIBLE);
            // The MCX model is read from the database off the UI thread and replaces both the
            // shared model and detailModel. A scrip info request follows, and its reply reaches
            // the overview fragment through onResponseReceieved.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserConstants.Exchange=databaseHelper.getMCXModel(UserConstants.Exchange.getExch(),
                            UserConstants.Exchange.getExType(),""+UserConstants.Exchange.getExchCode());
                    detailModel = UserConstants.Exchange;
                    SocketConstants.connectITS.createScripInfoRecordRequest(UserConstants.Exchange
                            .getExchCode().toString(), UserConstants.Exchange.getExch(), getClass().getSimpleName() + " in onCreate");
                }
            }).start();
		}
		nseExchInfoModel = UserConstants.nseExchInfoModel;
		bseExchInfoModel = UserConstants.bseExchInfoModel;

        // The header tickers start from the stored index models, each compared with itself, so the
        // colour flag becomes 0 until a snapshot arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (nseExchInfoModel != null) {
                    updateNSRates(tvNifty_value, nseExchInfoModel, nseExchInfoModel);
                }
                if (bseExchInfoModel != null) {
                    updateNSRates(tvsensex_value, bseExchInfoModel, bseExchInfoModel);
                }
            }
        }).start();

		// Requests fresh scrip and bid/offer records straight away.
		isChartDataAvailable();

		// Posting with zero delay runs initViewData on the main thread only after onCreate
		// returns, so the detailModel assignment below and the swipe listener are set first. The
		// runOnUiThread inside runs at once because the handler already posts to the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				StockDetailsActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initViewData();
					}
				});
			}
		},0);

		// This keeps the scrip shown on this screen. onResume restores it into the shared
		// UserConstants.Exchange after another screen may have replaced it.
		detailModel = UserConstants.Exchange;

		// Pull to refresh repeats the record request. The spinner is stopped inside
		// isChartDataAvailable without waiting for a reply.
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isChartDataAvailable();
			}
		});
	}

    /**
     * Copies the shared model into the static fields used for titles, watchlist rows and toolbar
     * labels, and records chartCode. A null model leaves them as getValue set them, and any
     * exception is logged. Must run before setToolbar, which looks up scripId and EXCH.
     */
    private void setModelData(){
        try {
			if(UserConstants.Exchange != null){
				Logit.e("exce stockdetails",""+ UserConstants.Exchange);
				EXTYPE= UserConstants.Exchange.getExType();
				SName= UserConstants.Exchange.getName();
				Srate= ""+ UserConstants.Exchange.getRate();
				ShortName= UserConstants.Exchange.getShortName();

				// The view event is sent only for a scrip with a name.
				if(UserConstants.Exchange.getName()!=null) {
					sendAnalyticInfor("View Item", TAG, "View details for script " + UserConstants.Exchange.getName());
				}
				chartCode=""+UserConstants.Exchange.getExchCode();
				scripId=""+UserConstants.Exchange.getExchCode();
				Exch=""+UserConstants.Exchange.getExch();
				EXCH=Exch;
				if(UserConstants.Exchange.getExType()!=null) {
					EXTYPE = "" + UserConstants.Exchange.getExType();
				}else{
                    Logit.e("stockdetails","getExtype null");
                }
				if(UserConstants.Exchange.getName()!=null) {
					SName = "" + UserConstants.Exchange.getName();
				}
				}
		}catch (Exception e){
			Logit.e("Error",e);
		}
    }

	/**
	 * Handles trading replies. A placed, modified or cancelled order, or a trade message,
	 * dismisses the buy/sell progress dialog and closes the screen on the UI thread; only place
	 * and modify show the reply text first. Margin replies go to the buy/sell fragment and scrip
	 * info replies to the overview fragment. Every other type goes to the base handler.
	 */
	@Override
	public void onResponseReceieved(final String resp,RequestType type) {

        switch (type){
            case PLACE_ORDER_REQUEST:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FancyToast.makeText(
                                StockDetailsActivity.this,
                                resp,
                                Toast.LENGTH_SHORT, FancyToast.DEFAULT, false)
                                .show();
						// The fragment and its dialog may not exist yet, so both are checked
						// before dismissing.
						if(StockDetailsActivity.this.mBuySellFragment!=null&&
								StockDetailsActivity.this.mBuySellFragment.progressDialog!=null) {
							StockDetailsActivity.this.mBuySellFragment.dismissProgressDialog();
						}
                        StockDetailsActivity.this.finish();
                    }
                });
                break;
            case MODIFY_ORDER_REQUEST:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FancyToast.makeText(
                                StockDetailsActivity.this,
                                resp,
                                Toast.LENGTH_SHORT, FancyToast.DEFAULT, false)
                                .show();
						if(StockDetailsActivity.this.mBuySellFragment!=null&&
								StockDetailsActivity.this.mBuySellFragment.progressDialog!=null) {
							StockDetailsActivity.this.mBuySellFragment.dismissProgressDialog();
						}
                        StockDetailsActivity.this.finish();
                    }
                });
                break;
            case CANCEL_ORDER_REQUEST:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						if(StockDetailsActivity.this.mBuySellFragment!=null&&
								StockDetailsActivity.this.mBuySellFragment.progressDialog!=null) {
							StockDetailsActivity.this.mBuySellFragment.dismissProgressDialog();
						}
                        StockDetailsActivity.this.finish();
                    }
                });
                break;
            // The base handler sees the trade message before the screen closes.
            case TRADE_MSG:
                super.onResponseReceieved(resp, type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						if(StockDetailsActivity.this.mBuySellFragment!=null&&
								StockDetailsActivity.this.mBuySellFragment.progressDialog!=null) {
							StockDetailsActivity.this.mBuySellFragment.dismissProgressDialog();
						}
                        StockDetailsActivity.this.finish();
                    }
                });
                break;
            case SCRIP_MARGIN_REQ:
                if(mBuySellFragment!=null){
                    mBuySellFragment.passITSResponce(resp,type);
                }
                break;
            case SCRIP_INFO_RECORD_REQ:
                if(overViewFragment!=null){
                    overViewFragment.passITSResponce(resp,type);
                }
                break;
			case LOGOUT:
				super.onResponseReceieved(resp, type);
				break;
			case ITSCONNECTED:
				super.onResponseReceieved(resp, type);
				break;
			case DISCONNECTED:
				super.onResponseReceieved(resp, type);
				break;
			default:
				super.onResponseReceieved(resp, type);
				break;
        }
	}

	/**
	 * Any trading error dismisses the progress dialog and shows the text as an error toast. Unlike
	 * successful order replies, it leaves the screen open.
	 */
	@Override
	public void onErrorReceived(final String Error, RequestType type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(StockDetailsActivity.this.mBuySellFragment!=null&&
						StockDetailsActivity.this.mBuySellFragment.progressDialog!=null) {
					StockDetailsActivity.this.mBuySellFragment.dismissProgressDialog();
				}
				FancyToast.makeText(StockDetailsActivity.this, Error,
						Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
			}
		});
	}

	/**
	 * Fills the header from the shared model. The rate is the first non-null of rate, current rate
	 * and index value, or 0 when all three are null. A point change of zero counts as a fall and
	 * shows red, the same rule updateRates uses.
	 */
	public void setHeader() {
		if (UserConstants.Exchange != null) {
			Double dValue = 0D;
			if (UserConstants.Exchange.getRate() != null)
				dValue = UserConstants.Exchange.getRate();
			else if (UserConstants.Exchange.getCurrRate() != null)
				dValue = UserConstants.Exchange.getCurrRate();
			else if (UserConstants.Exchange.getIndexValue() != null)
				dValue = UserConstants.Exchange.getIndexValue();

			Log.e("exce StockDetails: ","" +UserConstants.Exchange.getExch());
			tvStockRate.setText(NumberUtils.truncateValueByExch(dValue, UserConstants.Exchange.getExch()));
			if (UserConstants.Exchange.getPointChange() != null) {
				tvStockPointChange.setText(NumberUtils.truncateValue(
						UserConstants.Exchange.getPointChange()).toString());

				if (UserConstants.Exchange.getPointChange() <= 0) {
					tvStockPecentageChange.setTextColor(getResources()
							.getColor(R.color.red));
					tvStockPointChange.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					tvStockPecentageChange.setTextColor(getResources()
							.getColor(R.color.green));
					tvStockPointChange.setTextColor(getResources().getColor(
							R.color.green));
				}
			}

			if (UserConstants.Exchange.getPChg() != null) {
				tvStockPecentageChange.setText("("
						+ NumberUtils.truncateValue(Double
								.parseDouble(UserConstants.Exchange.getPChg()))
						+ "%)");
			}
			if (UserConstants.Exchange.getRecTime() != null
					&& UserConstants.Exchange.getRecTime() > 0) {
				// record time is counted in seconds from 01/01/1980 GMT
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
				df.setTimeZone(TimeZone.getTimeZone("GMT"));

				// The record time is turned into milliseconds, added to the epoch time of
				// 01/01/1980 GMT, then divided back to seconds. A record time of 100 gives 100000
				// + 315532800000 = 315532900000 ms, which is 315532900 seconds since 1970.
				long timeSec = Long.parseLong(""
						+ UserConstants.Exchange.getRecTime()) * 1000;
				Date date = new Date(timeSec);

				Date startDate = null;

				try {
					startDate = df.parse("01/01/1980");
				} catch (Exception e) {
				}

				time = DateUtils.convertSecondsToTime(
						Long.parseLong(""
								+ (date.getTime() + startDate.getTime()) / 1000),
						"dd MMM yyy hh:mm:ss a");
				tv_last_trade_time.setText(time);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Attaches this screen again as listener on both connections. After a pause, the shown scrip
	 * is put back into the shared model and its records are requested again. If either connection
	 * is null, the exception is logged and super.onResume still runs.
	 */
	@Override
	protected void onResume() {
        try {
            SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
            SocketConstants.connectITS.getITSClient().setResponseListener(this);

			TradeApplication.hideKeyboard(this);
            if (isPaused) {
                UserConstants.Exchange = detailModel;
                isChartDataAvailable();
                isPaused = false;
            }
        }catch (Exception e){
            Logit.e("Error",e);
        }
		super.onResume();
	}

	/**
	 * Runs once after onCreate. It fills the header and tabs, and opens the Buy/Sell tab when an
	 * order is being modified, squared off or sold off, or a buy/sell side was passed in. For
	 * those orders it also locks the exchange switch. It then installs the NSE/BSE switch handler
	 * and the heart and chart buttons, and saves the scrip to the recent watchlist.
	 */
	private void initViewData() {
		setHeader();

		if (viewPager != null) {
			setupViewPager(viewPager);
			tabLayout.setViewPager(viewPager);
			viewPager.setCurrentItem(0);
		}

		// Buy/Sell is added last in setupViewPager, so getCount() - 1 is its index: 2 without the
		// F&O tab and 3 with it.
		if (UserConstants.ORDER_MODIFY_MODEL != null
				|| UserConstants.ORDER_SQUARE_OFF_MODEL != null) {
			rb_nse.setEnabled(false);
			rb_bse.setEnabled(false);

			if (adapter != null && viewPager != null) {
				viewPager.setCurrentItem(adapter.getCount() - 1);
			}
		}

		if (buySell != null && !buySell.isEmpty()) {
			if (adapter != null && viewPager != null) {
				viewPager.setCurrentItem(adapter.getCount() - 1);
			}
		}

		// The sell-off flag is read again from the intent, defaulting to false, and overrides the
		// value getValue stored.
		if (this.getIntent() != null && this.getIntent().getExtras() != null
				&& this.getIntent().getExtras()
						.containsKey(UserConstants.KEY_SELL_OFF)) {
			key_selloff = this.getIntent().getExtras()
					.getBoolean(UserConstants.KEY_SELL_OFF, false);
			if (key_selloff) {
				if (adapter != null && viewPager != null) {
					viewPager.setCurrentItem(adapter.getCount() - 1);
				}
				rb_nse.setEnabled(false);
				rb_bse.setEnabled(false);
			}
		}

		// Everything below needs the shared model; without it, only the header and tabs are set
		// up.
		if (UserConstants.Exchange != null) {
			togglebsense
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// Turning doRefresh off makes onSuccessResponse drop every broadcast
							// while Exchange is being swapped to the other exchange. It is set
							// back to true after the swap code has run or thrown.
							doRefresh = false;
							try {
								// Switching to BSE acts only when the scrip is on NSE. The
								// counterpart is looked up as a BSE cash scrip by the name up to
								// its first space, so "ABC LTD" is searched as "ABC".
								if (checkedId == R.id.r_bse) {
									if (UserConstants.Exchange.getExch().equals("N")) {
										ExchInfoModel model=null;
										if(UserConstants.Exchange.getName().contains(" ")){
											 model=databaseHelper.getBSEnNSE("B", "C",UserConstants.Exchange.getName().substring(0,UserConstants.Exchange.getName().indexOf(" ")));
										}else{
											 model=databaseHelper.getBSEnNSE("B", "C",UserConstants.Exchange.getName());
										}
										// On a match, the new scrip replaces the shared model and
										// detailModel, and the static fields are refreshed from
										// it.
										if (model != null) {
											UserConstants.Exchange = model;
											detailModel = model;

											scripId = "" + UserConstants.Exchange.getExchCode();
											Exch = "" + UserConstants.Exchange.getExch();
											EXCH=""+ UserConstants.Exchange.getExch();
											EXTYPE = "" + UserConstants.Exchange.getExType();
											SName = "" + UserConstants.Exchange.getName();
											series = UserConstants.Exchange.getSeries();

                                            // Records for the new scrip are requested off the UI
                                            // thread. Later replies for the old scrip are then
                                            // dropped by the exchange match in processStocks.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SocketConstants.connectIQS.getIQSClient().setResponseListener(StockDetailsActivity.this);
                                                    SocketConstants.connectIQS.requestScripRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode(), "1", UserConstants.Exchange.getExType());
													Logit.e("Testrate",UserConstants.Exchange.getExchCode()+"/"+
															UserConstants.Exchange.getExch()+UserConstants.Exchange
															.getExType());
                                                    SocketConstants.connectIQS.requestBidOfferRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode());
                                                }
                                            }).start();

											// The title, exchange label and buy/sell fragment are
											// refreshed for the swapped scrip.
											splitvalue();
											setExchangeOnToolbar();
											if(mBuySellFragment!=null) {
                                                mBuySellFragment.toggleExch();
                                            }
										} else {
											// Without a match the NSE button is checked again.
											// That call re-enters this listener with the NSE id,
											// and it does nothing because the scrip is still on
											// NSE.
											rb_nse.setChecked(true);
											CustomToast.show(StockDetailsActivity.this,
													"No data found.",
													Toast.LENGTH_LONG);
										}
									}
								} else {
									// Mirror of the BSE branch: acts only for a scrip on BSE and
									// looks up its NSE cash counterpart the same way.
									if (checkedId == R.id.r_nse) {
										if (UserConstants.Exchange.getExch().equals("B")) {
											ExchInfoModel model=null;
											if(UserConstants.Exchange.getName().contains(" ")){
												model=databaseHelper.getBSEnNSE("N", "C",UserConstants.Exchange.getName().substring(0,UserConstants.Exchange.getName().indexOf(" ")));
											}else{
												model=databaseHelper.getBSEnNSE("N", "C",UserConstants.Exchange.getName());
											}
											if (model != null) {
												UserConstants.Exchange = model;
												detailModel = model;

												scripId = "" + UserConstants.Exchange.getExchCode();
												Exch = "" + UserConstants.Exchange.getExch();
												EXCH=""+ UserConstants.Exchange.getExch();
												EXTYPE = "" + UserConstants.Exchange.getExType();
												SName = "" + UserConstants.Exchange.getName();
												series = UserConstants.Exchange.getSeries();

                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try{
                                                                SocketConstants.connectIQS.getIQSClient().setResponseListener(StockDetailsActivity.this);
                                                                SocketConstants.connectIQS.requestScripRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode(), "1", UserConstants.Exchange.getExType());
                                                                Logit.e("Testrate",UserConstants.Exchange.getExchCode()+"/"+
                                                                        UserConstants.Exchange.getExch()+UserConstants.Exchange
                                                                        .getExType());
                                                                SocketConstants.connectIQS.requestBidOfferRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode());
                                                            }catch (Exception e){
                                                                Logit.e("nse error",e.getMessage()+"nse error");
                                                            }
                                                        }
                                                    }).start();

												splitvalue();
												setExchangeOnToolbar();

												if(mBuySellFragment!=null) {
                                                    mBuySellFragment.toggleExch();
                                                }
											} else {
												// Checks BSE again; the re-entered call finds the
												// scrip still on BSE and does nothing.
												rb_bse.setChecked(true);
												CustomToast.show(StockDetailsActivity.this,
														"No data found.",
														Toast.LENGTH_LONG);
											}
										}
									}
								}
								doRefresh = true;
							} catch (Exception e) {
								doRefresh = true;
								Logit.e("toggle", e.getMessage() + "");
							}
						}
					});

			// Marks this screen as current in UserConstants and resets the stop-loss flag to "N".
			UserConstants.CURRENT_ACTIVITY = this;

			mResource = getResources();
			mBundleGlobal = getIntent().getExtras();
			ConnectionConstants.STOP_LOSS_VALUE = "N";
		initViews();

            // Saves the shown model to the recent watchlist on a worker thread, and only when all
            // four scrip fields are set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (scripId!=null&&SName!=null&&EXCH!=null&&EXTYPE!=null&&StockDetailsActivity.this != null) {
                        List<String> scrip_details= new ArrayList<>();
                        scrip_details.add(0,scripId);
                        scrip_details.add(1,SName);
                        scrip_details.add(2,EXCH);
                        scrip_details.add(3,EXTYPE);
						StockDetailsActivity.this.databaseHelper.insertRecentWatchlist(
								UserConstants.Exchange);
                    }
                }
            }).start();
		}
	}

	/**
	 * Lays out the toolbar title. For derivatives (EXTYPE "D"), a name of more than three words is
	 * split: the first word becomes the title and the rest goes on the date line, so "ABC W X Y"
	 * gives "ABC" and "W X Y". Shorter names stay whole, with the date line hidden. For other
	 * types, the name is shown with the part after its first space shrunk by getString, the series
	 * beside it and the third scripInfo entry below.
	 */
	public void splitvalue(){
		mToolbarTitle.setVisibility(View.GONE);
		toolbar_title_date.setVisibility(View.GONE);
		if(SName!=null) {
			if(EXTYPE!=null&&EXTYPE.equals("D")){
				String title = SName;
				mToolbarTitle.setText(title);
				if(title.contains(" ")){
					String[] split = title.split(" ");
					if(split.length>3){
						String date = title.substring(title.indexOf(" "));
						mToolbarTitle.setText(split[0]);
						toolbar_title_date.setText(date.trim());
						toolbar_title_date.setVisibility(View.VISIBLE);
					}
				}
				mToolbarTitle.setVisibility(View.VISIBLE);
			}else{
				if(SName.contains(" ")){
					if(SName.split(" ").length>1){
						mToolbarTitle.setText(getString(SName));
					}else{
						mToolbarTitle.setText(SName);
					}
				}else {
					mToolbarTitle.setText(SName);
				}
				toolbar_title_date.setVisibility(View.GONE);
				mToolbarTitle.setVisibility(View.VISIBLE);
				mToolbarTitle2.setVisibility(View.VISIBLE);
				mToolbarTitle2.setText(series);
				// The third entry is cut to its first 18 characters plus "..." when it has 18 or
				// more, so a 25-character entry shows 18 characters and the dots. Without
				// scripInfo the line is blank.
				if(scripInfo!=null&&scripInfo.size()>0) {
					if(scripInfo.get(2).length()>=18){
						toolbar_title_date.setText(scripInfo.get(2).substring(0,18)+"...");
					}else{
						toolbar_title_date.setText(scripInfo.get(2));
					}
				}else{
					toolbar_title_date.setText("");
				}
	            toolbar_title_date.setVisibility(View.VISIBLE);
	        }
		}
	}

	/**
	 * Copies trading parameters from fixed positions 6 to 17 of each row. Each row overwrites the
	 * previous one, so only the final row's values remain. A null or empty list leaves the fields
	 * unchanged, and a row with fewer than 18 entries throws IndexOutOfBoundsException.
	 */
	public void processTrade(List<List<String>> filteredScripList) {
		if (filteredScripList != null) {
			for (int i = 0; i < filteredScripList.size(); i++) {
				Scriptname = filteredScripList.get(i).get(6);
				ticksize = filteredScripList.get(i).get(7);
				lotsize = filteredScripList.get(i).get(8);
				FreezQty = filteredScripList.get(i).get(9);
				ULToken = filteredScripList.get(i).get(10);
				AllowToTrade = filteredScripList.get(i).get(11);
				TT = filteredScripList.get(i).get(12);
				Bann = filteredScripList.get(i).get(13);
				FreshPassword = filteredScripList.get(i).get(14);
				UpCkt = filteredScripList.get(i).get(15);
				LowCkt = filteredScripList.get(i).get(16);
				illiquid = filteredScripList.get(i).get(17);
			}
		}
	}

	/**
	 * Creates empty index chart lists and wires the chart and heart buttons.
	 */
	public void initViews() {

		sensex_hours = new ArrayList<>();
		sensex_entries = new ArrayList<>();

		nifty_hours2 = new ArrayList<>();
		nifty_entries2 = new ArrayList<>();

		sensex_values = new ArrayList<>();
		nifty_values2 = new ArrayList<>();
		final_values = new ArrayList<>();

		imgChart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					showChartPopup();
			}
		});

		iv_heart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

		// Guests only see an alert. Otherwise the watchlist row is built as scrip id, exchange,
		// type, name and "ADD", and a group id is appended at index 5 once known.
		if (CommonConstants.isGuestUser) {
			showGuestAlertMsg();
		} else {
				List<String> scrip_details= new ArrayList<>();
				scrip_details.add(0,scripId);
				scrip_details.add(1,EXCH);
				scrip_details.add(2,EXTYPE);
				scrip_details.add(3,SName);
				scrip_details.add(4,"ADD");

				// With no preset group, the user picks one in addtowatchlist. With a preset group,
				// a duplicate shows the exists popup and a new entry is inserted without a success
				// toast.
				if (groupId == null) {
					addtowatchlist(scrip_details);
				}
				else if (databaseHelper.isScriptExistInGroup(""
						+ groupId, scrip_details.get(0),scrip_details.get(1))) {
					scripExist();
				}
				else {
					scrip_details.add(5, groupId);
					databaseHelper.insertordeletewatchlistvalue(scrip_details);
				}
			}
		}
		});
	}

	/**
	 * Adds the scrip to a watchlist group. A stored default of 1 or 2, or no stored value (read as
	 * 1), opens a picker listing the other groups with group 0 preselected. Any other default adds
	 * straight to that group. In every path, a scrip already in the chosen group shows the exists
	 * popup instead of being inserted.
	 */
	private void addtowatchlist(final List<String> scrip_details) {
		int defaultWatchlist = getSharedPreferences
				("vega_sharedPref", Context.MODE_PRIVATE)
				.getInt("default_watchlist", 1);
		if (defaultWatchlist == 1 || defaultWatchlist == 2) {

			final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
			alertDialogCustom.designIt(this,R.layout.add_towatchlist_popup1);
			alertDialogCustom.mDialog.setCanceledOnTouchOutside(false);

			final RadioGroup radioGroup = (RadioGroup) alertDialogCustom.mDialog.findViewById(R.id.radiogroup);

			TextView add = (TextView) alertDialogCustom.mDialog.findViewById(R.id.add);
			TextView cancel = (TextView) alertDialogCustom.mDialog.findViewById(R.id.cancel);

			// Groups 1 and 2 are left out of the picker and only logged.
			ArrayList<UserGroupModel> data = databaseHelper.getUserGroupData(false);
			final Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/mont_thin.ttf");
			if(data!=null){
				for (int i = 0; i < data.size(); i++) {
					if(data.get(i).getGroup_ID() != 1 && data.get(i).getGroup_ID() != 2) {
						RadioButton rdbtn = new RadioButton(this);
						rdbtn.setId(data.get(i).getGroup_ID());

						rdbtn.setText(data.get(i).getGroup_Name());

						rdbtn.setTextColor(getINSTANCE().getColorAttr(R.attr.primaryTextColor, this));
						rdbtn.setTypeface(typeFace);

						if (data.get(i).getGroup_ID() == 0) {
							rdbtn.setChecked(true);
						}
						radioGroup.addView(rdbtn);
					}else{
						Logit.e("holdings group","holdings group");
					}
				}
			}

			// Tracks the checked button's id as text. The add button recomputes the choice from
			// the group, so this value is overwritten there.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
						if (btn.getId() == checkedId) {
							selectedRadioButton = String.valueOf(btn.getId());
							return;
						}
					}
				}
			});

			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(selectedRadioButton!=null&&!selectedRadioButton.isEmpty())
					{selectedRadioButton = null;}
					alertDialogCustom.dismissDialog();
				}
			});

			add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// View.NO_ID means nothing is checked. It gives null, which shows the
					// select-a-group toast and keeps the dialog open.
					int selectedId = radioGroup.getCheckedRadioButtonId();
					selectedRadioButton = selectedId != View.NO_ID ? String.valueOf(selectedId) : null;

					if (selectedRadioButton != null && ! selectedRadioButton.isEmpty()) {
                        if (databaseHelper.isScriptExistInGroup("" + selectedRadioButton,scrip_details.get(0),scrip_details.get(1))) {
                            scripExist();
                        } else {
                            // The group id goes in at index 5, matching the row layout built by
                            // the heart button.
                            scrip_details.add(5, String.valueOf(selectedRadioButton));
                            databaseHelper.insertordeletewatchlistvalue(scrip_details);
                            scriptadded();
                        }
						alertDialogCustom.dismissDialog();
                    } else {
                        CustomToast.show(StockDetailsActivity.this, "Please Select Watchlist group!");
					}
					// Cleared after every press so a later dialog starts with no old choice.
					selectedRadioButton = null;
				}
			});
			alertDialogCustom.showDialog();
		} else {
			if (databaseHelper.isScriptExistInGroup(String.valueOf(defaultWatchlist), scrip_details.get(0), scrip_details.get(1))) {
				scripExist();
			} else {
				scrip_details.add(5, String.valueOf(defaultWatchlist));
				databaseHelper.insertordeletewatchlistvalue(scrip_details);
				scriptadded();
			}
		}
	}

	/**
	 * Shows a one-button popup saying the scrip is already in the group.
	 */
	private void scripExist() {
		final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
		alertDialogCustom.designIt(this,R.layout.script_add_error_popup);
		TextView btn_ok = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_ok);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialogCustom.dismissDialog();
			}
		});
		alertDialogCustom.showDialog();
	}

	private void scriptadded() {
        CustomToast.showInfo(StockDetailsActivity.this,getResources().getString(R.string.successful));
	}

	/**
	 * Looks up the scrip's name and series by scripId and EXCH, so setModelData must have run
	 * first. The found name, or "" when the lookup returns nothing, replaces the shared model's
	 * name. It becomes SName when it is non-empty or when SName is null. The method then sets the
	 * title, exchange label and theme-dependent back icon.
	 */
	public void setToolbar() {
        scripInfo = databaseHelper.getName(scripId, EXCH);
        String name = "";
        if(scripInfo.size()>0){
            name = scripInfo.get(0);
        }
        if(UserConstants.Exchange != null){
            UserConstants.Exchange.setName(name);
        }
        if(scripInfo.size()>1){
            series=scripInfo.get(1);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		mToolbarTitle1 = (TextView) findViewById(R.id.toolbar_title1);
		toolbar_title_date = (TextView) findViewById(R.id.toolbar_title_date);
		mToolbarTitle2 = (TextView) findViewById(R.id.toolbar_title2);
		// The switch is shown here. setExchangeOnToolbar and onCreate hide it again for
		// derivatives and for the "M" and "D" exchanges.
		togglebsense.setVisibility(View.VISIBLE);

		if(name!=null&&!name.isEmpty()||SName==null){
			SName=name;
			splitvalue();
        }else{
            splitvalue();
        }

		setExchangeOnToolbar();

		setSupportActionBar(toolbar);
		// Any theme name other than "LightTheme" gets the ic_back icon.
		String NEWTHEME = UserConstants.NEW_THEME;
		if (NEWTHEME.equals("LightTheme")) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.act_back_ico);
		}else {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sets the exchange label from the type and exchange codes. For cash ("C") it checks the
     * matching NSE or BSE button. Its first call comes before initViewData installs the switch
     * listener, so that check starts no swap. Derivatives get an MCX, CURR or NSE label and hide
     * the switch, and unknown codes show "-". A null code throws inside the try and is only
     * logged.
     */
    private void setExchangeOnToolbar() {
        try {
            if (EXTYPE.contains("C")) {
                if (EXCH.contains("N")) {
                    rb_nse.setChecked(true);
                    mToolbarTitle1.setText("NSE");
                } else if (EXCH.contains("B")) {
                    rb_bse.setChecked(true);
                    mToolbarTitle1.setText("BSE");
                } else {
                    mToolbarTitle1.setText("-");
                }
            } else {
                if (EXTYPE.contains("D")) {
                    if (EXCH.contains("M")) {
                        mToolbarTitle1.setText("MCX");
                    } else if (EXCH.contains("C")) {
                        mToolbarTitle1.setText("CURR");
                    } else if (EXCH.contains("N")) {
                        mToolbarTitle1.setText("NSE");
                    } else {
                        mToolbarTitle1.setText("-");
                    }
                    togglebsense.setVisibility(View.GONE);
                } else {
                    mToolbarTitle1.setText("-");
                }
            }
        }catch (Exception e){
            Log.e("stockdetailactivity",""+e.getMessage());
        }
    }

	/**
	 * Guest replies go to the base class and trade messages to processTrademsg. Other callers are
	 * ignored, and exceptions are logged.
	 */
	@Override
	public void returnResultStr(Object result,
			ConnectionConstants.WEBSERVICE_CALLER caller) {
		try {
			switch (caller) {
			case GETGUESTRESP:
				super.returnResultStr(result, caller);
				break;
            case TradeMsg:
                processTrademsg(result);
                break;
                default:
                    break;
			}
		} catch (Exception e) {
			Logit.e("index error", e.getMessage() + "index error");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        isPaused=true;
	}

	/**
	 * Clears the static order state so the next screen opened does not inherit a modify,
	 * square-off or sell-off, and sets Srate to "0.00".
	 */
	@Override
	protected void onDestroy() { 
        mResource = null;
        try {
            Srate = "0.00";
            UserConstants.ORDER_MODIFY_MODEL = null;
            buySell = null;
            squareOff = false;
            key_selloff = false;
            UserConstants.ORDER_SQUARE_OFF_MODEL = null;
            UserConstants.ORDER_SELL_OFF_MODEL = null;
        }catch (Exception e){
            Logit.e("Error",e);
        }
        super.onDestroy();
	}

	/**
	 * The toolbar's up arrow goes through onBackPressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Back finishes this screen directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Finds the header views and creates an empty tab adapter; setupViewPager fills it later, from
	 * initViewData.
	 */
	public void setupNavigationView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new CCTabPageAdapter(getSupportFragmentManager());
		tvStockRate = (TextView) findViewById(R.id.tvStockCurrentRate);
		tvStockPointChange = (TextView) findViewById(R.id.tvStockPointChange);
		tvStockPecentageChange = (TextView) findViewById(R.id.tvStockPercentageChange);
		tv_last_trade_time = (TextView) findViewById(R.id.tv_last_trade_time);
		iv_heart = (ImageView) findViewById(R.id.iv_heart);
		imgChart = (ImageView) findViewById(R.id.iv_chart); 
		tabLayout = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	}

	/**
	 * Adds Overview and Technicals, then an F&O tab only when getFNOExpiryDateList returns dates
	 * for the scrip's short name, and Buy/Sell last. For derivatives the short name comes from the
	 * database, and exchange codes 26000 and 26009 are looked up as "NIFTY" and "BANKNIFTY". The
	 * off-screen limit equals the number of other tabs (2 or 3), so every fragment stays alive to
	 * receive callbacks.
	 */
	private void setupViewPager(ViewPager viewPager) {

		int PagerOffSet=2;
		if(UserConstants.Exchange!=null){
			String shortName=UserConstants.Exchange.getName();

			if(UserConstants.Exchange.getExType().equals("D"))
			{shortName = databaseHelper.getShortname(""+
					UserConstants.Exchange.getExchCode(),UserConstants.Exchange.getExch());}

			if(UserConstants.Exchange.getExchCode()==Integer.parseInt("26000")){
				shortName="NIFTY";
			}else if(UserConstants.Exchange.getExchCode()==Integer.parseInt("26009")){
				shortName="BANKNIFTY";
			}
			ArrayList<String> dates = new ArrayList<>(databaseHelper.getFNOExpiryDateList(shortName, true).values());
			if(!dates.isEmpty()) {
				PagerOffSet=3;
			}
		}
        adapter.addFragment(overViewFragment, "Overview");
        adapter.addFragment(guiPivotFragment, "Technicals");
        if(PagerOffSet>2){
            mFnoFragment = new FnoFragment();
            adapter.addFragment(mFnoFragment, "F&O");
        }
        adapter.addFragment(mBuySellFragment, "Buy/Sell");

        viewPager.setOffscreenPageLimit(PagerOffSet);
        viewPager.setAdapter(adapter);
    }

	/**
	 * Opens the alert dialog with the intent extras, which updateRates keeps filled with the
	 * current name and rates.
	 */
	@Override
	public void onClick(View v) {
		new AlertNotificationDialog(this, mBundleGlobal).showAlertDialog();
	}

	/**
	 * Starts a worker that sets this screen as broadcast listener and requests the scrip record
	 * and bid/offer record for the shared model; the replies arrive in onSuccessResponse. The
	 * swipe spinner is stopped right away, not when data arrives.
	 */
	public void isChartDataAvailable() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SocketConstants.connectIQS.getIQSClient()
						.setResponseListener(StockDetailsActivity.this);
				Log.e("exce StockDetails1: ", UserConstants.Exchange.getExch());
				SocketConstants.connectIQS.requestScripRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode(), "1", UserConstants.Exchange.getExType());
				SocketConstants.connectIQS.requestBidOfferRecord(UserConstants.Exchange.getExch(), "" + UserConstants.Exchange.getExchCode());
				Log.e("exce StockDetails2: ", UserConstants.Exchange.getExch());
			}
		}).start();
		swiperefresh.setRefreshing(false);
	}

	public static String getChartTime() {
		return chartTime;
	}

	/**
	 * Read by notifyChartData for the right axis range, together with getMinValue.
	 */
	public static float getMaxValue() {
		return maxValue;
	}

	public static float getMinValue() {
		return minValue;
	}

    /**
     * Chart points and their y values, rebuilt by processChartData and read by notifyChartData.
     */
    public ArrayList<Float> values;
    public ArrayList<Entry> entries;
    /**
     * Each setBidOffer method scans the array on a background thread for the first model whose
     * exchange code and exchange match the shared model. On the UI thread it passes that model to
     * the overview fragment tagged with its own caller, SCRIP_DETAIL_F here. A result that is not
     * an ExchInfoModel array, or has no match, sends nothing.
     */
    private void setBidOfferF(final Object result) {
        new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> objects = new ArrayList<>();
                try {
                    ExchInfoModel[] models = (ExchInfoModel[]) result;
                    if (models != null) {
                        for (int i = 0; i < models.length; i++) {
                            try {
                                if (models[i] != null
                                        && models[i].getExchCode().intValue() == UserConstants.Exchange.getExchCode()
                                        .intValue()
                                        && models[i].getExch().equals(
                                        UserConstants.Exchange.getExch())) {
                                    objects.add(0, models[i]);
                                    break;
                                }
                            } catch (Exception e) {
                                Logit.e("bidF",e);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return objects;
            }
            @Override
            protected void onPostExecute(ArrayList<Object> objects) {
				// With no match, the fragment is not called.
				if (objects != null && !objects.isEmpty()) {
					try {
						ExchInfoModel info = (ExchInfoModel) objects.get(0);
						if (overViewFragment != null) {
							overViewFragment
									.receivedCallback(
											info,
											StockDetailsActivity.this,
											ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_F);
						}
						super.onPostExecute(objects);
					} catch (Exception e) {
						Log.e("ERROR", e.getMessage());
					}
				}
            }
        }.execute();
    }

    /**
     * Same match as setBidOfferF, sent with the SCRIP_DETAIL_D tag.
     */
    private void setBidOfferD(final Object result) {
        new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> objects = new ArrayList<>();
                try {
                    ExchInfoModel[] models = (ExchInfoModel[]) result;
                    if (models != null) {
                        for (int i = 0; i < models.length; i++) {
                            try {
                                if (models[i] != null
                                        && models[i].getExchCode().intValue() == UserConstants.Exchange.getExchCode()
                                        .intValue()
                                        && models[i].getExch().equals(
                                        UserConstants.Exchange.getExch())) {
                                    objects.add(0, models[i]);
                                    break;
                                }
                            } catch (Exception e) {
                                Logit.e("bidD",e);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return objects;
            } 
            @Override
            protected void onPostExecute(ArrayList<Object> objects) {
				try {
					if (objects != null && !objects.isEmpty()) {
						ExchInfoModel info = (ExchInfoModel) objects.get(0);

						if (overViewFragment != null) {
							overViewFragment
									.receivedCallback(
											info,
											StockDetailsActivity.this,
											ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_D);
						}
						super.onPostExecute(objects);
					}
				}catch (Exception e){
				}
            }
        }.execute();
    }

    /**
     * Same match as setBidOfferF, sent with the SCRIP_DETAIL_E tag.
     */
    private void setBidOfferE(final Object result) {
        new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> objects = new ArrayList<>();
                try {
                    ExchInfoModel[] models = (ExchInfoModel[]) result;
                    if (models != null) {
                        for (int i = 0; i < models.length; i++) {
                            try {
                                if (models[i] != null
                                        && models[i].getExchCode().intValue() == UserConstants.Exchange.getExchCode()
                                        .intValue()
                                        && models[i].getExch().equals(
                                        UserConstants.Exchange.getExch())) {
                                    objects.add(0, models[i]);
                                    break;
                                }
                            } catch (Exception e) {
                                Logit.e("biidE",e);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                return objects;
            }
            @Override
            protected void onPostExecute(ArrayList<Object> objects) {
                try {
					if (objects != null && !objects.isEmpty()) {
						ExchInfoModel info = (ExchInfoModel) objects.get(0);
						if (overViewFragment != null) {
							overViewFragment
									.receivedCallback(
											info,
											StockDetailsActivity.this,
											ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_E);
						}
						super.onPostExecute(objects);
					}
				}catch (Exception e){
				}
            }
        }.execute();
    }

    /**
     * Same match, but it skips null entries first and logs each comparison; the model is sent as
     * SCRIP_DETAIL_C.
     */
    private void setBidOfferC(final Object result) {
        new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> objects = new ArrayList<>();
                try {
                    ExchInfoModel[] models = (ExchInfoModel[]) result;
                    if (models != null) {
                        for (int i = 0; i < models.length; i++) {
							if(models[i] != null) {
								try {
									Logit.e("exce StockDetails bidC1 ","" + models[i].getExchCode());
									Logit.e("exce StockDetails bidC2 ","" + UserConstants.Exchange);
									if (models[i].getExchCode().intValue() == UserConstants.Exchange.getExchCode().intValue()
											&& models[i].getExch().equals(UserConstants.Exchange.getExch())) {
										Logit.e("exce StockDetails bidC3 ", "matched");
										objects.add(0, models[i]);
										break;
									}
								} catch (Exception e) {
									Logit.e("bidC", e);
								}
							}
                        }
                    }
                } catch (Exception e) {
                }
                return objects;
            }
            @Override
            protected void onPostExecute(ArrayList<Object> objects) {
                try {
					if (objects != null && !objects.isEmpty()) {
						ExchInfoModel info = (ExchInfoModel) objects.get(0);
						if (overViewFragment != null) {
							overViewFragment.receivedCallback(info,StockDetailsActivity.this, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_C);
						}
						super.onPostExecute(objects);
					}
				}catch (Exception e){
				}
            }
        }.execute();
    }

    /**
     * Uses only the first model of the reply. When the F&O tab exists, that model goes to the F&O
     * fragment unchecked. It goes on to updateRates and the overview, technicals and buy/sell
     * fragments only when its exchange code and exchange match the shown scrip, so records for
     * another scrip are dropped. An empty array throws inside the try and is logged, and the merge
     * runs in onPostExecute on the main thread.
     */
    private void processStocks(final Object result) {
        new AsyncTask<Void, Void, ArrayList<Object>>() {
            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> objects = new ArrayList<>();
                ExchInfoModel[] models = (ExchInfoModel[]) result;
				if(models!=null) {
					try {
						if (models[0] != null) {
							// More than three tabs means setupViewPager added the F&O tab, so
							// mFnoFragment exists to receive the record.
							if (adapter != null && adapter.getCount() > 3) {

								if (models[0].getOpenInterest() != null) {
									Logit.e("TestStockDetail",models[0].getExchCode()+"/"+models[0].getExch()+
											"  : "+models[0].getOpenInterest());
								}
								if(mFnoFragment!=null) {

									mFnoFragment.receivedCallback(models[0],
											StockDetailsActivity.this,
											ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE);
								}
							}

							if (models[0].getExchCode().intValue() == UserConstants.Exchange.getExchCode().intValue()
									&& models[0].getExch().equals(UserConstants.Exchange.getExch())) {
								objects.add(0, models[0]);
							}
						}
					} catch (Exception e) {
						Logit.e("StockprocessStocks", e.getMessage() + "");
					}
				}
                return objects;
            }
            @Override
            protected void onPostExecute(ArrayList<Object> objects) {
                try {
					if (objects != null && !objects.isEmpty()) {
						ExchInfoModel info = (ExchInfoModel) objects.get(0);
						Logit.e("MCXrate", info.getRate() + " " + info.getCurrRate());
						updateRates(info, UserConstants.Exchange);

						if (overViewFragment != null) {
							overViewFragment
								.receivedCallback(
										info,
										StockDetailsActivity.this,
										ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE);
						}
						if (guiPivotFragment != null) {
							guiPivotFragment
									.receivedCallback(
											info,
											StockDetailsActivity.this,
											ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE);
						}
						if (mBuySellFragment != null) {
							mBuySellFragment
									.receivedCallback(
											info,
											StockDetailsActivity.this,
											ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE);
						}
						super.onPostExecute(objects);
					}
				}catch (Exception e){
                    Logit.e("",e.getMessage()+"pass response error");
				}
            }
        }.execute();
    }

    /**
     * Merges a broadcast into prevmodel, the shared model, and refreshes the header. Each field of
     * the update replaces the old one only when non-null, so partial records keep earlier values.
     * An exception stops the merge where it happens and is only logged.
     */
    private void updateRates(ExchInfoModel updatedModel, ExchInfoModel prevmodel) {
        try {
            prevmodel.getColor();
            // Index records carry an index value, which is copied into rate so they go through the
            // same path as quotes.
            if (updatedModel.getIndexValue() != null)
                updatedModel.setRate(updatedModel.getIndexValue());

            // Colour flag: 1 when the new rate is higher, 2 when lower, 0 when equal; 101.5 after
            // 100 gives 1.
            if (updatedModel.getRate() != null && prevmodel.getRate() != null)
                prevmodel
                        .setColor((updatedModel.getRate().compareTo(
                                prevmodel.getRate()) > 0) ? 1
                                : (updatedModel.getRate().compareTo(
                                prevmodel.getRate()) < 0) ? 2 : 0);
			// The rate, header and time updates need a rate. An update without one still merges
			// quantity, bid, offer and the other fields below.
			if(updatedModel.getRate() != null) {

				Srate = updatedModel.getRate().toString();
				prevmodel.setRate(updatedModel.getRate());

				rate = String.valueOf(updatedModel.getRate());
				Srate = rate;

				// The bundle keeps the latest name and rate for the alert dialog opened by
				// onClick.
				mBundleGlobal.putString("SName", SName);
				mBundleGlobal.putString("Srate", rate);
                // The shown rate is held inside the stored day range: above a positive high it
                // shows the high, and below a positive low it shows the low. With high 105 and low
                // 95, a rate of 107 shows 105 and a rate of 90 shows 95. A range value of 0 or
                // null is ignored.
                if (prevmodel.getHigh() != null
                        && prevmodel.getHigh() >0
                        && updatedModel.getRate() > 0
                        &&Double.parseDouble(prevmodel.getRate()
                        .toString()) > prevmodel.getHigh()) {
                    tvStockRate.setText(NumberUtils.truncateValueByExch(Double
                            .parseDouble(prevmodel.getHigh().toString()), updatedModel
							.getExch()));
                }
                else if(prevmodel.getLow() != null
                        &&prevmodel.getLow() >0
                        && updatedModel.getRate() > 0
                        &&Double.parseDouble(prevmodel.getRate().toString()) < prevmodel.getLow()) {
                    tvStockRate.setText(NumberUtils.truncateValueByExch(Double.parseDouble(prevmodel.getLow()
                            .toString()), updatedModel.getExch()));
                }else{
					Logit.e("Testrate",updatedModel.getExchCode()+"/"+
							Double.parseDouble(prevmodel.getRate() .toString())+"/"+ updatedModel.getExch());
                    tvStockRate.setText(NumberUtils.truncateValueByExch(Double.parseDouble
							(prevmodel.getRate() .toString()), updatedModel.getExch()));
                }
                // Changes are recomputed from the merged rate and the stored previous close. If
                // the update also carries a previous close, they are computed again below with
                // that new close.
                Double preClose = prevmodel.getPrevDayClose();
                if (preClose != null) {
                    prevmodel.setPChg(NumberUtils.getPercentChange(prevmodel.getRate(), preClose));
                    prevmodel.setPointChange(NumberUtils.getPointChange(prevmodel.getRate(), preClose));
                }

				// Same 1980-based conversion as setHeader, with a comma after the year in the
				// format.
				if(updatedModel.getRecTime() != null
						&& updatedModel.getRecTime() > 0) {
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					df.setTimeZone(TimeZone.getTimeZone("GMT"));
					long timeSec = Long.parseLong(""+ updatedModel.getRecTime()) * 1000;
					Date date = new Date(timeSec);
					Date startDate = null;
					try { startDate = df.parse("01/01/1980"); } catch (Exception e) { Logit.e("ERROR",""+ e); }
					time = DateUtils.convertSecondsToTime(
							Long.parseLong(""+ (date.getTime() + startDate.getTime()) / 1000),
							"dd MMM, yyy hh:mm:ss a");
					tv_last_trade_time.setText(time);
				}
            }

            if (updatedModel.getQty() != null) {
                prevmodel.setQty(updatedModel.getQty());
            }

            if (updatedModel.getPrevDayClose() != null) {
                prevmodel.setPrevDayClose(updatedModel.getPrevDayClose());
                // The merged last rate is used here for the change values.
                Double bidRate = prevmodel.getRate();
                if (bidRate != null) {
                    prevmodel.setPChg(NumberUtils.getPercentChange(bidRate, prevmodel.getPrevDayClose()));
                    prevmodel.setPointChange(NumberUtils.getPointChange(bidRate, prevmodel.getPrevDayClose()));
                }
            }
            if(prevmodel.getPointChange() != null)
                tvStockPointChange.setText(""+ NumberUtils.truncateValue(prevmodel.getPointChange()));

            if(prevmodel.getPChg() != null)
                tvStockPecentageChange.setText("("+prevmodel.getPChg()+"%)");

            if (updatedModel.getCumQty() != null) {
                prevmodel.setCumQty(updatedModel.getCumQty());
            }

            // A zero or negative change shows red; a positive one shows green.
            if (prevmodel.getPointChange() != null) {
                if (prevmodel.getPointChange() <= 0) {
                    tvStockPecentageChange.setTextColor(getResources().getColor(R.color.red));
                    tvStockPointChange.setTextColor(getResources().getColor(R.color.red));
                } else {
                    tvStockPecentageChange.setTextColor(getResources().getColor(R.color.green));
                    tvStockPointChange.setTextColor(getResources().getColor(R.color.green));
                }
            }

            if (updatedModel.getUpperCktLimit() != null) { prevmodel.setUpperCktLimit(updatedModel.getUpperCktLimit()); }
            if (updatedModel.getLowerCktLimit() != null) { prevmodel.setLowerCktLimit(updatedModel.getLowerCktLimit()); }

            if (prevmodel.getLowerCktLimit() != null) {
                prevmodel.getUpperCktLimit();
            }

            if (updatedModel.getOpen() != null) { prevmodel.setOpen(updatedModel.getOpen());}
            if (updatedModel.getHigh() != null) { prevmodel.setHigh(updatedModel.getHigh()); }
            if (updatedModel.getLow() != null) { prevmodel.setLow(updatedModel.getLow());}
            if (updatedModel.getTotalBuyQty() != null) { prevmodel.setTotalBuyQty(updatedModel.getTotalBuyQty()); }
            if (updatedModel.getTotalSellQty() != null) {prevmodel.setTotalSellQty(updatedModel.getTotalSellQty());}
            if (updatedModel.getAvgTradePrize() != null) {prevmodel.setAvgTradePrize(updatedModel.getAvgTradePrize());}
            if (updatedModel.getOpenInterest() != null) {prevmodel.setOpenInterest(updatedModel.getOpenInterest());}
            if (updatedModel.getOpenInterestHigh() != null) {prevmodel.setOpenInterestHigh(updatedModel.getOpenInterestHigh());}
            if (updatedModel.getOpenInterestLow() != null) {prevmodel.setOpenInterestLow(updatedModel.getOpenInterestLow());}
            if (updatedModel.getOfferQty() != null) {prevmodel.setOfferQty(updatedModel.getOfferQty());}
            // Offer and bid rates are also kept as text in sellRate and buyRate and stored in the
            // bundle.
            if (updatedModel.getOfferRate() != null) {
                prevmodel.setOfferRate(updatedModel.getOfferRate());
                sellRate = String.valueOf(updatedModel.getOfferRate());
                mBundleGlobal.putString("sellRate", sellRate);
            }
            if (updatedModel.getBidQty() != null) {
                prevmodel.setBidQty(updatedModel.getBidQty());
            }
            if (updatedModel.getBidRate() != null) {
                prevmodel.setBidRate(updatedModel.getBidRate());
                buyRate = String.valueOf(updatedModel.getBidRate());
                mBundleGlobal.putString("buyRate", buyRate);
            }


            if (updatedModel.getYearlyHigh() != null) {
                prevmodel.setYearlyHigh(updatedModel.getYearlyHigh());
            }

            if (updatedModel.getYearlyLow() != null) {
                prevmodel.setYearlyLow(updatedModel.getYearlyLow());
            }

            // The MCX value line runs only when the shared model has an MCX model. Value =
            // cumulative quantity (as int) × average trade price × factor × lotsize, so 10, 200.5,
            // 1 and "1" give 2005. Here lotsize is the string field set by processTrade.
            if (UserConstants.Exchange.getMcxModel() != null) {
                if (prevmodel.getAvgTradePrize() != null &&
                        prevmodel.getCumQty() != null &&
                        UserConstants.Exchange.getMcxModel().getFactor() != null &&
						UserConstants.Exchange.getLotSize() != null) {
                    double value = prevmodel.getCumQty().intValue() *
                            prevmodel.getAvgTradePrize() *
                            UserConstants.Exchange.getMcxModel().getFactor() *
                            Float.parseFloat(lotsize);

                    Logit.e("MCXValue", NumberUtils.truncateValue(value));

                    tv_mcxtovalue.setText("Val: " + NumberUtils.getFormattedValue(value));
                    SpannableString spannableString = new SpannableString(tv_mcxtovalue.getText());
                    // Characters 0 to 4 cover "Val:" and take the heading colour.
                    spannableString.setSpan(new ForegroundColorSpan(getINSTANCE().getColorAttr(R.attr.textHeading, mContext)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_mcxtovalue.setText(spannableString);

					// Shows the last trade as "quantity @ rate", for example "5 @ 200.5".
					if(prevmodel.getQty()!=null&&prevmodel.getRate() != null){
						tv_mcx_ltt_ltp.setText(prevmodel.getQty()+" @ "+prevmodel.getRate());
					}

					// For MCX records of types 66 to 70, the record time is also shown as a clock
					// time after "LUT: ".
					String recType = updatedModel.getRecType();
                    if (prevmodel.getExch().equalsIgnoreCase("M")
                            && (recType.equalsIgnoreCase("66") || recType.equalsIgnoreCase("67") ||
                            recType.equalsIgnoreCase("68") || recType.equalsIgnoreCase("69") ||
                            recType.equalsIgnoreCase("70"))) {
                        if (updatedModel.getRecTime() != null
                                && updatedModel.getRecTime() > 0) {

                            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                            df.setTimeZone(TimeZone.getTimeZone("GMT"));
                            long timeSec = Long.parseLong("" + updatedModel.getRecTime()) * 1000;
                            Date date = new Date(timeSec);
                            Date startDate = null;
                            try { startDate = df.parse("01/01/1980"); } catch (Exception e) { Logit.e("ERROR", "" + e); }
                            String time = DateUtils.convertSecondsToTime(
                                    Long.parseLong(""+ (date.getTime() + startDate.getTime()) / 1000),
                                    "hh:mm:ss aa");
                            tv_mcxlasttime.setText("LUT: " + time);
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logit.e("Error", "" + e.getMessage());
        }
    }

    /**
     * Time labels for chart points, in the same order as entries.
     */
    public ArrayList<String> hours;

    /**
     * When a buy/sell side was given, opens the last tab (Buy/Sell) and lets the fragment apply
     * the side.
     */
    public void setFragment() {

        if (buySell != null) {
            if (adapter != null && viewPager != null)
                viewPager.setCurrentItem(adapter.getCount() - 1);

            if(mBuySellFragment!=null){
                mBuySellFragment.setBuySell();
            }
        }
    }

    /**
     * Chart data built by notifyChartData's background step and set on mChart after it.
     */
    CombinedData combinedData;
    /**
     * Reopens the cached dialog when it was built for the current exchange code. Otherwise it
     * requests chart data for the scrip and builds a new dialog, whose chart processChartData
     * fills later. Expand opens ChartActivity, and close only dismisses, so the dialog stays
     * cached. Because chartCode is already set in setModelData, the first click finds a null
     * dialog and builds one.
     */
    private void showChartPopup() {
        try {
			if(alertDialogCustom!=null&&chartCode.equals(""+ UserConstants.Exchange.getExchCode())){
				alertDialogCustom.showDialog();
			}else {
					SocketConstants.connectIQS.requestChartScrip("" + UserConstants.Exchange.getExchCode(), UserConstants.Exchange.getExch());
					chartCode=""+UserConstants.Exchange.getExchCode();

					alertDialogCustom = new AlertDialogCustom();
					Dialog chartDialog = alertDialogCustom.designIt(this, R.layout.chart_dialog);

					mChart = (CombinedChart) chartDialog.findViewById(R.id.chart);

					chartDialog.setCancelable(false);
					chartDialog.setCanceledOnTouchOutside(false);
					chartDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					TextView tv_header = (TextView) chartDialog.findViewById(R.id.tv_header);

					tv_header.setText(SName);

					ImageView imgClose = (ImageView) chartDialog.findViewById(R.id.button_close);
					CustomTextView expand_chart = (CustomTextView) chartDialog.findViewById(R.id.expand_chart);
					expand_chart.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (UserConstants.Exchange != null) {
								Intent intent = new Intent(StockDetailsActivity.this, ChartActivity.class);
								startActivity(intent);
								alertDialogCustom.dismissDialog();
							}
						}
					});
					imgClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialogCustom.dismissDialog();
						}
					});
					alertDialogCustom.showDialog();
				}
        }catch (Exception e){
            Logit.e("Error",e);
        }
    }

    /**
     * Chart view of the cached dialog, set in showChartPopup; notifyChartData draws into it.
     */
    private CombinedChart mChart;

    LineData lineData;
    /**
     * Builds chart entries in the background from a copy of DataConstants.CHART_IQS. Each step
     * reads one record and adds two points: its A rate at its record time and its B rate at its B
     * time. It then skips the next record. With 5 records, records 0 and 2 are used, giving x
     * values 0 to 3. No entries give result 0, and the chart is drawn only while the dialog is
     * still showing.
     */
    @SuppressLint("StaticFieldLeak")
    private void processChartData() {
        new AsyncTask<Void,Void,Integer>(){
            int result=0;
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // The array copy gives the loop a fixed snapshot of the list.
                    ChartDataObject[] chartDataObjects = DataConstants.CHART_IQS
                            .toArray(new ChartDataObject[DataConstants.CHART_IQS.size()]);
                    entries = new ArrayList<>();
                    hours = new ArrayList<>();
                    values = new ArrayList<>();
                    minValue = 0L;
                    maxValue = 0L;
                    count = 0;

                    for (int i = 0; i < (chartDataObjects.length-1); i += 2) {

                        entries.add(new Entry(chartDataObjects[i].getRateA(), count));
                        hours.add(chartDataObjects[i].getRecTime());
                        count++;

                        entries.add(new Entry(chartDataObjects[i].getRateB(), count));
                        hours.add(chartDataObjects[i].getTimeB());
                        count++;

                        values.add(chartDataObjects[i].getRateA());
                        values.add(chartDataObjects[i].getRateB());
                    }
                    // The max and min cover both rates of every record used.
                    if (entries != null && entries.size() > 0) {
                        maxValue = Collections.max(values);
                        minValue = Collections.min(values);
                        result=1;
                    } else {
                        result=0;
                    }
                }catch (Exception e){
                    result=0;
                    Logit.e("chart",e);
                }
                return result;
            }
            @Override
            protected void onPostExecute(Integer result) {
                if(result==1){
                    if (alertDialogCustom!=null&&alertDialogCustom.isDialogShowing()){
                        notifyChartData(hours, entries);
                    }
                }
            }
        }.execute();
    }

    /**
     * Builds a filled blue line set on the right axis in the background. On the UI thread it sets
     * the right axis to the stored min and max, hides the left axis and the x grid, and puts the
     * data on mChart. Any failure is logged and leaves the chart as it was.
     */
    public void notifyChartData(ArrayList<String> hours, ArrayList<Entry> values) {
        try {
            new AsyncTask<Void,Void,Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        LineDataSet set = new LineDataSet(values, "");
                        set.setLineWidth(0.5f);
                        set.setCircleSize(0f);
                        set.setDrawValues(false);
                        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

                        set.setDrawFilled(true);
                        set.setColor(getResources()
                                .getColor(R.color.chart_blue_color));
                        set.setCircleColor(getResources().getColor(
                                R.color.chart_blue_color));
                        set.setFillColor(getResources().getColor(
                                R.color.chart_blue_color));
                        // The x labels are the hours list, one per entry.
                        combinedData = new CombinedData(hours);

                        lineData = new LineData();
                        lineData.addDataSet(set);

                        combinedData.setData(lineData);
                    }catch (Exception e){
                        Logit.e("ChartException",e);
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void result) {
                    try {
                        // The right axis range comes from getMaxValue and getMinValue and does not
                        // start at zero.
                        YAxis yAxisL = mChart.getAxisRight();
                        yAxisL.setAxisMaxValue(getMaxValue());
                        yAxisL.setStartAtZero(false);
                        yAxisL.setAxisMinValue(getMinValue());
                        yAxisL.setDrawGridLines(true);
                        yAxisL.setDrawLimitLinesBehindData(false);
                        yAxisL.setDrawAxisLine(false);
                        yAxisL.setTextColor(getINSTANCE().getColorAttr(R.attr.primaryTextColor, StockDetailsActivity.this));
                        if (mChart != null) {
                            mChart.getAxisLeft().setEnabled(false);

                            final XAxis xAxis = mChart.getXAxis();
                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            xAxis.setTextColor(getINSTANCE().getColorAttr(R.attr.primaryTextColor, StockDetailsActivity.this));
                            mChart.getXAxis().setDrawGridLines(false);

                            // disable the drawing of description

                            mChart.setDescription("");

                            mChart.setDrawGridBackground(false);

                            mChart.setBackgroundColor(getINSTANCE().getColorAttr(R.attr.activityBackground, mContext));

                            mChart.setNoDataText("Loading Chart...");
                            mChart.setData(combinedData);
                            mChart.setPinchZoom(false);
                            ((CombinedData) mChart.
                                    getData()).getLineData()
                                    .setHighlightEnabled(false);

                        }
                    }catch (Exception e){
                        Logit.e("ChartException",e);
                    }
                }
            }.execute();
        }catch (Exception e){
            Logit.e("ChartException",e);
        }
    }

    /**
     * Stores the picked group's id as text in watchlistGroupName.
     */
    @Override
    public void notifyCheckedGroup(UserGroupModel model) {
        watchlistGroupName = String.valueOf(model.getGroup_ID());
    }

    @Override
    public void onFragmentInteraction() {

    }

    @Override
    public void notifyInternetConnectivityAvailable() {
        super.notifyInternetConnectivityAvailable();
    }

    @Override
    public void notifyNoInternetConnectivity() {
        super.notifyNoInternetConnectivity();
    }

    /**
     * Lists for index charts, created empty in initViews.
     */
    public ArrayList<Integer> sensex_values,nifty_values2,final_values;
    public ArrayList<String> sensex_hours,nifty_hours2;
    public ArrayList<Entry> sensex_entries,nifty_entries2;
    /**
     * Runs on its own thread and handles only an ExchInfoModel array, and only once both index
     * models are known. Each record is matched by exchange code against the BSE index first, then
     * the NSE index. A match updates that ticker and writes the model back to UserConstants. A
     * record matching neither code is ignored.
     */
    public void niftySensexRate(final Object result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result instanceof ExchInfoModel[]) {
                        ExchInfoModel[] models = (ExchInfoModel[]) result;
						if (models != null) {
							if(bseExchInfoModel!=null&&nseExchInfoModel!=null) {
								for (int i = 0; i < models.length; i++) {
									if (models[i] != null && models[i].getExchCode() != null && bseExchInfoModel.getExchCode() != null) {
										if (models[i].getExchCode()
												.intValue() == bseExchInfoModel.getExchCode()
												.intValue()) {
											updateNSRates(tvsensex_value,models[i],bseExchInfoModel);
											UserConstants.bseExchInfoModel=bseExchInfoModel;
										} else if (models[i].getExchCode()
												.intValue() == nseExchInfoModel.getExchCode()
												.intValue()) {
											updateNSRates(tvNifty_value,models[i],nseExchInfoModel);
											UserConstants.nseExchInfoModel=nseExchInfoModel;
										}
									}
								}
							}
                        }
                }
            }
        }).start();
    }

    /**
     * Merges an index update into prevmodel. It sets the colour flag (1 up, 2 down, 0 equal),
     * stores the index value and recomputes the changes from the previous close when known. The
     * text view is updated on the UI thread because callers run on worker threads. With the
     * "flicker" preference on, the value turns green or red by the flag and keeps its last colour
     * at 0. With it off, it uses the normal text colour.
     */
    private void updateNSRates(TextView tvvalue, final ExchInfoModel updatedModel, ExchInfoModel prevmodel) {

        prevmodel.getColor();
        if (updatedModel.getIndexValue() != null  && prevmodel.getIndexValue() != null) {
            prevmodel.setColor((updatedModel.getIndexValue().compareTo(prevmodel.getIndexValue()) > 0) ? 1: (
                    updatedModel.getIndexValue().compareTo(prevmodel.getIndexValue()) < 0) ? 2 : 0);
        }
        if (updatedModel.getIndexValue() != null){
            prevmodel.setIndexValue(updatedModel.getIndexValue());
            Double preClose = prevmodel.getPrevDayClose();
			if (preClose != null) {
            	Logit.e("prev",""+preClose);
                prevmodel.setPChg(NumberUtils.getPercentChange(prevmodel.getIndexValue(), preClose));
                prevmodel.setPointChange(NumberUtils.getPointChange(prevmodel.getIndexValue(), preClose));
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (updatedModel.getIndexValue() != null){
                        tvvalue.setText(NumberUtils.truncateValue(updatedModel.getIndexValue())+"  ");
                    }
                    if (sharedPreferences.getBoolean("flicker",false)) {
                        if (prevmodel.getColor() == 1) {
                            tvvalue.setTextColor(getResources().getColor(R.color.green));
                        } else if (prevmodel.getColor() == 2) {
                            tvvalue.setTextColor(getResources().getColor(R.color.red));
                        }
                    } else {
                        tvvalue.setTextColor(getColorAttr(R.attr.primaryTextColor,StockDetailsActivity.this));
                    }
                } catch (Exception e) {
                    Logit.e("stockdetailerror",e.getMessage()+"");
                }
            }
        });
    }

	/**
	 * Shrinks everything from the first space on to 75% size, so "ABC DEF" keeps "ABC" full size
	 * and spans indexes 3 to 7. A name without a space is returned unstyled.
	 */
	public SpannableString getString(String stringCtg) {
		String[] split = stringCtg.split(" ");
		SpannableString spannableString = new SpannableString(stringCtg);
		if (split.length > 1) {
			int i = stringCtg.indexOf(" ");
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(.75f);
			spannableString.setSpan(sizeSpan, i, stringCtg.length(), 0);
		}
		return spannableString;
	}

	/**
	 * Shows quantity × weight, so 3 and 10 give "Wt: 30", with "Wt:" (characters 0 to 3) in the
	 * heading colour. The product uses int arithmetic and wraps past Integer.MAX_VALUE.
	 */
	public void notifyToSetTotalWt(int quantity ,int weight) {
		tv_mcxtotalweight.setText("Wt: "+(quantity*weight));
		SpannableString spannableString=new SpannableString(tv_mcxtotalweight.getText());
		spannableString.setSpan(new ForegroundColorSpan(getINSTANCE().getColorAttr(R.attr.textHeading, mContext)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_mcxtotalweight.setText(spannableString);
			}

}
