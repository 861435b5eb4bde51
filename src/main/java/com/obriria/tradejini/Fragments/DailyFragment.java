/*
 * Shows the day's open net positions in a swipe-refreshable list, filtered by a segment spinner,
 * with mark-to-market (MTM) and booked P&L totals above it. processPositions copies the positions
 * held in GlobalClass.mClsNetPosn into mapOpenPosition on a background thread. setDataList then
 * filters that copy by spinner position, sums the totals and, on the UI thread, builds an
 * OpenPositionsAdapter over arrAll. Live rate ticks enter through processHolidngRates, which finds
 * the matching buy and sell entries and calls getUpdatedItem to recompute one row and the totals.
 * The flags isInProcess, isDataSet and doRefresh keep loads from overlapping and hold back tick
 * updates until a list is on screen.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import ITS.GlobalClass;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapters.CustomSpinnerAdapter;
import com.obriria.tradejini.Adapters.OpenPositionsAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.delegates.OpenPositionDetailListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;
import org.OrderModel;

/**
 * Passed to OpenPositionsAdapter as its OpenPositionDetailListener, so row expand and square-off
 * actions come back through onExpand and onSquareOff.
 */
public class DailyFragment extends CCFragment implements OpenPositionDetailListener {
    public TextView tv_no_datalist, tv_mtm, tv_bpl;
    public RecyclerView recyclerView;
    DashboardActivity dashboardActivity;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Spinner spinner_stock_type;
    public OpenPositionsAdapter mOpenPositionsAdapter = null;
    /**
     * Set in onPause and cleared in onResume.
     */
    private boolean ispaused = false;
    /**
     * Guards processPositions so a second call is ignored while one load is running; it is cleared
     * at the end of the setDataList worker thread.
     */
    private boolean isInProcess = false;

    /**
     * The rows currently handed to OpenPositionsAdapter, rebuilt by setDataList for the chosen
     * segment.
     */
    ArrayList<OrderModel> arrAll = new ArrayList<>();
    private int redColor, greenColor;

    public CircularProgressBar progressBar;
    FrameLayout progressBarHolder;
    View mView;
    /**
     * Becomes true only after setDataList has put a non-empty list into the adapter.
     * processHolidngRates and getUpdatedItem do nothing while it is false, so ticks cannot touch
     * rows before they exist.
     */
    boolean doRefresh= false;
    /**
     * Copy of the global position list taken by showOpenPosition. It is replaced with a new list
     * on each load rather than cleared in place.
     */
    private ArrayList<OrderModel> mapOpenPosition = new ArrayList<>();

    /**
     * Totals from the last setDataList run. For segment filters they still add up every position
     * that has a net-position record, not only the rows shown.
     */
    double MTM = 0, BOOKEDPL = 0;
    /**
     * True while setDataList is building a list. It stops the spinner callback and visibility
     * changes from starting a second build, and is reset after the UI update is posted, on swipe
     * refresh and in onDestroy.
     */
    boolean isDataSet;
    TradeDatabaseHelper dbHelper;
    public CustomSpinnerAdapter dataAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_daily, container, false);
        // dashboardActivity is set in onAttach, which the fragment lifecycle runs before
        // onCreateView, so it is non-null here.
        redColor = dashboardActivity.getResources().getColor(R.color.red);
        greenColor = dashboardActivity.getResources().getColor(R.color.green);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        Logit.e("openposfrag ", "onViewCreated");

        // Loads only when the page is visible to the user and no list build is pending; otherwise
        // setUserVisibleHint or the spinner starts the load later.
        if (getUserVisibleHint() && !isDataSet) {
            processPositions();
        }
    }

    private void initView(View view) {
        // Shared database helper, used later to look up a missing series name for a scrip.
        dbHelper = TradeDatabaseHelper.getInstance(getActivity());

        tv_mtm = (TextView) view.findViewById(R.id.tv_mtm);

        tv_bpl = (TextView) view.findViewById(R.id.tv_bpl);

        recyclerView = (RecyclerView) view.findViewById(R.id.most_active_recyclerview);

        spinner_stock_type = (Spinner) view.findViewById(R.id.script_status_spinner);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setFadingEdgeLength(100);

        progressBarHolder = (FrameLayout) view.findViewById(R.id.progressBarHolder);

        progressBar = view.findViewById(R.id.progressBar);
        tv_no_datalist = (TextView) view.findViewById(R.id.tv_no_datalist);
        progressBarHolder.setVisibility(View.VISIBLE);
        tv_mtm.setVisibility(View.VISIBLE);
        // Spinner positions 0 to 4 map to setDataList's branches: 0 shows all positions, then 1
        // EQUITY, 2 FNO, 3 CURRENCY and 4 MCX report types.
        List<String> list = new ArrayList<String>();
        list.add("All");
        list.add("CM");
        list.add("FO");
        list.add("CD");
        list.add("COM");

        dataAdapter = new CustomSpinnerAdapter(getActivity(), R.layout.list_item_spinner2, list, false);

        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_stock_type.setAdapter(dataAdapter);

        progressBarHolder.setVisibility(View.VISIBLE);
        // Installs the selection listener; it can fire for the initial selection as well, which is
        // why it checks isDataSet.
        setSpinner();
        Logit.e("openposfrag ", "initView");

        swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // Swipe refresh clears the flags and sends a trade report request on a background thread,
        // since it uses a socket. The spinner is stopped at once rather than after the reply; the
        // reply goes to dashboardActivity as the response listener.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        doRefresh = false;
                        isDataSet = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                callTradeReport();
                            }
                        }).start();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a DashboardActivity; any other activity makes this cast throw
        // ClassCastException.
        dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Entry point for a full reload. It shows the progress overlay, snapshots the global positions
     * on a worker thread and then hands off to setDataList for the current spinner position.
     * Callers may be on any thread, hence runOnUiThread for the view changes.
     */
    public void processPositions() {
        if (!isInProcess) {
            doRefresh = false;
            isInProcess = true;
            Logit.e("daily_pos", "processPositions");
            if (dashboardActivity != null && progressBarHolder != null) {
                dashboardActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarHolder.setVisibility(View.VISIBLE);
                    }
                });
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // arrAll is cleared before the snapshot so stale rows are not mixed with the
                    // new copy.
                    DailyFragment.this.arrAll.clear();
                    showOpenPosition();
                    if (dashboardActivity != null) {
                        dashboardActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        });
                        // Builds the list only when the spinner has a selection and no build is
                        // already running. Otherwise it only hides the progress overlay.
                        if (spinner_stock_type != null && spinner_stock_type.getSelectedItemPosition() > -1 && !isDataSet) {
                            int pos = spinner_stock_type.getSelectedItemPosition();
                            setDataList(pos);
                        } else {
                            dashboardActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBarHolder != null)
                                        progressBarHolder.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Applies one incoming rate record to the matching positions. It probes mapOpenPosition with a
     * temporary OrderModel, first with order type 0 and then with type 1. The lookup uses
     * OrderModel's equality through contains and indexOf, so a match depends on how that equality
     * treats the info model and order type set here. It runs only once doRefresh shows a list is
     * displayed.
     */
    public void processHolidngRates(final ExchInfoModel[] exchInfoModels) {
        if (doRefresh) {
            // AsyncTask.execute runs on the serial background executor, so ticks are handled one
            // at a time off the UI thread.
            new AsyncTask<Void, Void, List<Object>>() {
                @Override
                protected List<Object> doInBackground(Void... params) {
                    List objects = new ArrayList();
                    ArrayList<Object> drrReqExch = new ArrayList<>();
                    Double c = 0.0;
                    Double vol = 0.0;
                    try {
                        Boolean hasUpdate = false;
                        // An empty or null tick array leaves objects empty and changes nothing.
                        if (exchInfoModels != null && exchInfoModels.length > 0) {

                            ExchInfoModel exchInfo = exchInfoModels[0];
                            int lastBuyPos, lastSellPos;
                            OrderModel _clsOrderOpenPosition = new OrderModel();
                            _clsOrderOpenPosition.setInfoModel(exchInfo);
                            _clsOrderOpenPosition.setOrderType(0);
                            if (mapOpenPosition != null
                                    && !mapOpenPosition.isEmpty()
                                    && mapOpenPosition.contains(_clsOrderOpenPosition)) {
                                // The model found at idx is the same object the adapter may hold,
                                // so updating it here changes the displayed row's data before
                                // getUpdatedItem refreshes it.
                                int idx = mapOpenPosition.indexOf(_clsOrderOpenPosition);
                                if (idx > -1) {
                                    if (exchInfo.getRate() != null && mapOpenPosition.get(idx).getStructMobNetPositionmodel() != null) {
                                        // The rate is narrowed from double to float to match
                                        // updateLastRate.
                                        mapOpenPosition.get(idx).getStructMobNetPositionmodel().updateLastRate((float) exchInfo.getRate().doubleValue());
                                        getUpdatedItem(idx);
                                        hasUpdate = true;
                                    }
                                    if (exchInfo.getPrevDayClose() != null && mapOpenPosition.get(idx).getStructMobNetPositionmodel() != null) {
                                        mapOpenPosition.get(idx).getStructMobNetPositionmodel().setpClose((float) exchInfo.getPrevDayClose().doubleValue());
                                        hasUpdate = true;
                                        getUpdatedItem(idx);
                                    }
                                    // A matched entry that received no rate or previous close is
                                    // reported as position -1.
                                    if (!hasUpdate) {
                                        idx = -1;
                                    }
                                    lastBuyPos = idx;
                                } else {
                                    lastBuyPos = -1;
                                }

                            } else {
                                lastBuyPos = -1;
                            }
                            _clsOrderOpenPosition.setOrderType(1);
                            if (mapOpenPosition != null
                                    && !mapOpenPosition.isEmpty()
                                    && mapOpenPosition.contains(_clsOrderOpenPosition)) {
                                // Same update as the buy side, applied to the entry whose order
                                // type is 1.
                                int idx = mapOpenPosition.indexOf(_clsOrderOpenPosition);
                                if (exchInfo.getRate() != null && mapOpenPosition.get(idx).getStructMobNetPositionmodel() != null) {
                                    mapOpenPosition.get(idx).getStructMobNetPositionmodel().updateLastRate((float) exchInfo.getRate().doubleValue());
                                    getUpdatedItem(idx);
                                    hasUpdate = true;
                                }
                                if (exchInfo.getPrevDayClose() != null && mapOpenPosition.get(idx).getStructMobNetPositionmodel() != null) {
                                    mapOpenPosition.get(idx).getStructMobNetPositionmodel().setpClose((float) exchInfo.getPrevDayClose().doubleValue());
                                    hasUpdate = true;
                                    getUpdatedItem(idx);
                                }
                                if (!hasUpdate) {
                                    idx = -1;
                                }
                                lastSellPos = idx;
                            } else {
                                lastSellPos = -1;
                            }
                            Logit.e("open pos ", "openposadap pos " + lastBuyPos + ", " + lastSellPos);
                            // objects receives a position and rate pair for each side, with -1 and
                            // null where that side had no match. Example: buy at index 3 and no
                            // sell gives [3, exchInfo, -1, null].
                            if (lastBuyPos > -1) {
                                objects.add(lastBuyPos);
                                objects.add(exchInfo);
                            } else {
                                objects.add(-1);
                                objects.add(null);
                            }
                            if (lastSellPos > -1) {
                                objects.add(lastSellPos);
                                objects.add(exchInfo);
                            } else {
                                objects.add(-1);
                                objects.add(null);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception during matching is logged and swallowed so one bad tick
                        // cannot end the task with a crash.
                        Logit.e("Error", e);
                    }
                    return drrReqExch;
                }

                @Override
                protected void onPostExecute(List<Object> objectList) {
                }
            }.execute();
        }
    }

    @Override
    public void onPause() {
        ispaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        if (ispaused == true) {
            ispaused = false;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing isDataSet lets a later view of this fragment start a fresh build.
        isDataSet = false;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Called when a row is expanded; it scrolls one row further so the expanded content comes into
     * view. The check skips positions beyond the adapter's count, and any failure, such as a
     * missing adapter, is only logged.
     */
    @Override
    public void onExpand(int position) {
        try {
            if (position < recyclerView.getAdapter().getItemCount()) {
                recyclerView.smoothScrollToPosition(position + 1);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    @Override
    public void onSquareOff(OrderModel model, boolean isSquareOff) {
        Intent intent = new Intent(dashboardActivity, StockDetailsActivity.class);
        Bundle bundle = new Bundle();
        OrderModel orderModel = new OrderModel();
        ArrayList<String> arrashOffData = new ArrayList<>();
        int squarOffQty = 0;
        if (model.getStructMobNetPositionmodel() != null) {
            // UserConstants.Exchange is global state, so this replaces the scrip selection for
            // every later reader.
            UserConstants.Exchange = new ExchInfoModel();
            UserConstants.Exchange.setExch(model.getStructMobNetPositionmodel().getExch());
            UserConstants.Exchange.setExType(model.getStructMobNetPositionmodel().getExchType());
            UserConstants.Exchange.setExchCode(model.getStructMobNetPositionmodel().getScripCode());
            UserConstants.Exchange.setName(model.getStructMobNetPositionmodel().getScripName());
            bundle.putString("EXCH", model.getStructMobNetPositionmodel().getExch());
            bundle.putString("EXTYPE", model.getStructMobNetPositionmodel().getExchType());
            bundle.putString("id", "" + model.getStructMobNetPositionmodel().getScripCode());
            bundle.putString("SName", model.getStructMobNetPositionmodel().getScripName());
            arrashOffData.add(0, model.getStructMobNetPositionmodel().getExch());
            arrashOffData.add(1, "" + model.getStructMobNetPositionmodel().getScripCode());
            arrashOffData.add(2, model.getStructMobNetPositionmodel().getExchType());
            arrashOffData.add(3, model.getStructMobNetPositionmodel().getScripName());
            arrashOffData.add(4,"" + model.getStructMobNetPositionmodel().getNetQty());
            int buysellQty = model.getStructMobNetPositionmodel().getNetQty();
            squarOffQty = buysellQty;
            // With both records present, the square-off quantity comes from holdings. Example: net
            // quantity 50 and holdings total 120 store "50" at index 4 and "120" at index 7.
            if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                squarOffQty = model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getTotalQty();
            }
            arrashOffData.add(5,"" + model.getStructMobNetPositionmodel().getCurrentRate());
            arrashOffData.add(6, "" + (int) model.getStructMobNetPositionmodel().getOrderType());




        } else if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
            int ScripCode = 0;
            // Prefers the NSE code and falls back to the BSE code; if both are zero the scrip code
            // stays 0.
            if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode() != 0) {
                ScripCode = model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode();
            } else if (model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode() != 0) {
                ScripCode = model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode();
            }

            UserConstants.Exchange = new ExchInfoModel();
            UserConstants.Exchange.setExch(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch());
            UserConstants.Exchange.setExType(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType());
            UserConstants.Exchange.setExchCode(ScripCode);
            UserConstants.Exchange.setName(model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
            bundle.putString("EXCH", model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch());
            bundle.putString("EXTYPE", model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType());
            bundle.putString("id", "" + ScripCode);
            bundle.putString("SName", model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
            arrashOffData.add(0, model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch());
            arrashOffData.add(1, "" + ScripCode);
            arrashOffData.add(2, model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType());
            arrashOffData.add(3, model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
            // A holdings-only position has no intraday net quantity, so index 4 is "0" and index 6
            // holds order type 1.
            arrashOffData.add(4, "0");


            int holdingQty = model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getTotalQty();
            squarOffQty = holdingQty;
            arrashOffData.add(5,""+ model.getTHoldingsReportReplyRecord_WithCollatralPreClose().getCurrentRate());
            arrashOffData.add(6,"" + 1);
        }

        arrashOffData.add(7, String.valueOf(squarOffQty));
        orderModel.setOrderItem(arrashOffData);
        // Stored globally so StockDetailsActivity can read the prepared order item.
        UserConstants.ORDER_SQUARE_OFF_MODEL = orderModel;

        // Exactly one of the two keys is set: the square-off key for a square-off, otherwise the
        // add key.
        if (isSquareOff) {
            bundle.putBoolean(UserConstants.KEY_SQUARE_OFF, isSquareOff);
        } else {
            bundle.putBoolean(UserConstants.KEY_ADD_OFF, true);
        }
        // The same bundle is handed to StockDetailsActivity both through its static getValue and
        // as intent extras.
        StockDetailsActivity.getValue(bundle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void refreshHoldingReports() {
    }


    /**
     * Re-applies the adapter, then attaches the listener that rebuilds the list when the segment
     * changes.
     */
    public void setSpinner() {
        Logit.e("openposfrag ", "setSpinner");
        spinner_stock_type.setAdapter(dataAdapter);
        spinner_stock_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection starts a build only when the page is visible and none is running.
                // isDataSet is set before setDataList so another event cannot start a second
                // build.
                if (getUserVisibleHint() && !isDataSet) {
                    isDataSet = true;
                    progressBarHolder.setVisibility(View.VISIBLE);
                    setDataList(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Filters mapOpenPosition by spinner position into arrAll on a worker thread, recomputing each
     * model and summing MTM and booked P&L. It then updates the totals and the list on the UI
     * thread. Example: an EQUITY position with MTM 100 and an FNO position with MTM -40 at
     * position 1 give one row and an MTM total of 60.
     */
    private void setDataList(final int position) {
        isDataSet = true;
        doRefresh = false;
        Logit.e("openposfrag ", "setDataList");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Totals are reset here because they are fields shared with the UI runnable
                    // below.
                    MTM = (double) 0;
                    BOOKEDPL = (double) 0;
                    arrAll.clear();
                    if (position == 0) {
                        int i = 0;
                        int j = -1;
                        // i is the insert position in arrAll and j the index in mapOpenPosition,
                        // used to write back a series looked up from the database.
                        for (OrderModel model : mapOpenPosition) {
                            j++;
                            if(model.getStructMobNetPositionmodel() != null) {
                                // CalculateNetObligation(true) is called before getMTM and
                                // getBookedPL so the totals use freshly computed values.
                                model.CalculateNetObligation(true);
                                // Every row starts collapsed after a rebuild.
                                model.setVisible(false);
                                if (model.getSeries() == null) {
                                    // A missing series is fetched by exchange code and exchange,
                                    // and the second element of the result is taken as the series.
                                    // An empty result leaves it null.
                                    ArrayList<String> mArr = dbHelper.getName("" + model.getInfoModel().getExchCode(), model.getInfoModel().getExch());
                                    if (!mArr.isEmpty()) {
                                        model.setSeries(mArr.get(1));
                                        mapOpenPosition.get(j).setSeries(mArr.get(1));
                                    }
                                }
                                arrAll.add(i, model);
                                i++;
                                MTM += model.getMTM();

                                BOOKEDPL += model.getBookedPL();
                            }

                        }
                    } else if (position == 1) {
                        for (OrderModel model : mapOpenPosition) {
                            if(model.getStructMobNetPositionmodel() != null) {
                                model.CalculateNetObligation(true);
                                model.setVisible(false);
                                if (model.getType() == OrderModel.REPORT_TYPE.EQUITY) arrAll.add(model);

                                MTM += model.getMTM();
                                BOOKEDPL += model.getBookedPL();
                            }

                        }
                    } else if (position == 2) {
                        for (OrderModel model : mapOpenPosition) {
                            if(model.getStructMobNetPositionmodel() != null) {
                                model.CalculateNetObligation(true);
                                model.setVisible(false);
                                if (model.getType() == OrderModel.REPORT_TYPE.FNO) arrAll.add(model);

                                MTM += model.getMTM();
                                BOOKEDPL += model.getBookedPL();
                            }

                        }
                    } else if (position == 3) {
                        for (OrderModel model : mapOpenPosition) {
                            if(model.getStructMobNetPositionmodel() != null){
                                model.CalculateNetObligation(true);
                                model.setVisible(false);
                                if (model.getType() == OrderModel.REPORT_TYPE.CURRENCY) arrAll.add(model);

                                MTM += model.getMTM();
                                BOOKEDPL += model.getBookedPL();
                            }

                        }
                    } else if (position == 4) {
                        for (OrderModel model : mapOpenPosition) {
                            if(model.getStructMobNetPositionmodel() != null) {
                                model.CalculateNetObligation(true);
                                model.setVisible(false);
                                if (model.getType() == OrderModel.REPORT_TYPE.MCX) arrAll.add(model);
                                MTM += model.getMTM();
                                BOOKEDPL += model.getBookedPL();
                            }

                        }
                    }
                    // All view changes are posted to the UI thread because this code runs on the
                    // worker thread.
                    dashboardActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressBarHolder != null)
                                    progressBarHolder.setVisibility(View.GONE);
                                tv_bpl.setText("PNL : " + NumberUtils.truncateValue(BOOKEDPL, 2));
                                tv_mtm.setText("MTM : " + NumberUtils.truncateValue(MTM, 2));

                                // A zero or negative total is shown in red; only a strictly
                                // positive total is green.
                                if (MTM > 0) {
                                    tv_mtm.setTextColor(greenColor);
                                } else {
                                    tv_mtm.setTextColor(redColor);
                                }
                                if (BOOKEDPL > 0) {
                                    tv_bpl.setTextColor(greenColor);
                                } else {
                                    tv_bpl.setTextColor(redColor);
                                }

                                if (arrAll != null && !arrAll.isEmpty()) {
                                    // Tick updates are enabled only once there are rows to update.
                                    doRefresh = true;
                                    tv_no_datalist.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    mOpenPositionsAdapter = new OpenPositionsAdapter(true, dashboardActivity, arrAll, DailyFragment.this);
                                    recyclerView.setAdapter(mOpenPositionsAdapter);
                                    // For the All view, each position whose scrip record has not
                                    // yet been requested is requested once from the IQS
                                    // connection. The rateCalled flag prevents repeat requests
                                    // across reloads.
                                    if (position == 0) {
                                        for (OrderModel model : mapOpenPosition) {
                                            if (!model.isRateCalled()) {
                                                model.setRateCalled(true);
                                                SocketConstants.connectIQS.requestScripRecord(model.getInfoModel());
                                            }
                                        }
                                    }

                                } else {
                                    // An empty result shows the no-data text in place of the list.
                                    // doRefresh stays false, so ticks are ignored.
                                    tv_no_datalist.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Logit.e("Error", e);
                            }
                        }
                    });
                    // Cleared once the UI update has been posted, which may be before that
                    // runnable has run.
                    isDataSet = false;
                } catch (Exception e) {
                    Logit.e("Error", e);
                }
                // Ends the guard taken in processPositions so the next reload can run.
                if (isInProcess) isInProcess = false;
            }
        }).start();
    }


    /**
     * Takes a shallow copy of the global position list so filtering and tick updates here do not
     * change the global list's membership. If the global source is null the copy is empty, and a
     * failure leaves an empty list.
     */
    private void showOpenPosition() {
        try {
            mapOpenPosition = new ArrayList<>();
            if (GlobalClass.mClsNetPosn != null && GlobalClass.mClsNetPosn.getAllPositionOrderModels() != null) {
                mapOpenPosition = new ArrayList<>(GlobalClass.mClsNetPosn.getAllPositionOrderModels());
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Registers dashboardActivity as the ITS response listener before sending, so the reply
     * reaches it. The string passed in identifies the caller.
     */
    public void callTradeReport() {
        Logit.e("openposfrag ", "callTradeReport");
        SocketConstants.connectITS.getITSClient().setResponseListener(dashboardActivity);
        SocketConstants.connectITS.createTradeReportRequest(getClass().getSimpleName() + " in callTradeReport");
    }

    /**
     * Reloads only after the view has been created, because processPositions needs the views;
     * exceptions are ignored.
     */
    public void showData() {
        try {
            if (mView != null)
                processPositions();
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isDataSet) {
            processPositions();
        }
    }
    /**
     * Refreshes one row after a tick. It maps the mapOpenPosition index to the adapter's index
     * with indexOf, since the adapter may show a filtered subset. It recomputes the model, keeps
     * the row's expanded state and replaces it in the adapter. The totals are then summed over the
     * adapter's rows only, unlike setDataList, which sums every position.
     */
    private void getUpdatedItem(int idx) {
        try{
            if(mOpenPositionsAdapter != null && mOpenPositionsAdapter.getOpenPositionModels() != null && mapOpenPosition!= null && mapOpenPosition.size() > idx && doRefresh) {
                OrderModel orderModel= mapOpenPosition.get(idx);
                final int idx1= mOpenPositionsAdapter.getOpenPositionModels().indexOf(orderModel);
                if (idx1 > -1) {
                    orderModel.CalculateNetObligation(true);
                    orderModel.setVisible(mOpenPositionsAdapter.getOpenPositionModels().get(idx1).isVisible());
                    mOpenPositionsAdapter.setModel(idx1, orderModel);
                    Iterator<OrderModel> itr = mOpenPositionsAdapter.getOpenPositionModels().iterator();
                    double MTM = 0;
                    double BOOKEDPL = 0;
                    while (itr.hasNext()) {
                        OrderModel model1 = itr.next();
                        MTM += model1.getMTM();
                        Logit.e("MTM", "" + MTM);
                        BOOKEDPL += model1.getBookedPL();
                    }
               // Locale.US keeps the decimal point a period, so Double.parseDouble can read the
               // string back below. Example: 12.5 becomes "12.50".
               final     String totalmtm = String.format(Locale.US, "%.2f", MTM);
               final     String totalbpl = String.format(Locale.US, "%.2f", BOOKEDPL);
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // The row is notified only while it is visible, doRefresh is
                                    // still true and the index is within the adapter's current
                                    // count.
                                    if (getUserVisibleHint() && doRefresh && recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > idx1) {
                                        recyclerView.getAdapter().notifyItemChanged(idx1);
                                    }
                                    if (Double.parseDouble(totalmtm) > 0) {
                                        tv_mtm.setTextColor(greenColor);
                                    } else {
                                        tv_mtm.setTextColor(redColor);
                                    }
                                    tv_mtm.setText("MTM : " + totalmtm);

                                    if (Double.parseDouble(totalbpl) > 0) {
                                        tv_bpl.setTextColor(greenColor);
                                    } else {
                                        tv_bpl.setTextColor(redColor);
                                    }
                                    tv_bpl.setText("PNL : " + totalbpl);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            Logit.e("Error", e);
        }
    }
}
