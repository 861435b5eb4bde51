/*
 * Pager adapter over a list of CCFragment pages and their titles, kept in two parallel lists,
 * which also routes callback data to one page by index.
 */
package com.obriria.tradejini.Views;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.obriria.tradejini.Fragments.CCFragment;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import java.util.ArrayList;
import java.util.List;

import org.RequestType;

public class TabAdapter extends FragmentStatePagerAdapter {

    private final List<CCFragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentTitles = new ArrayList<>();

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Fragment and title are appended together so index n in both lists refers to the same page;
     * add pages before the pager reads getCount.
     */
    public void addFragment(CCFragment fragment, String title) {
        mFragments.add(fragment);
        mFragmentTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance, so each position keeps one fragment object.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }

    /**
     * An index outside the list throws inside the try and is swallowed without logging;
     * passITSData logs the same case under its own tag.
     */
    public void passData(Object data, Activity activity, ConnectionConstants.WEBSERVICE_CALLER which, int position){
        try {
            if(mFragments.get(position) != null){
                mFragments.get(position).receivedCallback(data, activity, which);
            }
        } catch (Exception e){

        }
    }

    public void passITSData(Object data, Activity activity, RequestType requestType, int position){
        try {
            if(mFragments.get(position) != null){
                mFragments.get(position).receivedITSCallback(data, activity, requestType);
            }
        } catch (Exception e){
            Log.e("passITSData", ""+e.getMessage());
        }
    }
}
