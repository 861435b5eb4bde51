/*
 * Shows a pull-to-refresh list of news items fetched from the feed service. hitNewsApi runs on
 * create and on every swipe, and its GETFEEDDATA reply arrives in returnResultStr, which hands it
 * to updateNewsDetail and stops the refresh spinner. updateNewsDetail parses the reply into a
 * NewsModel and, when it holds at least one item, replaces the list and installs a fresh
 * NewsAdapter. receivedCallback follows the same path for GETNEWS replies.
 */
package com.obriria.tradejini.Activities;

import ITS.ITSResponseListener;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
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
import org.RequestType;
import org.json.JSONObject;

public class NewsActivity extends CCActivity implements  ViewConnectionListener , View.OnClickListener, ITSResponseListener
{
    private NewsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Starts empty, so the first adapter shows nothing until a reply arrives; a successful update
     * replaces this reference with the parsed list rather than adding to it.
     */
    List<DNews> arrNews = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        sendAnalyticInfor("News", getClass().getSimpleName(), "interested in news :" + UserConstants.USER_ID);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);

        hitNewsApi();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitNewsApi();
            }
        });

        printAllVlauesFromBunlde();
        mRecyclerView = (RecyclerView) findViewById(R.id.news_recyclerview);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new NewsAdapter(this, arrNews);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void hitNewsApi()
    {
        // Each call builds a new connector, and the reply comes back to this activity as the
        // ViewConnectionListener.
        AppConnector appConnector = new AppConnector(this, NewsActivity.this);
        JSONObject parmas = new JSONObject();
        try
        {
            parmas.put("","");
        } catch (Exception e)
        {
            Logit.e("", "" + e);
        }
        appConnector.ConnectNewsFeed(parmas, ConnectionConstants.WEBSERVICE_CALLER.GETFEEDDATA);
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * Logs the current user id and nothing else.
     */
    @Override
    public void printAllVlauesFromBunlde()
    {
        Logit.e("", "user id :- " + getUserid());
    }

    @Override
    public void returnResultStr(Object resultObj, ConnectionConstants.WEBSERVICE_CALLER type)
    {
        // Only GETFEEDDATA and TradeMsg are handled; TradeMsg goes to the inherited
        // processTrademsg and does not touch the news list.
        switch (type)
        {
            case GETFEEDDATA:
                updateNewsDetail(resultObj);
                // The spinner stops after every feed reply, including errors and empty results, so
                // a failed refresh does not leave it spinning.
                swipeRefreshLayout.setRefreshing(false);
                break;
            case TradeMsg:
                processTrademsg(resultObj);
                break;
        }
    }

    public void receivedCallback(Object resultObj, Activity act, ConnectionConstants.WEBSERVICE_CALLER type)
    {
        switch (type)
        {
            case GETNEWS:
                updateNewsDetail(resultObj);
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    private void updateNewsDetail(Object resultObj)
    {
        // A null, non-string or "error" reply is ignored, and the list keeps what it showed
        // before.
        if (resultObj != null && resultObj instanceof String && !((String) resultObj).trim().equalsIgnoreCase("error"))
        {
            // Parsing Json Data
            Gson gson = new Gson();
            NewsModel newsModel = null;
            // Malformed JSON is logged and leaves newsModel null, which the next check treats like
            // an empty feed.
            try {
                newsModel = gson.fromJson((String) resultObj, NewsModel.class);
            } catch (Exception e) {
                Log.e("error", "" + e.getMessage());
            }
            // An empty item list keeps the old items on screen instead of clearing them; for
            // example, a refresh that returns zero items leaves the previous news visible.
            if (newsModel != null && newsModel.getD() != null && newsModel.getD().size() > 0) {
                try {
                    arrNews = newsModel.getD();
                    // A new adapter is built for the new list and set on the RecyclerView, which
                    // redraws the list; the old adapter is dropped.
                    mAdapter = new NewsAdapter(this, arrNews);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setAdapter(mAdapter);
                } catch (Exception e) {
                    Log.e("error", "" + e.getMessage());
                }
            }
        }

    }

    /**
     * Only LOGOUT is forwarded to the base handler; all other socket responses are ignored on this
     * screen.
     */
    @Override
    public void onResponseReceieved(String responseStr, RequestType requestType)
    {
        switch (requestType)
        {
            case LOGOUT:
                super.onResponseReceieved(responseStr, requestType);
                break;
        }
    }

}
