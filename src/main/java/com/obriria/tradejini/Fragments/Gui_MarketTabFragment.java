/*
 * Hosts a three-page tab pager inside the dashboard activity and passes incoming market and report
 * data to those pages by index through a shared TabAdapter. onViewCreated creates the three child
 * fragments, registers itself in the static UserConstants.shrinkViewListener, wires the pager and
 * tab strip, and then picks the starting page. Selecting page 0 hides the activity's nifty/sensex
 * display, and selecting page 1 or 2 shows it. The passResponse and passITSResponce methods switch
 * on the caller or request type and forward data to page index 0, 1 or 2; nothing is forwarded
 * until setupViewPager has created the adapter. onDetach clears the static listener only if it
 * still points to this instance.
 */
package com.obriria.tradejini.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.obriria.tradejini.delegates.ShrinkViewListener;

import org.Logit;
import org.RequestType;
import org.ServiceCaller;

public class Gui_MarketTabFragment extends Fragment implements ShrinkViewListener {
    PagerSlidingTabStrip sliding_tabs;
    public ViewPager viewPager;
    /**
     * Default start index, used when GOTOHOLDING does not ask for the overview; nothing here
     * changes it, so the pager starts on page 0 (DASHBOARD).
     */
    int page = 0;

    Gui_OverviewFragment overviewFragment;
    Gui_DashboardFragment dashboardFragment;
    KIndicesFragment kIndicesFragment;
    /**
     * Set by the cast in onAttach and passed as the activity argument to every passData and
     * passITSData call.
     */
    DashboardActivity activityy;
    /**
     * Stays null until setupViewPager runs, which is why every forwarding branch checks it first.
     */
    TabAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gui_market_commoditytab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // New child instances are made on each view creation, so these fields always refer to the
        // pages held by the current adapter.
        overviewFragment = new Gui_OverviewFragment();
        dashboardFragment = new Gui_DashboardFragment();
        kIndicesFragment = new KIndicesFragment();

        // This is a static reference, so it points at the most recently created market tab until it detaches.
        UserConstants.shrinkViewListener = this;
        setupNavigationView(view);

        // Index 1 is OVERVIEW in the order setupViewPager adds pages; the match ignores case, and
        // GOTOHOLDING must be non-null for the call to succeed.
        if (UserConstants.GOTOHOLDING.equalsIgnoreCase("gotoOverview")) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(page);
        }

    }

    public void setupNavigationView(View view) {
        try {
            viewPager = view.findViewById(R.id.viewpager_corresponds_sliding_tabs);
            if (viewPager != null) {
                // The adapter and its pages are only built when the layout contains the pager.
                setupViewPager(viewPager, getActivity().getIntent().getExtras());
            }

            sliding_tabs = view.findViewById(R.id.sliding_tabs);
            // The strip is bound after the adapter is installed, so it attaches to a pager that
            // already has its three pages.
            sliding_tabs.setViewPager(viewPager);
            sliding_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Positions follow the adapter order: 0 is DASHBOARD (hide), while 1
                        // OVERVIEW and 2 INDICES (show); any exception, such as activityy still
                        // being null, is swallowed.
                        if (position == 0) {
                            activityy.hideniftysensex();
                            Logit.e("hide", "hide");
                        } else if (position == 1) {
                            activityy.showniftysensex();
                            Logit.e("show", "show");
                        } else if (position == 2) {
                            Logit.e("show", "show");
                            activityy.showniftysensex();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            // A failure at any step is logged, and the remaining wiring in this method is skipped.
            Logit.e("some funny error Exception", e.getMessage());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast makes attaching to any activity other than DashboardActivity throw
        // ClassCastException.
        activityy = (DashboardActivity) activity;
        super.onAttach(activity);
    }


    /**
     * The add order fixes the indexes used by onPageSelected and every passData call: 0 dashboard,
     * 1 overview, 2 indices. An offscreen limit of 2 keeps all three pages alive whichever one is
     * selected, so data can reach pages the user is not viewing.
     */
    private void setupViewPager(ViewPager viewPager, Bundle bundle) {
        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(dashboardFragment, "DASHBOARD");
        adapter.addFragment(overviewFragment, "OVERVIEW");
        adapter.addFragment(kIndicesFragment, "INDICES");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }

    /**
     * Every untyped response is treated as a TradeMsg and delivered to page 0 only.
     */
    public void passResponse(Object data) {
        try {
            if (adapter != null) {
                adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.TradeMsg, 0);
            }
        } catch (Exception e) {
            Logit.e("", e.getMessage() + "passresponse error");
        }
    }

    public void passResponse(Object data, ServiceCaller caller) {
        try {
            // Callers without a case here fall through the switch and are ignored.
            switch (caller) {
                case IS_RESUMED:
                    if (adapter != null) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.IS_RESUMED, 0);
                    }
                    break;
                // The data is cached in UserConstants even when it is null or the adapter is
                // missing; only non-null data is forwarded, to page 1.
                case MARKET_SUMMARY:
                    UserConstants.MARKET_SUM_DATA = data;
                    if (adapter != null && data != null) {
                        Logit.e("Service_markettab", "");
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.MARKET_SUMMARY, 1);
                    }
                    break;
                // Page 1 receives the data only while isDoupdate is set, page 0 always receives
                // it, and page 2 receives it only while the indices fragment is visible.
                case SCRIP_DETAIL_PAGE:
                    if (adapter != null && UserConstants.isDoupdate) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 1);
                    }
                    if (adapter != null) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 0);
                    }
                    if (adapter != null && kIndicesFragment != null && kIndicesFragment.isVisible()) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 2);
                    }
                    break;
                // Page 0 receives this as SNAPSHOT, but page 2 receives the same data labelled
                // SCRIP_DETAIL_PAGE.
                case SNAPSHOT:
                    if (adapter != null) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.SNAPSHOT, 0);
                    }
                    if (adapter != null && kIndicesFragment != null && kIndicesFragment.isVisible()) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 2);
                    }
                    break;
                // A reconnect is replayed as SCRIP_DETAIL_PAGE to pages 1 (when isDoupdate) and 0;
                // page 2 is never sent it.
                case RECONNECTED:
                    if (adapter != null && UserConstants.isDoupdate) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 1);
                    }
                    if (adapter != null) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 0);
                    }

                    break;
                case ALLOW_NSEBSE:
                    if (adapter != null && data != null) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.ALLOW_NSEBSE, 0);
                    }
                    if (adapter != null && data != null) {
                        adapter.passData(data, activityy, ConnectionConstants.WEBSERVICE_CALLER.ALLOW_NSEBSE, 1);
                    }
                    break;

            }

        } catch (Exception e) {
            // An exception from any page handler ends the remaining forwards for this call and is
            // only logged.
            Logit.e("", e.getMessage() + "pass response error");
        }
    }


    @Override
    public void shrinkView() {
        try {
            // The children exist only after onViewCreated; only the overview and dashboard pages
            // are shrunk, and the indices page is not.
            if (isAdded()) {
                overviewFragment.shrinkView();
                dashboardFragment.shrinkView();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Every listed report type goes to page 0 only, null data is dropped, and unlisted types are
     * ignored.
     */
    public void passITSResponce(Object data, RequestType type) {
        try {
            switch (type) {
                case MARGIN_REPORT_REQ:
                    if (adapter != null && data != null) {
                        adapter.passITSData(data, activityy, RequestType.MARGIN_REPORT_REQ, 0);
                    }
                    break;
                case ALLOWED_SEG:
                    if (adapter != null && data != null) {
                        Logit.e("onDash ", "margin3A ");
                        adapter.passITSData(data, activityy, RequestType.ALLOWED_SEG, 0);
                    }
                    break;
                case SEG_MARGIN_REPORT:
                    if (adapter != null && data != null) {
                        Logit.e("onDash ", "margin3S ");
                        adapter.passITSData(data, activityy, RequestType.SEG_MARGIN_REPORT, 0);
                    }
                    break;
                case HOLDING_PRICE_REPORT_REQ:
                    if (adapter != null && data != null) {
                        adapter.passITSData(data, activityy, RequestType.HOLDING_PRICE_REPORT_REQ, 0);
                    }
                    break;
                case TRADE_REPORT_REQ:
                    if (adapter != null && data != null) {
                        adapter.passITSData(data, activityy, RequestType.TRADE_REPORT_REQ, 0);
                    }
                    break;
                case TRADE_MSG:
                    if (adapter != null && data != null) {
                        adapter.passITSData(data, activityy, RequestType.TRADE_MSG, 0);
                    }
                    break;
                case LOGIN_REQUEST:
                    if (adapter != null && data != null) {
                        adapter.passITSData(data, activityy, RequestType.LOGIN_REQUEST, 0);
                    }
                    break;
            }

        } catch (Exception e) {
            Logit.e("MarketError", e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The identity check stops an older market tab that is detaching from clearing a newer tab
        // that has since registered itself.
        if (UserConstants.shrinkViewListener == this) {
            UserConstants.shrinkViewListener = null;
        }
        Logit.e("MarketTab ", "onDetach");
    }

}
