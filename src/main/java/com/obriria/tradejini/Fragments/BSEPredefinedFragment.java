/*
 * Shows a BSE watch list built from predefined groups. Group JSON comes from
 * UserConstants.BSEGROUPS, from preferences, or from a GETALLGROUPDETAILSB request answered in
 * returnResultStr. It fills a spinner, and each selection sends an ADDSCRIP request whose reply
 * goes to setRecycleviewProcess, which lists the returned scrips and asks the IQS socket for their
 * rates. Rate changes reach the rows through notifyModelChanged from BcastHandler and through
 * processwatchlist, and both merge into the adapter's data set. The doRefresh flag stops
 * notifyModelChanged while the list is rebuilt, sorted or paused. Loading runs once, from
 * onViewCreated or setUserVisibleHint, whichever first finds a view while visible.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Adapters.CustomSortingSpinnerAdapter;
import com.obriria.tradejini.Adapters.CustomSpinnerAdapter;
import com.obriria.tradejini.Adapters.MarketWatchListAdapter;
import com.obriria.tradejini.Adapters.SpinnerArrayAdapter;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Handlers.BcastHandler;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.GroupModel;
import com.obriria.tradejini.Models.ScripModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DesignUtils;
import com.obriria.tradejini.Views.CustomTextView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;

/**
 * Receives web-service replies as a ViewConnectionListener and per-scrip rate changes as a
 * BcastHandler.BseModelListener for the list attached in setRecycleviewProcess.
 */
public class BSEPredefinedFragment extends CCFragment implements ViewConnectionListener, BcastHandler.BseModelListener {

    /**
     * Set in onCreateView and cleared in onDestroy only while it still points at this fragment, so
     * a newer instance's reference survives an older one's destruction.
     */
    public static BSEPredefinedFragment INSTANCE;

    public Spinner spinner_bse_stocks, spinner_sort_type;

    public static BSEPredefinedFragment getINSTANCE() {
        return INSTANCE;
    }

    FrameLayout progressBarHolder;
    public CircularProgressBar progressBar;
    public RecyclerView rvBseList;
    ImageView sort_list;
    SwipeRefreshLayout swiperefresh;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * Group display name to group code, in reply order; the group spinner's listener looks the
     * selected name up here to get the code it sends.
     */
    LinkedHashMap<String, String> mnsebse = new LinkedHashMap<>();

    public MarketWatchListAdapter marketWatchListAdapter = null;

    /**
     * Built from the map's keys and values in the same iteration order, so index i of one list
     * matches index i of the other.
     */
    List<String> scripName = null, scripCode = null;

    /**
     * GRP_CODE stays null until the first selection finds a code; the listener uses that to skip
     * unsubscribing on the first load.
     */
    String GRP_CODE = null, GRP_NAME = null;

    Activity mActivity;
    public DashboardActivity dashboardActivity;
    /**
     * Info models of the last loaded group; removeSummaryData walks this list to send one remove
     * request per scrip.
     */
    public ArrayList<ExchInfoModel> scripdetail;
    ArrayList<ExchInfoModel> exchInfoModels;
    HashMap<String, Integer> mapBseData;
    /**
     * notifyModelChanged applies updates only while doRefresh is true; onPause clears it and
     * onResume restores it only after a pause.
     */
    Boolean doRefresh = true, isPause = false;

    private List<ScripModel> mGetStockDetail;
    View mView;
    CustomTextView mEmptyViewTextView;
    /**
     * Guards the one-time load shared by onViewCreated and setUserVisibleHint.
     */
    boolean mIsDataLoaded = false;
    /**
     * Counts failed group replies; returnResultStr retries only while it is below one.
     */
    int groupRequestAttempts = 0;
    public SpinnerArrayAdapter dataAdapter;
    public ProgressBar loader_predefined;
    private int mLoadedWatchItems = 0;

    /**
     * Follows UserConstants.isViewShrinked: 5 when shrunk, otherwise 1; set here and again in
     * shrinkView.
     */
    private int maxScrollSize = 1;

    public BSEPredefinedFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // INSTANCE is set here, before onViewCreated runs, so it is available as soon as the view
        // exists.
        mView = inflater.inflate(R.layout.nsebse_predefined_fragment, container, false);
        INSTANCE = this;
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spinner_bse_stocks = mView.findViewById(R.id.spinner_stock_type);
        progressBarHolder = mView.findViewById(R.id.progressBarHolder);
        progressBar = mView.findViewById(R.id.progressBar);
        rvBseList = mView.findViewById(R.id.nsebse_list);
        // Kept hidden until setRecycleviewProcess has data and shows it.
        rvBseList.setVisibility(View.GONE);
        sort_list = mView.findViewById(R.id.iv_sort);
        spinner_sort_type = mView.findViewById(R.id.script_sort_spinner);
        swiperefresh = mView.findViewById(R.id.swiperefresh);

        ((SimpleItemAnimator) rvBseList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rvBseList.setLayoutManager(llm);
        mEmptyViewTextView = mView.findViewById(R.id.emptyview);

        // The same preferences file where returnResultStr caches the group reply under
        // "BSEGROUPS".
        sharedPreferences = getActivity().getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        if (UserConstants.isViewShrinked) {
            maxScrollSize = 5;
        } else {
            maxScrollSize = 1;
        }

        // The static value wins; preferences are read only when it is null, so a reply cached in
        // an earlier session avoids the network request.
        if (UserConstants.BSEGROUPS == null)
            UserConstants.BSEGROUPS = sharedPreferences.getString("BSEGROUPS", null);

        // A fragment that is visible when its view is created loads here; otherwise
        // setUserVisibleHint loads later, and mIsDataLoaded keeps the two from both loading.
        if (getUserVisibleHint()) {
            if (!mIsDataLoaded) {
                if (UserConstants.BSEGROUPS != null) {
                    setSpinnernsebseStocks(UserConstants.BSEGROUPS);
                } else {
                    hitGetAllGroupDetailsE();
                }

                mIsDataLoaded = true;
            }
        }

        ((CCActivity) getActivity()).sendAnalyticInfor("Watchlist BSE Rates", getClass().getSimpleName(), "of BSE CLASS" + GRP_NAME);
        // Pull-to-refresh re-requests records for the rows already in the adapter.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshScripts();
            }
        });

        setupSortingspinner();

        // Position 0 is the "Sort By" placeholder and changes nothing. Any other position reorders
        // the adapter's data and redraws it. The spinner and doRefresh are restored after either
        // case, so notifyModelChanged is skipped only while the sort runs.
        spinner_sort_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    doRefresh = false;
                    spinner_sort_type.setEnabled(false);
                    if (marketWatchListAdapter != null && marketWatchListAdapter.getmDataSet() != null) {
                        marketWatchListAdapter.sort(i);
                        marketWatchListAdapter.notifyDataSetChanged();
                    }
                }
                spinner_sort_type.setEnabled(true);
                doRefresh = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a DashboardActivity or this cast throws. The reference serves as the
        // adapters' context and as the target of every runOnUiThread call.
        this.dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Sends the group request on a new thread. The reply comes back through returnResultStr as
     * GETALLGROUPDETAILSB. The query asks for exchange B and the group "Bse All Indices", with the
     * space URL-encoded.
     */
    public void hitGetAllGroupDetailsE() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed group reply calls this again from returnResultStr, once, so this
                    // pause spaces the repeated request 500 ms after it.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The activity is read with getActivity() when the thread runs, while hitAddScrip
                // uses the dashboardActivity field saved in onAttach.
                AppConnector appConnector = new AppConnector(getActivity(), BSEPredefinedFragment.this);
                appConnector.GetAllGroupDetails("Exch=B&GroupName=Bse%20All%20Indices",
                        ConnectionConstants.WEBSERVICE_CALLER.GETALLGROUPDETAILSB);
            }
        }).start();
    }

    /**
     * Parses the group JSON into GroupModel entries, rebuilds the name/code map and lists, and
     * installs the spinner adapter and its listener. When the input is null, "error" or an empty
     * array, the map is left as it was and the adapter gets the previous scripName list. Setting a
     * non-empty adapter makes the Spinner select position 0, which loads the first group through
     * the listener.
     */
    public void setSpinnernsebseStocks(String result) {
        try {
            // "error" is matched after trimming and ignoring case, so " Error " is also rejected.
            if (result != null && result instanceof String && !result.trim().equalsIgnoreCase("error")) {

                Gson gson = new Gson();
                GroupModel[] groups = gson.fromJson(result, GroupModel[].class);
                if (groups != null && groups.length > 0) {
                    mnsebse.clear();
                    mnsebse = new LinkedHashMap<>();
                    scripCode = new ArrayList<>();
                    scripName = new ArrayList<>();
                    GroupModel group;
                    for (int i = 0; i < groups.length; i++) {
                        group = groups[i];
                        // Keyed by member name. A repeated name keeps its first position but takes
                        // the last code. For example, entries (A,1), (B,2), (A,3) give names [A,
                        // B] and codes [3, 2].
                        mnsebse.put(group.getGroupMember(), group.getGroupCode());
                    }
                    scripName = new ArrayList<String>(mnsebse.keySet());
                    scripCode = new ArrayList<String>(mnsebse.values());
                }
            }

            CustomSpinnerAdapter spinneradap = new CustomSpinnerAdapter(dashboardActivity,
                    R.layout.list_item_spinner2, scripName);
            spinneradap.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner_bse_stocks.setAdapter(spinneradap);
            // On each selection the list is hidden, the name's code is looked up and an add
            // request is sent. GRP_CODE is updated to the new code after the request is sent.
            // setupSortingspinner resets the sort spinner to its placeholder, disabled until the
            // new rows are in.
            spinner_bse_stocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        doRefresh = false;
                        swiperefresh.setVisibility(View.GONE);
                        rvBseList.setVisibility(View.GONE);
                        // The branches differ only in removeSummaryData: once a group has been
                        // loaded, its scrips are unsubscribed before the next group is requested.
                        if (GRP_CODE != null) {
                            removeSummaryData();
                            GRP_NAME = (String) spinner_bse_stocks.getItemAtPosition(position);
                            Logit.e("marketVal", GRP_NAME);
                            Object value = mnsebse.get(GRP_NAME);
                            // A name missing from the map sends no request, and the progress bar
                            // and list both stay hidden.
                            if (value != null) {
                                progressBar.setVisibility(View.VISIBLE);
                                hitAddScrip(value.toString());
                                GRP_CODE = value.toString();
                            }
                        } else {
                            GRP_NAME = (String) spinner_bse_stocks.getItemAtPosition(position);
                            Logit.e("marketVal", GRP_NAME);
                            Object value = mnsebse.get(GRP_NAME);
                            if (value != null) {
                                Logit.e("value", value.toString());
                                progressBar.setVisibility(View.VISIBLE);
                                hitAddScrip(value.toString());
                                GRP_CODE = value.toString();
                            }
                        }
                        setupSortingspinner();
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Each sort label appears twice, at positions 1–2, 3–4 and 5–6. The adapter's sort receives
     * the raw position, so the two entries with one label reach it as different values. The
     * spinner is left disabled until addWatchlistDataToList, shrinkView or the sort listener
     * enables it.
     */
    public void setupSortingspinner() {
        List<String> stockList = new ArrayList<>();
        stockList.add("Sort By");
        stockList.add("Price");
        stockList.add("Price");
        stockList.add("Name");
        stockList.add("Name");
        stockList.add("PChange");
        stockList.add("PChange");

        CustomSortingSpinnerAdapter dataAdapterSort = new CustomSortingSpinnerAdapter(dashboardActivity,
                R.layout.list_sorting_item, stockList);
        dataAdapterSort.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_sort_type.setAdapter(dataAdapterSort);

        spinner_sort_type.setEnabled(false);
    }

    /**
     * Merges the first record of the array into the matching row on a background thread, then
     * updates the visible row on the UI thread. It returns at once before a group has been loaded,
     * so records that arrive earlier are dropped.
     */
    public void processwatchlist(final ExchInfoModel[] exchInfoModel) {
        if (rvBseList == null) {
            return;
        }
        if (marketWatchListAdapter == null) {
            return;
        }

        AsyncTask<Void, Void, ArrayList<Object>> addProcessor = new AsyncTask<Void, Void, ArrayList<Object>>() {
            // Stays -1 unless a matching row is found.
            private int position = -1;
            ExchInfoModel exchModel, existingModel;

            @Override
            protected ArrayList<Object> doInBackground(Void... params) {
                ArrayList<Object> outData = new ArrayList<>();
                try {
                    if (exchInfoModel != null && exchInfoModel.length > 0) {
                        exchModel = exchInfoModel[0];
                        if (marketWatchListAdapter != null
                                && marketWatchListAdapter.getmDataSet() != null) {
                            ArrayList<ExchInfoModel> datSet = marketWatchListAdapter.getmDataSet();
                            // The row is found with contains and indexOf, so matching follows
                            // ExchInfoModel.equals. An empty outData makes onPostExecute do
                            // nothing.
                            if (datSet.isEmpty() || !datSet.contains(exchModel))
                                return outData;
                            int index = datSet.indexOf(exchModel);
                            existingModel = datSet.get(index);
                            existingModel.setRecType(exchModel.getRecType());
                            if (exchModel.getRate() != null
                                    && existingModel.getRate() != null) {
                                // 1 when the incoming rate is above the stored one, 2 when below,
                                // 0 when equal. This runs before the stored rate is overwritten
                                // below, so it compares against the previous tick; stored 100.5
                                // and incoming 101 give 1.
                                int color;
                                if (exchModel
                                        .getRate()
                                        .compareTo(
                                                existingModel
                                                        .getRate()) > 0)
                                    color = 1;
                                else if (exchModel
                                        .getRate()
                                        .compareTo(
                                                existingModel
                                                        .getRate()) < 0)
                                    color = 2;
                                else
                                    color = 0;
                                existingModel.setColor(color);
                            }
                            // Same comparison for the bid rate, stored as bidColor; the block
                            // after it does the offer rate as askColor.
                            if (exchModel.getBidRate() != null
                                    && existingModel.getBidRate() != null) {
                                int color;
                                if (exchModel
                                        .getBidRate()
                                        .compareTo(
                                                existingModel
                                                        .getBidRate()) > 0)
                                    color = 1;
                                else if (exchModel
                                        .getBidRate()
                                        .compareTo(
                                                existingModel
                                                        .getBidRate()) < 0)
                                    color = 2;
                                else
                                    color = 0;
                                existingModel.setBidColor(color);
                            }
                            if (exchModel.getOfferRate() != null
                                    && existingModel.getOfferRate() != null) {
                                int color;
                                if (exchModel
                                        .getOfferRate()
                                        .compareTo(
                                                existingModel
                                                        .getOfferRate()) > 0)
                                    color = 1;
                                else if (exchModel
                                        .getOfferRate()
                                        .compareTo(
                                                existingModel
                                                        .getOfferRate()) < 0)
                                    color = 2;
                                else
                                    color = 0;
                                existingModel.setAskColor(color);
                            }
                            // The record time is taken only together with a rate.
                            if (exchModel.getRate() != null) {
                                if (exchModel.getRecTime() != null) {
                                    existingModel.setRecTime(exchModel
                                            .getRecTime());
                                }
                                existingModel.setRate(exchModel.getRate());
                            }

                            // Percent and point change are computed from the new rate and the
                            // stored previous close. The next block recomputes them when the
                            // record carries its own previous close, so the newest close is used.
                            if (exchModel.getRate() != null) {
                                existingModel.setRate(exchModel.getRate());
                                if (existingModel.getPrevDayClose() != null) {
                                    Double prevDayClose = existingModel.getPrevDayClose();
                                    if (prevDayClose != null) {
                                        existingModel.setPChg(NumberUtils.getPercentChange(existingModel.getRate(), prevDayClose));
                                        existingModel.setPointChange(NumberUtils.getPointChange(existingModel.getRate(), prevDayClose));
                                    }
                                }
                            }

                            if (exchModel.getPrevDayClose() != null) {
                                existingModel.setPrevDayClose(exchModel.getPrevDayClose());
                                if (existingModel.getRate() != null) {
                                    existingModel.setPChg(NumberUtils.getPercentChange(existingModel.getRate(), existingModel.getPrevDayClose()));
                                    existingModel.setPointChange(NumberUtils.getPointChange(existingModel.getRate(), existingModel.getPrevDayClose()));
                                }
                            }

                            // Each remaining field is overwritten only when present, so a partial
                            // record keeps the older values of the fields it lacks.
                            if (exchModel.getBidRate() != null)
                                existingModel.setBidRate(exchModel
                                        .getBidRate());
                            if (exchModel.getOfferRate() != null)
                                existingModel.setOfferRate(exchModel
                                        .getOfferRate());
                            if (exchModel.getHigh() != null)
                                existingModel.setHigh(exchModel.getHigh());
                            if (exchModel.getLow() != null)
                                existingModel.setLow(exchModel.getLow());
                            if (exchModel.getOpen() != null)
                                existingModel.setOpen(exchModel.getOpen());
                            if (exchModel.getCumQty() != null)
                                existingModel.setCumQty(exchModel.getCumQty());
                            // outData holds the row position at index 0, the stored model at 1 and
                            // the incoming model at 2; onPostExecute reads them by those indexes.
                            position = index;
                            marketWatchListAdapter.setDataSet(existingModel, position);
                            outData.add(0, position);
                            outData.add(existingModel);
                            outData.add(exchModel);
                        }
                    }
                } catch (Exception e) {
                    Logit.e("Error", e);
                }
                return outData;
            }

            @Override
            protected void onPostExecute(ArrayList<Object> objects) {

                if (objects != null && !objects.isEmpty()) {
                    int position = (int) objects.get(0);
                    if (position > -1 && marketWatchListAdapter != null) {

                        ExchInfoModel exchModel = (ExchInfoModel) objects.get(2);
                        ExchInfoModel existingModel = (ExchInfoModel) objects.get(1);

                        // Record types "71" and "65" rebind the whole row. Other types change only
                        // the three rate texts of a visible holder below.
                        if (exchModel.getRecType().equals("71") || exchModel.getRecType().equals("65")) {
                            marketWatchListAdapter.notifyItemChanged(position);
                        }

                        // The holder is null when the row is off screen; the data set is already
                        // updated and shows on the next bind.
                        RecyclerView.ViewHolder model = rvBseList.findViewHolderForAdapterPosition(position);
                        if (getUserVisibleHint() && model != null
                                && model instanceof MarketWatchListAdapter.ListHeaderViewHolder) {

                            if (exchModel.getRate() != null) {
                                // Each text gets the incoming value with the color computed in the
                                // background pass.
                                notifyRateChanged(((MarketWatchListAdapter.ListHeaderViewHolder) model).stock_rate, existingModel.getColor(), exchModel.getRate(), existingModel.getExch());
                            }
                            if (exchModel.getBidRate() != null) {
                                notifyRateChanged(((MarketWatchListAdapter.ListHeaderViewHolder) model).tv_bidrate, existingModel.getBidColor(), exchModel.getBidRate(), existingModel.getExch());
                            }
                            if (exchModel.getOfferRate() != null) {
                                notifyRateChanged(((MarketWatchListAdapter.ListHeaderViewHolder) model).tv_offerrate, existingModel.getAskColor(), exchModel.getOfferRate(), existingModel.getExch());
                            }
                        }
                    }
                }

            }
        };
        addProcessor.execute();
    }

    @Override
    public void returnResultStr(Object results, ConnectionConstants.WEBSERVICE_CALLER caller) {
        try {
            switch (caller) {
                case GETALLGROUPDETAILSB:
                    String result = (String) results;
                    Logit.e("BSE Group", result);
                    // A reply containing "null" anywhere is treated as a failure and requested
                    // again, once only. A good reply is kept in the static field and in
                    // preferences, so later fragments skip the request. commit writes
                    // synchronously.
                    if (result != null && result instanceof String && !result.trim().equalsIgnoreCase("error")
                            && !result.contains("null")) {
                        UserConstants.BSEGROUPS = result;
                        editor.putString("BSEGROUPS", UserConstants.BSEGROUPS);
                        editor.commit();
                        setSpinnernsebseStocks(UserConstants.BSEGROUPS);
                    } else if (groupRequestAttempts++ < 1) {
                        hitGetAllGroupDetailsE();
                    }
                    break;
                // The add reply is a JSON array of ScripModel, parsed in setRecycleviewProcess.
                case ADDSCRIP:
                    result = (String) results;
                    Logit.e("Group Items", result);
                    if (result != null && result instanceof String && !result.trim().equalsIgnoreCase("error")) {
                        setRecycleviewProcess(results);
                    }
                    break;
            }
        } catch (Exception e) {
            Logit.e("BSE PRE", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPause) {
            isPause = false;
            doRefresh = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        doRefresh = false;
    }

    /**
     * Sends the add request for a group code on a new thread. The reply arrives as ADDSCRIP in
     * returnResultStr or receivedCallback, and rates are requested separately by callForRates
     * after it is parsed.
     */
    public void hitAddScrip(final String scripcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConnector appConnector = new AppConnector(dashboardActivity, BSEPredefinedFragment.this);
                appConnector.Addscrip("groupID=" + scripcode + "&action=ADD&userId=" + UserConstants.CUSTOMER_USER_ID
                                + "&sessionName= &bRequestRate=false",
                        ConnectionConstants.WEBSERVICE_CALLER.ADDSCRIP);
            }
        }).start();
    }

    /**
     * Runs on whatever thread delivers the reply. It parses the scrips, attaches them to
     * BcastHandler, records them for later unsubscribing and requests their rates. It then builds
     * a new, empty adapter on the UI thread and fills it. The progress bar is hidden and the swipe
     * layout shown in every case, including a parse failure.
     */
    public void setRecycleviewProcess(Object results) {
        doRefresh = false;
        if (results != null) {
            try {
                if (results instanceof String && !((String) results).trim().equalsIgnoreCase("error")) {
                    Gson gson = new Gson();
                    mGetStockDetail = Arrays.asList(gson.fromJson((String) results, ScripModel[].class));
                    if (mGetStockDetail != null && mGetStockDetail.size() > 0) {

                        // The changesType passed to notifyModelChanged is used as an index into
                        // this list, so BcastHandler's indexing has to follow this order.
                        BcastHandler.getInstance().attachWithList(this,mGetStockDetail);
                        scripdetail = new ArrayList<>();
                        for (ScripModel scrip : mGetStockDetail) {
                            scripdetail.add(scrip.getInfoModel());
                        }
                        callForRates(mGetStockDetail);

                        mLoadedWatchItems = 0;
                        if (dashboardActivity != null) {
                            dashboardActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mEmptyViewTextView.setVisibility(View.GONE);
                                    // A new adapter per load drops the previous group's rows; the
                                    // rows are added afterwards by addWatchlistDataToList.
                                    marketWatchListAdapter = new MarketWatchListAdapter(new ArrayList<ExchInfoModel>(), dashboardActivity);
                                    rvBseList.setAdapter(marketWatchListAdapter);
                                    rvBseList.setVisibility(View.VISIBLE);
                                    spinner_sort_type.setEnabled(false);
                                    doRefresh = true;
                                    addWatchlistDataToList();
                                }
                            });
                        }
                    } else if (dashboardActivity != null) {
                        dashboardActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEmptyViewTextView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Logit.e("Error", e);
            }
        }
        if (dashboardActivity != null) {
            dashboardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    swiperefresh.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Posts to a Handler on the thread that calls it, the UI thread here, with no delay, so the
     * rows are added after the current callback has set the adapter. It adds every scrip's info
     * model, then redraws once and enables sorting.
     */
    private void addWatchlistDataToList() {
        try {
            final int totalSize = mGetStockDetail.size();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinner_sort_type.setEnabled(false);
                    for (int i = 0; i < totalSize; i++) {
                        marketWatchListAdapter.add(mGetStockDetail.get(i).getInfoModel());
                    }
                    marketWatchListAdapter.notifyDataSetChanged();
                    spinner_sort_type.setEnabled(true);
                    doRefresh = true;
                }
            }, 0);
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    @Override
    public void receivedCallback(Object results, Activity mActivity, ConnectionConstants.WEBSERVICE_CALLER caller) {
        String result;
        switch (caller) {
            case ADDSCRIP:
                result = (String) results;
                Logit.e("Group Items", result);
                if (results != null && results instanceof String && !((String) results).trim().equalsIgnoreCase("error")) {
                    Logit.e("Group Script", result);
                    setRecycleviewProcess(results);
                }
                break;
            case RECONNECTED:
                refreshScripts();
                break;
        }

    }

    /**
     * Writes a rate truncated by the exchange's rules and colors it from the 0/1/2 code. A rate of
     * zero or less is wrapped in parentheses, so 0 shows as "(" plus the truncated value plus ")".
     * Nothing is drawn unless the fragment is added.
     */
    private void notifyRateChanged(final TextView textView, final int color, final double rate, final String exchangename) {
        try {
            if (isAdded() && !isDetached()) {
                if (textView != null) {
                    if (rate > 0.00) {
                        textView.setText("" + NumberUtils.truncateValueByExch(rate, exchangename));
                    } else {
                        textView.setText("(" + NumberUtils.truncateValueByExch(rate, exchangename) + ")");
                    }
                    DesignUtils.setTextColorForRate(dashboardActivity, textView, color);
                }
            }
        } catch (Exception e) {
            Logit.e("CommodityList", e);
        }
    }

    /**
     * On a background thread, sends one IQS remove request per scrip of the last loaded group,
     * using each scrip's exchange, code and type.
     */
    private void removeSummaryData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (scripdetail != null) {
                    final List<ExchInfoModel> tmpmarketWatch = scripdetail;
                    for (int i = 0; i < tmpmarketWatch.size(); i++) {
                        SocketConstants.connectIQS.requestRemoveScrip(tmpmarketWatch.get(i).getExch(), tmpmarketWatch.get(i).getExchCode().toString(), tmpmarketWatch.get(i).getExType());
                    }
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        removeSummaryData();
        BcastHandler.getInstance().detach(this);
        super.onDestroy();
    }


    /**
     * Setting the same adapter again makes RecyclerView drop its views and bind every row anew in
     * the current shrunk or full layout. Updates and sorting are paused only while this runs.
     */
    public void shrinkView() {
        doRefresh = false;
        spinner_sort_type.setEnabled(false);
        if (UserConstants.isViewShrinked) {
            maxScrollSize = 5;
        } else {
            maxScrollSize = 1;
        }
        if (rvBseList != null && marketWatchListAdapter != null
                && marketWatchListAdapter.getmDataSet() != null) {
            try {
                rvBseList.setAdapter(marketWatchListAdapter);
            } catch (Exception e) {
                Logit.e("null", e.getMessage() + "null");
            }
        }
        doRefresh = true;
        spinner_sort_type.setEnabled(true);
    }

    /**
     * Points the IQS client's responses at the activity and requests records for every row. The
     * refresh indicator is stopped right after the request is sent, not when a reply comes.
     */
    private void refreshScripts() {
        if (rvBseList != null && marketWatchListAdapter != null
                && marketWatchListAdapter.getmDataSet() != null) {
            try {
                ArrayList<ExchInfoModel> model = marketWatchListAdapter.getmDataSet();
                SocketConstants.connectIQS.getIQSClient().setResponseListener(dashboardActivity);
                SocketConstants.connectIQS.requestScripRecords(model);
            } catch (Exception e) {
                Logit.e("NSEList", e);
            }
        }
        swiperefresh.setRefreshing(false);
    }

    /**
     * The pager may call this before the view exists. The mView check leaves that case to
     * onViewCreated, and mIsDataLoaded keeps the load to once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mView != null) {
            if (isVisibleToUser) {
                if (!mIsDataLoaded) {
                    getData();
                    mIsDataLoaded = true;
                }
            }
        }
    }

    /**
     * Uses the cached group JSON when present, otherwise requests it.
     */
    public void getData() {
        if (UserConstants.BSEGROUPS != null) {
            setSpinnernsebseStocks(UserConstants.BSEGROUPS);
        } else {
            hitGetAllGroupDetailsE();
        }
    }

    /**
     * Updates the scrip at index changesType in mGetStockDetail. It then finds the matching row in
     * the adapter by equals, updates it, and rebinds that row on the UI thread. Nothing happens
     * while doRefresh is false, and errors such as a bad index are only logged.
     */
    @Override
    public void notifyModelChanged(ExchInfoModel model, int changesType, int debug) {
        try {
            if (mGetStockDetail != null && doRefresh) {
                mGetStockDetail.get(changesType).getInfoModel().update(model, debug);
                if (rvBseList != null
                        && marketWatchListAdapter != null && dashboardActivity != null) {
                    int position = marketWatchListAdapter.getmDataSet().indexOf(model);

                    if (position > -1) {
                        marketWatchListAdapter.getmDataSet().get(position).update(model, debug);
                        dashboardActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                marketWatchListAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * On a new thread, sends one IQS record request per scrip with its exchange, scrip code and
     * exchange type; an empty or null list sends nothing.
     */
    private void callForRates(final List<ScripModel> list) {
        if (list == null || list.isEmpty())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ScripModel model : list) {
                    SocketConstants.connectIQS.requestScripRecord(model.getExch(),
                            model.getScripCode(), "1", model.getExchType());
                }
            }
        }).start();
    }
}
