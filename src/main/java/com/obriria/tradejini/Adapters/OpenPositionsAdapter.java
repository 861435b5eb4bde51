/*
 * Renders each open position in a RecyclerView row, with a collapsible detail card and a
 * square-off panel. Each OrderModel may carry a net-position record, a holdings record, or both,
 * and onBindViewHolder picks the name, exchange, rate and order type from them. It colours the
 * booked and MTM profit and loss, and switches between MTM and booked layouts using showMTM. The
 * model's visible flag keeps the detail card open across rebinds, and setData fills that card.
 * Taps are passed to OpenPositionDetailListener as onExpand or onSquareOff, and the model list is
 * shared by reference with the caller.
 */
package com.obriria.tradejini.Adapters;

import ITS.StructMobNetPosition;
import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;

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
import com.obriria.tradejini.R;
import com.obriria.tradejini.delegates.OpenPositionDetailListener;

import java.util.ArrayList;

import org.Logit;
import org.NumberUtils;
import org.OrderModel;

/**
 * Uses one view type and one holder class for every row, so each bind must reset every view it may
 * have changed for an earlier row.
 */
public class OpenPositionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    OpenPositionDetailListener openPositionDetailListener;
    TradeDatabaseHelper dbHelper;
    ArrayList<OrderModel> arrOpenPosition;
    /**
     * Used to resolve the profit and loss colours and handed to every holder.
     */
    DashboardActivity activity;
    /**
     * Fixed at construction; it sets the starting showMTM value and decides in setData whether the
     * brought-forward holdings row may appear.
     */
    boolean isDaily = false;
    int lossColor = 0;
    int profitColor = 0;
    /**
     * Read on every bind and in setData; change it through setMTMVisibility so all rows are
     * redrawn.
     */
    public boolean showMTM = false;


    public OpenPositionsAdapter(boolean isDaily, DashboardActivity listOrderHistoryActivity, ArrayList<OrderModel> models,
                                OpenPositionDetailListener openPositionDetailListener) {
        // The caller's list is kept as given, so getOpenPositionModels, setModel and
        // getModelItemAt all work on that same list.
        arrOpenPosition = models;
        this.activity = listOrderHistoryActivity;
        this.openPositionDetailListener = openPositionDetailListener;
        dbHelper = TradeDatabaseHelper.getInstance(listOrderHistoryActivity);
        this.isDaily = isDaily;

        // A daily list starts in MTM mode and any other list starts in booked mode;
        // setMTMVisibility can change this later.
        if (isDaily)
            showMTM = true;
        else showMTM = false;

        // The colours are resolved once here and reused on every bind rather than looked up per
        // row.
        lossColor = activity.getResources().getColor(R.color.red);
        profitColor = activity.getResources().getColor(R.color.green);
    }

    /**
     * Calls notifyDataSetChanged so every row rebinds and swaps between the MTM and booked views.
     */
    public void setMTMVisibility(boolean visibility) {
        showMTM = visibility;
        notifyDataSetChanged();
    }

    public ArrayList<OrderModel> getOpenPositionModels() {
        return arrOpenPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_open_position_report, parent, false);
        // viewType is ignored because every row inflates the same card layout.
        return new ListHeaderViewHolder(entryView, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String strScrip = "", strExch = "", strExchType = "", strScripCode = "", strOrderType = "";
        // Either record may be null; the display strings keep their empty defaults and the rate
        // stays 0 when both are missing.
        StructMobNetPosition structMobNetPositionmodel = arrOpenPosition.get(position).getStructMobNetPositionmodel();
        THoldingsReportReplyRecord_WithCollatralPreClose tHoldingsReportReplyRecord_WithCollatralPreClose = arrOpenPosition.get(position).getTHoldingsReportReplyRecord_WithCollatralPreClose();
        double latestRate = 0;
        final ListHeaderViewHolder lstHolder = (ListHeaderViewHolder) holder;
        final int netQuantity = arrOpenPosition.get(position).getNetQty();
        if (structMobNetPositionmodel != null) {
            strScrip = structMobNetPositionmodel.getScripName();
            strExch = structMobNetPositionmodel.getExch();
            strExchType = structMobNetPositionmodel.getExchType();
            strScripCode = structMobNetPositionmodel.getScripCode() + "";
            latestRate = structMobNetPositionmodel.getLastRate();
            // An order type of 0 shows as Intraday, and any other value shows as Delivery.
            strOrderType = structMobNetPositionmodel.getOrderType() == 0 ? "Intraday" : "Delivery";
        }

        // This block runs after the net-position block, so when a model has both records the
        // holdings values win and the order type is always Delivery.
        if (tHoldingsReportReplyRecord_WithCollatralPreClose != null) {
            strScrip = tHoldingsReportReplyRecord_WithCollatralPreClose.getScripName();
            strExch = tHoldingsReportReplyRecord_WithCollatralPreClose.getExch();
            strExchType = tHoldingsReportReplyRecord_WithCollatralPreClose.getExchType();
            strScripCode = tHoldingsReportReplyRecord_WithCollatralPreClose.getNseCode() + "";
            tHoldingsReportReplyRecord_WithCollatralPreClose.getTotalQty();
            strOrderType = "Delivery";
            latestRate = tHoldingsReportReplyRecord_WithCollatralPreClose.getCurrentRate();
        }

        // A non-null info model name replaces the scrip name taken from either record.
        if (arrOpenPosition.get(position).getInfoModel() != null)
            strScrip = arrOpenPosition.get(position).getInfoModel().getName();


        // The per-model visible flag brings back an expanded detail card after rebinding or
        // recycling, and setData refills it with current values.
        if (arrOpenPosition.get(position).isVisible()) {
            Logit.e("openposadap", "openposadap2 " + position + ", " + arrOpenPosition.get(position).isVisible());
            setData(arrOpenPosition.get(position), lstHolder);
            lstHolder.open_postion_repo_detail.setVisibility(View.VISIBLE);
        } else lstHolder.open_postion_repo_detail.setVisibility(View.GONE);
        // The square-off panel stays open only while the holder shows the same position, so a
        // rate update keeps it and a recycled holder does not carry it to another row.
        if (!arrOpenPosition.get(position).equals(lstHolder.ll_squareOff.getTag()))
            lstHolder.ll_squareOff.setVisibility(View.GONE);
        lstHolder.ll_squareOff.setTag(arrOpenPosition.get(position));


        // script short detail button click listener
        lstHolder.script_short_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // netQuantity and position are captured at bind time, so a tap acts on the row
                    // as it was last bound.
                    if (netQuantity != 0) {

                        // With a non-zero quantity, a header tap opens the square-off panel only
                        // when both panels are closed; otherwise it closes both and clears the
                        // visible flag.
                        if (lstHolder.ll_squareOff.getVisibility() != View.VISIBLE && lstHolder.open_postion_repo_detail.getVisibility() != View.VISIBLE) {
                            lstHolder.open_postion_repo_detail.setVisibility(View.GONE);
                            arrOpenPosition.get(position).setVisible(false);
                            lstHolder.ll_squareOff.setVisibility(View.VISIBLE);
                            // The listener hears onExpand only when a panel opens, never when one
                            // closes.
                            if (openPositionDetailListener != null)
                                openPositionDetailListener.onExpand(position);
                        } else {
                            lstHolder.open_postion_repo_detail.setVisibility(View.GONE);
                            lstHolder.ll_squareOff.setVisibility(View.GONE);
                            arrOpenPosition.get(position).setVisible(false);
                        }
                    } else {
                        // With zero quantity the square-off panel is never shown; the tap toggles
                        // the detail card, and the arrow ends up down when collapsing and up when
                        // expanding.
                        lstHolder.expand_icon.setImageResource(R.drawable.up_arrow);
                        // set visibility of square off button to gone
                        lstHolder.ll_squareOff.setVisibility(View.GONE);
                        // check the open positin details visibility as gone or visible
                        if ((lstHolder.open_postion_repo_detail.getVisibility() == View.VISIBLE)) {
                            lstHolder.expand_icon.setImageResource(R.drawable.down_arrow);
                            lstHolder.open_postion_repo_detail.setVisibility(View.GONE);
                            arrOpenPosition.get(position).setVisible(false);
                        } else {
                            arrOpenPosition.get(position).setVisible(true);
                            setData(arrOpenPosition.get(position), lstHolder);
                            lstHolder.open_postion_repo_detail.setVisibility(View.VISIBLE);
                            if (openPositionDetailListener != null)
                                openPositionDetailListener.onExpand(position);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });


        // The add button and the square-off button both call onSquareOff on the same model and
        // differ only in the boolean, false here and true below.
        lstHolder.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openPositionDetailListener != null)
                    openPositionDetailListener.onSquareOff(arrOpenPosition.get(position), false);
            }
        });

        lstHolder.tv_SquareOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openPositionDetailListener != null)
                    openPositionDetailListener.onSquareOff(arrOpenPosition.get(position), true);
            }
        });

        lstHolder.tv_detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail button always closes the square-off panel first, then toggles the
                // detail card; setData runs only when the card opens.
                lstHolder.ll_squareOff.setVisibility(View.GONE);
                // check the open positin details visibility as gone or visible
                if (lstHolder.open_postion_repo_detail.getVisibility() == View.VISIBLE) {
                    lstHolder.expand_icon.setImageResource(R.drawable.down_arrow);
                    lstHolder.open_postion_repo_detail.setVisibility(View.GONE);
                    arrOpenPosition.get(position).setVisible(false);

                } else {
                    lstHolder.expand_icon.setImageResource(R.drawable.up_arrow);
                    lstHolder.open_postion_repo_detail.setVisibility(View.VISIBLE);
                    arrOpenPosition.get(position).setVisible(true);
                    setData(arrOpenPosition.get(position), lstHolder);
                }
            }
        });
        // Average prices use 4 decimals when the exchange is "C" and 2 otherwise; for example an
        // average of 12.345678 on "C" is truncated to 4 places.
        int precession = 2;
        if (strExch.equals("C"))
            precession = 4;

        String strSeries = "";
        // A series suffix is added to the name only for exchange type "C" with a non-null series;
        // every other row gets an empty suffix.
        if (strExchType.equals("C") && arrOpenPosition.get(position).getSeries() != null) {
            strSeries = arrOpenPosition.get(position).getSeries();
        }

        // show booked and mtm pl
        String bookedPL = NumberUtils.truncateValue(arrOpenPosition.get(position).getBookedPL()) + "";
        String mtmPL = NumberUtils.truncateValue(arrOpenPosition.get(position).getMTM()) + "";
        // Text from truncateValue is parsed back to choose the colour. A value of exactly zero
        // counts as a loss and gets the red colour. Keep these checks ahead of the "M" reformat,
        // so parseDouble only ever reads truncateValue's text, with a decimal comma read as a point.
        if (Double.parseDouble(bookedPL.replace(',', '.')) > 0) {
            lstHolder.tv_bpl_val.setTextColor(profitColor);
            lstHolder.tv_BookedPL.setTextColor(profitColor);
        } else {
            lstHolder.tv_bpl_val.setTextColor(lossColor);
            lstHolder.tv_BookedPL.setTextColor(lossColor);
        }
        if (Double.parseDouble(mtmPL.replace(',', '.')) > 0) {
            lstHolder.tv_mtm_val.setTextColor(profitColor);
            lstHolder.tv_MtmPL.setTextColor(profitColor);
        } else {
            lstHolder.tv_mtm_val.setTextColor(lossColor);
            lstHolder.tv_MtmPL.setTextColor(lossColor);
        }
        // For exchange "M" the displayed text is replaced with getFormattedValue only after the
        // colours are chosen, so the colour still comes from the truncated value.
        if (strExch.equals("M")) {
            bookedPL = NumberUtils.getFormattedValue(arrOpenPosition.get(position).getBookedPL());
            mtmPL = NumberUtils.getFormattedValue(arrOpenPosition.get(position).getMTM());
        }
        Logit.e("MTM adapter", mtmPL + " for " + strScrip + " " + strScripCode);

        // show the data
        lstHolder.tv_bpl_val.setText(bookedPL);
        lstHolder.tv_mtm_val.setText(mtmPL);
        lstHolder.tv_BookedPL.setText(bookedPL);
        lstHolder.tv_MtmPL.setText(mtmPL);

        // With an empty series the name keeps one trailing space after the trimmed scrip name.
        lstHolder.tv_stockName.setText(strScrip.trim() + " " + strSeries);
        // The date line is hidden and the exchange label is blanked, while tv_stockExch is reused
        // to show the Intraday or Delivery text.
        lstHolder.tv_stockDateTime.setVisibility(View.GONE);
        lstHolder.tv_exch.setText(" ");
        lstHolder.tv_stockExch.setText(strOrderType);
        lstHolder.tv_netqty.setText("Qty : " + netQuantity);
        lstHolder.tv_NetQty.setText(netQuantity + "");
        // The last rate is formatted by exchange, and it is 0 when the model has neither record.
        lstHolder.tv_rate.setText(NumberUtils.truncateValueByExch(latestRate, strExch));
        // Both averages are always filled; the showMTM branch below decides which one is visible.
        lstHolder.tv_days_avg.setText("Avg : " + NumberUtils.truncateValue(arrOpenPosition.get(position).getDaysAvg(), precession));
        lstHolder.tv_avgcost.setText("Avg : " + NumberUtils.truncateValue(arrOpenPosition.get(position).getAvgCost(), precession));


        // Each view is set to visible or gone in both branches because recycled holders keep
        // whatever mode they were last bound in.
        if (showMTM) {
            lstHolder.lbl_mtm.setVisibility(View.VISIBLE);
            lstHolder.tv_mtm_val.setVisibility(View.VISIBLE);
            lstHolder.tv_bpl_val.setVisibility(View.GONE);
            lstHolder.lbl_bpl.setVisibility(View.GONE);

            lstHolder.tv_days_avg.setVisibility(View.VISIBLE);
            lstHolder.tv_avgcost.setVisibility(View.GONE);

            lstHolder.ll_bpl.setVisibility(View.GONE);
            lstHolder.ll_mtm.setVisibility(View.VISIBLE);

            lstHolder.vw_bpl.setVisibility(View.GONE);
            lstHolder.vw_mtm.setVisibility(View.VISIBLE);

            lstHolder.lnr_bpl_2.setVisibility(View.GONE);
            lstHolder.lnr_mtm_2.setVisibility(View.VISIBLE);
        } else {
            lstHolder.lbl_mtm.setVisibility(View.GONE);
            lstHolder.tv_mtm_val.setVisibility(View.GONE);
            lstHolder.tv_bpl_val.setVisibility(View.VISIBLE);
            lstHolder.lbl_bpl.setVisibility(View.VISIBLE);

            lstHolder.tv_days_avg.setVisibility(View.GONE);
            lstHolder.tv_avgcost.setVisibility(View.VISIBLE);

            lstHolder.ll_bpl.setVisibility(View.VISIBLE);
            lstHolder.ll_mtm.setVisibility(View.GONE);

            lstHolder.vw_bpl.setVisibility(View.VISIBLE);
            lstHolder.vw_mtm.setVisibility(View.GONE);

            lstHolder.lnr_bpl_2.setVisibility(View.VISIBLE);
            lstHolder.lnr_mtm_2.setVisibility(View.GONE);
        }
        // The day's profit and loss is shown as the model's raw value with no truncation or
        // colour.
        lstHolder.tv_lblDaysPL.setText(arrOpenPosition.get(position).getDaysPL() + "");
    }

    @Override
    public int getItemCount() {
        // Logs on every call, and the RecyclerView calls this often.
        Logit.e("opa ", "exce getitemcount " + arrOpenPosition.size());
        return arrOpenPosition.size();
    }

    /**
     * Resets the detail card to defaults, then fills it from the holdings record on non-daily
     * lists and then from the net-position record. When both records exist, the net-position rate
     * and exchange decide the current rate shown.
     */
    public void setData(OrderModel model, final ListHeaderViewHolder holder) {
        StructMobNetPosition structMobNetPositionmodel = model.getStructMobNetPositionmodel();
        THoldingsReportReplyRecord_WithCollatralPreClose tHoldingsReportReplyRecord_WithCollatralPreClose = model.getTHoldingsReportReplyRecord_WithCollatralPreClose();
        // These defaults and the hidden rows below clear values a recycled holder may still show
        // from another model.
        holder.tv_sold.setText("0");
        holder.tv_bought.setText("0");
        double currentRate = 0;
        String exch = "";

        holder.lnrBfdQty.setVisibility(View.GONE);
        holder.vw_BFqty.setVisibility(View.GONE);
        holder.vwSold.setVisibility(View.GONE);
        holder.vwBought.setVisibility(View.GONE);
        holder.lnrBought.setVisibility(View.GONE);
        holder.lnrSold.setVisibility(View.GONE);

        // The brought-forward row is shown only for non-daily lists with a holdings record. It
        // shows total quantity "@" a reference price.
        if (isDaily == false && tHoldingsReportReplyRecord_WithCollatralPreClose != null) {
            double prevClose = 0;
            // In MTM mode the reference price is the previous day's close. Otherwise it is the
            // purchase price, falling back to the previous close when that is 0. For example, a
            // purchase price of 0 and a close of 150 show 150.
            if (showMTM == true) {
                prevClose = tHoldingsReportReplyRecord_WithCollatralPreClose.getPrevDayClose();
            } else {
                prevClose = tHoldingsReportReplyRecord_WithCollatralPreClose.getPurchasePrice();
                if (prevClose == 0)
                    prevClose = tHoldingsReportReplyRecord_WithCollatralPreClose.getPrevDayClose();
            }

            holder.tvBfdQty.setText(tHoldingsReportReplyRecord_WithCollatralPreClose.getTotalQty() + " @ " +
                    NumberUtils.truncateValueByExch(prevClose, tHoldingsReportReplyRecord_WithCollatralPreClose.getExch()));
            holder.lnrBfdQty.setVisibility(View.VISIBLE);
            holder.vw_BFqty.setVisibility(View.VISIBLE);


            currentRate = tHoldingsReportReplyRecord_WithCollatralPreClose.getCurrentRate();
            exch = tHoldingsReportReplyRecord_WithCollatralPreClose.getExch();
        }

        if (structMobNetPositionmodel != null) {
            holder.vwSold.setVisibility(View.VISIBLE);
            holder.vwBought.setVisibility(View.VISIBLE);
            holder.lnrBought.setVisibility(View.VISIBLE);
            holder.lnrSold.setVisibility(View.VISIBLE);
            Logit.e("openposAda ", "setData item " + structMobNetPositionmodel);
            //set data to bought and sold

            if (structMobNetPositionmodel.getBuyQty() > 0 && structMobNetPositionmodel.getSellQty() > 0) {
                holder.tv_bought.setText(structMobNetPositionmodel.getBuyQtyAvgRate() + " (Avg Buy Rate)");
                holder.tv_sold.setText(structMobNetPositionmodel.getSellQtyAvgRate() + " (Avg Sell Rate)");

            } else if (structMobNetPositionmodel.getBuyQty() > 0) {
                holder.tv_bought.setText(structMobNetPositionmodel.getBuyQtyAvgRate() + " (Avg Buy Rate)");
                holder.tv_sold.setText("0");
            } else if (structMobNetPositionmodel.getSellQty() > 0) {
                holder.tv_bought.setText("0");
                holder.tv_sold.setText(structMobNetPositionmodel.getSellQtyAvgRate() + " (Avg Sell Rate)");
            } else {
                holder.tv_bought.setText("-");
                holder.tv_sold.setText("-");
            }
            // The exercise quantity is always shown as "0" for net-position rows.
            holder.tv_DExerciseQty.setText("0");

            // This overwrites any rate and exchange taken from the holdings record above.
            currentRate = structMobNetPositionmodel.getLastRate();
            exch = structMobNetPositionmodel.getExch();
        }

        // With neither record, this formats a rate of 0 with an empty exchange.
        holder.tv_currentRate.setText(NumberUtils.truncateValueByExch(currentRate, exch));

    }

    /**
     * Looks up every child view once per inflated card; the bind code reads these fields directly.
     */
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        DashboardActivity dashboardActivity;
        public TextView ordercat, tv_stockName, tv_BookedPL, tv_MtmPL, lblBought, lbl_mtm, lbl_bpl,
                tv_mtm_val, tv_bpl_val, tv_stockDateTime, tv_stockExch, tv_exch, tv_stockRate, tv_quantity, tv_NetQty,
                tv_trade_quantity, tv_ordernumber, tv_exTradeId, tv_status, tv_SquareOffBtn,
                tv_detailButton, tv_sold, tv_bought, tv_sell, tv_buy,
                tv_DExerciseQty, tv_AvgRate, tv_currentRate, tv_rate, tv_avgcost, tv_days_avg, tv_lblDaysPL, tv_netqty, tv_add, tvBfdQty;
        public ImageView expand_icon;
        public LinearLayout ll_squareOff, script_short_detail, lnrBfdQty, lnrBought, lnrSold, ll_mtm, ll_bpl;
        public LinearLayout lnr_bpl_2, lnr_mtm_2;
        public CardView open_postion_repo_detail;
        public View vw_BFqty, vwBought, vwSold, vw_bpl, vw_mtm;

        public ListHeaderViewHolder(View view, DashboardActivity listOrderHistoryActivity) {
            super(view);
            this.dashboardActivity = listOrderHistoryActivity;
            ll_squareOff = (LinearLayout) view.findViewById(R.id.ll_squareOff);
            tv_stockDateTime = (TextView) view.findViewById(R.id.tv_stockDateTime);
            tv_SquareOffBtn = (TextView) view.findViewById(R.id.tv_SquareOffBtn);
            tv_DExerciseQty = (TextView) view.findViewById(R.id.tv_DExerciseQty);
            tv_AvgRate = (TextView) view.findViewById(R.id.tv_AvgRate);

            tv_currentRate = (TextView) view.findViewById(R.id.tv_currentRate);

            tv_MtmPL = (TextView) view.findViewById(R.id.tv_MtmPL);
            tv_NetQty = (TextView) view.findViewById(R.id.tv_NetQty);
            tv_BookedPL = (TextView) view.findViewById(R.id.tv_BookedPL);

            tv_bought = (TextView) view.findViewById(R.id.tv_Bought);
            tv_sold = (TextView) view.findViewById(R.id.tv_sold);


            tv_stockName = (TextView) view.findViewById(R.id.tv_stockName);
            tv_stockExch = (TextView) view.findViewById(R.id.tv_stockExch);
            tv_exch = (TextView) view.findViewById(R.id.tv_exch);
            ordercat = (TextView) view.findViewById(R.id.ordercat);
            tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
            tv_trade_quantity = (TextView) view.findViewById(R.id.tv_trade_quantity);
            tv_exTradeId = (TextView) view.findViewById(R.id.tv_exTradeId);
            tv_ordernumber = (TextView) view.findViewById(R.id.tv_ordernumber);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            expand_icon = (ImageView) view.findViewById(R.id.btn_expand_toggle);
            script_short_detail = (LinearLayout) view.findViewById(R.id.script_short_detail);
            open_postion_repo_detail = (CardView) view.findViewById(R.id.open_postion_repo_detail);
            tv_stockRate = (TextView) view.findViewById(R.id.tv_stockRate);


            tv_buy = (TextView) view.findViewById(R.id.tv_buy);
            tv_sell = (TextView) view.findViewById(R.id.tv_sell);
            tv_mtm_val = (TextView) view.findViewById(R.id.tv_mtm_val);
            tv_bpl_val = (TextView) view.findViewById(R.id.tv_bpl_val);

            tv_netqty = (TextView) view.findViewById(R.id.tv_netqty);
            tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            tv_avgcost = (TextView) view.findViewById(R.id.tv_avgcost);
            tv_days_avg = (TextView) view.findViewById(R.id.tv_days_avg);
            tv_lblDaysPL = (TextView) view.findViewById(R.id.tv_lblDaysPL);


            lnrBfdQty = (LinearLayout) view.findViewById(R.id.lnrBFQty);
            tvBfdQty = (TextView) view.findViewById(R.id.tv_bfqty);
            lblBought = (TextView) view.findViewById(R.id.lblBought);
            lnrBought = (LinearLayout) view.findViewById(R.id.lnr_bought);
            lnrSold = (LinearLayout) view.findViewById(R.id.lnr_sold);
            ll_mtm = (LinearLayout) view.findViewById(R.id.lnr_mtm);
            ll_bpl = (LinearLayout) view.findViewById(R.id.lnr_bpl);

            lnrSold = (LinearLayout) view.findViewById(R.id.lnr_sold);
            lnr_mtm_2 = (LinearLayout) view.findViewById(R.id.lnr_mtm_2);
            lnr_bpl_2 = (LinearLayout) view.findViewById(R.id.lnr_bpl_2);

            vw_BFqty = view.findViewById(R.id.vw_BFQty);
            vwBought = view.findViewById(R.id.vw_bought);
            vwSold = view.findViewById(R.id.vw_sold);
            vw_bpl = view.findViewById(R.id.vw_bpl);
            vw_mtm = view.findViewById(R.id.vw_mtm);
            lbl_mtm = (TextView) view.findViewById(R.id.tv_mtm);
            lbl_bpl = (TextView) view.findViewById(R.id.tv_bpl);
            tv_detailButton = (TextView) view.findViewById(R.id.tv_detailButton);
            tv_add = (TextView) view.findViewById(R.id.tv_add);

            // Both panels start hidden, so a new holder shows them only when bind or a tap opens
            // them.
            ll_squareOff.setVisibility(View.GONE);
            open_postion_repo_detail.setVisibility(View.GONE);

        }
    }


    /**
     * Replaces the entry in the shared list without notifying the adapter, so the row shows the
     * new model only after the next rebind.
     */
    public void setModel(int selectedPosition, OrderModel orderModels) {
        arrOpenPosition.set(selectedPosition, orderModels);
    }

    /**
     * Reads straight from the shared list, so a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public OrderModel getModelItemAt(int position) {
        return arrOpenPosition.get(position);
    }

}
