/*
 * Holds one report row: the raw net-position, holdings and order-report records, the exchange and
 * market-data models, and the figures derived from them. CalculateNetObligation reads the
 * net-position record and, when not intraday, the holdings record, then writes avgCost, daysAvg,
 * bookedPL, MTM, daysPL and netQty. Those source records and the stock summary or MCX model must
 * be set before that call. hashCode and equals identify a row by exchange code, exchange and an
 * effective order type, so rows can be matched in hash-based collections.
 */
package org;

import IQS.ExchInfoModel;
import IQS.McxModel;

import ITS.StockSummaryModel;
import ITS.StructMobNetPosition;
import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;
import ITS.TOrderTypeReportsReplyRecNewWithRejetOrder;

import java.util.List;

public class OrderModel {
    private boolean isRateCalled = false;
    private boolean isVisible;
    private String key;
    private REPORT_TYPE type;
    private double avgCost;
    private double MTM;
    private double bookedPL;
    private double daysPL;
    /**
     * orderType defaults to 0 and is the order type used by hashCode and equals only when no
     * net-position record is set.
     */
    private int adapterPos, netQty, orderType = 0;
    private double daysAvg;
    private StockSummaryModel stockSummaryModel;
    private McxModel mcxModel;
    private ExchInfoModel infoModel;
    private StructMobNetPosition structMobNetPositionmodel;
    private THoldingsReportReplyRecord_WithCollatralPreClose tHoldingsReportReplyRecord_withCollatralNew;
    private TOrderTypeReportsReplyRecNewWithRejetOrder tOrderReportReplyRecord_intraDeli;
    private List<List<String>> tradeDetailItem;
    private List<String> orderItem;
    private List<String> orderItemDetail;
    private String series;
    private float reserved=0;

    public TOrderTypeReportsReplyRecNewWithRejetOrder gettOrderReportReplyRecord_intraDeli() {
        return tOrderReportReplyRecord_intraDeli;
    }

    public void settOrderReportReplyRecord_intraDeli(TOrderTypeReportsReplyRecNewWithRejetOrder tOrderReportReplyRecord_intraDeli) {
        this.tOrderReportReplyRecord_intraDeli = tOrderReportReplyRecord_intraDeli;
    }

    public THoldingsReportReplyRecord_WithCollatralPreClose getTHoldingsReportReplyRecord_WithCollatralPreClose() {
        return tHoldingsReportReplyRecord_withCollatralNew;
    }

    public void setTHoldingsReportReplyRecord_WithCollatralPreClose(THoldingsReportReplyRecord_WithCollatralPreClose tHoldingsReportReplyRecord_withCollatralNew) {
        this.tHoldingsReportReplyRecord_withCollatralNew = tHoldingsReportReplyRecord_withCollatralNew;
    }

    public List<String> getOrderItemDetail() {
        return orderItemDetail;
    }

    public void setOrderItemDetail(List<String> orderItemDetail) {
        this.orderItemDetail = orderItemDetail;
    }

    public void setStructNetPosition(StructMobNetPosition structMobNetPositionmodel){
        this.structMobNetPositionmodel = structMobNetPositionmodel;
    }

    public StructMobNetPosition getStructMobNetPositionmodel(){
        return structMobNetPositionmodel;
    }

    public List<String> getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(List<String> orderItem) {
        this.orderItem = orderItem;
    }

    public List<List<String>> getTradeDetailItem() {
        return tradeDetailItem;
    }

    public void setTradeDetailItem(List<List<String>> tradeDetailItem) {
        this.tradeDetailItem = tradeDetailItem;
    }

    public double getAvgCost() {
        return avgCost;
    }

    public void setAvgCost(double avgCost) {
        this.avgCost = avgCost;
    }

    public double getMTM () {
        return MTM;
    }

    public void setMTM(double MTM) {
        this.MTM = MTM;
    }

    public double getBookedPL () {
        return this.bookedPL;
    }

    public double getDaysPL () {
        return this.daysPL;
    }

    public void setBookedPL(double bookedPL) {
        this.bookedPL = bookedPL;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public REPORT_TYPE getType() {
        return type;
    }

    public void setType(REPORT_TYPE type) {
        this.type = type;
    }

    public int getAdapterPos() {
        return adapterPos;
    }

    public void setAdapterPos(int pos) {
        adapterPos = pos;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public StockSummaryModel getStockSummaryModel() {
        return stockSummaryModel;
    }

    public void setStockSummaryModel(StockSummaryModel stockSummaryModel) {
        this.stockSummaryModel = stockSummaryModel;
    }

    public McxModel getMcxModel() {
        return mcxModel;
    }

    public void setMcxModel(McxModel mcxModel) {
        this.mcxModel = mcxModel;
    }

    public double getDaysAvg() {
        return daysAvg;
    }

    public void setDaysAvg(double daysAvg) {
        this.daysAvg = daysAvg;
    }

    public int getNetQty() {
        return netQty;
    }

    public void setNetQty(int netQty) {
        this.netQty = netQty;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Worked example, intraday, lot size 1: buy 10 at 100, sell 4 at 110, last rate 105. The net
     * quantity is 6 and the matched quantity is min(10, 4) = 4, so brs = 4*110 - 4*100 = 40. Day
     * MTM is 6*105 - 6*100 = 30, which gives MTM 70 and daysPL 40. The purchase price equals the
     * previous close here, and no quantity is carried forward, so bookedPL is also 40 + 30 = 70,
     * with avgCost and daysAvg both 100.
     */
    public void CalculateNetObligation(boolean isIntraDay) {
        // Any exception is logged through Logit and ends the calculation, and outputs already set
        // by earlier setters keep their new values.
        try {
            double lastRate = 0.0,
                    prevClose = 0.0,
                    brs = 0.0,
                    purchasePrice = 0.0;
            int buyQty = 0, sellQty = 0;
            int CarriedForwardOBLL = 0, scripQty = 0;
            int CarryFwdLongQty = 0, CarryFwdSellQty = 0, DayObllLongQty = 0, DayObllShortQty = 0, NetDayOQty = 0;
            double AvgCarryLongAmount = 0.0, AvgCarryshortAmnt = 0, AvgDayLongAmt = 0, AvgDayShortAmt = 0, AvgDaySLAmt = 0, AvgCarrySLAmt = 0, DayMTMAmt = 0,
                    AvgCarryShortPurchase = 0.0, AvgDayShortPurchase = 0.0, AvgCarryLongPurchase = 0.0, AvgDayLongPurchase = 0.0,
                    avgsell = 0.0, avgbuy = 0.0;
            String exch = "";
            int lotSize = 1;
            StockSummaryModel cmModel = null;
            // Without a net-position record, the buy and sell quantities and averages stay 0, so
            // only holdings can contribute quantity.
            if (getStructMobNetPositionmodel() != null) {
                StructMobNetPosition netpostModel = getStructMobNetPositionmodel();
                exch = netpostModel.getExch();
                buyQty = netpostModel.getBuyQty();
                sellQty = netpostModel.getSellQty();
                prevClose  = netpostModel.getpClose();
                avgbuy = netpostModel.getAvgBuyPrice();
                avgsell = netpostModel.getAvgSellPrice();
                lastRate = netpostModel.getLastRate();
                // A zero last rate falls back to the previous close, so an untraded scrip shows no
                // price move.
                lastRate = (lastRate == 0.0D) ? prevClose : lastRate;
                purchasePrice = prevClose;
            }
            // The holdings record overrides exch, prevClose and lastRate taken from the
            // net-position record, but the buy and sell quantities and averages still come from
            // the net position.
            if (!isIntraDay && getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                THoldingsReportReplyRecord_WithCollatralPreClose tholdingsModel = getTHoldingsReportReplyRecord_WithCollatralPreClose();
                scripQty = tholdingsModel.getTotalQty();
                exch = tholdingsModel.getExch();
                purchasePrice = tholdingsModel.getPurchasePrice();
                prevClose = tholdingsModel.getPrevDayClose();
                lastRate  = tholdingsModel.getCurrentRate();
                lastRate = (lastRate == 0.0D) ? prevClose : lastRate;
                purchasePrice = (purchasePrice == 0.0D) ? prevClose : purchasePrice;
            }
            // Exchange "C" keeps 4 decimals through every later NumberUtils.truncateDoubleValue
            // call; all other exchanges keep 2.
            int decimalDigit = 2;
            if (exch.equals("C")) {
                decimalDigit = 4;
            }
            prevClose = NumberUtils.truncateDoubleValue(prevClose, decimalDigit);

            avgbuy = NumberUtils.truncateDoubleValue(avgbuy, decimalDigit);
            avgsell  = NumberUtils.truncateDoubleValue(avgsell, decimalDigit);
            lastRate = NumberUtils.truncateDoubleValue(lastRate, decimalDigit);

            cmModel = getStockSummaryModel();
            // The lot size stays 1 unless exchange "C" has a stock summary or exchange "M" has an
            // MCX model; for example, an MCX factor of 10 and lot size 100 give a multiplier of
            // 1000.
            if (exch.equals("C") && cmModel != null) {
                lotSize = cmModel.getLotSize();
            }
            if (exch.equals("M")) {
                McxModel mcxModel = getMcxModel();
                if (mcxModel != null) {
                    lotSize = mcxModel.getFactor().intValue() * mcxModel.getLotSize().intValue();
                }
            }
            // Net open quantity counts holdings as bought; for example, holdings 50, buy 10 and
            // sell 20 give 40.
            NetDayOQty = buyQty + scripQty - sellQty;
            // The sign of the holdings quantity decides whether it is carried as a long or a short
            // position.
            if (scripQty > 0) {
                CarryFwdLongQty = scripQty;
                CarryFwdSellQty = 0;
            } else if (scripQty < 0) {
                CarryFwdLongQty = 0;
                CarryFwdSellQty = scripQty * -1;
            } else {
                CarryFwdLongQty = 0;
                CarryFwdSellQty = 0;
            }
            DayObllLongQty = buyQty + CarryFwdLongQty;
            DayObllShortQty = sellQty + CarryFwdSellQty;
            // This runs only when both sides have quantity. The matched quantity is the smaller
            // side, and brs values it at the short average minus the long average, where
            // carried-forward quantity is priced at the previous close.
            if (DayObllLongQty > 0 && DayObllShortQty > 0) {
                CarriedForwardOBLL = DayObllLongQty;

                if (DayObllShortQty < DayObllLongQty) {
                    CarriedForwardOBLL = DayObllShortQty;

                }
                AvgCarryLongAmount = (CarryFwdLongQty * prevClose + buyQty * avgbuy) / DayObllLongQty;
                AvgCarryLongAmount = NumberUtils.truncateDoubleValue(AvgCarryLongAmount, decimalDigit);
                AvgCarryshortAmnt = (CarryFwdSellQty * prevClose + sellQty * avgsell) / DayObllShortQty;
                AvgCarryshortAmnt = NumberUtils.truncateDoubleValue(AvgCarryshortAmnt, decimalDigit);
                AvgDayLongAmt = CarriedForwardOBLL * AvgCarryshortAmnt;
                AvgDayShortAmt = CarriedForwardOBLL * AvgCarryLongAmount;
                brs = AvgDayLongAmt - AvgDayShortAmt;
                brs = NumberUtils.truncateDoubleValue(brs, decimalDigit);
            }

            // Day MTM of the open net position, valued against previous close
            if (NetDayOQty > 0) {
                // This is the long average with carried quantity at the previous close; it becomes
                // daysAvg.
                double AvgDayBuy = (CarryFwdLongQty * prevClose + buyQty * avgbuy) / DayObllLongQty;
                AvgDayBuy = NumberUtils.truncateDoubleValue(AvgDayBuy, decimalDigit);
                DayMTMAmt = NetDayOQty * lastRate - NetDayOQty * AvgDayBuy;
                DayMTMAmt = NumberUtils.truncateDoubleValue(DayMTMAmt, decimalDigit);
                setDaysAvg(AvgDayBuy);
            } else if (NetDayOQty < 0) {
                // The short side divides by carried plus day sell quantity, which equals
                // DayObllShortQty.
                double AvgDaySell = (CarryFwdSellQty * prevClose + sellQty * avgsell) / (CarryFwdSellQty + sellQty);
                AvgDaySell = NumberUtils.truncateDoubleValue(AvgDaySell, decimalDigit);
                DayMTMAmt = (NetDayOQty * -1) * AvgDaySell - (NetDayOQty * -1) * lastRate;
                DayMTMAmt = NumberUtils.truncateDoubleValue(DayMTMAmt, decimalDigit);
                setDaysAvg(AvgDaySell);
            }

            // This repeats the matched calculation but prices carried-forward quantity at
            // purchasePrice. For example, 50 held at 80 plus 10 bought at 100 gives a long average
            // of (4000+1000)/60 = 83.33, versus 95.83 if the previous close is 95.
            if (DayObllLongQty > 0 && DayObllShortQty > 0) {
                AvgCarryLongPurchase = (CarryFwdLongQty * purchasePrice + buyQty * avgbuy) / DayObllLongQty;
                AvgCarryLongPurchase = NumberUtils.truncateDoubleValue(AvgCarryLongPurchase, decimalDigit);
                AvgCarryShortPurchase = (CarryFwdSellQty * purchasePrice + sellQty * avgsell) / DayObllShortQty;
                AvgCarryShortPurchase = NumberUtils.truncateDoubleValue(AvgCarryShortPurchase, decimalDigit);
                AvgDayShortPurchase = CarriedForwardOBLL * AvgCarryShortPurchase;
                AvgDayLongPurchase = CarriedForwardOBLL * AvgCarryLongPurchase;
                AvgDaySLAmt = AvgDayShortPurchase - AvgDayLongPurchase;
                AvgDaySLAmt = NumberUtils.truncateDoubleValue(AvgDaySLAmt, decimalDigit);
            }

            // The open quantity is valued against the purchase-price average, and that average
            // becomes avgCost.
            if (NetDayOQty > 0)  {
                AvgCarryLongPurchase = (CarryFwdLongQty * purchasePrice + buyQty * avgbuy) / DayObllLongQty;
                AvgCarryLongPurchase = NumberUtils.truncateDoubleValue(AvgCarryLongPurchase, decimalDigit);
                AvgCarrySLAmt = NetDayOQty * lastRate - NetDayOQty * AvgCarryLongPurchase;
                AvgCarrySLAmt = NumberUtils.truncateDoubleValue(AvgCarrySLAmt, decimalDigit);
                setAvgCost(AvgCarryLongPurchase);
            } else if (NetDayOQty < 0)  {
                AvgCarryShortPurchase = (CarryFwdSellQty * purchasePrice + sellQty * avgsell) / (sellQty + CarryFwdSellQty);
                AvgCarryShortPurchase = NumberUtils.truncateDoubleValue(AvgCarryShortPurchase, decimalDigit);
                AvgCarrySLAmt = (NetDayOQty * -1) * AvgCarryShortPurchase - (NetDayOQty * -1) * lastRate;
                AvgCarrySLAmt = NumberUtils.truncateDoubleValue(AvgCarrySLAmt, decimalDigit);
                setAvgCost(AvgCarryShortPurchase);
            }
            // bookedPL is the matched part plus the open part, both at purchase prices, scaled by
            // the lot size.
            double totAmnt = 0.0;
            double temp  = 0.0;
            temp = AvgDaySLAmt + AvgCarrySLAmt;
            totAmnt = temp * lotSize;
            totAmnt = NumberUtils.truncateDoubleValue(totAmnt, decimalDigit);
            setBookedPL(totAmnt);

            // daysPL stores brs without the lot-size multiplier, while MTM scales brs plus the day
            // MTM by lotSize.
            daysPL = brs;
            double mtm = (brs + DayMTMAmt) * lotSize;
            mtm = NumberUtils.truncateDoubleValue(mtm, decimalDigit);
            setMTM(mtm);
            Logit.e("MTM", getMTM() + " calculated");
            setNetQty(NetDayOQty);
            // A flat position reports zero averages instead of any value set above.
            if(NetDayOQty == 0){
                setAvgCost(0);
                setDaysAvg(0);
            }
        } catch (Exception e) {
            Logit.e("NetObligationExp", "" + e);
        }
    }

    public ExchInfoModel getInfoModel() {
        return infoModel;
    }

    public void setInfoModel(ExchInfoModel infoModel) {
        this.infoModel = infoModel;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }
    
    /**
     * The key is ExchCode, Exch and the effective order type: the net-position record's type if
     * set, forced to 1 when a holdings record exists, otherwise orderType. Without infoModel, the
     * identity hash is used.
     */
    @Override
    public int hashCode() {
        try {
            int orderTyp = this.orderType;
            if (structMobNetPositionmodel != null) {
                orderTyp = structMobNetPositionmodel.getOrderType();
            }
            if (getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                orderTyp = 1;
            }
            if (infoModel != null) {
                return ("" + infoModel.ExchCode + infoModel.Exch + orderTyp).hashCode();
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
        return super.hashCode();
    }

    /**
     * Two OrderModels are equal when their ExchCode + Exch + effective order type strings match,
     * using the same order-type rules as hashCode. If either infoModel is null, the resulting
     * exception is logged and the identity comparison is used.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            if (obj != null && obj instanceof OrderModel) {
                OrderModel objNew = (OrderModel) obj;
                int orderTyp1 = this.orderType;
                if (structMobNetPositionmodel != null) {
                    orderTyp1 = (int) structMobNetPositionmodel.getOrderType();
                }
                if (getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                    orderTyp1 = 1;
                }

                int orderTyp2 = objNew.orderType;
                if (objNew.structMobNetPositionmodel != null) {
                    orderTyp2 = (int) objNew.structMobNetPositionmodel.getOrderType();
                }
                if (objNew.getTHoldingsReportReplyRecord_WithCollatralPreClose() != null) {
                    orderTyp2 = 1;
                }

                String str1 = "" + infoModel.ExchCode + infoModel.Exch + orderTyp1;
                String str2 = "" + objNew.infoModel.ExchCode + objNew.infoModel.Exch + orderTyp2;
                return str1.equals(str2);
            } else if (obj != null && obj instanceof ExchInfoModel) {
                ExchInfoModel infoModel2 = (ExchInfoModel) obj;
                if (infoModel != null) {
                    return infoModel2.equals(infoModel);
                }
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
        return super.equals(obj);
    }

    /**
     * The text is "Exch-ExchCode" when both are present; otherwise Object's default string is
     * returned.
     */
    @Override
    public String toString() {
        try {
            if (infoModel != null && infoModel.Exch != null && infoModel.ExchCode != null) {
                return infoModel.getExch() + "-" + infoModel.getExchCode();
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
        return super.toString();
    }

    public boolean isRateCalled() {
        return isRateCalled;
    }

    public void setRateCalled(boolean rateCalled) {
        isRateCalled = rateCalled;
    }

    public float getReserved() {
        return reserved;
    }

    public void setReserved(float reserved) {
        this.reserved = reserved;
    }

    public enum REPORT_TYPE {
        FNO, EQUITY, MCX, CURRENCY
    }

}
