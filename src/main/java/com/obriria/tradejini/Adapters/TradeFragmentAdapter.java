/*
 * Binds each OrderModel's net position into a trade-report card that shows the scrip name and
 * series, the product type, and the bought and sold quantities with average prices. Tapping a
 * card's summary area runs TradeDetailsAsync, which shows the shared progress dialog and then
 * opens showTradeDetailDialog, where buy and sell records are merged into one list for
 * MyTradeDetailAdapter. The progressDialog field is written by showProgressDialog and read by
 * dismissProgressDialog, and the detail dialog's close icon dismisses it.
 * performPositionConversion asks for confirmation, and then hitChangePositionConversion builds a
 * request through GlobalClass.mClsTradeBook and sends it over the ITS socket connection with the
 * activity set as response listener.
 */
package com.obriria.tradejini.Adapters;

import ITS.GlobalClass;
import ITS.StructMobNetPosition;
import ITS.TTradeReportReplyRecord_IntraDeli;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Fragments.Gui_TradeFragment;
import com.obriria.tradejini.R;

import java.util.ArrayList;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;
import org.OrderModel;

public class TradeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each showProgressDialog call replaces this field, so only the most recently created dialog
     * is reachable through dismissProgressDialog.
     */
    Dialog progressDialog;

    Boolean isOpen = false;
    int modify = 1;
    int cancel = 2;
    /**
     * Passed to TradeDetailsAsync, whose updateMyTradeDetail opens the detail dialog only when the
     * code is 0.
     */
    int detail = 0;
    DashboardActivity activity;
    /**
     * The caller's list; during binding, cash-segment rows may have their name and series written
     * back into it.
     */
    ArrayList<OrderModel> arrMyTrade;
    Gui_TradeFragment parentFragment;
    private TradeDatabaseHelper dbHelper;

    public TradeFragmentAdapter(DashboardActivity activity, ArrayList<OrderModel> arrMyTrade, Gui_TradeFragment parentFragment) {
        this.arrMyTrade = arrMyTrade;
        this.activity = activity;
        this.parentFragment = parentFragment;
        // The shared helper looks up a missing name and series for cash scrips in
        // onBindViewHolder.
        dbHelper = TradeDatabaseHelper.getInstance(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_trade_report, parent, false);
        // Every row uses the same card layout, so viewType is ignored.
        return new ListHeaderViewHolder(itemView, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        // Everything on the card comes from the position model inside the OrderModel at this
        // position.
        final StructMobNetPosition item = arrMyTrade.get(position).getStructMobNetPositionmodel();
        final ListHeaderViewHolder lstHolder = (ListHeaderViewHolder) holder1;
        String orderType = String.valueOf(item.getOrderType());
        String buyQty = String.valueOf(item.getBuyQty());
        String sellQty = String.valueOf(item.getSellQty());
        // The average buy price is total buy value divided by buy quantity, then passed through
        // NumberUtils.truncateValue. For example, a value of 1500 over 10 shares gives 150. The
        // sell price on the next line is worked out the same way from sell value and sell
        // quantity.
        String ltp = NumberUtils.truncateValue(item.getBuyValue() / item.getBuyQty());
        String close = NumberUtils.truncateValue(item.getSellValue() / item.getSellQty());
        String stockName = item.getScripName();
        String series = item.getSeries();
        String exch = item.getExchType();
        // Only exchange type "C" keeps a series in the title; every other exchange type shows the
        // bare name.
        if (exch.equals("C")) {
            // Cash segment rows without a series are completed from the local scrip database
            if (series == null || series.isEmpty()) {
                // getName's result holds the name at index 0 and the series at index 1. Both are
                // trimmed and written back to the model, so a later bind that finds a non-empty
                // series skips this lookup.
                List<String> lst = dbHelper.getName("" + item.getScripCode(), item.getExch());
                if (lst != null && !lst.isEmpty()) {
                    stockName = lst.get(0);
                    series = lst.get(1);
                    arrMyTrade.get(position).getStructMobNetPositionmodel().setName(stockName.trim());
                    arrMyTrade.get(position).getStructMobNetPositionmodel().setSeries(series.trim());
                    item.setName(stockName.trim());
                    item.setSeries(series.trim());
                }
                // Keeps the concatenation below from printing "null" when no lookup result
                // supplied a series.
                if (series == null) {
                    series = "";
                }
            }
        } else {
            series = "";
        }
        lstHolder.tv_stockName.setText(stockName.trim() + " " + series.trim());
        lstHolder.tv_exch.setText("");

        // An orderType of 0 shows Intraday and 1 shows Delivery. Any other value leaves whatever
        // text a recycled view already held.
        if (orderType.equals("0")) {
            lstHolder.tv_stockProductType.setText("Intraday");
        } else if (orderType.equals("1")) {
            lstHolder.tv_stockProductType.setText("Delivery");
        }
        // Visibility is reset first because a recycled holder may still have labels hidden from
        // the previous row it showed.
        lstHolder.tv_buy.setVisibility(View.VISIBLE);
        lstHolder.tv_bought.setVisibility(View.VISIBLE);
        lstHolder.tv_sell.setVisibility(View.VISIBLE);
        lstHolder.tv_sold.setVisibility(View.VISIBLE);
        // Quantities are compared as strings. With buy 5 and sell 0, the third branch shows only
        // the buy line. With both at 0, each side shows a dash.
        if (!buyQty.equals("0") && !sellQty.equals("0")) {
            lstHolder.tv_buy.setText(": " + buyQty + " @ " + ltp);
            lstHolder.tv_sell.setText(": " + sellQty + " @ " + close);
        } else if (!sellQty.equals("0") && buyQty.equals("0")) {
            lstHolder.tv_sell.setText(": " + sellQty + " @ " + close);
            lstHolder.tv_buy.setVisibility(View.GONE);
            lstHolder.tv_bought.setVisibility(View.GONE);
        } else if (!buyQty.equals("0") && sellQty.equals("0")) {
            lstHolder.tv_sell.setVisibility(View.GONE);
            lstHolder.tv_sold.setVisibility(View.GONE);
            lstHolder.tv_buy.setText(": " + buyQty + " @ " + ltp);
        } else {
            lstHolder.tv_sell.setText("-");
            lstHolder.tv_buy.setText("-");
        }


        // The listener captures position and item at bind time, so a tap opens the details of the
        // data bound then.
        lstHolder.script_short_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TradeDetailsAsync t = new TradeDetailsAsync(position, lstHolder, detail, item);
                t.execute();

            }
        });


    }

    @Override
    public int getItemCount() {
        return arrMyTrade.size();
    }


    private void showTradeDetailDialog(final StructMobNetPosition item) {
        try {
            final Dialog dialogTradeDetail = new Dialog(activity);
            ArrayList<TTradeReportReplyRecord_IntraDeli> recordList = new ArrayList<>();
            recordList.clear();

            // Buy records come first and sell records follow them in the dialog's list; a null
            // array adds nothing.
            if (item.getBuyArrayStructure() != null) {
                recordList.addAll(item.getBuyArrayStructure());
            }

            if (item.getSellArrayStructure() != null) {
                recordList.addAll(item.getSellArrayStructure());
            }

            dialogTradeDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogTradeDetail.setContentView(R.layout.dialog_trade_detail);
            dialogTradeDetail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back presses and outside touches are both disabled, so only the close icon shuts
            // this dialog.
            dialogTradeDetail.setCancelable(false);
            dialogTradeDetail.setCanceledOnTouchOutside(false);
            ImageView closeIMG = (ImageView) dialogTradeDetail.findViewById(R.id.img_close);
            closeIMG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The progress dialog opened by TradeDetailsAsync stays up behind this dialog
                    // until this handler dismisses it together with the detail dialog.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TradeFragmentAdapter.this.dismissProgressDialog();
                                dialogTradeDetail.dismiss();
                            } catch (Exception e) {
                                dialogTradeDetail.dismiss();
                                Logit.e("TradeError", e);
                            }

                        }
                    });
                }
            });


            RecyclerView myTradeRecyclerView = (RecyclerView) dialogTradeDetail.findViewById(R.id.mytrade_recyclerview);

            LinearLayoutManager llm = new LinearLayoutManager(activity);
            myTradeRecyclerView.setLayoutManager(llm);

            // The adapter receives the merged records, this outer adapter and the position item.
            MyTradeDetailAdapter myTradeDetailAdapter = new MyTradeDetailAdapter(activity, recordList, this, item);

            myTradeDetailAdapter.notifyDataSetChanged();
            myTradeRecyclerView.setAdapter(myTradeDetailAdapter);
            dialogTradeDetail.show();
        } catch (Exception ex) {
            Logit.e("TradeError", ex);
        }

    }

    /**
     * Orders the tap's steps: onPreExecute shows the progress dialog, the background step returns
     * at once, and onPostExecute opens the detail dialog on the UI thread.
     */
    private class TradeDetailsAsync extends AsyncTask<Void, Void, Void> {
        OrderModel item;
        StructMobNetPosition tradedetailmodel;
        ListHeaderViewHolder lstHolder;
        int position;
        int detail = 0;

        TradeDetailsAsync(int position, final ListHeaderViewHolder lstHolder, int detail, StructMobNetPosition tradedetailmodel) {
            // The OrderModel is read from the list when the task is built, using the bound
            // position.
            item = arrMyTrade.get(position);
            this.position = position;
            this.lstHolder = lstHolder;
            this.detail = detail;
            this.tradedetailmodel = tradedetailmodel;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateMyTradeDetail(tradedetailmodel);
            super.onPostExecute(aVoid);
        }

        private void updateMyTradeDetail(StructMobNetPosition tradedetailmodel) {
            // The dialog opens only for a non-null model with an action code of 0; any other code
            // does nothing here.
            if (tradedetailmodel != null && tradedetailmodel instanceof StructMobNetPosition) {
                if (detail == 0) {
                    showTradeDetailDialog(tradedetailmodel);
                }
            }
        }


        /**
         * Needs a row of at least ten entries, reading the order number, exchange trade id and
         * date-time from indices 7, 8 and 9.
         */
        public void setData(List<String> row) {
            if (row != null) {
                lstHolder.tv_ordernumber.setText(row.get(7));
                lstHolder.tv_exTradeId.setText(row.get(8));
                lstHolder.tv_dateTime.setText(row.get(9).toString());
            }
        }
    }

    /**
     * Looks up the card's views once per inflated row; onBindViewHolder writes only some of the
     * fields found here.
     */
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_ordernumber;
        public TextView tv_stockName, tv_exTradeId, tv_dateTime;
        public TextView tv_quantity;
        public TextView tv_status, tv_totalShare;
        public ImageView expand_icon;
        public TextView tv_stockProductType, tv_buy, tv_sell;
        public TextView tv_stockRate, tv_bought, tv_sold, ordercat;
        public TextView tv_exch;
        public TextView tv_trade_quantity;
        DashboardActivity dashboardActivity;
        public LinearLayout script_short_detail;


        public ListHeaderViewHolder(View v, DashboardActivity activity) {
            super(v);
            dashboardActivity = activity;
            tv_stockName = (TextView) v.findViewById(R.id.tv_stockName);
            tv_stockProductType = (TextView) v.findViewById(R.id.tv_stockProductType);
            ordercat = (TextView) v.findViewById(R.id.ordercat);
            tv_quantity = (TextView) v.findViewById(R.id.tv_quantity);
            tv_trade_quantity = (TextView) v.findViewById(R.id.tv_trade_quantity);
            tv_exTradeId = (TextView) v.findViewById(R.id.tv_exTradeId);
            tv_ordernumber = (TextView) v.findViewById(R.id.tv_ordernumber);
            tv_dateTime = (TextView) v.findViewById(R.id.tv_dateTime);
            tv_status = (TextView) v.findViewById(R.id.tv_status);
            expand_icon = (ImageView) v.findViewById(R.id.btn_expand_toggle);
            tv_totalShare = (TextView) v.findViewById(R.id.tv_totalShare);
            script_short_detail = (LinearLayout) v.findViewById(R.id.script_short_detail);
            tv_buy = (TextView) v.findViewById(R.id.tv_buy);
            tv_sell = (TextView) v.findViewById(R.id.tv_sell);
            tv_exch = (TextView) v.findViewById(R.id.tv_exch);
            tv_bought = (TextView) v.findViewById(R.id.tv_bought);
            tv_sold = (TextView) v.findViewById(R.id.tv_sold);

        }




    }
 /**
     * Show Position conversion Dialog
     */

    public void performPositionConversion(final TTradeReportReplyRecord_IntraDeli item) {

        // An orderType of 0 marks an intraday position, so the message offers conversion to
        // delivery. Any other value is worded as delivery to intraday.
        String message;
        if(item.getOrderType() == 0)
            message =" Your Request to convert Intraday Order to Delivery for " + item.getScripName().trim();
        else
        {
            message =" Your Request to convert Delivery Order to Intraday for " + item.getScripName().trim();
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Position Conversion")
                .setMessage(message)
                .setIcon(activity.getResources().getDrawable(android.R.drawable.ic_dialog_info))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // The conversion request is sent before the confirmation closes, and the
                        // current progress dialog, if any, is then dismissed.
                        hitChangePositionConversion(item);
                        dialog.dismiss();
                        AlertDialog al = builder.create();
                        al.dismiss();
                        dismissProgressDialog();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog al = builder.create();
        al.show();
    }

    private void hitChangePositionConversion(TTradeReportReplyRecord_IntraDeli trecord) {

        try {
            // Stock details from the local database are looked up by scrip code and exchange as
            // strings and attached to the record before the request bytes are built from it.
            trecord.summaryModel = TradeDatabaseHelper.getInstance(activity).getStockDetailsByCodeExch("" + trecord.scripCode.value, "" + trecord.exch.value);

            // The activity is registered as the ITS response listener before the request goes out,
            // so the conversion reply is delivered to it.
            SocketConstants.connectITS.getITSClient().setResponseListener(activity);
            byte[] reqData = GlobalClass.mClsTradeBook.createPositionConversionRequest(trecord);
            // The caller tag sent with the request combines this class's simple name and the
            // method name.
            SocketConstants.connectITS.createPositionConversionRequest(reqData, getClass().getSimpleName() + " in hitChangePositionConversion");
        } catch (Exception ex) {
            // Any failure in the lookup, encoding or send is logged, and nothing is shown to the
            // user.
            Logit.e("Position Conversion", ex);
        }
    }

    /**
     * Builds a dialog without a title holding a progress bar on a bright blue background, padded
     * on all sides by activity_horizontal_margin. Back presses and outside touches cannot close
     * it.
     */
    public void showProgressDialog(Activity context) {
        ProgressBar pb = new ProgressBar(context);
        pb.setVisibility(View.VISIBLE);
        pb.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_bright));
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        pb.setPadding(padding, padding, padding, padding);
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(pb);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no progress dialog has been created yet.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }
}
