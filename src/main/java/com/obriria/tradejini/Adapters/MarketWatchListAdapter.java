/*
 * Shows a list of exchange quotes in a RecyclerView and lets the user act on a row. The layout for
 * every row follows the global flag UserConstants.isViewShrinked: a full layout with bid, offer,
 * open, high and low, or a compact one with volume and exchange name. The adapter field isShrink
 * is set before each holder is built, and the holder reads it to decide which views to look up.
 * Tapping a row opens stock details. A long press opens a popup for chart, buy/sell, watchlist and
 * details, and the watchlist choice writes through TradeDatabaseHelper. Rows with no series start
 * a background lookup that later writes the series into the model and the row.
 */
package com.obriria.tradejini.Adapters;

import IQS.ExchInfoModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.ChartActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapter.BaseAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DesignUtils;
import com.obriria.tradejini.Utills.SortUtils;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.NumberUtils;

public class MarketWatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseAdapter {
    /**
     * Backing list; the constructor and setArrInfoModels store the caller's list reference, and
     * sort, add and setDataSet change that same list in place.
     */
    ArrayList<ExchInfoModel> modelList;
    CCActivity mActivity;
    /**
     * Group id of the chosen watchlist, kept as a string between the dialog callbacks in
     * addtowatchlist and reset to null after each Add or Cancel.
     */
    String selectedRadioButton;
    ArrayList<UserGroupModel> usergrouplist;
    /**
     * Copy of UserConstants.isViewShrinked, set just before a holder is constructed so the
     * ListHeaderViewHolder constructor knows which layout's view ids to look up.
     */
    Boolean isShrink = false;
    /**
     * Shared database helper, also used by ScripDataAsync on its background thread.
     */
    private TradeDatabaseHelper dbHelper;

    public MarketWatchListAdapter(ArrayList<ExchInfoModel> modelList, CCActivity mActivity) {
        this.modelList = modelList;
        this.mActivity = mActivity;
        dbHelper = TradeDatabaseHelper.getInstance(mActivity);
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, taken from the global flag: 1 for the compact layout,
        // 0 for the full one. If the flag changes, RecyclerView stops reusing holders of the old
        // type and builds new ones of the new type.
        return UserConstants.isViewShrinked ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        ListHeaderViewHolder header;

        // isShrink must be set before the holder is constructed, because the constructor reads it;
        // if it were set after, a compact row could look up the full layout's ids and get nulls.
        if (viewType == 1) {
            isShrink = true;
            View shrinkview = inflater.inflate(R.layout.shrinked_most_active_row, parent, false);
            header = new ListHeaderViewHolder(shrinkview, mActivity);
            return header;
        } else {
            isShrink = false;
            View view = inflater.inflate(R.layout.most_active_row, parent, false);
            header = new ListHeaderViewHolder(view, mActivity);
            return header;

        }

    }

    public ArrayList<ExchInfoModel> getmDataSet() {
        return modelList;
    }

    /**
     * Replaces the item at position in place and does nothing when the list is null; an index
     * outside the list throws from ArrayList.set. Redrawing the row is left to the caller.
     */
    public void setDataSet(ExchInfoModel minfoModel, int position) {

        if (modelList != null) {
            modelList.set(position, minfoModel);
        }
    }


    /**
     * Fills one row from modelList.get(position). The fields that differ by layout are set first,
     * then price change, rate, name and series, and last the tap listener. Missing numbers are
     * shown as "0.00" rather than leaving a recycled row's old text in place.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExchInfoModel model = modelList.get(position);
        String name = model.getName();
        String series = model.getSeries();
        final ListHeaderViewHolder lstHolder = ((ListHeaderViewHolder) holder);


        // Re-read from the global flag on each bind, so the branch below matches the layout type
        // that getItemViewType reported for this holder.
        if (UserConstants.isViewShrinked) {
            isShrink = true;
        } else {
            isShrink = false;
        }

        if (!isShrink) {

            // In the full layout a long press opens the action popup, with tv_extra passed as the
            // view whose context builds the popup.
            lstHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(lstHolder.tv_extra, model, position, lstHolder);

                    return true;
                }
            });


            // A null bid rate shows "0.00", but the colour is still applied from getBidColor so
            // that it matches the current model.
            if (lstHolder.tv_bidrate != null && model.getBidRate() != null) {
                DesignUtils.setTextColorForRate(mActivity, lstHolder.tv_bidrate, model.getBidColor());
                lstHolder.tv_bidrate.setText("" + NumberUtils.truncateValue(model.getBidRate()));

            } else {
                DesignUtils.setTextColorForRate(mActivity, lstHolder.tv_bidrate, model.getBidColor());

                lstHolder.tv_bidrate.setText("0.00");

            }

            if (lstHolder.tv_offerrate != null && model.getOfferRate() != null) {
                DesignUtils.setTextColorForRate(mActivity, lstHolder.tv_offerrate, model.getAskColor());

                lstHolder.tv_offerrate.setText("" + NumberUtils.truncateValue(model.getOfferRate()));
            } else {
                lstHolder.tv_offerrate.setText("0.00");
            }

            if (lstHolder.tv_high != null && model.getHigh() != null) {
                lstHolder.tv_high.setText("" + NumberUtils.truncateValue(model.getHigh()));
            } else {
                lstHolder.tv_high.setText("0.00");
            }

            if (lstHolder.tv_low != null && model.getLow() != null) {
                lstHolder.tv_low.setText("" + NumberUtils.truncateValue(model.getLow()));
            } else {
                lstHolder.tv_low.setText("0.00");
            }

            if (lstHolder.tv_open != null && model.getOpen() != null) {
                lstHolder.tv_open.setText("" + NumberUtils.truncateValue(model.getOpen()));
            } else {
                lstHolder.tv_open.setText("0.00");
            }

        } else {

            // In the compact layout the popup is built from the rate view's context, because
            // tv_extra is only looked up for the full layout.
            lstHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(lstHolder.stock_rate, model, position, lstHolder);

                    return true;
                }
            });

            // Maps the one-letter exchange code to a label: "M" gives MCX, "C" gives CURR, "N"
            // gives NSE, and any other non-empty code, such as "B" or "X", gives BSE. A null or
            // empty code leaves the view's previous text.
            if (lstHolder.tvExch != null && model.getExch() != null && !model.getExch().isEmpty()) {
                String exch = model.getExch();

                if (exch.equalsIgnoreCase("M")) {
                    lstHolder.tvExch.setText("MCX");

                } else if (exch.equalsIgnoreCase("C")) {
                    lstHolder.tvExch.setText("CURR");

                } else if (exch.equalsIgnoreCase("N")) {
                    lstHolder.tvExch.setText("NSE");

                } else {
                    lstHolder.tvExch.setText("BSE");

                }

            }

            // The volume is only written when the model has a cumulative quantity; otherwise a
            // recycled row keeps its previous value.
            if (model.getCumQty() != null && lstHolder.tvVol != null) {
                lstHolder.tvVol.setText("" + NumberUtils.getFormattedValue(model.getCumQty()));
            }


        }


        if (lstHolder.risingRowOne != null) {
            lstHolder.risingRowOne.setVisibility(View.VISIBLE);
        }

        // Point change and percent are shown only when both values and both views exist; if any
        // one is missing, both fall back to zero and red.
        if (lstHolder.stock_point_change != null && model.getPointChange() != null
                && lstHolder.stock_percent != null && model.getPChg() != null) {

            lstHolder.stock_point_change.setText("" + NumberUtils.truncateValue(model.getPointChange()));
            // getPChg is a string, so it is parsed to a double before truncating, and the result
            // is wrapped as "(" + value + "%)". A string that is not numeric throws
            // NumberFormatException here.
            lstHolder.stock_percent.setText("(" + NumberUtils.truncateValue(Double.parseDouble(model.getPChg())) + "%)");


            // Only a negative point change is red; zero and positive changes are green. For
            // example, -2.5 gives red and 0.0 gives green.
            if (model.getPointChange() < 0) {
                lstHolder.stock_point_change.setTextColor(mActivity.getResources().getColor(R.color.red));
                lstHolder.stock_percent.setTextColor(mActivity.getResources().getColor(R.color.red));
            } else {
                lstHolder.stock_point_change.setTextColor(mActivity.getResources().getColor(R.color.green));
                lstHolder.stock_percent.setTextColor(mActivity.getResources().getColor(R.color.green));
            }
        } else {
            lstHolder.stock_point_change.setText("0.00");
            lstHolder.stock_percent.setText("(0.00%)");
            lstHolder.stock_point_change.setTextColor(mActivity.getResources().getColor(R.color.red));
            lstHolder.stock_percent.setTextColor(mActivity.getResources().getColor(R.color.red));
        }

        if (lstHolder.stock_rate != null && model.getRate() != null) {
            lstHolder.stock_rate.setText(NumberUtils.truncateValue(model.getRate()));
            DesignUtils.setTextColorForRate(mActivity, lstHolder.stock_rate, model.getColor());

        } else {
            lstHolder.stock_rate.setText("0.00");
            DesignUtils.setTextColorForRate(mActivity, lstHolder.stock_rate, model.getColor());
        }

        // The date line is hidden for every row in both layouts.
        lstHolder.tvRisingStock1Date.setVisibility(View.GONE);
        if (lstHolder.stock_name != null) {
            // Rows of type "D" show only the name, and the series view is cleared and hidden.
            // Other types show whatever series is stored now, which may be empty until the
            // background lookup fills it in.
            if (model.getExType().equals("D")) {
                lstHolder.stock_name.setText(name);
                lstHolder.tv_series.setVisibility(View.GONE);
                lstHolder.tv_series.setText("");
            } else {
                // Series not known yet: look it up in the local database
                if (series == null || series.isEmpty())
                    new ScripDataAsync(lstHolder, model).execute();
                lstHolder.stock_name.setText(name);
                lstHolder.tv_series.setVisibility(View.VISIBLE);
                lstHolder.tv_series.setText(series);
            }

        }
        // A tap opens StockDetailsActivity for this row's model, which is passed both through the
        // global UserConstants.Exchange and through a bundle of id, EXCH, EXTYPE and SName.
        lstHolder.risingRowOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle;
                try {
                    if (v != null) {
                        Logit.e("Onclick", "Onclick");
                        // isDoupdate stays false while the global model and bundle are being set,
                        // and it is set back to true before startActivity.
                        UserConstants.isDoupdate = false;
                        Intent intent = new Intent(mActivity, StockDetailsActivity.class);
                        UserConstants.Exchange = model;

                        bundle = new Bundle();
                        bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundle.putString("id", "" + model.getExchCode());
                        bundle.putString("EXCH", model.getExch());
                        bundle.putString("EXTYPE", model.getExType());
                        bundle.putString("SName", model.getName());
                        // The same bundle goes to the static StockDetailsActivity.getValue and
                        // into the intent extras.
                        StockDetailsActivity.getValue(bundle);
                        intent.putExtras(bundle);
                        UserConstants.isDoupdate = true;
                        mActivity.startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, mActivity.getLanguageText(R.string.unable_to_proceed), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    Logit.e("bundleException", e.getMessage());
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    /**
     * Codes 1 to 6 sort by price, name or percent change, each ascending for odd codes and
     * descending for even ones; any other code leaves the order as it is. The list is sorted in
     * place and no change notification is sent here, so the rows redraw only when the caller
     * refreshes the adapter.
     */
    @Override
    public void sort(int sort) {

        try {
            if (sort == 1) {
                SortUtils.sortByPriceAsc(modelList);
            } else if (sort == 2) {
                SortUtils.sortByPriceDesc(modelList);
            } else if (sort == 3) {
                SortUtils.sortByNameAsc(modelList);
            } else if (sort == 4) {
                SortUtils.sortByNameDesc(modelList);
            } else if (sort == 5) {
                SortUtils.sortByPChangeAsc(modelList);
            } else if (sort == 6) {
                SortUtils.sortByPChangeDesc(modelList);
            }

        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Swaps in a new list without notifying RecyclerView; it also changes the list that pending
     * ScripDataAsync tasks search in onPostExecute.
     */
    public void setArrInfoModels(ArrayList<ExchInfoModel> values) {
        this.modelList = values;
    }


    /**
     * Holds the row's views. Which fields are set depends on isShrink at construction time: the
     * full layout never sets tvVol or tvExch, and the compact one never sets the bid, offer, open,
     * high, low or extra views. These stay null, which is why the binder checks some of them
     * before use.
     */
    public class ListHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView stock_rate, stock_name, stock_percent, stock_point_change;
        public TextView tvRisingStock1Date;
        public TextView tv_bidrate, tv_offerrate, tv_open, tv_high, tv_low, tv_series, tv_extra;
        public TextView tvVol, tvExch;
        CCActivity mActivity;
        private LinearLayout risingRowOne;


        public ListHeaderViewHolder(View v, CCActivity activity) {
            super(v);
            this.mActivity = activity;
            // The row container is the target for tap and long-press listeners and the anchor for
            // the popup, so both layouts must contain R.id.row_1.
            risingRowOne = (LinearLayout) v.findViewById(R.id.row_1);
            risingRowOne.setVisibility(View.VISIBLE);

            if (!isShrink) {
                stock_name = (TextView) v.findViewById(R.id.tvRisingStock1);
                stock_percent = (TextView) v.findViewById(R.id.tvRisingPercentChange1);
                stock_point_change = (TextView) v.findViewById(R.id.tvRisingPointChange1);
                stock_rate = (TextView) v.findViewById(R.id.tvRisingCurrentRate1);
                tvRisingStock1Date = (TextView) v.findViewById(R.id.tvRisingStock1Date);
                tv_bidrate = (TextView) v.findViewById(R.id.tv_bidrate);
                tv_offerrate = (TextView) v.findViewById(R.id.tv_offerrate);
                tv_extra = (TextView) v.findViewById(R.id.tv_extra);
                tv_open = (TextView) v.findViewById(R.id.tv_open);
                tv_high = (TextView) v.findViewById(R.id.tv_high);
                tv_low = (TextView) v.findViewById(R.id.tv_low);
                tv_series = (TextView) v.findViewById(R.id.tv_series);
            } else {
                tvRisingStock1Date = (TextView) v.findViewById(R.id.tvRisingStock1Date);
                stock_name = (TextView) v.findViewById(R.id.tvRisingStock1);
                stock_percent = (TextView) v.findViewById(R.id.tvRisingPercentChange1);
                stock_point_change = (TextView) v.findViewById(R.id.tvRisingPointChange1);
                stock_rate = (TextView) v.findViewById(R.id.tvRisingCurrentRate1);
                tvVol = (TextView) v.findViewById(R.id.tvVol);
                tvExch = (TextView) v.findViewById(R.id.tvExch);
                tv_series = (TextView) v.findViewById(R.id.tv_series);
            }


        }
    }


    /**
     * Builds and shows the action popup for one row. It reads the row's position in the window to
     * choose a vertical offset, then wires four buttons: chart, buy/sell, add to watchlist and
     * details. Each button except the watchlist one for guests dismisses the popup after acting.
     */
    public void showPopup(View view, final ExchInfoModel exchInfoModel, final int position, final ListHeaderViewHolder holder) {
        PopupWindow popupWindow = new PopupWindow(view.getContext());

        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_dashboardactivity, null);

        // Focus, a transparent background and outside-touchable let a tap outside the popup
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(popupView);

        int[] anchor_loc = new int[2];


        // getLocationInWindow fills [x, y] in window pixels, and only y is used below.
        holder.risingRowOne.getLocationInWindow(anchor_loc);


        final int pos_y_anchor = anchor_loc[1];

        System.out.println("Position Y:" + pos_y_anchor);

        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();


        // Rows in the lower third of the screen get the popup shifted upwards
        if (pos_y_anchor > (metrics.heightPixels * 2 / 3))
            if (Build.VERSION.SDK_INT >= 19)
                popupWindow.showAsDropDown(holder.risingRowOne, 0, -320, 5);

            else
                popupWindow.showAsDropDown(holder.risingRowOne, 0, -320);
        else if (Build.VERSION.SDK_INT >= 19)
            popupWindow.showAsDropDown(holder.risingRowOne, 0, 0, 5);
        else
            popupWindow.showAsDropDown(holder.risingRowOne, 0, 0);


        // These ids must exist in popup_dashboardactivity, or findViewById returns null and
        // setting the listeners throws.
        final CustomTextView bchart = (CustomTextView) popupView.findViewById(R.id.Chart);
        final CustomTextView bbsell = (CustomTextView) popupView.findViewById(R.id.Buysell);
        final CustomTextView bcsellcurr = (CustomTextView) popupView.findViewById(R.id.watchlist);
        final CustomTextView bcdetails = (CustomTextView) popupView.findViewById(R.id.Script_Details);

        // Opens ChartActivity with the same identity keys as the details screen, plus bid and
        // offer rate and quantity.
        bchart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent ichart = new Intent(mActivity.getApplicationContext(), ChartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                bundle.putString("id", "" + exchInfoModel.getExchCode());
                bundle.putString("EXCH", exchInfoModel.getExch());
                bundle.putString("EXTYPE", exchInfoModel.getExType());
                bundle.putString("SName", exchInfoModel.getName());

                // Each value is joined to an empty string, so a null rate or quantity reaches
                // ChartActivity as the text "null".
                bundle.putString("Bidrate", "" + exchInfoModel.getBidRate());
                bundle.putString("Bidqty", "" + exchInfoModel.getBidQty());
                bundle.putString("Offerrate", "" + exchInfoModel.getOfferRate());
                bundle.putString("Offerqty", "" + exchInfoModel.getOfferQty());

                ichart.putExtras(bundle);
                mActivity.startActivity(ichart);
                popupWindow.dismiss();

            }
        });

        // Opens StockDetailsActivity like a row tap, and adds the short name and the BUYSELL flag
        // so that the details screen knows it was opened for trading.
        bbsell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle;
                try {
                    if (v != null) {
                        Logit.e("Onclick", "Onclick");
                        UserConstants.isDoupdate = false;
                        Intent intent = new Intent(mActivity, StockDetailsActivity.class);

                        bundle = new Bundle();
                        bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundle.putString("id", "" + exchInfoModel.getExchCode());
                        bundle.putString("EXCH", exchInfoModel.getExch());
                        bundle.putString("EXTYPE", exchInfoModel.getExType());
                        bundle.putString("SName", exchInfoModel.getName());
                        bundle.putString("shortname", exchInfoModel.getShortName());
                        bundle.putString(UserConstants.BUYSELL, "buysell");
                        StockDetailsActivity.getValue(bundle);
                        UserConstants.Exchange = exchInfoModel;
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        UserConstants.isDoupdate = true;
                        popupWindow.dismiss();

                    }
                } catch (Exception e) {
                    Logit.e("bundleException", e.getMessage());
                }
            }


        });

        // Guest users get an alert and the popup stays open; other users see the popup dismissed
        // before the watchlist flow starts.
        bcsellcurr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (CommonConstants.isGuestUser) {

                    mActivity.showGuestAlertMsg();

                } else {
                    popupWindow.dismiss();
                    addtowatchlist(view, exchInfoModel, position);
                }
            }
        });

        // Does the same as a row tap, but from the popup, and dismisses the popup after starting
        // the activity.
        bcdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (view != null) {
                        Logit.e("Onclick", "Onclick");
                        UserConstants.Exchange = exchInfoModel;
                        UserConstants.isDoupdate = false;
                        Intent intent = new Intent(mActivity, StockDetailsActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundle.putString("id", "" + exchInfoModel.getExchCode());
                        bundle.putString("EXCH", exchInfoModel.getExch());
                        bundle.putString("EXTYPE", exchInfoModel.getExType());
                        bundle.putString("SName", exchInfoModel.getName());
                        StockDetailsActivity.getValue(bundle);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                        UserConstants.isDoupdate = true;
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(mActivity, mActivity.getLanguageText(R.string.unable_to_proceed), Toast.LENGTH_LONG).show();

                    }
                } catch (Exception e) {
                    Logit.e("bundleException", e.getMessage());
                }
            }
        });


        popupWindow.showAsDropDown(view);
    }


    /**
     * Adds or removes a scrip in a watchlist group. It either asks the user for a group or uses
     * the default group read from preferences. Both paths build the same six-entry list and write
     * it only when the scrip is not already in the chosen group.
     */
    private void addtowatchlist(View view, final ExchInfoModel exchInfoModel, int position) {
        // The stored default group is read from the "vega_sharedPref" preferences; when nothing is
        // stored the value is 1, which leads to the group-picker dialog.
        int default_watchlist = mActivity.getSharedPreferences("vega_sharedPref", 0).getInt("default_watchlist", 1);

        // Groups 1 and 2 are not user watchlists, so let the user pick a group
        if (default_watchlist == 1 || default_watchlist == 2) {
            final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
            alertDialogCustom.designIt(mActivity, R.layout.add_towatchlist_popup1);
            alertDialogCustom.mDialog.setCanceledOnTouchOutside(false);

            final RadioGroup radioGroup = (RadioGroup) alertDialogCustom.mDialog.findViewById(R.id.radiogroup);

            TextView addbtn = (TextView) alertDialogCustom.mDialog.findViewById(R.id.add);
            TextView cancelbtn = (TextView) alertDialogCustom.mDialog.findViewById(R.id.cancel);

            Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/mont_thin.ttf");

            // The group list is read again from the database each time the dialog opens and kept
            // in usergrouplist.
            usergrouplist = TradeDatabaseHelper.getInstance(mActivity).getUserGroupData(false);

            if (usergrouplist != null) {
                for (int i = 0; i < usergrouplist.size(); i++) {
                    // Each radio button's view id is the group id, so the checked id read later is
                    // the group to write to; groups 1 and 2 are skipped and only logged.
                    if (usergrouplist.get(i).getGroup_ID() != 1 && usergrouplist.get(i).getGroup_ID() != 2) {
                        RadioButton rb = new RadioButton(mActivity);

                        rb.setId(usergrouplist.get(i).getGroup_ID());
                        rb.setText(usergrouplist.get(i).getGroup_Name());
                        rb.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, mActivity));
                        rb.setTypeface(tf);
                        // A group with id 0 starts checked, so with that group present the user
                        // can press Add without picking.
                        if (usergrouplist.get(i).getGroup_ID() == 0)
                            rb.setChecked(true);
                        radioGroup.addView(rb);
                    } else {
                        Logit.e("holdings group", "holdings group");
                    }
                }
            }

            // Records the picked group as it changes. The Add button reads the checked id again
            // anyway, so the value set here is replaced on Add.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
                        if (btn.getId() == checkedId) {

                            selectedRadioButton = String.valueOf(btn.getId());
                            return;
                        }
                    }
                }
            });

            addbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getCheckedRadioButtonId returns -1 when nothing is checked, which becomes
                    // null and leads to the "Please Select Watchlist group!" toast, with the
                    // dialog left open.
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    selectedRadioButton = checkedId != -1 ? String.valueOf(checkedId) : null;
                    if (selectedRadioButton != null && !selectedRadioButton.isEmpty()) {
                        // Entries in order are: exchange code, exchange, exchange type, name,
                        // action, and after the existence check the group id at index 5.
                        List<String> data = new ArrayList<>();
                        data.add(0, "" + exchInfoModel.getExchCode());
                        data.add(1, exchInfoModel.getExch());
                        data.add(2, exchInfoModel.getExType());
                        data.add(3, exchInfoModel.getName());
                        // The action comes from the item now at position in modelList, not from
                        // exchInfoModel; "REMOVE" if that item is flagged as in a watchlist, else
                        // "ADD".
                        if (modelList.get(position).isInWatchlist)
                            data.add(4, "REMOVE");
                        else
                            data.add(4, "ADD");
                        // If the scrip's code and exchange are already in the group, an error
                        // dialog is shown instead of writing; either way the picker is then
                        // dismissed.
                        if (TradeDatabaseHelper.getInstance(mActivity).isScriptExistInGroup(selectedRadioButton, data.get(0), data.get(1))) {
                            scripExist();
                        } else {
                            data.add(5, String.valueOf(selectedRadioButton));
                            TradeDatabaseHelper.getInstance(mActivity).insertordeletewatchlistvalue(data);
                            scriptadded();
                        }
                        alertDialogCustom.dismissDialog();
                    } else {
                        CustomToast.show(mActivity, "Please Select Watchlist group!");
                    }
                    // Cleared after every Add press, whether or not a group was picked, so a later
                    // dialog starts with no selection.
                    selectedRadioButton = null;
                }
            });

            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedRadioButton != null && !selectedRadioButton.isEmpty()) {
                        selectedRadioButton = null;
                    }
                    // Cancel writes nothing and only closes the dialog.
                    alertDialogCustom.dismissDialog();
                }
            });

            alertDialogCustom.showDialog();
        } else {
            // Non-dialog path: the same entries are written straight to the default group, with
            // its id as a string both for the existence check and at index 5.
            List<String> data = new ArrayList<>();
            data.add(0, "" + exchInfoModel.getExchCode());
            data.add(1, exchInfoModel.getExch());
            data.add(2, exchInfoModel.getExType());
            data.add(3, exchInfoModel.getName());
            if (modelList.get(position).isInWatchlist)
                data.add(4, "REMOVE");
            else
                data.add(4, "ADD");

            if (TradeDatabaseHelper.getInstance(mActivity).isScriptExistInGroup("" + default_watchlist, data.get(0), data.get(1))) {
                scripExist();
            } else {
                data.add(5, String.valueOf(default_watchlist));
                TradeDatabaseHelper.getInstance(mActivity).insertordeletewatchlistvalue(data);
                scriptadded();
            }
        }
    }

    /**
     * Shows an error popup whose OK button only closes it; no data changes.
     */
    private void scripExist() {
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
        alertDialogCustom.designIt(mActivity, R.layout.script_add_error_popup);
        TextView btn = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_ok);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCustom.dismissDialog();

            }
        });

        alertDialogCustom.showDialog();
    }

    /**
     * Shows a short success toast after the watchlist write.
     */
    private void scriptadded() {
        CustomToast.showInfo(mActivity, mActivity.getResources().getString(R.string.successful));

    }

    /**
     * Appends to the shared list without notifying RecyclerView; the caller must refresh the
     * adapter to show the new row.
     */
    public void add(ExchInfoModel modal) {
        this.modelList.add(modal);
    }


    /**
     * Looks up a scrip's series in the local database off the UI thread, then writes it into the
     * model and, if the row still shows that model, into the row's series view.
     */
    private class ScripDataAsync extends AsyncTask<Void, Void, Void> {

        ListHeaderViewHolder holder;
        TextView tvName, tvSeries;
        int pos;
        ExchInfoModel model;
        String foundSeries;

        public ScripDataAsync(ListHeaderViewHolder holder, ExchInfoModel model) {
            this.holder = holder;
            this.model = model;

            // The views are captured at creation; with a null holder they stay null, and the
            // holder.getAdapterPosition call in onPostExecute then throws and is caught.
            if (holder != null) {
                tvName = holder.stock_name;
                tvSeries = holder.tv_series;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String name = "";
            String series = "";

            try {
                name = model.getName();
                // getName is queried by exchange code and exchange. A non-empty result is read as
                // index 0 for the name and index 1 for the series. Only the series is carried
                // forward; the name local is not used after this.
                List<String> scripdata = dbHelper.getName("" + model.getExchCode(), model.getExch());
                if (scripdata != null && !scripdata.isEmpty()) {
                    name = scripdata.get(0);
                    series = scripdata.get(1);
                }
                // With no database row the series stays "", so foundSeries becomes an empty string
                // rather than null. If the query throws first, foundSeries keeps its earlier
                // value, which is null.
                foundSeries = series.trim();
            } catch (Exception e) {
                Logit.e("Error", e);
            }
            return null;
        }

        /**
         * Runs on the UI thread after the lookup. The model's series is updated even when the row
         * has been recycled, so the next bind of that item reads the stored series and does not
         * start another lookup.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The item is looked up again on the UI thread because sort or setArrInfoModels
                // may have moved or replaced it since binding. A result of -1 makes the get below
                // throw, which is caught and logged.
                pos = modelList.indexOf(model);
                modelList.get(pos).setSeries(foundSeries);
                Logit.e("Holder", "Holder pos=" + holder.getAdapterPosition() + "  actualpos" + pos);
                // Only update the row if the holder still shows the same item
                if (pos == holder.getAdapterPosition()) {
                    if (tvSeries != null) {
                        tvSeries.setText(modelList.get(pos).getSeries());
                    }
                }
            } catch (Exception e) {
                Logit.e("Error", e);
            }
        }
    }
}
