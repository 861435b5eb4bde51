/*
 * Shows the user's order reports as a list filtered by status through a spinner. Report records
 * come from the shared list DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT. When that list is
 * already filled it is processed directly. Otherwise an order report request is sent over
 * SocketConstants.connectITS with dashboardActivity registered as the response listener, and
 * receivedITSCallback reacts to each request type by reprocessing the shared list.
 * processOrderReport sorts records into per-status lists through setRecycleviewOrderdata, then
 * binds the list matching the spinner position to a new OrderFragmentAdapter on the UI thread. The
 * ispause flag and the user visible hint decide when a reload runs, and isDataReceived keeps the
 * spinner from rendering before those lists exist.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import ITS.TOrderTypeReportsReplyRecNewWithRejetOrder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapters.CustomSpinnerAdapter;
import com.obriria.tradejini.Adapters.OrderFragmentAdapter;
import com.obriria.tradejini.Adapters.SpinnerArrayAdapter;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.delegates.OrderItemListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.OrderModel;
import org.RequestType;

public class Gui_OrderFragment extends CCFragment implements OrderItemListener {
    public DashboardActivity dashboardActivity;
    CCActivity context;
    public Spinner spinner_stock_type;
    public SpinnerArrayAdapter dataAdapter;
    public RecyclerView recyclerView;
    FrameLayout progressBarHolder;
    ArrayList<ExchInfoModel> dataList = new ArrayList<>();
    public CircularProgressBar progressBar;
    public OrderFragmentAdapter mOrderFragmentAdapter = null;
    private SwipeRefreshLayout swiperefresh;
    public TextView tv_no_datalist;
    public static ViewPager viewPager;
    /**
     * Starts true, so the first onResume or setUserVisibleHint(true) triggers a load; each of
     * those paths sets it false before loading.
     */
    private boolean ispause = true;
    /**
     * Set once the first report has been processed; until then the spinner listener ignores
     * selections because the status lists are still null.
     */
    private boolean isDataReceived = false;
    private final String TAG = Gui_OrderFragment.class.getSimpleName();
    private View mView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in mView so onViewCreated can pass it to init.
        mView = inflater.inflate(R.layout.include_list_order_viewpager1, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(mView);
    }

    private void init(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.most_active_recyclerview);
        LinearLayoutManager layoutManager_scrip = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager_scrip);
        recyclerView.setFadingEdgeLength(100);
        spinner_stock_type = (Spinner) view.findViewById(R.id.script_status_spinner);
        progressBarHolder = (FrameLayout) view.findViewById(R.id.progressBarHolder);
        // Stays visible until processOrderReport hides it on the UI thread.
        progressBarHolder.setVisibility(View.VISIBLE);
        progressBar = (CircularProgressBar) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        // A pull-to-refresh always asks the server for a fresh report, even when the shared list
        // is already filled.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Gui_OrderFragment.this.onOrderReport();
                    }
                }
        );


        // The label order fixes the index checks in the spinner listener and in
        // processOrderReport: 0 All, 1 Rejected, 2 Cancelled, 3 Pending, 4 Executed.
        final List<String> filterName = new ArrayList<>();
        filterName.add("All");
        filterName.add("Rejected");
        filterName.add("Cancelled");
        filterName.add("Pending");
        filterName.add("Executed");


        tv_no_datalist = (TextView) view.findViewById(R.id.tv_no_datalist);
        CustomSpinnerAdapter spinnerArrayAdapterSelection = new CustomSpinnerAdapter(getActivity(), R.layout.list_item_spinner2, filterName);
        spinnerArrayAdapterSelection.setDropDownViewResource(R.layout.spinner_dropdown);

        // The listener is registered before the adapter, and each selection builds a new
        // OrderFragmentAdapter over the chosen list rather than updating the current one.
        spinner_stock_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, choosing "Cancelled" (index 2) before any report arrives does
                // nothing; after processing it shows arr_cancelled, or the no-data text if that
                // list is empty.
                if (isDataReceived) {
                    if (i == 0) {

                        // An empty or missing list hides the RecyclerView and shows tv_no_datalist
                        // instead.
                        if (Gui_OrderFragment.this.arr_all == null || Gui_OrderFragment.this.arr_all.isEmpty()) {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.GONE);
                        } else {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.GONE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.mOrderFragmentAdapter = new OrderFragmentAdapter(Gui_OrderFragment.this.arr_all, dashboardActivity, Gui_OrderFragment.this);
                            Gui_OrderFragment.this.recyclerView.setAdapter(Gui_OrderFragment.this.mOrderFragmentAdapter);
                        }
                    } else if (i == 1) {

                        if (Gui_OrderFragment.this.arr_rejected == null || Gui_OrderFragment.this.arr_rejected.isEmpty()) {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.GONE);
                        } else {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.GONE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.mOrderFragmentAdapter = new OrderFragmentAdapter(Gui_OrderFragment.this.arr_rejected, dashboardActivity, Gui_OrderFragment.this);
                            Gui_OrderFragment.this.recyclerView.setAdapter(Gui_OrderFragment.this.mOrderFragmentAdapter);
                        }
                    } else if (i == 2) {

                        if (Gui_OrderFragment.this.arr_cancelled == null || Gui_OrderFragment.this.arr_cancelled.isEmpty()) {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.GONE);
                        } else {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.GONE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.mOrderFragmentAdapter = new OrderFragmentAdapter(Gui_OrderFragment.this.arr_cancelled, dashboardActivity, Gui_OrderFragment.this);
                            Gui_OrderFragment.this.recyclerView.setAdapter(Gui_OrderFragment.this.mOrderFragmentAdapter);
                        }
                    } else if (i == 3) {

                        if (Gui_OrderFragment.this.arr_pending == null || Gui_OrderFragment.this.arr_pending.isEmpty()) {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.GONE);
                        } else {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.GONE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.mOrderFragmentAdapter = new OrderFragmentAdapter(Gui_OrderFragment.this.arr_pending, dashboardActivity, Gui_OrderFragment.this);
                            Gui_OrderFragment.this.recyclerView.setAdapter(Gui_OrderFragment.this.mOrderFragmentAdapter);
                        }
                    } else if (i == 4) {

                        if (Gui_OrderFragment.this.arr_executed == null || Gui_OrderFragment.this.arr_executed.isEmpty()) {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.GONE);
                        } else {
                            Gui_OrderFragment.this.tv_no_datalist.setVisibility(View.GONE);
                            Gui_OrderFragment.this.recyclerView.setVisibility(View.VISIBLE);
                            Gui_OrderFragment.this.mOrderFragmentAdapter = new OrderFragmentAdapter(Gui_OrderFragment.this.arr_executed, dashboardActivity, Gui_OrderFragment.this);
                            Gui_OrderFragment.this.recyclerView.setAdapter(Gui_OrderFragment.this.mOrderFragmentAdapter);
                        }
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_stock_type.setAdapter(spinnerArrayAdapterSelection);

        // Runs the first load off the main thread. processOrderReport posts its view work through
        // runOnUiThread, and receivedITSCallback only processes when the fragment is added and
        // visible to the user.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT != null) {
                    receivedITSCallback(null, dashboardActivity, RequestType.ORDER_REPORT_WITH_REJECT_REQ);
                } else {
                    Gui_OrderFragment.this.onOrderReport();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a DashboardActivity, otherwise this cast throws ClassCastException; the
        // reference is used to register socket listeners and to run UI work.
        dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only if the fragment was paused since the last load and its page is visible;
        // clearing ispause stops setUserVisibleHint from loading a second time.
        if (ispause && getUserVisibleHint()) {
            Logit.i(TAG, "onResume");
            ispause = false;
            processReports();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment so the next resume or visibility change reloads the reports.
        ispause = true;
        Logit.i(TAG, "onPause");
    }

    /**
     * arr_commonModel points at whichever status list matches the spinner; the other lists are
     * replaced with new ones on every setRecycleviewOrderdata call.
     */
    List<OrderModel> arr_commonModel;
    List<OrderModel> arr_rejected;
    List<OrderModel> arr_cancelled;
    List<OrderModel> arr_pending;
    List<OrderModel> arr_executed;
    List<OrderModel> arr_frozen;
    List<OrderModel> arr_all;
    List<OrderModel> arr_partially;

    @Override
    public void onModify(OrderModel obj) {

        try {
            // ORDER_MODIFY_MODEL is the same object as obj, so swapping its record below also
            // changes the model held in the status lists until they are rebuilt.
            UserConstants.ORDER_MODIFY_MODEL = obj;
            TOrderTypeReportsReplyRecNewWithRejetOrder reportReplyRecord = obj.gettOrderReportReplyRecord_intraDeli().getCopyOfInstance();

            // The record returned by getCopyOfInstance gets finaPendingQty set explicitly from the
            // original record's getFinaPendingQty.
            reportReplyRecord.finaPendingQty = obj.gettOrderReportReplyRecord_intraDeli().getFinaPendingQty();

            UserConstants.ORDER_MODIFY_MODEL.settOrderReportReplyRecord_intraDeli(reportReplyRecord);
            Intent _job_cart_intent = new Intent(dashboardActivity, StockDetailsActivity.class);
            Bundle bundle = new Bundle();

            // The details screen receives exchange, exchange type, scrip code converted to a
            // string, and scrip name under the keys EXCH, EXTYPE, id and SName.
            bundle.putString("EXCH", obj.gettOrderReportReplyRecord_intraDeli().getExch());
            bundle.putString("EXTYPE", obj.gettOrderReportReplyRecord_intraDeli().getExchType());
            bundle.putString("id", "" + obj.gettOrderReportReplyRecord_intraDeli().getScripCode());
            bundle.putString("SName", obj.gettOrderReportReplyRecord_intraDeli().getScripName());
            _job_cart_intent.putExtras(bundle);

            // The bundle is also handed to StockDetailsActivity.getValue before the activity is
            // started.
            UserConstants.Exchange = null;
            StockDetailsActivity.getValue(bundle);
            startActivity(_job_cart_intent);

        } catch (Exception e) {
            // Any failure while building the modify request is logged, and no screen is opened.
            Logit.e("Error", e);
        }
    }

    @Override
    public void onExpand(int position) {

        try {
            // Scrolls to the row after the expanded one so it comes into view. For example,
            // expanding position 2 in a list of 5 scrolls to 3. A null adapter throws here and is
            // logged by the catch.
            if (position < recyclerView.getAdapter().getItemCount())
                recyclerView.smoothScrollToPosition(position + 1);
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    public void onOrderReport() {
        // The listener is set before the request is sent so the reply goes to the dashboard
        // activity; the string argument only labels which caller sent the request.
        SocketConstants.connectITS.getITSClient().setResponseListener(this.dashboardActivity);
        SocketConstants.connectITS.createOrderReportWithRejectRequest(getClass().getSimpleName() + " in onOrderReport");
    }

    public void onTradeReport() {
        // Same pattern as onOrderReport, but requests the trade report.
        SocketConstants.connectITS.getITSClient().setResponseListener(dashboardActivity);
        SocketConstants.connectITS.createTradeReportRequest(getClass().getSimpleName() + " in onTradeReport");
    }


    @Override
    public void receivedITSCallback(Object responseObject, Activity dashboardActivity, RequestType requestType) {
        // Every handled case requires the fragment to be added and visible; other request types
        // are ignored.
        switch (requestType) {
            case ORDER_REPORT_WITH_REJECT_REQ:
                if (isAdded() && getUserVisibleHint()) {
                    processOrderReport();
                }
                break;
            case ORDER_REPORT_REQ:
                if (isAdded() && getUserVisibleHint()) {
                    // When no trade report is cached yet, a trade report is requested first, and
                    // its TRADE_REPORT_REQ reply does the processing.
                    if (DataConstants.LIST_OF_TRADE_REPORT == null) {
                        onTradeReport();
                    } else {
                        processOrderReport();
                    }
                }
                break;
            case TRADE_REPORT_REQ:
                if (isAdded() && getUserVisibleHint()) {
                    processOrderReport();
                }
                break;
            case TRADE_MSG:
                if (isAdded() && getUserVisibleHint()) {
                    processOrderReport();
                }
                break;
        }
    }


    private void processOrderReport() {
        // Set before the UI work is posted, which unlocks the spinner listener for later
        // selections.
        isDataReceived = true;
        dashboardActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBarHolder.setVisibility(View.GONE);
                // When the shared list is null or empty, the list and no-data views keep their
                // previous state; only the progress and refresh indicators are cleared.
                if (DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT != null
                        && DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT.size() > 0) {

                    // The status lists are built from a copy of the shared list, so later changes
                    // to DataConstants' list don't affect this pass.
                    ArrayList<TOrderTypeReportsReplyRecNewWithRejetOrder> orderReportsWithoutRemovingClear = new ArrayList<>(DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT);
                    setRecycleviewOrderdata(orderReportsWithoutRemovingClear);

                    // If the spinner is null or its position is outside 0 to 4, arr_commonModel
                    // keeps its previous value, which may point at a list from an earlier report.
                    if (spinner_stock_type != null) {
                        int position = spinner_stock_type.getSelectedItemPosition();
                        if (position == 0) {
                            arr_commonModel = arr_all;
                        } else if (position == 1) {
                            arr_commonModel = arr_rejected;
                        } else if (position == 2) {
                            arr_commonModel = arr_cancelled;
                        } else if (position == 3) {
                            arr_commonModel = arr_pending;
                        } else if (position == 4) {
                            arr_commonModel = arr_executed;
                        }
                    }

                    if (arr_commonModel == null || arr_commonModel.isEmpty()) {
                        tv_no_datalist.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tv_no_datalist.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        mOrderFragmentAdapter = new OrderFragmentAdapter(arr_commonModel, dashboardActivity, Gui_OrderFragment.this);
                        recyclerView.setAdapter(mOrderFragmentAdapter);
                    }

                }
                // Stops the pull-to-refresh spinner if this load came from a swipe, and dismisses
                // the activity's progress dialog in every case.
                if (swiperefresh.isRefreshing())
                    swiperefresh.setRefreshing(false);
                dashboardActivity.dismissProgressDialog();
            }
        });
    }

    /**
     * Rebuilds all status lists from scratch, so repeated reports never duplicate entries. Each
     * record goes into arr_all and into at most one status list, chosen by the first test below
     * that matches. getStatus must return non-null for every record.
     */
    public void setRecycleviewOrderdata(ArrayList<TOrderTypeReportsReplyRecNewWithRejetOrder> arryOrderReport) {

        arr_executed = new ArrayList<OrderModel>();
        arr_pending = new ArrayList<OrderModel>();
        arr_cancelled = new ArrayList<OrderModel>();
        arr_rejected = new ArrayList<OrderModel>();
        arr_frozen = new ArrayList<OrderModel>();
        arr_all = new ArrayList<OrderModel>();
        arr_partially = new ArrayList<OrderModel>();


        for (int i = 0; i < arryOrderReport.size(); i++) {
            // Surrounding whitespace is trimmed before matching, so " Pending " still counts as
            // pending.
            String newSatus = arryOrderReport.get(i).getStatus().trim().toString();
            OrderModel orderModel = new OrderModel();
            orderModel.settOrderReportReplyRecord_intraDeli(arryOrderReport.get(i));

            arr_all.add(orderModel);

            // The substring tests are case-sensitive; only "Partly Executed" is compared ignoring
            // case. For example, "Partly Executed" lands in pending, "Fully Executed" in executed,
            // and a status matching none of these words appears only under All.
            if (newSatus.contains("Pending") || newSatus.equalsIgnoreCase("Partly Executed"))
                arr_pending.add(orderModel);
            else if (newSatus.contains("Fully Executed"))
                arr_executed.add(orderModel);
            else if (newSatus.contains("Cancelled"))
                arr_cancelled.add(orderModel);
            else if (newSatus.contains("Rejected"))
                arr_rejected.add(orderModel);
            else if (newSatus.contains("Frozen"))
                arr_frozen.add(orderModel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        try {
            if (ispause && visible) {
                ispause = false;
                processReports();
            }
        } catch (Exception ignored) {
        }
    }

    private void processReports() {
        // Shows progress, then processes the cached list if present or asks the server for a
        // report.
        progressBarHolder.setVisibility(View.VISIBLE);
        if (DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT != null) {
            receivedITSCallback(null, dashboardActivity, RequestType.ORDER_REPORT_WITH_REJECT_REQ);
        } else {
            onOrderReport();
        }
    }


    /**
     * Orders records newest first by ExchangeOrderTime, falling back to BrokerOrderTime when
     * either exchange time is null. For example, exchange times 100 and 200 return 1, which places
     * the 200 record first. If both pairs have a null, the result is 0.
     */
    public Comparator<TOrderTypeReportsReplyRecNewWithRejetOrder> mComparator = new Comparator<TOrderTypeReportsReplyRecNewWithRejetOrder>() {
        @Override
        public int compare(TOrderTypeReportsReplyRecNewWithRejetOrder o1, TOrderTypeReportsReplyRecNewWithRejetOrder o2) {
            if (o1.ExchangeOrderTime != null && o2.ExchangeOrderTime != null)
                return o1.ExchangeOrderTime.value <= o2.ExchangeOrderTime.value ? 1 : -1;
            else if (o1.BrokerOrderTime != null && o2.BrokerOrderTime != null)
                return o1.BrokerOrderTime.value <= o2.BrokerOrderTime.value ? 1 : -1;
            else
                return 0;
        }
    };

    /**
     * Same newest-first ordering for OrderModel. Here a time of zero counts as missing: exchange
     * times are used only when both are non-zero, then broker times, else 0.
     */
    public Comparator<OrderModel> mComparator_orderModel = new Comparator<OrderModel>() {
        @Override
        public int compare(OrderModel o1, OrderModel o2) {
            if (o1.gettOrderReportReplyRecord_intraDeli().getExchOrderTime() != 0 && o2.gettOrderReportReplyRecord_intraDeli().getExchOrderTime() != 0)
                return o1.gettOrderReportReplyRecord_intraDeli().getExchOrderTime() <= o2.gettOrderReportReplyRecord_intraDeli().getExchOrderTime() ? 1 : -1;
            else if (o1.gettOrderReportReplyRecord_intraDeli().getBrokerOrderTime() != 0 && o2.gettOrderReportReplyRecord_intraDeli().getBrokerOrderTime() != 0)
                return o1.gettOrderReportReplyRecord_intraDeli().getBrokerOrderTime() <= o2.gettOrderReportReplyRecord_intraDeli().getBrokerOrderTime() ? 1 : -1;
            else
                return 0;
        }
    };
}
