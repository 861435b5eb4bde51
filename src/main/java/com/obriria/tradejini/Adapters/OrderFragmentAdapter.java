/*
 * Shows order-book entries as expandable cards in a RecyclerView, with status, buy/sell side,
 * rate, quantities and order time for each record. Tapping a card header does one of two things.
 * For pending or partly executed orders it toggles a modify/cancel button row. For any other
 * status it toggles a detail panel that OrderDetailsAsync fills, and the open state is saved on
 * the OrderModel through setVisible so that a rebind restores it. Modify is passed to
 * OrderItemListener. Cancel asks for confirmation and then sends a cancel request over the shared
 * socket connection.
 */
package com.obriria.tradejini.Adapters;

import ITS.GlobalClass;
import ITS.StockSummaryModel;
import ITS.TOrderTypeReportsReplyRecNewWithRejetOrder;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Models.CheckLogin;
import com.obriria.tradejini.R;
import com.obriria.tradejini.delegates.OrderItemListener;

import java.util.Comparator;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.DateUtil;
import org.IntStruct;
import org.NumberUtils;
import org.OrderModel;

public class OrderFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    int previousGroup = -1;
    DashboardActivity dashboardActivity;
    OrderItemListener iOrderDetailListener;
    Resources resources;
    Boolean isOpen = false;
    List<OrderModel> dataList = null;
    TradeDatabaseHelper dbHelper;
    /**
     * Action codes given to OrderDetailsAsync; IUATypeArr matches the same values as the literals
     * 0, 1 and 2 in its switch, so both places must change together.
     */
    int modify = 1, cancel = 2, detail = 0;
    private Comparator<OrderModel> mComparator = new Comparator<OrderModel>() {
        @Override
        public int compare(OrderModel lhs, OrderModel rhs) {

            IntStruct lhsLong = lhs.gettOrderReportReplyRecord_intraDeli().ExchangeOrderTime;
            IntStruct rhsLong = rhs.gettOrderReportReplyRecord_intraDeli().ExchangeOrderTime;

            if (lhsLong == null || rhsLong == null) {

                lhsLong = lhs.gettOrderReportReplyRecord_intraDeli().BrokerOrderTime;
                rhsLong = rhs.gettOrderReportReplyRecord_intraDeli().BrokerOrderTime;

                if (lhsLong == null || rhsLong == null) {
                    return 0;
                }
            }

            return (lhsLong.value > rhsLong.value ? -1 : (lhsLong.value >= rhsLong.value ? 0 : 1));
        }
    };

    /**
     * Keeps a reference to the caller's list rather than its own, so positions index straight into
     * it and setVisible/setName changes are made on the caller's models.
     */
    public OrderFragmentAdapter(List<OrderModel> orderDetails, DashboardActivity dActivity, OrderItemListener listener){
        this.dataList = orderDetails;
        this.dashboardActivity = dActivity;
        this.iOrderDetailListener = listener;
        resources = dashboardActivity.getResources();
        dbHelper=TradeDatabaseHelper.getInstance(dashboardActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_order_report, parent, false);
        // Every row uses this one layout and holder type; viewType is ignored.
        return new ListHeaderViewHolder(view, dashboardActivity);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder hold, final int position) {

        final OrderModel orderModel = dataList.get(position);
        final ListHeaderViewHolder holder = (ListHeaderViewHolder) hold;
        final TOrderTypeReportsReplyRecNewWithRejetOrder item = orderModel.gettOrderReportReplyRecord_intraDeli();
        holder.tv_orderStatus.setText(item.getStatus());

        // The case-sensitive "Reject" check shows the rejection reason; otherwise the message row
        // is hidden and its text cleared, so a recycled holder does not keep an earlier order's
        // reason.
        if (item.getStatus().trim().contains("Reject")){
            holder.lb_message.setVisibility(View.VISIBLE);
            holder.tv_message.setText(item.getRejectReason());
        } else {
            holder.lb_message.setVisibility(View.GONE);
            holder.tv_message.setText("");
        }

        // A WithSL value containing "Y" marks a stop-loss order: the trigger rate is shown, and
        // "Yes"/"No" follows whether the SLTriggered character equals 'Y'.
        if(item.getWithSL().contains("Y")){
            holder.tv_trigger.setVisibility(View.VISIBLE);
            holder.ll_sl_triggered.setVisibility(View.VISIBLE);
            holder.tv_trigger.setText("Trigger : "+item.getTiggeredRate());
            if(item.SLTriggered.value == 'Y')
                holder.tv_sl_triggered.setText("Yes");
            else
                holder.tv_sl_triggered.setText("No");
        } else {
            // INVISIBLE keeps the trigger label's space in the layout, while the triggered row
            // uses GONE and collapses.
            holder.tv_trigger.setVisibility(View.INVISIBLE);
            holder.ll_sl_triggered.setVisibility(View.GONE);
        }

        // When the product type is null the label's text is left unchanged.
        if(item.getProductTypeStr() !=null)
            holder.tv_type.setText(item.getProductTypeStr());
        int qty = item.getQty();
        int finaTradeQty = item.getFinaTradeQty();

        // The first matching branch wins: "Fully Executed" becomes "Completed" in green; any
        // "Pending" or "Partly Executed" gets the accent color; text containing "reject" in any
        // case becomes "Rejected" in red; "cancel" stays as sent but turns red. Anything else
        // returns to the default colors captured in the holder.
        if(item.getStatus().equalsIgnoreCase("Fully Executed")){
            holder.tv_orderStatus.setText("Completed");
            holder.tv_orderStatus.setTextColor(resources.getColor(R.color.status_green));
        } else if(item.getStatus().contains("Pending") || item.getStatus().equalsIgnoreCase("Partly Executed")){
            holder.tv_orderStatus.setTextColor(resources.getColor(R.color.colorAccentThemeDark));
        } else if(item.getStatus().toLowerCase().contains("reject")){
            holder.tv_orderStatus.setText("Rejected");
            holder.tv_orderStatus.setTextColor(resources.getColor(R.color.red));
        } else if(item.getStatus().toLowerCase().contains("cancel")){
            holder.tv_orderStatus.setTextColor(resources.getColor(R.color.red));
        } else {
            holder.tv_orderStatus.setTextColor(holder.statusDefaultColors);
        }

        String buySell = item.getBuySell();
        holder.tv_totalShare.setText(buySell);

        // Any side whose text contains "buy" in any case gets a blue strip; every other value,
        // including sell, gets light red.
        if (buySell.toLowerCase().contains("buy")) {
            holder.vw_buysell.setBackgroundColor(resources.getColor(R.color.blue));
        } else {
            holder.vw_buysell.setBackgroundColor(resources.getColor(R.color.light_red));
        }

        // A stop-loss order that is also at market shows "Mkt" instead of a price; otherwise the
        // rate is truncated by NumberUtils according to the exchange.
        if(item.getWithSL().contains("Y") && item.getAtMarket().contains("Y"))
            holder.tv_stockRate.setText("Mkt");
        else
            holder.tv_stockRate.setText(NumberUtils.truncateValueByExch(item.getRate(),item.getExch()));

        // Traded over ordered quantity; for example, 40 filled out of 100 shows "Qty : 40/100".
        holder.tv_qty.setText("Qty : "+finaTradeQty+"/"+qty);

        String name = item.getName();
        // With no name on the record, the database lookup by scrip code and exchange is used, and
        // its first two entries are joined with a space. The result is written back onto the
        // record so later binds skip the lookup; if the lookup returns nothing, the scrip name is
        // used instead.
        if(name == null || name.isEmpty()){
            List<String> arr=dbHelper.getName(""+item.getScripCode(), item.getExch());
            if(arr!=null && !arr.isEmpty()) {
                name = (arr.get(0)+" "+arr.get(1));
                orderModel.gettOrderReportReplyRecord_intraDeli().setName(name.trim());
            } else{
                name = item.getScripName();
            }
        }

        holder.tv_stockName.setText(name.trim());

        // Both times are formatted as hh:mm:ss; the exchange time is shown only when it is above
        // zero, otherwise the broker time is shown.
        String brokerOrderDate = DateUtil.getDateWithFormat(item.BrokerOrderTime.value, "hh:mm:ss");
        String exchangeOrderDate = item.ExchangeOrderTime.value > 0 ? DateUtil.getDateWithFormat(item.ExchangeOrderTime.value, "hh:mm:ss") : brokerOrderDate;

        holder.tv_product_time.setText(exchangeOrderDate);

        // Both panels are hidden first because holders are recycled; only the detail panel's open
        // state is then restored, from the model's visible flag.
        holder.order_repo_detail.setVisibility(View.GONE);
        holder.ll_buttons.setVisibility(View.GONE);
        if (dataList.get(position).isVisible()) {
            holder.expand_icon.setImageResource(R.drawable.up_arrow);
            holder.order_repo_detail.setVisibility(View.VISIBLE);
            // Refills the detail panel on every bind while the panel is open.
            new OrderDetailsAsync(position,detail,holder).execute();
        } else {
            holder.expand_icon.setImageResource(R.drawable.down_arrow);
            holder.order_repo_detail.setVisibility(View.GONE);
        }

        // Header tap: the behaviour depends on whether the order can still be modified or
        // cancelled.
        holder.script_short_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For pending or partly executed orders the header toggles the button row. If
                // either the buttons or the detail panel is showing, everything collapses;
                // otherwise only the buttons appear. The visible flag is set to false in both
                // cases, so an open button row is not restored on rebind.
                if (item.getStatus().contains("Pending") || item.getStatus().equalsIgnoreCase("Partly Executed")) {

                    if (holder.ll_buttons.getVisibility() == View.VISIBLE || holder.order_repo_detail.getVisibility() == View.VISIBLE) {
                        holder.ll_buttons.setVisibility(View.GONE);
                        holder.view.setVisibility(View.VISIBLE);
                        holder.expand_icon.setImageResource(R.drawable.down_arrow);
                        holder.order_repo_detail.setVisibility(View.GONE);
                        dataList.get(position).setVisible(false);
                    } else {
                        holder.ll_buttons.setVisibility(View.VISIBLE);
                        holder.view.setVisibility(View.VISIBLE);
                        holder.expand_icon.setImageResource(R.drawable.down_arrow);
                        holder.order_repo_detail.setVisibility(View.GONE);
                        dataList.get(position).setVisible(false);
                        if (iOrderDetailListener != null)
                            iOrderDetailListener.onExpand(position);
                    }

                } else {

                    // For all other statuses there are no buttons. The header toggles the detail
                    // panel and saves the state in the model's visible flag. Opening the panel
                    // fills it through OrderDetailsAsync and notifies the listener's onExpand.
                    holder.ll_buttons.setVisibility(View.GONE);
                    holder.view.setVisibility(View.GONE);
                    if (holder.order_repo_detail.getVisibility() == View.VISIBLE) {
                        holder.expand_icon.setImageResource(R.drawable.down_arrow);
                        holder.order_repo_detail.setVisibility(View.GONE);
                        dataList.get(position).setVisible(false);
                    } else {
                        dataList.get(position).setVisible(true);

                        holder.expand_icon.setImageResource(R.drawable.up_arrow);
                        holder.order_repo_detail.setVisibility(View.VISIBLE);

                        new OrderDetailsAsync(position,detail,holder).execute();

                        if (iOrderDetailListener != null)
                            iOrderDetailListener.onExpand(position);
                    }
                }
            }
        });

        // With a record attached the model goes straight to the listener. With no record the task
        // gets a null item, so IUATypeArr does nothing and onPostExecute only dismisses the
        // progress dialog.
        holder.tv_modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderModel.gettOrderReportReplyRecord_intraDeli() == null)
                    new OrderDetailsAsync(position, modify,holder).execute();
                else {
                    if (iOrderDetailListener != null)
                        iOrderDetailListener.onModify(orderModel);
                }
            }
        });

        holder.tv_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // This checks getOrderItemDetail, not the report record. When it is null the task
                // runs with the cancel code, which opens the same confirmation dialog provided the
                // record is present.
                if (orderModel.getOrderItemDetail() == null)
                    new OrderDetailsAsync(position, cancel,holder).execute();
                else
                    showAlertForCancel(dataList.get(position));
            }
        });

        // Toggles the detail panel without updating the model's visible flag, so a later rebind
        // shows the state saved by the header tap instead.
        holder.tv_detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                holder.ll_buttons.setVisibility(View.GONE);
                holder.view.setVisibility(View.GONE);
                if (holder.order_repo_detail.getVisibility() == View.VISIBLE) {
                    holder.expand_icon.setImageResource(R.drawable.down_arrow);
                    holder.order_repo_detail.setVisibility(View.GONE);
                } else {
                    holder.expand_icon.setImageResource(R.drawable.up_arrow);
                    holder.order_repo_detail.setVisibility(View.VISIBLE);
                    new OrderDetailsAsync(position,detail,holder).execute();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list directly, so the caller must notify the adapter after
        // it changes that list.
        return dataList.size();
    }

    /**
     * Does nothing unless GlobalClass.mClsOrderBook is set. Otherwise it routes socket responses
     * to the dashboard activity and attaches the stock summary from the database, keyed by scrip
     * code and exchange as strings. It then builds the cancel request from the record and sends it
     * tagged with this class and method name.
     */
    public void hitOnCancelOrder(OrderModel OrderItem) {
        if (GlobalClass.mClsOrderBook != null) {
            SocketConstants.connectITS.getITSClient().setResponseListener(dashboardActivity);
            StockSummaryModel stock = TradeDatabaseHelper.getInstance(dashboardActivity).getStockDetailsByCodeExch(OrderItem.gettOrderReportReplyRecord_intraDeli().getScripCode()+"", OrderItem.gettOrderReportReplyRecord_intraDeli().getExch()+"");
            OrderItem.gettOrderReportReplyRecord_intraDeli().summaryModel = stock;
            SocketConstants.connectITS.cancelOrder(GlobalClass.mClsOrderBook.cancelOrder(OrderItem.gettOrderReportReplyRecord_intraDeli()), getClass().getSimpleName()+ " in hitOnCancelOrder");
        }
    }

    /**
     * "NO" dismisses the activity's progress dialog as well as this dialog; only "YES" sends the
     * cancel.
     */
    private void showAlertForCancel(final OrderModel orderModel) {
        AlertDialog dialog = new AlertDialog.Builder(dashboardActivity)
                .setTitle("Alert")
                .setMessage("Do you want to cancel this order?")
                .setIcon(dashboardActivity.getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dashboardActivity.dismissProgressDialog();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hitOnCancelOrder(orderModel);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * doInBackground does no work, so all the effect happens in onPostExecute on the main thread.
     * It dispatches by action code and then dismisses the activity's progress dialog.
     */
    private class OrderDetailsAsync extends AsyncTask<Void, Void, Void>{

        OrderModel orderModel;
        ListHeaderViewHolder lstHolder;
        TOrderTypeReportsReplyRecNewWithRejetOrder item;
        int pos, varModifyCancel;

        OrderDetailsAsync(int position, int modifyCancel,ListHeaderViewHolder holder) {
            this.pos = position;
            // The model and record are captured when the task is built, but IUATypeArr reads
            // dataList at pos again, so that index must still hold the same order when the task
            // finishes.
            this.orderModel = dataList.get(position);
            this.item = orderModel.gettOrderReportReplyRecord_intraDeli();
            this.varModifyCancel = modifyCancel;
            this.lstHolder = holder;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
                return null;
        }

        @Override
        protected void onPostExecute(Void result) {

                IUATypeArr(item);
                dashboardActivity.dismissProgressDialog();
            super.onPostExecute(result);
        }

        public void getValueForDetailPage(Object response){

            String responseString = null;
            if(response != null && response instanceof String) {
                responseString = (String) response;
                if(!responseString.trim().equalsIgnoreCase("error")) {
                    CheckLogin login = new Gson().fromJson(responseString, CheckLogin.class);

                    if(login != null && login.getD() != null && login.getD().getCell() != null && login.getD().getCell().size() > 0
                            && login.getD().getCell().get(0) != null){
                        ((List) login.getD().getCell().get(0)).size();
                    }
                }
            }
        }

        /**
         * Does nothing for a null record or a code other than 0, 1 or 2. Code 0 fills the detail
         * panel, 1 passes the model to onModify, and 2 opens the cancel confirmation.
         */
        public void IUATypeArr(TOrderTypeReportsReplyRecNewWithRejetOrder items) {
            if(items != null){

                switch (varModifyCancel) {
                    case 0:
                        setData(items);
                        break;
                    case 1:
                        iOrderDetailListener.onModify(dataList.get(pos));
                        break;
                    case 2:
                        showAlertForCancel(dataList.get(pos));
                        break;
                }
            }
        }

        /**
         * Fills the detail panel of the holder captured at construction. A broker or exchange
         * order ID of 0, or an empty formatted time, hides that field instead of showing a
         * placeholder.
         */
        public void setData(TOrderTypeReportsReplyRecNewWithRejetOrder item){
            if(item != null) {

                lstHolder.tv_quantity.setText(item.getQty()+"");
                lstHolder.tv_trade_quantity.setText(item.getFinaTradeQty()+"");

                if(item.getBrokerOrderID() == 0)
                    lstHolder.tv_brokerOrderId.setVisibility(View.GONE);
                else {
                    lstHolder.tv_brokerOrderId.setVisibility(View.VISIBLE);
                    lstHolder.tv_brokerOrderId.setText(item.getBrokerOrderID()+"");
                }

                if(item.getExchOrderID() == 0)
                    lstHolder.tv_ordernumber.setVisibility(View.GONE);
                else {
                    lstHolder.tv_ordernumber.setVisibility(View.VISIBLE);
                    lstHolder.tv_ordernumber.setText(item.getExchOrderID()+"");
                }

                if(item.getFormattedTime() == null || item.getFormattedTime().isEmpty())
                    lstHolder.tv_dateTime.setVisibility(View.GONE);
                else {
                    lstHolder.tv_dateTime.setVisibility(View.VISIBLE);
                    lstHolder.tv_dateTime.setText(item.getFormattedTime());
                }

                // Order type 0 shows "Intraday" and 1 shows "Delivery"; any other value leaves the
                // label's existing text.
                if(item.getOrderType() == 0)
                    lstHolder.tv_status.setText("Intraday");
                else if(item.getOrderType() == 1)
                    lstHolder.tv_status.setText("Delivery");

                // Only "No", in any case, shows "N"; every other stop-loss value shows "Y".
                if(item.getStopLoss().equalsIgnoreCase("No"))
                    lstHolder.tv_stoploss.setText("N");
                else
                    lstHolder.tv_stoploss.setText("Y");
            }
        }
    }

    /**
     * Looks up every view of the card once, so binding only sets values and visibility.
     */
    private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout script_short_detail, ll_buttons, lb_message, ll_sl_triggered;
        public TextView tv_stockName,tv_product_time, tv_orderStatus, tv_exch,tv_totalShare;
        public TextView tv_stockRate,tv_qty,tv_trigger,tv_detailButton, tv_type, tv_sl_triggered;
        public CardView order_repo_detail;
        public ImageView expand_icon;
        public ColorStateList statusDefaultColors;
        public View vw_buysell,view;
        public TextView tv_quantity,tv_trade_quantity,tv_brokerOrderId,tv_ordernumber,tv_dateTime,tv_status,tv_stoploss,tv_modifyButton,tv_cancelButton,tv_message;
        DashboardActivity dashboardActivity;

        public ListHeaderViewHolder(View layoutView, final DashboardActivity dashboardActivity) {
            super(layoutView);
            this.dashboardActivity = dashboardActivity;
            tv_modifyButton = (TextView) layoutView.findViewById(R.id.tv_modifyButton);
            tv_cancelButton = (TextView) layoutView.findViewById(R.id.tv_cancelButton);
            view  = (View) layoutView.findViewById(R.id.view_above_btn);

            ll_buttons = (LinearLayout) layoutView.findViewById(R.id.ll_buttons);
            tv_stockName = (TextView) layoutView.findViewById(R.id.tv_stockName);
            tv_product_time = (TextView) layoutView.findViewById(R.id.tv_product_time);
            tv_orderStatus = (TextView) layoutView.findViewById(R.id.ordercat);
            // Saved before any bind changes the color, so the default branch of the status mapping
            // can restore it on a recycled holder.
            statusDefaultColors = tv_orderStatus.getTextColors();

            tv_quantity = (TextView) layoutView.findViewById(R.id.tv_quantity);
            tv_trade_quantity = (TextView) layoutView.findViewById(R.id.tv_trade_quantity);
            tv_brokerOrderId = (TextView) layoutView.findViewById(R.id.tv_brokerOrderId);
            tv_ordernumber = (TextView) layoutView.findViewById(R.id.tv_ordernumber);
            tv_dateTime = (TextView) layoutView.findViewById(R.id.tv_dateTime);
            tv_status = (TextView) layoutView.findViewById(R.id.tv_status);
            tv_stoploss = (TextView) layoutView.findViewById(R.id.tv_stoploss);
            expand_icon = (ImageView) layoutView.findViewById(R.id.btn_expand_toggle);
            tv_totalShare = (TextView) layoutView.findViewById(R.id.tv_totalShare);
            script_short_detail = (LinearLayout) layoutView.findViewById(R.id.script_short_detail);

            lb_message= (LinearLayout) layoutView.findViewById(R.id.lb_message);
            order_repo_detail = (CardView) layoutView.findViewById(R.id.order_repo_detail);
            tv_stockRate = (TextView) layoutView.findViewById(R.id.tv_stockRate);
            tv_type = (TextView) layoutView.findViewById(R.id.tv_type);
            tv_qty = (TextView) layoutView.findViewById(R.id.tv_qty);
            tv_trigger = (TextView) layoutView.findViewById(R.id.tv_trigger);
            tv_detailButton = (TextView) layoutView.findViewById(R.id.tv_detailButton);
            tv_message = (TextView) layoutView.findViewById(R.id.tv_message);
            tv_sl_triggered = (TextView) layoutView.findViewById(R.id.tv_sl_triggered);
            vw_buysell = (View) layoutView.findViewById(R.id.vw_buysell);
            ll_sl_triggered= (LinearLayout) layoutView.findViewById(R.id.ll_sl_triggered);

            // The button row and the divider above it start hidden; only a header tap on a pending
            // or partly executed order shows them.
            ll_buttons.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }
}
