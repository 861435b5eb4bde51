/*
 * Binds a list of holdings to expandable cards in a RecyclerView, showing last price, market value
 * and either mark-to-market against previous close or profit and loss against purchase price.
 * onBindViewHolder reads each OrderModel's holdings record. For exchange type "C" rows with no
 * cached series it starts ScripDataAsync, which looks the series up in the local database, stores
 * it on the model and writes it to the row only if the holder still sits at the same position.
 * Expansion state is kept on each OrderModel, and taps on the card and the sell button are passed
 * to the holdings fragment.
 */
package com.obriria.tradejini.Adapters;

import IQS.ExchInfoModel;

import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;

import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Fragments.Gui_HoldingsFragment;
import com.obriria.tradejini.R;

import java.util.ArrayList;
import java.util.List;

import org.Logit;
import org.NumberUtils;
import org.OrderModel;

public class HoldingFragmentAdapterStocks extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. getModelList returns this same list, so changes made through
     * it or through the add methods are seen by both sides.
     */
    ArrayList<OrderModel> arrMyPortfolio;
    DashboardActivity activity;
    Gui_HoldingsFragment holdingsFragment;
    Boolean isOpen = false;
    TradeDatabaseHelper dbHelper;
    /**
     * Resolved once in the constructor from R.color.red and R.color.green, so binding does no
     * resource lookups.
     */
    int lossColor = 0, profitColor = 0;
    /**
     * Picks which profit figure every row shows: true for MTM against previous close, false for
     * PNL against purchase price.
     */
    boolean showMTM = false;



    public HoldingFragmentAdapterStocks(DashboardActivity activity, ArrayList<OrderModel> arrMyPortfolio, Gui_HoldingsFragment fragment, boolean showMTM) {
        this.arrMyPortfolio = arrMyPortfolio;
        this.activity = activity;
        this.holdingsFragment = fragment;
        dbHelper=TradeDatabaseHelper.getInstance(activity);
        this.showMTM = showMTM;
        lossColor = activity.getResources().getColor(R.color.red);
        profitColor = activity.getResources().getColor(R.color.green);
    }


    /**
     * Rebinds all rows because the flag changes both the label and the value on every card.
     */
    public void setMTMVisibility(boolean flag) {
        this.showMTM = flag;
        notifyDataSetChanged();
    }

    public ArrayList<OrderModel> getModelList() {
        return arrMyPortfolio;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_holdings_report_new, parent, false);
        return new ListHeaderViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pholder, final int position) {
        // position is final because the click listeners below read it later, when the card is
        // tapped.
        final THoldingsReportReplyRecord_WithCollatralPreClose tmpRep = arrMyPortfolio.get(position).getTHoldingsReportReplyRecord_WithCollatralPreClose();

        final ListHeaderViewHolder holder = (ListHeaderViewHolder) pholder;
        String exch = String.valueOf(tmpRep.getExchType());
        // Cleared first because holders are recycled; without this a non-"C" row could keep the
        // series text of an earlier row.
        holder.tv_exch.setText("");
        holder.tv_stockName.setText(tmpRep.getScripName().trim());
        if (exch.equals("C")) {
            if (arrMyPortfolio.get(position).getSeries() != null) {
                holder.tv_exch.setText(arrMyPortfolio.get(position).getSeries().trim());
            } else {
                // The lookup stores the series on the model, so later binds of this row take the
                // branch above and skip the database.
                new ScripDataAsync(holder, position).execute();
            }
        }

        // The info model's rate wins when present. For example, a current rate of 100 with an info
        // rate of 105 gives ltp 105.
        double ltp = tmpRep.getCurrentRate();
        if (tmpRep.getInfoModel() != null && tmpRep.getInfoModel().getRate() != null) {
            ltp = tmpRep.getInfoModel().getRate();
        }

        String ltpStr = NumberUtils.truncateValueByExch(ltp, tmpRep.getExch());
        holder.tv_holdingPrice.setText(ltpStr);
        holder.tv_current_rate.setText(ltpStr);

        int qty = tmpRep.getQtyToSell();
        holder.tv_holdingQty.setText("Qty : " + qty);

        // Parsed back from the formatted string so market value matches the price shown. If ltpStr
        // is "101.23" and qty is 10, mktValue is 1012.3 before formatting.
        double mktValue = Double.parseDouble(ltpStr) * qty;
        holder.tv_mkt_rate.setText(NumberUtils.truncateValueByExch(mktValue, tmpRep.getExch()));


        double avgPrice = tmpRep.getPurchasePrice();
        double mktPrice = tmpRep.getPrevDayClose();
        // For qty 10, ltp 105, previous close 100 and average price 90, mktPnl is 50 and pnl is
        // 150.
        double mktPnl = qty * (ltp - mktPrice);
        double pnl = qty * (ltp - avgPrice);

        // In both branches a value of exactly zero takes the loss colour, since only values above
        // zero are shown as profit.
        if (showMTM) {
            if (mktPnl > 0) {
                holder.tv_mtmpnl.setTextColor(profitColor);
            } else {
                holder.tv_mtmpnl.setTextColor(lossColor);
            }
            holder.lbl_mtmpnl.setText("MTM :");
            holder.tv_mkt_val.setText("Prev Close : " + NumberUtils.truncateValueByExch(mktPrice, tmpRep.getExch()));
            holder.tv_mtmpnl.setText(NumberUtils.truncateValueByExch(mktPnl, tmpRep.getExch()));
        } else {
            if (pnl > 0) {
                holder.tv_mtmpnl.setTextColor(profitColor);
            } else {
                holder.tv_mtmpnl.setTextColor(lossColor);
            }
            holder.lbl_mtmpnl.setText("PNL :");
            holder.tv_mkt_val.setText("Avg Price : " + NumberUtils.truncateValueByExch(avgPrice, tmpRep.getExch()));
            holder.tv_mtmpnl.setText(NumberUtils.truncateValueByExch(pnl, tmpRep.getExch()));
        }

        // Expansion is restored from the model on every bind, so a recycled holder does not carry
        // over another row's open or closed state.
        if (arrMyPortfolio.get(position).isVisible()) {
            holder.btn_expand_toggle.setImageResource(R.drawable.up_arrow);
            holder.holdings_repo_detail.setVisibility(View.VISIBLE);
            holder.holdings_repo_detail.setEnabled(true);
        } else {
            holder.btn_expand_toggle.setImageResource(R.drawable.down_arrow);
            holder.holdings_repo_detail.setVisibility(View.GONE);
            holder.holdings_repo_detail.setEnabled(false);
        }

        // Toggles the detail card and saves the new state on the model. The fragment is told only
        // when the row expands, not when it collapses.
        holder.rl_commodity_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arrMyPortfolio.get(position).isVisible()) {
                    holder.btn_expand_toggle.setImageResource(R.drawable.down_arrow);
                    holder.holdings_repo_detail.setVisibility(View.GONE);
                    holder.holdings_repo_detail.setEnabled(false);
                    arrMyPortfolio.get(position).setVisible(false);
                } else {
                    holder.btn_expand_toggle.setImageResource(R.drawable.up_arrow);
                    holder.holdings_repo_detail.setVisibility(View.VISIBLE);
                    holder.holdings_repo_detail.setEnabled(true);
                    arrMyPortfolio.get(position).setVisible(true);
                    if (holdingsFragment != null) {
                        holdingsFragment.onExpand(position);
                    }
                }

            }
        });

        holder.tv_SellOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holdingsFragment != null) {
                    holdingsFragment.onSellOff(arrMyPortfolio.get(position));
                }
            }
        });


        // A negative sold quantity is shown as its absolute value, so -5 and 5 both appear as "5".
        holder.tv_total_qty.setText("" + tmpRep.getTotalQty());
        if (tmpRep.getSoldQty() < 0) {
            holder.tv_trade_qty.setText("" + Math.abs(tmpRep.getSoldQty()));
        } else {
            holder.tv_trade_qty.setText("" + tmpRep.getSoldQty());
        }
        holder.tv_qty_to_sell.setText("" + qty);
    }


    /**
     * Replaces the model but does not notify the adapter, so the caller must refresh the row. An
     * out-of-range index throws inside the try and is ignored.
     */
    public void setDataSet(OrderModel model, int index) {
        try {
            if (arrMyPortfolio != null) {
                arrMyPortfolio.set(index, model);
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Appends and notifies an insert at the last index, so only the new row is laid out.
     */
    public void addDataSet(OrderModel model) {
        try {
            if (arrMyPortfolio != null) {
                arrMyPortfolio.add(model);
                notifyItemInserted(arrMyPortfolio.size() - 1);
            }
        } catch (Exception ignored) {

        }
    }


    @Override
    public int getItemCount() {
        return arrMyPortfolio.size();
    }

    /**
     * Inserts without any notify call, unlike addDataSet, so the caller has to refresh the view.
     */
    public void add(int index, OrderModel orderModel) {
        arrMyPortfolio.add(index, orderModel);
    }


    /**
     * Finds every child view once per inflated card. The detail card starts hidden, and
     * onBindViewHolder then sets it from the model.
     */
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rl_commodity_container;
        public TextView tv_stockName, tv_holdingPrice, tv_holdingQty, tv_trade_qty, tv_total_qty, tv_qty_to_sell, tv_mkt_val, tv_mkt_rate, tv_mtmpnl, lbl_mtmpnl, tv_current_rate;
        public TextView tv_SellOffBtn, tv_exch;
        public ImageView btn_expand_toggle;
        public CardView holdings_repo_detail;
        DashboardActivity dashboardActivity;

        public ListHeaderViewHolder(View view, DashboardActivity activity) {
            super(view);
            this.dashboardActivity = activity;
            tv_SellOffBtn = (TextView) view.findViewById(R.id.tv_SellOffBtn);
            btn_expand_toggle = (ImageView) view.findViewById(R.id.btn_expand_toggle);
            rl_commodity_container = (LinearLayout) view.findViewById(R.id.rl_commodity_container);
            tv_stockName = (TextView) view.findViewById(R.id.tv_stockName);
            tv_holdingPrice = (TextView) view.findViewById(R.id.tv_holdingPrice);
            tv_holdingQty = (TextView) view.findViewById(R.id.tv_holdingQty);
            tv_total_qty = (TextView) view.findViewById(R.id.tv_total_qty);
            tv_trade_qty = (TextView) view.findViewById(R.id.tv_trade_qty);
            tv_qty_to_sell = (TextView) view.findViewById(R.id.tv_qty_to_sell);
            tv_current_rate = (TextView) view.findViewById(R.id.tv_current_rate);
            tv_exch = (TextView) view.findViewById(R.id.tv_exch);
            holdings_repo_detail = (CardView) view.findViewById(R.id.holdings_repo_detail);
            tv_mkt_val = (TextView) view.findViewById(R.id.tv_mkt_val);
            tv_mkt_rate = (TextView) view.findViewById(R.id.tv_mkt_rate);
            tv_mtmpnl = (TextView) view.findViewById(R.id.tv_mtmpnl);
            lbl_mtmpnl = (TextView) view.findViewById(R.id.lbl_mtmpnl);
            holdings_repo_detail.setVisibility(View.GONE);
        }
    }

    // Looks up the scrip's series in the local database and shows it if the row is still bound to the same position.
    private class ScripDataAsync extends AsyncTask<Void, Void, Void> {
        ListHeaderViewHolder holder;
        int pos;
        TextView tvSeries, tvName;
        OrderModel model;

        /**
         * If the position is past the end of the list, model stays null; the lookup in
         * doInBackground then throws, and the exception is caught and logged.
         */
        public ScripDataAsync(ListHeaderViewHolder holder, int position) {
            this.holder = holder;
            if (holder != null) {
                tvSeries = holder.tv_exch;
            }
            this.pos = position;
            if (arrMyPortfolio.size() > pos) {
                model = arrMyPortfolio.get(pos);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String series = "";
            try {
                // Runs off the main thread and only updates the model; the view is touched in
                // onPostExecute.
                THoldingsReportReplyRecord_WithCollatralPreClose row = model.getTHoldingsReportReplyRecord_WithCollatralPreClose();
                ExchInfoModel infoModel = row.getInfoModel();
                infoModel.getName();
                // The exchange code is turned into a string by concatenation. The second list
                // element is taken as the series; for a null or empty list the series stays "".
                List<String> list = dbHelper.getName("" + infoModel.getExchCode(), infoModel.getExch());
                String temp = null;
                if (list != null && !list.isEmpty()) {
                    temp = list.get(0);
                    series = list.get(1);
                }
                // An empty series is still non-null, so later binds use the cached value and show
                // blank instead of querying again.
                model.setSeries(series.trim());
            } catch (Exception e) {
                Logit.e("Error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                Logit.e("Holder", "Holder pos=" + holder.getAdapterPosition() + "  actualpos" + pos);
                // The holder may have been rebound to another row while the query ran. The text is
                // set only if it still shows this position, but the series stays saved on the
                // model for the next bind.
                if (pos == holder.getAdapterPosition()) {
                    if (tvSeries != null) {
                        tvSeries.setText(model.getSeries());
                    }
                }
            } catch (Exception e) {
                Logit.e("Error", e);
            }
        }
    }
}
