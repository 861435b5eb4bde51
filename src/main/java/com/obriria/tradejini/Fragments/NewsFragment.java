/*
 * Shows a news feed in a pull-to-refresh list inside a StockDetailsActivity host. Creating the
 * view and each swipe both send a feed request through AppConnector tagged GETFEEDDATA. The reply
 * comes back through returnResultStr, or through receivedCallback when tagged GETNEWS. Both paths
 * parse it with Gson into a NewsModel and swap in a new NewsAdapter over its items before stopping
 * the refresh spinner. Trade messages that reach returnResultStr are handed to the host activity.
 */
package com.obriria.tradejini.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapters.NewsAdapter;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.DNews;
import com.obriria.tradejini.Models.NewsModel;
import com.obriria.tradejini.R;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.json.JSONObject;

public class NewsFragment extends CCFragment implements ViewConnectionListener, View.OnClickListener {

    /**
     * Host, cast in onAttach; used as the context for the connector and adapters and for analytics
     * and trade messages.
     */
    StockDetailsActivity activityy;

    private NewsAdapter mAdapter;

    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts empty so the first adapter has a list before any reply arrives; each successful parse
     * replaces it rather than appending to it.
     */
    List<DNews> arrNews = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_news, container, false);
        // Runs on the host, which onAttach has already set by the time onCreateView is called.
        activityy.sendAnalyticInfor("News", getClass().getSimpleName(), "interested in news :" + UserConstants.USER_ID);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        // The request is sent before the list and adapter are set up below; the reply is handled
        // later through one of the callbacks.
        hitNewsApi();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitNewsApi();
            }
        });

        printAllVlauesFromBunlde();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.news_recyclerview);
        mLayoutManager = new LinearLayoutManager(activityy);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NewsAdapter(activityy, arrNews);
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a StockDetailsActivity; any other activity fails this cast when the
        // fragment attaches.
        activityy = (StockDetailsActivity) activity;

        super.onAttach(activity);
    }

    private void hitNewsApi() {
        AppConnector connector = new AppConnector(activityy, activityy);
        JSONObject object = new JSONObject();
        try {
            object.put("", "");
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        // The GETFEEDDATA tag is what returnResultStr switches on to route the reply to
        // updateNewsDetail.
        connector.ConnectNewsFeed(object, ConnectionConstants.WEBSERVICE_CALLER.GETFEEDDATA);
    }

    public void printAllVlauesFromBunlde() {
        Logit.e("", "user id :- " + activityy.getUserid());
    }

    @Override
    public void returnResultStr(Object response, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            case GETFEEDDATA:
                updateNewsDetail(response);
                // The spinner is stopped even when the reply was not usable, because
                // updateNewsDetail returns quietly in those cases.
                swipeRefreshLayout.setRefreshing(false);
                break;
            case TradeMsg:
                activityy.processTrademsg(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void receivedCallback(Object response, Activity activity, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            case GETNEWS:
                updateNewsDetail(response);
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    // Parses the news feed JSON and replaces the list shown in the recycler view
    private void updateNewsDetail(Object response) {
        // Non-string replies, and a reply reading error (ignoring case and surrounding spaces),
        // leave the current list as it is.
        if (response != null && response instanceof String) {
            String result = (String) response;
            if (!result.trim().equalsIgnoreCase("error")) {
                NewsModel model;
                try {
                    // Gson's syntax errors are subclasses of JsonParseException, so malformed JSON
                    // is logged and the old list is kept.
                    model = new Gson().fromJson(result, NewsModel.class);
                } catch (JsonParseException e) {
                    Log.e("error", "" + e.getMessage());
                    return;
                }
                // A model with a missing or empty item list also keeps the previous items instead
                // of clearing the screen.
                if (model != null && model.getD() != null && model.getD().size() > 0) {
                    try {
                        arrNews = model.getD();
                        // A new adapter is built and set rather than the old one being updated, so
                        // the list shows only the new items.
                        mAdapter = new NewsAdapter(activityy, arrNews);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setAdapter(mAdapter);
                    } catch (Exception e) {
                        Log.e("error", "" + e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
