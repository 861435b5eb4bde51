/*
 * Binds a list of ExchInfoModel quotes into RecyclerView rows, picking a full or a compact row
 * layout from the global UserConstants.isViewShrinked flag. Tapping a row stores the quote in
 * UserConstants.Exchange and opens StockDetailsActivity. Long-pressing a row opens a popup with
 * chart, buy/sell, details and watchlist actions. The watchlist action either removes the quote
 * from the recently viewed list, or adds it to a user group through a radio-button dialog or
 * straight to a group chosen by a stored preference. The isShrink field is shared by
 * onCreateViewHolder, the holder constructor and onBindViewHolder, so it must be set before a
 * holder looks up its views.
 */
package com.obriria.tradejini.Adapters;

import IQS.ExchInfoModel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.ChartActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Interfaces.WatchlistGroupListener;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DateUtils;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.delegates.MarketSummaryAdaptr;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.NumberUtils;

/**
 * Implements MarketSummaryAdaptr; of its methods, the two notify methods forward to RecyclerView
 * change notifications.
 */
public class MarketSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MarketSummaryAdaptr {
    /**
     * Backing list, held by reference as passed to the constructor, so changes made by the caller,
     * by add, by setDataSet or by the async tasks below show up on the next bind.
     */
    ArrayList<ExchInfoModel> mData;
    /**
     * Captured in onCreateViewHolder from the parent view; showPopup reads it for display metrics,
     * which works because a popup can only come from a row that was already created.
     */
    Context context;
    DashboardActivity activity;
    TradeDatabaseHelper dbHelper;
    /**
     * Mirrors UserConstants.isViewShrinked and is read by the ItemStockViewHolder constructor to
     * decide which views to look up, so it must hold the current layout choice when a holder is
     * built.
     */
    Boolean isShrink = false;
    String watchlistGroupName = null;
    /**
     * Group ID left out of the add-to-watchlist dialog, together with RECENTVIEWED.
     */
    final int POSITIONS = 2;
    /**
     * Group ID for the recently viewed list; a constructor mode equal to this value switches the
     * popup to delete mode, and the add dialog also leaves this group out.
     */
    final int RECENTVIEWED = 1;
    /**
     * Reloaded from the database each time the add dialog is built.
     */
    ArrayList<UserGroupModel> usergrouplist;
    /**
     * Checked group ID as a string, taken from the radio button id; set back to null after every
     * save attempt, so no choice carries over to the next dialog.
     */
    String selectedRadioButton;
    /**
     * True only when the adapter was built with mode RECENTVIEWED; it turns the popup's watchlist
     * item into "Delete" and sends clicks to removeFromWatchlist instead of addtowatchlist.
     */
    private boolean showRemoveFromWatch = false;
    /**
     * Told about each deleted quote after the database removal; it stays null with the
     * two-argument constructor, which is why removeFromWatchlist checks it.
     */
    private WatchlistGroupListener mListener;
    private boolean doCallForScripData = false;



    /**
     * @return The complete list inside this adapter
     */
    public ArrayList<ExchInfoModel> getData() {
        // Returns the same list object the adapter renders, so changing it without a notify call
        // leaves the shown rows out of step.
        return mData;
    }

    /**
     * With this constructor showRemoveFromWatch stays false and there is no listener, so the popup
     * always offers "+ Watchlist".
     */
    public MarketSummaryAdapter(ArrayList<ExchInfoModel> data, DashboardActivity activity) {
        this.mData = data;
        this.activity = activity;
        dbHelper =TradeDatabaseHelper.getInstance(activity);

    }

    /**
     * Mode 1 (RECENTVIEWED) gives delete mode; any other value gives add mode. The listener may be
     * null, and it is only used after a deletion.
     */
    public MarketSummaryAdapter(ArrayList<ExchInfoModel> data, DashboardActivity activity , int mode,WatchlistGroupListener delete ) {
        this.mData = data;
        this.activity = activity;
        dbHelper =TradeDatabaseHelper.getInstance(activity);
        if (mode == RECENTVIEWED) {
            showRemoveFromWatch = true;
        } else {
            showRemoveFromWatch = false;
        }
        doCallForScripData = true;
        mListener = delete;
    }

    /**
     * Inserts into the backing list without notifying RecyclerView; the caller must follow up with
     * a notify call. A position past the list size makes ArrayList throw.
     */
    public void add(int position, ExchInfoModel item){
        mData.add(position, item);
    }


    /**
     * Row holder whose set of views depends on isShrink at construction: the full layout fills
     * bid, offer, extra, open, high and low, while the compact one fills volume and exchange.
     * Views that are not looked up, or that are missing from the layout, stay null, which is why
     * the bind code checks most of them.
     */
    public class ItemStockViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_bidrate, tvRisingCurrentRate1, tv_offerrate;
        TextView tvRisingStock1Date , tvRisingStock1, tvRisingPointChange1, tvRisingPercentChange1, tvVol, tv_extra,tv_series;
        LinearLayout llRisingCurrentRate1;
        TextView tv_open, tv_high, tv_low, tvExch;
        private RelativeLayout rl_commodity_container;
        private LinearLayout risingRowOne;
        private CCActivity activity;
        private CardView cardview_commodity;

        /**
         * DashboardActivity instances are passed here, so the adapter's activity must be a
         * CCActivity for this call to compile.
         */
        public ItemStockViewHolder(View itemView, CCActivity activity) {
            super(itemView);
            this.activity = activity;
            // The row is hidden until onBindViewHolder finishes filling it and makes it visible,
            // so a new holder whose bind fails early stays hidden and never shows blank content.
            this.risingRowOne = (LinearLayout) itemView.findViewById(R.id.row_1);
            if (risingRowOne != null) {
                risingRowOne.setVisibility(View.INVISIBLE);
            }
            // Reads the outer adapter's isShrink, which onCreateViewHolder sets just before
            // calling this constructor.
            if (!isShrink){
                tvRisingStock1 = (TextView) itemView.findViewById(R.id.tvRisingStock1);
                tvRisingStock1Date =  (TextView) itemView.findViewById(R.id.tvRisingStock1Date);
                tvRisingCurrentRate1 = (TextView) itemView.findViewById(R.id.tvRisingCurrentRate1);
                tvRisingPointChange1 = (TextView) itemView.findViewById(R.id.tvRisingPointChange1);
                tvRisingPercentChange1 = (TextView) itemView.findViewById(R.id.tvRisingPercentChange1);
                tv_bidrate = (TextView) itemView.findViewById(R.id.tv_bidrate);
                tv_offerrate = (TextView) itemView.findViewById(R.id.tv_offerrate);
                tv_extra = (TextView) itemView.findViewById(R.id.tv_extra);
                tv_open = (TextView) itemView.findViewById(R.id.tv_open);
                tv_high = (TextView) itemView.findViewById(R.id.tv_high);
                tv_low = (TextView) itemView.findViewById(R.id.tv_low);
                cardview_commodity = (CardView) itemView.findViewById(R.id.cardview_commodity);
                tv_series = (TextView) itemView.findViewById(R.id.tv_series);
            }else {
                tvRisingStock1 = (TextView) itemView.findViewById(R.id.tvRisingStock1);
                tvRisingCurrentRate1 = (TextView) itemView.findViewById(R.id.tvRisingCurrentRate1);
                tvRisingPointChange1 = (TextView) itemView.findViewById(R.id.tvRisingPointChange1);
                tvRisingStock1Date =  (TextView) itemView.findViewById(R.id.tvRisingStock1Date);
                tvRisingPercentChange1 = (TextView) itemView.findViewById(R.id.tvRisingPercentChange1);
                cardview_commodity = (CardView) itemView.findViewById(R.id.cardview_commodity);
                tvVol =  (TextView) itemView.findViewById(R.id.tvVol);
                tvExch =  (TextView) itemView.findViewById(R.id.tvExch);
                tv_series = (TextView) itemView.findViewById(R.id.tv_series);
            }
        }


    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        context = parent.getContext();
        LayoutInflater layout = LayoutInflater.from(parent.getContext());
        ItemStockViewHolder vh = null;
        View v = null;

        // The global flag picks the layout, and isShrink is set before the holder is built because
        // the holder constructor reads it to choose which views to find.
        if (UserConstants.isViewShrinked) {
            isShrink = true;
            v = layout.inflate(R.layout.shrinked_most_active_row, parent, false);
            vh = new ItemStockViewHolder(v, activity);
        } else {
            isShrink = false;
            v = layout.inflate(R.layout.most_active_row, parent, false);
            vh = new ItemStockViewHolder(v, activity);
        }
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final ExchInfoModel mQuotes = mData.get(position);
        // Recomputed from the global flag on every bind, so the branch taken here matches the
        // layout that onCreateViewHolder inflated under the same flag value.
        if (UserConstants.isViewShrinked) {
            isShrink = true;
        } else {
            isShrink = false;
        }
        // Any exception thrown while binding is logged and swallowed, for example a null ExType or
        // a non-numeric percent change. The row then keeps whatever text it had already, and a new
        // row whose failure comes before setVisibility stays invisible.
        try {
            final ItemStockViewHolder itemStockViewHolder = (ItemStockViewHolder) holder;

            // These locals may be replaced with empty strings below, so the model itself is never
            // changed here.
            String name = mQuotes.getName() , series = mQuotes.getSeries();
            if (!isShrink) {
                // Anchors the popup at tv_extra when the full layout has it, otherwise at the
                // current rate view. showPopup positions its first drop-down at the row container
                // either way.
                itemStockViewHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopup(itemStockViewHolder.tv_extra != null ? itemStockViewHolder.tv_extra : itemStockViewHolder.tvRisingCurrentRate1, mQuotes, position, itemStockViewHolder);
                        return true;
                    }
                });
                // Opens the detail screen. UserConstants.isDoupdate is held false while the bundle
                // is built and UserConstants.Exchange is set, then turned back to true. The bundle
                // is given both to the static StockDetailsActivity.getValue and to the intent, so
                // the detail screen can read it either way.
                itemStockViewHolder.risingRowOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logit.e("Onclick ", "Onclick2");
                        try {
                            if (view != null) {
                                Logit.e("Onclick ", "Onclick");
                                UserConstants.isDoupdate = false;
                                Intent in = new Intent(activity, StockDetailsActivity.class);
                                UserConstants.Exchange = mQuotes;
                                Bundle bundle = new Bundle();
                                bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                                bundle.putString("id", "" + mQuotes.getExchCode());
                                bundle.putString("EXCH", mQuotes.getExch());
                                bundle.putString("EXTYPE", mQuotes.getExType());
                                bundle.putString("SName", mQuotes.getName());
                                StockDetailsActivity.getValue(bundle);
                                in.putExtras(bundle);
                                UserConstants.isDoupdate = true;
                                if (UserConstants.Exchange == null) {
                                    CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), 1);
                                } else {
                                    activity.startActivity(in);
                                }

                            } else {
                                CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), 1);
                            }
                        } catch (Exception e) {
                            Logit.e("bundleException", e.getMessage());
                        }
                    }
                });
                // Each price is written only when its view exists and its value is non-null.
                // Otherwise a recycled holder keeps the previous quote's text for that field.
                if (itemStockViewHolder.tv_bidrate != null && mQuotes.getBidRate() != null) {
                    Logit.e("currentrate", "" + mQuotes.getCurrRate());
                    itemStockViewHolder.tv_bidrate.setText("" + NumberUtils.truncateValue(mQuotes.getBidRate()));
                }
                if (itemStockViewHolder.tv_offerrate != null && mQuotes.getOfferRate() != null) {
                    Logit.e("currentrate", "" + mQuotes.getCurrRate());
                    itemStockViewHolder.tv_offerrate.setText("" + NumberUtils.truncateValue(mQuotes.getOfferRate()));
                }
                if (itemStockViewHolder.tv_high != null && mQuotes.getHigh() != null) {
                    itemStockViewHolder.tv_high.setText("" + NumberUtils.truncateValue(mQuotes.getHigh()));
                }
                if (itemStockViewHolder.tv_low != null && mQuotes.getLow() != null) {
                    itemStockViewHolder.tv_low.setText("" + NumberUtils.truncateValue(mQuotes.getLow()));
                }
                if (itemStockViewHolder.tv_open != null && mQuotes.getOpen() != null) {
                    itemStockViewHolder.tv_open.setText("" + NumberUtils.truncateValue(mQuotes.getOpen()));
                }

                if (mQuotes.getRate() != null)
                    Logit.e("rateee", "" + mQuotes.getRate());
                if (itemStockViewHolder.tvRisingCurrentRate1 != null && mQuotes.getCurrRate() != null) {
                    Logit.e("currentrate", "" + mQuotes.getCurrRate());
                    itemStockViewHolder.tvRisingCurrentRate1.setText(NumberUtils.truncateValue(mQuotes.getCurrRate()));
                }
                // Makes the row visible again after the constructor hid it, once the rates are
                // filled.
                if (itemStockViewHolder.risingRowOne != null) {
                    itemStockViewHolder.risingRowOne.setVisibility(View.VISIBLE);
                }

                if(itemStockViewHolder.tvRisingStock1 != null ) {
                    // Type "D" rows show only the name and hide the series and date views. Every
                    // other type shows name and series. A missing series becomes empty, and the
                    // name is only defaulted to empty when the series is also missing. Example:
                    // name "ABC " with a null series shows "ABC" and an empty series view that is
                    // still visible.
                    if(mQuotes.getExType().equals("D")){
                        String name1 = name == null || name.isEmpty()?"" :name;
                        itemStockViewHolder.tvRisingStock1.setText(name1.trim());
                        itemStockViewHolder.tv_series.setVisibility(View.GONE);
                        itemStockViewHolder.tv_series.setText("");
                        itemStockViewHolder.tvRisingStock1Date.setVisibility(View.GONE);

                    }else {
                        if (series == null || series.isEmpty()) {
                            if (name == null) {
                                name = "";
                                series = "";
                            } else {
                                series = "";
                            }
                        }
                        itemStockViewHolder.tvRisingStock1.setText(name.trim());
                        itemStockViewHolder.tv_series.setText(series.trim());
                        itemStockViewHolder.tv_series.setVisibility(View.VISIBLE);
                        itemStockViewHolder.tvRisingStock1Date.setVisibility(View.GONE);

                    }
                }
            } else {
                // Compact-layout listeners behave like the full-layout ones above, but the popup
                // is always anchored at the current rate view.
                itemStockViewHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopup(itemStockViewHolder.tvRisingCurrentRate1, mQuotes, position, itemStockViewHolder);
                        return true;
                    }
                });
                itemStockViewHolder.risingRowOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logit.e("Onclick ", "Onclick2");
                        try {
                            if (view != null) {
                                Logit.e("Onclick", "Onclick");
                                UserConstants.isDoupdate = false;
                                Intent in = new Intent(activity, StockDetailsActivity.class);
                                UserConstants.Exchange = mQuotes;
                                Bundle bundle = new Bundle();
                                bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                                bundle.putString("id", "" + mQuotes.getExchCode());
                                bundle.putString("EXCH", mQuotes.getExch());
                                bundle.putString("EXTYPE",mQuotes.getExType());
                                bundle.putString("SName", mQuotes.getName());
                                StockDetailsActivity.getValue(bundle);
                                in.putExtras(bundle);
                                UserConstants.isDoupdate = true;
                                if(UserConstants.Exchange==null){
                                    CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), 1);
                                }else {
                                    activity.startActivity(in);
                                }

                            }else {
                                CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), 1);
                            }
                        } catch (Exception e) {
                            Logit.e("bundleException", e.getMessage());
                        }
                    }
                });
                String timeformat = "";
                String exc = "";
                // Maps the one-letter exchange code to a label: M gives MCX, C gives CURR, N gives
                // NSE, and any other non-empty code gives BSE. The raw letter is kept in exc only
                // when tvExch exists.
                if (itemStockViewHolder.tvExch != null && mQuotes.getExch() != null && !mQuotes.getExch().isEmpty()) {
                    exc = mQuotes.getExch();
                    if(exc.equalsIgnoreCase("M")){
                        itemStockViewHolder.tvExch.setText("MCX");
                    }else if(exc.equalsIgnoreCase("C")){
                        itemStockViewHolder.tvExch.setText("CURR");
                    }else if(exc.equalsIgnoreCase("N")){
                        itemStockViewHolder.tvExch.setText("NSE");
                    }else{
                        itemStockViewHolder.tvExch.setText("BSE");
                    }


                }
                // Builds "exchange:code | time". Example: exch "N", code 22 and a record time give
                // "N:22 | " followed by that time as hh:mm:ss a. A null or zero record time uses
                // the current clock time instead.
                if(mQuotes.getExchCode() != null){
                    exc = exc + ":" + mQuotes.getExchCode();
                }
                if (mQuotes.getRecTime() != null && mQuotes.getRecTime() !=0) {
                    timeformat = exc + " | " + DateUtils.convertSecToTimeByStartDate(mQuotes.getRecTime(),"hh:mm:ss a");
                } else {
                    timeformat = exc + " | " + DateUtils.getCurrentTime("hh:mm:ss a");
                }

                // tvVol has no null check; it relies on the compact layout, which this branch
                // implies, providing the view.
                if ( mQuotes.getCumQty() != null) {
                    itemStockViewHolder.tvVol.setText("" + NumberUtils.getFormattedValue(mQuotes.getCumQty()));
                }

                if (mQuotes.getRate() != null)
                    Logit.e("rateee", "" + mQuotes.getRate());
                if (itemStockViewHolder.tvRisingCurrentRate1 != null && mQuotes.getCurrRate() != null) {
                    Logit.e("currentrate", "" + mQuotes.getCurrRate());
                    itemStockViewHolder.tvRisingCurrentRate1.setText(NumberUtils.truncateValue(mQuotes.getCurrRate()));
                }
                if (itemStockViewHolder.risingRowOne != null) {
                    itemStockViewHolder.risingRowOne.setVisibility(View.VISIBLE);
                }

                if(itemStockViewHolder.tvRisingStock1 != null ) {
                    if(mQuotes.getExType().equals("D")){
                        String name1 = name == null || name.isEmpty()?"" :name;
                        itemStockViewHolder.tvRisingStock1.setText(name1.trim());
                        itemStockViewHolder.tv_series.setVisibility(View.GONE);
                        itemStockViewHolder.tv_series.setText("");
                        itemStockViewHolder.tvRisingStock1Date.setVisibility(View.GONE);

                    }else {
                        if (series == null || series.isEmpty()) {
                            if (name == null) {
                                name = "";
                                series = "";
                            } else {
                                series = "";
                            }
                        }
                            itemStockViewHolder.tvRisingStock1.setText(name.trim());
                            itemStockViewHolder.tv_series.setText(series.trim());
                            itemStockViewHolder.tv_series.setVisibility(View.VISIBLE);
                            itemStockViewHolder.tvRisingStock1Date.setVisibility(View.GONE);

                    }
                }
            }
                // Point and percent change are written only when both values and both views are
                // present. The percent change is a string parsed with Double.parseDouble, so a
                // non-numeric value throws into the outer catch. Any negative point change colours
                // both views red; zero or positive colours them green. Example: -1.5 is red, while
                // 0 is green.
                if (itemStockViewHolder.tvRisingPointChange1 != null && mQuotes.getPointChange() != null) {
                    if (itemStockViewHolder.tvRisingPercentChange1 != null && mQuotes.getPChg() != null){
                    itemStockViewHolder.tvRisingPointChange1.setText("" + NumberUtils.truncateValue(mQuotes.getPointChange()));
                    itemStockViewHolder.tvRisingPercentChange1.setText("(" + NumberUtils.truncateValue(Double.parseDouble(mQuotes.getPChg()))+"%)");
                    if (mQuotes.getPointChange() < 0) {
                        itemStockViewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.red));
                        itemStockViewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.red));
                    } else {
                        itemStockViewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.green));
                        itemStockViewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.green));

                    }
                }

            }
        } catch (Exception e) {
            Logit.e("exch error", e.getMessage() + "exch error");
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * MarketSummaryAdaptr callback with an empty body; it has no effect on mData.
     */
    @Override
    public void setArrayMarketCommodities(ArrayList<ExchInfoModel> arrayMarketCommodities) {

    }

    @Override
    public void setModel(int position, ExchInfoModel einfo) {
    }

    @Override
    public void removeModel(int i) {}

    @Override
    public void addModel(ExchInfoModel clone) {}

    @Override
    public ArrayList<ExchInfoModel> getModelList() {
        return null;
    }

    public boolean inMyWatchList(String pos, String exch) {
        return false;
    }

    /**
     * Replaces the item in place without notifying RecyclerView; pair it with
     * notifyAdapterItemChanged for the same position so the row redraws. A null list is skipped
     * quietly.
     */
    public void setDataSet(ExchInfoModel data, int position){
        if(mData!=null)
            mData.set(position,data);
    }


    @Override
    public void notifyAdapterDataSetChanged(){
        notifyDataSetChanged();
    }

    @Override
    public void notifyAdapterItemChanged(int position){
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored instead of being
        // passed to notifyItemChanged.
        if(position>-1)
            notifyItemChanged(position);
    }

    /**
     * Builds a new PopupWindow for each long press. Making it focusable and outside-touchable with
     * a transparent background lets a tap outside close it. The menu items capture the quote and
     * position from the bind that set up the long-press listener.
     */
    public void showPopup(View view, final ExchInfoModel exchInfoModel, final int position, final ItemStockViewHolder viewHolder) {
        final PopupWindow popup = new PopupWindow(view.getContext());
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_dashboardactivity, null);
        CustomTextView buysell, Live_chart, Added_Watchlist, Script_Details;
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);
        int[] position1 = new int[2];
       viewHolder.risingRowOne.getLocationInWindow(position1);
        // Window y of the row decides the placement. Example: on a 1920-pixel-high display the
        // limit is 1280, so a row at y 1500 opens the popup 320 pixels above its anchor, while a
        // row at y 900 opens it directly below. API 19 and later use the showAsDropDown overload
        // that also takes a gravity.
        int yPos = position1[1];
        System.out.println("Position Y:" + yPos);
        // Rows in the lower third of the screen get the popup shifted upwards
        if(yPos>(context.getResources().getDisplayMetrics().heightPixels *2/3)) {
            if ( Build.VERSION.SDK_INT >= 19 ) {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, -320, 5);
            } else {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, -320);
            }
        }else{
            if ( Build.VERSION.SDK_INT >= 19 ) {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, 0, 5);
            } else {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, 0);
            }
        }
        buysell = (CustomTextView) layout.findViewById(R.id.Buysell);
        Script_Details = (CustomTextView) layout.findViewById(R.id.Script_Details);

        Live_chart = (CustomTextView) layout.findViewById(R.id.Chart);
        // Opens the chart screen with the quote's id, exchange, type, name and bid/offer rates and
        // quantities as strings. String concatenation turns a null numeric value into the text
        // "null". The activity is started from the application context.
        Live_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent in = new Intent(activity.getApplicationContext(), ChartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                bundle.putString("id", "" + exchInfoModel.getExchCode());
                bundle.putString("EXCH", exchInfoModel.getExch());
                bundle.putString("EXTYPE", exchInfoModel.getExType());
                bundle.putString("SName", exchInfoModel.getName());
                bundle.putString("Bidrate", "" + exchInfoModel.getBidRate());
                bundle.putString("Bidqty", "" + exchInfoModel.getBidQty());
                bundle.putString("Offerrate", "" + exchInfoModel.getOfferRate());
                bundle.putString("Offerqty", "" + exchInfoModel.getOfferQty());
                in.putExtras(bundle);
                activity.startActivity(in);
                popup.dismiss();
            }
        });

        Added_Watchlist = (CustomTextView) layout.findViewById(R.id.watchlist);
        // The label follows the adapter's mode, which is fixed at construction.
        if (showRemoveFromWatch) {
            Added_Watchlist.setText("Delete");
        } else {
            Added_Watchlist.setText("+ Watchlist");
        }
        Added_Watchlist.setVisibility(View.VISIBLE);
        // Delete mode is checked before the guest check, so in delete mode even a guest can remove
        // a quote. A guest in add mode only sees the guest alert. The popup is dismissed in every
        // case.
        Added_Watchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (showRemoveFromWatch) {
                    removeFromWatchlist(view, exchInfoModel,position);
                }
                else if (CommonConstants.isGuestUser) {
                activity.showGuestAlertMsg();
                }
                else {
                    addtowatchlist(view, exchInfoModel,position);
                }
                popup.dismiss();
            }
        });
        // Like a row tap, but it also passes the short name and the BUYSELL marker, and it sets
        // UserConstants.Exchange after getValue rather than before. The popup is dismissed only
        // after the activity is started.
        buysell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    if(view != null)
                    {
                        Logit.e("Onclick","Onclick");
                        UserConstants.isDoupdate = false;
                        Intent in = new Intent(activity , StockDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundle.putString("id", "" + exchInfoModel.getExchCode());
                        bundle.putString("EXCH", exchInfoModel.getExch());
                        bundle.putString("EXTYPE",exchInfoModel.getExType());
                        bundle.putString("SName", exchInfoModel.getName());
                        bundle.putString("shortname",exchInfoModel.getShortName());
                        bundle.putString(UserConstants.BUYSELL,"buysell");
                        StockDetailsActivity.getValue(bundle);
                        in.putExtras(bundle);
                        UserConstants.isDoupdate = true;
                        UserConstants.Exchange = exchInfoModel;
                        activity.startActivity(in);
                        popup.dismiss();
                    }
                }catch (Exception e){
                    Logit.e("bundleException", e.getMessage());
                }
            }
        });
        // Same as buy/sell without the BUYSELL marker; a null view shows the "unable to proceed"
        // toast instead.
        Script_Details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    if(view != null)
                    {
                        Logit.e("Onclick","Onclick");
                        UserConstants.isDoupdate = false;
                        Intent in = new Intent(activity , StockDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundle.putString("id", "" + exchInfoModel.getExchCode());
                        bundle.putString("EXCH", exchInfoModel.getExch());
                        bundle.putString("EXTYPE",exchInfoModel.getExType());
                        bundle.putString("SName", exchInfoModel.getName());
                        bundle.putString("shortname",exchInfoModel.getShortName());
                        StockDetailsActivity.getValue(bundle);
                        in.putExtras(bundle);
                        UserConstants.isDoupdate = true;
                        UserConstants.Exchange = exchInfoModel;
                        activity.startActivity(in);
                        popup.dismiss();
                    }else {
                        CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), 1);
                    }
                }catch (Exception e){
                    Logit.e("bundleException", e.getMessage());
                }
            }
        });

        popup.showAsDropDown(view);
    }

    /**
     * Deletes the quote from the recently viewed table, then tells the listener. mData and the
     * RecyclerView notifications are left untouched here.
     */
    private void removeFromWatchlist(View view, ExchInfoModel exchInfoModel,int position){
        dbHelper.removeFromRecentWatchlist(exchInfoModel);
        if(mListener != null)
            mListener.notifyDeleteScripts(exchInfoModel);
    }

    /**
     * The "default_watchlist" preference, defaulting to 1, chooses the path. A value of 1 or 2
     * shows a dialog for picking a group. Any other value adds the quote straight to the group
     * with that ID. Example: a stored value of 5 checks and inserts the quote against group "5"
     * with no dialog.
     */
    private void addtowatchlist(final View view, final ExchInfoModel exchInfoModel, final int position) {
        SharedPreferences pre = activity.getSharedPreferences("vega_sharedPref",
                Context.MODE_PRIVATE);
        int position1=pre.getInt("default_watchlist",1);
        if(position1 == 1 || position1 == 2){
            final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
            alertDialogCustom.designIt(activity, R.layout.add_towatchlist_popup1);
            alertDialogCustom.mDialog.setCanceledOnTouchOutside(false);
            // Dialog views come from the custom dialog's layout; the radio buttons are added to
            // this group at run time below.
            final RadioGroup radioGroup = (RadioGroup) alertDialogCustom.mDialog.findViewById(R.id.radiogroup);
            TextView add_to_watchlist_save = (TextView) alertDialogCustom.mDialog.findViewById(R.id.add);
            TextView add_to_watchlist_cancel = (TextView) alertDialogCustom.mDialog.findViewById(R.id.cancel);
            Typeface MontserratBold = Typeface.createFromAsset(activity.getAssets(), "fonts/mont_thin.ttf");

            // Every group except IDs 2 and 1 becomes a radio button whose view ID is the group ID,
            // and group 0 starts checked. A null result leaves the radio group empty, so saving
            // shows the "select a group" toast.
            usergrouplist = dbHelper.getUserGroupData(false);
            if(usergrouplist!=null) {
                for (int i = 0; i < usergrouplist.size(); i++) {

                    if (usergrouplist.get(i).getGroup_ID() != POSITIONS && usergrouplist.get(i).getGroup_ID() != RECENTVIEWED) {
                        RadioButton radioButton = new RadioButton(activity);

                        radioButton.setId(usergrouplist.get(i).getGroup_ID());
                        radioButton.setText(usergrouplist.get(i).getGroup_Name());
                        radioButton.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor ,activity ));
                        radioButton.setTypeface(MontserratBold);
                        if (usergrouplist.get(i).getGroup_ID() ==0) {
                            radioButton.setChecked(true);
                        }
                        radioGroup.addView(radioButton);
                    } else {
                        Logit.e("holdings group", "holdings group");
                    }
                }
            }
            // Records the checked group as a string; the save button reads the checked ID again
            // anyway, so the dialog works even if this listener never fires.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for(int i=0; i<radioGroup.getChildCount(); i++){
                        RadioButton button = (RadioButton) radioGroup.getChildAt(i);
                        if(button.getId() == checkedId){
                            selectedRadioButton =String.valueOf(button.getId());
                            return;
                        }
                    }
                }
            });
            add_to_watchlist_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A checked ID of -1 means nothing is selected. In that case a toast is shown
                    // and the dialog stays open.
                    selectedRadioButton  =radioGroup.getCheckedRadioButtonId() == -1 ? null : String.valueOf(radioGroup.getCheckedRadioButtonId());
                    if (selectedRadioButton != null && !selectedRadioButton.isEmpty()) {
                        // Order list layout: 0 scrip code, 1 exchange, 2 type, 3 name, 4 ADD or
                        // REMOVE, 5 group ID. Index 5 is appended only when the quote is not
                        // already in the group.
                        List<String> orderList = new ArrayList<>();
                        orderList.add(0, ""+ exchInfoModel.getExchCode());
                        orderList.add(1, exchInfoModel.getExch());
                        orderList.add(2, exchInfoModel.getExType());
                        orderList.add(3, exchInfoModel.getName());

                        // The action flag comes from the list entry at the position captured when
                        // the row was bound.
                        if (mData.get(position).isInWatchlist) {
                            orderList.add(4, "REMOVE");
                        } else {
                            orderList.add(4, "ADD");
                        }
                        // A quote already in the group, matched by code and exchange, shows the
                        // error dialog and nothing is written. Either way the dialog then closes.
                        if (dbHelper.isScriptExistInGroup(selectedRadioButton, orderList.get(0), orderList.get(1))) {
                            scripExist();
                        } else {
                            orderList.add(5, String.valueOf(selectedRadioButton));
                            dbHelper.insertordeletewatchlistvalue(orderList);
                            scriptadded();
                        }
                        alertDialogCustom.dismissDialog();
                    } else {
                        CustomToast.show(activity, "Please Select Watchlist group!");
                    }
                    selectedRadioButton = null;
                }
            });
            add_to_watchlist_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears any remembered choice so the next dialog starts with no selection,
                    // then closes.
                    if (selectedRadioButton != null && !selectedRadioButton.isEmpty()) {
                        selectedRadioButton = null;
                    }
                    alertDialogCustom.dismissDialog();
                }
            });
            alertDialogCustom.showDialog();
        }else {
            // Direct path: builds the same order list as the dialog, but uses the preference value
            // as the group ID.
            List<String> orderList = new ArrayList<>();
            orderList.add(0, ""+ exchInfoModel.getExchCode());
            orderList.add(1, exchInfoModel.getExch());
            orderList.add(2, exchInfoModel.getExType());
            orderList.add(3, exchInfoModel.getName());

            if (mData.get(position).isInWatchlist) {
                orderList.add(4, "REMOVE");
            } else {
                orderList.add(4, "ADD");
            }
            if (dbHelper.isScriptExistInGroup(String.valueOf(position1), orderList.get(0), orderList.get(1))) {
                scripExist();
            } else {
                orderList.add(5, String.valueOf(position1));
                dbHelper.insertordeletewatchlistvalue(orderList);
                scriptadded();
            }
        }
    }

    /**
     * Modal message shown when the quote is already in the chosen group; its OK button only closes
     * it.
     */
    private void scripExist() {
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
        alertDialogCustom.designIt(activity, R.layout.script_add_error_popup);
        TextView btn_ok = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCustom.dismissDialog();
            }
        });
        alertDialogCustom.showDialog();
    }

    /**
     * Informational toast with the localized success text, shown after a database insert.
     */
    private void scriptadded() {
        CustomToast.showInfo(activity,activity.getResources().getString(R.string.successful));
    }


    /**
     * Refreshes a row's name and series from the database off the UI thread. The constructor
     * captures the holder's views and the list entry on the calling thread. The background step
     * writes into mData, and onPostExecute updates the views only if the holder is still bound to
     * the same position.
     */
    private class ScripDataAsync extends AsyncTask<Void, Void, Void> {
        ItemStockViewHolder holder;
        TextView tvName , tvSeries;
        ExchInfoModel mInfoModel;
        int pos;

        public ScripDataAsync(ItemStockViewHolder holder,int pos) {
            this.holder = holder;
            if(holder!=null){
                tvName = holder.tvRisingStock1;
                tvSeries = holder.tv_series;
            }
            this.pos = pos;
            // An out-of-range position leaves mInfoModel null; doInBackground then throws, and the
            // error is caught and logged.
            if(mData.size()>pos){
                mInfoModel = mData.get(pos);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String name = "";
            String series = "";
            try{
                // Starts from the model's own name and an empty series. A non-empty database
                // result replaces both, read as element 0 for the name and element 1 for the
                // series, so that result needs at least two entries.
                name = mInfoModel.getName();
                List<String> list = dbHelper.getName(""+mInfoModel.getExchCode(),mInfoModel.getExch());
                if(list != null && !list.isEmpty()){
                    name = list.get(0);
                    series = list.get(1);
                }
                mData.get(pos).setName(name.trim());
                mData.get(pos).setSeries(series.trim());
            }catch (Exception e){
                Logit.e("Error",e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try{
                Logit.e("Holder","Holder pos="+holder.getAdapterPosition()+"  actualpos"+pos);
                // A recycled holder now showing another row fails this check, so the loaded name
                // never overwrites a different quote's text.
                if(pos == holder.getAdapterPosition()){
                    if(tvName !=null){
                        tvName.setText(mData.get(pos).getName());
                    }
                    if(tvSeries != null)
                        tvSeries.setText(mData.get(pos).getSeries());
                }
            }catch (Exception e){
                Logit.e("Error",e);
            }
        }
    }
    /**
     * Task that puts a loaded name into the given TextView and the list entry at pos.
     */
    public class NameLoader extends AsyncTask<Void, Void, String> {
        String updaexch;
        TextView ivAlertImage;
        Integer updascripcode;
        int pos;

        public NameLoader(String updaexch, Integer updascripcode, TextView ivAlertImage,int pos) {
            this.updaexch = updaexch;
            this.ivAlertImage = ivAlertImage;
            this.updascripcode = updascripcode;
            this.pos = pos;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The TextView is updated only for a non-null result, but the list entry at pos
            // receives the result even when it is null, as long as pos is within the list.
            if (s != null) {
                ivAlertImage.setText(s);
            }
            if(mData.size()>pos){
                mData.get(pos).setName(s);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String key = "";
            return key;
        }
    }
}
