/*
 * Binds a list of ExchInfoModel quotes to RecyclerView rows for one watchlist group, choosing a
 * compact or a full row layout from the static UserConstants.isViewShrinked flag.
 * onCreateViewHolder records that choice in isShrink before building a WatchlistViewHolder, whose
 * constructor reads the flag to decide which views to look up, so the two steps must stay in that
 * order. onBindViewHolder fills in prices and change colours, opens the details screen on a tap
 * and calls showPopup on a long press. The popup opens chart, order or details screens, or deletes
 * the scrip from the group through TradeDatabaseHelper. Rows without a series start
 * ScripDataAsync, which looks up name and series in the database and writes them back to the model
 * and the row.
 */
package com.obriria.tradejini.Adapter;

import IQS.ExchInfoModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.ChartActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Interfaces.WatchlistGroupListener;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.NumberUtils;

public class HoldingWatchlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, stored by reference, so rows appended through add or replaced through
     * setDataSet change the caller's list as well.
     */
    private ArrayList<ExchInfoModel> dataList;
    CCActivity activity;
    Context context;
    public static String rate;
    /**
     * Written by onCreateViewHolder and onBindViewHolder and read by the WatchlistViewHolder
     * constructor to pick which view ids to look up.
     */
    Boolean isShrink = false;
    TradeDatabaseHelper dbhelper;
    WatchlistGroupListener mGroupListener;
    String groupId;
    /**
     * Controls whether the popup shows its Delete entry; the constructor clears it only for group
     * id 2.
     */
    boolean showWatchlistOption = true;


    /**
     * Keeps the activity for resources, language text and starting screens, and keeps groupId and
     * the listener for the delete action in showPopup.
     */
    public HoldingWatchlistAdapter(ArrayList<ExchInfoModel> data, CCActivity activity, String groupId, WatchlistGroupListener mGroupListener) {
        dataList = data;
        this.activity = activity;
        this.groupId = groupId;
        this.mGroupListener = mGroupListener;
        dbhelper = TradeDatabaseHelper.getInstance(context);
        // Only a group id that parses to 2 hides the delete option; a null id, or one like "abc"
        // whose parse throws and is swallowed, leaves the option shown.
        if (groupId != null) {
            try {
                int group = Integer.parseInt(groupId);
                if (group == 2)
                    showWatchlistOption = false;
            } catch (Exception e) {
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Captured here because showPopup reads the screen height from this context, and a popup
        // can only open from a row whose holder this method has created.
        context = parent.getContext();
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        WatchlistViewHolder watchlistviewholder ;
        // The flag is read at creation time, and isShrink is set before the holder is built so
        // that its constructor finds the views of the layout just inflated.
        if (UserConstants.isViewShrinked) {
            isShrink = true;
            view = inflater.inflate(R.layout.shrinked_most_active_row_watchlist, parent, false);
            watchlistviewholder = new WatchlistViewHolder(view,activity);
            return watchlistviewholder;
        } else {
            isShrink = false;
            view = inflater.inflate(R.layout.most_active_row, parent, false);
            watchlistviewholder = new WatchlistViewHolder(view,activity);
            return watchlistviewholder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Declared final so the click and long-press listeners below capture this row's model
            // and position.
            final ExchInfoModel mQuotes = dataList.get(position);
            final WatchlistViewHolder watchlistViewHolder = (WatchlistViewHolder) holder;
            String shortName = mQuotes.getName();
            String exchangeShortName = mQuotes.getSeries();

            // The flag is re-read on every bind so the branch below follows the current global
            // view mode.
            if (UserConstants.isViewShrinked)
                isShrink = true;
            else
                isShrink = false;

            if (!isShrink) {
                // A long press opens the action popup instead of triggering the tap handler,
                // because returning true consumes the event.
                watchlistViewHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Anchors the popup on tv_extra when the full layout has one, otherwise on
                        // the current rate view.
                        showPopup(watchlistViewHolder.tv_extra != null ? watchlistViewHolder.tv_extra : watchlistViewHolder.tvRisingCurrentRate1, mQuotes, position,watchlistViewHolder);
                        return true;
                    }
                });

                    // Each optional quote field is written only when its view exists in the
                    // inflated layout and the model has a value; prices are formatted per exchange
                    // code by NumberUtils.truncateValueByExch.
                    if (watchlistViewHolder.tv_bidrate != null && mQuotes.getBidRate() != null)
                        watchlistViewHolder.tv_bidrate.setText("" + NumberUtils.truncateValueByExch(mQuotes.getBidRate(),mQuotes.getExch()));
                    if (watchlistViewHolder.tv_offerrate != null && mQuotes.getOfferRate() != null)
                        watchlistViewHolder.tv_offerrate.setText("" + NumberUtils.truncateValueByExch(mQuotes.getOfferRate(),mQuotes.getExch()));
                    if (watchlistViewHolder.tv_high != null && mQuotes.getHigh() != null)
                        watchlistViewHolder.tv_high.setText("" + NumberUtils.truncateValueByExch(mQuotes.getHigh(),mQuotes.getExch()));
                    if (watchlistViewHolder.tv_low != null && mQuotes.getLow() != null)
                        watchlistViewHolder.tv_low.setText("" + NumberUtils.truncateValueByExch(mQuotes.getLow(), mQuotes.getExch()));
                    if (watchlistViewHolder.tv_open != null && mQuotes.getOpen() != null)
                        watchlistViewHolder.tv_open.setText("" + NumberUtils.truncateValueByExch(mQuotes.getOpen(), mQuotes.getExch()));

                    // The last traded rate falls back to "0.00" when the model has no rate.
                    if (watchlistViewHolder.tvRisingCurrentRate1 != null && mQuotes.getRate() != null) {
                        watchlistViewHolder.tvRisingCurrentRate1.setText(NumberUtils.truncateValueByExch(mQuotes.getRate(), mQuotes.getExch()));
                    }
                    else
                        watchlistViewHolder.tvRisingCurrentRate1.setText("0.00");

                    // Both change values are shown together: the point change as is, and the
                    // percent change parsed from its string into parentheses, so a PChg of "-1.23"
                    // shows as "(-1.23%)".
                    if (watchlistViewHolder.tvRisingPointChange1 != null && mQuotes.getPointChange() != null && watchlistViewHolder.tvRisingPercentChange1 != null && mQuotes.getPChg() != null) {
                        watchlistViewHolder.tvRisingPointChange1.setText("" + (NumberUtils.truncateValue(mQuotes.getPointChange())));
                        String pointsRate = NumberUtils.truncateValue(Double.parseDouble(mQuotes.getPChg())) + "" ;
                        watchlistViewHolder.tvRisingPercentChange1.setText("(" + pointsRate + "%)");

                        // Colour follows the sign of the point change alone: -2.5 turns both
                        // labels red, while 0 or 3.1 turn them green.
                        if (mQuotes.getPointChange() < 0 && activity.getResources().getDrawable(R.drawable.rounded_corner_forscriptboxx) != null && activity.getResources().getDrawable(R.drawable.rounded_corner_top) != null) {
                            watchlistViewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.red));
                            watchlistViewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.red));

                        } else {
                            watchlistViewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.green));
                            watchlistViewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.green));
                        }
                    }
                    else {
                        // Placeholders are shown whenever either change value or view is missing,
                        // so a quote without PChg shows zeros for both.
                        watchlistViewHolder.tvRisingPointChange1.setText("0.00");
                        watchlistViewHolder.tvRisingPercentChange1.setText("(0.00%)");
                    }
                    if (watchlistViewHolder.risingRowOne != null)
                        watchlistViewHolder.risingRowOne.setVisibility(View.VISIBLE);

            } else {
                // The compact layout always anchors the popup on the current rate view.
                watchlistViewHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopup(watchlistViewHolder.tvRisingCurrentRate1, mQuotes, position,watchlistViewHolder);
                        return true;
                    }
                });


                // Maps the single-letter exchange code to the label shown on compact rows: M, C
                // and N get their own labels, and any other non-empty code gets the last label; an
                // empty or null code leaves the label blank.
                String exch = "";
                if (mQuotes.getExch() != null && !mQuotes.getExch().isEmpty()) {
                    exch = mQuotes.getExch();

                    if (exch.equalsIgnoreCase("M"))
                         exch = "MCX";
                     else if (exch.equalsIgnoreCase("C"))
                         exch = "CURR";
                     else if (exch.equalsIgnoreCase("N"))
                         exch = "NSE";
                     else
                         exch = "BSE";

                 }
                 if (watchlistViewHolder.tvExch != null)
                     watchlistViewHolder.tvExch.setText(exch);

                     // Same rate, change and colour rules as the full layout, without the extra
                     // quote fields.
                     if (watchlistViewHolder.tvRisingCurrentRate1 != null && mQuotes.getRate() != null) {
                         watchlistViewHolder.tvRisingCurrentRate1.setText(NumberUtils.truncateValueByExch(mQuotes.getRate(), mQuotes.getExch()));
                     }
                     else
                         watchlistViewHolder.tvRisingCurrentRate1.setText("0.00");

                     if (watchlistViewHolder.tvRisingPointChange1 != null && mQuotes.getPointChange() != null && watchlistViewHolder.tvRisingPercentChange1 != null && mQuotes.getPChg() != null) {
                         watchlistViewHolder.tvRisingPointChange1.setText("" + NumberUtils.truncateValue(mQuotes.getPointChange()));
                         watchlistViewHolder.tvRisingPercentChange1.setText("(" + NumberUtils.truncateValue(Double.parseDouble(mQuotes.getPChg())) + "%)");

                         if (mQuotes.getPointChange() < 0) {
                             watchlistViewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.red));
                             watchlistViewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.red));
                         } else {
                             watchlistViewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.green));
                             watchlistViewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.green));
                         }
                     }
                     else {
                         watchlistViewHolder.tvRisingPointChange1.setText("0.00");
                         watchlistViewHolder.tvRisingPercentChange1.setText("(0.00%)");
                     }

                    if (watchlistViewHolder.risingRowOne != null)
                        watchlistViewHolder.risingRowOne.setVisibility(View.VISIBLE);

            }

            // A tap hands this row's model to the details screen through static state rather than
            // intent extras.
            watchlistViewHolder.risingRowOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        if (v != null)
                        {
                            Logit.e("Onclick","Onclick");
                            // isDoupdate is cleared while the shared UserConstants.Exchange is
                            // being replaced and set again before the screen starts.
                            UserConstants.isDoupdate = false;
                            Intent i = new Intent(activity, StockDetailsActivity.class);
                            // UserConstants.Exchange is the same object as the list item, so
                            // copying the rate into CurrRate also changes the row's model.
                            UserConstants.Exchange = mQuotes;
                            UserConstants.Exchange.setCurrRate(mQuotes.getRate());
                            UserConstants.Exchange.setRate(mQuotes.getRate());
                            UserConstants.isDoupdate = true;
                            activity.startActivity(i);
                        }
                        else {
                            CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), Toast.LENGTH_LONG);
                        }

                    }
                    catch (Exception e)
                    {
                        Log.e("bundleException",e.getMessage());
                    }
                }
            });

            // Derivative-type scrips (ExType "D") show only their name with the series hidden;
            // other types show the series next to the name.
            if (watchlistViewHolder.tvRisingStock1 != null)
            {
                if (mQuotes.getExType().equals("D")) {
                    watchlistViewHolder.tvRisingStock1.setText(shortName.trim());
                    watchlistViewHolder.tv_series.setVisibility(View.GONE);
                    watchlistViewHolder.tv_series.setText("");
                    watchlistViewHolder.tvRisingStock1Date.setVisibility(View.GONE);
                }
                else {

                    // Series unknown: look it up from the database in the background
                    if (exchangeShortName == null || exchangeShortName.isEmpty()) {
                        // The lookup result arrives later, so the series label is blanked for now
                        // and ScripDataAsync fills it if the row still shows this model.
                        new ScripDataAsync(watchlistViewHolder, position).execute();
                        exchangeShortName = "";
                    }

                    watchlistViewHolder.tvRisingStock1.setText(shortName.trim());
                    watchlistViewHolder.tv_series.setText(exchangeShortName.trim());
                    watchlistViewHolder.tv_series.setVisibility(View.VISIBLE);
                    watchlistViewHolder.tvRisingStock1Date.setVisibility(View.GONE);
                }
            }

            // The expand toggle is hidden on every row of this adapter.
            watchlistViewHolder.expand_icon.setVisibility(View.GONE);
    }



    /**
     * Builds a focusable, outside-touch-dismissable popup with chart, delete, buy/sell and details
     * actions for one scrip, positioned against the row that was long-pressed.
     */
    public void showPopup(View anchorView, final ExchInfoModel exchInfoModel, final int position, WatchlistViewHolder holder) {
        PopupWindow popup = new PopupWindow(anchorView.getContext());
        View layout = ((LayoutInflater)anchorView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.popup_dashboardactivity, null);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set content width and height
        popup.setOutsideTouchable(true);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);
        int[] location = new int[2];
        // The row's vertical position in the window decides where the popup drops.
        holder.risingRowOne.getLocationInWindow(location);
        int positionY = location[1];
        System.out.println("Position Y:" + positionY);
        // Rows in the lower third of the screen get the popup shifted upwards
        int height = context.getResources().getDisplayMetrics().heightPixels*2/3;
        if(positionY > height){
            // API 19 and later use the showAsDropDown overload that also takes a gravity argument.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                popup.showAsDropDown(holder.risingRowOne, 0, -320, 5);
            } else {
                popup.showAsDropDown(holder.risingRowOne, 0, -320);
            }
        }else {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                popup.showAsDropDown(holder.risingRowOne, 0, 0, 5);
            } else {
                popup.showAsDropDown(holder.risingRowOne, 0, 0);
            }
        }

        // The chart screen receives identifiers and bid/offer values as strings; numeric fields go
        // through string concatenation, so a null becomes the text "null".
        CustomTextView btn_chart = (CustomTextView) layout.findViewById(R.id.Chart);
        btn_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity.getApplicationContext(), ChartActivity.class);
                Bundle bundleValue = new Bundle();
                bundleValue.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                bundleValue.putString("id", "" + exchInfoModel.getExchCode());
                bundleValue.putString("EXCH",  exchInfoModel.getExch());
                bundleValue.putString("EXTYPE", exchInfoModel.getExType());
                bundleValue.putString("SName", exchInfoModel.getName());
                bundleValue.putString("Bidrate", ""+exchInfoModel.getBidRate());
                bundleValue.putString("Bidqty", ""+exchInfoModel.getBidQty());
                bundleValue.putString("Offerrate", ""+exchInfoModel.getOfferRate());
                bundleValue.putString("Offerqty", ""+exchInfoModel.getOfferQty());
                intent.putExtras(bundleValue);
                activity.startActivity(intent);
                popup.dismiss();
            }
        });

        // to set delete names.
        final CustomTextView watchlist = (CustomTextView) layout.findViewById(R.id.watchlist);
        watchlist.setVisibility(View.VISIBLE);
        watchlist.setText("Delete");

        // Delete is hidden for holding scrips and for group 2, where showWatchlistOption is false.
        if(UserConstants.isHoldingScript || !showWatchlistOption)
            watchlist.setVisibility(View.GONE);
        else
            watchlist.setVisibility(View.VISIBLE);

        watchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The key list goes by position: exchange code, exchange, exchange type, then
                // name, which is the order deleteWatchlistValue receives.
                List<String> watchlistAdd = new ArrayList<>();

                watchlistAdd.add(0, ""+exchInfoModel.getExchCode());
                watchlistAdd.add( 1, exchInfoModel.getExch());
                watchlistAdd.add(2, exchInfoModel.getExType());
                watchlistAdd.add(3, exchInfoModel.getName());
                TradeDatabaseHelper databasehelper = TradeDatabaseHelper.getInstance(activity);
                // groupId is passed as a string; a null id becomes "null" through the
                // concatenation.
                databasehelper.deleteWatchlistValue(watchlistAdd, ""+groupId);
                Logit.e("data deleted","data deleted");
                // The listener is told after the database row is removed, so it can update the
                // list that this adapter shows.
                if (mGroupListener!= null)
                    mGroupListener.notifyDeleteScripts(exchInfoModel);

                popup.dismiss();
            }

        });
        CustomTextView btn_buysell = (CustomTextView) layout.findViewById(R.id.Buysell);
        // Opens the same details screen as the Script Details entry; the bundle differs only by
        // the BUYSELL marker.
        btn_buysell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null)
                {
                    try {
                        Logit.e("Onclick", "Onclick");
                        UserConstants.isDoupdate = false;
                        Intent i = new Intent(activity, StockDetailsActivity.class);
                        Bundle bundleValue = new Bundle();
                        bundleValue.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundleValue.putString("id", "" + exchInfoModel.getExchCode());
                        bundleValue.putString("EXCH", exchInfoModel.getExch());
                        bundleValue.putString("EXTYPE", exchInfoModel.getExType());
                        bundleValue.putString("SName", exchInfoModel.getName());
                        bundleValue.putString("shortname", exchInfoModel.getShortName());
                        bundleValue.putString(UserConstants.BUYSELL, "buysell");
                        // The bundle is passed to StockDetailsActivity's static getValue and also
                        // attached to the intent before the screen starts.
                        StockDetailsActivity.getValue(bundleValue);
                        i.putExtras(bundleValue);
                        UserConstants.isDoupdate = true;
                        // The popup's model becomes the shared UserConstants.Exchange while
                        // isDoupdate is true again.
                        UserConstants.Exchange = exchInfoModel;
                        activity.startActivity(i);
                        popup.dismiss();
                    }
                    catch (Exception e)
                    {
                        Log.e("bundleException",e.getMessage());
                    }
                }

            }
        });

        CustomTextView btn_scriptdetail = (CustomTextView) layout.findViewById(R.id.Script_Details);
        // Same flow as buy/sell without the BUYSELL marker, so the details screen opens without
        // the order action.
        btn_scriptdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    if (view != null)
                    {
                        Logit.e("Onclick","Onclick");
                        UserConstants.isDoupdate = false;
                        Intent i = new Intent(activity, StockDetailsActivity.class);
                        Bundle bundleValue = new Bundle();
                        bundleValue.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundleValue.putString("id", "" + exchInfoModel.getExchCode());
                        bundleValue.putString("EXCH", exchInfoModel.getExch());
                        bundleValue.putString("EXTYPE", exchInfoModel.getExType());
                        bundleValue.putString("SName", exchInfoModel.getName());
                        bundleValue.putString("shortname", exchInfoModel.getShortName());
                        StockDetailsActivity.getValue(bundleValue);
                        i.putExtras(bundleValue);
                        UserConstants.isDoupdate = true;
                        UserConstants.Exchange = exchInfoModel;
                        activity.startActivity(i);
                        popup.dismiss();
                    }
                    else {
                        CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), Toast.LENGTH_LONG);
                    }

                }
                catch (Exception e)
                {
                    Log.e("bundleException",e.getMessage());
                }
            }
        });

        popup.showAsDropDown(anchorView);

    }
    @Override
    public int getItemCount() {
        // The row count is read from the live list, so items appended through add are counted on
        // the next layout pass.
        return dataList.size();
    }

    /**
     * Replaces the model in place without notifying the adapter; a caller that wants the row
     * redrawn has to notify it.
     */
    public void setDataSet(ExchInfoModel exchInfoModel, int position) {
        if (dataList != null)
            dataList.set(position, exchInfoModel);

    }

    /**
     * Returns the live backing list itself, not a copy.
     */
    public ArrayList<ExchInfoModel> getmDataSet() {
        return dataList;
    }


    /**
     * Holds the views of one row; which ids are looked up depends on the outer isShrink at
     * construction time.
     */
    public class WatchlistViewHolder extends RecyclerView.ViewHolder {

        TextView tvRisingStock1;
        TextView tvRisingStock1Date;
        public TextView tvRisingCurrentRate1;
        TextView tvRisingPointChange1;
        TextView tvRisingPercentChange1;
        public TextView tv_bidrate;
        public TextView tv_offerrate;
        TextView tv_extra;
        public ImageView iv_extra;
        TextView tv_open;
        TextView tv_high;
        TextView tv_low;
        TextView tvVol;
        TextView tv_series;
        TextView tvExch;
        private RelativeLayout rl_commodity_container;
        private CardView cardview_commodity;
        private LinearLayout risingRowOne;
        public ImageView expand_icon;
        public LinearLayout ll_buysell;
        public LinearLayout ll_remove;
        public CustomTextView btn_buy;
        public CustomTextView btn_sell;
        private CCActivity activity;
        public View view;



        public WatchlistViewHolder(View itemView,CCActivity activity) {
            super(itemView);
            this.activity = activity;
            // row_1 is the clickable container in both layouts and is used for taps, long presses
            // and popup positioning.
            risingRowOne = (LinearLayout) itemView.findViewById(R.id.row_1);


                // The full layout has open, high, low and the extra anchor views; the compact one
                // has volume and an exchange label, so fields absent from the chosen layout stay
                // null.
                if (!isShrink) {
                    tvRisingStock1 = (TextView) itemView.findViewById(R.id.tvRisingStock1);
                    tvRisingStock1Date = (TextView) itemView.findViewById(R.id.tvRisingStock1Date);
                    tvRisingCurrentRate1 = (TextView) itemView.findViewById(R.id.tvRisingCurrentRate1);
                    tvRisingPointChange1 = (TextView) itemView.findViewById(R.id.tvRisingPointChange1);
                    tvRisingPercentChange1 = (TextView) itemView.findViewById(R.id.tvRisingPercentChange1);
                    tv_bidrate=(TextView) itemView.findViewById(R.id.tv_bidrate);
                    tv_offerrate = (TextView) itemView.findViewById(R.id.tv_offerrate);
                    tv_extra=(TextView) itemView.findViewById(R.id.tv_extra);
                    iv_extra = (ImageView) itemView.findViewById(R.id.iv_extra2);
                    tv_open = (TextView) itemView.findViewById(R.id.tv_open);
                    tv_high = (TextView) itemView.findViewById(R.id.tv_high);
                    tv_low= (TextView) itemView.findViewById(R.id.tv_low);
                    tv_series = (TextView) itemView.findViewById(R.id.tv_series);
                    cardview_commodity = (CardView) itemView.findViewById(R.id.cardview_commodity);

                }
                else {
                    tvRisingStock1 = (TextView) itemView.findViewById(R.id.tvRisingStock1);
                    tvRisingStock1Date = (TextView) itemView.findViewById(R.id.tvRisingStock1Date);
                    tvRisingCurrentRate1 = (TextView) itemView.findViewById(R.id.tvRisingCurrentRate1);
                    tvRisingPointChange1 = (TextView) itemView.findViewById(R.id.tvRisingPointChange1);
                    tvRisingPercentChange1 = (TextView) itemView.findViewById(R.id.tvRisingPercentChange1);
                    tv_bidrate=(TextView) itemView.findViewById(R.id.tv_bidrate);
                    tv_offerrate = (TextView) itemView.findViewById(R.id.tv_offerrate);
                    tvVol = (TextView) itemView.findViewById(R.id.tvVol);
                    tvExch = (TextView) itemView.findViewById(R.id.tvExch);
                    cardview_commodity = (CardView) itemView.findViewById(R.id.cardview_commodity);
                    tv_series = (TextView) itemView.findViewById(R.id.tv_series);

                }

            // These views are looked up for both layouts; findViewById returns null for any id the
            // inflated layout lacks.
            btn_buy = (CustomTextView) itemView.findViewById(R.id.btn_buy);
            btn_sell = (CustomTextView) itemView.findViewById(R.id.btn_sell);
            expand_icon = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
            view = itemView.findViewById(R.id.view);
            ll_buysell = (LinearLayout) itemView.findViewById(R.id.ll_buysell);
            ll_remove = (LinearLayout) itemView.findViewById(R.id.ll_remove);
        }
    }


    private void scriptadded(){
        CustomToast.showInfo(activity, activity.getResources().getString(R.string.successful));
    }

    /**
     * Appends without notifying the adapter, so the caller has to announce the insertion.
     */
    public void add(ExchInfoModel model) {
        dataList.add(model);
    }


    /**
     * Fetches a scrip's name and series off the main thread and shows them only if the row still
     * displays the same model.
     */
    private class ScripDataAsync extends AsyncTask<Void, Void, Void> {

        ExchInfoModel model;
        TextView tvName;
        TextView tvSeries;
        WatchlistViewHolder holder;
        int pos;
        String newName;
        String newSeries;

        /**
         * The model is read now, at construction, so later changes to the list do not affect which
         * model gets updated; a position outside the list leaves the model null.
         */
        public ScripDataAsync(WatchlistViewHolder holder, int pos) {
            this.holder = holder;
            if (holder != null) {
                tvName = holder.tvRisingStock1;
                tvSeries = holder.tv_series;
            }
            this.pos =pos;
            if (dataList.size() > pos)
                model = dataList.get(pos);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String shortname = "";
            String series = "";
            try {
                shortname = model.getName();
                // The database returns a list whose first element is taken as the name and second
                // as the series; an empty or null result keeps the model's own name and an empty
                // series.
                List<String> list = dbhelper.getName(model.getExchCode() + "", model.getExch());
                if (list != null && !list.isEmpty()) {
                    shortname = list.get(0);
                    series = list.get(1);
                }
                // The results are kept here and applied to the captured model on the main thread.
                newName = shortname.trim();
                newSeries = series.trim();
            } catch (Exception e) {
                Logit.e("Error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // newName stays null if the background step failed, and then the model is left
                // unchanged.
                if (newName != null) {
                    model.setName(newName);
                    model.setSeries(newSeries);
                }
                Logit.e("Holder","Holder pos="+holder.getAdapterPosition()+"  actualpos"+pos);
                // Only update the views if the holder has not been recycled for another row
                if(pos == holder.getAdapterPosition() && dataList.get(pos) == model){
                    if(tvName!=null)
                        tvName.setText(model.getName());
                    if(tvSeries!=null)
                        tvSeries.setText(model.getSeries());
                }

            } catch (Exception e) {
                Logit.e("Error", e);
            }
        }
    }

}
