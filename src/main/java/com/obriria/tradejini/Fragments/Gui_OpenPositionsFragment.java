/*
 * Shows open positions on two pager pages, EXPIRY at index 0 and DAILY at index 1, and refreshes
 * both child fragments when rate, trade or conversion events arrive while this fragment is added
 * and visible to the user. initViews, called from onCreateView, creates the views, adapter and
 * children, and onViewCreated adds the pages. The ispause flag is set in onPause, so the next
 * onResume or visibility change calls showData on both children once. Trade messages are throttled
 * through lastOrderExecutionTime to at most one refresh per TRADE_REPLY_DELAY seconds.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.PageAnimations.ZoomOutPageTransformer;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.PagerSlidingTabStrip;
import com.obriria.tradejini.Views.TabAdapter;

import org.DataConstants;
import org.Logit;
import org.RequestType;

public class Gui_OpenPositionsFragment extends CCFragment {
    DashboardActivity activityy;
    View mView;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    TabAdapter adapter;
    DailyFragment dailyFragment;
    ExpiryFragment expiryFragment;
    /**
     * Starts true, so the first visible resume or visibility hint loads data.
     */
    private boolean ispause=true;
    /**
     * Copied into expiryFragment only in initViews, so changing it after onCreateView does not
     * affect the current child.
     */
    public boolean showMTM = false;
    private final String TAG = Gui_OpenPositionsFragment.class.getSimpleName();
    /**
     * Set when the instance is constructed, so trade messages in the first TRADE_REPLY_DELAY
     * seconds after construction cause no refresh.
     */
    long lastOrderExecutionTime = System.currentTimeMillis();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.include_list_open_position_viewpager, container, false);
        initViews(mView);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpViewPager();
    }

    TradeDatabaseHelper dbHelper;

    public void initViews(View v) {
        // activityy is assigned in onAttach, which runs before onCreateView, so the helper
        // receives the activity.
        dbHelper = TradeDatabaseHelper.getInstance(activityy);
        tabStrip = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);
        adapter = new TabAdapter(getChildFragmentManager());
        dailyFragment = new DailyFragment();
        expiryFragment = new ExpiryFragment();
        expiryFragment.showMTM = showMTM;
    }

    public void setUpViewPager() {
        // This order puts EXPIRY at index 0 and DAILY at index 1.
        adapter.addFragment(expiryFragment, "EXPIRY");
        adapter.addFragment(dailyFragment, "DAILY");
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        tabStrip.setViewPager(viewPager);

    }

    @Override
    public void onAttach(Activity activity) {
        activityy = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void receivedCallback(Object data, Activity activity, ConnectionConstants.WEBSERVICE_CALLER type) {
        switch (type) {
            case SCRIP_DETAIL_PAGE:
                // The cast expects SCRIP_DETAIL_PAGE data to be an ExchInfoModel array; other
                // caller types are ignored.
                if(isAdded() && getUserVisibleHint()) {
                    final ExchInfoModel[] infoInput = (ExchInfoModel[]) data;
                    dailyFragment.processHolidngRates(infoInput);
                    expiryFragment.processHolidngRates(infoInput);
                }
                break;
        }
    }

    @Override
    public void receivedITSCallback(Object data, Activity activity, RequestType type) {
        switch (type) {
            case TRADE_REPORT_REQ:
                if (isAdded() && getUserVisibleHint()) {
                    Logit.e("OpenPosi ", "exce openpos");
                    Logit.e("openposfrag ","receivedITSCallback");
                    dailyFragment.processPositions();
                    expiryFragment.processPositions();
                }
                break;
            case ORDER_POS_CONVERSION_REQ:
                if (isAdded() && getUserVisibleHint()) {
                    dailyFragment.processPositions();
                    expiryFragment.processPositions();
                }
                break;
            case TRADE_MSG:
                long curtim =System.currentTimeMillis();
                // Both times are truncated to whole seconds before comparing. If the delay were 2,
                // a message at 10.9 s after one at 8.1 s gives 10 - 8 = 2, which is not greater,
                // so it is skipped; a message at 11.0 s gives 3 and refreshes. The timestamp is
                // updated even when the fragment is hidden, so a message ignored for visibility
                // still restarts the window.
                if(curtim/1000-lastOrderExecutionTime/1000 > DataConstants.TRADE_REPLY_DELAY) {
                    lastOrderExecutionTime = curtim;
                    if (isAdded() && getUserVisibleHint()) {
                        // Marks the data as fresh, so the next resume or visibility hint does not
                        // call showData again.
                        ispause = false;
                        dailyFragment.processPositions();
                        expiryFragment.processPositions();
                    }
                }
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // This can run before the children are attached; the isAdded checks skip any child
            // that is not yet in place.
            if (ispause && isVisibleToUser) {
                ispause = false;
                if (dailyFragment != null && dailyFragment.isAdded()) {
                    dailyFragment.showData();
                }
                if (expiryFragment != null && expiryFragment.isAdded()) {
                    expiryFragment.showData();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
            // The refresh runs only if a pause happened and this page is the one the user sees, so
            // hidden pager pages wait for setUserVisibleHint.
            if(ispause && getUserVisibleHint()) {
                Logit.i(TAG, "onResume");
                ispause = false;
                if (dailyFragment != null && dailyFragment.isAdded())
                    dailyFragment.showData();

                if (expiryFragment != null && expiryFragment.isAdded())
                    expiryFragment.showData();
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms the one-time showData refresh for the next resume or visibility change.
        ispause =true;
        Logit.i(TAG,  "onPause");
    }
}
