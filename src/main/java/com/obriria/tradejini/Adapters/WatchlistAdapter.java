/*
 * Shows watchlist quote rows in a RecyclerView, where each row is a List<String> whose positions
 * hold the quote fields. onBindViewHolder reads fields by index, falling back to defaults when a
 * row is too short or a field is null. The isAddFavourites flag picks which indexes hold the point
 * and percent change. It formats values with NumberUtils.truncateValue, colours the rate by an
 * up/down flag, and stores the row's values in a Bundle as the row view's tag, which the holder's
 * click handler passes to ListenerSearch.receivedCallback. StockRatesLoadTask sends bid requests
 * through AppConnector and writes a matching quote from the returned array into the views it was
 * given.
 */
package com.obriria.tradejini.Adapters;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.GetStockDetail;
import com.obriria.tradejini.R;
import com.obriria.tradejini.delegates.ListenerSearch;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.NumberUtils;
import org.json.JSONObject;

public class WatchlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so addTomDataSet and setDataSet change the caller's list. None of the
     * mutators calls a RecyclerView notify method, so the rows on screen change only once the
     * caller notifies the adapter.
     */
    private List<List<String>> mDataSet;
    Bundle mBundle;
    ListenerSearch mListener;
    String groupId = "";
    /**
     * With the default true, point change is read from index 10 and percent change from index 6.
     */
    boolean isAddFavourites = true;
    CCActivity mActivity;
    Boolean recent = false;
    List<ExchInfoModel> modelList = new ArrayList<>();

    public WatchlistAdapter(List<List<String>> mDataSet,
                            ListenerSearch mListener, Bundle mBundle, CCActivity mActivity) {
        this.mDataSet = mDataSet;
        this.mBundle = mBundle;
        this.mListener = mListener;
        this.mActivity = mActivity;
    }


    /**
     * Passing Addfavourites as false makes binding read point change from index 6 and percent
     * change from index 15.
     */
    public WatchlistAdapter(List<List<String>> mDataSet, String groupid, boolean Addfavourites,
                            ListenerSearch mListener, Bundle mBundle, CCActivity mActivity, Boolean recent) {
        this.mDataSet = mDataSet;
        this.groupId = groupid;
        this.isAddFavourites = Addfavourites;
        this.mBundle = mBundle;
        this.mListener = mListener;
        this.mActivity = mActivity;
        this.recent = recent;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_groups_row, parent, false);
        // Each holder gets the adapter's groupId, flag, listener, bundle and activity when it is
        // created, and registers its own row click listener in its constructor.
        RecyclerView.ViewHolder vh = new ListHeaderViewHolder(contactView, groupId, isAddFavourites, mListener, mBundle, mActivity);
        return vh;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        List<String> item = mDataSet.get(position);
        ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) holder;

        // These defaults keep a short or null-filled row displayable. For example, a row of only
        // five entries still shows its id, exchange, name and rate, and because UD stays "U" its
        // rate is coloured green.
        String stockId = "", stock_name = "", stock_rates = "0.00", point_change = "", percent_change = "", LR = "0.00", Time = "00.00.00 AM", UD = "U", exch = "", EntityType = "";

        if (item.size() > 1 && item.get(1) != null) {
            stockId = item.get(1);
        }
        if (item.size() > 3 && item.get(3) != null) {
            exch = item.get(3);
        }
        if (item.size() > 8 && item.get(8) != null) {
            EntityType = item.get(8);
        }
        // A name at index 2 that is empty or "0.00" is treated as missing, and index 17 is used
        // instead. For example, with entry 2 set to "" and 18 entries, the name comes from entry
        // 17.
        if (item.size() > 2 && item.get(2) != null && !item.get(2).equalsIgnoreCase("") && !(item.get(2).equalsIgnoreCase("0.00"))) {
            stock_name = item.get(2);
        } else {
            if (item.size() > 17 && item.get(17) != null) {
                stock_name = item.get(17);
            }
        }
        if (item.size() > 9 && item.get(9) != null) {
            UD = item.get(9);
        }
        if (item.size() > 13 && item.get(13) != null) {
            String BQty = item.get(13);
        }
        if (item.size() > 12 && item.get(12) != null) {
            LR = item.get(12);
        }
        if (item.size() > 12 && item.get(11) != null) {
            Time = item.get(11);
        }
        if (item.size() > 4 && item.get(4) != null) {
            stock_rates = item.get(4);
        }
        // The two modes store the changes at different positions. In add-favourites mode index 6
        // is the percent change; otherwise index 6 is the point change and index 15 is the percent
        // change.
        if (isAddFavourites) {
            if (item.size() > 10 && item.get(10) != null) {
                point_change = item.get(10);
            }
            if (item.size() > 6 && item.get(6) != null) {
                percent_change = item.get(6);
            }

        } else {
            if (item.size() > 6 && item.get(6) != null) {
                point_change = item.get(6);
            }
            if (item.size() > 15 && item.get(15) != null) {
                percent_change = item.get(15);
            }
        }

        // The strings "null" and "0.0" and an empty rate show as truncateValue(0.0), as a missing
        // rate does, so a reused row does not keep the previous stock's rate. Any other
        // non-numeric text makes parseDouble throw during binding.
        if (listHeaderViewHolder.stock_rate != null && !stock_rates.isEmpty() && !stock_rates.equalsIgnoreCase("null") && !stock_rates.equalsIgnoreCase("0.0")) {
            double doubleValue = Double.parseDouble(stock_rates);
            listHeaderViewHolder.stock_rate.setText(NumberUtils.truncateValue(doubleValue));
        } else if (listHeaderViewHolder.stock_rate != null) {
            listHeaderViewHolder.stock_rate.setText(NumberUtils.truncateValue(0.0));
        }
        if (listHeaderViewHolder.stock_name != null) {

            listHeaderViewHolder.stock_name.setText(stock_name);
        }
        if (listHeaderViewHolder.tv_exch_type != null) {

            listHeaderViewHolder.tv_exch_type.setText("(" + exch + ")");
        }
        // Only the exact texts "null" and "0.0" count as zero. For example, "0.00" passes this
        // test, is parsed, and shows truncateValue(0.0). Non-numeric text throws
        // NumberFormatException during binding.
        if (listHeaderViewHolder.stock_point_change != null
                && (!point_change.isEmpty() && point_change != null
                && !point_change.equalsIgnoreCase("null") && !point_change.equalsIgnoreCase("0.0"))) {
            Logit.e("Pointchange", point_change);
            listHeaderViewHolder.stock_point_change.setText("" + NumberUtils.truncateValue(Double.parseDouble(point_change)));

        } else if (listHeaderViewHolder.stock_point_change != null) {
            // A missing or zero change is blank, also on a reused row.
            listHeaderViewHolder.stock_point_change.setText("");
        }
        if (listHeaderViewHolder.stock_percent != null && (!percent_change.isEmpty() && percent_change != null
                && !percent_change.equalsIgnoreCase("null") && !percent_change.equalsIgnoreCase("0.0"))) {
            Logit.e("percentchange", percent_change);

            // The percent is wrapped in parentheses with a sign. For example, "-1.5" is shown as
            // "(" + truncateValue(-1.5) + "%)".
            listHeaderViewHolder.stock_percent.setText("(" + NumberUtils.truncateValue(Double.parseDouble(percent_change)) + "%)");

        } else if (listHeaderViewHolder.stock_percent != null) {
            listHeaderViewHolder.stock_percent.setText("");
        }
        // The flag is compared without case. "d" gives red, "u" gives green, and anything else
        // gives white.
        if (UD.equalsIgnoreCase("d")) {
            listHeaderViewHolder.stock_rate.setTextColor(mActivity.getResources().getColor(R.color.red));
        } else {
            if (UD.equalsIgnoreCase("u")) {
                listHeaderViewHolder.stock_rate.setTextColor(mActivity.getResources().getColor(R.color.green));
            } else {
                listHeaderViewHolder.stock_rate.setTextColor(mActivity.getResources().getColor(R.color.white));
            }
        }
        // The tag is rebuilt on every bind, so a recycled row carries the values of its current
        // position when clicked. Srate holds the raw rate text, not the formatted one. "PtC" holds
        // the percent change and "PC" the point change.
        if (listHeaderViewHolder.mLRow != null) {
            Bundle mFBundle = new Bundle();
            mFBundle.putString("image_status", "active");
            mFBundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
            mFBundle.putString("id", stockId);
            mFBundle.putString("EXCH", exch);
            mFBundle.putString("EXTYPE", EntityType);
            mFBundle.putString("SName", stock_name);
            mFBundle.putString("UD", UD);
            mFBundle.putString("Srate", stock_rates);
            mFBundle.putString("PtC", percent_change);
            mFBundle.putString("PC", point_change);
            mFBundle.putString("LR", LR);
            mFBundle.putString("Time", Time);
            Logit.e("", "position :- " + position + "  STOCK_NAME :- " + stock_name);
            listHeaderViewHolder.mLRow.setTag(mFBundle);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnTouchListener {
        /**
         * findViewById leaves a field null when the layout lacks that id, which is why binding
         * checks most of these fields before use.
         */
        public TextView stock_name, stock_rate, stock_point_change, stock_percent,tv_exch_type;
        public LinearLayout mLRow;
        String groupId;
        boolean isAddFavourites;
        public ListenerSearch mlistener;
        public Bundle mBundleFromAdapter;
        Activity mActivity;

        public ListHeaderViewHolder(View v, String groupId, boolean isAddFavourites, ListenerSearch mlistener,
                                    Bundle mBundleFromAdapter, Activity mActivity) {
            super(v);
            this.mActivity = mActivity;
            this.groupId = groupId;
            this.mBundleFromAdapter = mBundleFromAdapter;
            this.mlistener = mlistener;
            this.isAddFavourites = isAddFavourites;
            stock_name = (TextView) v.findViewById(R.id.tv_exch_name);
            tv_exch_type = (TextView) v.findViewById(R.id.tv_exch_type);
            stock_percent = (TextView) v.findViewById(R.id.tv_exch_current_percent_change);
            stock_point_change = (TextView) v.findViewById(R.id.tv_exch_current_point_changes);
            stock_rate = (TextView) v.findViewById(R.id.tv_exch_rate);

            mLRow = (LinearLayout) v.findViewById(R.id.ll_marketRow);
            // The layout must contain ll_marketRow, or this line throws NullPointerException when
            // the holder is created.
            mLRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The clicked view is the row itself. findViewById on a view whose own id matches
            // returns that view, so getTag yields the Bundle set in onBindViewHolder.
            int id = v.getId();
            switch (id) {
                case R.id.ll_marketRow:
                    Bundle mBundle = (Bundle) v.findViewById(R.id.ll_marketRow).getTag();
                    mlistener.receivedCallback(mBundle);
                    break;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            switch (id) {
                case R.id.ll_marketRow:

                    Bundle mBundle = (Bundle) v.findViewById(R.id.ll_marketRow).getTag();
                    mlistener.receivedCallback(mBundle);
                    break;
            }
            // Returning false leaves the touch unconsumed, so the normal click handling still
            // runs.
            return false;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<List<String>> getmDataSet() {
        return mDataSet;
    }

    public void addTomDataSet(List<String> res_Message) {
        this.mDataSet.add(res_Message);
    }

    /**
     * Replaces an existing entry only, and throws IndexOutOfBoundsException when pos is not below
     * the current size.
     */
    public void setDataSet(List<String> res_Message, int pos) {
        this.mDataSet.set(pos, res_Message);
    }

    public List<ExchInfoModel> getModelList() {
        return modelList;
    }

    /**
     * modelList starts empty, so addModel must have filled a position before set can replace it.
     */
    public void setModel(int position, ExchInfoModel exchInfoModel) {
        this.modelList.set(position, exchInfoModel);
    }

    public void addModel(ExchInfoModel model) {
        this.modelList.add(model);
    }

    /**
     * Sends its requests using the item's entries 0, 1 and 2 as code, exchange and exchange type.
     * Results arrive through returnResultStr, which updates the text views passed to the
     * constructor.
     */
    public class StockRatesLoadTask extends AsyncTask<Void, Void, Boolean> implements
            ViewConnectionListener {
        public TextView stock_name, stock_rate, stock_point_change, stock_percent;
        public LinearLayout mLRow;
        List<String> item;

        protected void onPreExecute() {
            super.onPreExecute();
        }
        public StockRatesLoadTask(LinearLayout mLRow, TextView stock_name, TextView stock_rate, TextView stock_point_change,
                                  TextView stock_percent,List<String> item) {
            super();
            this.stock_name = stock_name;
            this.stock_point_change = stock_point_change;
            this.stock_percent = stock_percent;
            this.stock_rate = stock_rate;
            this.mLRow = mLRow;
            this.item = item;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            // The order is: drop the bid request for the stock fixed in UserConstants, register
            // one for this item, then request the returned array that updateStockDetailPage reads.
            hitOnRemoveBidRequests();
            hitOnBidRequests(item.get(0), item.get(1), item.get(2));
            hitOnBidRequestsReturnArray();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        public void returnResultStr(Object result,
                                    ConnectionConstants.WEBSERVICE_CALLER caller) {
            // Only the returned-array caller updates the views. Any other caller does nothing
            // here.
            switch (caller) {
                case BID_REQUEST_RETURN_ARRAY:
                    updateStockDetailPage(result);
                    break;
                case REMOVE_BID_REQUEST:
                    break;
            }

        }

        /**
         * Goes ahead only for a String result that is not "error", whose parsed d.aArr is
         * non-empty and has a non-empty first row. Any exception from parsing or from IUATypeArr
         * is swallowed, leaving the views as they were.
         */
        public void updateStockDetailPage(Object result_str) {
            Logit.e("search values", (String) result_str);
            if (result_str != null) {
                try {
                    if (result_str != null && result_str instanceof String) {
                        String result = (String) result_str;
                        if (!result.trim().equalsIgnoreCase("error")) {
                            GetStockDetail getStockDetail = new Gson().fromJson(result, GetStockDetail.class);

                            if (getStockDetail != null) {
                                if (getStockDetail.getD() != null) {
                                    if (getStockDetail.getD().getAArr() != null && getStockDetail.getD().getAArr().size() > 0) {
                                        if (getStockDetail.getD().getAArr().get(0) != null && getStockDetail.getD().getAArr().get(0).size() > 0) {

                                            IUATypeArr(getStockDetail.getD().getAArr());

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Uses the first row whose entry 1 matches the item's entry 0 without case, writes its
         * name, rate, point change and percent change into the views, then returns. The row must
         * have at least 14 entries and a numeric entry 6, or the exception ends the update.
         */
        public void IUATypeArr(List<List<String>> mListStocks) throws Exception {
            if (mListStocks != null) {

                for (int i = 0; i < mListStocks.size(); i++) {

                    if (item.get(0)
                            .equalsIgnoreCase(mListStocks.get(i).get(1))) {

                        if (mListStocks.get(i).get(6).indexOf('-') != -1) {

                            mListStocks.get(i).set(6, mListStocks.get(i).get(6));
                            mListStocks.get(i).set(10, mListStocks.get(i).get(10));
                        }
                        stock_name.setText(mListStocks.get(i).get(2));
                        stock_rate.setText(mListStocks.get(i).get(4));
                        String bidreq = (String) mListStocks.get(i).get(13) + '@' + (String) mListStocks.get(i).get(4);
                        String time = (String) mListStocks.get(i).get(11);

                        stock_point_change.setText(mListStocks.get(i).get(10));
                        stock_percent.setText("(" + (String) mListStocks.get(i).get(6) + "%)");
                        if (Double.valueOf(mListStocks.get(i).get(6)) > 0) {
                            return;
                        }
                        double n = Double.valueOf(mListStocks.get(i).get(6));
                        int sign = (n < 0 ? -1 : (n == 0 ? 0 : 1));
                        return;
                    }

                }
            }
        }

        public void hitOnRemoveBidRequests() {
            // A failure while building the JSON body is logged and the request is still sent with
            // the fields added so far. The same holds for the two requests below.
            AppConnector appConnector = new AppConnector(mActivity, this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", UserConstants.CASHCOW_STOCKID);
                jsonObject.put("Exch", UserConstants.CASHCOW_EXCH);
                jsonObject.put("ExchType", UserConstants.CASHCOW_EXCHTYPE);
                jsonObject.put("UserId", mActivity.getUserid());
            } catch (Exception e) {
                Logit.e("", "" + e);
            }
            //Connect request post
            appConnector.RemoveBidRequests(jsonObject, ConnectionConstants.WEBSERVICE_CALLER.REMOVE_BID_REQUEST);
        }

        public void hitOnBidRequests(String code, String exch, String exchType) {
            AppConnector appConnector = new AppConnector(mActivity, this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", code);
                jsonObject.put("Exch", exch);
                jsonObject.put("ExchType", exchType);
                jsonObject.put("UserId", mActivity.getUserid());
            } catch (Exception e) {
                Logit.e("", "" + e);
            }
            //Connect request post
            appConnector.BidRequests(jsonObject, ConnectionConstants.WEBSERVICE_CALLER.BID_REQUEST);
        }

        public void hitOnBidRequestsReturnArray() {
            AppConnector appConnector = new AppConnector(mActivity, this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("UserId", mActivity.getUserid());
            } catch (Exception e) {
                Logit.e("", "" + e);
            }
            //Connect request post
            appConnector.BidRequestsReturnArray(jsonObject, ConnectionConstants.WEBSERVICE_CALLER.BID_REQUEST_RETURN_ARRAY);
        }
    }
}
