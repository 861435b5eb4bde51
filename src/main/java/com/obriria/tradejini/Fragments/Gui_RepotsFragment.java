/*
 * Hosts the reports screen: a ViewPager of five child tabs (orders, trades, margin, open
 * positions, holdings) under a sliding tab strip, and routes server replies to those tabs. The
 * static UserConstants.GOTOHOLDING flag picks the first tab and whether positions open in MTM
 * mode. setupViewPager reads that flag while onCreateView builds the pager, and onCreateView
 * clears it afterwards, so that read must stay ahead of the reset. The hosting activity's calls to
 * passResponce (socket messages) and passITSResponce (ITS report replies) forward each reply to
 * the child fragments it concerns, together with the activity captured in onAttach.
 */
package com.obriria.tradejini.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.PageAnimations.ZoomOutPageTransformer;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.PagerSlidingTabStrip;
import com.obriria.tradejini.Views.TabAdapter;

import org.Logit;
import org.RequestType;

public class Gui_RepotsFragment extends CCFragment {
    TabAdapter adapter;
    public ViewPager viewPager;
    PagerSlidingTabStrip sliding_tabs;
    Gui_OrderFragment orderFragment;
    Gui_TradeFragment tradeFragment;
    Gui_HoldingsFragment holdingsFragment;
    Gui_OpenPositionsFragment openPositionsFragment;
    Gui_MarginFragment marginFragment;
    int page = 0;
    DashboardActivity activityy;
    private boolean ispaused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gui_repots_tab, container, false);

        setupNavigationView(view);


        // Indices follow the addFragment order in setupViewPager: 0 ORDER, 1 TRADE, 2 MARGIN, 3
        // POSITIONS, 4 HOLDINGS. Matching ignores case, so "gotoMargin" opens tab 2, and an empty
        // or unknown flag falls back to ORDER.
        if (UserConstants.GOTOHOLDING.equalsIgnoreCase("gotoholding")) {
            viewPager.setCurrentItem(4);
        } else if (UserConstants.GOTOHOLDING.equalsIgnoreCase("gotomargin")) {
            viewPager.setCurrentItem(2);
        } else if (UserConstants.GOTOHOLDING.equalsIgnoreCase("gotoopenposition")
                || UserConstants.GOTOHOLDING.equalsIgnoreCase("gotoopenposition_tab")
                || UserConstants.GOTOHOLDING.equalsIgnoreCase("gotoopenposition_mtm")) {
            viewPager.setCurrentItem(3);
        } else {
            viewPager.setCurrentItem(0);
        }

        // Clearing the flag means a later rebuild of this view starts on ORDER unless the flag is
        // set again.
        UserConstants.GOTOHOLDING = "";


        return view;

    }


    public void setupNavigationView(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.viewpager_corresponds_sliding_tabs);
        // The adapter is only created if the layout contains the pager. The tab strip below is
        // bound afterwards, once the pager already has its adapter.
        if (viewPager != null) {
            setupViewPager(viewPager, getActivity().getIntent().getExtras());
        }
        sliding_tabs = (PagerSlidingTabStrip) v.findViewById(R.id.sliding_tabs);
        sliding_tabs.setViewPager(viewPager);


    }


    @Override
    public void onAttach(Activity activity) {
        // The host must be a DashboardActivity or this cast throws. The reference is later handed
        // to every child callback.
        activityy = (DashboardActivity) activity;
        super.onAttach(activity);
    }


    private void setupViewPager(ViewPager viewPager, Bundle data) {
        holdingsFragment = new Gui_HoldingsFragment();
        orderFragment = new Gui_OrderFragment();
        marginFragment = new Gui_MarginFragment();
        openPositionsFragment = new Gui_OpenPositionsFragment();
        tradeFragment = new Gui_TradeFragment();
        // Uses the child fragment manager because the tabs live inside this fragment, so they
        // follow its lifecycle rather than the activity's.
        adapter = new TabAdapter(getChildFragmentManager());


        adapter.addFragment(orderFragment, "ORDER");
        adapter.addFragment(tradeFragment, "TRADE");
        adapter.addFragment(marginFragment, "MARGIN");
        adapter.addFragment(openPositionsFragment, "POSITIONS");
        adapter.addFragment(holdingsFragment, "HOLDINGS");

        // Must run before onCreateView clears GOTOHOLDING. Only the value "gotoopenposition_mtm",
        // ignoring case, switches the positions tab into MTM mode.
        if (UserConstants.GOTOHOLDING.equalsIgnoreCase("gotoopenposition_mtm")) {
            openPositionsFragment.showMTM = true;
        }
        viewPager.setAdapter(adapter);
        // With five tabs and a limit of three, pages up to three places from the current one are
        // kept. From ORDER at 0, HOLDINGS at 4 is the only page that may be released.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

    }


    public void passResponce(Object response, ConnectionConstants.WEBSERVICE_CALLER socketCaller) {
        try {
            // TradeMsg goes to the trade and order tabs, SCRIP_DETAIL_PAGE goes to the positions
            // and holdings tabs, and other callers are ignored. Nothing is forwarded until
            // setupViewPager has created the adapter. Any exception thrown by a child is logged
            // rather than passed back to the caller.
            switch (socketCaller) {
                case TradeMsg:
                    if (adapter != null) {
                        if (tradeFragment != null) {
                            tradeFragment.receivedCallback(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.TradeMsg);
                        }
                        if (orderFragment != null) {
                            orderFragment.receivedCallback(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.TradeMsg);
                        }
                    }
                    break;
                case SCRIP_DETAIL_PAGE:
                    if (adapter != null) {
                        if (openPositionsFragment != null) {
                            openPositionsFragment.receivedCallback(response, activityy, socketCaller);
                        }
                        if (holdingsFragment != null) {
                            holdingsFragment.receivedCallback(response, activityy, socketCaller);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            Logit.e("", ex.getMessage() + "passresponse error" + "");
        }
    }

    /**
     * Each flag triggers a refresh only for a tab that is currently added and not detached, so
     * calls arriving before the pager has attached its pages do nothing.
     */
    public void refreshFrag(boolean isVisibleMargin, boolean isvisibleHolding) {

        if (isvisibleHolding) {
            if (holdingsFragment != null && holdingsFragment.isAdded() && !holdingsFragment.isDetached()) {
                holdingsFragment.refreshHoldingReports();
            }

        }

        if (isVisibleMargin) {
            if (marginFragment != null && marginFragment.isAdded() && !marginFragment.isDetached()) {
                marginFragment.refreshHoldingReports();
            }
        }

        if (isvisibleHolding) {
            if (openPositionsFragment != null && openPositionsFragment.isAdded() && !openPositionsFragment.isDetached()) {

            }
        }

    }

    public void passITSResponce(Object response, RequestType requestType) {
        try {
            // Replies with a null response are dropped, as is everything that arrives before the
            // adapter exists. Margin, allowed-segment and segment-margin replies go only to the
            // margin tab, and holding prices go only to holdings. Trade reports fan out to orders,
            // trades and positions.
            switch (requestType) {
                case MARGIN_REPORT_REQ:
                    if (adapter != null) {
                        if (response != null && marginFragment != null)
                            marginFragment.receivedITSCallback(response, activityy, RequestType.MARGIN_REPORT_REQ);
                    }

                    break;
                case ALLOWED_SEG:

                    if (adapter != null) {
                        if (response != null && marginFragment != null)
                            marginFragment.receivedITSCallback(response, activityy, RequestType.ALLOWED_SEG);
                    }

                    break;
                case SEG_MARGIN_REPORT:

                    if (adapter != null) {
                        if (response != null && marginFragment != null)
                            marginFragment.receivedITSCallback(response, activityy, RequestType.SEG_MARGIN_REPORT);
                    }
                    break;
                case TRADE_REPORT_REQ:

                    if (adapter != null) {
                        if (response != null) {
                            if (orderFragment != null) {
                                orderFragment.receivedITSCallback(response, activityy, RequestType.TRADE_REPORT_REQ);
                            }
                            if (tradeFragment != null) {
                                tradeFragment.receivedITSCallback(response, activityy, RequestType.TRADE_REPORT_REQ);
                            }
                            if (openPositionsFragment != null) {
                                openPositionsFragment.receivedITSCallback(response, activityy, RequestType.TRADE_REPORT_REQ);
                            }

                        }
                    }
                    break;
                case HOLDING_PRICE_REPORT_REQ:

                    if (adapter != null) {
                        if (response != null && holdingsFragment != null)
                            holdingsFragment.receivedITSCallback(response, activityy, RequestType.HOLDING_PRICE_REPORT_REQ);
                    }
                    break;
                // Because of the fall-through, the order tab receives the same response twice:
                // first tagged ORDER_REPORT_REQ, then ORDER_REPORT_WITH_REJECT_REQ.
                case ORDER_REPORT_REQ:
                    if (adapter != null) {
                        if (response != null) {
                            if (orderFragment != null) {
                                orderFragment.receivedITSCallback(response, activityy, RequestType.ORDER_REPORT_REQ);
                            }
                        }
                    }
                    // falls through: an order report is also passed on as a report with rejections
                case ORDER_REPORT_WITH_REJECT_REQ:
                    if (adapter != null) {
                        if (response != null) {
                            if (orderFragment != null) {
                                orderFragment.receivedITSCallback(response, activityy, RequestType.ORDER_REPORT_WITH_REJECT_REQ);
                            }
                        }
                    }
                    break;
                case CANCEL_ORDER_REQUEST:
                    if (adapter != null) {
                        if (response != null) {
                            if (orderFragment != null) {
                                orderFragment.receivedITSCallback(response, activityy, RequestType.CANCEL_ORDER_REQUEST);
                            }
                        }
                    }
                    break;
                // A position conversion affects both the trade list and open positions, so both
                // tabs receive it.
                case ORDER_POS_CONVERSION_REQ:
                    if (adapter != null) {
                        if (response != null) {
                            if (tradeFragment != null) {
                                tradeFragment.receivedITSCallback(response, activityy, RequestType.ORDER_POS_CONVERSION_REQ);
                            }
                            if (openPositionsFragment != null) {
                                openPositionsFragment.receivedITSCallback(response, activityy, RequestType.ORDER_POS_CONVERSION_REQ);

                            }
                        }
                    }
                    break;
                // TRADE_MSG reaches the same three tabs as a trade report.
                case TRADE_MSG:
                    if (adapter != null) {
                        if (response != null) {
                            if (orderFragment != null) {
                                orderFragment.receivedITSCallback(response, activityy, RequestType.TRADE_MSG);
                            }
                            if (tradeFragment != null) {
                                tradeFragment.receivedITSCallback(response, activityy, RequestType.TRADE_MSG);
                            }
                            if (openPositionsFragment != null) {
                                openPositionsFragment.receivedITSCallback(response, activityy, RequestType.TRADE_MSG);

                            }
                        }
                    }
                    break;

            }

        } catch (Exception ex) {
            Logit.e("ReportError", ex.getMessage());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A flag containing "tab", such as "gotoopenposition_tab", survives the view being
        // destroyed, so the next onCreateView again opens POSITIONS; any other value is cleared.
        // Unlike the tab choice, this check is case-sensitive.
        if (!UserConstants.GOTOHOLDING.contains("tab")) {
            UserConstants.GOTOHOLDING = "";
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logit.e("ReportsTab ", "onDetach");
    }


}
