/*
 * Backs a tab pager with two parallel lists filled through addFragment, so each page index maps to
 * one fragment and one title. passData forwards a web-service result, the activity and a caller
 * tag to the fragment at a given index through receivedCallback.
 */
package com.obriria.tradejini.Adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obriria.tradejini.Fragments.CCFragment;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import java.util.ArrayList;
import java.util.List;

public class CCTabPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Stays index-aligned with mFragmentTitles because addFragment is the only place either list
     * grows, and it adds to both in the same order.
     */
    private final List<CCFragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentTitles = new ArrayList<>();

    public CCTabPageAdapter(FragmentManager manager) {
        super(manager);

    }

    public void addFragment(CCFragment fragment, String title) {
        mFragments.add(fragment);
        mFragmentTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public CharSequence getPageTitle(int position) {

        return mFragmentTitles.get(position);
    }

    /**
     * The position must be below getCount, since List.get throws on an out-of-range index before
     * the null check can run.
     */
    public void passData(Object data, Activity activity, ConnectionConstants.WEBSERVICE_CALLER caller, int position) {
        if (mFragments.get(position) != null)
            mFragments.get(position).receivedCallback(data, activity, caller);
    }

}
