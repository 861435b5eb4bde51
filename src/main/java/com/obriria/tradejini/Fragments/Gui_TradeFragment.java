/*
 * Lists the user's net positions as trade rows in a RecyclerView. When
 * DataConstants.LIST_OF_TRADE_REPORT is set, processTrades renders straight from the shared
 * GlobalClass.mClsNetPosn; otherwise it asks the ITS connection for a trade report. That reply
 * comes back through the parent reports fragment as receivedITSCallback with TRADE_REPORT_REQ,
 * which rebuilds the list on the UI thread. The ispause flag, shared by onResume and
 * setUserVisibleHint, allows one load per pause-and-show cycle, and a swipe forces a fresh request
 * from a background thread.
 */
package com.obriria.tradejini.Fragments;

import ITS.ClsNetPosn;
import ITS.ClsTradeBook;
import ITS.GlobalClass;
import ITS.StructMobNetPosition;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Adapters.TradeFragmentAdapter;
import com.obriria.tradejini.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.OrderModel;
import org.RequestType;

public class Gui_TradeFragment extends CCFragment {
    public TradeFragmentAdapter tradeFragmentAdapter = null;
    public RecyclerView recyclerView;
    public CircularProgressBar progressBar;
    public TextView tv_no_datalist;
    ClsNetPosn clsNetPosn;
    ClsTradeBook tradebook;
    DashboardActivity dashboardActivity;
    FrameLayout progressBarHolder;
    private View mView;
    private SwipeRefreshLayout swiperefresh;
    private boolean ispause = true;
    public ArrayList<StructMobNetPosition> m_hmNetPosn = new ArrayList<StructMobNetPosition>();
    ArrayList<OrderModel> Tradelist = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.include_list_trade_viewpager, container, false);
        recyclerView = (RecyclerView) mView.findViewById(R.id.most_active_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFadingEdgeLength(100);
        progressBarHolder = (FrameLayout) mView.findViewById(R.id.progressBarHolder);
        progressBar = (CircularProgressBar) mView.findViewById(R.id.progressBar);
        tv_no_datalist = (TextView) mView.findViewById(R.id.tv_no_datalist);
        swiperefresh = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh);
        // Loads at once only when this is the visible tab. Otherwise the first load waits for
        // setUserVisibleHint or onResume.
        if (getUserVisibleHint()) {
            processTrades();
        }
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh items
                        progressBarHolder.setVisibility(View.VISIBLE);
                        // The request runs off the UI thread; both callTradeReport and the reply
                        // post their view changes back through runOnUiThread.
                        Thread mThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                callTradeReport();
                            }
                        });
                        mThread.start();
                    }
                }
        );
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);

    }

    @Override
    public void onResume() {
        super.onResume();
        // ispause starts true, so the first visible resume loads, and onPause sets it again.
        // Clearing it here stops setUserVisibleHint from loading a second time.
        if (ispause && getUserVisibleHint()) {
            Logit.i(TAG, "onResume");
            ispause = false;
            processTrades();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ispause = true;
        Logit.i(TAG, "onPause");

    }


    /**
     * TAG is declared below its first use, but as an instance field it is set at construction,
     * before any lifecycle callback logs with it.
     */
    private final String TAG = Gui_TradeFragment.class.getSimpleName();

    @Override
    public void receivedITSCallback(Object responceObj, Activity activity, RequestType requestType) {
        switch (requestType) {
            // A position conversion only hides the progress overlay and reloads the list through
            // processTrades.
            case ORDER_POS_CONVERSION_REQ:
                dashboardActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarHolder.setVisibility(View.GONE);
                    }
                });
                processTrades();
                break;
            case TRADE_MSG:
                processTrades();
                break;
            case TRADE_REPORT_REQ:
                if (dashboardActivity != null) {
                    dashboardActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBarHolder.setVisibility(View.GONE);

                            if (swiperefresh != null)
                                swiperefresh.setRefreshing(false);

                            // responceObj is not read here: the list always comes from the
                            // GlobalClass statics, which is why processTrades can pass null.
                            clsNetPosn = GlobalClass.mClsNetPosn;
                            tradebook = GlobalClass.mClsTradeBook;
                            if (clsNetPosn != null && clsNetPosn.getAllNetPosition() != null
                                    && clsNetPosn.getAllNetPosition().size() > 0) {
                                tv_no_datalist.setVisibility(View.GONE);
                                m_hmNetPosn.clear();
                                Tradelist.clear();
                                m_hmNetPosn = clsNetPosn.getAllNetPosition();
                                // Each net position is wrapped in its own OrderModel, so three
                                // positions give three rows. A new adapter is made on every reply
                                // instead of updating the old one.
                                for (int i = 0; i < m_hmNetPosn.size(); i++) {
                                    OrderModel orderModel = new OrderModel();
                                    orderModel.setStructNetPosition(m_hmNetPosn.get(i));
                                    Tradelist.add(orderModel);
                                }
                                tradeFragmentAdapter = new TradeFragmentAdapter(dashboardActivity,
                                        Tradelist, Gui_TradeFragment.this);
                                recyclerView.setAdapter(tradeFragmentAdapter);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {

                                // With no net positions, or none loaded yet, the list is hidden
                                // and the no-data text is shown.
                                tv_no_datalist.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }

                    });
                }
                break;
            default:
                break;
        }
    }

    public void callTradeReport() {
        if (dashboardActivity != null) {
            dashboardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressBarHolder != null) {
                        progressBarHolder.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // The activity is set as the response listener before the request goes out, so the reply
        // is delivered to the dashboard activity.
        SocketConstants.connectITS.getITSClient().setResponseListener(dashboardActivity);
        SocketConstants.connectITS.createTradeReportRequest(getClass().getSimpleName() + " in callTradeReport");
    }


    public void processTrades() {
        // A non-null report list is taken to mean the globals already hold data, so no request is
        // sent. Otherwise a report is requested, and the list fills when its reply arrives.
        if (DataConstants.LIST_OF_TRADE_REPORT != null) {
            receivedITSCallback(null, dashboardActivity, RequestType.TRADE_REPORT_REQ);
        } else {
            callTradeReport();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // Uses the same ispause guard as onResume, so whichever of the two first sees the tab
            // become visible does the load. Exceptions are logged.
            if (ispause && isVisibleToUser) {
                ispause = false;
                processTrades();
            }
        } catch (Exception ex) {
            Logit.e("Error", ex);

        }
    }
}
