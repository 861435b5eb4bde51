/*
 * Holds one order report row and the status and quantity logic used to show it. The byte[]
 * constructor runs init, fills the fields from the bytes, then copies exchange time, pending
 * quantity and traded quantity into plain ints. It then recomputes finaPendingQty as qty minus
 * traded quantity, or 0 when the status reads cancelled, rejected or frozen. The display getters
 * (final status, order counts, text colour) read these copies. setStatus instead rewrites the
 * wrapped status and quantities from the shared DataConstants.LIST_OF_TRADE_REPORT by matching
 * exchOrderID.
 */
package ITS;

import org.BaseStruct;
import org.BooleanStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.DataConstants;
import org.DateUtil;
import org.FloatStruct;
import org.Formatter;
import org.IntStruct;
import org.Logit;
import org.LongStruct;
import org.ObjectStruct;
import org.eExch;

public class TOrderReportReplyRecord_IntraDeli extends ObjectStruct {

    public CharStruct exch, exchType;
    public IntStruct ScripCode;
    public ByteStruct ScripNameLength;
    public CharArrStruct scripName;
    public CharStruct buySell, atMarket, withSL, sLTriggered, aHStatus;
    public ByteStruct orderType;
    public IntStruct qty, tradedQty, pendingQty, brokerOrderID, exchOrderTime, BrokerOrderTime;
    public LongStruct exchOrderID;
    public IntStruct DisclosedQty;

    public ByteStruct ProductType;
    public IntStruct Reserved1;


    /**
     * Only read in this class, by getFinalStatus, isOrderSentToExch and getSentToExch.
     */
    private String sentToExch;
    private IntStruct oldQty;
    /**
     * Snapshots taken by the byte[] constructor; getFinalStatus, getTextColor and
     * setFinalPendingQtyWithTrdQty can later change finaPendingQty without touching pendingQty.
     */
    public int finalexchtime, finaPendingQty, finaTradeQty;
    public double finaTradePrice;
    public FloatStruct rate, triggerRate;


    public StockSummaryModel summaryModel;
    public IntStruct Reserved2;
    public BooleanStruct IsSpread;
    public IntStruct ScripCode2;

    public CharArrStruct status;
    public ByteStruct StatusLength;


    public TOrderReportReplyRecord_IntraDeli() {
        init();
    }

    /**
     * Order matters: init must create the wrappers and fields array before setFields fills them,
     * and the snapshots must follow setFields so they hold the decoded values.
     */
    public TOrderReportReplyRecord_IntraDeli(byte[] tfields) {
        super();
        init();
        setFields(tfields);
        finalexchtime = exchOrderTime.getValue();
        finaPendingQty = pendingQty.getValue();
        finaTradeQty = tradedQty.getValue();
        setFinalPendingQtyWithTrdQty(finaTradeQty);
    }

    private void init() {

        summaryModel = new StockSummaryModel();
        exch = new CharStruct(' ', ' '); //2     byte
        exchType = new CharStruct(' ', ' '); //2    byte
        ScripCode = new IntStruct(0); //4    byte
        ScripNameLength = new ByteStruct((byte) 0); //1 byte
        char[] emptyScripName = new char[50];
        scripName = new CharArrStruct(emptyScripName); //50   bytes
        buySell = new CharStruct(' ', ' '); //2   byte
        qty = new IntStruct(0); //4  bytes
        atMarket = new CharStruct(' ', ' '); //2  bytes
        rate = new FloatStruct(0.0); //4  bytes
        withSL = new CharStruct(' ', ' '); //2  bytes
        triggerRate = new FloatStruct(0.0); //4  bytes
        sLTriggered = new CharStruct(' '); //2   byte
        tradedQty = new IntStruct(0); //4  bytes
        pendingQty = new IntStruct(0); //4  bytes
        brokerOrderID = new IntStruct(0); //4  byte
        BrokerOrderTime = new IntStruct(0); //4  byte
        exchOrderID = new LongStruct(0); //8   byte
        exchOrderTime = new IntStruct(0); //4  bytes
        StatusLength = new ByteStruct((byte) 0); //1 byte
        char[] emptyStatus = new char[20];
        status = new CharArrStruct(emptyStatus); //20 bytes
        aHStatus = new CharStruct(' '); //2   byte
        orderType = new ByteStruct((byte) 0); //1 byte
        ProductType = new ByteStruct((byte) 0); //1 byte
        Reserved1 = new IntStruct(0); //4  bytes
        Reserved2 = new IntStruct(0); //4  bytes
        IsSpread = new BooleanStruct(false); //1  bytes
        ScripCode2 = new IntStruct(0);
        oldQty = new IntStruct(0);
        DisclosedQty = new IntStruct(0);


        // DataConstants.IS_SPREAD decides whether IsSpread and ScripCode2 belong to the layout.
        // DisclosedQty and oldQty are never part of the layout, so they stay local.
        if (DataConstants.IS_SPREAD) {
            fields = new BaseStruct[]{exch, exchType, ScripCode, ScripNameLength, scripName, buySell, qty, atMarket, rate, withSL, triggerRate, sLTriggered, tradedQty, pendingQty, brokerOrderID, BrokerOrderTime, exchOrderID, exchOrderTime, StatusLength, status, aHStatus, orderType, ProductType, Reserved1, Reserved2, IsSpread, ScripCode2};
        } else {
            fields = new BaseStruct[]{exch, exchType, ScripCode, ScripNameLength, scripName, buySell, qty, atMarket, rate, withSL, triggerRate, sLTriggered, tradedQty, pendingQty, brokerOrderID, BrokerOrderTime, exchOrderID, exchOrderTime, StatusLength, status, aHStatus, orderType, ProductType, Reserved1, Reserved2};
        }


    }

    /**
     * status is created in init, so after construction this returns the status text.
     */
    @Override
    public String toString() {
        if (status != null) {
            return status.getValue();
        } else {
            return super.toString();
        }
    }

    public String getBuySell() {
        String buysel = " ";
        if (buySell.getValue() == 'B') {
            buysel = "Buy";
        } else if (buySell.getValue() == 'S') {
            buysel = "Sell";
        }
        return buysel;
    }

    /**
     * 'N' with exchType 'C' maps to NSE and 'N' with any other type maps to FNO; 'B' maps to BSE,
     * and any other exchange returns -1.
     */
    public int getExchange() {
        int exchng = -1;
        if (exch.getValue() == 'N') {
            if (exchType.getValue() == 'C') {
                exchng = eExch.NSE.value;
            } else {
                exchng = eExch.FNO.value;
            }
        } else if (exch.getValue() == 'B') {
            exchng = eExch.BSE.value;
        }

        return exchng;
    }

    /**
     * Returns early for cancelled, rejected or frozen status and zeroes finaPendingQty on the way,
     * so calling it changes state. Otherwise the quantity checks win. With qty 100, traded 40 and
     * pending 60 it gives "Partly Executed". Traded equal to qty gives "Fully Executed", and qty 0
     * with traded 0 also matches that case.
     */
    public String getFinalStatus() {

        String status2;
        status2 = status.getValue();


        String action = status2.toLowerCase();
        if (action.contains("rejected") || (action.contains("cancelled")) || action.contains("frozen")) {
            finaPendingQty = 0;
            return status2;
        }
        if (finaPendingQty > 0) {
            status2 = status.getValue();
            if (aHStatus.getValue() == 'Y') {
                status2 = "AH Pending";
            } else if (action.equalsIgnoreCase(sentToExch)) {
                status2 = status.getValue();
            } else {
                status2 = "Pending";
            }
        }
        if (finaTradeQty == qty.getValue()) {
            status2 = "Fully Executed";
        } else if (finaPendingQty > 0 && finaTradeQty != qty.getValue() && finaTradeQty > 0) {
            status2 = "Partly Executed";
        }
        return status2;

    }

    /**
     * Builds exch + the character with code 68, or 69 when exchType is 'C', then "-" and the scrip
     * name. For 'C' it adds a second line that reads Intraday when orderType is 0 and Delivery
     * otherwise.
     */
    public String getFormatedScripName(boolean isFNO) {
        String productType = "";

        int valFinalex = 68;
        if (exchType.getValue() == 'C') {
            valFinalex = 69;
            String orderTypeValue = "";
            if (orderType.getValue() == 0) {
                orderTypeValue = "\n(Intraday)";
            } else {
                orderTypeValue = "\n(Delivery)";
            }
            productType = orderTypeValue;
        }

        return "" + exch.getValue() + (char) valFinalex + "-" + scripName.getValue() + productType;
    }

    /**
     * Because && binds before ||, this gives 0 only when the status contains cancelled,
     * finaPendingQty is 0 or less, and the order is not fully traded with a non-zero qty; every
     * other case gives 1.
     */
    public int getNoOfOrders() {

        int orders = 1;
        String status2 = status.getValue();
        String action = status2.toLowerCase();
        if (finaPendingQty > 0 || action.contains("cancelled")) {
            if (tradedQty.getValue() >= qty.getValue() && qty.getValue() != 0 || finaPendingQty > 0) {
                orders = 1;
            } else if (action.contains("cancelled")) {
                orders = 0;
            }
        }
        return orders;
    }

    /**
     * With qty 10 it gives "10 @ " plus the formatted rate. atMarket 'Y' replaces the rate with
     * Market, and withSL 'Y' adds a line with the trigger rate.
     */
    public String getOrderQtyRate() {
        String order;
        order = qty.getValue() + " @ " + Formatter.formatter.format(rate.getValue());
        if (atMarket.getValue() == 'Y') {
            order = qty.getValue() + " @ " + "Market";
        }

        if (withSL.getValue() == 'Y') {
            order += "\n( SL: " + Formatter.formatter.format(triggerRate.getValue()) + " )";
        }


        return order;
    }

    public int getPendingOrders() {

        int orders = 0;
        if (finaPendingQty > 0) {
            orders = 1;
        }

        return orders;
    }

    public String getProductTypeStr() {
        String str = "";
        if (orderType.getValue() == 0) {
            str = "Intraday";
        } else {
            str = "Delivery";
        }
        return str;
    }

    public String getSLTiggered() {

        if (sLTriggered.getValue() == 'Y') {
            return "Yes";
        } else {
            return "No";
        }
    }

    /**
     * Gives Yes only while a stop loss is set and not yet triggered.
     */
    public String getStopLoss() {
        String stoploss = "No";
        if (withSL.getValue() == 'Y') {
            stoploss = "Yes";
        }

        if (sLTriggered.getValue() == 'Y') {
            stoploss = "No";
        }

        return stoploss;
    }


    /**
     * Goes through getFinalStatus, so for terminal statuses it also zeroes finaPendingQty.
     */
    public int getTextColor() {
        String action = getFinalStatus().toLowerCase();
        if (action.contains("rejected") || (action.contains("cancelled")) || action.contains("frozen")) {
            return 1;
        }
        return -1;
    }

    /**
     * Reports 0 once the stop loss has triggered, so a spent trigger is not shown.
     */
    public float getTiggeredRate() {

        if (sLTriggered.getValue() == 'Y') {
            return 0;
        } else {
            return triggerRate.getValue();
        }

    }

    /**
     * Counts 1 when nothing is pending and the status is not terminal. It also counts 1 when a
     * terminal or pending order has traded at least its non-zero qty.
     */
    public int getTradedOrders() {
        int trd = 0;
        String status2 = status.getValue();
        String action = status2.toLowerCase();
        if (finaPendingQty == 0 && !action.contains("cancelled") && !action.contains("rejected") && !action.contains("frozen")) {
            trd++;
        } else if (tradedQty.getValue() >= qty.getValue() && qty.getValue() != 0) {
            trd++;
        }

        return trd;
    }

    public boolean isOrderSentToExch() {
        return getFinalStatus().equalsIgnoreCase(sentToExch);
    }

    /**
     * With qty 100 and trdQty 30 the result is 70. Nothing clamps it, so a trdQty above qty leaves
     * it negative.
     */
    public void setFinalPendingQtyWithTrdQty(int trdQty) {
        finaPendingQty = qty.getValue() - trdQty;
        String status2 = status.getValue();
        String action = status2.toLowerCase();
        if (action.contains("cancelled") || (action.contains("rejected")) || action.contains("frozen")) {
            finaPendingQty = 0;
        }

    }

    /**
     * First maps Placed/Modified to Pending and the AH variants to AH Pending. Then, for each
     * trade with the same exchOrderID, it adds the trade qty to tradedQty. Running it twice
     * therefore counts the trades twice. It does nothing more when the shared list is null or
     * empty.
     */
    public void setStatus() {

        if (status.getValue().equalsIgnoreCase("Placed") || status.getValue().equalsIgnoreCase("Modified")) {
            status.setValue("Pending");
        }
        if (status.getValue().equalsIgnoreCase("AH Placed") || status.getValue().equalsIgnoreCase("AH Modified")) {
            status.setValue("AH Pending");
        }

        if (DataConstants.LIST_OF_TRADE_REPORT != null && !DataConstants.LIST_OF_TRADE_REPORT.isEmpty())
            for (TTradeReportReplyRecord_IntraDeli trdrec : DataConstants.LIST_OF_TRADE_REPORT) {

                if (exchOrderID.value == trdrec.exchOrderID.value) {
                    tradedQty.value = tradedQty.value + trdrec.qty.value;    // this add includes trade in one order.
                    if (status.getValue().equalsIgnoreCase("Cancelled")) {
                        pendingQty.value = 0;
                    } else {
                        Logit.e("TRADE ORDID", trdrec.exchOrderID.value + "");

                        // A pendingQty of 0 is taken as not yet set, so counting restarts from
                        // qty. Example: qty 100 and a 40 trade leave 60, which is Partly Executed;
                        // a later 60 trade leaves 0, which is Fully Executed.
                        if (pendingQty.value == 0) {
                            pendingQty.value = qty.value - trdrec.qty.value;
                        } else {
                            pendingQty.value = pendingQty.value - trdrec.qty.value;
                        }


                        if (pendingQty.value == 0) {
                            status.setValue("Fully Executed");
                        } else if (pendingQty.value < qty.value) {
                            status.setValue("Partly Executed");
                        } else if (pendingQty.value == qty.value) {
                            if (aHStatus.value == 'Y') {
                                status.setValue("AH Pending");
                            } else {
                                status.setValue("Pending");
                            }
                        }
                    }
                } else if (
                        status.getValue().equalsIgnoreCase("AH Pending") || status.getValue().equalsIgnoreCase("Pending") ||
                                status.getValue().equalsIgnoreCase("Rejected") || status.getValue().equalsIgnoreCase("Cancel")) {
                    pendingQty.value = qty.value;
                }
            }

    }

    /**
     * Non-positive times are returned as the raw number rather than formatted.
     */
    public String getFormattedTime() {
        if (exchOrderTime.value > 0) {
            return DateUtil.getDateWithFormat(exchOrderTime.value, "dd/MM/yyyy hh:mm:ss a");
        } else {
            return "" + exchOrderTime.value;
        }
    }

    public String getExch() {
        return "" + exch.value;
    }

    public String getExchType() {
        return "" + exchType.value;
    }

    public int getScripCode() {
        return ScripCode.value;
    }

    public int getScripNameLength() {
        return ScripNameLength.value;
    }

    /**
     * Cuts the stored name to 10 characters, not just the returned copy, for every exchType except
     * 'D'. The cut is permanent once this has been called.
     */
    public String getScripName() {
        if (exchType != null && exchType.getValue() != 'D') {
            if (scripName.getValue().length() >= 10) {
                scripName.setValue(scripName.getValue().substring(0, 10));
            }
        }
        return scripName.getValue();
    }

    public int getQty() {
        return qty.value;
    }

    public String getAtMarket() {
        return "" + atMarket.value;
    }

    public float getRate() {
        return rate.value;
    }

    public String getWithSL() {
        return "" + withSL.value;
    }

    public float getTriggerRate() {
        return triggerRate.value;
    }

    public String getsLTriggered() {
        return "" + sLTriggered.value;
    }

    public int getTradedQty() {
        return tradedQty.value;
    }

    public int getPendingQty() {
        return pendingQty.value;
    }

    public int getBrokerOrderID() {
        return brokerOrderID.value;
    }

    public int getBrokerOrderTime() {
        return BrokerOrderTime.value;
    }

    public long getExchOrderID() {
        return exchOrderID.value;
    }

    public int getExchOrderTime() {
        return exchOrderTime.value;
    }

    public int getStatusLength() {
        return StatusLength.value;
    }

    public String getStatus() {
        return status.getValue();
    }

    public String getaHStatus() {
        return "" + aHStatus.value;
    }

    public int getOrderType() {
        return orderType.value;
    }

    public int getProductType() {
        return ProductType.value;
    }

    public int getReserved1() {
        return Reserved1.value;
    }

    public int getReserved2() {
        return Reserved2.value;
    }

    public int getFinaPendingQty() {
        return finaPendingQty;
    }

    public double getFinaTradePrice() {
        return finaTradePrice;
    }

    public int getFinaTradeQty() {
        return finaTradeQty;
    }

    public int getFinalexchtime() {
        return finalexchtime;
    }

    public String getSentToExch() {
        return sentToExch;
    }

    public int getOldQty() {
        return oldQty.value;
    }

    public StockSummaryModel getSummaryModel() {
        return summaryModel;
    }
    /**
     * The setters taking a String keep only its first char, so an empty string throws
     * StringIndexOutOfBoundsException.
     */
    public void setBuySell(String buySell) {
        this.buySell.value = buySell.charAt(0);
    }
    /**
     * Keeps the previous qty in oldQty so that getOldQty returns the value before the latest
     * change.
     */
    public void setQty(int qty) {
       this.oldQty.value=this.qty.value;
        this.qty.value = qty;
    }
    public void setAtMarket(String atMarket) {
        this.atMarket.value = atMarket.charAt(0);
    }
    public void setRate(float rate) {
        this.rate.value = rate;
    }
    public void setWithSL(String withSL) {
        this.withSL.value = withSL.charAt(0);
    }
    public void setTriggerRate(float triggerRate) {
        this.triggerRate.value = triggerRate;
    }
    public void setsLTriggered(String sLTriggered) {
        this.sLTriggered.value=sLTriggered.charAt(0);
    }
    public void setDisclosedQty(int disclosedQty) {
        this.DisclosedQty.value=disclosedQty;
    }
}
