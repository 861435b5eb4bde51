/*
 * Shows instruments as expandable rows and turns taps on a row into navigation, order or watchlist
 * requests for the hosting activity. Each row is a List<String>: slot 4 holds the expanded flag
 * and slot 6 marks option rows. Option rows get expiry, strike and type spinners filled from
 * database lookups, and the chosen values are written back into slots 1 to 3. Expanding a row
 * starts a StockRatesLoadTask, which subscribes to quotes through the socket client and fills the
 * rate and change views; the static openedPosition lets the touch handler close the previously
 * open row. The view holder's shared click handler packs the row into a Bundle for the
 * ListenerSearch callback or adds it to a watchlist group, and guest users get a notice dialog
 * instead for watchlist, buy and sell.
 */
package com.obriria.tradejini.Adapters;

import IQS.ExchInfoModel;
import IQS.IQSResponseListener;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.ChangePasswordActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.delegates.ListenerSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;
import org.ServiceCaller;

/**
 * Backed directly by the caller's list: the adapter changes the inner row lists in place (expand
 * flag, option selections), so whoever owns data sees those changes.
 */
public class SearchHistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
public RecyclerView rv_watchlist;
/**
 * Static, so every instance of this adapter shares it; -1 means no row is expanded, and the
 * constructor resets it so a new adapter does not inherit a position from an earlier list.
 */
public static int openedPosition = -1;
List<List<String>> data = null;
/**
 * Bundle handed in by the activity; each holder reuses this same object for every click, so keys
 * written by one click stay in it for the next unless overwritten.
 */
Bundle mBundleFromActivity;
CCActivity mActivity;
public static boolean callStockRates = true;
/**
 * Id of the watchlist group picked in the add-to-watchlist dialog, kept as a string; cleared after
 * each add tap or cancel.
 */
String selectedRadioButton;
/**
 * When non-null, watchlist taps add straight to this group and skip the group picker dialog.
 */
public String groupId;
/**
 * Static and shared across instances; the buy and sell handlers pass its current value under the
 * Srate key.
 */
public static String rate;
TradeDatabaseHelper databaseHelper;
ListenerSearch mListener;

/**
 * Rows are indexed directly up to slot 6, and up to slot 7 for non-option rows whose slot 3 is C,
 * so shorter lists throw during binding.
 */
public SearchHistoryRecyclerAdapter(List<List<String>> data, ListenerSearch listener, Bundle bundleFromActivity, CCActivity activity, String group)
{
    openedPosition = -1;
    this.data = data;
    mBundleFromActivity = bundleFromActivity;
    mListener = listener;
    this.mActivity = activity;
    // Obtained once here and used by binding, the holder's click handler and the watchlist dialog
    // alike.
    this.databaseHelper=TradeDatabaseHelper.getInstance(mActivity);
    this.groupId=group;
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewype) {
    // attachToRoot is false because RecyclerView adds the item view to the parent itself.
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_history_each_item, parent, false);
    return new ListHeaderViewHolder(v, mListener, mBundleFromActivity, mActivity);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
{
    // dataModel is the live row list held in data, so the spinner listeners below write the user's
    // option choices straight into the adapter's data.
    final List<String> dataModel = data.get(position);
    final ListHeaderViewHolder lstHolder = (ListHeaderViewHolder) holder;
    lstHolder.buyStock.setText(mActivity.getLanguageText(R.string.buy));
    lstHolder.sellStock.setText(mActivity.getLanguageText(R.string.sell));
    lstHolder.stock.setText("DETAILS");
    // Slot 6 equal to OP selects the option layout with spinners; any other value is bound as a
    // plain instrument row.
    if (dataModel.get(6).equals("OP"))
    {
        lstHolder.lblStrikePrice.setText(mActivity.getLanguageText(R.string.strike_price));
        lstHolder.lblExpiryDate.setText(mActivity.getLanguageText(R.string.expiry_date));
        lstHolder.lblType.setText(mActivity.getLanguageText(R.string.type));
        // For option rows slot 0 holds the name that every expiry, strike and contract lookup
        // below is keyed on.
        final String header = dataModel.get(0);
        lstHolder.header_title.setText(header);
        // Option types are fixed to CE then PE, so type spinner position 0 is CE and position 1 is
        // PE.
        final List<String> strTypes = new ArrayList<String>();
        strTypes.add("CE");
        strTypes.add("PE");
        SpinnerArrayAdapter typeAdapter = new SpinnerArrayAdapter(mActivity, R.layout.simple_spinner_item, strTypes);
        typeAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        lstHolder.spnrType.setAdapter(typeAdapter);
        // values() feed the spinner labels while keySet() supplies the keys used in queries; in
        // the standard Map implementations both views of one unchanged map iterate in the same
        // order, so spinner position pos matches keyExpiryDates.get(pos).
        Map<String, String> dates = databaseHelper.getExpiryDateList(header);
        ArrayList<String> expiryDates = new ArrayList<>(dates.values());
        final List<String> keyExpiryDates = new ArrayList<>(dates.keySet());
        SpinnerArrayAdapter expiryDateAdapter = new SpinnerArrayAdapter(mActivity, R.layout.simple_spinner_item, expiryDates);
        expiryDateAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        lstHolder.spnrExpiryDate.setAdapter(expiryDateAdapter);

        // The first strike list uses the first expiry key and CE, matching the spinners' starting
        // position 0; an empty expiry map or strike list makes get(0) throw
        // IndexOutOfBoundsException.
        final List<String> strikePrices = databaseHelper.getStrikePriceList(header, keyExpiryDates.get(0), strTypes.get(0));
        SpinnerArrayAdapter strikePriceAdapter = new SpinnerArrayAdapter(mActivity, R.layout.simple_spinner_item, strikePrices);
        strikePriceAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        lstHolder.spnrStrikePrice.setAdapter(strikePriceAdapter);
        // Each bind resets slots 1 to 3 to these defaults, so a rebind after notifyDataSetChanged
        // replaces any earlier spinner choice for this row with the first expiry, first strike and
        // CE.
        dataModel.set(1,keyExpiryDates.get(0));
        dataModel.set(2,strikePrices.get(0));
        dataModel.set(3,strTypes.get(0));

        // A new expiry rebuilds the strike list for that expiry and the currently selected type,
        // then stores the expiry key and the first strike in the row.
        lstHolder.spnrExpiryDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((SpinnerArrayAdapter)lstHolder.spnrExpiryDate.getAdapter()).setSelectedPosition(pos);
                // The type is taken from the type spinner's current selection rather than from
                // slot 3.
                List<String> strikePriceList = databaseHelper.getStrikePriceList(header, keyExpiryDates.get(pos), (String) lstHolder.spnrType.getSelectedItem());
                SpinnerArrayAdapter oneTimeAdapter = new SpinnerArrayAdapter(mActivity, R.layout.simple_spinner_item, strikePriceList);
                oneTimeAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                // Replacing the adapter discards the old strike selection, so setSelection(0)
                // below lines the spinner up with the strike just stored in slot 2.
                lstHolder.spnrStrikePrice.setAdapter(oneTimeAdapter);
                dataModel.set(1,keyExpiryDates.get(pos));
                dataModel.set(2,strikePriceList.get(0));
                lstHolder.spnrStrikePrice.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Choosing a strike is the only spinner change that fetches rates: it stores the strike in
        // slot 2, resolves the full option contract from slots 0 to 3 and starts a fresh
        // StockRatesLoadTask for it.
        lstHolder.spnrStrikePrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((SpinnerArrayAdapter)lstHolder.spnrStrikePrice.getAdapter()).setSelectedPosition(pos);
                String selectedStrikePrice = (String) lstHolder.spnrStrikePrice.getAdapter().getItem(pos);
                dataModel.set(2, selectedStrikePrice);
                // The returned contract row supplies slots 0, 2 and 3 to the quote request made by
                // StockRatesLoadTask.
                List<String> item = databaseHelper.getStockItemDetailForOP(dataModel.get(0), dataModel.get(1), dataModel.get(2),dataModel.get(3));
                StockRatesLoadTask loadTask = new StockRatesLoadTask(lstHolder.progressBar,lstHolder.tvStockPointChange, lstHolder.tvStockPercentageChange,lstHolder.lblStockValue,item);
                loadTask.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // A new type rebuilds strikes for the expiry selected in the expiry spinner and the chosen
        // type, then stores the type in slot 3 and the first strike in slot 2.
        lstHolder.spnrType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                ((SpinnerArrayAdapter)lstHolder.spnrType.getAdapter()).setSelectedPosition(pos);
                List<String> strikePriceList = databaseHelper.getStrikePriceList(header, keyExpiryDates.get(lstHolder.spnrExpiryDate.getSelectedItemPosition()), strTypes.get(pos));
                SpinnerArrayAdapter oneTimeAdapter = new SpinnerArrayAdapter(mActivity, R.layout.simple_spinner_item, strikePriceList);
                oneTimeAdapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                lstHolder.spnrStrikePrice.setAdapter(oneTimeAdapter);
                dataModel.set(3,strTypes.get(pos));
                dataModel.set(2,strikePriceList.get(0));
                lstHolder.spnrStrikePrice.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Option rows make the exchange and code labels INVISIBLE rather than GONE, so the header
        // keeps their space.
        lstHolder.header_exchange.setVisibility(View.INVISIBLE);
        lstHolder.header_code.setVisibility(View.INVISIBLE);
    }
    else
    {
        // For non-option rows, a slot 3 of C shows slot 1 joined with slot 7 as the title and slot
        // 5 as the exchange label; any other slot 3 shows only slot 1 and blanks the exchange
        // label.
        if(dataModel.get(3).equals("C"))
        {
            lstHolder.header_title.setText("" + dataModel.get(1) + dataModel.get(7));
            lstHolder.header_exchange.setText("" + dataModel.get(5));

        }
        else
        {
            lstHolder.header_title.setText(String.valueOf(dataModel.get(1)));
            lstHolder.header_exchange.setText("");
        }
        String string=String.valueOf(dataModel.get(2));

        if(string.equals("N") || string.equals("B")) {
        }
        else if(string.equals("C")){
        }

        // The code label is blank for every non-option row.
        lstHolder.header_code.setText("");
    }

    // Every clickable view carries the same row list as its tag, which is how the holder's shared
    // onClick finds the row for whichever view was tapped.
    lstHolder.llSearchRow.setTag(dataModel);
    lstHolder.llDetail.setTag(dataModel);
    lstHolder.buyStock.setTag(dataModel);
    lstHolder.sellStock.setTag(dataModel);
    lstHolder.stock.setTag(dataModel);
    lstHolder.expand_icon.setTag(dataModel);
    lstHolder.iv_watchlist.setTag(dataModel);

// Restore the expanded or collapsed state of the row
    if (dataModel.get(4).equalsIgnoreCase("visible")) {
        lstHolder.llSearchExpandedView.setVisibility(View.VISIBLE);
        lstHolder.expand_icon.setImageResource(R.drawable.up_arrow);
    } else {
        // Any slot 4 value other than visible, in any letter case, collapses the row, so invisible
        // and unexpected values behave the same.
        lstHolder.llSearchExpandedView.setVisibility(View.GONE);
        lstHolder.expand_icon.setImageResource(R.drawable.down_arrow);
    }

    // Set the expand touch listener
    lstHolder.expand_icon.setOnTouchListener(new View.OnTouchListener() {
        // Returning true consumes every touch on the arrow, so the click listener the holder
        // registers on it never fires; expanding and collapsing happen here on ACTION_DOWN only.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Check if an view is expanded, if yes you need to collapse it
                if (openedPosition != -1 && openedPosition != position) {
                    // Only the flag of the previously open row is cleared here; its views collapse
                    // when notifyDataSetChanged below rebinds it from slot 4.
                    if(data.get(openedPosition).get(4).equalsIgnoreCase("visible"))
                        data.get(openedPosition).set(4, "invisible");

                }

                // Check if click was collapse or expand
                if (lstHolder.llSearchExpandedView.getVisibility() == View.GONE) {
                    // The flag is written into the row so the expanded state survives rebinding
                    // and recycling.
                    lstHolder.llSearchExpandedView.setVisibility(View.VISIBLE);
                    data.get(position).set(4, "visible");

                    // Option rows fetch rates for the contract resolved from the current slot 1 to
                    // 3 choices; other rows fetch rates for the row list itself.
                    if (dataModel.get(6).equals("OP")) {
                        lstHolder.llOptionView.setVisibility(View.VISIBLE);
                        List<String> item = databaseHelper.getStockItemDetailForOP(dataModel.get(0), dataModel.get(1), dataModel.get(2), dataModel.get(3));
                        StockRatesLoadTask loadTask = new StockRatesLoadTask(lstHolder.progressBar, lstHolder.tvStockPointChange, lstHolder.tvStockPercentageChange, lstHolder.lblStockValue, item);
                        loadTask.execute();
                    } else {
                        lstHolder.llOptionView.setVisibility(View.GONE);
                        StockRatesLoadTask loadTask = new StockRatesLoadTask(lstHolder.progressBar, lstHolder.tvStockPointChange, lstHolder.tvStockPercentageChange, lstHolder.lblStockValue, dataModel);
                        loadTask.execute();
                    }
                    lstHolder.llStockRate.setVisibility(View.VISIBLE);
                    //hide the buy and sell button according to the exch code and exchange type
                    if ((dataModel.get(0).equalsIgnoreCase("1") || dataModel.get(0).equalsIgnoreCase("25") || dataModel.get(0).equalsIgnoreCase("26") || dataModel.get(0).equalsIgnoreCase("27")) && dataModel.get(2).equalsIgnoreCase("C") && dataModel.get(3).equalsIgnoreCase("D")) {
                        // Example: slot 0 of 26 with slot 2 of C and slot 3 of D hides both
                        // buttons; changing any one of the three, say slot 3 to E, reaches the
                        // else branch and shows them.
                        lstHolder.buyStock.setVisibility(View.GONE);
                        lstHolder.sellStock.setVisibility(View.GONE);
                    } else {
                        lstHolder.buyStock.setVisibility(View.VISIBLE);
                        lstHolder.sellStock.setVisibility(View.VISIBLE);
                    }
                    lstHolder.expand_icon.setImageResource(R.drawable.up_arrow);
                    // Recorded so that expanding another row later can clear this row's flag.
                    openedPosition = position;
                } else {
                    lstHolder.tvStockPointChange.setTag(null);
                    data.get(position).set(4, "invisible");
                    lstHolder.llSearchExpandedView.setVisibility(View.GONE);
                    lstHolder.expand_icon.setImageResource(R.drawable.down_arrow);
                    openedPosition = -1;
                }
                // Rebinds every row, so the new slot 4 flags take effect everywhere, including the
                // row closed above; the rebind also resets option rows' spinners and slots 1 to 3
                // to their defaults.
                notifyDataSetChanged();
            }
            return true;
        }
    });


}

@Override
public int getItemCount()
{
    return data.size();
}

/**
 * Holds the views of one row and is the single click listener for the heart, row body, detail
 * area, arrow, buy, sell and details views, which onClick tells apart by view id.
 */
private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView header_title;
    public TextView header_exchange;
    public TextView header_code;
    public TextView tvStockPointChange;

    public TextView tvStockPercentageChange;
    public TextView lblStockValue;
    public TextView lblExpiryDate;
    public TextView lblStrikePrice;
    public TextView lblType;
    public ProgressBar progressBar;
    public Spinner spnrExpiryDate;
    public Spinner spnrStrikePrice;
    public Spinner spnrType;
    public LinearLayout llSearchRow;
    public LinearLayout llDetail;
    public LinearLayout llSearchExpandedView;
    public LinearLayout llOptionView;
    public LinearLayout llStockRate;
    ImageView iv_watchlist;
    public ImageView ivUpDown;
    public ImageView expand_icon;
    public TextView buyStock;
    public TextView sellStock;
    public TextView stock;
    public TextView profile;
    CCActivity mActivity;

    ListenerSearch mlistener;
    Bundle mBundleFromAdapter;

    public ListHeaderViewHolder(View itemView, ListenerSearch listener, Bundle bundleFromAdapter, CCActivity activity) {
        super(itemView);

        mActivity = activity;
        mBundleFromAdapter = bundleFromAdapter;
        mlistener = listener;
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.prgsStock);
        this.header_title = (TextView) itemView.findViewById(R.id.search_item);
        this.header_exchange = (TextView) itemView.findViewById(R.id.search_Exchange);
        this.header_code = (TextView) itemView.findViewById(R.id.search_code);
        this.llSearchRow = (LinearLayout) itemView.findViewById(R.id.llSearchRow);
        this.llSearchExpandedView = (LinearLayout) itemView.findViewById(R.id.llSearchExpandedView);
        this.llOptionView = (LinearLayout) itemView.findViewById(R.id.ll_option_view);
        this.llStockRate = (LinearLayout) itemView.findViewById(R.id.ll_stock_rate);
        this.expand_icon = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
        this.buyStock = (TextView) itemView.findViewById(R.id.buyStock);
        this.sellStock = (TextView) itemView.findViewById(R.id.sellStock);
        this.stock = (TextView) itemView.findViewById(R.id.stock);
        this.profile = (TextView) itemView.findViewById(R.id.profile);
        this.lblExpiryDate = (TextView) itemView.findViewById(R.id.lbl_expiry_date);
        this.lblStrikePrice = (TextView) itemView.findViewById(R.id.lbl_strike_price);
        this.tvStockPointChange = (TextView) itemView.findViewById(R.id.tvStockPointChange);
        this.tvStockPercentageChange = (TextView) itemView.findViewById(R.id.tvStockPercentageChange);
        this.lblStockValue = (TextView) itemView.findViewById(R.id.lbl_stock_value);
        this.llDetail = (LinearLayout) itemView.findViewById(R.id.llDetail);
        this.lblType = (TextView) itemView.findViewById(R.id.lbl_type);
        this.spnrExpiryDate = (Spinner) itemView.findViewById(R.id.spinner_expiry_date);
        this.spnrStrikePrice = (Spinner) itemView.findViewById(R.id.spinner_strike_price);
        this.spnrType = (Spinner) itemView.findViewById(R.id.spinner_type);
        // Both panels start hidden; onBindViewHolder and the arrow's touch handler decide when
        // they appear.
        this.llSearchExpandedView.setVisibility(View.GONE);
        this.llOptionView.setVisibility(View.GONE);
        this.iv_watchlist=(ImageView)itemView.findViewById(R.id.iv_heart);
        iv_watchlist.setOnClickListener(this);
        this.llSearchRow.setOnClickListener(this);
        this.llDetail.setOnClickListener(this);
        this.expand_icon.setOnClickListener(this);
        this.buyStock.setOnClickListener(this);
        this.sellStock.setOnClickListener(this);
        this.stock.setOnClickListener(this);
    }



    /**
     * Tells a guest user that the feature needs an account, showing localized text in a WebView
     * inside a title-less dialog; its button calls the activity's guest API and closes the dialog.
     */
    public void showGuestAlertMsg() {
        final Dialog customDilog = new Dialog(mActivity);
        customDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        customDilog.setContentView(R.layout.fragment_guest_kifs);
        WebView tvAuthNotice = (WebView) customDilog.findViewById(R.id.tvAuthNotice);
        // The head registers a font from the app's assets, and the paragraph uses that font with
        // justified alignment.
        String pish = "<head> <style>@font-face {font-family: 'arial';src: url('file:///android_asset/robotolight.ttf');}body</style></head><html><body><p style=\"font-family: arial\" align=\"justify\">";
        String text = mActivity.getLanguageText(R.string.guest_auth_warning);
        String pas = "</p></body></html>";
        String myHtmlString = pish + "" +
                text +
                "" + pas;
        tvAuthNotice.loadDataWithBaseURL("", myHtmlString, "text/html", "utf-8", "");
        TextView tvImInterested = (TextView) customDilog.findViewById(R.id.tvImInterested);
        tvImInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.hitGuestApi();
                customDilog.dismiss();
            }
        });

        customDilog.show();
        // Makes the dialog window full width, with height following its content.
        customDilog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
    }



    @Override
    public void onClick(View v) {
        // Reuses the activity's bundle when one was given, so values written here pile up across
        // clicks; a fresh Bundle is only made when none was passed.
        Bundle bundle = mBundleFromAdapter;
        if (bundle == null)
            bundle = new Bundle();

        int cliked_id = v.getId();

        switch (cliked_id) {


            case R.id.iv_heart:

                // Guests get the notice dialog instead of a watchlist change, and break leaves the
                // switch.
                if(CommonConstants.isGuestUser){
                    showGuestAlertMsg();
                    break;
                }

                try{
                    if (v != null && v.getTag() != null && v instanceof ImageView) {
                        // findViewById on the clicked view matches the view itself because its id
                        // is iv_heart, so this reads the same tag as v.getTag().
                        List<String> venusWatchlistModel = (List<String>) v.findViewById(R.id.iv_heart).getTag();
                        // Option rows are swapped for the contract row looked up from the current
                        // spinner choices before anything is saved.
                        if(venusWatchlistModel.get(6).equals("OP"))
                            venusWatchlistModel = databaseHelper.getStockItemDetailForOP(venusWatchlistModel.get(0), venusWatchlistModel.get(1), venusWatchlistModel.get(2), venusWatchlistModel.get(3));
                        // The watchlist entry reorders row slots: row slots 0, 2, 3 and 1 go into
                        // positions 0 to 3, ADD into position 4, and position 5 is added later
                        // with the group id.
                        List<String> watchlist=new ArrayList<String>();
                        watchlist.add(0,venusWatchlistModel.get(0));
                        watchlist.add(1,venusWatchlistModel.get(2));
                        watchlist.add(2,venusWatchlistModel.get(3));
                        watchlist.add(3,venusWatchlistModel.get(1));
                        watchlist.add(4,"ADD");
                        // Without a fixed group the saved default or the picker chooses one; with
                        // a fixed group, duplicates are checked against entry positions 0 and 1
                        // before inserting.
                        if(groupId==null)
                            addtowatchlist(watchlist);
                        else
                        {
                            if(databaseHelper.isScriptExistInGroup(""+groupId,watchlist.get(0),watchlist.get(1)))
                            {
                                scripExist();
                            }
                            else {
                                // add(5, ...) needs the list to hold exactly five items here,
                                // which the five adds above ensure.
                                watchlist.add(5, groupId);
                                databaseHelper.insertordeletewatchlistvalue(watchlist);
                                scriptadded();
                            }
                        }




                    }
                }catch (Exception ex){
                    // Any exception while reading the tag or writing to the database is only
                    // logged, so the tap ends with no visible result.
                    Logit.e("search",ex.getMessage());
                }
                break;
            case R.id.buyStock:
                // Only the buy path hides the soft keyboard, and it does so before the guest
                // check.
                mActivity.hideSoftKeyboard();
                if(CommonConstants.isGuestUser){
                    showGuestAlertMsg();
                    break;
                }
                List<String> venusWatchlistModel = (List<String>) v.findViewById(R.id.buyStock).getTag();
                if(venusWatchlistModel.get(6).equalsIgnoreCase("OP"))
                {
                    venusWatchlistModel = databaseHelper.getStockItemDetailForOP(venusWatchlistModel.get(0),venusWatchlistModel.get(1), venusWatchlistModel.get(2), venusWatchlistModel.get(3));
                }
                // The order bundle carries the side twice, as buy under the BUYSELL key and as B
                // under varddlBuySell, plus the shared static rate.
                bundle.putString(UserConstants.BUYSELL, "buy");
                bundle.putString("id", venusWatchlistModel.get(0));
                bundle.putString("EXCH", venusWatchlistModel.get(2));
                bundle.putString("EXTYPE", venusWatchlistModel.get(3));
                bundle.putString("SName", venusWatchlistModel.get(1));
                bundle.putString("varddlBuySell", "B");
                bundle.putString("Srate", rate);
                mlistener.receivedCallback(bundle);
                break;
            case R.id.sellStock:
                if(CommonConstants.isGuestUser){
                    showGuestAlertMsg();
                    break;
                }
                List<String> sellStockModel = (List<String>) v.findViewById(R.id.sellStock).getTag();
                if(sellStockModel.get(6).equalsIgnoreCase("OP"))
                {
                    sellStockModel = databaseHelper.getStockItemDetailForOP(sellStockModel.get(0),sellStockModel.get(1), sellStockModel.get(2), sellStockModel.get(3));
                }
                // Same keys as the buy path, with sell and S as the side values.
                bundle.putString(UserConstants.BUYSELL, "sell");
                bundle.putString("id", sellStockModel.get(0));
                bundle.putString("EXCH", sellStockModel.get(2));
                bundle.putString("EXTYPE", sellStockModel.get(3));
                bundle.putString("SName", sellStockModel.get(1));
                bundle.putString("varddlBuySell", "S");
                bundle.putString("Srate", rate);
                mlistener.receivedCallback(bundle);
                break;
            // Opening details is open to guests; the rate fields get zero placeholders, and the
            // row is stored in search history under the search tab and spinner constants before
            // the callback.
            case R.id.stock:
                List<String> stockItemModel = (List<String>) v.findViewById(R.id.stock).getTag();
                if(stockItemModel.get(6).equals("OP"))
                    stockItemModel = databaseHelper.getStockItemDetailForOP(stockItemModel.get(0), stockItemModel.get(1), stockItemModel.get(2), stockItemModel.get(3));
                bundle.putString("Srate", "0.00");
                bundle.putString("id", stockItemModel.get(0));
                bundle.putString("EXCH", stockItemModel.get(2));
                bundle.putString("EXTYPE", stockItemModel.get(3));
                bundle.putString("SName", stockItemModel.get(1));
                bundle.putString("UD", "U");
                bundle.putString("rate", "0.00");
                bundle.putString("PtC", "0.00");
                bundle.putString("PC", "0.00");
                bundle.putString("lQty", "0");
                bundle.putString("LR", "0.00");
                bundle.putString("Time", "00.00.00 AM");
                databaseHelper.insertSearchHistoryValues(stockItemModel, ConnectionConstants.SEARCH_TAB_VALUE, ConnectionConstants.SEARCH_SPINNER_VALUE);
                mlistener.receivedCallback(bundle);
                break;
            // A tap on the row body does the same as the details button: same placeholders, same
            // history insert, same callback.
            case R.id.llSearchRow:

                List<String> searchedScriptPopUpModel = (List<String>) v.findViewById(R.id.llSearchRow).getTag();
                if(searchedScriptPopUpModel.get(6).equals("OP"))
                    searchedScriptPopUpModel = databaseHelper.getStockItemDetailForOP(searchedScriptPopUpModel.get(0), searchedScriptPopUpModel.get(1), searchedScriptPopUpModel.get(2), searchedScriptPopUpModel.get(3));
                bundle.putString("Srate", "0.00");
                bundle.putString("id", searchedScriptPopUpModel.get(0));
                bundle.putString("EXCH", searchedScriptPopUpModel.get(2));
                bundle.putString("EXTYPE", searchedScriptPopUpModel.get(3));
                bundle.putString("SName", searchedScriptPopUpModel.get(1));
                bundle.putString("UD", "U");
                bundle.putString("rate", "0.00");
                bundle.putString("PtC", "0.00");
                bundle.putString("PC", "0.00");
                bundle.putString("lQty", "0");
                bundle.putString("LR", "0.00");
                bundle.putString("Time", "00.00.00 AM");
                databaseHelper.insertSearchHistoryValues(searchedScriptPopUpModel, ConnectionConstants.SEARCH_TAB_VALUE, ConnectionConstants.SEARCH_SPINNER_VALUE);
                mlistener.receivedCallback(bundle);

                break;
            // The detail area takes the same path as the details button and the row body.
            case R.id.llDetail:
                List<String> stockItemModel1 = (List<String>) v.findViewById(R.id.llDetail).getTag();
                if(stockItemModel1.get(6).equals("OP"))
                    stockItemModel1 = databaseHelper.getStockItemDetailForOP(stockItemModel1.get(0), stockItemModel1.get(1), stockItemModel1.get(2), stockItemModel1.get(3));


                bundle.putString("Srate", "0.00");
                bundle.putString("id", stockItemModel1.get(0));
                bundle.putString("EXCH", stockItemModel1.get(2));
                bundle.putString("EXTYPE", stockItemModel1.get(3));
                bundle.putString("SName", stockItemModel1.get(1));
                bundle.putString("UD", "U");
                bundle.putString("rate", "0.00");
                bundle.putString("PtC", "0.00");
                bundle.putString("PC", "0.00");
                bundle.putString("lQty", "0");
                bundle.putString("LR", "0.00");
                bundle.putString("Time", "00.00.00 AM");
                databaseHelper.insertSearchHistoryValues(stockItemModel1, ConnectionConstants.SEARCH_TAB_VALUE, ConnectionConstants.SEARCH_SPINNER_VALUE);
                mlistener.receivedCallback(bundle);
                break;

            // Any other id, including the expand arrow's, does nothing here.
            default:
                break;

        }
    }
}


/**
 * Giving each position its own view type means RecyclerView only reuses a holder for that same
 * position, so spinner adapters and listeners set at bind time stay with one position.
 */
@Override
public int getItemViewType(int position) {
    return position;
}

/**
 * Shows the already-in-group popup; its OK button only dismisses it.
 */
private void scripExist()
{
    final AlertDialogCustom adc1 = new AlertDialogCustom();
    adc1.designIt(mActivity, R.layout.script_add_error_popup);
    TextView btn1 = (TextView) adc1.mDialog.findViewById(R.id.tv_ok);

    btn1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            adc1.dismissDialog();
        }
    });
    adc1.showDialog();
}
/**
 * Non-cancelable alert: OK opens ChangePasswordActivity and finishes the current activity, CANCEL
 * only dismisses.
 */
private void goToChangePassword(String message_desc) {
    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
    alertBuilder.setMessage(message_desc);
    alertBuilder.setTitle(mActivity.getResources().getString(R.string.app_name));
    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
            mActivity.startActivity(intent);
            mActivity.finish();
            dialog.dismiss();
        }
    });
    alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
        }
    });

    alertBuilder.setCancelable(false);


    final Dialog dialog = alertBuilder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
}
/**
 * Adds the entry to a watchlist group. A saved default of 1 or 2, or no saved value since the
 * fallback is 1, opens a picker of the other groups; any other saved default gets the entry
 * directly.
 */
private void addtowatchlist(final List<String> watchlist)
{
    SharedPreferences pref=mActivity.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
    int defaultGroupId=pref.getInt("default_watchlist",1);
    // Example: a saved default of 4 skips the dialog and inserts into group 4, while a saved
    // default of 2 shows the picker.
    if (defaultGroupId ==1 ||defaultGroupId==2) {
        final AlertDialogCustom adc1 = new AlertDialogCustom();
        adc1.designIt(mActivity, R.layout.add_towatchlist_popup1);
        adc1.mDialog.setCanceledOnTouchOutside(false);
        final TextView add = (TextView) adc1.mDialog.findViewById(R.id.add);
        TextView cancel = (TextView) adc1.mDialog.findViewById(R.id.cancel);
        final RadioGroup radioGroup = (RadioGroup) adc1.mDialog.findViewById(R.id.radiogroup);

        // Groups 1 and 2 are left out of the picker and only logged; group 0, when present, starts
        // checked.
        ArrayList<UserGroupModel> cursor = databaseHelper.getUserGroupData(false);
        Typeface tp = Typeface.createFromAsset(mActivity.getAssets(), "fonts/mont_thin.ttf");

        if (cursor != null) {
            for (int i = 0; i < cursor.size(); i++) {
                if(cursor.get(i).getGroup_ID()!=1&&cursor.get(i).getGroup_ID()!=2) {
                    RadioButton radioButton = new RadioButton(mActivity);
                    // Each radio button's id is its group id, so getCheckedRadioButtonId gives the
                    // chosen group directly.
                    radioButton.setId(cursor.get(i).getGroup_ID());
                    radioButton.setText(cursor.get(i).getGroup_Name());
                    radioButton.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, mActivity));
                    radioButton.setTypeface(tp);
                    if (cursor.get(i).getGroup_ID() == 0)
                        radioButton.setChecked(true);
                    radioGroup.addView(radioButton);
                }
                else
                    Logit.e("holdings group","holdings group");
            }
        }

        // Keeps selectedRadioButton in step with the checked button; the add handler still reads
        // the group id from the radio group again.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int k = 0; k < radioGroup.getChildCount(); k++) {
                    RadioButton btn = (RadioButton) radioGroup.getChildAt(k);
                    if (btn.getId() == checkedId) {
                        selectedRadioButton = String.valueOf(btn.getId());
                        return;
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops any choice so the field holds no group after the dialog closes.
                if (selectedRadioButton != null && !selectedRadioButton.isEmpty())
                    selectedRadioButton = null;
                adc1.dismissDialog();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, and String.valueOf
                // yields neither null nor an empty string, so the -1 test below is what rejects a
                // missing choice.
                selectedRadioButton = String.valueOf(radioGroup.getCheckedRadioButtonId());

                if (selectedRadioButton != null && !selectedRadioButton.isEmpty() && radioGroup.getCheckedRadioButtonId() != -1) {
                    UserConstants.isChecked = false;
                    if (databaseHelper.isScriptExistInGroup("" + selectedRadioButton, watchlist.get(0), watchlist.get(1))) {
                        scripExist();
                    } else {
                        // On success the chosen group becomes the new saved default, Navigate is
                        // set to the watchlist tab, and the hosting activity is finished before
                        // the success toast.
                        watchlist.add(5,selectedRadioButton);
                        databaseHelper.insertordeletewatchlistvalue(watchlist);
                        mActivity.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).
                                edit().putInt("default_watchlist", Integer.parseInt(selectedRadioButton)).commit();
                        UserConstants.Navigate = "watchlistTab";
                        mActivity.finish();
                        scriptadded();
                    }
                    adc1.dismissDialog();
                } else {
                    CustomToast.show(mActivity, "Please Select Watchlist group!");
                }
                // Cleared after every add tap, accepted or not.
                selectedRadioButton = null;
            }
        });
        adc1.showDialog();
    }
    else
    {
        // Without the picker the saved default group is used as is, with the same duplicate check
        // and the same finish-and-navigate steps as the dialog's add button.
        UserConstants.isChecked = false;
        if (databaseHelper.isScriptExistInGroup("" + defaultGroupId, watchlist.get(0), watchlist.get(1))) {
            scripExist();
        } else {
            watchlist.add(5,String.valueOf(defaultGroupId));
            databaseHelper.insertordeletewatchlistvalue(watchlist);
            mActivity.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).
                    edit().putInt("default_watchlist", defaultGroupId).commit();
            UserConstants.Navigate = "watchlistTab";
            mActivity.finish();
            scriptadded();
        }
    }
}
/**
 * Shows the localized success text as an info toast.
 */
private void scriptadded() {
    CustomToast.showInfo(mActivity, mActivity.getResources().getString(R.string.successful));
}
/**
 * Fetches one instrument's quote over the socket client and fills one row's rate, point-change and
 * percent-change views. A new task runs per expand or strike choice; replies are applied on the UI
 * thread, and the subscription is dropped once rate, point change and percent change are all
 * known.
 */
private class StockRatesLoadTask extends AsyncTask<Void, Void, Boolean> implements IQSResponseListener {
    List<String> item;
    String sellrate;
    String buyrate;
    TextView tvStockPointChange;
    TextView tvStockPercentageChange;
    TextView lblStockValue;
    TextView buyStock;
    TextView sellStock;
    ImageView ivUpDown;
    /**
     * Accumulates rate and previous close across separate replies, so the changes can be worked
     * out even when the two values arrive apart.
     */
    public ExchInfoModel prevExchInfoModel = null;
    public boolean isColorset = false;
    ProgressBar progressBar;
    public StockRatesLoadTask(ProgressBar progressBar, TextView tvStockPointChange, TextView tvStockPercentageChange, TextView lblStockValue, List<String> item) {
        super();
        this.tvStockPointChange = tvStockPointChange;
        this.tvStockPercentageChange = tvStockPercentageChange;
        this.lblStockValue = lblStockValue;
        this.item = item;
        this.progressBar= progressBar;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Registered on the UI thread before the request goes out, and again in doInBackground.
        SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
        // Slot 0 of item must parse as an int; it seeds this model and is the code that replies
        // are matched against.
        prevExchInfoModel = new ExchInfoModel((Integer.parseInt(item.get(0))));
        // The value views are hidden and reset to placeholder text until a matching reply arrives.
        tvStockPointChange.setVisibility(View.GONE);
        lblStockValue.setVisibility(View.GONE);
        tvStockPercentageChange.setVisibility(View.GONE);
        lblStockValue.setText("00.00");
        tvStockPointChange.setText("0.0");
        tvStockPercentageChange.setText("(00.00%)");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A null or empty item sends no request, and the task just finishes with true.
        if (item != null && item.size() > 0) {
            SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
            Logit.e("SearchHistory1 ", item.get(0));
            // Requests the record for item slots 2, 0 and 3 with a fixed 1 argument; the answer
            // comes back through onSuccessResponse, not as this method's result.
            SocketConstants.connectIQS.requestScripRecord(item.get(2), item.get(0), "1", item.get(3));
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean stringHashMap) {
        super.onPostExecute(stringHashMap);

    }

    @Override
    public void onSuccessResponse(final Object response, final ServiceCaller caller) {
        // Replies may arrive off the UI thread, so handling is posted to the activity's UI thread
        // before any view is touched.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (caller) {
                    case SCRIP_DETAIL_PAGE:
                        Logit.e("SCRIP in Search", response.toString());
                        setscriptvalue(response);
                        break;
                    // Snapshot replies are applied only when the model's exchange code counts as
                    // an indices scrip per CommonConstants; other snapshots are ignored.
                    case SNAPSHOT:
                        if (prevExchInfoModel.getExchCode() == null || !CommonConstants.isIndicesScrip(prevExchInfoModel.getExchCode()))
                            break;
                        setscriptvalue(response);
                        break;
                }
            }
        });
    }

    private void setscriptvalue(Object response) {
        // The reply must be an ExchInfoModel array; only entries whose exchange code equals item
        // slot 0 update the views.
        ExchInfoModel[] exchangeModelList = (ExchInfoModel[]) response;
        if (exchangeModelList != null) {
            for (int i = 0; i < exchangeModelList.length; i++) {
                Logit.e("SearchHistory ", "" + exchangeModelList[i].getExchCode());
                if (exchangeModelList[i] != null && exchangeModelList[i].getExchCode() == Integer.parseInt(item.get(0))) {
                    updateRates(exchangeModelList[i],prevExchInfoModel);
                    lblStockValue.setVisibility(View.VISIBLE);
                    tvStockPointChange.setVisibility(View.VISIBLE);

                }
            }
        }
    }
    /**
     * Merges one reply into the accumulated model: an index value replaces the rate, the rate is
     * shown truncated by exchange, and point and percent change are recomputed whenever both rate
     * and previous close are known.
     */
    private void updateRates(ExchInfoModel exchInfoModel,ExchInfoModel prevExchInfoModel)
    {
        prevExchInfoModel.getColor();
        if (exchInfoModel.getIndexValue() != null)
            exchInfoModel.setRate(exchInfoModel.getIndexValue());
        if (exchInfoModel.getRate() != null) {
            lblStockValue.setVisibility(View.VISIBLE);
            prevExchInfoModel.setRate(exchInfoModel.getRate());
            lblStockValue.setText("" + NumberUtils.truncateValueByExch(exchInfoModel.getRate(), exchInfoModel.getExch()));
            // Trace: a first reply with a rate but no previous close shows only the rate; a later
            // reply carrying the previous close stores it, recomputes both changes from the stored
            // rate, and both change views appear.
            Double prevDayClose = prevExchInfoModel.getPrevDayClose();
            if (prevDayClose != null) {
                prevExchInfoModel.setPChg(NumberUtils.getPercentChange(prevExchInfoModel.getRate(), prevDayClose));
                prevExchInfoModel.setPointChange(NumberUtils.getPointChange(prevExchInfoModel.getRate(),prevDayClose));
            }
        }
        if (exchInfoModel.getPrevDayClose() != null) {
            prevExchInfoModel.setPrevDayClose(exchInfoModel.getPrevDayClose());
            Double rateValue = prevExchInfoModel.getRate();
            if (rateValue != null) {
                prevExchInfoModel.setPChg(NumberUtils.getPercentChange(rateValue, prevExchInfoModel.getPrevDayClose()));
                prevExchInfoModel.setPointChange(NumberUtils.getPointChange(rateValue,prevExchInfoModel.getPrevDayClose()));
            }
        }
        if (prevExchInfoModel.getPointChange() != null){
            tvStockPointChange.setVisibility(View.VISIBLE);
            tvStockPointChange.setText("" + NumberUtils.truncateValue(prevExchInfoModel.getPointChange()));

        }
        if (prevExchInfoModel.getPChg() != null) {
            tvStockPercentageChange.setVisibility(View.VISIBLE);
            // The percent change is shown as stored inside parentheses, without the truncation
            // applied to the point change.
            tvStockPercentageChange.setText("(" + prevExchInfoModel.getPChg() + "%)");
        }
        // Once rate and both changes are known, the scrip is unsubscribed and the listener
        // cleared, so later replies no longer reach this task.
        if(prevExchInfoModel.getPointChange() != null && prevExchInfoModel.getPChg() != null && prevExchInfoModel.getRate() != null) {
            SocketConstants.connectIQS.requestRemoveScrip(item.get(2),item.get(0),item.get(3));
            SocketConstants.connectIQS.getIQSClient().setResponseListener(null);
        }

    }
    /**
     * Error replies change nothing, so the value views stay as onPreExecute left them.
     */
    @Override
    public void onErrorResponse(Object response, ServiceCaller caller) {

    }
}

}
