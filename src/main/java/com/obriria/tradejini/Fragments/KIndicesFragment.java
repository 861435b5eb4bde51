/*
 * Shows market indices in a vertical list that grows a few rows at a time and is patched in place
 * as live index updates arrive. The index list is kept in the static UserConstants.indicesList and
 * is read from the trade database when empty. loadIndices asks the socket connection for records
 * of those indices, installs a fresh adapter and adds rows in pages through addHoldingDataToList;
 * the endless scroll listener adds further pages. Live changes arrive through
 * notifyIndicesChanged, the BcastHandler callback attached in onViewCreated and detached in
 * onDestroy, and through processmarketsummary. Both of these do their work on a new thread and
 * post the row refresh to the UI thread. Loading runs again after a pause once the fragment is
 * resumed or made visible.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Adapter.EndlessRecyclerOnScrollListener;
import com.obriria.tradejini.Adapters.KIndicesAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Handlers.BcastHandler;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;

public class KIndicesFragment extends CCFragment implements BcastHandler.IndicesModelListener {
    public RecyclerView recyclerView;
    public KIndicesAdapter stockAdapter = null;
    public HashMap<String, Integer> mapMarketSummary;
    public CircularProgressBar progressBar;
    /**
     * Set in onAttach; used as the context for the database helper and the adapter.
     */
    DashboardActivity dashboardActivity;

    FrameLayout progressBarHolder;
    private View mView;
    /**
     * Adapter for the current load, replaced on each loadIndices call; the update paths read the
     * adapter back from the RecyclerView rather than from this field.
     */
    KIndicesAdapter marketsAdapter;
    private boolean doRefresh = false;
    /**
     * Set in onPause and cleared by whichever of onResume or setUserVisibleHint first reloads the
     * list while the fragment is visible.
     */
    private boolean isPaused = false;
    /**
     * Number of indices already added as rows. It is also the index in UserConstants.indicesList
     * of the next row to add, and it is reset to 0 on every load.
     */
    private int mLoadedHoldingItems = 0;
    /**
     * Rows added per page: 5 when UserConstants.isViewShrinked is set at view creation, otherwise
     * 1.
     */
    private int maxScrollSize = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.card_item_active_kindices, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapMarketSummary = new HashMap<String, Integer>();
        // From here on notifyIndicesChanged can be called, but it does nothing until an adapter
        // has been set on the list.
        BcastHandler.getInstance().attach(this);


        this.recyclerView = (RecyclerView) mView.findViewById(R.id.most_active_recyclerview);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        progressBarHolder = (FrameLayout) mView.findViewById(R.id.progressBarHolder);
        progressBar = (CircularProgressBar) mView.findViewById(R.id.progressBar);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        if (UserConstants.isViewShrinked) {
            maxScrollSize = 5;
        } else {
            maxScrollSize = 1;
        }
        // Only a visible page loads at creation. A page that is not visible now loads later only
        // through onResume or setUserVisibleHint, and both of those first require isPaused to be
        // set.
        if (getUserVisibleHint()) {
            loadIndices();
        }
    }

    private void loadIndices() {
        try {
            // The spinner is hidden only after a non-empty list is found; if the database yields
            // no indices, nothing is requested and the spinner stays visible.
            progressBar.setVisibility(View.VISIBLE);
            if (UserConstants.indicesList == null || UserConstants.indicesList.size() == 0) {
                getIndicesList();
            }
            if (UserConstants.indicesList != null && UserConstants.indicesList.size() > 0) {
                // The whole list is passed to the socket request, although rows are then added
                // page by page.
                SocketConstants.connectIQS.requestScripRecords(UserConstants.indicesList);
                // Starts from an empty adapter so rows can be added page by page;
                // mLoadedHoldingItems is reset below to match.
                marketsAdapter = new KIndicesAdapter(new ArrayList<>(), dashboardActivity);
                this.recyclerView.setAdapter(marketsAdapter);
                doRefresh = true;
                mLoadedHoldingItems = 0;
                progressBar.setVisibility(View.GONE);
                addHoldingDataToList();
                // Earlier scroll listeners are removed so that a reload does not leave two
                // listeners each adding pages; the new listener is given the total index count.
                this.recyclerView.clearOnScrollListeners();
                this.recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(UserConstants.indicesList.size()) {
                    @Override
                    public void onLoadMore() {
                        Logit.e("displayed", "loading more ");
                        addHoldingDataToList();
                    }
                });
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }


    }

    public void getIndicesList() {
        // Replaces the shared static list, so every later reader of UserConstants.indicesList sees
        // the database copy.
        UserConstants.indicesList = TradeDatabaseHelper.getInstance(dashboardActivity).getIndices();
    }

    @SuppressWarnings("deprecation")
    private void addHoldingDataToList() {
        try {
            // The page length is worked out now but the rows are added later. For example, with 12
            // indices, 10 loaded and a page size of 5, diff is 2 and length is 2; with every row
            // loaded, diff is 0 and only the notify runs.
            final int totalSize = UserConstants.indicesList.size();
            int maxSize = maxScrollSize;

            int diff = totalSize - mLoadedHoldingItems;

            if (diff < maxScrollSize) {
                maxSize = diff;
                Logit.e("displayed", "loading size " + diff);
            }
            final int length = maxSize;

            // A Handler built without a looper posts to the calling thread's looper, here the UI
            // thread that runs view setup and scroll callbacks, so rows are added on that thread
            // about 20 ms later.
            Handler delayHandler = new Handler();
            delayHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // mLoadedHoldingItems is read when the runnable runs, not when it was posted,
                    // so runnables posted back to back continue one after another; the item count
                    // check keeps the loop from running past totalSize rows.
                    for (int i = 0; i < length && marketsAdapter.getItemCount() < totalSize; i++) {
                        marketsAdapter.add(UserConstants.indicesList.get(mLoadedHoldingItems), mLoadedHoldingItems);
                        Logit.e("RatesDash", "Called for holding " + mLoadedHoldingItems);
                        mLoadedHoldingItems++;
                    }
                    marketsAdapter.notifyDataSetChanged();
                }
            }, 20);
        } catch (Exception e) {
            Logit.e("Error", e);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dashboardActivity = (DashboardActivity) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        doRefresh = false;
        isPaused = true;


    }


    @Override
    public void onResume() {

        super.onResume();
        doRefresh = true;
        if (isPaused && getUserVisibleHint()) {
            isPaused = false;
            loadIndices();
        }
    }


    @Override
    public void receivedCallback(final Object obj, final Activity activity, final ConnectionConstants.WEBSERVICE_CALLER task) {
        // No service callbacks are handled by this fragment
        switch (task) {


        }
    }


    /*************
     * Merges an incoming index update into the matching adapter row and refreshes it
     ***************/
    public void processmarketsummary(final ExchInfoModel[] exchInfoModels) {
        if (recyclerView != null) {

            // Reads the adapter from the list rather than from the field, so the update goes to
            // whichever adapter is shown now; the merge then runs on a new thread for each call.
            final KIndicesAdapter stockAdapter = (KIndicesAdapter) recyclerView.getAdapter();
            if (stockAdapter != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final ArrayList result = new ArrayList();
                        try {
                            if (exchInfoModels != null && exchInfoModels.length > 0) {
                                if (stockAdapter != null && stockAdapter.getData() != null) {
                                    List<ExchInfoModel> data = stockAdapter.getData();
                                    // Only the first model in the array is merged. The row is
                                    // found with contains and indexOf, so matching relies on
                                    // ExchInfoModel's equals, and exchange code and exchange are
                                    // compared again before any field is copied.
                                    ExchInfoModel exModel = exchInfoModels[0];

                                    if (!data.isEmpty() && data.contains(exModel)) {
                                        int position = data.indexOf(exModel);
                                        ExchInfoModel model = data.get(position);

                                        Logit.e("indicesFrag ", "rectype " + model.getName() + " " + exModel.getRecType());

                                        if (exModel.getExchCode().intValue() == model.getExchCode().intValue()
                                                && exModel.getExch().equalsIgnoreCase(model.getExch())) {

                                            model.setRecType(exModel.getRecType());
                                            if (exModel.getIndexValue() != null && model.getIndexValue() != null) {
                                                // The colour records the direction of the move
                                                // before the new value is stored: 1 when the value
                                                // rose, 2 when it fell, 0 when unchanged. For
                                                // example, 100.0 to 101.5 gives 1.
                                                model.setColor(exModel.getIndexValue().compareTo(model.getIndexValue()) > 0 ? 1
                                                        : exModel.getIndexValue().compareTo(model.getIndexValue()) < 0 ? 2 : 0);
                                            }

                                            if (exModel.getIndexValue() != null) {
                                                if (exModel.getRecTime() != null) {
                                                    model.setRecTime(exModel.getRecTime());
                                                }
                                                // A new value is followed by recomputing percent and
                                                // point change against the stored previous close;
                                                // when a new previous close arrives below, both are
                                                // recomputed again and truncated.
                                                model.setIndexValue(exModel.getIndexValue());
                                                if (model.getPrevDayClose() != null) {
                                                    Double prevclose = model.getPrevDayClose();
                                                    if (prevclose != null) {
                                                        model.setPChg(NumberUtils.getPercentChange(model.getIndexValue(), prevclose));
                                                        model.setPointChange(NumberUtils.getPointChange(model.getIndexValue(), prevclose));
                                                    }
                                                }
                                            }

                                            if (exModel.getPrevDayClose() != null) {
                                                model.setPrevDayClose(exModel.getPrevDayClose());
                                                if (model.getIndexValue() != null && model.getPrevDayClose() != null) {
                                                    model.setPChg(NumberUtils.getTruncatedDoubleValue(NumberUtils.getPercentChange(model.getIndexValue(), model.getPrevDayClose())));
                                                    model.setPointChange(NumberUtils.getTruncatedDoubleValue(NumberUtils.getPointChange(model.getIndexValue(), model.getPrevDayClose())));
                                                }
                                            }

                                            if (exModel.getHigh() != null) {
                                                model.setHigh(exModel.getHigh());
                                            }
                                            if (exModel.getLow() != null) {
                                                model.setLow(exModel.getLow());
                                            }

                                            if (model != null && position > 0 && stockAdapter != null) {
                                                stockAdapter.setDataSet(model, position);
                                            }
                                            // The result holds the position, the merged model and
                                            // the incoming model at indices 0, 1 and 2. It stays
                                            // empty when nothing matched or an exception was
                                            // thrown, which leaves the UI step with nothing to do.
                                            result.add(0, position);
                                            result.add(1, model);
                                            result.add(exModel);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Logit.e("INDICEERROR1", "" + e);
                        }
                        // The refresh is posted only while the fragment is attached to an
                        // activity; otherwise the merged data stays in the models without a
                        // redraw.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null && !result.isEmpty()) {
                                        int position = (int) result.get(0);
                                        if (position > -1) {
                                            Logit.e("INDICEs ", "process indices");
                                            ExchInfoModel exModel = (ExchInfoModel) result.get(2);
                                            // The row is redrawn only for record types 71, 65 and
                                            // 72; models of other record types are merged but not
                                            // redrawn here.
                                            if (exModel.getRecType().equals("71") || exModel.getRecType().equals("65") || exModel.getRecType().equals("72")) {

                                                stockAdapter.notifyAdapterItemChanged(position);

                                            }
                                        }
                                    }
                                }
                            });

                        }
                    }

                }).start();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Loading happens only after a pause. The flag is cleared before loading so that onResume
        // does not load a second time.
        if (isPaused && isVisibleToUser) {
            isPaused = false;
            loadIndices();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logit.e("Indices ", "onDetach");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops BcastHandler callbacks to this fragment, pairing with the attach in onViewCreated.
        BcastHandler.getInstance().detach(this);
    }

    @Override
    public void notifyIndicesChanged(final int listIndex, final ExchInfoModel exchInfoModel) {
        if (recyclerView != null) {

            final KIndicesAdapter stockAdapter = (KIndicesAdapter) recyclerView.getAdapter();
            if (stockAdapter != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        final ArrayList result = new ArrayList();
                        try {
                                // A position outside the shared list throws here, which leaves the
                                // result empty so no refresh is posted.
                                ExchInfoModel model = UserConstants.indicesList.get(listIndex);
                                            // The row is updated only when the adapter already
                                            // holds more than listIndex rows, that is, when the
                                            // row has been paged in. For example, with 5 rows
                                            // loaded, listIndex 7 is not copied.
                                            if (model!=null && stockAdapter!=null && stockAdapter.getData().size()>listIndex) {
                                                stockAdapter.setDataSet(model, listIndex);
                                            }
                                            result.add(0, listIndex);
                                            result.add(1, model);
                                            // The incoming model is kept only for its record type,
                                            // which the UI step below checks.
                                            result.add(exchInfoModel);
                        } catch (Exception e) {
                            Logit.e("INDICEERROR1", "" + e);
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null && !result.isEmpty()) {
                                        int position = (int) result.get(0);
                                        if (position > -1) {
                                            Logit.e("INDICEs ", "process indices");
                                            ExchInfoModel exModel = (ExchInfoModel) result.get(2);
                                            if (exModel.getRecType().equals("71") || exModel.getRecType().equals("65") || exModel.getRecType().equals("72")) {
                                                stockAdapter.notifyAdapterItemChanged(position);

                                            }
                                        }
                                    }
                                }
                            });

                        }
                    }

                }).start();
            }
        }
    }

}
