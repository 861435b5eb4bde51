/*
 * Hosts three pages, the user's watchlists and the NSE and BSE predefined lists, in a swipeable
 * pager with a tab strip, and opens the page chosen by static flags in UserConstants. The page
 * fragments are created first and then handed to a TabAdapter when the view is built. That adapter
 * is the route by which service responses reach the pages: passResponce forwards each response to
 * them by position while updates are enabled. The fragment also registers itself as the static
 * shrink listener and relays each shrinkView call to the pages, then unregisters itself and clears
 * the tab flag when its view is destroyed.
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
import com.obriria.tradejini.delegates.ShrinkViewListener;

import org.Logit;
import org.ServiceCaller;

public class Gui_WatchlistFragment extends CCFragment implements ShrinkViewListener {

    PagerSlidingTabStrip sliding_tabs;

    Gui_MyNewWatchlist myNewWatchlist;

    NSEPredefinedFragment nsePredefinedFragment;

    BSEPredefinedFragment bsePredefinedFragment;

    TabAdapter adapter;

    /**
     * Host activity, cast in onAttach and passed along with every forwarded response.
     */
    DashboardActivity activityy;

    public ViewPager viewPager;

    int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gui_watchlists_tab, container, false);

        // The three pages must exist before setupNavigationView runs, because setupViewPager adds
        // these same references to the adapter.
        myNewWatchlist = new Gui_MyNewWatchlist();
        nsePredefinedFragment = new NSEPredefinedFragment();
        bsePredefinedFragment = new BSEPredefinedFragment();


        setupNavigationView(v);

        // Registers this fragment in a static field so shrinkView reaches all three tabs. The
        // reference is cleared in onDestroyView.
        UserConstants.shrinkViewListener = this;

        // Open the tab requested by the caller, if any
        if (UserConstants.GOTONIFTY.equalsIgnoreCase("gotonifty")) {
            // A GOTONIFTY of gotonifty opens position 1 (NSE predefined) and gotosensex opens
            // position 2 (BSE predefined), ignoring case; every other combination opens position
            // 0.
            viewPager.setCurrentItem(1);
        } else if (UserConstants.GOTONIFTY.equalsIgnoreCase("gotosensex")) {
            viewPager.setCurrentItem(2);
        } else if (UserConstants.GOTOPAGE.equalsIgnoreCase("gotowatchlist")) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(0);
        }

        return v;
    }

    public void setupNavigationView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_corresponds_sliding_tabs);
        if (viewPager != null) {
            setupViewPager(viewPager, getActivity().getIntent().getExtras());
        }
        sliding_tabs = (PagerSlidingTabStrip) view.findViewById(R.id.sliding_tabs);
        // The strip is bound after the adapter is installed, so the pager it receives already
        // holds the three titled pages.
        sliding_tabs.setViewPager(viewPager);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a DashboardActivity; any other activity fails this cast when the
        // fragment attaches.
        activityy = (DashboardActivity) activity;

        super.onAttach(activity);
    }


    private void setupViewPager(ViewPager viewPager, Bundle extras) {
        adapter = new TabAdapter(getChildFragmentManager());
        adapter.addFragment(myNewWatchlist, "MY WATCHLISTS");

        adapter.addFragment(nsePredefinedFragment, "NSE PREDEFINED");
        adapter.addFragment(bsePredefinedFragment, "BSE PREDEFINED");
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both neighbours of any page alive, so with three pages no page's view
        // is torn down while swiping between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
    }


    public void passResponce(Object response, ServiceCaller serviceCaller) {

        // The positions passed below follow the order in setupViewPager: 0 my watchlists, 1 NSE, 2
        // BSE. Scrip detail and reconnect responses go to all three pages and a snapshot goes only
        // to position 0. Nothing is forwarded before the adapter exists or while
        // UserConstants.isDoupdate is false.
        switch (serviceCaller) {
            case SCRIP_DETAIL_PAGE:
                // An exception thrown for one page skips the remaining calls in this case and is
                // otherwise ignored; for example, a failure at position 1 means positions 0 and 2
                // receive nothing.
                try {
                    if (adapter != null && UserConstants.isDoupdate) {
                        adapter.passData(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 1);
                        adapter.passData(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 0);
                        adapter.passData(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.SCRIP_DETAIL_PAGE, 2);
                    }
                } catch (Exception e) {
                }
                break;
            case SNAPSHOT:
                if (adapter != null && UserConstants.isDoupdate) {
                    adapter.passData(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.SNAPSHOT, 0);
                }
                break;
            case RECONNECTED:
                try {
                    if (adapter != null && UserConstants.isDoupdate) {
                        adapter.passData(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.RECONNECTED, 1);
                        adapter.passData(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.RECONNECTED, 0);
                        adapter.passData(response, activityy, ConnectionConstants.WEBSERVICE_CALLER.RECONNECTED, 2);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes the next view creation open position 0 unless a caller sets it
        // again.
        UserConstants.GOTONIFTY = "";
        // Compared with this so that an older instance being torn down cannot unregister a newer
        // instance that has already registered itself.
        if (UserConstants.shrinkViewListener == this) {
            UserConstants.shrinkViewListener = null;
        }
    }

    @Override
    public void shrinkView() {
        // Calls that arrive while the fragment is not added are ignored, and each page is checked
        // for null before it is called.
        if (isAdded()) {

            if (myNewWatchlist != null) {
                myNewWatchlist.shrinkView();
            }
            if (nsePredefinedFragment != null) {
                nsePredefinedFragment.shrinkView();
            }
            if (bsePredefinedFragment != null) {
                bsePredefinedFragment.shrinkView();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logit.e("WatchListTab ", "onDetach");
    }
}
