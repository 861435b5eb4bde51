/*
 * Shows the open-position list and its MTM and PNL totals, with a spinner to filter by segment and
 * a radio group to pick which total is visible. processPositions snapshots the global position
 * list into mapOpenPosition on a worker thread. setDataList then builds the filtered arrAll, sums
 * the totals, attaches a new OpenPositionsAdapter on the UI thread and subscribes live rates. Rate
 * ticks reach processHolidngRates, which patches the matching buy and sell snapshot entries,
 * recomputes totals through getUpdatedItem and notifies the changed rows. The flags isInProcess,
 * isDataSet and doRefresh are shared between the UI thread and worker threads and gate which of
 * these steps may run. onDestroy drops the rate subscriptions again.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.List;
import java.util.Locale;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;
import org.OrderModel;

/**
 * Each OpenPositionsAdapter built here gets this instance as its listener argument, which is how
 * onExpand and onSquareOff are reached from the list.
 */
public class ExpiryFragment extends CCFragment implements OpenPositionDetailListener {

    /**
     * Assigned in onAttach and used for resources, runOnUiThread and intents. onViewCreated reads
     * colors from it, so it must be set before the view is created.
     */
    DashboardActivity dashboardActivity;
    /**
     * Both colors are resolved once in onViewCreated. A total above zero is drawn green, and zero
     * or below is drawn red.
     */
    private int redColor;
    private int greenColor;
    /**
     * tv_mtm and tv_bpl hold the two totals, and the radio group keeps only one of them visible at
     * a time.
     */
    public TextView tv_mtm, tv_bpl, tv_no_datalist;

    public RecyclerView recyclerView;
    TradeDatabaseHelper dbHelper;
    public CustomSpinnerAdapter dataAdapter;
    public Spinner spinner_stock_type;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CircularProgressBar progressBar;
    FrameLayout progressBarHolder;
    /**
     * Stays null until the first non-empty list is shown, and is replaced by a new instance on
     * every rebuild. The radio listener and processHolidngRates check it for null.
     */
    public OpenPositionsAdapter mOpenPositionsAdapter = null;
    View mView;
    private boolean ispaused = false;
    /**
     * Set by processPositions and cleared only at the end of setDataList's worker thread. A
     * processPositions call made while it is true does nothing.
     */
    private boolean isInProcess = false;
    /**
     * The filtered list that is handed to the adapter as-is. It is cleared and refilled on worker
     * threads.
     */
    ArrayList<OrderModel> arrAll = new ArrayList<>();
    /**
     * isDataSet is true while a list build is pending, which blocks repeat builds from the spinner
     * and processPositions. doRefresh becomes true only after a non-empty list is attached, and
     * until then processHolidngRates ignores rate ticks.
     */
    boolean isDataSet, doRefresh = false;
    /**
     * A copy of the global positions, null until showOpenPosition first runs. processHolidngRates
     * and getUpdatedItem address entries by their index in this list, not by index in arrAll.
     */
    private ArrayList<OrderModel> mapOpenPosition = null;
    /**
     * Kept in a field so that initView can restore the matching radio button when the view is
     * recreated.
     */
    boolean showMTM = false;
    /**
     * Both totals are summed over every snapshot entry, whatever the spinner filter is.
     */
    double totalMTM = 0;
    double totalPNL = 0;

    private int mLoadedHoldingItems = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept in mView, and showData treats a non-null mView as proof that the view
        // exists.
        mView = inflater.inflate(R.layout.fragment_expiry, container, false);
        return mView;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on onAttach having cast and stored the host activity.
        redColor = dashboardActivity.getResources().getColor(R.color.red);
        greenColor = dashboardActivity.getResources().getColor(R.color.green);
        initView(view);
        Logit.e("openposfrag ", "onViewCreated");
        // Loads only when the fragment is marked visible and no build is pending. Otherwise a
        // later spinner selection or a showData call starts the load.
        if (getUserVisibleHint() && !isDataSet) {
            processPositions();
        }


    }


    /**
     * Binds the views, wires the MTM/PNL toggle, the segment spinner and swipe-to-refresh, and
     * leaves the progress overlay showing until a list build hides it.
     */
    private void initView(View view) {

        // Used later to look up models for exchange "M" and to look up series names.
        dbHelper = TradeDatabaseHelper.getInstance(getActivity());
        tv_mtm = (TextView) view.findViewById(R.id.tv_mtm);
        tv_bpl = (TextView) view.findViewById(R.id.tv_bpl);
        recyclerView = (RecyclerView) view.findViewById(R.id.most_active_recyclerview);
        spinner_stock_type = (Spinner) view.findViewById(R.id.script_status_spinner);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // The following line turns off change animations, so that frequent notifyItemChanged calls
        // from rate ticks rebind rows without animating. Its cast holds for the default animator,
        // which extends SimpleItemAnimator.
        recyclerView.setLayoutManager(llm);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setFadingEdgeLength(100);
        progressBarHolder = (FrameLayout) view.findViewById(R.id.progressBarHolder);
        progressBar = (CircularProgressBar) view.findViewById(R.id.progressBar);
        tv_no_datalist = (TextView) view.findViewById(R.id.tv_no_datalist);


        RadioGroup rbgMTMPNL = view.findViewById(R.id.rbg_mtmpnl);
        // This starting state matches the PNL option being selected.
        tv_bpl.setVisibility(View.VISIBLE);
        tv_mtm.setVisibility(View.GONE);
        // Switches which total is visible, records the choice in showMTM and forwards it to the
        // adapter once one exists.
        rbgMTMPNL.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                try {
                    if (checkedId == R.id.rb_pnl) {
                        tv_bpl.setVisibility(View.VISIBLE);
                        tv_mtm.setVisibility(View.GONE);
                        showMTM = false;
                        // Before the first list is built there is no adapter yet, and the next
                        // build passes showMTM to the adapter's constructor instead.
                        if (mOpenPositionsAdapter != null)
                            mOpenPositionsAdapter.setMTMVisibility(false);
                    } else if (checkedId == R.id.rb_mtm) {
                        showMTM = true;
                        tv_bpl.setVisibility(View.GONE);
                        tv_mtm.setVisibility(View.VISIBLE);
                        if (mOpenPositionsAdapter != null)
                            mOpenPositionsAdapter.setMTMVisibility(true);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Checking a button fires the group listener above, so the visible total and the adapter
        // follow the restored choice.
        if (showMTM) {
            RadioButton rbpnl = view.findViewById(R.id.rb_mtm);
            rbpnl.setChecked(true);
        } else {
            RadioButton rbmtm = view.findViewById(R.id.rb_pnl);
            rbmtm.setChecked(true);
        }
        progressBarHolder.setVisibility(View.VISIBLE);
        // The order of these entries must match the branches in setDataList: 0 shows all
        // positions, and 1 to 4 select REPORT_TYPE EQUITY, FNO, CURRENCY and MCX.
        List<String> list = new ArrayList<String>();
        list.add("All");
        list.add("CM");
        list.add("FO");
        list.add("CD");
        list.add("COM");
        dataAdapter = new CustomSpinnerAdapter(getActivity(),
                R.layout.list_item_spinner2, list, false);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_stock_type.setAdapter(dataAdapter);
        progressBarHolder.setVisibility(View.VISIBLE);

        // setSpinner sets the same adapter again and attaches the selection listener.
        setSpinner();
        Logit.e("openposfrag ", "initView");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // Clears both flags, so rate ticks stop and the next spinner selection or processPositions
        // call may rebuild. It then asks the ITS connection for a new trade report off the UI
        // thread.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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

                // The indicator is dismissed right away instead of waiting for the report reply.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }


    /**
     * The cast requires a DashboardActivity host; any other host throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Replaces the snapshot and rebuilds the list for the current spinner filter, all off the UI
     * thread.
     */
    public void processPositions() {
        if (!isInProcess) {
            // Clearing doRefresh first stops processHolidngRates from indexing into
            // mapOpenPosition while it is being replaced.
            doRefresh = false;
            isInProcess = true;
            Logit.e("expiry_pos", "processPositions");
            // A null progressBarHolder means initView has not run yet, so the overlay step is
            // skipped.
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
                    // Emptied before the new snapshot is taken, and refilled by setDataList.
                    arrAll.clear();
                    showOpenPosition();
                    if (dashboardActivity != null) {
                        dashboardActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeRefreshLayout != null)
                                    swipeRefreshLayout.setRefreshing(false);
                            }
                        });


                        // getSelectedItemPosition returns -1 when nothing is selected. A build
                        // only starts if there is a selection and no other build is pending;
                        // otherwise only the overlay is hidden.
                        if (spinner_stock_type != null && spinner_stock_type.getSelectedItemPosition() > -1 && !isDataSet) {
                            final int pos = spinner_stock_type.getSelectedItemPosition();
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
     * Applies one rate tick to the open positions, but only once a list is shown (doRefresh). Only
     * the first element of arrModels is used. Buy and sell entries are found by building probe
     * OrderModels with order type 0 and 1 and passing them to contains and indexOf, so a match is
     * whatever OrderModel equality decides for a model that carries only this info model and order
     * type.
     */
    public void processHolidngRates(final ExchInfoModel[] arrModels) {
        if (doRefresh) {
            new AsyncTask<Void, Void, List<Object>>() {
                @Override
                protected List<Object> doInBackground(Void... aVoid) {
                    // Pairs of (position in mapOpenPosition, rate model) for the buy and sell entries
                    List<Object> listObjectslist = new ArrayList<>();
                    // Collects the adapter positions of the models that were replaced in the
                    // adapter, buy first. onPostExecute notifies rows from these values in that
                    // order.
                    List<Object> listObjectsUpdated = new ArrayList<>();
                    Double newPL = 0.0;
                    Double newMTM = 0.0;
                    try {
                        // -1 stands for "no row to refresh" on that side.
                        int posBuy = -1, posSell = -1;
                        if (arrModels != null && arrModels.length > 0) {
                            ExchInfoModel itemTemp = arrModels[0];
                            boolean isUpdated = false, isUpdated1 = false;

                            OrderModel orderModeltemp, orderModeltemp2;
                            orderModeltemp = new OrderModel();
                            orderModeltemp.setInfoModel(itemTemp);
                            orderModeltemp.setOrderType(0);
                            // Skipped when the snapshot is null or empty, which leaves posBuy at
                            // -1.
                            if (mapOpenPosition != null && !mapOpenPosition.isEmpty() && mapOpenPosition.contains(orderModeltemp)) {
                                posBuy = mapOpenPosition.indexOf(orderModeltemp);
                                if (posBuy > -1) {
                                    // The rate goes to both the net-position record and the
                                    // holdings record when each is present. getUpdatedItem runs in
                                    // both branches, so the entry and the totals are recomputed
                                    // whenever a rate is present.
                                    if (itemTemp.getRate() != null) {
                                        if (mapOpenPosition.get(posBuy).getStructMobNetPositionmodel() != null) {
                                            mapOpenPosition.get(posBuy).getStructMobNetPositionmodel().updateLastRate(itemTemp.getRate().floatValue());
                                            isUpdated = true;
                                        }

                                        if (mapOpenPosition.get(posBuy).getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                                            mapOpenPosition.get(posBuy).getTHoldingsReportReplyRecord_WithCollatralPreClose().setCurrentRate(itemTemp.getRate().floatValue());
                                            isUpdated = true;
                                            getUpdatedItem(posBuy);
                                        } else {
                                            getUpdatedItem(posBuy);
                                        }
                                    }
                                    // For an entry with no holdings record, getUpdatedItem runs a
                                    // second time here. For example, a net-position-only entry
                                    // with both a rate and a previous close is recomputed twice.
                                    if (itemTemp.getPrevDayClose() != null) {
                                        if (mapOpenPosition.get(posBuy).getStructMobNetPositionmodel() != null) {
                                            mapOpenPosition.get(posBuy).getStructMobNetPositionmodel().setpClose(itemTemp.getPrevDayClose().floatValue());
                                            isUpdated = true;
                                        }
                                        if (mapOpenPosition.get(posBuy).getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                                            mapOpenPosition.get(posBuy).getTHoldingsReportReplyRecord_WithCollatralPreClose().setPrevDayClose(itemTemp.getPrevDayClose().floatValue());
                                            isUpdated = true;
                                        } else {
                                            getUpdatedItem(posBuy);
                                        }
                                    }
                                    // If neither record took a value, no row will be notified for
                                    // the buy side.
                                    if (!isUpdated)
                                        posBuy = -1;
                                } else {
                                    posBuy = -1;
                                }
                            }
                            orderModeltemp2 = new OrderModel();
                            orderModeltemp2.setInfoModel(itemTemp);
                            orderModeltemp2.setOrderType(1);
                            if (mapOpenPosition != null && !mapOpenPosition.isEmpty() && mapOpenPosition.contains(orderModeltemp2)) {
                                // contains has just succeeded, so indexOf is at least 0 here.
                                posSell = mapOpenPosition.indexOf(orderModeltemp2);
                                if (itemTemp.getRate() != null) {
                                    if (mapOpenPosition.get(posSell).getStructMobNetPositionmodel() != null) {
                                        mapOpenPosition.get(posSell).getStructMobNetPositionmodel().updateLastRate(itemTemp.getRate().floatValue());
                                        isUpdated1 = true;
                                    }
                                    if (mapOpenPosition.get(posSell).getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                                        mapOpenPosition.get(posSell).getTHoldingsReportReplyRecord_WithCollatralPreClose().setCurrentRate(itemTemp.getRate().floatValue());
                                        isUpdated1 = true;
                                        getUpdatedItem(posSell);
                                    } else {
                                        getUpdatedItem(posSell);
                                    }
                                }
                                if (itemTemp.getPrevDayClose() != null) {
                                    if (mapOpenPosition.get(posSell).getStructMobNetPositionmodel() != null) {
                                        mapOpenPosition.get(posSell).getStructMobNetPositionmodel().setpClose(itemTemp.getPrevDayClose().floatValue());
                                        isUpdated1 = true;
                                    }
                                    if (mapOpenPosition.get(posSell).getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                                        mapOpenPosition.get(posSell).getTHoldingsReportReplyRecord_WithCollatralPreClose().setPrevDayClose(itemTemp.getPrevDayClose().floatValue());
                                        isUpdated1 = true;
                                    } else {
                                        getUpdatedItem(posSell);
                                    }
                                }
                                if (!isUpdated1)
                                    posSell = -1;
                            } else {
                                posSell = -1;
                            }

                            Logit.e("open pos ", "openposadap pos " + posBuy + ", " + posSell);
                            // listObjectslist always gets four entries here: buy index, model,
                            // sell index, model, with -1 and null for a missing side. For example,
                            // with only a sell match at snapshot index 3 it holds [-1, null, 3,
                            // item].
                            if (posBuy > -1) {
                                listObjectslist.add(posBuy);
                                listObjectslist.add(itemTemp);
                            } else {
                                listObjectslist.add(-1);
                                listObjectslist.add(null);
                            }

                            if (posSell > -1) {
                                listObjectslist.add(posSell);
                                listObjectslist.add(itemTemp);
                            } else {
                                listObjectslist.add(-1);
                                listObjectslist.add(null);
                            }
                        }
                    } catch (Exception ex) {
                        Logit.e("Error", ex);
                    }
                    try {
                        // doRefresh is checked again because processPositions may have cleared it
                        // during the first phase.
                        if (!listObjectslist.isEmpty() && listObjectslist.size() > 1 && doRefresh) {
                            final int posBuy = (int) listObjectslist.get(0);
                            // The sell index is at slot 2, behind the buy index and its model.
                            final int posSell = listObjectslist.size() > 3 ? (int) listObjectslist.get(2) : -1;

                            if (recyclerView != null && mOpenPositionsAdapter != null) {
                                Logit.e("open pos ", "openposadap pos2 " + posBuy + ", " + posSell);
                                // arrAll is filtered, so a snapshot index differs from an adapter
                                // row. For example, snapshot entry 5 may be row 2 under a segment
                                // filter. The adapter model's visible flag is copied over so the
                                // row keeps that state after setModel.
                                if (posBuy > -1 && mOpenPositionsAdapter.getOpenPositionModels().contains(mapOpenPosition.get(posBuy))) {
                                    int pos = mOpenPositionsAdapter.getOpenPositionModels().indexOf(mapOpenPosition.get(posBuy));
                                    OrderModel orderModel = (OrderModel) mapOpenPosition.get(posBuy);
                                    orderModel.setVisible(mOpenPositionsAdapter.getOpenPositionModels().get(pos).isVisible());
                                    mOpenPositionsAdapter.setModel(pos, orderModel);
                                    // Adapter rows are recorded buy first. If only the sell side
                                    // matched, the sell row ends up at slot 0.
                                    listObjectsUpdated.add(pos);
                                }
                                if (posSell > -1 && mOpenPositionsAdapter.getOpenPositionModels().contains(mapOpenPosition.get(posSell))) {
                                    int pos = mOpenPositionsAdapter.getOpenPositionModels().indexOf(mapOpenPosition.get(posSell));
                                    OrderModel orderModel = (OrderModel) mapOpenPosition.get(posSell);
                                    orderModel.setVisible(mOpenPositionsAdapter.getOpenPositionModels().get(pos).isVisible());
                                    mOpenPositionsAdapter.setModel(pos, orderModel);
                                    listObjectsUpdated.add(pos);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }
                    // Holds zero, one or two adapter row positions.
                    return listObjectsUpdated;
                }

                @Override
                protected void onPostExecute(List<Object> listObjects) {
                    try {
                        // Runs on the UI thread. Rows are notified only while the fragment is
                        // still visible and doRefresh still holds, and a row at or past the item
                        // count is skipped. For example, row 4 with 3 items is not notified.
                        if (!listObjects.isEmpty() && getUserVisibleHint() && doRefresh && recyclerView != null && recyclerView.getAdapter() != null) {
                            if (listObjects.size() > 0 && recyclerView.getAdapter().getItemCount() > (int) listObjects.get(0))
                                recyclerView.getAdapter().notifyItemChanged((int) listObjects.get(0));
                            if (listObjects.size() > 1 && recyclerView.getAdapter().getItemCount() > (int) listObjects.get(1))
                                recyclerView.getAdapter().notifyItemChanged((int) listObjects.get(1));
                        }
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }

                }
            }.execute();
        }
    }

    /**
     * ispaused is set here and cleared in onResume.
     */
    @Override
    public void onPause() {
        ispaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        if (ispaused) {
            ispaused = false;
        }
        super.onResume();
    }

    /**
     * When the fragment is destroyed, the set flag is cleared and rate subscriptions for the
     * loaded positions are dropped.
     */
    @Override
    public void onDestroy() {
        // removeWatchlistData does its work on its own thread and reads mapOpenPosition there.
        super.onDestroy();
        isDataSet = false;
        removeWatchlistData();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Scrolls to the row after the expanded one so that the expanded content comes into view.
     * Exceptions, such as a missing adapter, are logged.
     */
    @Override
    public void onExpand(int index) {
        try {
            if (index < recyclerView.getAdapter().getItemCount()) {
                recyclerView.smoothScrollToPosition(index + 1);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }


    /**
     * Publishes the chosen position through UserConstants.Exchange and
     * UserConstants.ORDER_SQUARE_OFF_MODEL and opens StockDetailsActivity. The net-position record
     * is preferred, and the holdings record is used otherwise. The eight item slots are exchange,
     * code, exchange type, name, net qty text, current rate, order type and qty. With neither
     * record, stocks stays empty and add at index 7 throws IndexOutOfBoundsException.
     */
    @Override public void onSquareOff(OrderModel mappedPOS, boolean isSquareOff) {
        Intent intent = new Intent(dashboardActivity, StockDetailsActivity.class);
        Bundle bundle = new Bundle();

        OrderModel orderModel = new OrderModel();
        ArrayList<String> stocks = new ArrayList<String>();
        int qty = 0;
        if (mappedPOS.getStructMobNetPositionmodel() != null) {
            // This replaces a static field, so whatever reads UserConstants.Exchange afterwards
            // sees this scrip.
            UserConstants.Exchange = new ExchInfoModel();
            UserConstants.Exchange.setExch(mappedPOS.getStructMobNetPositionmodel().getExch());
            UserConstants.Exchange.setExType(mappedPOS.getStructMobNetPositionmodel().getExchType());
            UserConstants.Exchange.setExchCode(mappedPOS.getStructMobNetPositionmodel().getScripCode());
            UserConstants.Exchange.setName(mappedPOS.getStructMobNetPositionmodel().getScripName());
            bundle.putString("EXCH", mappedPOS.getStructMobNetPositionmodel().getExch());

            bundle.putString("EXTYPE", mappedPOS.getStructMobNetPositionmodel().getExchType());
            bundle.putString("id", "" + mappedPOS.getStructMobNetPositionmodel().getScripCode());
            bundle.putString("SName", mappedPOS.getStructMobNetPositionmodel().getScripName());
            stocks.add(0, mappedPOS.getStructMobNetPositionmodel().getExch());
            stocks.add(1, "" + mappedPOS.getStructMobNetPositionmodel().getScripCode());
            stocks.add(2, mappedPOS.getStructMobNetPositionmodel().getExchType());
            stocks.add(3, mappedPOS.getStructMobNetPositionmodel().getScripName());
            stocks.add(4, "" + mappedPOS.getStructMobNetPositionmodel().getNetQty());
            qty = mappedPOS.getStructMobNetPositionmodel().getNetQty();
            // When a holdings record is also present, qty comes from its net obligation computed
            // with the stock summary's OfisTypeInt and series, which default to 0 and "" when
            // there is no summary.
            if (mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                Integer isFF = 0;
                String strSeries = "";
                if (mappedPOS.getStockSummaryModel() != null) {
                    isFF = mappedPOS.getStockSummaryModel().OfisTypeInt;
                    strSeries = mappedPOS.getStockSummaryModel().series;
                }
                qty = mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNetObligationModel(mappedPOS.getStructMobNetPositionmodel(), isFF, strSeries).getNetQty();
            }
            stocks.add(5, "" + mappedPOS.getStructMobNetPositionmodel().getCurrentRate());
            stocks.add(6, "" + (int) mappedPOS.getStructMobNetPositionmodel().getOrderType());
        } else if (mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
            // Uses the NSE code unless it is 0, then the BSE code. removeWatchlistData instead
            // chooses by exchange letter.
            int secTypeCode = 0;
            if (mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode() != 0) {
                secTypeCode = mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode();
            } else {
                secTypeCode = mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode();
            }
            UserConstants.Exchange = new ExchInfoModel();
            UserConstants.Exchange.setExch(mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch());
            UserConstants.Exchange.setExType(mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType());
            UserConstants.Exchange.setExchCode(secTypeCode);
            UserConstants.Exchange.setName(mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());

            bundle.putString("EXCH", mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch());
            bundle.putString("EXTYPE", mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType());
            bundle.putString("id", "" + secTypeCode);
            bundle.putString("SName", mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
            stocks.add(0, mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch());
            stocks.add(1, "" + secTypeCode);
            stocks.add(2, mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType());
            stocks.add(3, mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getScripName());
            // Holdings rows always send net qty "0" and order type "1".
            stocks.add(4, "0");
            qty = mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getQtyToSell();
            stocks.add(5, "" + mappedPOS.getTHoldingsReportReplyRecord_WithCollatralPreClose().getCurrentRate());

            stocks.add(6, "1");
        }
        stocks.add(7, String.valueOf(qty));

        orderModel.setOrderItem(stocks);
        UserConstants.ORDER_SQUARE_OFF_MODEL = orderModel;
        // Exactly one of the two flags is put: square off, or add.
        if (isSquareOff)
            bundle.putBoolean(UserConstants.KEY_SQUARE_OFF, isSquareOff);
        else
            bundle.putBoolean(UserConstants.KEY_ADD_OFF, true);
        // The same bundle goes to the static getValue and to the intent extras.
        StockDetailsActivity.getValue(bundle);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Setting the adapter makes the spinner report its first selection after layout, so the first
     * build can start from this listener as well as from processPositions.
     */
    public void setSpinner() {
        Logit.e("openposfrag ", "setSpinner");
        spinner_stock_type.setAdapter(dataAdapter);
        spinner_stock_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // isDataSet is raised before the build so that a concurrent processPositions does
                // not start a second one.
                if (getUserVisibleHint() && !isDataSet) {
                    isDataSet = true;
                    progressBarHolder.setVisibility(View.VISIBLE);
                    setDataList(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds arrAll for spinner position pos on a worker thread, then posts the totals, the
     * adapter and the rate subscriptions to the UI thread. Every snapshot entry is recomputed and
     * has its visible flag cleared, whichever filter is chosen.
     */
    private void setDataList(final int pos) {
        isDataSet = true;
        doRefresh = false;
        Logit.e("openposfrag ", "setDataList");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    totalMTM = 0;
                    totalPNL = 0;
                    arrAll.clear();
                    // A null mapOpenPosition throws NullPointerException in the loops. The outer
                    // catch logs it, and isInProcess is still cleared at the end.
                    if (pos == 0) {
                        int index = 0;
                        for (OrderModel order : mapOpenPosition) {
                            // The exchange "M" model is fetched from the database once and then
                            // cached on the order.
                            if (order.getInfoModel().getExch().equals("M") && order.getMcxModel() == null) {
                                order.setMcxModel(dbHelper.getMCXModelByCode(order.getInfoModel().getExType(), order.getInfoModel().getExchCode() + ""));
                            }
                            order.CalculateNetObligation(false);
                            order.setVisible(false);
                            // Series names are filled in only in the All branch. index follows the
                            // loop, so the snapshot entry at the same position gets the same
                            // value.
                            if (order.getSeries() == null) {
                                ArrayList<String> series = dbHelper.getName(order.getInfoModel().getExchCode() + "", order.getInfoModel().getExch());
                                if (!series.isEmpty()) {
                                    // Uses the second element of the lookup result, so a non-empty
                                    // result needs at least two entries.
                                    order.setSeries(series.get(1));
                                    mapOpenPosition.get(index).setSeries(series.get(1));
                                }
                            }
                            arrAll.add(order);
                            index++;
                            // Totals cover all positions, not just those shown.
                            totalMTM += order.getMTM();
                            totalPNL += order.getBookedPL();
                        }
                    } else if (pos == 1) {
                        // This branch and the next three differ only in the REPORT_TYPE they keep.
                        for (OrderModel order : mapOpenPosition) {
                            if (order.getInfoModel().getExch().equals("M") && order.getMcxModel() == null) {
                                order.setMcxModel(dbHelper.getMCXModelByCode(order.getInfoModel().getExType(), order.getInfoModel().getExchCode() + ""));
                            }
                            order.CalculateNetObligation(false);
                            order.setVisible(false);

                            if (order.getType() == OrderModel.REPORT_TYPE.EQUITY) {
                                arrAll.add(order);
                            }
                            totalMTM += order.getMTM();
                            totalPNL += order.getBookedPL();

                        }
                    } else if (pos == 2) {
                        for (OrderModel order : mapOpenPosition) {
                            if (order.getInfoModel().getExch().equals("M") && order.getMcxModel() == null) {
                                order.setMcxModel(dbHelper.getMCXModelByCode(order.getInfoModel().getExType(), order.getInfoModel().getExchCode() + ""));
                            }
                            order.CalculateNetObligation(false);
                            order.setVisible(false);
                            if (order.getType() == OrderModel.REPORT_TYPE.FNO) {
                                arrAll.add(order);
                            }

                            totalMTM += order.getMTM();
                            totalPNL += order.getBookedPL();

                        }

                    } else if (pos == 3) {
                        for (OrderModel order : mapOpenPosition) {
                            if (order.getInfoModel().getExch().equals("M") && order.getMcxModel() == null) {
                                order.setMcxModel(dbHelper.getMCXModelByCode(order.getInfoModel().getExType(), order.getInfoModel().getExchCode() + ""));
                            }
                            order.CalculateNetObligation(false);
                            order.setVisible(false);
                            if (order.getType() == OrderModel.REPORT_TYPE.CURRENCY) {
                                arrAll.add(order);
                            }
                            totalMTM += order.getMTM();
                            totalPNL += order.getBookedPL();


                        }

                    } else if (pos == 4) {
                        for (OrderModel order : mapOpenPosition) {
                            if (order.getInfoModel().getExch().equals("M") && order.getMcxModel() == null) {
                                order.setMcxModel(dbHelper.getMCXModelByCode(order.getInfoModel().getExType(), order.getInfoModel().getExchCode() + ""));
                            }
                            order.CalculateNetObligation(false);
                            order.setVisible(false);

                            if (order.getType() == OrderModel.REPORT_TYPE.MCX) {
                                arrAll.add(order);
                            }
                            totalMTM += order.getMTM();
                            totalPNL += order.getBookedPL();

                        }

                    }

                    // The view and adapter work must run on the UI thread.
                    dashboardActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressBarHolder != null)
                                    progressBarHolder.setVisibility(View.GONE);
                                // Totals pass through NumberUtils.truncateValue with 2.
                                tv_bpl.setText(("PNL : " + NumberUtils.truncateValue(totalPNL, 2)));
                                tv_mtm.setText(("MTM : " + NumberUtils.truncateValue(totalMTM, 2)));
                                // Zero counts as red; for example, totalMTM 0.0 gives red.
                                if (totalMTM > 0) {
                                    tv_mtm.setTextColor(greenColor);
                                } else {
                                    tv_mtm.setTextColor(redColor);
                                }
                                if (totalPNL > 0) {
                                    tv_bpl.setTextColor(greenColor);
                                } else {
                                    tv_bpl.setTextColor(redColor);
                                }
                                // This is the only place doRefresh becomes true, which lets rate
                                // ticks through.
                                if (arrAll != null && !arrAll.isEmpty()) {
                                    doRefresh = true;
                                    tv_no_datalist.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // The adapter receives arrAll itself, not a copy.
                                    mOpenPositionsAdapter = new OpenPositionsAdapter(showMTM, dashboardActivity, arrAll, ExpiryFragment.this);
                                    recyclerView.setAdapter(mOpenPositionsAdapter);
                                    // Rate subscriptions are requested only from the All view,
                                    // which covers every position. The rate-called flag makes sure
                                    // each order is subscribed once, and removeWatchlistData drops
                                    // the subscriptions for the loaded positions and clears the flag.
                                    if (pos == 0) {
                                        // Subscriptions are requested only from the All view,
                                        // which covers every position. The rate-called flag makes
                                        // each order subscribe once, until removeWatchlistData
                                        // clears it.
                                        for (OrderModel orderTemp : mapOpenPosition) {
                                            if (!orderTemp.isRateCalled()) {
                                                orderTemp.setRateCalled(true);
                                                SocketConstants.connectIQS.requestScripRecord(orderTemp.getInfoModel());
                                            }

                                        }
                                    }
                                } else {
                                    tv_no_datalist.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                Logit.e("Error", ex);
                            }
                        }
                    });
                    // Cleared right after posting, possibly before the UI runnable has run.
                    isDataSet = false;

                } catch (Exception ex) {
                    Logit.e("Error", ex);
                }
                // Reached even after an exception, so the next processPositions call can start.
                if (isInProcess) {
                    isInProcess = false;
                }
            }
        }).start();
    }


    /**
     * Copies the global position list into a new ArrayList, so later changes to the global list's
     * membership do not shift snapshot indices. The copy is shallow, so the OrderModel objects
     * themselves are shared. If the global list is missing or the copy fails, the snapshot is an
     * empty list.
     */
    private void showOpenPosition() {
        try {
            mapOpenPosition = new ArrayList<>();
            if (GlobalClass.mClsNetPosn != null && GlobalClass.mClsNetPosn.getAllPositionOrderModels() != null) {
                mapOpenPosition = new ArrayList<>(GlobalClass.mClsNetPosn.getAllPositionOrderModels());
            }
        } catch (Exception ex) {
            Logit.e("Error", ex);
        }

    }


    /**
     * Called from the swipe-refresh worker thread. ITS responses go to dashboardActivity, and the
     * request is tagged with this class name for logging.
     */
    public void callTradeReport() {
        Logit.e("openposfrag ", "callTradeReport");
        SocketConstants.connectITS.getITSClient().setResponseListener(dashboardActivity);
        SocketConstants.connectITS.createTradeReportRequest(this.getClass().getSimpleName() + " in callTradeReport");
    }

    /**
     * Entry point for outside callers. It does nothing until onCreateView has inflated the view,
     * and exceptions are swallowed.
     */
    public void showData() {
        try {
            if (mView != null) {
                processPositions();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Runs on the AsyncTask worker. It recomputes one snapshot entry, re-sums the totals over the
     * whole snapshot (as setDataList does) and posts the text and colors to the UI thread. Only
     * the upper bound of posBuy is checked.
     */
    private void getUpdatedItem(int posBuy) {
        if (mapOpenPosition != null && mapOpenPosition.size() > posBuy) {
            OrderModel order = ((OrderModel) mapOpenPosition.get(posBuy));
            // This is the same lazy lookup for exchange "M" that setDataList performs.
            if (order.getInfoModel().getExch().equals("M") && order.getMcxModel() == null) {
                order.setMcxModel(dbHelper.getMCXModelByCode(order.getInfoModel().getExType(), order.getInfoModel().getExchCode() + ""));
            }
            order.CalculateNetObligation(false);
            mapOpenPosition.set(posBuy, order);

            double newMTM = 0;
            double newPL = 0;
            for (OrderModel orderTemp : mapOpenPosition) {
                newMTM += orderTemp.getMTM();
                newPL += orderTemp.getBookedPL();
            }

            // Locale.US keeps "." as the decimal separator, which parseDouble below requires. For
            // example, -0.004 formats as "-0.00", which parses to -0.0; that is not above zero, so
            // the total is drawn red.
            String totalmtm = String.format(Locale.US, "%.2f", newMTM);
            String totalbpl = String.format(Locale.US, "%.2f", newPL);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Double.parseDouble(totalmtm) > 0) {
                                tv_mtm.setTextColor(greenColor);
                            } else {
                                tv_mtm.setTextColor(redColor);
                            }
                            tv_mtm.setText(("MTM : " + totalmtm));
                            if (Double.parseDouble(totalbpl) > 0) {
                                tv_bpl.setTextColor(greenColor);
                            } else {
                                tv_bpl.setTextColor(redColor);
                            }
                            tv_bpl.setText(("PNL : " + totalbpl));
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Unsubscribes live rates for every loaded position on a background thread and clears its
     * rate-called flag so a later load subscribes again. Holdings rows use
     * the BSE code when the exchange is "B" and the NSE code otherwise. A row with neither record
     * sends an empty exchange and code.
     */
    private void removeWatchlistData() {
        // Each entry's rate-called flag is cleared before its removal request. An exception stops
        // the loop silently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mapOpenPosition != null) {
                        for (int i = 0; i < mapOpenPosition.size(); i++) {
                            String scripCode = "";
                            String exch = "", exchType = "";
                            if (mapOpenPosition.get(i).getStructMobNetPositionmodel() != null) {
                                exch = mapOpenPosition.get(i).getStructMobNetPositionmodel().getExch();
                                exchType = mapOpenPosition.get(i).getStructMobNetPositionmodel().getExchType();
                                scripCode = mapOpenPosition.get(i).getStructMobNetPositionmodel().getScripCode() + "";
                            } else if (mapOpenPosition.get(i).getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                                exch = mapOpenPosition.get(i).getTHoldingsReportReplyRecord_WithCollatralPreClose().getExch();
                                exchType = mapOpenPosition.get(i).getTHoldingsReportReplyRecord_WithCollatralPreClose().getExchType();
                                // Holdings rows are keyed by exchange letter: "B" uses the BSE
                                // code, and anything else uses the NSE code.
                                if (exch.equals("B")) {
                                    scripCode = mapOpenPosition.get(i).getTHoldingsReportReplyRecord_WithCollatralPreClose().getBseCode() + "";
                                } else {
                                    scripCode = mapOpenPosition.get(i).getTHoldingsReportReplyRecord_WithCollatralPreClose().getNseCode() + "";
                                }
                            }
                            mapOpenPosition.get(i).setRateCalled(false);
                            SocketConstants.connectIQS.requestRemoveScrip(exch, scripCode.toString(), exchType);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }).start();
    }



}
