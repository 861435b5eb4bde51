/*
 * Shows the user's saved search history in a list and swaps it for live search results when they
 * arrive. onCreateView reads the host activity's intent extras into mBundle and then builds the
 * history list through initListview. Results come in through the three-argument receivedCallback,
 * which hops to the UI thread and calls showSearchResult. Tapping a row calls back through the
 * one-argument receivedCallback, which opens StockDetailsActivity. Each adapter built here
 * receives mBundle, groupId and this fragment, so views and mBundle must be set up before any
 * result is shown.
 */
package com.obriria.tradejini.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.SearchActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapters.SearchHistoryRecyclerAdapter;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.delegates.ListenerSearch;

import java.util.ArrayList;
import java.util.List;

import org.Logit;

public class SearchFragment extends CCFragment implements ViewConnectionListener,ListenerSearch{
    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage = 0;
    RecyclerView recyclerview;
    SearchActivity activityContext;
    TextView tvNoSearchFound, lblSearchHistory;
    LinearLayout ll_no_result, ll_history;

    UserGroupModel userGroupModel;
    String groupId;
    /**
     * Holds the Bundle returned by the host intent's getExtras. The group id is written into it
     * and it is handed to every adapter this fragment creates.
     */
    Bundle mBundle;
    private boolean isPaused = false;

    /**
     * Stores only the page number under ARG_PAGE. A group id or USER_ID read later must be added
     * to the arguments separately.
     */
    public static SearchFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The host must be a SearchActivity, or this cast throws ClassCastException; the fragment
        // relies on it for getLanguageText.
        activityContext = ((SearchActivity) getActivity());
        setHasOptionsMenu(true);

       // Must run before initListview, because the history adapter built there receives mBundle.
       mBundle = getActivity().getIntent().getExtras();
        initListview(view);
        return view;
    }

    private void initListview(View view) {
        lblSearchHistory = (TextView) view.findViewById(R.id.tvAnalystRecomm);
        lblSearchHistory.setText(activityContext.getLanguageText(R.string.search_history));
        tvNoSearchFound = (TextView) view.findViewById(R.id.tv_no_serach_found);
        ll_no_result = (LinearLayout) view.findViewById(R.id.ll_tv_no_result);
        ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
        tvNoSearchFound.setText(activityContext.getLanguageText
                (R.string.no_search_result));

        recyclerview = (RecyclerView)view.findViewById(R.id.analyst_recyclerview);

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setHasFixedSize(true);

        lblSearchHistory.setVisibility(View.VISIBLE);
        // Each inner list is one stored history row, passed as-is to SearchHistoryRecyclerAdapter.
        List<List<String>> list =TradeDatabaseHelper.getInstance
                (activityContext).getSearchHistoryData();

        // A null or empty history hides the label and the list and swaps in an empty list, so the
        // adapter never gets null.
        if (null == list || list.isEmpty()){
            lblSearchHistory.setVisibility(View.GONE);
            recyclerview.setVisibility(View.GONE);
            list = new ArrayList<>();
        }

        Bundle data = getArguments();
        // The group id is taken only when the arguments carry it. It is copied into mBundle so the
        // adapter sees it both as a field and in the bundle.
        if (null !=data && data.containsKey(UserConstants.WATCHLIST_GROUP_ID)){
            groupId = data.getString(UserConstants.WATCHLIST_GROUP_ID);
            mBundle.putString(UserConstants.WATCHLIST_GROUP_ID, groupId);
        }

        // Passing this as the ListenerSearch routes row taps back to receivedCallback(Object).
        SearchHistoryRecyclerAdapter analystRecyclerAdapter = new
                SearchHistoryRecyclerAdapter(list,this, mBundle, activityContext, groupId);
        analystRecyclerAdapter.notifyDataSetChanged();
        recyclerview.setAdapter(analystRecyclerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
        }
    }

    @Override
    public void onPause() {
        isPaused = true;
        super.onPause();
    }

    //The interface method to return the response from the webservice
    @Override
    public void returnResultStr(Object jsonString, ConnectionConstants.WEBSERVICE_CALLER callerType) {

        // Its only case, SEARCHVALUE, does nothing here. Search results are handled by the
        // three-argument receivedCallback.
        switch (callerType) {

            case SEARCHVALUE:
                break;

        }
    }

    /**
     * First resets to the results layout, then chooses one of three outcomes: a non-empty list
     * gets a fresh adapter, while an empty list and null both show the no-result panel. For
     * example, a list of size 0 hides the list and history and shows ll_no_result. Views must
     * already be set up by initListview.
     */
    private void showSearchResult(Object data) {
        new ArrayList<>();

        try {
            lblSearchHistory.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);

            ll_history.setVisibility(View.VISIBLE);
            tvNoSearchFound.setVisibility(View.GONE);
            ll_no_result.setVisibility(View.GONE);

           if (null != data) {
                Logit.e("SearchActivity ","SearchActivity 8");

                // An unchecked cast. Data that is not a List throws here, is caught below and
                // logged, and leaves the results layout shown.
                List<List<String>> listSearch = (List<List<String>>) data;

                if (!listSearch.isEmpty()){

                    SearchHistoryRecyclerAdapter stockSearchRecyclerAdapter = new
                            SearchHistoryRecyclerAdapter(listSearch,this, mBundle, activityContext, groupId);
                    stockSearchRecyclerAdapter.notifyDataSetChanged();
                    recyclerview.setAdapter(stockSearchRecyclerAdapter);

                }else {
                    recyclerview.setVisibility(View.GONE);
                    lblSearchHistory.setVisibility(View.GONE);
                    tvNoSearchFound.setVisibility(View.VISIBLE);
                    ll_history.setVisibility(View.GONE);
                    ll_no_result.setVisibility(View.VISIBLE);
                }

            }else {
                recyclerview.setVisibility(View.GONE);
                lblSearchHistory.setVisibility(View.GONE);
                ll_history.setVisibility(View.GONE);
                tvNoSearchFound.setVisibility(View.VISIBLE);
                ll_no_result.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Logit.e("Search Activity", e.getMessage(), e);
        }
    }


    /**
     * Opens the details screen with no extras.
     */
    public void goToStockDetailsActivity() {
        Intent stockDetailsIntent = new Intent(getActivity(), StockDetailsActivity.class);
        startActivity(stockDetailsIntent);
    }

    @Override
    public void receivedCallback(Object object) {

        // The keyboard is hidden for every callback, even when the object is not a Bundle.
        TradeApplication.hideKeyboard(getActivity());
        if (null != object && object instanceof Bundle) {
            // BcastHandler forwards detail message types only for a model equal to
            // UserConstants.Exchange, so clearing it stops those updates until it is set again.
            UserConstants.Exchange = null;
            Bundle bundle = (Bundle) object;
            StockDetailsActivity.getValue(bundle);
            Intent i = new Intent(getActivity(), StockDetailsActivity.class);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * Results may arrive off the main thread. showSearchResult touches views, so it is posted with
     * runOnUiThread. If the fragment is detached, getActivity is null and the result is dropped.
     */
    @Override
    public void receivedCallback(Object mObject, Activity
            mActivity, ConnectionConstants.WEBSERVICE_CALLER callerType){
        switch (callerType){
            case SEARCHVALUE:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logit.e("SearchActivity ","SearchActivity 7");

                            showSearchResult(mObject);
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    /**
     * Bundle.getString returns null when USER_ID was never put into the arguments, and newInstance
     * does not put it.
     */
    public String getUserid(){
        return getArguments().getString(UserConstants.USER_ID);
    }
}
