package ITS;

import java.util.LinkedHashMap;

import org.DataConstants;
import org.Logit;
import org.LogsApis;
import org.StringUtils;

/**
 * The day's trades, from the trade report and from trade confirmations. A trade that arrives
 * twice (a confirmation repeating a report row) is kept once. Each new trade goes to the net
 * position book.
 */
public class ClsTradeBook {

    private final LinkedHashMap<String, TTradeReportReplyRecord_IntraDeli> m_hmTradeBook = new LinkedHashMap<>();

    private static String key(TTradeReportReplyRecord_IntraDeli trade) {
        return "" + trade.exch.value + trade.exchType.value + trade.exchOrderID.value + "_" + trade.exchTradeID.value;
    }

    public void addTradeBook(TTradeReportReplyRecord_IntraDeli trade) {
        String key = key(trade);
        if (!m_hmTradeBook.containsKey(key)) {
            m_hmTradeBook.put(key, trade);
            GlobalClass.mClsNetPosn.AddTrade(trade);
        }
    }

    /**
     * Sums the trades of one order: traded quantity, quantity-weighted price, latest trade time
     * and the pending quantity left after the latest trade.
     */
    public StructTrdQtyPriceTime getTradeQtyPriceTimeForExchOrdId(TOrderTypeReportsReplyRecNewWithRejetOrder order) {
        StructTrdQtyPriceTime info = new StructTrdQtyPriceTime();
        info.exchOrderID = order.ExchangeOrderID.value;
        double value = 0;
        for (TTradeReportReplyRecord_IntraDeli trade : m_hmTradeBook.values()) {
            if (trade.exchOrderID.value == info.exchOrderID) {
                info.tradeQty += trade.qty.value;
                value += (double) trade.qty.value * trade.rate.value;
                if (trade.ExchangeOrderTime.value >= info.exchTime) {
                    info.exchTime = trade.ExchangeOrderTime.value;
                    info.pendingQty = trade.PendingQty.value;
                }
            }
        }
        if (info.tradeQty > 0) {
            info.tradePrice = value / info.tradeQty;
        }
        return info;
    }

    /**
     * After a position conversion reply: the trade takes its new order type and moves to the
     * position of that type.
     */
    public void updateOrderType(long exchangeTradeId, byte newOrderType) {
        for (TTradeReportReplyRecord_IntraDeli trade : m_hmTradeBook.values()) {
            if (trade.exchTradeID.value == exchangeTradeId) {
                trade.orderType.value = newOrderType;
                GlobalClass.mClsNetPosn.updateOrderType(trade);
            }
        }
    }

    /**
     * Header and body of a position conversion request (26) that turns the trade's order type
     * into the other one (0 intraday, 1 delivery). Returns null when the trade lacks the scrip
     * details it needs.
     */
    public byte[] createPositionConversionRequest(TTradeReportReplyRecord_IntraDeli trade) {
        try {
            TOrderConversionRecRequest req = new TOrderConversionRecRequest();
            StockSummaryModel summary = trade.summaryModel;
            if (trade.exchType.value == 'D') {
                req.InstrType.setValue(summary.InstrType);
                req.CPType.setValue(summary.CPType);
                req.ExpiryDate.setValue(summary.ExpiryDate);
                req.StrikePrice.setValue(summary.StrikePrice);
                req.CALevel.setValue(summary.CALevel);
                GlobalClass.checkIfNull(summary.ShortName, "ShortName must not be null.");
                req.ScripName.setValue(summary.ShortName, 12);
                req.ScripNameLength.value = (byte) summary.ShortName.length();
            } else {
                String scripName = trade.getScripName().trim();
                if (DataConstants.IS_SERIES) {
                    GlobalClass.checkIfNull(summary.series, "Series must not be null.");
                    scripName = StringUtils.rightPad(StringUtils.rightPad(scripName, 10) + summary.series.trim(), 12);
                    req.ScripName.value = scripName.toCharArray();
                } else {
                    req.ScripName.setValue(scripName, 12);
                }
                req.ScripNameLength.value = (byte) scripName.length();
            }
            req.Exch.value = trade.exch.value;
            req.ExchType.value = trade.exchType.value;
            req.ScripCode.value = trade.scripCode.value;
            req.BuySell.value = trade.buySell.value;
            req.Qty.value = trade.qty.value;
            req.AvailableQty.value = trade.qty.value;
            req.Rate.value = trade.rate.value;
            req.ExchangeOrderID.value = trade.exchOrderID.value;
            req.ExchangeTradeID.value = trade.exchTradeID.value;
            req.OrderType.value = (byte) (trade.orderType.value == 0 ? 1 : 0);
            req.ProductType.value = (byte) (req.OrderType.value != 0 ? 0 : 1);

            TIARequestHeader2Record header = DataConstants.CommonReqHeader;
            header.RequestType.value = (byte) org.RequestType.ORDER_POS_CONVERSION_REQ.value;
            header.RequestLen.value = (short) req.sizeOf();
            if (trade.exch.value == 'M') {
                header.ChannelID_ND.value = LoginResponseStructure.getInstance().getMCXChannelID();
            } else {
                header.ChannelID_ND.value = 111111111111100L;
            }
            byte[] head = header.getBytes();
            byte[] body = req.getBytes();
            byte[] total = new byte[head.length + body.length];
            System.arraycopy(head, 0, total, 0, head.length);
            System.arraycopy(body, 0, total, head.length, body.length);
            LogsApis.hitPositionConversionLogsApi(req, trade);
            return total;
        } catch (Exception ex) {
            Logit.e("Error", ex);
            LogsApis.hitErrorLogsApi(ex.getMessage(), "createPositionConversionRequest in ClsTradeBook");
        }
        return null;
    }
}
