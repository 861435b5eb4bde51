/*
 * Shows a trading account's margin figures and lets the user switch between the exchange segments
 * the account may use. The fragment registers with the DataHandler singleton as a MarginListener,
 * and replies also reach it through receivedITSCallback. An allowed-segments reply rebuilds the
 * spinner, which then requests the margin report for the first segment. A segment-report reply is
 * cached on the selected SegmentsModel and written to the text views. The ordering between
 * rebuilding the adapter and the spinner's own selection callback is coordinated through isDataset
 * and selectedPos.
 */
package com.obriria.tradejini.Fragments;

import ITS.TMarginReportReplyRecordTemplate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Adapters.SpinnerArrayAdapterSegments;
import com.obriria.tradejini.Handlers.DataHandler;
import com.obriria.tradejini.Models.SegmentsModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.GuestView;

import java.util.ArrayList;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Formatter;
import org.Logit;
import org.RequestType;

public class Gui_MarginFragment extends CCFragment implements DataHandler.MarginListener {
    View view_home;
    LinearLayout llGuestLoginView;
   
    /**
     * The MARGIN_REPORT_REQ path fills all eleven of these except tv_deriv_margin, while
     * showDetailMargin fills seven, including tv_deriv_margin, and leaves ledger balance, T1, T2
     * and collateral showing their last values.
     */
    TextView tv_openingmargin, tv_holding_margin, tv_add_margin, tv_blocked_op, tv_blocked_po, tv_aval_margin
            , tv_ledger_bal, tv_sd_t1, tv_sd_t2, tv_deriv_margin,tv__ut_collateral;
    /**
     * Row containers, used only as targets for the staggered fade-in animations.
     */
    LinearLayout ll_opening_margin, ll_holding_margin, ll_add_margin, ll_blocked_op, ll_blocked_po, ll_aval_margin
            , ll_ledger_bal, ll_sd_t1, ll_sd_t2, lnr_IntraDeli, ll_deriv_margin;
    private SwipeRefreshLayout swipeRefreshLayout;
    static double amount;
    FrameLayout progressBarHolder;
  
    boolean ispause = false;
    public static String avalMargin;
    DashboardActivity activityy;
    public Spinner margin_status_spinner;
    public ArrayAdapter<String> arrayAdapter1;
    /**
     * Rebuilt by setDataToSpinner on every allowed-segments reply and backs dataAdapter. Each
     * entry can hold the last margin report received for that segment.
     */
    public ArrayList<SegmentsModel> allowedsegments = new ArrayList<>();
    public SpinnerArrayAdapterSegments dataAdapter;
    /**
     * Index into dataAdapter of the segment whose report is expected next. An incoming segment
     * report is stored on the item at this index, so it is attributed to whatever is selected when
     * the reply arrives.
     */
    private int selectedPos = 0;
    private final String TAG = Gui_MarginFragment.class.getSimpleName();

    /**
     * Kept from onCreateView so onViewCreated can bind views from it.
     */
    private View mainView;
    // set when the spinner adapter is rebuilt, so the following selection callback doesn't request again
    private boolean isDataset = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_margin, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logit.i(TAG, "onViewCreated");
        // Must run before the fades and the spinner listener, because both dereference fields that
        // initview assigns.
        initview(mainView);

        // Each call animates a fixed layout with its own start offset, giving a cascade: opening
        // 600 ms, holding 700, blocked open positions 900, blocked pending orders 1000, available
        // margin 1100 (fadeIn5 is called twice), derivative margin 1200.
        fadeIn(ll_opening_margin);
        fadeIn1(ll_holding_margin);
        fadeIn3(ll_deriv_margin);
        fadeIn4(ll_add_margin);
        fadeIn5(ll_blocked_op);
        fadeIn5(ll_blocked_po);
        fadeIn6(ll_aval_margin);
        // Stays visible until a reply handler, or a selection that sends no request, hides it.
        progressBarHolder.setVisibility(View.VISIBLE);
        // Paired with detach in onDestroyView, so notifications only reach this fragment while its
        // views exist.
        DataHandler.getInstance().attach(this);
        margin_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                progressBarHolder.setVisibility(View.VISIBLE);
                if (dataAdapter != null) {
                    selectedPos = position;
                    SegmentsModel item = dataAdapter.getItem(position);

                    // A previously cached report for this segment is shown at once. The request
                    // below then replaces it when the fresh reply arrives.
                    if (item.getSegmentMarginReport() != null) {
                        showDetailMargin(item.getSegmentMarginReport());
                    }

                    // After setDataToSpinner sets a new adapter, isDataset is true, so this branch
                    // only hides the progress overlay. A later user pick finds it false and sends
                    // a request for the picked segment's id.
                    if (!isDataset)
                        getMarginForSegment(item.getSegment_id()); // on spinner select (user)
                    else progressBarHolder.setVisibility(View.GONE);

                    // Reset so the next selection, which comes from the user, triggers a request.
                    isDataset = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates a GuestView for the host activity, inflates the guest layout against
     * llGuestLoginView and adds the result to it.
     */
    private void addGuestLoginView() {
        GuestView guestView = new GuestView(activityy);
        view_home = guestView.getNewView(R.layout.fragment_guest_kifs, llGuestLoginView);
        llGuestLoginView.addView(view_home);
    }

    @Override
    public void onAttach(Activity activity) {
        Logit.i(TAG, "onAttach");
        // The host must be a DashboardActivity; any other activity makes this cast throw
        // ClassCastException. The reference is used later for runOnUiThread and as the ITS
        // response listener.
        activityy = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    public void initview(View v) {
        tv_openingmargin = (TextView) v.findViewById(R.id.tv_openingmargin);
        tv_holding_margin = (TextView) v.findViewById(R.id.tv_holding_margin);
        tv_add_margin = (TextView) v.findViewById(R.id.tv_add_margin);
        tv_blocked_op = (TextView) v.findViewById(R.id.tv_blocked_op);
        tv_blocked_po = (TextView) v.findViewById(R.id.tv_blocked_po);
        tv_aval_margin = (TextView) v.findViewById(R.id.tv_aval_margin);
        tv_ledger_bal = (TextView) v.findViewById(R.id.tv_ledger_bal);
        tv_sd_t1 = (TextView) v.findViewById(R.id.tv_sd_t1);
        tv_sd_t2 = (TextView) v.findViewById(R.id.tv_sd_t2);
        tv_deriv_margin = (TextView) v.findViewById(R.id.tv_deriv_margin);
        tv__ut_collateral = (TextView) v.findViewById(R.id.tv__ut_collateral);

        progressBarHolder = (FrameLayout) v.findViewById(R.id.progressBarHolder);

        ll_opening_margin = (LinearLayout) v.findViewById(R.id.ll_opening_margin);
        ll_holding_margin = (LinearLayout) v.findViewById(R.id.ll_holding_margin);
        ll_add_margin = (LinearLayout) v.findViewById(R.id.ll_add_margin);
        ll_blocked_op = (LinearLayout) v.findViewById(R.id.ll_blocked_op);
        ll_blocked_po = (LinearLayout) v.findViewById(R.id.ll_blocked_po);
        ll_aval_margin = (LinearLayout) v.findViewById(R.id.ll_aval_margin);
        ll_ledger_bal = (LinearLayout) v.findViewById(R.id.ll_ledger_bal);
        ll_sd_t1 = (LinearLayout) v.findViewById(R.id.ll_sd_t1);
        ll_sd_t2 = (LinearLayout) v.findViewById(R.id.ll_sd_t2);
        lnr_IntraDeli = (LinearLayout) v.findViewById(R.id.lnr_IntraDeli);
        ll_deriv_margin = (LinearLayout) v.findViewById(R.id.ll_deriv_margin);
        margin_status_spinner = (Spinner) v.findViewById(R.id.margin_status_spinner);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        // Pull-to-refresh sets the global trade-done flag and asks DataHandler for the margin data
        // again. The spinner of the refresh layout is stopped in the reply handlers.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DataConstants.IS_TRADE_DONE = true;
                hitMarginData();
            }
        });

    }

    /**
     * Starts the fade_in animation on ll_opening_margin with a 600 ms start offset. Like the other
     * fadeIn methods, it uses getActivity(), so it must run while the fragment is attached.
     */
    public void fadeIn(View view) {
        Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);
        anim.setStartOffset(600);
        ll_opening_margin.startAnimation(anim);
    }

    /**
     * Fades in ll_holding_margin after 700 ms.
     */
    public void fadeIn1(View view) {
        Animation anim1 = AnimationUtils.loadAnimation(getActivity().getApplication(),
                R.anim.fade_in);

        anim1.setStartOffset(700);
        ll_holding_margin.startAnimation(anim1);

    }

    /**
     * Fades in ll_add_margin after 800 ms.
     */
    public void fadeIn2(View view) {
        Animation anim2 = AnimationUtils.loadAnimation(getActivity().getApplication(),
                R.anim.fade_in);

        anim2.setStartOffset(800);
        ll_add_margin.startAnimation(anim2);

    }

    /**
     * Fades in ll_blocked_op after 900 ms.
     */
    public void fadeIn3(View view) {
        Animation anim3 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);

        anim3.setStartOffset(900);
        ll_blocked_op.startAnimation(anim3);

    }

    /**
     * Fades in ll_blocked_po after 1000 ms.
     */
    public void fadeIn4(View view) {
        Animation anim4 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);

        anim4.setStartOffset(1000);
        ll_blocked_po.startAnimation(anim4);
    }

    /**
     * Fades in ll_aval_margin after 1100 ms.
     */
    public void fadeIn5(View view) {
        Animation anim5 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);

        anim5.setStartOffset(1100);
        ll_aval_margin.startAnimation(anim5);
    }

    /**
     * Fades in ll_deriv_margin after 1200 ms.
     */
    public void fadeIn6(View view) {
        Animation anim5 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);

        anim5.setStartOffset(1200);
        ll_deriv_margin.startAnimation(anim5);
    }

    /**
     * Fades in ll_sd_t1 after 1300 ms.
     */
    public void fadeIn7(View view) {
        Animation anim6 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);

        anim6.setStartOffset(1300);
        ll_sd_t1.startAnimation(anim6);
    }

    /**
     * Fades in ll_sd_t2 after 1400 ms.
     */
    public void fadeIn8(View view) {
        Animation anim6 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);

        anim6.setStartOffset(1400);
        ll_sd_t2.startAnimation(anim6);
    }

    /**
     * Fades in lnr_IntraDeli after 1600 ms.
     */
    public void fadeIn9(View view) {
        Animation anim6 = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.fade_in);

        anim6.setStartOffset(1600);
        lnr_IntraDeli.startAnimation(anim6);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ispause = true;
        Logit.i(TAG, "onPause");
    }

    @Override
    public void receivedITSCallback(Object response, final Activity activity, RequestType requestType) {
        // Each case posts its work through activityy.runOnUiThread, because Android views may only
        // be changed on the main thread. Request types other than these three are ignored.
        switch (requestType) {
            case MARGIN_REPORT_REQ:
                activityy.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarHolder.setVisibility(View.GONE);
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                        // Values come from the global equity report in DataConstants, not from the
                        // selected segment. This reply therefore overwrites whatever segment
                        // report was showing.
                        tv_openingmargin.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.OpeningMargin.getValue()));
                        tv_holding_margin.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.HoldingsMargin.getValue()));
                        tv_add_margin.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.AdditionalMargin.getValue()));
                        tv_blocked_op.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.MarginForOpenPos.getValue()));
                        tv_blocked_po.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.MarginForPendOrder.getValue()));
                        tv_aval_margin.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.AvailableMargin.getValue()));
                        tv_ledger_bal.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.LedgerBalance.getValue()));
                        tv_sd_t1.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.T1Short.getValue()));
                        tv_sd_t2.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.T2Short.getValue()));
                        tv__ut_collateral.setText(Formatter.formatter.format(DataConstants.MARGIN_EQUITY_REPORT.FOExcessCol.getValue()));
                    }
                });
                break;
            case ALLOWED_SEG:
                activityy.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarHolder.setVisibility(View.GONE);
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                        // setDataToSpinner repeats this null check. The check here avoids a
                        // rebuild when the reply left no segment data.
                        if (DataConstants.ALLOW_SEGMENT_REPLY != null) {
                            setDataToSpinner();
                        }
                    }
                });
                break;
            case SEG_MARGIN_REPORT:
                activityy.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBarHolder.setVisibility(View.GONE);
                        Logit.e("SegmentReport", "" + DataConstants.SEGMENT_MARGIN_REPORT);
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);

                        // Guards against a reply arriving before any adapter exists. The report is
                        // then neither cached nor shown.
                        if (dataAdapter != null && margin_status_spinner != null) {
                            SegmentsModel item = dataAdapter.getItem(selectedPos);
                            // Caching on the model lets onItemSelected redisplay this segment
                            // instantly when the user returns to it.
                            item.setSegmentMarginReport(DataConstants.SEGMENT_MARGIN_REPORT);
                            showDetailMargin(DataConstants.SEGMENT_MARGIN_REPORT); // on segment report response
                        }
                    }
                });
                break;
        }

    }

    /**
     * Field mapping differs from the equity reply: holding margin comes from HoldingCFS,
     * additional margin from Adhoc, blocked pending orders from MBPO, and derivative margin from
     * OptionCFS.
     */
    private void showDetailMargin(TMarginReportReplyRecordTemplate MarginReport) {

        tv_openingmargin.setText(Formatter.formatter.format(MarginReport.OpeningMargin.getValue()));
        tv_holding_margin.setText(Formatter.formatter.format(MarginReport.HoldingCFS.getValue()));
        tv_add_margin.setText(Formatter.formatter.format(MarginReport.Adhoc.getValue()));
        tv_blocked_op.setText(Formatter.formatter.format(MarginReport.MarginForOpenPos.getValue()));
        tv_blocked_po.setText(Formatter.formatter.format(MarginReport.MBPO.getValue()));
        tv_aval_margin.setText(Formatter.formatter.format(MarginReport.AvailableMargin.getValue()));
        tv_deriv_margin.setText(Formatter.formatter.format(MarginReport.OptionCFS.getValue()));
    }

    public void hitMarginData() {
        // The activity is made the ITS client's response listener before each request, so the
        // reply is routed through it.
        SocketConstants.connectITS.getITSClient().setResponseListener(activityy);
        // The string identifies the caller to DataHandler.
        DataHandler.getInstance().hitMarginData(this.getClass().getSimpleName() + " in hitMarginData");
    }

    /**
     * Requests the margin report of one segment id. Its reply arrives as SEG_MARGIN_REPORT or
     * through notifyMarginSegmentChanged.
     */
    public void getMarginForSegment(int segmentId) {
        SocketConstants.connectITS.getITSClient().setResponseListener(activityy);
        DataHandler.getInstance().hitGetSegMarginReportRequest(segmentId, this.getClass().getSimpleName() + " in getMarginForSegment");
    }

    /**
     * Appends to allowedsegments without checking for duplicates. setDataToSpinner clears the list
     * first, so each rebuild starts empty.
     */
    public void genrateSegmentModels(String segment_name, Integer segment_id) {
        SegmentsModel segpattern = new SegmentsModel();
        segpattern.setSegment_id(segment_id);
        segpattern.setSegment_name(segment_name);
        allowedsegments.add(segpattern);
    }


    /**
     * List order follows the checks below, not the ids. If, for example, NSE Equity, MCX and the
     * Reserved1 flag are enabled, positions 0, 1 and 2 hold ids 1, 7 and 6.
     */
    private void setDataToSpinner() {
        if (DataConstants.ALLOW_SEGMENT_REPLY != null) {
            if (allowedsegments != null)
                allowedsegments.clear();

            // A segment is listed only when its flag equals exactly 1.
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNseEquity() == 1) {
                genrateSegmentModels("NSE Equity", 1);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNseDeriv() == 1) {
                genrateSegmentModels("NSE Deriv", 2);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowAllEquityDerivCombine() == 1) {
                genrateSegmentModels("All EQ & Deriv Combine", 3);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNseCurr() == 1) {
                genrateSegmentModels("NSE Curr", 4);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowDerivCombine() == 1) {
                genrateSegmentModels("Deriv Combine", 5);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowMCX() == 1) {
                genrateSegmentModels("MCX", 7);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowNCDEX() == 1) {
                genrateSegmentModels("NCDX", 8);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowCommCombine() == 1) {
                genrateSegmentModels("Commodity Combine", 9);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowBseEquity() == 1) {
                genrateSegmentModels("BSE Equity", 10);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowEquityCombine() == 1) {
                genrateSegmentModels("Equity Combine", 11);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowBseCurr() == 1) {
                genrateSegmentModels("BSE Curr", 12);
            }
            if (DataConstants.ALLOW_SEGMENT_REPLY.getAllowCurrCombine() == 1) {
                genrateSegmentModels("Currency Combine", 13);
            }
            // Checked last, so "All Exchange Combine" always ends the list even though its id is
            // 6.
            if (DataConstants.ALLOW_SEGMENT_REPLY.getReserved1() == 1) { // flag for allExchangecombine
                genrateSegmentModels("All Exchange Combine", 6);
            }

            // Reset because the new adapter starts its selection at position 0. A stale index
            // could point past a shorter list.
            selectedPos = 0;
            if (activityy != null && allowedsegments != null && allowedsegments.size() > 0) {
                dataAdapter = new SpinnerArrayAdapterSegments(
                        activityy, R.layout.list_item_spinner2, allowedsegments);
                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                margin_status_spinner.setAdapter(dataAdapter);
                // Requests the first segment's report directly. With isDataset already true from a
                // rebuild whose selection callback has not yet fired, no second request is sent.
                if (dataAdapter.getCount() > 0 && !isDataset) {
                    getMarginForSegment(dataAdapter.getItem(selectedPos).getSegment_id()); // on Actual allowed_segment get listener
                }
                // Makes the selection callback that setAdapter triggers skip its own request, then
                // that callback clears the flag.
                isDataset = true;
            } else {
                // No allowed segments, or no host activity: nothing will be requested, so the
                // overlay is removed here.
                progressBarHolder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops DataHandler callbacks after the views are gone. Without it, notifications could
        // touch released views.
        DataHandler.getInstance().detach(this);
    }

    @Override
    public void notifyMarginChanged() {
        // Skips the rebuild when the fragment is detached, since setDataToSpinner touches views
        // and the activity.
        if (activityy != null && isAdded()) {
            activityy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception thrown while rebuilding the spinner is swallowed, leaving the
                    // previous list in place.
                    try {
                        if (DataConstants.ALLOW_SEGMENT_REPLY != null) {
                            setDataToSpinner();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    @Override
    public void notifyMarginSegmentChanged() {
        // The try only covers posting the Runnable, for example a null activityy. Exceptions
        // thrown later inside run() are not caught here.
        try {
            activityy.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarHolder.setVisibility(View.GONE);
                    Logit.e("SegmentReport", "" + DataConstants.SEGMENT_MARGIN_REPORT);
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);

                    // Same handling as the SEG_MARGIN_REPORT case: cache on the selected item,
                    // then display.
                    if (dataAdapter != null && margin_status_spinner != null) {
                        SegmentsModel item = dataAdapter.getItem(selectedPos);
                        item.setSegmentMarginReport(DataConstants.SEGMENT_MARGIN_REPORT);
                        showDetailMargin(DataConstants.SEGMENT_MARGIN_REPORT); // on segment report response
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    public void refreshHoldingReports() {

    }

}
