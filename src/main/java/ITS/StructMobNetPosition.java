/*
 * Builds one net position from trades fed in one at a time through addTrade. Buy and sell trades
 * go into separate lists with running quantity counts. Values, average prices and profit are
 * worked out again from those lists on each call, against a last rate or previous close that
 * callers push in. Because the trade objects themselves are held, a later change to a trade's
 * quantity or rate shows up in the values.
 */
package ITS;

import IQS.ExchInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.NumberUtils;
import org.eExch;

/**
 * One day position: the trades of one scrip and exchange under one order type (0 intraday, 1
 * delivery). Quantities are kept as counts; values and averages come from the trade lists.
 */
public class StructMobNetPosition {
    /**
     * These counts are public and only addTrade adds to them here; they must match the summed
     * quantities of the two lists, or the averages come out wrong.
     */
    public int buyQty, sellQty;
    public byte orderType;

    private int scripCode, bfdQty;
    private String scripName, exch = "", exchType = "", series;
    private double lastRate, pClose;
    private ExchInfoModel infoModel;
    private final List<TTradeReportReplyRecord_IntraDeli> buyList = new ArrayList<>();
    private final List<TTradeReportReplyRecord_IntraDeli> sellList = new ArrayList<>();

    /**
     * Each trade overwrites the scrip code, exchange, exchange type and order type, so the last
     * trade added wins. The name is taken only while none is set. A trade whose side is neither
     * 'B' nor 'S' still updates these fields but joins neither list nor count.
     */
    public void addTrade(TTradeReportReplyRecord_IntraDeli trade) {
        scripCode = trade.scripCode.getValue();
        exch = trade.getExch();
        exchType = trade.getExchType();
        orderType = trade.orderType.getValue();
        if (scripName == null || scripName.isEmpty()) {
            scripName = trade.getScripName();
        }
        if (trade.buySell.value == 'B') {
            buyList.add(trade);
            buyQty += trade.getQty();
        } else if (trade.buySell.value == 'S') {
            sellList.add(trade);
            sellQty += trade.getQty();
        }
    }

    public void setInfoModel(ExchInfoModel infoModel) {
        this.infoModel = infoModel;
    }

    public List<TTradeReportReplyRecord_IntraDeli> getBuyArrayStructure() {
        return buyList;
    }

    public List<TTradeReportReplyRecord_IntraDeli> getSellArrayStructure() {
        return sellList;
    }

    public byte getOrderType() {
        return orderType;
    }

    public String getScripName() {
        return scripName;
    }

    public void setName(String name) {
        scripName = name;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getExch() {
        return exch;
    }

    public String getExchType() {
        return exchType;
    }

    public int getScripCode() {
        return scripCode;
    }

    public int getBfdQty() {
        return bfdQty;
    }

    public int getBuyQty() {
        return buyQty;
    }

    public int getSellQty() {
        return sellQty;
    }

    public int getNetQty() {
        return bfdQty + buyQty - sellQty;
    }

    /**
     * The quantity is widened to double before it is multiplied, so the product is not rounded to
     * float. Example: 10 @ 100.5 and 5 @ 101 give 1005 + 505 = 1510.
     */
    private static double value(List<TTradeReportReplyRecord_IntraDeli> trades) {
        double v = 0;
        for (TTradeReportReplyRecord_IntraDeli t : trades) {
            v += (double) t.getQty() * t.getRate();
        }
        return v;
    }

    public double getBuyValue() {
        return value(buyList);
    }

    public double getSellValue() {
        return value(sellList);
    }

    public double getTotBuyValue() {
        return getBuyValue();
    }

    public double getTotSellValue() {
        return getSellValue();
    }

    /**
     * The zero check avoids dividing by zero when nothing was bought. With the example above, 1510
     * / 15 = 100.67.
     */
    public double getAvgBuyPrice() {
        return buyQty > 0 ? getBuyValue() / buyQty : 0;
    }

    public double getAvgSellPrice() {
        return sellQty > 0 ? getSellValue() / sellQty : 0;
    }

    public String getBuyQtyAvgRate() {
        return buyQty + " @ " + NumberUtils.truncateValueByExch(getAvgBuyPrice(), exch);
    }

    public String getSellQtyAvgRate() {
        return sellQty + " @ " + NumberUtils.truncateValueByExch(getAvgSellPrice(), exch);
    }

    public void updateLastRate(float rate) {
        lastRate = rate;
    }

    public void setpClose(float pClose) {
        this.pClose = pClose;
    }

    public double getpClose() {
        return pClose;
    }

    public double getLastRate() {
        return lastRate;
    }

    /** The last traded rate, or the previous close before the first tick. */
    public double getCurrentRate() {
        // A last rate of exactly zero is taken to mean no tick has arrived yet.
        return lastRate != 0 ? lastRate : pClose;
    }

    /** Same codes as the order records: NSE cash, BSE, NSE derivatives; -1 for other exchanges. */
    public int getExchange() {
        // Exchange "N" splits on type: "C" maps to NSE cash, and any other type to derivatives.
        if (exch.equals("N")) {
            return exchType.equals("C") ? eExch.NSE.value : eExch.FNO.value;
        } else if (exch.equals("B")) {
            return eExch.BSE.value;
        }
        return -1;
    }

    /** Profit on the matched quantity, min(bought, sold), at the average rates. */
    public double getBookedPL() {
        // Only the quantity closed on both sides counts. Example: 10 bought at an average of 100
        // and 6 sold at an average of 105 give 6 × 5 = 30.
        return Math.min(buyQty, sellQty) * (getAvgSellPrice() - getAvgBuyPrice());
    }

    /** Booked profit plus the open net quantity valued at the current rate. */
    public double getMTM() {
        // The open quantity leaves out bfdQty. Continuing the example with a current rate of 103:
        // net is 4, open is 4 × (103 − 100) = 12, and MTM is 30 + 12 = 42. A short net of −3 would
        // instead use (avg sell − current) × 3.
        int net = buyQty - sellQty;
        double open = 0;
        if (net > 0) {
            open = net * (getCurrentRate() - getAvgBuyPrice());
        } else if (net < 0) {
            open = -net * (getAvgSellPrice() - getCurrentRate());
        }
        return getBookedPL() + open;
    }
}
