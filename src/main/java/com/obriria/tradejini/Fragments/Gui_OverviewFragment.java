/*
 * Shows a live market-summary list for an exchange and segment picked in one spinner and a ranking
 * picked in another. A selection sends getMarketSummary over the shared socket connection. The
 * reply comes back through receivedCallback, which runs updateTopTradedUi on the UI thread: it
 * keeps only rows that the local database can name, records each row's index in mapMarketSummary,
 * builds a new adapter and subscribes to every kept scrip. Streaming ticks are then merged into
 * the matching row by processmarketsummary and repainted in place. doUpdateList decides whether
 * ticks are applied, and UserConstants.MARKET_SUM_LIST holds the last raw reply so
 * removeSummaryData can unsubscribe it before a new request is sent or when the fragment is
 * destroyed.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Adapters.CustomSpinnerAdapter;
import com.obriria.tradejini.Adapters.MarketSummaryAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DesignUtils;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.delegates.ListenerFragments;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;

/**
 * Gets socket replies through ListenerFragments.receivedCallback and can only be hosted by a
 * DashboardActivity, because onAttach casts the host to that type.
 */
public class Gui_OverviewFragment extends CCFragment implements ListenerFragments {
    public RecyclerView recyclerView;
    public Spinner spinner_stock_type, spinner_watchlist;
    public MarketSummaryAdapter stockAdapter = null;
    public DashboardActivity activityy;
    public CircularProgressBar progressBar;
    String marketVal = "";
    public String marketSummaryValue = "";
    public String marketRTType = "";
    /**
     * Maps the exchange code concatenated with the exchange string, for example code 2885 on
     * exchange "N" giving "2885N", to that row's index in the adapter list. updateTopTradedUi
     * creates it anew and refreshList rebuilds it. processmarketsummary uses it to find the row
     * that a tick belongs to.
     */
    public HashMap<String, Integer> mapMarketSummary;
    ArrayList<ExchInfoModel> exchInfoModels;
    /**
     * Gate for streaming updates. It is false from a new spinner selection until the
     * MARKET_SUMMARY reply arrives, and also while the fragment is paused, so ticks received in
     * those windows are dropped.
     */
    Boolean doUpdateList = true;
    TradeDatabaseHelper dbHelper;
    private final int sriptCount = 20;
    /**
     * Stays false until the exchange spinner's handler has run once. Until then, the type
     * spinner's handler only records the ranking and sends nothing, and no earlier subscription
     * list is removed. onDestroy resets it.
     */
    private boolean isFirstTime = false;
    SwipeRefreshLayout swiperefresh;
    TextView no_market;
    /**
     * Set in onPause so that onResume refreshes only after a real pause and not on the first
     * resume.
     */
    Boolean isPause = false;

    public Gui_OverviewFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast runs before super, so a host that is not a DashboardActivity fails here with a
        // ClassCastException.
        activityy = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.card_item_most_active, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        init(view);
    }

    private void init(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.most_active_recyclerview);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // Row content changes never resize the RecyclerView itself, so layout passes from per-tick
        // updates stay cheap.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar);

        spinner_stock_type = (Spinner) rootView.findViewById(R.id.spinner_stock_type);
        spinner_watchlist = (Spinner) rootView.findViewById(R.id.spinner);
        swiperefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        no_market = (TextView) rootView.findViewById(R.id.no_market);
        // Hidden until a summary reply arrives with no usable first row.
        no_market.setVisibility(View.GONE);

        // The order of this list fixes the position mapping used by both listeners and by
        // refreshList: 0 is BSE cash, 1 is NSE cash and 2 is NSE future.
        final List<String> exchangeName = new ArrayList<>();
        exchangeName.add("BSE");
        exchangeName.add("NSE");
        exchangeName.add("FUTURE");

        dbHelper = TradeDatabaseHelper.getInstance(activityy);
        progressBar.setVisibility(View.VISIBLE);
        CustomSpinnerAdapter holdingExchangeSpinner = new CustomSpinnerAdapter(activityy,
                R.layout.list_item_spinner2, exchangeName);
        holdingExchangeSpinner.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_watchlist.setAdapter(holdingExchangeSpinner);
        // Preselects NSE, so the spinner's first selection callback requests the NSE cash summary;
        // the two fields below are set to match that first request.
        spinner_watchlist.setSelection(1);

        marketSummaryValue = "NSE";
        // Ranking index sent with each request; "0" matches the first entry of the type spinner,
        // and that spinner's handler later sets it to the chosen position.
        marketRTType = "0";

        spinner_watchlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                marketVal = (String) spinner_watchlist.getItemAtPosition(position);

                marketSummaryValue = marketVal;
                // Discards the old adapter reference, hides the list and stops ticks from being
                // applied until the reply for the new selection arrives and receivedCallback sets
                // doUpdateList back to true.
                stockAdapter = null;
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                doUpdateList = false;

                // On later selections, every scrip of the previous reply is unsubscribed on a
                // background thread before the new summary is requested.
                if (isFirstTime) {
                    removeSummaryData();
                }

                // Each position sends its exchange and segment together with the current ranking
                // type and a count of 20. Nothing is sent when the connection is null, and the
                // progress bar then stays visible.
                if (position == 0) {

                    if (SocketConstants.connectIQS != null) {
                        SocketConstants.connectIQS.getMarketSummary(CommonConstants.BSE_EXCH, CommonConstants.CASH_EXCH_TYPE, marketRTType, 20);
                        Logit.e("MARKET_SUMMARYss", CommonConstants.BSE_EXCH + CommonConstants.CASH_EXCH_TYPE + marketRTType + "0");
                    }
                } else if (position == 1) {

                    if (SocketConstants.connectIQS != null) {
                        SocketConstants.connectIQS.getMarketSummary(CommonConstants.NSE_EXCH, CommonConstants.CASH_EXCH_TYPE, marketRTType, 20);

                        Logit.e("MARKET_SUMMARYss", CommonConstants.NSE_EXCH + CommonConstants.CASH_EXCH_TYPE + marketRTType + "0");
                    }


                } else if (position == 2) {
                    if (SocketConstants.connectIQS != null) {
                        SocketConstants.connectIQS.getMarketSummary(CommonConstants.NSE_EXCH, CommonConstants.FUTURE_EXCH_TYPE, marketRTType, 20);
                        Logit.e("MARKET_SUMMARYss", CommonConstants.NSE_EXCH + CommonConstants.FUTURE_EXCH_TYPE + marketRTType + "0");
                    }
                }

                isFirstTime = true;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The position in this list is sent as the ranking type, so choosing BEST PERFORMED sends
        // "1".
        final List<String> type = new ArrayList<>();
        type.add("TOP TRADED");
        type.add("BEST PERFORMED");
        type.add("WORST PERFORMED");

        progressBar.setVisibility(View.VISIBLE);
        CustomSpinnerAdapter CommoditySpinner = new CustomSpinnerAdapter(activityy,
                R.layout.list_item_spinner2, type);
        CommoditySpinner.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_stock_type.setAdapter(CommoditySpinner);
        spinner_stock_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                progressBar.setVisibility(View.VISIBLE);
                // Reads the exchange spinner, not this one, so marketVal always holds the exchange
                // name.
                marketVal = (String) spinner_watchlist.getSelectedItem();
                marketRTType = position + "";
                doUpdateList = false;
                // Before the first exchange selection, only marketRTType is stored, and the
                // exchange handler sends it with its own request.
                if (isFirstTime) {
                    stockAdapter = null;
                    recyclerView.setVisibility(View.GONE);
                    removeSummaryData();
                    int watchListPosition;
                    // Uses the same position-to-exchange mapping as the exchange spinner's
                    // handler.
                    watchListPosition = spinner_watchlist.getSelectedItemPosition();
                    if (watchListPosition == 0) {
                        if (SocketConstants.connectIQS != null) {

                            SocketConstants.connectIQS.getMarketSummary(CommonConstants.BSE_EXCH, CommonConstants.CASH_EXCH_TYPE, marketRTType, 20);

                            Logit.e("MARKET_SUMMARYss TRADED", CommonConstants.BSE_EXCH + CommonConstants.CASH_EXCH_TYPE + marketRTType + "20");
                        }
                    } else if (watchListPosition == 1) {
                        if (SocketConstants.connectIQS != null) {
                            SocketConstants.connectIQS.getMarketSummary(CommonConstants.NSE_EXCH, CommonConstants.CASH_EXCH_TYPE, marketRTType, 20);
                            Logit.e("MARKET_SUMMARYss PERFORMED", CommonConstants.NSE_EXCH + CommonConstants.CASH_EXCH_TYPE + marketRTType + "0");
                        }


                    } else if (watchListPosition == 2) {
                        if (SocketConstants.connectIQS != null) {
                            SocketConstants.connectIQS.getMarketSummary(CommonConstants.NSE_EXCH, CommonConstants.FUTURE_EXCH_TYPE, marketRTType, 20);
                            Logit.e("MARKET_SUMMARYss PERFORMED", CommonConstants.NSE_EXCH + CommonConstants.FUTURE_EXCH_TYPE + marketRTType + "0");
                        }
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                CustomToast.show(activityy, spinner_watchlist.getSelectedItem().toString(), Toast.LENGTH_LONG);
            }
        });

        // refreshList either re-subscribes the shown rows or requests the summary again. The reply
        // arrives asynchronously, so the refresh indicator is cleared at once.
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshList();
                        swiperefresh.setRefreshing(false);
                    }
                }
        );
    }


    /**
     * Runs on the UI thread and ignores any payload that is not an ExchInfoModel array. An empty
     * array, or one whose first row has an exchange code that is not above 0, shows the no-market
     * text. Otherwise it keeps each non-null row that the database names, drops duplicates by key
     * and installs a new adapter. For example, 20 rows with 3 unknown to the database give 17 rows
     * mapped to indices 0 to 16.
     */
    public void updateTopTradedUi(Object success) {
        try {
            if (success instanceof ExchInfoModel[]) {
                exchInfoModels = new ArrayList<>(Arrays.asList((ExchInfoModel[]) success));
                Logit.e("MARKET_SUMMARYs", exchInfoModels.toString());
                // Stores the unfiltered reply, so removeSummaryData later unsubscribes every scrip
                // in it, including rows that the filtering below dropped.
                UserConstants.MARKET_SUM_LIST = exchInfoModels;
                progressBar.setVisibility(View.GONE);
                if (UserConstants.MARKET_SUM_LIST != null && UserConstants.MARKET_SUM_LIST.size() > 0 && UserConstants.MARKET_SUM_LIST.get(0).getExchCode() > 0) {
                    mapMarketSummary = new HashMap<>();
                    recyclerView.setVisibility(View.VISIBLE);
                    swiperefresh.setVisibility(View.VISIBLE);
                    no_market.setVisibility(View.GONE);
                    ArrayList<ExchInfoModel> MarketsumArrayList = new ArrayList<>();
                    for (int p = 0; p < UserConstants.MARKET_SUM_LIST.size(); p++) {
                        ExchInfoModel marketSummaryModel = UserConstants.MARKET_SUM_LIST.get(p);
                        Logit.e("gui_overview ", "" + marketSummaryModel);
                        if (marketSummaryModel != null && !mapMarketSummary.containsKey(marketSummaryModel.getExchCode().toString() + marketSummaryModel.getExch().toString())) {
                            String placeHolderName = marketSummaryModel.getName();
                            // Index 0 of the returned list is used as the display name and index 1
                            // as the series. A row with no database entry is left out of the list
                            // and the map.
                            List names = dbHelper.getName("" + marketSummaryModel.getExchCode(), marketSummaryModel.getExch());
                            if (names != null && !names.isEmpty()) {
                                placeHolderName = (String) names.get(0);
                                String series = (String) names.get(1);
                                marketSummaryModel.setName(placeHolderName.trim());
                                marketSummaryModel.setSeries(series.trim());
                                MarketsumArrayList.add(marketSummaryModel);
                                // index into the adapter's filtered list
                                mapMarketSummary.put(marketSummaryModel.getExchCode().toString() + marketSummaryModel.getExch().toString(), MarketsumArrayList.size() - 1);
                            }
                        }
                    }
                    // The filtered list replaces the raw one, so indices in mapMarketSummary line
                    // up with the adapter's data.
                    exchInfoModels = MarketsumArrayList;
                    stockAdapter = new MarketSummaryAdapter(exchInfoModels, (DashboardActivity) getActivity());
                    recyclerView.setAdapter(stockAdapter);

                    // One requestScripRecord per kept row is sent from a plain background thread,
                    // keeping socket writes off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int k = 0; k < exchInfoModels.size(); k++) {
                                ExchInfoModel infoModel = exchInfoModels.get(k);
                                SocketConstants.connectIQS.requestScripRecord(infoModel.getExch(), infoModel.getExchCode().toString(), "1", infoModel.getExType());
                            }
                        }
                    }).start();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    swiperefresh.setVisibility(View.GONE);
                    no_market.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            // Any exception is only logged, and views already changed above keep their new state.
            Logit.e("Exception", e.getMessage() + "");
        }
    }

    /**
     * Finds the first entry in the feed whose key is in mapMarketSummary and whose row has the
     * same exchange code and exchange. It merges that entry into the row model in the background
     * and returns at once, so later entries in the same array are not applied. The repaint happens
     * in onPostExecute.
     */
    public void processmarketsummary(ExchInfoModel[] newFeed) {
        if (recyclerView != null) {
            // Takes the adapter that is actually attached to the RecyclerView, not the
            // stockAdapter field.
            final MarketSummaryAdapter stockAdapter = (MarketSummaryAdapter) recyclerView.getAdapter();
            if (stockAdapter != null) {
                new AsyncTask<Void, Void, ArrayList<Object>>() {
                    @Override
                    protected ArrayList<Object> doInBackground(Void... params) {
                        // position stays -1 when nothing matches, and an empty list is then
                        // returned, so onPostExecute does nothing.
                        int position = -1;
                        ExchInfoModel uiMarketSummaryModel = null;
                        ExchInfoModel marketSummaryModel;
                        ArrayList<Object> objects = new ArrayList<>();
                        try {
                            ArrayList<ExchInfoModel> newList = new ArrayList<>(Arrays.asList(newFeed));
                            if (!newList.isEmpty() && stockAdapter != null &&
                                    stockAdapter.getData() != null) {
                                List<ExchInfoModel> stockList = stockAdapter.getData();
                                for (int ii = 0; ii < newList.size(); ii++) {
                                    String exchcode = newList.get(ii).getExchCode().toString() + newList.get(ii).getExch().toString();
                                    if (mapMarketSummary != null && mapMarketSummary.containsKey(exchcode)) {
                                        position = mapMarketSummary.get(exchcode);
                                        uiMarketSummaryModel = stockList.get(position);

                                        // Checks that the row at the mapped index still has the
                                        // same code and exchange, so a stale map entry cannot
                                        // write a tick into the wrong row.
                                        if (newList.get(ii).getExchCode().intValue() == uiMarketSummaryModel.getExchCode().intValue() && newList.get(ii).getExch().equalsIgnoreCase(uiMarketSummaryModel.getExch())) {

                                            Logit.e("getexchcode1", newList.get(ii).getExchCode().toString());
                                            uiMarketSummaryModel.setRecType(newList.get(ii).getRecType());
                                            if (newList.get(ii).getRate() != null && uiMarketSummaryModel.getCurrRate() != null) {
                                                // Color code 1 means the new rate is above the
                                                // stored one, 2 means below and 0 means equal. It is
                                                // computed before currRate is overwritten, so it
                                                // compares against the previous tick: stored 100.5
                                                // and new 101 give 1.
                                                uiMarketSummaryModel.setColor(newList.get(ii).getRate().compareTo(uiMarketSummaryModel.getCurrRate()) > 0 ? 1 : newList.get(ii).getRate().compareTo(uiMarketSummaryModel.getCurrRate()) < 0 ? 2 : 0);
                                            }

                                            if (newList.get(ii).getBidRate() != null && uiMarketSummaryModel.getBidRate() != null) {
                                                uiMarketSummaryModel.setBidColor(newList.get(ii).getBidRate().compareTo(uiMarketSummaryModel.getBidRate()) > 0 ? 1 : newList.get(ii).getBidRate().compareTo(uiMarketSummaryModel.getBidRate()) < 0 ? 2 : 0);
                                            }

                                            if (newList.get(ii).getOfferRate() != null && uiMarketSummaryModel.getOfferRate() != null) {
                                                // Gives the same result as the other two rules: 1
                                                // when the new offer is higher, 0 when equal and 2
                                                // when lower.
                                                uiMarketSummaryModel.setAskColor(newList.get(ii).getOfferRate().compareTo(uiMarketSummaryModel.getOfferRate()) > 0 ? 1 : newList.get(ii).getOfferRate().compareTo(uiMarketSummaryModel.getOfferRate()) >= 0 ? 0 : 2);
                                            }

                                            // A new rate replaces currRate, and the percent and
                                            // point change are then recomputed from the stored
                                            // previous close.
                                            if (newList.get(ii).getRate() != null) {
                                                if (newList.get(ii).getRecTime() != null) {
                                                    uiMarketSummaryModel.setRecTime(newList.get(ii).getRecTime());
                                                }
                                                uiMarketSummaryModel.setCurrRate(newList.get(ii).getRate());

                                                if (uiMarketSummaryModel.getPrevDayClose() != null) {
                                                    Double prevCloseRate = uiMarketSummaryModel.getPrevDayClose();
                                                    if (prevCloseRate != null) {
                                                        uiMarketSummaryModel.setPChg(NumberUtils.getPercentChange(uiMarketSummaryModel.getCurrRate(), prevCloseRate));
                                                        uiMarketSummaryModel.setPointChange(NumberUtils.getPointChange(uiMarketSummaryModel.getCurrRate(), prevCloseRate));
                                                    }
                                                }
                                            }

                                            // A new previous close replaces the stored one and the
                                            // changes are recomputed and truncated. Because this
                                            // block runs after the rate block, the truncated
                                            // values win when a tick carries both fields.
                                            if (newList.get(ii).getPrevDayClose() != null) {
                                                uiMarketSummaryModel.setPrevDayClose(newList.get(ii).getPrevDayClose());
                                                if (uiMarketSummaryModel.getCurrRate() != null && uiMarketSummaryModel.getPrevDayClose() != null) {
                                                    uiMarketSummaryModel.setPChg(NumberUtils.getTruncatedDoubleValue(NumberUtils.getPercentChange(uiMarketSummaryModel.getCurrRate(), uiMarketSummaryModel.getPrevDayClose())));
                                                    uiMarketSummaryModel.setPointChange(NumberUtils.getTruncatedDoubleValue(NumberUtils.getPointChange(uiMarketSummaryModel.getCurrRate(), uiMarketSummaryModel.getPrevDayClose())));
                                                }
                                            }

                                            // The remaining fields are copied only when present,
                                            // so a partial tick keeps the earlier values of the
                                            // fields it lacks.
                                            if (newList.get(ii).getBidRate() != null)
                                                uiMarketSummaryModel.setBidRate(newList.get(ii).getBidRate());

                                            if (newList.get(ii).getOfferRate() != null)
                                                uiMarketSummaryModel.setOfferRate(newList.get(ii).getOfferRate());

                                            if (newList.get(ii).getHigh() != null)
                                                uiMarketSummaryModel.setHigh(newList.get(ii).getHigh());

                                            if (newList.get(ii).getLow() != null)
                                                uiMarketSummaryModel.setLow(newList.get(ii).getLow());

                                            if (newList.get(ii).getOpen() != null)
                                                uiMarketSummaryModel.setOpen(newList.get(ii).getOpen());

                                            if (newList.get(ii).getCumQty() != null)
                                                uiMarketSummaryModel.setCumQty(newList.get(ii).getCumQty());

                                            if (uiMarketSummaryModel != null && position > 0 && stockAdapter != null)
                                                stockAdapter.setDataSet(uiMarketSummaryModel, position);

                                            marketSummaryModel = newList.get(ii);
                                            // Result layout read by index in onPostExecute: 0 is
                                            // the row position, 1 is the merged row model and 2 is
                                            // the raw tick.
                                            objects.add(0, position);
                                            objects.add(1, uiMarketSummaryModel);
                                            objects.add(marketSummaryModel);
                                            return objects;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception yields null, which onPostExecute skips.
                            objects = null;
                        }
                        return objects;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<Object> objects) {
                        if (objects != null && !objects.isEmpty()) {
                            int position = (int) objects.get(0);
                            if (position > -1) {
                                ExchInfoModel newFeedModel = (ExchInfoModel) objects.get(2);
                                ExchInfoModel placeHolderMarketSummary = (ExchInfoModel) objects.get(1);
                                RecyclerView.ViewHolder foundViewHolder;

                                // For these two record types the whole row is rebound through the
                                // adapter. For others, only the three rate TextViews below are
                                // repainted.
                                if (newFeedModel.getRecType().equals("71") || newFeedModel.getRecType().equals("65")) {
                                    stockAdapter.notifyAdapterItemChanged(position);
                                }
                                Logit.e("overview ", "process overview");
                                // Repaints only when the row's view holder is on screen. Rows
                                // bound later read the merged values from the model.
                                if ((foundViewHolder = recyclerView.findViewHolderForAdapterPosition(position)) != null && foundViewHolder instanceof MarketSummaryAdapter.ItemStockViewHolder) {

                                    if (newFeedModel.getRate() != null) {
                                        // Shows the merged model's value and color, and only for
                                        // fields that this tick carried.
                                        notifyRateChanged(((MarketSummaryAdapter.ItemStockViewHolder) foundViewHolder).tvRisingCurrentRate1, placeHolderMarketSummary.getColor(), placeHolderMarketSummary.getCurrRate(), placeHolderMarketSummary.getExch());
                                    }
                                    if (newFeedModel.getBidRate() != null) {
                                        notifyRateChanged(((MarketSummaryAdapter.ItemStockViewHolder) foundViewHolder).tv_bidrate, placeHolderMarketSummary.getBidColor(), (Double) placeHolderMarketSummary.getBidRate(), placeHolderMarketSummary.getExch());
                                    }
                                    if (newFeedModel.getOfferRate() != null) {
                                        notifyRateChanged(((MarketSummaryAdapter.ItemStockViewHolder) foundViewHolder).tv_offerrate, placeHolderMarketSummary.getAskColor(), (Double) placeHolderMarketSummary.getOfferRate(), placeHolderMarketSummary.getExch());
                                    }
                                }
                            }
                        }
                    }
                }.execute();
            }
        }
    }


    /**
     * Writes only while the fragment is added and not detached. A positive value is shown as is,
     * and zero or a negative value is shown in parentheses, for example -2.5 as "(" + truncated
     * value + ")". The value is truncated according to the exchange, and the text color comes from
     * the color code.
     */
    private void notifyRateChanged(TextView rate, int colorCode, double value, String exch) {
        try {
            if (isAdded() && !isDetached() && rate != null) {
                if (value > 0) {
                    rate.setText("" + NumberUtils.truncateValueByExch(value, exch));
                } else {
                    rate.setText("(" + NumberUtils.truncateValueByExch(value, exch) + ")");
                }
                DesignUtils.setTextColorForRate(activityy, rate, colorCode);
            }
        } catch (Exception e) {
            Logit.e("CommodityList", e);
        }
    }

    /**
     * MARKET_SUMMARY turns streaming updates back on, stores the raw reply and posts the list
     * rebuild to the UI thread when an activity is attached. SCRIP_DETAIL_PAGE ticks are applied
     * only while doUpdateList is true. RECONNECTED and ALLOW_NSEBSE both call refreshList, and
     * other callers are ignored.
     */
    @Override
    public void receivedCallback(Object success, Activity activity, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            case MARKET_SUMMARY:
                doUpdateList = true;
                UserConstants.MARKET_SUM_DATA = success;
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTopTradedUi(success);
                        }
                    });
                break;
            case SCRIP_DETAIL_PAGE:
                if (getActivity() != null && doUpdateList)
                    try {
                        // A payload that is not an ExchInfoModel array fails this cast, and the
                        // exception is only logged.
                        processmarketsummary((ExchInfoModel[]) success);
                    } catch (Exception e) {
                        Logit.e("In process", e.getMessage());
                    }
                break;
            case RECONNECTED:
                refreshList();
                break;
            case ALLOW_NSEBSE:
                refreshList();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a real pause, it re-subscribes the rows or requests the summary again, then lets
        // ticks through.
        if (isPause) {
            refreshList();
            doUpdateList = true;
            isPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Ticks that arrive while paused are dropped, and onResume refreshes the list instead.
        doUpdateList = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Resets the first-selection flag and unsubscribes the last reply's scrips.
        isFirstTime = false;
        removeSummaryData();
        super.onDestroy();
    }


    /**
     * Sends one requestRemoveScrip on a background thread for each row of the last raw reply. It
     * does nothing when that list or the connection is null, and the caller does not wait for it
     * to finish.
     */
    private void removeSummaryData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (UserConstants.MARKET_SUM_LIST != null && SocketConstants.connectIQS != null) {
                    List<ExchInfoModel> marketArray = UserConstants.MARKET_SUM_LIST;
                    for (int i = 0; i < marketArray.size(); i++) {
                        SocketConstants.connectIQS.requestRemoveScrip(marketArray.get(i).getExch(), marketArray.get(i).getExchCode().toString(), marketArray.get(i).getExType());
                    }
                }
            }
        }).start();
    }


    /**
     * Attaches the same adapter again so that the RecyclerView rebinds all rows. Ticks on this
     * thread are held off only while the call runs.
     */
    public void shrinkView() {
        doUpdateList = false;
        if (recyclerView != null && stockAdapter != null && stockAdapter.getData() != null)
            recyclerView.setAdapter(stockAdapter);
        doUpdateList = true;
    }

    /**
     * First registers the activity as the IQS response listener again. If rows are shown, it
     * rebuilds mapMarketSummary from the adapter data and re-subscribes each distinct scrip.
     * Otherwise it requests the summary again from both spinner positions: exchange position 2
     * with type position 1 sends "N", "D", "1" and 20. Any exception is only logged.
     */
    public void refreshList() {
        try {
            if (SocketConstants.connectIQS != null) {
                SocketConstants.connectIQS.getIQSClient().setResponseListener(activityy);

                if (recyclerView != null && stockAdapter != null && stockAdapter.getData() != null && stockAdapter.getData().size() > 0) {
                    doUpdateList = true;
                    mapMarketSummary.clear();
                    for (int m = 0; m < stockAdapter.getData().size(); m++) {
                        ExchInfoModel uiMarketSummaryModel = stockAdapter.getData().get(m);
                        // Concatenating the exchange string directly builds the same key format as
                        // updateTopTradedUi, so the tick lookup stays consistent.
                        if (!mapMarketSummary.containsKey(uiMarketSummaryModel.getExchCode().toString() + uiMarketSummaryModel.getExch())) {
                            mapMarketSummary.put(uiMarketSummaryModel.getExchCode().toString() + uiMarketSummaryModel.getExch(), m);
                            SocketConstants.connectIQS.requestScripRecord(uiMarketSummaryModel.getExch(), uiMarketSummaryModel.getExchCode().toString(), "1", uiMarketSummaryModel.getExType());
                        }
                    }
                } else {
                    if (spinner_watchlist != null && spinner_stock_type != null) {
                        int watchPosition = spinner_watchlist.getSelectedItemPosition();
                        int stockPosition = spinner_stock_type.getSelectedItemPosition();
                        Logit.e("Selectedspinner", spinner_watchlist.getSelectedItem() + "" + spinner_stock_type.getSelectedItem());
                        String exchname = "", exchtype = "";

                        if (watchPosition == 0) {
                            exchname = "B";
                            exchtype = "C";

                        } else if (watchPosition == 1) {
                            exchname = "N";
                            exchtype = "C";
                        } else if (watchPosition == 2) {
                            exchname = "N";
                            exchtype = "D";
                        }
                        SocketConstants.connectIQS.getMarketSummary(exchname, exchtype, stockPosition + "", 20);
                        Logit.e("Service_hit", exchname + exchtype + stockPosition);
                    }

                }
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Only logs when the page becomes visible with an adapter present, and starts no request.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (stockAdapter != null) {
                Logit.e("In process", "newprocessmarketsummaryoverview");
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Logit.e("OverView ", "onDetach");
    }
}
