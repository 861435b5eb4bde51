/*
 * Shows a watch list for one instrument group that the user picks from a spinner, with live rates
 * on each row. The first time the fragment is visible, it takes the group list from the in-memory
 * cache or preferences, or else fetches it with a web service call, and then fills the group
 * spinner. Picking a group sends an ADDSCRIP request. The parsed reply replaces the list adapter,
 * subscribes each instrument for rates over the IQS socket and registers the list with
 * BcastHandler, whose pushes arrive in notifyModelChanged. The doRefresh flag holds back live row
 * updates while the list is rebuilt, sorted or paused, and switching groups or destroying the
 * fragment sends remove requests for the instruments that were loaded.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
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
import java.util.LinkedHashMap;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;

public class NSEPredefinedFragment extends CCFragment implements ViewConnectionListener,BcastHandler.NseModelListener {

    /**
     * Set in onAttach by casting the host activity; used as the context for adapters and
     * connectors, as the IQS response listener, and to post UI work from worker threads.
     */
    public DashboardActivity dashboardActivity;
    public Spinner spinner_nse_stocks,spinner_sort_type;
    CustomTextView mEmptyViewTextView;
    public RecyclerView rvNseList;
    public CircularProgressBar progressBar;
    View mView;
    public SpinnerArrayAdapter dataAdapter;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public MarketWatchListAdapter marketWatchListAdapter = null;
    Activity mActivity;
    /**
     * Maps each group's display name to its group code, in the order the reply listed them; the
     * selected spinner name is looked up here to get the code sent by hitAddScrip.
     */
    LinkedHashMap<String,String> mnsebse =new LinkedHashMap<String,String>();
    /**
     * Stays null until a non-empty group reply is parsed, and is handed to the spinner adapter as
     * it stands.
     */
    List<String> scripName=null;
    List<String> scripCode=null;
    /**
     * GRP_CODE is null until the first group has been requested, so the first selection skips
     * unsubscribing a previous group.
     */
    String GRP_CODE=null,GRP_NAME=null;
    ImageView sort_list;
    /**
     * Gates notifyModelChanged: false while a group loads, while sorting or reattaching runs and
     * while paused, so pushed updates are ignored rather than applied to a list in flux.
     */
    boolean doRefresh=false;
    /**
     * Lets onResume restore doRefresh only when onPause ran before it.
     */
    Boolean isPause = false;
    /**
     * Static handle to the live fragment; set in onCreateView and cleared in onDestroy only if it
     * still points at this object.
     */
    public static NSEPredefinedFragment INSTANCE;
    /**
     * Ensures the group list is loaded once, from whichever of onCreateView or setUserVisibleHint
     * first sees a created view while the fragment is visible.
     */
    boolean mIsDataLoaded=false;
    /**
     * Counts retries of the group-list request; returnResultStr allows one retry after a rejected
     * reply.
     */
    int groupRequestAttempts = 0;
    SwipeRefreshLayout swiperefresh;
    FrameLayout progressBarHolder;
    private int mLoadedWatchItems=0;
    private int maxScrollSize=1;
    /**
     * Instruments of the currently loaded group in reply order; notifyModelChanged indexes into it
     * with the idx that BcastHandler reports.
     */
    private List<ScripModel> mGetStockDetail;
    /**
     * Info models of the loaded group; removeSummaryData walks this list to send unsubscribe
     * requests.
     */
    public ArrayList<ExchInfoModel> scripdetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this instance for getINSTANCE as soon as its view exists.
        mView = inflater.inflate(R.layout.nsebse_predefined_fragment, container, false);
        INSTANCE = this;

        spinner_nse_stocks = (Spinner) mView.findViewById(R.id.spinner_stock_type);
        spinner_sort_type=(Spinner)mView.findViewById(R.id.script_sort_spinner);

        progressBarHolder=(FrameLayout)mView.findViewById(R.id.progressBarHolder);
        progressBar = (CircularProgressBar) mView.findViewById(R.id.progressBar);

        rvNseList = (RecyclerView) mView.findViewById(R.id.nsebse_list);
        // The list stays hidden until setRecycleviewProcess has installed an adapter for a group.
        rvNseList.setVisibility(View.GONE);
        sort_list=(ImageView)mView.findViewById(R.id.iv_sort);
        swiperefresh=(SwipeRefreshLayout)mView.findViewById(R.id.swiperefresh);
        ((SimpleItemAnimator) rvNseList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Turning off change animations makes the frequent notifyItemChanged calls from rate ticks
        // rebind rows in place instead of cross-fading them.
        LinearLayoutManager lManager = new LinearLayoutManager(getContext());
        rvNseList.setLayoutManager(lManager);

        mEmptyViewTextView = (CustomTextView) mView.findViewById(R.id.emptyview);

        // Shared preferences hold the saved group list under the key NSEGROUPS.
        sharedPreferences=getActivity().getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();

        // A shrunk view gives maxScrollSize 5, otherwise 1; shrinkView recomputes it the same way.
        if (UserConstants.isViewShrinked){
            maxScrollSize=5;
        } else {
            maxScrollSize=1;
        }

        // Falls back to the copy saved in preferences, so a group list accepted earlier is reused
        // without a network call.
        if (UserConstants.NSEGROUPS==null){
            UserConstants.NSEGROUPS=sharedPreferences.getString("NSEGROUPS",null);
        }

        // Loads only when this page is the visible one; otherwise setUserVisibleHint does it
        // later. The flag is set although the fetch runs asynchronously, so a failed fetch is not
        // repeated by visibility changes, only by the single retry in returnResultStr.
        if(getUserVisibleHint()&&!mIsDataLoaded) {
            if(UserConstants.NSEGROUPS!=null){
                setSpinnernsebseStocks(UserConstants.NSEGROUPS);
            } else {
                hitGetAllGroupDetailsN();
            }
            mIsDataLoaded=true;
        }


        // Pull to refresh asks the IQS connection again for records of every row now in the
        // adapter, with the activity as the response listener; the spinner indicator is stopped at
        // once rather than when replies arrive.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(rvNseList!=null){
                    if(marketWatchListAdapter!=null){
                        if(marketWatchListAdapter.getmDataSet()!=null) {

                            try {
                                ArrayList<ExchInfoModel> symbolModels=marketWatchListAdapter.getmDataSet();
                                SocketConstants.connectIQS.getIQSClient().setResponseListener(dashboardActivity);
                                SocketConstants.connectIQS.requestScripRecords(symbolModels);
                            } catch (Exception e){
                                Logit.e("NSEList",e);
                            }
                        }
                    }
                }
                swiperefresh.setRefreshing(false);
            }
        });

        // The sort spinner starts disabled; addWatchlistDataToList enables it once rows are
        // present.
        setupSortingspinner();

        // Position 0 is the "Sort By" prompt and does nothing. Any other position goes unchanged
        // to MarketWatchListAdapter.sort, and doRefresh is off during the sort so that pushed
        // updates don't land on rows being reordered.
        spinner_sort_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                if(position!=0) {
                    doRefresh=false;
                    spinner_sort_type.setEnabled(false);
                    if (marketWatchListAdapter!=null){
                        if (marketWatchListAdapter.getmDataSet()!=null) {
                            marketWatchListAdapter.sort(position);
                            marketWatchListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Re-enabled and doRefresh restored after every selection, including the prompt.
                spinner_sort_type.setEnabled(true);
                doRefresh=true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host is not a DashboardActivity.
        dashboardActivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Runs the group-list web call on a new thread; the GETALLGROUPDETAILSN branch of
     * returnResultStr handles its reply.
     */
    public void hitGetAllGroupDetailsN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Requests the group named "Nse All Indices", with the space percent-encoded.
                String params = "Exch=N&GroupName=Nse%20All%20Indices";
                AppConnector appConnector = new AppConnector(getActivity(), NSEPredefinedFragment.this);
                appConnector.GetAllGroupDetails(params,ConnectionConstants.WEBSERVICE_CALLER.GETALLGROUPDETAILSN);
            }
        }).start();
    }

    /**
     * Parses the reply as a JSON array of GroupModel and rebuilds the name-to-code map. For
     * members A→10, B→20, A→30 the map becomes {A→30, B→20}: a repeated name keeps its first
     * position but takes the last code. If the reply is null, "error" or an empty array, the
     * spinner is rebuilt with the previous scripName.
     */
    public void setSpinnernsebseStocks(String result){
        try {
            GroupModel[] groupModels;


            // An "error" reply, in any letter case and with surrounding whitespace, is not parsed.
            if (result != null && (result instanceof String) && !(((String) result).trim().equalsIgnoreCase("error"))) {
                Gson gson = new Gson();
                groupModels = gson.fromJson(result, GroupModel[].class);

                if (groupModels != null) {
                    if (groupModels.length > 0) {
                        mnsebse.clear();
                        mnsebse=new LinkedHashMap<String,String>();
                        scripCode = new ArrayList<String>();
                        scripName = new ArrayList<String>();
                        for (int i = 0; i < groupModels.length; i++) {
                            GroupModel model = groupModels[i];
                            mnsebse.put(model.getGroupMember(), model.getGroupCode());
                        }
                        // A LinkedHashMap's keySet and values iterate in the same order, so
                        // scripName.get(i) pairs with scripCode.get(i).
                        scripName = new ArrayList<String>(mnsebse.keySet());
                        scripCode=new ArrayList<String>(mnsebse.values());

                    }
                }
            }

            // The adapter is rebuilt on every call, including when parsing produced nothing.
            CustomSpinnerAdapter sAdapter = new CustomSpinnerAdapter((DashboardActivity) dashboardActivity,
                    R.layout.list_item_spinner2,
                    scripName);
            sAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner_nse_stocks.setAdapter(sAdapter);

            // A Spinner reports its initial selection after an adapter is set, so position 0 is
            // loaded automatically without user input.
            spinner_nse_stocks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Hides the list and refresh layout until setRecycleviewProcess shows them
                        // for the new group.
                        doRefresh=false;
                        swiperefresh.setVisibility(View.GONE);
                        rvNseList.setVisibility(View.GONE);
                        // Both branches look up the selected name and request its group; only the
                        // branch taken after a first load also unsubscribes the previous group's
                        // rates.
                        if (GRP_CODE!=null){
                                removeSummaryData();
                                GRP_NAME= (String)spinner_nse_stocks.getItemAtPosition(position);
                                Logit.e("marketVal",GRP_NAME);
                                Object value = mnsebse.get(GRP_NAME);
                                if (value != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // A name missing from the map leaves the progress bar hidden
                                    // and GRP_CODE unchanged.
                                    hitAddScrip(value.toString());
                                    GRP_CODE=value.toString();
                                }
                        }else {
                            GRP_NAME= (String)spinner_nse_stocks.getItemAtPosition(position);
                            Logit.e("marketVal",GRP_NAME);
                            Object value = mnsebse.get(GRP_NAME);
                            if (value != null) {
                                Logit.e("value", value.toString());
                                progressBar.setVisibility(View.VISIBLE);
                                hitAddScrip(value.toString());
                                GRP_CODE=value.toString();
                            }
                        }
                        // Resets the sort spinner to its prompt and leaves it disabled for the
                        // incoming list.
                        setupSortingspinner();

                    }catch (Exception e){
                        Logit.e("Error",e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }catch (Exception e){
            Logit.e("Error",e);
        }
    }

    /**
     * Builds the seven sort choices. The selected position is passed straight to
     * MarketWatchListAdapter.sort, so reordering or inserting entries changes what each choice
     * sorts by.
     */
    public void setupSortingspinner(){

        List<String> categories ;

        categories = new ArrayList<>();
        categories.add("Sort By");
        categories.add("Price");
        categories.add("Price");
        categories.add("Name");
        categories.add("Name");
        categories.add("PChange");
        categories.add("PChange");
        CustomSortingSpinnerAdapter dataAdapterList = new CustomSortingSpinnerAdapter((DashboardActivity)dashboardActivity,
                R.layout.list_sorting_item, categories);
        dataAdapterList.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_sort_type.setAdapter(dataAdapterList);
        // Stays disabled until addWatchlistDataToList has filled the list.
        spinner_sort_type.setEnabled(false);
    }

    /**
     * Merges one quote record into its matching row. Only the first array element is used, and the
     * row is found with contains/indexOf, so matching depends on ExchInfoModel.equals. Fields are
     * merged on a background task, and the visible cells are repainted in onPostExecute.
     */
    public void processwatchlist(ExchInfoModel[] exchInfoModel) {
        if (rvNseList != null && marketWatchListAdapter != null) {

            new AsyncTask<Void, Void, ArrayList<Object>>() {
                @Override
                protected ArrayList<Object> doInBackground(Void... params) {
                    ArrayList<Object> params1 = new ArrayList<>();
                    try {
                        if (exchInfoModel != null && exchInfoModel.length > 0) {
                            ExchInfoModel infoModel = null;
                            infoModel = exchInfoModel[0];

                            if (marketWatchListAdapter != null && marketWatchListAdapter.getmDataSet() != null) {
                                ArrayList<ExchInfoModel> mDataSet = marketWatchListAdapter.getmDataSet();
                                if(!mDataSet.isEmpty() && mDataSet.contains(infoModel)) {
                                    int index = mDataSet.indexOf(infoModel);
                                    ExchInfoModel exchInfoModel = mDataSet.get(index);
                                    exchInfoModel.setRecType(infoModel.getRecType());
                                    // colour codes: 1 = up, 2 = down, 0 = unchanged
                                    if (infoModel.getRate() != null && exchInfoModel.getRate() != null) {
                                        // Colours compare the incoming value with the stored one
                                        // before the stored value is overwritten below; moving the
                                        // setters above these comparisons would always yield 0.
                                        // Example: stored 100.5, incoming 101 gives 1 (up).
                                        int color = 0;
                                        if (infoModel.getRate().compareTo(exchInfoModel.getRate()) > 0) {
                                            color = 1;
                                        } else if (infoModel.getRate().compareTo(exchInfoModel.getRate()) < 0) {
                                            color = 2;
                                        } else {
                                            color = 0;
                                        }
                                        exchInfoModel.setColor(color);
                                    }
                                    if (infoModel.getBidRate() != null && exchInfoModel.getBidRate() != null) {
                                        int askColor = 0;
                                        if (infoModel.getBidRate().compareTo(exchInfoModel.getBidRate()) > 0) {
                                            askColor = 1;
                                        } else if (infoModel.getBidRate().compareTo(exchInfoModel.getBidRate()) < 0) {
                                            askColor = 2;
                                        } else {
                                            askColor = 0;
                                        }
                                        exchInfoModel.setBidColor(askColor);
                                    }
                                    if (infoModel.getOfferRate() != null && exchInfoModel.getOfferRate() != null) {
                                        int bidColor = 0;
                                        if (infoModel.getOfferRate().compareTo(exchInfoModel.getOfferRate()) > 0) {
                                            bidColor = 1;
                                        } else if (infoModel.getOfferRate().compareTo(exchInfoModel.getOfferRate()) < 0) {
                                            bidColor = 2;
                                        } else {
                                            bidColor = 0;
                                        }
                                        exchInfoModel.setAskColor(bidColor);
                                    }

                                    // RecTime is taken only from a record that also carries a
                                    // rate.
                                    if (infoModel.getRate() != null) {
                                        if (infoModel.getRecTime() != null) {
                                            exchInfoModel.setRecTime(infoModel.getRecTime());
                                        }
                                        exchInfoModel.setRate(infoModel.getRate());
                                    }

                                    // Percent and point change are recomputed from the new rate
                                    // and the stored previous close. The next block recomputes
                                    // them if the record brings its own previous close, so the
                                    // newest close wins.
                                    if (infoModel.getRate() != null) {
                                        exchInfoModel.setRate(infoModel.getRate());
                                        if (exchInfoModel.getPrevDayClose() != null) {
                                            Double prevDayClose = exchInfoModel.getPrevDayClose();
                                            if (prevDayClose != null) {
                                                exchInfoModel.setPChg(NumberUtils.getPercentChange(exchInfoModel.getRate(), prevDayClose));
                                                exchInfoModel.setPointChange(NumberUtils.getPointChange(exchInfoModel.getRate(), prevDayClose));
                                            }
                                        }
                                    }


                                    if (infoModel.getPrevDayClose() != null) {
                                        exchInfoModel.setPrevDayClose(infoModel.getPrevDayClose());
                                        if (exchInfoModel.getRate() != null) {
                                            exchInfoModel.setPChg(NumberUtils.getPercentChange(exchInfoModel.getRate(), exchInfoModel.getPrevDayClose()));
                                            exchInfoModel.setPointChange(NumberUtils.getPointChange(exchInfoModel.getRate(), exchInfoModel.getPrevDayClose()));
                                        }
                                    }

                                    // Each remaining field is copied only when the record carries
                                    // it, so partial records leave the other values in place.
                                    if (infoModel.getBidRate() != null) {
                                        exchInfoModel.setBidRate(infoModel.getBidRate());
                                    }
                                    if (infoModel.getOfferRate() != null) {
                                        exchInfoModel.setOfferRate(infoModel.getOfferRate());
                                    }
                                    if (infoModel.getHigh() != null) {
                                        exchInfoModel.setHigh(infoModel.getHigh());
                                    }
                                    if (infoModel.getLow() != null) {
                                        exchInfoModel.setLow(infoModel.getLow());
                                    }
                                    if (infoModel.getOpen() != null) {
                                        exchInfoModel.setOpen(infoModel.getOpen());
                                    }
                                    if (infoModel.getCumQty() != null) {
                                        exchInfoModel.setCumQty(infoModel.getCumQty());
                                    }

                                    // The result list is laid out as [index, merged row, incoming
                                    // record], and onPostExecute reads it at positions 0, 1 and 2.
                                    marketWatchListAdapter.setDataSet(exchInfoModel, index);
                                    params1.add(0, index);
                                    params1.add(exchInfoModel);
                                    params1.add(infoModel);
                                }
                            }


                        }
                    } catch (Exception ex) {
                        Logit.e("NSEPre", ex);
                    }
                    // Stays empty when nothing matched or an exception was caught, and
                    // onPostExecute then does nothing.
                    return params1;
                }

                @Override
                protected void onPostExecute(ArrayList<Object> params) {
                    if (params != null) {
                        if (!params.isEmpty()) {
                            int indexOfitem = (int) params.get(0);
                            if (indexOfitem > -1 && marketWatchListAdapter != null) {

                                ExchInfoModel infoModel = (ExchInfoModel) params.get(2);
                                ExchInfoModel dataModel = (ExchInfoModel) params.get(1);
                                // Only records of type "71" or "65" rebind the whole row; other
                                // types update just the rate cells below.
                                if (infoModel.getRecType().equals("71") ||
                                        infoModel.getRecType().equals("65")){
                                    marketWatchListAdapter.notifyItemChanged(indexOfitem);
                                }

                                // Returns null for rows off screen; those rows show the merged
                                // values when they are next bound.
                                RecyclerView.ViewHolder holder12 = rvNseList.findViewHolderForAdapterPosition(indexOfitem);
                                if (getUserVisibleHint() && holder12 != null && holder12 instanceof MarketWatchListAdapter.ListHeaderViewHolder) {
                                    if (infoModel.getRate() != null) {
                                        // The text comes from the incoming rate and the colour
                                        // from the merged row computed in the background.
                                        notifyRateChanged(((MarketWatchListAdapter.ListHeaderViewHolder) holder12).stock_rate, dataModel.getColor(),
                                                infoModel.getRate(),dataModel.getExch());
                                    }
                                    if (infoModel.getBidRate() != null) {
                                        notifyRateChanged(((MarketWatchListAdapter.ListHeaderViewHolder) holder12).tv_bidrate, dataModel.getBidColor(),
                                                infoModel.getBidRate(),dataModel.getExch());
                                    }
                                    if (infoModel.getOfferRate() != null) {
                                        notifyRateChanged(((MarketWatchListAdapter.ListHeaderViewHolder) holder12).tv_offerrate, dataModel.getAskColor(),
                                                infoModel.getOfferRate(),dataModel.getExch());
                                    }

                                }
                            }
                        }
                    }
                }
            }.execute();//now this thread executes asynchronously so main thread wont halt
        }
    }

    @Override
    public void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER caller) {
        try{
            switch (caller) {
                case GETALLGROUPDETAILSN:
                    Logit.e("NSE Group",(String)result);
                    // A reply that is "error", in any case, or that contains "null" anywhere is
                    // rejected and requested again at once, once only. Accepted replies are cached
                    // in memory and saved to prefs.
                    if (result != null && (result instanceof String) && !(((String) result).trim().equalsIgnoreCase("error"))&& !(((String) result).contains("null"))) {
                        // An accepted list is cached in UserConstants and committed synchronously
                        // to preferences, so later loads skip the web call.
                        UserConstants.NSEGROUPS=(String)result;
                        editor.putString("NSEGROUPS",UserConstants.NSEGROUPS);
                        editor.commit();
                        setSpinnernsebseStocks(UserConstants.NSEGROUPS);
                    } else if (groupRequestAttempts++ < 1) {
                        hitGetAllGroupDetailsN();
                    }
                    break;
                case ADDSCRIP:
                    {
                        // The group-items reply is handled on a new thread; setRecycleviewProcess
                        // posts its own view changes to the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Logit.e("Group Items",(String)result);
                                if (result != null && (result instanceof String) && !(((String) result).trim().equalsIgnoreCase("error"))) {
                                    Logit.e("Group Script",(String)result);
                                            setRecycleviewProcess(result,false);
                                }
                            }
                        }).start();
                    }
                    break;
            }
        }catch (Exception e){
            Logit.e("NSE_PRE",e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores live updates only when a pause was recorded, so the first resume after creation
        // leaves doRefresh as it is.
        if(isPause==true){
            doRefresh=true;
            isPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause=true;
        // Stops notifyModelChanged from touching rows while the fragment is paused.
        doRefresh=false;
    }

    /**
     * Sends a group request for the given code on a new thread, tagged ADDSCRIP, so its reply goes
     * through the same ADDSCRIP handling that loads the list.
     */
    public void hitRemoveScrip(final String scripcode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The user id comes from UserConstants.CUSTOMER_USER_ID; bRequestRate is false,
                // and rates are requested separately by callForRates.
                String addParams = "groupID=" + scripcode + "&action=ADD&userId="
                        + UserConstants.CUSTOMER_USER_ID + "&sessionName= &bRequestRate=false";
                AppConnector appConnector = new AppConnector(dashboardActivity, NSEPredefinedFragment.this);
                appConnector.Addscrip(addParams,ConnectionConstants.WEBSERVICE_CALLER.ADDSCRIP);
            }
        }).start();
    }

    /**
     * Requests the instruments of a group code on a new thread; the reply reaches
     * setRecycleviewProcess through the ADDSCRIP branch of returnResultStr or receivedCallback.
     */
    public void hitAddScrip(final String scripcode) {
        Logit.e("NSEPre","request");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String addParams = "groupID=" + scripcode + "&action=ADD&userId="
                        + UserConstants.CUSTOMER_USER_ID + "&sessionName= &bRequestRate=false";
                AppConnector appConnector = new AppConnector(dashboardActivity, NSEPredefinedFragment.this);
                appConnector.Addscrip(addParams,ConnectionConstants.WEBSERVICE_CALLER.ADDSCRIP);
            }
        }).start();
    }

    /**
     * Runs on a worker thread. It parses the reply as a ScripModel array, registers the list with
     * BcastHandler, subscribes rates, then swaps in a fresh adapter on the UI thread. The closing
     * block always hides the progress bar and shows the refresh layout, even after an error reply,
     * an empty reply or an exception.
     */
    public void setRecycleviewProcess(Object result, Boolean fullRefresh){
        // Live updates stay off until the UI runnable below has installed the new adapter.
        doRefresh=false;
        Logit.e("NSEPre","got response");
        if (result != null) {
            try {
                if (result instanceof String && !((String) result).trim().equalsIgnoreCase("error")) {
                        Gson gson = new Gson();
                        Logit.e("NSEPre","before parsing");
                        mGetStockDetail = Arrays.asList(gson.fromJson((String) result, ScripModel[].class));
                        Logit.e("NSEPre","after parsing");
                        if (mGetStockDetail != null && mGetStockDetail.size() > 0) {
                            // BcastHandler reports updates by index into this list, which is why
                            // notifyModelChanged can use mGetStockDetail.get(idx).
                            BcastHandler.getInstance().attachWithList(this, mGetStockDetail);
                            // Replaced on each load, so a later removeSummaryData unsubscribes
                            // exactly this group.
                            scripdetail = new ArrayList<ExchInfoModel>();
                            for (ScripModel scripModel : mGetStockDetail) {
                                scripdetail.add(scripModel.getInfoModel());
                            }
                            callForRates(mGetStockDetail);
                            mLoadedWatchItems = 0;
                            if (dashboardActivity != null) {
                                  dashboardActivity.runOnUiThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          // A new empty adapter replaces the old one on every
                                          // load, and addWatchlistDataToList fills it on a later
                                          // pass of the UI loop.
                                          mEmptyViewTextView.setVisibility(View.GONE);
                                          marketWatchListAdapter = new MarketWatchListAdapter(new ArrayList<ExchInfoModel>(),
                                                  dashboardActivity);
                                          rvNseList.setAdapter(marketWatchListAdapter);
                                          rvNseList.setVisibility(View.VISIBLE);
                                          spinner_sort_type.setEnabled(false);
                                          // Pushes that arrive before rows are added find no index
                                          // in the empty adapter and notify nothing.
                                          doRefresh = true;
                                          addWatchlistDataToList();
                                      }
                                  });
                            }
                        } else {
                            // An empty array shows the empty view, and the list stays hidden.
                            if (dashboardActivity != null) {
                                dashboardActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mEmptyViewTextView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }

                    }

            } catch (Exception e) {
                Logit.e("Error",e);
            }
        }
        if(dashboardActivity!=null) {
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
     * Called on the UI thread, so the Handler posts to the main looper; a zero delay runs the fill
     * after the current message, once the adapter has been attached. All rows are added and then
     * the list is notified once, and sorting and live updates are switched on again afterwards.
     */
    private void addWatchlistDataToList(){
        try {
            final int totalSize = mGetStockDetail.size();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    spinner_sort_type.setEnabled(false);
                    for (int i = 0; i < totalSize; i++) {
                        ExchInfoModel exchInfoModel = mGetStockDetail.get(i).getInfoModel();
                        marketWatchListAdapter.add(exchInfoModel);
                    }
                    marketWatchListAdapter.notifyDataSetChanged();
                    spinner_sort_type.setEnabled(true);
                    doRefresh=true;
                }
            }, 0L);
        }catch (Exception e){
            Logit.e("Error",e);
        }
    }

    /**
     * Second entry point from the connection layer. ADDSCRIP replies load the list as in
     * returnResultStr, and RECONNECTED re-sends record requests for every row currently shown, as
     * pull to refresh does.
     */
    @Override
    public void receivedCallback(final Object object, Activity activity,  ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            // A null or "error" reply leaves the current list and the progress bar untouched.
            case ADDSCRIP: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (object != null && (object instanceof String) && !(((String) object).trim().equalsIgnoreCase("error"))) {
                            setRecycleviewProcess(object,false);
                        }
                    }
                }).start();
            }
            break;
            case SCRIP_DETAIL_PAGE:{
                Logit.e("SCRIP_DETAIL_PAGE",String.valueOf(object));
                if(object!=null){
                    if(doRefresh) {
                        getUserVisibleHint();
                    }
                }
            }
            break;
            case RECONNECTED: {
                if(rvNseList!=null){
                    if(marketWatchListAdapter!=null){
                        if(marketWatchListAdapter.getmDataSet()!=null) {

                            try {
                                ArrayList<ExchInfoModel> symbolModels=marketWatchListAdapter.getmDataSet();
                                SocketConstants.connectIQS.getIQSClient().setResponseListener(dashboardActivity);
                                SocketConstants.connectIQS.requestScripRecords(symbolModels);
                            } catch (Exception e){
                                Logit.e("NSEList",e);
                            }
                        }
                    }
                }
                swiperefresh.setRefreshing(false);
            }
            break;
        }
    }

    /**
     * Writes a formatted rate and its colour into a row cell only while the fragment is added. A
     * positive rate is shown plain; zero or a negative rate, for example -2.5, is shown with the
     * formatted value inside parentheses. Colour code 1, 2 or 0 is applied by DesignUtils.
     */
    private void notifyRateChanged(TextView textView, int color, double rate,String exch) {
        try {
            if (isAdded() && !isDetached()) {
                if (textView != null) {
                    if (rate > 0) {
                        textView.setText("" + NumberUtils.truncateValueByExch(rate,exch));
                    } else {
                        textView.setText("(" + NumberUtils.truncateValueByExch(rate,exch)+")");
                    }
                    DesignUtils.setTextColorForRate(dashboardActivity, textView, color);
                }
            }
         }catch (Exception e){
            Logit.e("CommodityList",e);
        }
    }

    /**
     * On a new thread, sends one requestRemoveScrip per loaded instrument, using its exchange,
     * code and type.
     */
    private void removeSummaryData() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                {
                    if (scripdetail != null ) {
                        List<ExchInfoModel> exchInfoModels = scripdetail;
                        int size = exchInfoModels.size();
                        for (int index = 0; index < size; index++) {
                            SocketConstants.connectIQS.requestRemoveScrip(exchInfoModels.get(index).getExch(),
                                    exchInfoModels.get(index).getExchCode().toString(), exchInfoModels.get(index).getExType());
                        }
                    }
                }
            }
        });
        t.start();
    }

    @Override
    public void onDestroy() {
        // Cleared only if still pointing at this instance, so a newer fragment that already
        // replaced it keeps its handle.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        // Unsubscribes rates and detaches from BcastHandler so pushes stop reaching a destroyed
        // fragment.
        removeSummaryData();
        BcastHandler.getInstance().detach(this);
        super.onDestroy();
    }

    /**
     * Recomputes maxScrollSize from UserConstants.isViewShrinked and sets the same adapter again,
     * which makes the RecyclerView rebind every row. Live updates and sorting are off for the
     * duration.
     */
    public void shrinkView(){
        doRefresh=false;
        spinner_sort_type.setEnabled(false);
        if (UserConstants.isViewShrinked){
            maxScrollSize=5;
        } else {
            maxScrollSize=1;
        }

        if(rvNseList!=null){
            if(marketWatchListAdapter!=null){
                if(marketWatchListAdapter.getmDataSet()!=null) {
                    try {
                        rvNseList.setAdapter(marketWatchListAdapter);
                    }catch (Exception e){
                        Logit.e("null",e.getMessage()+"null");
                    }
                }
            }
        }
        doRefresh=true;
        spinner_sort_type.setEnabled(true);
    }

    public static NSEPredefinedFragment getINSTANCE(){
        return INSTANCE;
    }

    /**
     * A ViewPager may call this before onCreateView. The mView check leaves that case to
     * onCreateView, and mIsDataLoaded stops a second load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mView != null){
            if (isVisibleToUser && !mIsDataLoaded) {
                getData();
                mIsDataLoaded = true;
            }
        }
    }

    /**
     * Same choice as onCreateView: use the cached group list if present, otherwise fetch it.
     */
    public void getData() {
        if (UserConstants.NSEGROUPS!=null){
            setSpinnernsebseStocks(UserConstants.NSEGROUPS);
        } else {
            hitGetAllGroupDetailsN();
        }

    }

    /**
     * Applies a BcastHandler push to both the stored ScripModel at idx and the matching adapter
     * row, then refreshes that row on the UI thread. It does nothing while doRefresh is false, and
     * an out-of-range idx is caught and logged.
     */
    @Override
    public void notifyModelChanged(ExchInfoModel exchInfoModel, int idx, int recType) {
        try {
            if (mGetStockDetail!=null){
                if (doRefresh) {
                    ScripModel currentModel = (ScripModel) mGetStockDetail.get(idx);
                    currentModel.getInfoModel().update(exchInfoModel, recType);

                    if (rvNseList != null && marketWatchListAdapter != null && dashboardActivity != null) {
                        // Sorting reorders the adapter's data, so the row is found by equality
                        // rather than by idx.
                        int indexOfitem = marketWatchListAdapter.getmDataSet().indexOf(exchInfoModel);
                        if (indexOfitem > -1) {

                            ((ExchInfoModel) marketWatchListAdapter.getmDataSet().get(indexOfitem)).update(exchInfoModel, recType);

                            if (rvNseList.getLayoutManager() != null) {

                                final int finalIndexOfitem = indexOfitem;
                                // The push may arrive off the main thread, and RecyclerView
                                // notifications must run on the UI thread.
                                dashboardActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        marketWatchListAdapter.notifyItemChanged(finalIndexOfitem);
                                    }
                                });

                            }
                        }
                    }

                }
            }
        }catch (Exception e){
            Logit.e("Error",e);
        }
    }

    /**
     * On a new thread, requests one record per instrument from the IQS connection, passing
     * exchange, scrip code, the literal "1" and exchange type; null or empty lists send nothing.
     */
    private void callForRates(final List<ScripModel> mGetStockDetail){
        if(mGetStockDetail!=null){
            if(!mGetStockDetail.isEmpty()) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        {
                            for (ScripModel scripInfo : mGetStockDetail) {
                                SocketConstants.connectIQS.requestScripRecord(scripInfo.getExch(),scripInfo.getScripCode(), "1", scripInfo.getExchType());
                            }
                        }
                    }
                });
                t.start();
            }
        }
    }

    }
