/*
 * Shows the equity holdings from the shared list DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT
 * in a paged RecyclerView, under a header that shows the summed MTM or PNL. processHoldings either
 * sends a holdings report request over the socket connection or, when the list is already loaded,
 * calls receivedITSCallback itself. That callback runs updateMyPortfolio_E on the UI thread, which
 * builds a fresh adapter and pages rows into it through a scroll listener. Live rate updates reach
 * notifyHoldingChanged, which works out one holding's MTM and PNL on a background thread, re-sums
 * the totals and redraws that row. The sell-off flow copies a holding into the global
 * UserConstants.Exchange and opens StockDetailsActivity with the remaining quantity for the chosen
 * exchange.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapter.EndlessRecyclerOnScrollListener;
import com.obriria.tradejini.Adapters.HoldingFragmentAdapterStocks;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Handlers.BcastHandler;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomToast;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.NumberUtils;
import org.OrderModel;
import org.RequestType;

/**
 * Shows the equity holdings list with the total MTM / PNL.
 */
public class Gui_HoldingsFragment extends CCFragment implements BcastHandler.HoldingModelListener {


    View mView;
    public RecyclerView recyclerView_s;
    /**
     * Stays null until updateMyPortfolio_E installs an adapter, so the callbacks that use it check
     * for null first.
     */
    public HoldingFragmentAdapterStocks holdingFragmentAdapterStock = null;
    DashboardActivity dashboardActivity;
    public TextView tv_no_datalist_s;
    public CircularProgressBar progressBar;
    SwipeRefreshLayout swipe_refresh_layout_holding;
    public TextView toplayout;

    /**
     * True while the "B" radio button is selected in the sell-off dialog and false for "N";
     * sellOffPopUp resets it to false each time it opens.
     */
    public Boolean checked = false;
    TradeDatabaseHelper dbHelper;
    LinkedHashMap<String, OrderModel> arrHoldings = new LinkedHashMap<>();
    /**
     * True only after updateMyPortfolio_E has installed a new adapter. It is cleared at the start
     * of that method and on swipe refresh, so rate callbacks do not notify an adapter while it is
     * being replaced.
     */
    boolean doRefresh = false;
    /**
     * Starts true so the first onResume or visibility change loads the data; it is set false once
     * a load starts and true again in onPause.
     */
    boolean ispause = true;
    FrameLayout progressBarHolder;
    /**
     * Set once the adapter is built, so onCreateView and setUserVisibleHint do not load again;
     * cleared on swipe refresh and in onDestroy.
     */
    boolean isDataSet;
    /**
     * Written only on the UI thread by updateMTM_PNL and read by the MTM/PNL toggle listener.
     */
    double totalMTM = 0, totalPNL = 0;
    boolean showMTM = false;
    boolean loadMore = false;
    /**
     * True while updateMTM_PNL sums the list; it is cleared as soon as the header update is
     * posted, not when that update runs.
     */
    boolean isMTMProcessing = false;
    private final String TAG = Gui_HoldingsFragment.class.getSimpleName();

    /**
     * Number of report records already added to the adapter, which is also the index of the next
     * record to add; reset to 0 on each rebuild.
     */
    private int mLoadedHoldingItems = 0;
    /**
     * Page size for addHoldingDataToList: 5 rows per load when the view is shrunk, otherwise 1.
     */
    private int maxScrollSize = 1;
    /**
     * Kept so the previous listener can be removed before a new one is added; otherwise the old
     * one would keep paging into the new adapter.
     */
    private EndlessRecyclerOnScrollListener mHoldingScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.include_list_holdings_viewpager, container, false);
        recyclerView_s = (RecyclerView) mView.findViewById(R.id.most_active_recyclerview);
        progressBarHolder = (FrameLayout) mView.findViewById(R.id.progressBarHolder);

        tv_no_datalist_s = (TextView) mView.findViewById(R.id.tv_no_datalist);
        toplayout = (TextView) mView.findViewById(R.id.toplayout);
        RadioGroup toggleMTMPNL = (RadioGroup) mView.findViewById(R.id.rbg_mtmpnl);
        LinearLayoutManager lLayoutManager = new LinearLayoutManager(getContext());

        //disable the change animation so updated items do not blink
        ((SimpleItemAnimator) recyclerView_s.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView_s.setLayoutManager(lLayoutManager);

        progressBar = (CircularProgressBar) mView.findViewById(R.id.progressBar);
        swipe_refresh_layout_holding = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh_layout_holding);


        // The spinner overlay stays up until updateMyPortfolio_E or receivedITSCallback hides it.
        progressBarHolder.setVisibility(View.VISIBLE);
        // dashboardActivity is set in onAttach, which runs before onCreateView.
        dbHelper = TradeDatabaseHelper.getInstance(dashboardActivity);

        if (UserConstants.isViewShrinked){
            maxScrollSize = 5;
        }else{
            maxScrollSize = 1;
        }
        // Registers for live rate callbacks before any data loads; onDestroy detaches again.
        BcastHandler.getInstance().attach(this);
        // Loads at once only when this tab is visible and not yet built; otherwise onResume or
        // setUserVisibleHint starts the load later.
        if (getUserVisibleHint() && !isDataSet) {
            processHoldings();
        }

        toggleMTMPNL.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                //to hold total pnl
                if (checkedId == R.id.rb_pnl) {
                    // Only a positive total shows green; zero or a loss shows red, so a total of 0
                    // is red.
                    if (totalPNL > 0) {
                        toplayout.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        toplayout.setTextColor(getResources().getColor(R.color.red));
                    }
                    toplayout.setText("PNL : " + NumberUtils.truncateValue(totalPNL));
                    // Keeps later updateMTM_PNL calls writing PNL to the header.
                    showMTM = false;
                    if (holdingFragmentAdapterStock != null) {
                        holdingFragmentAdapterStock.setMTMVisibility(false);
                    }
                }
                //to hold total mtm
                else if (checkedId == R.id.rb_mtm) {
                    showMTM = true;
                    // Same colour rule as PNL: green only above zero.
                    if (totalMTM > 0) {
                        toplayout.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        toplayout.setTextColor(getResources().getColor(R.color.red));

                    }
                    toplayout.setText("MTM : " + NumberUtils.truncateValue(totalMTM));
                    if (holdingFragmentAdapterStock != null) {
                        holdingFragmentAdapterStock.setMTMVisibility(true);
                    }
                }


            }
        });


        swipe_refresh_layout_holding.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing these lets a later visibility change reload and stops row notifications
                // until the new adapter is built.
                isDataSet = false;
                doRefresh = false;
                loadMore = false;

                // The report request is sent from a new thread, off the UI thread;
                // receivedITSCallback stops the refresh spinner when the reply arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callForHoldingData();
                    }
                }).start();
            }
        });


        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so dashboardActivity is ready for onCreateView; a host that is not a
        // DashboardActivity makes this cast throw ClassCastException.
        dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public void receivedCallback(Object obj, Activity activity, ConnectionConstants.WEBSERVICE_CALLER webserviceCaller) {
        switch (webserviceCaller) {
            case SCRIP_DETAIL_PAGE:
                if (doRefresh) {
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a pause and only while the tab is visible; processHoldings reuses the
        // cached list if there is one.
        if (ispause && getUserVisibleHint()) {
            Logit.i(TAG, "onResume");
            ispause = false;
            processHoldings();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment so the next visible onResume reloads the holdings.
        ispause = true;
        Logit.i(TAG, "onPause");
    }


    boolean isHoldingRefreshed = false;

    //A thread for holding data screen
    private Thread RefreshHoldingThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // If started, the thread waits 500 ms and then asks the adapter to redraw every row on
            // the UI thread.
            try {
                Thread.sleep(500);
                isHoldingRefreshed = false;
                // getActivity is null once the fragment is detached, so nothing is posted then.
                if (getActivity() != null && recyclerView_s != null && holdingFragmentAdapterStock != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Checked again on the UI thread because visibility or a rebuild can
                            // change during the sleep.
                            if (getUserVisibleHint() && doRefresh) {
                                holdingFragmentAdapterStock.notifyDataSetChanged();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }
    });

    /**
     * This method is to set the Demat holding details.
     */
    public void updateMyPortfolio_E() {
        // Cleared first so rate callbacks skip the old adapter while it is replaced below.
        doRefresh = false;
        // A null or empty list shows the no-data text instead of the list.
        if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT != null && !DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.isEmpty()) {

            Logit.e("dashFrag ", "setHoldings datalist set ");

            // Requests a scrip record for every holding's info model on a new thread, so the loop
            // does not block the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (THoldingsReportReplyRecord_WithCollatralPreClose holdingsReportReplyRecord : DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT) {
                        SocketConstants.connectIQS.requestScripRecord(holdingsReportReplyRecord.getInfoModel());
                    }
                }
            }).start();


            tv_no_datalist_s.setVisibility(View.GONE);
            // Each rebuild starts from an empty adapter; rows come only from addHoldingDataToList.
            holdingFragmentAdapterStock = new HoldingFragmentAdapterStocks(this.dashboardActivity, new ArrayList<OrderModel>(), Gui_HoldingsFragment.this, showMTM);

            recyclerView_s.setAdapter(holdingFragmentAdapterStock);

            recyclerView_s.setVisibility(View.VISIBLE);
            isDataSet = true;
            doRefresh = true;

            // Resets paging so the first page starts at index 0 of the shared list.
            mLoadedHoldingItems = 0;
            arrHoldings = new LinkedHashMap<>();
            loadMore = true;

            // Loads the first page: 1 row, or 5 when the view is shrunk.
            addHoldingDataToList();

            if (mHoldingScrollListener != null) {
                recyclerView_s.removeOnScrollListener(mHoldingScrollListener);
            }
            // The listener gets the total record count; each onLoadMore adds the next page.
            mHoldingScrollListener = new EndlessRecyclerOnScrollListener(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size()) {
                @Override
                public void onLoadMore() {
                    Logit.e("displayed", "loading more ");
                    addHoldingDataToList();

                }
            };
            recyclerView_s.addOnScrollListener(mHoldingScrollListener);

        } else {
            tv_no_datalist_s.setVisibility(View.VISIBLE);
            recyclerView_s.setVisibility(View.GONE);
        }
        // Hides the spinner in both branches.
        progressBarHolder.setVisibility(View.GONE);

    }

    /**
     * Works out how many rows the next page adds. For example, with 12 records, a page size of 5
     * and 10 rows loaded, pageSize is 2, so length is 2. With every record loaded, length is 0 and
     * only a redraw happens.
     */
    private void addHoldingDataToList() {

        try {
            //get the holdings record list
            final int totalSize = DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size();
            int length = maxScrollSize;

            int pageSize = totalSize - mLoadedHoldingItems;
            if (pageSize < maxScrollSize) {
                length = pageSize;
                Logit.e("displayed", "loading size " + pageSize);
            }

            final int finalLength = length;
            // A Handler with no looper argument binds to the calling thread's looper; the callers
            // here run on the UI thread. The zero delay adds the rows on the next looper pass,
            // after the current scroll or layout callback returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    //add the next page of holdings to the adapter
                    for (int i = 0; i < finalLength; i++) {

                        // mLoadedHoldingItems is read when the runnable runs, not when length was
                        // worked out. If two posted pages both chose 5 for the last 5 records,
                        // this guard makes the second add nothing.
                        if (holdingFragmentAdapterStock.getItemCount() < totalSize) {

                            OrderModel holdingModel = new OrderModel();
                            THoldingsReportReplyRecord_WithCollatralPreClose currentHoldingReport = DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(mLoadedHoldingItems);
                            holdingModel.setTHoldingsReportReplyRecord_WithCollatralPreClose(currentHoldingReport);
                            // The adapter position equals the record's index in the shared list;
                            // notifyHoldingChanged relies on this when it uses one listIndex for
                            // both lists.
                            holdingModel.setAdapterPos(mLoadedHoldingItems);
                            holdingModel.setInfoModel(currentHoldingReport.getInfoModel());
                            holdingFragmentAdapterStock.add(mLoadedHoldingItems, holdingModel);
                            Logit.e("RatesDash", "Called for holding " + mLoadedHoldingItems);

                            mLoadedHoldingItems++;
                        }
                    }
                    // Redraws the whole list after each page, including an empty one.
                    holdingFragmentAdapterStock.notifyDataSetChanged();
                }
            }, 0);
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    public void onSellOff(OrderModel model) {
        if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
            // Fills a new global exchange model from the holding before the dialog is shown.
            UserConstants.Exchange = new ExchInfoModel();

            UserConstants.Exchange.setName(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
            UserConstants.Exchange.setExch(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch());
            // Uses getNseCode when it is nonzero, otherwise getBseCode.
            if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode() != 0) {
                UserConstants.Exchange.setExchCode(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode());
            } else {
                UserConstants.Exchange.setExchCode(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode());
            }
            // Only "C" and "D" are copied; any other type leaves the new model's default.
            if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType().equals("C")) {
                UserConstants.Exchange.setExType("C");
            } else if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType().equals("D")) {
                UserConstants.Exchange.setExType("D");
            }
            UserConstants.Exchange.setRate(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getCurrentRate());
            sellOffPopUp(model);
        } else {
            // Without a report record no dialog opens.
            CustomToast.show(getActivity(), "Details not found.", Toast.LENGTH_SHORT);
        }
    }

    public void sellOffPopUp(final OrderModel model) {
        // The chosen holding is kept in a global for screens opened from here.
        UserConstants.ORDER_SELL_OFF_MODEL = model;
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
        alertDialogCustom.designIt(getActivity(), R.layout.sell_off_popup);

        RadioButton rb_bse, rb_nse;
        TextView tv_ok;
        RadioGroup toggleBSEnse;
        toggleBSEnse = (RadioGroup) alertDialogCustom.mDialog.findViewById(R.id.togglebsense);
        rb_bse = (RadioButton) alertDialogCustom.mDialog.findViewById(R.id.rb_bse);
        rb_nse = (RadioButton) alertDialogCustom.mDialog.findViewById(R.id.rb_nse);
        tv_ok = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_ok);

        // setChecked below runs before the listener is attached, so it does not fire the listener;
        // checked is therefore set to match the default "N" choice by hand.
        checked = false;
        rb_nse.setChecked(true);
        toggleBSEnse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.rb_bse) {
                    checked = true;
                } else if (id == R.id.rb_nse) {
                    checked = false;
                }
            }
        });
        // On OK, the chosen exchange overwrites the global model. A zero code for that exchange
        // shows a toast instead of opening the order screen, and the dialog is dismissed either
        // way.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //BSE selected
                if (checked) {
                    UserConstants.Exchange.setExch("B");
                    UserConstants.Exchange.setExType("C");
                    UserConstants.Exchange.setExchCode(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode());
                    UserConstants.Exchange.setRate(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getCurrentRate());
                    if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode()==0) {
                        CustomToast.show(getActivity(), "You are not allowed to sell in BSE.", Toast.LENGTH_LONG);
                    } else {
                        Intent intent = new Intent(dashboardActivity, StockDetailsActivity.class);

                        Bundle data = new Bundle();
                        data.putString("EXCH", "B");
                        data.putString("EXTYPE", "C");
                        //holding model contains exchcode
                        data.putString("id", model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode() + "");

                        data.putString("SName", model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
                        int ttlQty = Integer.valueOf(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getTotalQty());
                        int soldQty = Integer.valueOf(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getSoldQty());
                        // Remaining quantity: with a total of 100, a sold value of 30 gives 70 and
                        // a sold value of -30 also gives 70; a sold value of 0 leaves 100.
                        int remainQty = soldQty > 0 ? ttlQty - soldQty : ttlQty + soldQty;
                        data.putString("sell_off_qty", remainQty + "");
                        data.putBoolean(UserConstants.KEY_SELL_OFF, true);
                        // The same bundle goes to StockDetailsActivity.getValue and is attached as
                        // the intent's extras.
                        StockDetailsActivity.getValue(data);
                        intent.putExtras(data);
                        Gui_HoldingsFragment.this.startActivity(intent);
                    }
                }
                //NSE selected
                if (!checked) {
                    UserConstants.Exchange.setExch("N");
                    UserConstants.Exchange.setExType("C");
                    // Same flow as the "B" branch but with the "N" exchange and getNseCode.
                    UserConstants.Exchange.setExchCode(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode());
                    UserConstants.Exchange.setRate(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getCurrentRate());
                    if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode()==0) {
                        CustomToast.show(getActivity(), "You are not allowed to sell in NSE.", Toast.LENGTH_LONG);
                    } else {
                        Intent intent = new Intent(dashboardActivity, StockDetailsActivity.class);

                        Bundle data = new Bundle();
                        data.putString("EXCH", "N");
                        data.putString("EXTYPE", "C");
                        //holding model contains exchcode
                        data.putString("id", model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode() + "");

                        data.putString("SName", model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
                        int ttlQty = Integer.valueOf(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getTotalQty());
                        int soldQty = Integer.valueOf(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getSoldQty());
                        // Same remaining-quantity rule as the "B" branch.
                        int remainQty = soldQty > 0 ? ttlQty - soldQty : ttlQty + soldQty;
                        data.putString("sell_off_qty", remainQty + "");
                        data.putBoolean(UserConstants.KEY_SELL_OFF, true);
                        StockDetailsActivity.getValue(data);
                        intent.putExtras(data);
                        Gui_HoldingsFragment.this.startActivity(intent);
                    }
                }
                alertDialogCustom.dismissDialog();
            }
        });
        alertDialogCustom.showDialog();
    }

    public void callForHoldingData() {
        // The dashboard activity is set as the response listener before the request is sent. The
        // string tags the request with this class and method name.
        SocketConstants.connectITS.getITSClient().setResponseListener(dashboardActivity);
        SocketConstants.connectITS.createHoldingPriceReportRequest("" + this.getClass().getSimpleName() + " in callForHoldingData");
    }

    @Override
    public void receivedITSCallback(Object obj, Activity activity, RequestType webserviceCaller) {
        switch (webserviceCaller) {
            case HOLDING_PRICE_REPORT_REQ:

                // Posted to the UI thread because the reply can arrive on a socket thread;
                // processHoldings also calls this directly with a null obj, which is not read.
                dashboardActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipe_refresh_layout_holding != null) {
                            swipe_refresh_layout_holding.setRefreshing(false);
                        }
                        progressBarHolder.setVisibility(View.GONE);
                        updateMyPortfolio_E();
                    }
                });
                break;
            default:
                break;

        }
    }


    /**
     * Runs on the background thread of notifyHoldingChanged. Only the totals and the header text
     * are posted to the UI thread.
     */
    private void updateMTM_PNL() {

        try {
            // Called from notifyHoldingChanged's background thread, so the sum runs off the UI
            // thread.
            isMTMProcessing = true;
            double sumMTM = 0;
            double sumPNL = 0;

            // Re-sums every record on each call. Records with no rate update yet add whatever MTM
            // and PNL they already hold.
            for (THoldingsReportReplyRecord_WithCollatralPreClose record : DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT) {
                sumMTM += record.getMTM();
                sumPNL += record.getPNL();
            }
            final double finalMTM = sumMTM;
            final double finalPNL = sumPNL;


            // The fields and header change only on the UI thread, where the toggle listener reads
            // them.
            dashboardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        totalMTM = finalMTM;
                        totalPNL = finalPNL;
                        // Shows whichever total the toggle last chose, with green only above zero.
                        if (showMTM) {
                            toplayout.setText("MTM : " + NumberUtils.truncateValue(totalMTM));
                            if (totalMTM > 0) {
                                toplayout.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                toplayout.setTextColor(getResources().getColor(R.color.red));

                            }
                        } else {
                            toplayout.setText("PNL : " + NumberUtils.truncateValue(totalPNL));
                            if (totalPNL > 0) {
                                toplayout.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                toplayout.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }
                }
            });
            isMTMProcessing = false;
        } catch (Exception e) {
            Logit.e("Error", e);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches so broadcasts stop reaching this fragment; clearing isDataSet makes a recreated
        // fragment load again.
        BcastHandler.getInstance().detach(this);
        isDataSet = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Loads only when the tab becomes visible after a pause and no adapter is built. This
            // can run before the view exists, and any exception from that is swallowed below.
            if (ispause && isVisibleToUser) {
                if (!isDataSet) {
                    ispause = false;
                    processHoldings();
                }
            }
        } catch (Exception e) {
            //do nothing
        }


    }

    private void processHoldings() {
        // A null list means the report was never fetched, so a request is sent. A non-null list,
        // even an empty one, goes straight to the callback, which shows the rows or the no-data
        // text.
        if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT == null) {
            callForHoldingData();
        } else {
            //holdings already loaded, just show them
            receivedITSCallback(null, dashboardActivity, RequestType.HOLDING_PRICE_REPORT_REQ);
        }
    }

    public void refreshHoldingReports() {

    }

    public void onExpand(int holdingSelectedPosition) {
        try {

            // Scrolls to the row after the expanded one so the expansion comes into view;
            // expanding row 3 scrolls to row 4.
            if (holdingSelectedPosition < recyclerView_s.getAdapter().getItemCount()) {
                recyclerView_s.smoothScrollToPosition(holdingSelectedPosition + 1);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    @Override
    public void notifyHoldingChanged(final int listIndex, final ExchInfoModel exchInfoModel) {

        try {
            // Skips updates that arrive before the list and adapter exist.
            if (recyclerView_s != null && holdingFragmentAdapterStock != null) {
                new AsyncTask<Void, Void, List<Object>>() {
                    @Override
                    protected List<Object> doInBackground(Void... voids) {
                        List<Object> bgData = new ArrayList<>();
                        THoldingsReportReplyRecord_WithCollatralPreClose bhavcopyObjectBean = null;
                        double mtm = 0, pnl = 0;
                        double currentRate = 0;
                        double prevClose = 0;
                        double purPrice = 0;
                        int heldQty = 0;

                        try {
                            // A null rate, or any failure reading the record such as an index out
                            // of range, returns an empty list, so no row is redrawn.
                            if (exchInfoModel.getRate() == null) return bgData;

                            //get the respective exchInfoObbect record
                            bhavcopyObjectBean = DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(listIndex);

                            // update the values
                            bhavcopyObjectBean.setCurrentRate(exchInfoModel.getRate());

                            purPrice = bhavcopyObjectBean.getPurchasePrice();
                            prevClose = bhavcopyObjectBean.getPrevDayClose();
                            heldQty = bhavcopyObjectBean.getQtyToSell();
                            currentRate = exchInfoModel.getRate();
                        } catch (Exception e) {
                            return bgData;
                        }

                        // Example: rate 110, previous close 105, purchase price 100, quantity 10
                        // gives an MTM of 50 and a PNL of 100.
                        mtm = (currentRate - prevClose) * heldQty;
                        pnl = (currentRate - purPrice) * heldQty;

                        try {
                            bhavcopyObjectBean.setMTM(mtm);
                            bhavcopyObjectBean.setPNL(pnl);

                            // The shared record is written back at the same index, then all totals
                            // are summed again on this background thread.
                            DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.set(listIndex, bhavcopyObjectBean);
                            updateMTM_PNL();


                            // Only rows already paged in are updated here; a row added later
                            // builds from the shared record, which already holds the new rate.
                            if (holdingFragmentAdapterStock != null && holdingFragmentAdapterStock.getItemCount() > listIndex && holdingFragmentAdapterStock.getModelList().get(listIndex) != null) {

                                ((OrderModel) holdingFragmentAdapterStock.getModelList().get(listIndex)).setMTM(mtm);
                                ((OrderModel) holdingFragmentAdapterStock.getModelList().get(listIndex)).setBookedPL(pnl);
                                ((OrderModel) holdingFragmentAdapterStock.getModelList().get(listIndex)).setTHoldingsReportReplyRecord_WithCollatralPreClose(bhavcopyObjectBean);

                                // The result is the changed index followed by true; onPostExecute
                                // reads both.
                                bgData.add(listIndex);
                                bgData.add(true);
                            }
                        } catch (Exception e) {
                            //ignore, nothing to refresh
                        }
                        return bgData;
                    }

                    @Override
                    protected void onPostExecute(List<Object> bgData) {

                        try {
                            // Runs on the UI thread and redraws just this row, only while the tab
                            // is visible and the current adapter is in place.
                            if (bgData.size() > 1 && (Boolean) bgData.get(1) && recyclerView_s != null && holdingFragmentAdapterStock != null && getUserVisibleHint() && doRefresh) {
                                holdingFragmentAdapterStock.notifyItemChanged((Integer) bgData.get(0));
                            }
                        } catch (Exception e) {
                            Logit.e("Error", e);
                        }
                    }
                }.execute();
            }
        } catch (Exception e) {
            Logit.e("holding indexoutbound", e.getMessage() + "holdings");
        }
    }
}
