/*
 * Keeps the client-side order book: a map of order reports keyed by exchange order ID, or by
 * broker order ID until the exchange assigns one, and builds binary cancel and modify requests
 * from its entries. Report packets arrive through AddOrder and are buffered until a packet marks
 * the batch complete, and then the whole map is rebuilt. Each rebuilt record passes through
 * addSingleOrder, which merges executed quantity, price, time and status from
 * GlobalClass.mClsTradeBook before addOrderBook stores it. Reply handlers later patch single
 * entries in place or replace them, and read methods filter, sort or total views of the map;
 * getOrderSummary also refreshes the two lastPendingOrder fields. cancelOrder and modifyOrder both
 * fill the shared DataConstants.CommonReqHeader, so each call overwrites the header fields set by
 * the call before it.
 */
package ITS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import org.DataConstants;
import org.DateUtil;
import org.Formatter;
import org.Logit;
import org.LogsApis;
import org.NumberUtils;
import org.StringUtils;
import org.TextUtils;

public class ClsOrderBook {

    public final int pendingScripCode = 0;
    long lastBookRequestTime = 0; // Don't send order book request until 10 sec from lastBookRequestTime
    /**
     * Text describing the most recent pending order, rebuilt by getOrderSummary; it keeps its
     * earlier value when a summary pass finds no pending order.
     */
    public CharSequence lastPendingOrderScrip = "";
    /**
     * HH:mm:ss exchange time of the same order, written together with lastPendingOrderScrip.
     */
    public String lastPendingOrderTime = "";

    /**
     * Packets of the batch in progress, held until one arrives with complete set to 1; AddOrder
     * empties the list after each rebuild.
     */
    private ArrayList<StructOrderSummary_Pointer> mList = new ArrayList<>();
    /**
     * Reports keyed by exchange order ID, or by broker order ID while the exchange ID is 0. A
     * LinkedHashMap keeps arrival order, so unsorted views list orders in the order they were
     * stored.
     */
    public LinkedHashMap<Long, TOrderTypeReportsReplyRecNewWithRejetOrder> m_hmOrderBook = new LinkedHashMap<Long, TOrderTypeReportsReplyRecNewWithRejetOrder>();

    public ClsOrderBook() {

    }

    public void AddOrder(StructOrderSummary_Pointer packet) {
        mList.add(packet);
        // Only the closing packet triggers a rebuild. Clearing the map first drops orders that
        // this batch no longer reports, and the records of every buffered packet are then replayed
        // in arrival order.
        if (packet.complete.getValue() == 1) {
            m_hmOrderBook.clear();
            for (int i = 0; i < mList.size(); i++) {
                StructOrderSummary_Pointer mOrderSummary = mList.get(i);
                TOrderTypeReportsReplyRecNewWithRejetOrder[] orderResponseStackStructArray = mOrderSummary.orderRequest;
                // Only the first shortcNoOfRecs entries of each packet's array are read. setStatus
                // runs before the trade merge, so status values written by addSingleOrder take
                // precedence over it.
                for (short j = 0; j < mOrderSummary.shortcNoOfRecs.getValue(); j++) {
                    TOrderTypeReportsReplyRecNewWithRejetOrder orderReport = orderResponseStackStructArray[j];
                    orderReport.setStatus();
                    addSingleOrder(orderReport);
                }
            }
            // Emptying the buffer makes the next batch start from scratch instead of replaying old
            // packets.
            mList.clear();
        }
    }

    public void addOrderBook(TOrderTypeReportsReplyRecNewWithRejetOrder orderRecord) {
        // The exchange order ID is the preferred key; the broker order ID serves as a fallback and
        // is also used to find a stale entry.
        long keyValue = orderRecord.ExchangeOrderID.getValue();
        long key2 = orderRecord.BrokerOrderID.getValue();

        if (keyValue == 0) {
            m_hmOrderBook.put(key2, orderRecord);
        } else {
            // Removing the broker-ID key first keeps one entry per order once the exchange ID
            // arrives. For example, broker ID 42 stored with exchange ID 0 sits under key 42; a
            // later report with exchange ID 9001 removes key 42 and stores the order under key
            // 9001, at the end of the insertion order.
            m_hmOrderBook.remove(key2);
            m_hmOrderBook.put(keyValue, orderRecord);
        }
    }

    public void addSingleOrder(TOrderTypeReportsReplyRecNewWithRejetOrder orderReport) {
        // Merges trade-book figures into the report before storing it, so the stored entry carries
        // executed quantity, price and the later of the order and trade times.
        final StructTrdQtyPriceTime tradeInfoForOrder = GlobalClass.mClsTradeBook.getTradeQtyPriceTimeForExchOrdId(orderReport);
        if (tradeInfoForOrder.exchTime > orderReport.ExchangeOrderTime.value) {
            // Use the trade time when it is later than the order time.
            orderReport.ExchangeOrderTime.value = tradeInfoForOrder.exchTime;
        }
        orderReport.finaTradeQty = tradeInfoForOrder.tradeQty;
        orderReport.finaTradePrice = tradeInfoForOrder.tradePrice;

        // Status precedence: the trade book's status replaces the report's, and a full fill
        // overrides both. Example: quantity 100 with traded quantity 100 ends as "Fully Executed"
        // whatever status the trade book returned.
        if (tradeInfoForOrder.Status != null) {
            orderReport.Status.setValue(tradeInfoForOrder.Status);
        }

        if (tradeInfoForOrder.tradeQty == orderReport.getQty()) {
            orderReport.Status.setValue("Fully Executed");
        }

        // Pending quantity is derived from the traded quantity just merged, so this must follow
        // the trade merge and precede storage.
        orderReport.setFinalPendingQtyWithTrdQty(tradeInfoForOrder.tradeQty);
        addOrderBook(orderReport);
    }

    public void cancelOrderRequest(TOrderReportReplyRecord_IntraDeli orderFullInfo) {
        // Skips only orders that are both exchange 'N' and type 'D'; every other combination goes
        // to the cash builder.
        if (orderFullInfo.exch.getValue() != 'N' || orderFullInfo.exchType.getValue() != 'D') {
            cancelOrderRequest_CASH(orderFullInfo);
        }
    }

    public boolean cancelOrderRequest_CASH(TOrderReportReplyRecord_IntraDeli orderFullInfo) {
        // Copies every field of the reply record into a new cancel request and returns true in
        // every case.
        TEquityOrderCancelRequestRecord_IntraDeli orderCancelReq = new TEquityOrderCancelRequestRecord_IntraDeli();
        orderCancelReq.exch.value = orderFullInfo.exch.value;
        orderCancelReq.exchType.value = orderFullInfo.exchType.value;
        orderCancelReq.scripCode.value = orderFullInfo.ScripCode.value;
        orderCancelReq.ScripNameLength.value = orderFullInfo.ScripNameLength.value;
        orderCancelReq.scripName.setValue(orderFullInfo.scripName.getValue(), 12);
        orderCancelReq.buySell.value = orderFullInfo.buySell.value;
        orderCancelReq.Qty.value = orderFullInfo.qty.value;
        orderCancelReq.AtMarket.value = orderFullInfo.atMarket.value;
        orderCancelReq.Rate.value = orderFullInfo.rate.value;
        orderCancelReq.WithSL.value = orderFullInfo.withSL.value;
        orderCancelReq.TriggerRate.value = orderFullInfo.triggerRate.value;
        orderCancelReq.SLTriggered.value = orderFullInfo.sLTriggered.value;
        orderCancelReq.TradedQty.value = orderFullInfo.tradedQty.value;
        orderCancelReq.PendingQty.value = orderFullInfo.pendingQty.value;
        // The trader request ID is taken from DateUtil.getTimeDiffInSeconds rather than from the
        // DataConstants.TRID counter that cancelOrder uses.
        orderCancelReq.TraderRequestID.value = DateUtil.getTimeDiffInSeconds();
        orderCancelReq.ExchangeOrderID.value = orderFullInfo.exchOrderID.value;
        orderCancelReq.ExchangeOrderTime.value = orderFullInfo.exchOrderTime.value;
        orderCancelReq.AHStatus.value = orderFullInfo.aHStatus.value;
        orderCancelReq.OrderType.value = orderFullInfo.orderType.value;
        orderCancelReq.ProductType.value = orderFullInfo.ProductType.value;
        orderCancelReq.Reserved1.value = orderFullInfo.Reserved1.value;
        orderCancelReq.Reserved2.value = orderFullInfo.Reserved2.value;

        // Overwrites the AH status copied above, turning a blank ' ' into 'N' and leaving any
        // other value unchanged.
        char aHSStatus = orderFullInfo.aHStatus.getValue();
        if (aHSStatus != ' ')
            aHSStatus = orderFullInfo.aHStatus.getValue();
        else
            aHSStatus = 'N';

        orderCancelReq.AHStatus.setValue(aHSStatus);

        return true;
    }

    public ArrayList<Long> getAllKeys() {
        // Returns a copy of the keys in insertion order, so callers can index into it while the
        // map changes.
        return new ArrayList<Long>(m_hmOrderBook.keySet());
    }

    public ArrayList<TOrderTypeReportsReplyRecNewWithRejetOrder> getAllPendingOrder() {
        ArrayList<TOrderTypeReportsReplyRecNewWithRejetOrder> listToUse = new ArrayList<>();
        int i;
        ArrayList<Long> keysList = getAllKeys();

        for (i = 0; i < keysList.size(); i++) {

            TOrderTypeReportsReplyRecNewWithRejetOrder orderReport = m_hmOrderBook.get(keysList.get(i));

            // Keeps orders with remaining quantity that isOrderSentToExch reports as false; the
            // result follows the map's insertion order.
            if (orderReport.finaPendingQty > 0 && !orderReport.isOrderSentToExch()) {
                listToUse.add(orderReport);
            }
        }
        return listToUse;
    }

    public ArrayList<TOrderTypeReportsReplyRecNewWithRejetOrder> getAllOrders() {
        ArrayList<TOrderTypeReportsReplyRecNewWithRejetOrder> lst = new ArrayList<>(m_hmOrderBook.values());
        // The comparator sorts newest first. It compares exchange times when both orders have a
        // positive one, places an order without one before an order with one, falls back to
        // broker times otherwise, and treats the pair as equal when neither branch applies.
        Collections.sort(lst, mComparator);

        return lst;
    }

    /**
     * Returns 0 when the times tie or a needed broker time is null. Collections.sort is stable, so
     * such orders keep the map's insertion order. Example: exchange times 200 and 100 give -1 for
     * (200, 100), so the order at 200 is listed first.
     */
    private Comparator<TOrderTypeReportsReplyRecNewWithRejetOrder> mComparator = new Comparator<TOrderTypeReportsReplyRecNewWithRejetOrder>() {
        @Override
        public int compare(TOrderTypeReportsReplyRecNewWithRejetOrder lhs, TOrderTypeReportsReplyRecNewWithRejetOrder rhs) {
            int ret = 0;
            boolean lhsHasExchTime = lhs.ExchangeOrderTime != null && lhs.ExchangeOrderTime.value > 0;
            boolean rhsHasExchTime = rhs.ExchangeOrderTime != null && rhs.ExchangeOrderTime.value > 0;
            if (lhsHasExchTime && rhsHasExchTime) {
                if (lhs.ExchangeOrderTime.value > rhs.ExchangeOrderTime.value) {
                    ret = -1;
                } else if (lhs.ExchangeOrderTime.value < rhs.ExchangeOrderTime.value) {
                    ret = 1;
                }
            } else if (lhsHasExchTime != rhsHasExchTime) {
                ret = lhsHasExchTime ? 1 : -1;
            } else if (lhs.BrokerOrderTime != null && rhs.BrokerOrderTime != null) {
                if (lhs.BrokerOrderTime.value > rhs.BrokerOrderTime.value) {
                    ret = -1;
                } else if (lhs.BrokerOrderTime.value < rhs.BrokerOrderTime.value) {
                    ret = 1;
                }
            }
            return ret;
        }
    };


    /**
     * Return the particular order by orderId
     *
     * @param orderId
     */

    public TOrderTypeReportsReplyRecNewWithRejetOrder getOrderById(long orderId) {
        // The argument is used directly as the map key, so it must be the exchange order ID, or
        // the broker order ID for an order that has none; null when nothing matches.
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport = null;
        if (m_hmOrderBook != null) {
            orderReport = m_hmOrderBook.get(orderId);
        }
        return orderReport;
    }

    public HashMap<Integer, StructOrderSummary> getOrderSummary() {
        // Totals pending, traded and overall counts per exchange code from getExchange, and
        // records the latest pending order on the side.
        HashMap<Integer, StructOrderSummary> orderSummaryHM = new HashMap<>();

        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport;
        TOrderTypeReportsReplyRecNewWithRejetOrder lastOrder = null;
        Object[] keys = m_hmOrderBook.keySet().toArray();
        int i, len;
        int lastOrderTime = 0;

        len = keys.length;
        for (i = 0; i < len; i++) {
            orderReport = m_hmOrderBook.get(keys[i]);
            // The first order seen for an exchange creates its summary and sets its segment; later
            // orders for that exchange only add to the three counters.
            StructOrderSummary obj = orderSummaryHM.get(orderReport.getExchange());
            if (obj != null) {
                obj.pending.setValue(obj.pending.getValue() + orderReport.getPendingOrders());
                obj.traded.setValue(obj.traded.getValue() + orderReport.getTradedOrders());
                obj.total.setValue(obj.total.getValue() + orderReport.getNoOfOrders());
            } else {
                obj = new StructOrderSummary();
                obj.pending.setValue(orderReport.getPendingOrders());
                obj.traded.setValue(orderReport.getTradedOrders());
                obj.total.setValue(orderReport.getNoOfOrders());
                obj.segment.setValue(orderReport.getExchange());
                orderSummaryHM.put(orderReport.getExchange(), obj);
            }
            // A strictly greater exchange time is required, so when two pending orders share a
            // time the one met first in map order is kept.
            if (orderReport.getFinalStatus().equalsIgnoreCase("Pending") && orderReport.ExchangeOrderTime.getValue() > lastOrderTime) {
                lastOrderTime = orderReport.ExchangeOrderTime.value;
                lastOrder = orderReport;
            }
            // This runs on every pass, so the two fields end up describing the latest pending
            // order over the whole map. The text is "Recent: ", then the upper-cased side, the
            // scrip name, the pending quantity, "@" and the rate from
            // Formatter.getTwoDigitFormatter.
            if (lastOrder != null) {
                lastPendingOrderScrip = TextUtils.concat("Recent: ", lastOrder.getBuySell().toUpperCase(), " ", lastOrder.getFormatedScripName(false), " ",
                        lastOrder.finaPendingQty + "@", Formatter.getTwoDigitFormatter(lastOrder.Rate.getValue()));
                lastPendingOrderTime = DateUtil.dateFormatter(lastOrder.ExchangeOrderTime.getValue(), "HH:mm:ss");
            }
        }
        return orderSummaryHM;
    }

    public StrucPendingOrderSummary getPendingOrdersForScripCode(int scripCode) {
        // Adds up the remaining quantity of the scrip's orders that are pending and not yet sent
        // to the exchange. With no match, the returned summary keeps its initial values.
        StrucPendingOrderSummary obj = new StrucPendingOrderSummary();
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport;
        Object[] keys = m_hmOrderBook.keySet().toArray();
        int i, len;
        len = keys.length;
        for (i = 0; i < len; i++) {
            orderReport = m_hmOrderBook.get(keys[i]);
            if (orderReport.ScripCode.getValue() == scripCode) {
                if (orderReport.finaPendingQty > 0 && !orderReport.isOrderSentToExch()) {
                    obj.totalPending.setValue(obj.totalPending.getValue() + orderReport.finaPendingQty);
                    // Code and name are overwritten by each match, which is harmless because every
                    // match has the same scrip code.
                    obj.scripCode.setValue(orderReport.ScripCode.getValue());
                    obj.scripName.setValue(orderReport.getFormatedScripName(false));
                    obj.pendingOrders.add(orderReport);
                }
            }
        }
        return obj;
    }

    /**
     * @param key = order book drop down value
     *            To obtain those orders in treeMap which are to be displayed in orderBook for clicked dropdown item
     */

    public TreeMap<Integer, TOrderTypeReportsReplyRecNewWithRejetOrder> getTreeMap(String key) {
        // Results are keyed by broker order ID, so the TreeMap lists them in ascending broker ID
        // order, and two orders with the same broker ID keep only the later one.
        TreeMap<Integer, TOrderTypeReportsReplyRecNewWithRejetOrder> listToUse = new TreeMap<>();
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport;
        int i;
        ArrayList<Long> keysList = getAllKeys();

        for (i = 0; i < keysList.size(); i++) {
            orderReport = m_hmOrderBook.get(keysList.get(i));

            if (key.equalsIgnoreCase(eOrderbookSpinnerItems.ALL.name)) {
                listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);
            } else if (key.equalsIgnoreCase(eOrderbookSpinnerItems.PENDING.name) && orderReport.finaPendingQty > 0) {
                listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);

            } else if (key.equalsIgnoreCase(eOrderbookSpinnerItems.OTHERS.name)) {
                // OTHERS keeps orders that are neither cancelled nor fully executed and have no
                // remaining quantity, for example rejected orders with pending quantity 0.
                if (orderReport.getFinalStatus().equalsIgnoreCase(eOrderbookSpinnerItems.CANCELLED.name) ||
                        orderReport.getFinalStatus().equalsIgnoreCase(eOrderbookSpinnerItems.FULL_EXECUTED.name) ||
                        orderReport.finaPendingQty > 0) {
                } else {
                    listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);
                }
            } else {
                // Any other key is matched case-insensitively against the order's final status.
                if (key.equalsIgnoreCase(orderReport.getFinalStatus())) {
                    listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);
                }
            }
        }
        return listToUse;
    }

    public TreeMap<Integer, TOrderTypeReportsReplyRecNewWithRejetOrder> getTreeMap(String key, int recentOrderBookKey) {
        // Filters by the same rules as the single-argument form and returns a new map keyed by
        // broker order ID.
        TreeMap<Integer, TOrderTypeReportsReplyRecNewWithRejetOrder> listToUse = new TreeMap<>();
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport;
        int i;
        ArrayList<Long> keysList = getAllKeys();

        for (i = 0; i < keysList.size(); i++) {
            orderReport = m_hmOrderBook.get(keysList.get(i));

            if (key.equalsIgnoreCase(eOrderbookSpinnerItems.ALL.name)) {
                listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);
            } else if (key.equalsIgnoreCase(eOrderbookSpinnerItems.PENDING.name) && orderReport.finaPendingQty > 0) {
                listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);
            } else if (key.equalsIgnoreCase(eOrderbookSpinnerItems.OTHERS.name)) {
                if (orderReport.getFinalStatus().equalsIgnoreCase(eOrderbookSpinnerItems.CANCELLED.name) ||
                        orderReport.getFinalStatus().equalsIgnoreCase(eOrderbookSpinnerItems.FULL_EXECUTED.name) ||
                        orderReport.finaPendingQty > 0) {

                } else {
                    listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);
                }
            } else {
                if (key.equalsIgnoreCase(orderReport.getFinalStatus())) {
                    listToUse.put(orderReport.BrokerOrderID.getValue(), orderReport);
                }
            }
        }
        return listToUse;
    }

    /**
     * @param orderObj = Single order data
     *                 Getting order data only for a particular order and then refreshing the order
     */

    public void refreshOrderBookForTrade(TTradeReportReplyRecord_IntraDeli orderObj) {
        // Re-runs the trade merge for the order whose exchange ID the trade report carries. Any
        // exception raised on the way is caught and passed to GlobalClass.onError instead of
        // reaching the caller.
        try {
            addSingleOrder(m_hmOrderBook.get(orderObj.exchOrderID.getValue()));
        } catch (Exception e) {
            GlobalClass.onError("Exception ... %@", e);
        }
    }

    public boolean sendOrderBookRequest() {
        long now = new Date().getTime();
        long diff = now - lastBookRequestTime;
        // Throttles requests to one per 10 seconds, measured from the last allowed request.
        // Example: an allowed call at t=0 makes a call at t=5000 ms return false without moving
        // the window, and a call at t=10001 returns true and restarts it.
        if (diff > 10000) {
            lastBookRequestTime = now;
            return true;
        }
        return false;
    }

    public void upDateBSEKillOrderBook(TOrderReportReplyRecord_IntraDeli report) {
        // Orders not in the book are ignored. A matched order is marked "Cancelled" and its
        // remaining quantity becomes 0, so the pending views drop it.
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport = m_hmOrderBook.get(report.exchOrderID.getValue());

        if (orderReport != null) {
            orderReport.Status.setValue("Cancelled");
            orderReport.finaPendingQty = 0;
        }
    }

    public void upDateIOCOrderBook(TOrderTypeReportsReplyRecNewWithRejetOrder orderReport) {
        // The IOC reply replaces the stored entry through addOrderBook without a trade merge.
        upDateOrderBook(orderReport);
    }

    public void upDateNSEnDerivKillOrderBook(TOrderReportReplyRecord_IntraDeli report) {

        // Does the same as the BSE variant: a matched order is marked cancelled with no remaining
        // quantity, and missing orders are ignored.
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport = m_hmOrderBook.get(report.exchOrderID.getValue());

        if (orderReport != null) {
            orderReport.finaPendingQty = 0;
            orderReport.Status.setValue("Cancelled");
        }
    }

    public void upDateOrderBook(TOrderTypeReportsReplyRecNewWithRejetOrder orderReport) {
        // Stores the record as given, with no trade-book merge, re-keying it by exchange ID when
        // one is present.
        addOrderBook(orderReport);
    }

    public void updateOrderType(long orderId, int type) {
        // The order must already be in the book; Map.get returns null for a missing key, and
        // dereferencing it throws.
        m_hmOrderBook.get(orderId).OrderType.setValue(type);
    }

    public void upDateSLTriggeredOrderBook(TOrderReportReplyRecord_IntraDeli report) {
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport = m_hmOrderBook.get(report.exchOrderID.getValue());

        if (orderReport != null) {
            // Only the SL-triggered flag is copied; all other fields of the stored order stay as
            // they were.
            orderReport.SLTriggered.value = report.sLTriggered.value;
        }

    }

    public byte[] cancelOrder(TOrderTypeReportsReplyRecNewWithRejetOrder reportObj) {

        // Serializes a cancel request for a stored order as header bytes followed by body bytes.
        // It returns null when LastModifiedTime is 0 or when any step throws.
        TEquityOrderCancelRequestRecord_IntraDeli orderCancelReq = new TEquityOrderCancelRequestRecord_IntraDeli();
        char exch = reportObj.getExch().charAt(0);
        char exchType = reportObj.getExchType().charAt(0);
        int scripCode = reportObj.ScripCode.getValue();
        String scripName = reportObj.getScripName();
        char aHSStatus = reportObj.AHStatus.getValue();
        char[] Reserved2 = {' ', '\0'};
        int tradedQty = reportObj.getFinaTradeQty();
        int qty = reportObj.getQty();

        LoginResponseStructure objLoginResStruc = LoginResponseStructure.getInstance();
        if (objLoginResStruc.LastModifiedTime.value == 0) {
            return null;
        }
        // Shared header object: its RequestType, RequestLen and ChannelID are written in place
        // here, so they carry over into the next caller.
        TIARequestHeader2Record objCommonReqHeader = DataConstants.CommonReqHeader;
        String Series = null;

        try {
            // Each summaryModel field is passed to GlobalClass.checkIfNull with a message before
            // it is read; series is needed for the cash branch.
            GlobalClass.checkIfNull(reportObj.summaryModel.series, "Series must not be null.");
            Series = reportObj.summaryModel.series;

            // Fill Record 
            if (exchType == 'D') {
                // Derivative order
                orderCancelReq.exchType.value = 'D';

                // Derivative requests carry the contract fields from summaryModel, and the scrip
                // name comes from ShortName, not from the order's scrip name.
                GlobalClass.checkIfNull(reportObj.summaryModel.InstrType, "InstrType must not be null.");
                orderCancelReq.InstrType.setValue(reportObj.summaryModel.InstrType);

                GlobalClass.checkIfNull(reportObj.summaryModel.CPType, "CPType must not be null.");
                orderCancelReq.CPType.setValue(reportObj.summaryModel.CPType);

                GlobalClass.checkIfNull(reportObj.summaryModel.ExpiryDate, "ExpiryDate must not be null.");
                orderCancelReq.ExpiryDate.setValue(reportObj.summaryModel.ExpiryDate);

                GlobalClass.checkIfNull(reportObj.summaryModel.StrikePrice, "StrikePrice must not be null.");
                orderCancelReq.StrikePrice.setValue(reportObj.summaryModel.StrikePrice);

                GlobalClass.checkIfNull(reportObj.summaryModel.CALevel, "CALevel must not be null.");
                orderCancelReq.CALevel.setValue(reportObj.summaryModel.CALevel);

                GlobalClass.checkIfNull(reportObj.summaryModel.ShortName, "ShortName must not be null.");
                String fullName = reportObj.summaryModel.ShortName;
                orderCancelReq.scripName.setValue(fullName, 12);
                orderCancelReq.ScripNameLength.value = (byte) fullName.length();

            } else {

                orderCancelReq.exchType.value = 'C';
                if (DataConstants.IS_SERIES) {
                    // With series enabled, the name is padded to 10 characters and the series
                    // appended, then padded to 12. For example "ABC" becomes ten characters and
                    // "EQ" makes twelve; ScripNameLength records the padded length.
                    String cashScripName = StringUtils.rightPad(StringUtils.rightPad(scripName, 10) + Series, 12);
                    orderCancelReq.scripName.value = cashScripName.toCharArray();
                    orderCancelReq.ScripNameLength.value = (byte) cashScripName.length();
                } else {
                    // Without series, the trimmed name is stored and its length counts only the
                    // visible characters.
                    String cashScripName = scripName.trim();
                    orderCancelReq.scripName.setValue(cashScripName, 12);
                    orderCancelReq.ScripNameLength.value = (byte) cashScripName.length();
                }
            }


            orderCancelReq.exch.value = exch;
            orderCancelReq.AHStatus.value = aHSStatus;
            //copy order details from global Order Book       
            orderCancelReq.AtMarket.value = reportObj.AtMarket.value;     // Y/N
            orderCancelReq.buySell.value = reportObj.BuySell.value;
            orderCancelReq.ExchangeOrderID.value = reportObj.ExchangeOrderID.value;
            orderCancelReq.ExchangeOrderTime.value = reportObj.ExchangeOrderTime.value;
            // The cancel request takes PendingQty from the report and its total quantity from
            // getQty, unlike modifyOrder, which derives both.
            orderCancelReq.PendingQty.value = reportObj.PendingQty.value;
            orderCancelReq.Qty.value = qty;         //Total Qty.
            orderCancelReq.Rate.value = reportObj.Rate.value;
            orderCancelReq.scripCode.value = scripCode;
            orderCancelReq.SLTriggered.value = reportObj.SLTriggered.value;
            orderCancelReq.TradedQty.value = tradedQty;

            // DataConstants.TRID is a shared counter incremented on each request; the cast to
            // short wraps values above 32767 to negative numbers.
            orderCancelReq.TraderRequestID.value = (short) DataConstants.TRID++;
            orderCancelReq.TriggerRate.value = reportObj.TriggerRate.value;
            orderCancelReq.WithSL.value = reportObj.WithSL.value;
            // Derives ProductType from OrderType: any nonzero order type gives 0 and order type 0
            // gives 1.
            orderCancelReq.ProductType.value = (byte) (reportObj.OrderType.value != 0 ? 0 : 1);
            orderCancelReq.OrderType.value = reportObj.OrderType.value;

            objCommonReqHeader.RequestType.value = (byte) 19;       // Cancel Order;
            int dataSize = orderCancelReq.sizeOf();
            // RequestLen counts only the body, whose size is taken before serialization.
            objCommonReqHeader.RequestLen.value = (short) dataSize;
            // Exchange 'M' takes its channel from the login response; every other exchange uses
            // the fixed channel value.
            if (exch == 'M') {
                objCommonReqHeader.ChannelID_ND.value = objLoginResStruc.getMCXChannelID();
            } else {
                objCommonReqHeader.ChannelID_ND.value = 111111111111100L;
            }

            byte[] buffer = new byte[objCommonReqHeader.sizeOf()];
            byte[] buffHeader = objCommonReqHeader.getBytes();
            byte[] buffBody = orderCancelReq.getBytes();
            // The header bytes come first and the body follows directly after them, with no
            // separator.
            byte[] totalBuffer = new byte[buffHeader.length + buffBody.length];
            System.arraycopy(buffHeader, 0, totalBuffer, 0, buffHeader.length);
            System.arraycopy(buffBody, 0, totalBuffer, buffHeader.length, buffBody.length);
            LogsApis.hitCancelOrderLogsApi(orderCancelReq, reportObj);
            return totalBuffer;
        } catch (Exception ex) {
            // Failures are logged locally and through the error logs API, and the caller receives
            // null.
            Logit.e("Error", ex);
            LogsApis.hitErrorLogsApi(ex.getMessage(), "cancelOrder in ClsOrderBook");
        }
        return null;
    }

    public byte[] modifyOrder(TOrderTypeReportsReplyRecNewWithRejetOrder reportObj) {
        try {
            byte[] totalBuffer = null;
            // Builds a modify request the same way cancelOrder builds a cancel request, with the
            // addition of IOC, OldQty and DisclosedQty. It returns null on the same conditions.
            TEquityOrderModifyRequestRecord_IntraDeli orderModifyRequest = new TEquityOrderModifyRequestRecord_IntraDeli();
            String exch = reportObj.getExch();
            String exchType = reportObj.getExchType();
            int scripCode = reportObj.ScripCode.getValue();
            String scripName = reportObj.ScripName.getValue();
            String aHSStatus = (char) reportObj.AHStatus.getValue() + "";
            byte ioc = reportObj.getIOC();
            int tradeQty = reportObj.getFinaTradeQty();
            int oldQty = reportObj.getOldQty();
            int qty = reportObj.getQty();

            LoginResponseStructure objLoginResStruc = LoginResponseStructure.getInstance();
            // This check sits inside the try, so a failure while reading the login state is also
            // logged and turned into null.
            if (objLoginResStruc.LastModifiedTime.value == 0) {
                return null;
            }
            TIARequestHeader2Record objCommonReqHeader = DataConstants.CommonReqHeader;

            GlobalClass.checkIfNull(reportObj.summaryModel.series, "Series must not be null.");
            String Series = reportObj.summaryModel.series;

            if (exchType.equals("D")) {
                orderModifyRequest.exchType.value = 'D';

                GlobalClass.checkIfNull(reportObj.summaryModel.InstrType, "InstrType must not be null.");
                orderModifyRequest.InstrType.setValue(reportObj.summaryModel.InstrType);

                GlobalClass.checkIfNull(reportObj.summaryModel.CPType, "CPType must not be null.");
                orderModifyRequest.CPType.setValue(reportObj.summaryModel.CPType);

                GlobalClass.checkIfNull(reportObj.summaryModel.ExpiryDate, "ExpiryDate must not be null.");
                orderModifyRequest.ExpiryDate.setValue(reportObj.summaryModel.ExpiryDate);

                GlobalClass.checkIfNull(reportObj.summaryModel.StrikePrice, "StrikePrice must not be null.");
                orderModifyRequest.StrikePrice.setValue(reportObj.summaryModel.StrikePrice);

                GlobalClass.checkIfNull(reportObj.summaryModel.CALevel, "CALevel must not be null.");
                orderModifyRequest.CALevel.setValue(reportObj.summaryModel.CALevel);

                GlobalClass.checkIfNull(reportObj.summaryModel.ShortName, "ShortName must not be null.");
                String fullName = reportObj.summaryModel.ShortName;
                orderModifyRequest.scripName.setValue(fullName, 12);
                orderModifyRequest.ScripNameLength.value = (byte) fullName.length();
                if (exch.equals("C")) {
                } else if (exch.equals("N")) {
                } else if (exch.equals("M")) {
                }
            } else {
                orderModifyRequest.exchType.value = 'C';
                // Cash segment: append the series to the scrip name when enabled
                if (DataConstants.IS_SERIES) {
                    // Same padding as cancelOrder: a name padded to 10 characters, plus the
                    // series, padded to 12.
                    String cashScripName = StringUtils.rightPad(StringUtils.rightPad(scripName, 10) + Series, 12);
                    orderModifyRequest.scripName.value = cashScripName.toCharArray();
                    orderModifyRequest.ScripNameLength.value = (byte) cashScripName.length();
                } else {
                    String cashScripName = scripName.trim();
                    orderModifyRequest.scripName.setValue(cashScripName, 12);
                    orderModifyRequest.ScripNameLength.value = (byte) cashScripName.length();
                }
            }

            orderModifyRequest.exch.value = exch.charAt(0);
            orderModifyRequest.AHStatus.value = aHSStatus.charAt(0);
            orderModifyRequest.AtMarket.value = reportObj.AtMarket.value;        // Y/N
            orderModifyRequest.buySell.value = reportObj.BuySell.value;
            orderModifyRequest.ExchangeOrderID.value = reportObj.ExchangeOrderID.value;
            orderModifyRequest.ExchangeOrderTime.value = reportObj.ExchangeOrderTime.value;
            orderModifyRequest.IOC.value = ioc;

            Logit.e("OrderTime", orderModifyRequest.ExchangeOrderTime.value + " in WhileModifying");

            // getQty is treated as the new remaining quantity and the total is rebuilt from it.
            // Example: new quantity 60 with 40 already traded sends PendingQty 60 and Qty 100.
            orderModifyRequest.OldQty.value = oldQty;
            orderModifyRequest.PendingQty.value = qty;
            orderModifyRequest.Qty.value = qty + tradeQty;                    //Total Qty.
            orderModifyRequest.Rate.value = reportObj.Rate.value;
            orderModifyRequest.scripCode.value = scripCode;
            orderModifyRequest.SLTriggered.value = reportObj.SLTriggered.value;
            orderModifyRequest.TradedQty.value = tradeQty;
            orderModifyRequest.TraderRequestID.value = (short) DataConstants.TRID++;
            orderModifyRequest.TriggerRate.value = reportObj.TriggerRate.value;
            orderModifyRequest.WithSL.value = reportObj.WithSL.value;
            orderModifyRequest.DisclosedQty.value = reportObj.DisclosedQty.value;
            // ProductType follows the same rule as in cancelOrder: 0 for a nonzero order type, 1
            // otherwise.
            orderModifyRequest.ProductType.value = (byte) (reportObj.OrderType.value != 0 ? 0 : 1);
            orderModifyRequest.OrderType.value = reportObj.OrderType.value;

            // Header fields are written into the shared CommonReqHeader, replacing whatever the
            // previous cancel or modify left there.
            objCommonReqHeader.RequestType.value = (byte) 18;// Modify Order;
            int dataSize = orderModifyRequest.sizeOf();
            objCommonReqHeader.RequestLen.value = (short) dataSize;
            // Channel selection matches cancelOrder: the MCX channel from the login response for
            // 'M', the fixed value otherwise.
            if (exch.equals("M")) {
                objCommonReqHeader.ChannelID_ND.value = objLoginResStruc.getMCXChannelID();
            } else {
                objCommonReqHeader.ChannelID_ND.value = 111111111111100L;
            }
            byte[] buffer = new byte[objCommonReqHeader.sizeOf()];
            byte[] buffHeader = objCommonReqHeader.getBytes();
            byte[] buffBody = orderModifyRequest.getBytes();
            totalBuffer = new byte[buffHeader.length + buffBody.length];
            System.arraycopy(buffHeader, 0, totalBuffer, 0, buffHeader.length);
            System.arraycopy(buffBody, 0, totalBuffer, buffHeader.length, buffBody.length);
            LogsApis.hitModifyOrderLogsApi(orderModifyRequest, reportObj);
            return totalBuffer;
        } catch (Exception ex) {
            Logit.e("Error", ex);
            LogsApis.hitErrorLogsApi(ex.getMessage(), "modifyOrder in ClsOrderBook");
        }
        return null;
    }

    public TOrderTypeReportsReplyRecNewWithRejetOrder getOrderReportByExchBrokerId(long exchOrderId) {
        TOrderTypeReportsReplyRecNewWithRejetOrder orderReport = null;
        if (m_hmOrderBook != null) {
            orderReport = m_hmOrderBook.get(exchOrderId);
        }
        return orderReport;
    }

    public String calculateOrderOnExchReply(final CommonReplyRow sp) {
        // Turns an exchange reply row into a user message. Unrecognised reply types, and any
        // exception, give an empty string.
        String msg = "";
        try {
            String summary = "", buySellStr;
            int ReplyType = sp.ReplyType;

            // A stop-loss order adds its trigger rate, truncated per exchange by NumberUtils, to
            // the message.
            if (sp.WithSL == 'Y') {
                summary = " With SL Of Rs." + NumberUtils.truncateValueByExch(sp.TriggerRate, sp.Exch + "") + " ";
            }
            if (sp.BuySell == 'B') {
                buySellStr = "Buy";
            } else {
                buySellStr = "Sell";
            }

            String exchName = "";
            // Exchange codes other than 'B', 'N' and 'M' leave the exchange name empty, so the
            // text reads " OrderId is ...".
            if (sp.Exch == 'B') {
                exchName = "BSE";
            } else if (sp.Exch == 'N') {
                exchName = "NSE";
            } else if (sp.Exch == 'M') {
                exchName = "MCX";
            }

            String orderIds = " Broker OrderId is " + sp.BrokerOrderID + ". " +
                    exchName + " OrderId is " + sp.ExchangeOrderID + ". ";

            String rateStr;
            // Market orders show "Market" in place of a price.
            if (sp.AtMarket == 'Y') {
                rateStr = "Market";
            } else {
                rateStr = "Rs." + NumberUtils.truncateValueByExch(sp.Rate, sp.Exch + "");
            }

            String ahString = "";
            if (sp.AHStatus == 'Y') {
                ahString = " AFTER HOURS :";
            }

            // The exchange order time is shown with a 12-hour clock and an AM/PM marker.
            String ackWithDateStr = DateUtil.getDateWithFormat(sp.ExchangeOrderTime, "dd/MM/yyyy hh:mm:ss a");
            String status;
            // Only error code 0 counts as accepted; any other code, including a negative one,
            // reads as rejected.
            if (sp.ErrorCode == 0) {
                status = " accepted ";
            } else {
                status = " rejected ";
            }

            // Reply types are grouped by the message they produce: place, modify, cancel, and IOC
            // cancellation. An unlisted code falls through to the empty message.
            if (ReplyType == 11 || ReplyType == 27 || ReplyType == 111 || ReplyType == -44) {
                msg = ackWithDateStr + ahString + " Your Place Order for " +
                        buySellStr + "  " + sp.SName + "  " + sp.Qty + " at " +
                        rateStr + summary + " is " + status + orderIds;
            } else if (ReplyType == 21 || ReplyType == 28 || ReplyType == 121 || ReplyType == -34) {
                msg = ackWithDateStr + ahString + " Your Modify Order for " +
                        buySellStr + "  " + sp.SName + "  " + sp.Qty + " at " +
                        rateStr + summary + " is" + status + orderIds;
            } else if (ReplyType == 31 || ReplyType == 29 || ReplyType == -125 || ReplyType == -24) {
                // The cancel message names IOC orders as such.
                msg = ackWithDateStr + ahString + " Your " + (sp.IOC == 1 ? "IOC " : "") + "Cancel Order for " +
                        buySellStr + "  " + sp.SName + "  " + sp.Qty + " at " + rateStr + summary + " is" + status + orderIds;
            } else if (ReplyType == 33 || ReplyType == -123 || ReplyType == -23) {
                // IOC cancellations always say "is cancelled" and ignore the error code.
                msg = ackWithDateStr + ahString + " Your  IOC Order for " + buySellStr + "  " + sp.SName + "  " +
                        sp.Qty + " at " + rateStr + summary + " is cancelled. " + orderIds;
            } else {
                msg = "";
            }

        } catch (Exception ex) {
            // The exception is logged, and the caller gets an empty message instead of a partial
            // one.
            Logit.e("Error", ex);
            msg = "";
        }
        return msg;
    }


}
