/*
 * Binds a list of exchange quotes (ExchInfoModel) into watchlist rows of a RecyclerView, using
 * either an expanded or a shrinked row layout chosen by the global UserConstants.isViewShrinked
 * flag. A tap on a row stores the quote in UserConstants.Exchange and opens StockDetailsActivity.
 * A long press opens a popup with Buy/Sell, details, chart and delete actions, and the delete
 * action removes the script from the database group through TradeDatabaseHelper and then tells the
 * WatchlistGroupListener. onCreateViewHolder must run before showPopup, because it sets the shared
 * context field and the isShrink flag that the holder constructor reads. sort, add and setDataSet
 * change the shared list in place without notifying the RecyclerView, so the caller has to refresh
 * it.
 */
package com.obriria.tradejini.Adapter;

import IQS.ExchInfoModel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.ChangePasswordActivity;
import com.obriria.tradejini.Activities.ChartActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Interfaces.WatchlistGroupListener;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DesignUtils;
import com.obriria.tradejini.Utills.SortUtils;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.NumberUtils;

/**
 * Holds the exact list passed to the constructor (the reference is stored as is), so reordering,
 * replacing or appending here is visible to the caller and the reverse also holds.
 */
public class GuiMyWatchlistFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseAdapter{
    public static String rate;
    /**
     * Set from the parent in onCreateViewHolder. showPopup reads it for the screen height, so it
     * is filled only after at least one holder has been created.
     */
    Context context;
    /**
     * Mirrors UserConstants.isViewShrinked. It must be set before a WatchlistViewHolder is built,
     * because the holder constructor uses it to decide which views to look up.
     */
    Boolean isShrink = false;
    /**
     * Decides whether the popup shows the Delete entry. The first constructor clears it for group
     * id 2, and the second takes it straight from the caller.
     */
    boolean showWatchlistOption = true;
    /**
     * Told about each script deleted from the popup. It may be null, in which case the deletion is
     * only written to the database.
     */
    WatchlistGroupListener mGroupListener;

    /**
     * An inner (non-static) class, so it reads the adapter's isShrink at construction time to
     * match the layout that was just inflated.
     */
    public class WatchlistViewHolder extends RecyclerView.ViewHolder {
        TextView tvRisingStock1, tvRisingStock1Date,tvRisingPointChange1,tvRisingPercentChange1, tv_series;
        public TextView tvRisingCurrentRate1,tv_bidrate,tv_offerrate,tv_extra;
        public ImageView iv_extra;
        TextView tvVol,tvExch,tv_open,tv_high,tv_low;
        public CustomTextView btn_buy, btn_sell;
        public LinearLayout ll_buysell, ll_remove;
        public ImageView expand_icon;
        public View view;
        private LinearLayout risingRowOne;
        private RelativeLayout rl_commodity_container;
        private CardView cardview_commodity;
        private CCActivity activity;


        /**
         * Looks up views by id in the inflated row. The expanded layout also supplies open, high,
         * low, extra and series views, and the shrinked one supplies volume and exchange views.
         * Fields the chosen branch does not assign stay null, which is why onBindViewHolder
         * null-checks tv_open, tvExch and similar fields before using them.
         */
        public WatchlistViewHolder(final View view_layout, final CCActivity activity) {
            super(view_layout);
            this.activity = activity;
            risingRowOne = view_layout.findViewById(R.id.row_1);
            if(!isShrink) {
                tvRisingStock1 = view_layout.findViewById(R.id.tvRisingStock1);
                tvRisingStock1Date = view_layout.findViewById(R.id.tvRisingStock1Date);
                tvRisingCurrentRate1 = view_layout.findViewById(R.id.tvRisingCurrentRate1);
                tvRisingPointChange1 =  view_layout.findViewById(R.id.tvRisingPointChange1);
                tvRisingPercentChange1 = view_layout.findViewById(R.id.tvRisingPercentChange1);
                tv_bidrate =  view_layout.findViewById(R.id.tv_bidrate);
                tv_offerrate =  view_layout.findViewById(R.id.tv_offerrate);
                tv_extra =  view_layout.findViewById(R.id.tv_extra);
                iv_extra =  view_layout.findViewById(R.id.iv_extra2);
                tv_open =  view_layout.findViewById(R.id.tv_open);
                tv_high =  view_layout.findViewById(R.id.tv_high);
                tv_low =  view_layout.findViewById(R.id.tv_low);
                tv_series =  view_layout.findViewById(R.id.tv_series);
                cardview_commodity =  view_layout.findViewById(R.id.cardview_commodity);
            }else
            {
                tvRisingStock1 = view_layout.findViewById(R.id.tvRisingStock1);
                tvRisingStock1Date =  view_layout.findViewById(R.id.tvRisingStock1Date);
                tvRisingCurrentRate1 =  view_layout.findViewById(R.id.tvRisingCurrentRate1);
                tvRisingPointChange1 =  view_layout.findViewById(R.id.tvRisingPointChange1);
                tvRisingPercentChange1 =  view_layout.findViewById(R.id.tvRisingPercentChange1);
                tv_bidrate =  view_layout.findViewById(R.id.tv_bidrate);
                tv_offerrate =  view_layout.findViewById(R.id.tv_offerrate);
                tvVol =  view_layout.findViewById(R.id.tvVol);
                tvExch =  view_layout.findViewById(R.id.tvExch);
                cardview_commodity =  view_layout.findViewById(R.id.cardview_commodity);
                tv_series =  view_layout.findViewById(R.id.tv_series);
            }
            // These views are looked up in both layouts: the buy and sell buttons, the expand
            // toggle, the divider and the buy/sell and remove containers.
            btn_buy = view_layout.findViewById(R.id.btn_buy);
            btn_sell = view_layout.findViewById(R.id.btn_sell);
            expand_icon = view_layout.findViewById(R.id.btn_expand_toggle);
            view = view_layout.findViewById(R.id.view);
            ll_buysell = view_layout.findViewById(R.id.ll_buysell);
            ll_remove = view_layout.findViewById(R.id.ll_remove);
        }
    }

    private ArrayList<ExchInfoModel> dataList;
    CCActivity activity;
    String groupId;
    TradeDatabaseHelper dbhelper;

    /**
     * Parses groupId as an integer only to hide the delete option. For example, "2" sets
     * showWatchlistOption to false, while a non-numeric id such as "abc" throws
     * NumberFormatException, which is swallowed and leaves the option shown. A null groupId also
     * leaves it shown.
     */
    public GuiMyWatchlistFragmentAdapter(ArrayList<ExchInfoModel> data, CCActivity activity, String groupId, WatchlistGroupListener mGroupListener) {
        this.dataList = data;
        this.activity = activity;
        this.groupId = groupId;
        this.mGroupListener = mGroupListener;
        dbhelper = TradeDatabaseHelper.getInstance(context);
        try {
            if(groupId != null && (Integer.parseInt(groupId) == 2)){
                showWatchlistOption = false;
            }
        }catch (Exception ex){}
    }

    /**
     * Same as the other constructor, but the caller sets delete visibility directly and groupId is
     * never parsed.
     */
    public GuiMyWatchlistFragmentAdapter(ArrayList<ExchInfoModel> data, CCActivity activity, String groupId, WatchlistGroupListener mGroupListener, boolean showWatchlistOpt) {
        this.dataList = data;
        this.activity = activity;
        this.groupId = groupId;
        this.mGroupListener = mGroupListener;
        this.showWatchlistOption = showWatchlistOpt;
        dbhelper = TradeDatabaseHelper.getInstance(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        WatchlistViewHolder viewHolder;
        if(UserConstants.isViewShrinked == true){
            isShrink = true;
            view = inflater.inflate(R.layout.shrinked_most_active_row_watchlist, parent, false);
            viewHolder = new WatchlistViewHolder(view, activity);
        }else
        {
            isShrink = false;
            view = inflater.inflate(R.layout.most_active_row, parent, false);
            viewHolder = new WatchlistViewHolder(view, activity);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
        if (UserConstants.isViewShrinked == true) {
            isShrink = true;
        } else {
            isShrink = false;
        }
        final ExchInfoModel mQuotes = dataList.get(listPosition);

        final WatchlistViewHolder viewHolder = (WatchlistViewHolder) holder;

        String name = mQuotes.getName();
        String series = mQuotes.getSeries();

        // For ExType "C" with an empty series, the name and series are looked up by exchange code
        // and exchange. Element 0 of the result is the name and element 1 is the series. Both are
        // trimmed and written back into the list item, so later binds of the same row skip the
        // lookup. Other types get a blank series. Any exception, such as a null ExType, blanks
        // both the name and the series.
        try {
            if (mQuotes.getExType().equals("C")) {
                if (series == null || series.isEmpty()) {
                    List record = dbhelper.getName("" + mQuotes.getExchCode(), mQuotes.getExch());

                    if(record!=null && !record.isEmpty()){
                        name = (String) record.get(0);
                        series = (String) record.get(1);
                        dataList.get(listPosition).setName(name.trim());
                        dataList.get(listPosition).setSeries(series.trim());
                    }
                }
            } else {
                series="";
            }
        } catch (Exception e) {
            name = "";
            series="";
        }

        // Expanded layout: a tap opens the details screen, a long press opens the action popup,
        // and the bid, offer, high, low and open values are filled.
        if (!isShrink) {
            // isDoupdate is false while the bundle is built and true just before the activity
            // starts. The quote is published through the static UserConstants.Exchange with
            // currRate copied from rate, and the bundle goes both through
            // StockDetailsActivity.getValue and as intent extras.
            viewHolder.risingRowOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (v != null) {
                            Logit.e("Onclick", "Onclick");
                            UserConstants.isDoupdate = false;
                            Intent startActivityForBottomButton = new Intent(activity, StockDetailsActivity.class);
                            UserConstants.Exchange = mQuotes;
                            UserConstants.Exchange.setCurrRate(mQuotes.getRate());

                            Bundle bundle = new Bundle();
                            bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                            bundle.putString("id", "" + mQuotes.getExchCode());
                            bundle.putString("EXCH", mQuotes.getExch());
                            bundle.putString("EXTYPE", mQuotes.getExType());
                            bundle.putString("SName", mQuotes.getName());
                            StockDetailsActivity.getValue(bundle);
                            startActivityForBottomButton.putExtras(bundle);
                            UserConstants.isDoupdate = true;
                            activity.startActivity(startActivityForBottomButton);
                        } else {
                            CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        Log.e("bundleException", e.getMessage());
                    }
                }
            });

            //This is used to add Delete Options
         viewHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup is anchored to tv_extra when this layout has it, and to the rate
                    // view otherwise.
                    showPopup(viewHolder.tv_extra != null ? viewHolder.tv_extra : viewHolder.tvRisingCurrentRate1, mQuotes, listPosition, viewHolder);
                    return true;
                }
            });

            // Each price is formatted with truncateValueByExch according to the quote's exchange.
            // When the view or the value is null, that field's text is left unchanged.
            if (viewHolder.tv_bidrate != null && mQuotes.getBidRate() != null) {
                viewHolder.tv_bidrate.setText("" + NumberUtils.truncateValueByExch(mQuotes.getBidRate(), mQuotes.getExch()));
            }

            if (viewHolder.tv_offerrate != null && mQuotes.getOfferRate() != null) {
                viewHolder.tv_offerrate.setText("" + NumberUtils.truncateValueByExch(mQuotes.getOfferRate(), mQuotes.getExch()));
            }
            if (viewHolder.tv_high != null && mQuotes.getHigh() != null) {
                viewHolder.tv_high.setText("" + NumberUtils.truncateValueByExch(mQuotes.getHigh(), mQuotes.getExch()));
            }

            if (viewHolder.tv_low != null && mQuotes.getLow() != null) {
                viewHolder.tv_low.setText("" + NumberUtils.truncateValueByExch(mQuotes.getLow(), mQuotes.getExch()));
            }
            if (viewHolder.tv_open != null && mQuotes.getOpen() != null) {
                viewHolder.tv_open.setText("" + NumberUtils.truncateValueByExch(mQuotes.getOpen(), mQuotes.getExch()));
            }

            if (viewHolder.risingRowOne != null)
            viewHolder.risingRowOne.setVisibility(View.VISIBLE);
        } else {
            // Shrinked layout: the tap behaviour is the same as in the expanded branch, the long
            // press always anchors to the rate view, and the exchange label replaces the open,
            // high and low values.
            viewHolder.risingRowOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (v != null) {
                            Logit.e("Onclick", "Onclick");
                            UserConstants.isDoupdate = false;
                            Intent startActivityForBottomButton = new Intent(activity, StockDetailsActivity.class);
                            UserConstants.Exchange = mQuotes;
                            UserConstants.Exchange.setCurrRate(mQuotes.getRate());

                            Bundle bundle = new Bundle();
                            bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                            bundle.putString("id", "" + mQuotes.getExchCode());
                            bundle.putString("EXCH", mQuotes.getExch());
                            bundle.putString("EXTYPE", mQuotes.getExType());
                            bundle.putString("SName", mQuotes.getName());
                            StockDetailsActivity.getValue(bundle);
                            startActivityForBottomButton.putExtras(bundle);
                            UserConstants.isDoupdate = true;
                            activity.startActivity(startActivityForBottomButton);
                        } else {
                            CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        Log.e("bundleException", e.getMessage());
                    }

                }
            });

            //This is used to add Delete Options
            viewHolder.risingRowOne.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopup(viewHolder.tvRisingCurrentRate1, mQuotes, listPosition, viewHolder);
                    return true;
                }
            });

            // Maps the exchange code to a label: M gives MCX, C gives CURR, N gives NSE, and any
            // other non-empty code gives BSE. A null or empty code leaves the label blank.
            String exchange = "";
            if (mQuotes.getExch() != null && !mQuotes.getExch().isEmpty()) {
                exchange = mQuotes.getExch();
                if (exchange.equalsIgnoreCase("M")) {
                    exchange = "MCX";
                } else if (exchange.equalsIgnoreCase("C")) {
                    exchange = "CURR";
                } else if (exchange.equalsIgnoreCase("N")) {
                    exchange = "NSE";
                } else {
                    exchange ="BSE";
                }
            }
            if (viewHolder.tvExch != null)
                viewHolder.tvExch.setText(exchange);

            if (viewHolder.risingRowOne != null)
                viewHolder.risingRowOne.setVisibility(View.VISIBLE);
           }

        // A missing rate shows "0.00", but the colour is still set from the quote's getColor in
        // both cases.
        if (viewHolder.tvRisingCurrentRate1 != null && mQuotes.getRate() != null) {
            viewHolder.tvRisingCurrentRate1.setText(NumberUtils.truncateValueByExch(mQuotes.getRate(), mQuotes.getExch()));
            DesignUtils.setTextColorForRate(activity, viewHolder.tvRisingCurrentRate1, mQuotes.getColor());
        } else {
            viewHolder.tvRisingCurrentRate1.setText("0.00");
            DesignUtils.setTextColorForRate(activity, viewHolder.tvRisingCurrentRate1, mQuotes.getColor());
        }

         // All four of the change views and values must be non-null. PChg is a string parsed with
         // Double.parseDouble, so a non-numeric value throws out of this method. A point change of
         // 0 counts as a loss here (the test is <= 0), so an unchanged quote shows in red.
         if (viewHolder.tvRisingPointChange1 != null && mQuotes.getPointChange() != null && viewHolder.tvRisingPercentChange1 != null &&  mQuotes.getPChg()!=null) {
            viewHolder.tvRisingPointChange1.setText("" +  NumberUtils.truncateValue(mQuotes.getPointChange()));
            viewHolder.tvRisingPercentChange1.setText("("+ NumberUtils.truncateValue(Double.parseDouble( mQuotes.getPChg()))+"%)");
            if (mQuotes.getPointChange() <= 0) {
                viewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.red));
                viewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                viewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.green));
                viewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.green));
            }
        } else {
             viewHolder.tvRisingPointChange1.setText("0.00");
             viewHolder.tvRisingPercentChange1.setText("(0.00%)");
            viewHolder.tvRisingPointChange1.setTextColor(activity.getResources().getColor(R.color.red));
            viewHolder.tvRisingPercentChange1.setTextColor(activity.getResources().getColor(R.color.red));
        }

        // The expand toggle is hidden for every row.
        viewHolder.expand_icon.setVisibility(View.GONE);
        if (viewHolder.tvRisingStock1 != null) {
            // Type "D" rows hide the series and the date. Every other type shows the series, with
            // null shown as empty, and still hides the date.
            if (mQuotes.getExType().equals("D"))
            {
                viewHolder.tvRisingStock1.setText(name.trim());
                viewHolder.tv_series.setVisibility(View.GONE);
                viewHolder.tv_series.setText("");
                viewHolder.tvRisingStock1Date.setVisibility(View.GONE);
            }
            else {
                 viewHolder.tvRisingStock1.setText(name.trim());
                if (series != null) {

                }else
                    series = "";
                    viewHolder.tv_series.setText(series.trim());
                    viewHolder.tv_series.setVisibility(View.VISIBLE);
                    viewHolder.tvRisingStock1Date.setVisibility(View.GONE);
                }

        }

    }

    /**
     * Shows a dialog that cannot be dismissed by back or by an outside touch. OK opens
     * ChangePasswordActivity and finishes the host activity, and CANCEL only closes the dialog.
     */
    private void goToChangePassword(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, ChangePasswordActivity.class);
                activity.startActivity(intent);
                activity.finish();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        Dialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Wraps the localized guest warning in an HTML page whose font-face points to an asset font,
     * and loads it into the dialog's WebView. The button calls activity.hitGuestApi and then
     * closes the dialog.
     */
    public void showGuestAlertMsg(){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.obriria.tradejini.R.layout.fragment_guest_kifs);
        WebView webView=(WebView)dialog.findViewById(R.id.tvAuthNotice);
        String _title_content = activity.getLanguageText(R.string.guest_auth_warning);
        String pish="<head> <style>@font-face {font-family: 'arial';src: url('file:///android_asset/robotolight.ttf');}body</style></head><html><body><p style=\"font-family: arial\" align=\"justify\">";
        String pas="</p></body></html>";
        String myHtmlString = pish + _title_content + pas;
        webView.loadDataWithBaseURL("", myHtmlString, "text/html", "utf-8", "");
        TextView ok=(TextView)dialog.findViewById(R.id.tvImInterested);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.hitGuestApi();
                dialog.dismiss();
            }
        });
        dialog.show();
        // setLayout is applied after show so that the full-width size takes effect on the window
        // the dialog has created.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }
    /**
     * The transparent background, focusable and outside-touchable settings let a tap outside close
     * the popup. The row's y position in the window is compared with two thirds of the screen
     * height. For example, on a 1920 px tall screen the threshold is 1280, so a row at y=1500 gets
     * the popup shifted up by 320 px and a row at y=600 gets it directly below. On KitKat and
     * later, gravity 5 (Gravity.RIGHT) is passed as well.
     */
    public void showPopup(View anchorView , final ExchInfoModel exchInfoModel, final int listPosition, final WatchlistViewHolder viewHolder) {
        PopupWindow popup = new PopupWindow(anchorView.getContext());
        View layout = LayoutInflater.from(anchorView.getContext()).inflate(com.obriria.tradejini.R.layout.popup_dashboardactivity, null);

        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);

        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        viewHolder.risingRowOne.getLocationInWindow(location);
        int y = location[1];
        System.out.println("Position Y:"+y);
        if(y > ((context.getResources().getDisplayMetrics().heightPixels)*2)/3) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, -320, 5);
            } else {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, -320);
            }
        }else
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, 0, 5);
            } else {
                popup.showAsDropDown(viewHolder.risingRowOne, 0, 0);
            }
        }

        // Opens the same details screen as the details action, but also sends shortname and the
        // BUYSELL marker "buysell". UserConstants.Exchange is set after getValue and before the
        // activity starts.
        CustomTextView buysell = (CustomTextView) layout.findViewById(R.id.Buysell);

        buysell.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (v != null) {
                    try {
                        Logit.e("Onclick", "Onclick");
                        UserConstants.isDoupdate = false;
                        Intent startActivityForBottomButton = new Intent(activity, StockDetailsActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundle.putString("id", "" + exchInfoModel.getExchCode());
                        bundle.putString("EXCH", exchInfoModel.getExch());
                        bundle.putString("EXTYPE", exchInfoModel.getExType());
                        bundle.putString("SName", exchInfoModel.getName());
                        bundle.putString("shortname", exchInfoModel.getShortName());
                        bundle.putString(UserConstants.BUYSELL, "buysell");
                        StockDetailsActivity.getValue(bundle);
                        startActivityForBottomButton.putExtras(bundle);
                        UserConstants.isDoupdate = true;
                        UserConstants.Exchange = exchInfoModel;

                        activity.startActivity(startActivityForBottomButton);
                        popup.dismiss();
                    } catch (Exception e) {
                        Log.e("bundleException", e.getMessage());
                    }
                }
            }
        });
        // Opens StockDetailsActivity with the same bundle keys as a row tap plus shortname, and
        // closes the popup after starting it.
        CustomTextView scriptDetailsButton = (CustomTextView) layout.findViewById(R.id.Script_Details);

        scriptDetailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (v != null) {
                        Logit.e("Onclick", "Onclick");
                        UserConstants.isDoupdate = false;
                        Intent startActivityForBottomButton = new Intent(activity, StockDetailsActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                        bundle.putString("id", "" + exchInfoModel.getExchCode());
                        bundle.putString("EXCH", exchInfoModel.getExch());
                        bundle.putString("EXTYPE", exchInfoModel.getExType());
                        bundle.putString("SName", exchInfoModel.getName());
                        bundle.putString("shortname", exchInfoModel.getShortName());
                        StockDetailsActivity.getValue(bundle);
                        startActivityForBottomButton.putExtras(bundle);
                        UserConstants.isDoupdate = true;
                        UserConstants.Exchange = exchInfoModel;

                        activity.startActivity(startActivityForBottomButton);
                        popup.dismiss();
                    } else  {
                        CustomToast.show(activity, activity.getLanguageText(R.string.unable_to_proceed), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Log.e("bundleException", e.getMessage());
                }
            }
        });

        // Starts ChartActivity with the application context and passes the bid and offer rates and
        // quantities as strings. Because of the "" + value concatenation, a null value arrives as
        // the text "null".
        CustomTextView chartButton = (CustomTextView) layout.findViewById(R.id.Chart);
        chartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity.getApplicationContext(), ChartActivity.class);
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
                intent.putExtras(bundle);
                activity.startActivity(intent);
                popup.dismiss();

            }
        });
        // The label is always set to "Delete". The entry is hidden for holding scripts or when
        // showWatchlistOption is false.
        CustomTextView watchlist = (CustomTextView) layout.findViewById(R.id.watchlist);
        watchlist.setVisibility(View.VISIBLE);
        watchlist.setText("Delete");
        if(!UserConstants.isHoldingScript && showWatchlistOption) { //no delete option for holding scripts
            watchlist.setVisibility(View.VISIBLE);
        }else
        {
            watchlist.setVisibility(View.GONE);
        }
        // Builds a four-item list in the order exchange code, exchange, type, name, and deletes
        // that entry from the watchlist group given by groupId. dataList itself is not changed
        // here; only the listener hears of the removed quote.
        watchlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List scriptList = new ArrayList<>();
                scriptList.add(0, "" + exchInfoModel.getExchCode());
                scriptList.add(1, exchInfoModel.getExch());
                scriptList.add(2, exchInfoModel.getExType());
                scriptList.add(3, exchInfoModel.getName());
                TradeDatabaseHelper.getInstance(activity).deleteWatchlistValue(scriptList, "" + groupId);
                Logit.e("data deleted", "data deleted");
                if (mGroupListener != null)
                    mGroupListener.notifyDeleteScripts(exchInfoModel);
                popup.dismiss();
            }
          }
        );
        popup.showAsDropDown(anchorView);
    }

    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Replaces the item in place without notifying the RecyclerView. A position outside the list
     * throws IndexOutOfBoundsException.
     */
    public void setDataSet(ExchInfoModel quote, int position) {
        if (dataList != null) {
            dataList.set(position, quote);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<ExchInfoModel> getmDataSet() {
        return dataList;
    }

    private void scriptadded() {
        CustomToast.showInfo(activity, activity.getResources().getString(R.string.successful));
    }


    /**
     * Appends to the shared list without notifying the RecyclerView.
     */
    public void add(ExchInfoModel info) {
        dataList.add(info);
    }

    @Override
    public void sort(int sortType) {
        try {
            if (sortType == 1) {
                SortUtils.sortByPriceAsc(dataList);

            } else if (sortType == 2) {
                SortUtils.sortByPriceDesc(dataList);
            } else if (sortType == 3) {
                SortUtils.sortByNameAsc(dataList);
            } else if (sortType == 4) {
                SortUtils.sortByNameDesc(dataList);
            } else if (sortType == 5) {
                SortUtils.sortByPChangeAsc(dataList);
            } else if (sortType == 6) {
                SortUtils.sortByPChangeDesc(dataList);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }
}
