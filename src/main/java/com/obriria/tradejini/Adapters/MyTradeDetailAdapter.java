/*
 * Lists the trade report records of one position as cards showing the exchange, scrip name and
 * expiry, bought or sold with the order type, quantity at rate, the exchange order and trade ids,
 * and the time. Labels come from the activity's language text. Tapping the conversion text passes
 * that row's record to the TradeFragmentAdapter given at construction, which performs the position
 * conversion.
 */
package com.obriria.tradejini.Adapters;

import ITS.StructMobNetPosition;
import ITS.TTradeReportReplyRecord_IntraDeli;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.CustomTextView;

import java.util.ArrayList;

public class MyTradeDetailAdapter extends RecyclerView.Adapter<MyTradeDetailAdapter.ViewHolder> {

    /**
     * Records shown one per row, in list order.
     */
    ArrayList<TTradeReportReplyRecord_IntraDeli> arrMyTrade;
    CCActivity activity;
    /**
     * Receives conversion requests; when it is null, taps do nothing.
     */
    TradeFragmentAdapter listener;
    StructMobNetPosition mainPositionItem;


    public MyTradeDetailAdapter(CCActivity activity, ArrayList<TTradeReportReplyRecord_IntraDeli> arrMyTrade, TradeFragmentAdapter tradeDetailsFragment, StructMobNetPosition positionItem) {
        this.activity = activity;
        this.arrMyTrade = arrMyTrade;
        this.listener = tradeDetailsFragment;
        this.mainPositionItem = positionItem;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_trade_detail, parent, false);
        // Always creates a MyTradeViewHolder, which the cast in onBindViewHolder relies on.
        ViewHolder mViewHolder = new MyTradeViewHolder(view);
        return mViewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        final TTradeReportReplyRecord_IntraDeli items = arrMyTrade.get(position);

        MyTradeDetailAdapter.MyTradeViewHolder mHolder = (MyTradeDetailAdapter.MyTradeViewHolder) holder;

        mHolder.lblDateNTime.setText(activity.getLanguageText(R.string.date_n_time) + " :");
        mHolder.lblExchOrderId.setText(activity.getLanguageText(R.string.exch_order_id) + " :");
        mHolder.lblExchTradeId.setText(activity.getLanguageText(R.string.exch_trade_id) + " :");


        mHolder.tv_exch.setText("(" +items.getExch() + ")");

        String scripName = items.getScripName();


        // For exchange type "D" the trimmed name is split at its first space, so "ABC 123CE" shows
        // "ABC" with expiry "123CE". With no space the whole name stays and the expiry is empty.
        // Other types hide the expiry line.
        if (items.getExchType() != null && items.getExchType().equalsIgnoreCase("D")) {
            // Trimming first keeps a leading space from splitting the name at index 0.
            scripName = items.getScripName().trim();
            int f_spcae_index = scripName.indexOf(" ");
            String expVal = "";

            // Derivative names carry the expiry after the first space
            if (f_spcae_index > -1) {

                String scrip_name = scripName.substring(0, f_spcae_index);
                expVal = scripName.substring(f_spcae_index);

                scripName = scrip_name;
            }

            mHolder.tvstockBuySell.setText(scripName.trim());
            mHolder.tv_expdate.setText(expVal.trim());
            mHolder.tv_expdate.setVisibility(View.VISIBLE);

        } else {
            mHolder.tvstockBuySell.setText(scripName.trim());
            mHolder.tv_expdate.setVisibility(View.GONE);

        }


        String buyOrSell = items.getBuySell();
        String orderType = "";
        // Order type 0 shows "(Intraday)", 1 shows "(Delivery)", and any other value adds nothing.
        if (items.getOrderType() == 0)
            orderType = "(Intraday)";
        else if (items.getOrderType() == 1)
            orderType = "(Delivery)";
        // A side containing "B" shows bought, otherwise one containing "S" shows sold. A side with
        // neither leaves the text unset, and a null side throws.
        if (buyOrSell.contains("B")) {

            mHolder.tvBoughtSoldText.setText(activity.getLanguageText(R.string.bought) + " " + orderType);


        } else if (buyOrSell.contains("S")) {

            mHolder.tvBoughtSoldText.setText(activity.getLanguageText(R.string.sold) + " " + orderType);


        }


        // Quantity and rate are joined, for example "10 @ 250.5".
        mHolder.tv_rate.setText(items.getQty() + " @ " + items.getRate());
        mHolder.tvOrderId.setText(items.getExchOrderID() + "");
        mHolder.tvtardeId.setText(items.getExchTradeID() + "");
        mHolder.tvDateTime.setText(items.getFormattedTime().toString().trim());

        // The record is captured per bind, so the tap converts this row's trade.
        mHolder.tvPosCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (listener != null) {
                    listener.performPositionConversion(items);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return arrMyTrade.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);

        }

    }

    public class MyTradeViewHolder extends ViewHolder {

        CustomTextView tv_exch, tvstockBuySell, tvTrade, tv_expdate, tv_rate, tvOrderId, tvtardeId, tvDateTime, tvBoughtSoldText, tvPosCon;

        CustomTextView lblExchOrderId, lblExchTradeId, lblDateNTime;

        public MyTradeViewHolder(View v) {
            super(v);


            tv_exch = (CustomTextView) v.findViewById(R.id.tv_exch);
            tvstockBuySell = (CustomTextView) v.findViewById(R.id.tv_stockname);
            tvTrade = (CustomTextView) v.findViewById(R.id.tv_trade);
            tv_expdate = (CustomTextView) v.findViewById(R.id.tv_expdate);
            tv_rate = (CustomTextView) v.findViewById(R.id.tv_rate);
            tvOrderId = (CustomTextView) v.findViewById(R.id.tv_OrderId);
            tvtardeId = (CustomTextView) v.findViewById(R.id.tv_tardeId);
            tvDateTime = (CustomTextView) v.findViewById(R.id.tv_dateTime);


            tvBoughtSoldText = (CustomTextView) v.findViewById(R.id.tv_buysell);

            lblExchOrderId = (CustomTextView) v.findViewById(R.id.lblExchOrderId);
            lblExchTradeId = (CustomTextView) v.findViewById(R.id.lblExchTradeId);
            lblDateNTime = (CustomTextView) v.findViewById(R.id.lblDateNTime);

            tvPosCon = (CustomTextView) v.findViewById(R.id.tv_pos_con);

        }
    }


    /**
     * Each position gets its own view type, so the RecyclerView does not reuse a holder across
     * different positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
