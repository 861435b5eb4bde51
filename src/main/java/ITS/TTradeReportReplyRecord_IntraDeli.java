/*
 * Fixed-layout record whose field objects are listed in the wire order, so the ObjectStruct base
 * can read and write them as one packed row. Getters turn the raw char, byte and number fields
 * into strings or plain values for display and position arithmetic.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.DateUtil;
import org.FloatStruct;
import org.IntStruct;
import org.LongStruct;
import org.ObjectStruct;

/**
 * One trade: a row of the trade report reply (71), or one built from a trade confirmation.
 * Wire row, packed, 91 bytes: exch 1, exchType 1, scripCode 4, ScripNameLength 1, scripName 50,
 * buySell 1, qty 4, rate 4, exchOrderID 8, exchTradeID 8, ExchangeOrderTime 4 (trade time),
 * PendingQty 4, orderType 1.
 */
public class TTradeReportReplyRecord_IntraDeli extends ObjectStruct {

    public CharStruct exch, exchType, buySell;
    public IntStruct scripCode;
    public ByteStruct ScripNameLength;
    public CharArrStruct scripName;
    public IntStruct qty;
    public FloatStruct rate;
    public LongStruct exchOrderID, exchTradeID;
    public IntStruct ExchangeOrderTime, PendingQty;
    public ByteStruct orderType;

    /**
     * This is left out of the fields array, so it is never part of the wire row. It carries the
     * scrip details that a position conversion request needs.
     */
    public StockSummaryModel summaryModel;

    public TTradeReportReplyRecord_IntraDeli() {
        summaryModel = new StockSummaryModel();
        exch = new CharStruct(' ');
        exchType = new CharStruct(' ');
        scripCode = new IntStruct(0);
        ScripNameLength = new ByteStruct((byte) 0);
        // The name buffer is fixed at 50 chars to match the row layout, whatever length the name
        // has.
        scripName = new CharArrStruct(new char[50]);
        buySell = new CharStruct(' ');
        qty = new IntStruct(0);
        rate = new FloatStruct(0.0);
        exchOrderID = new LongStruct(0);
        exchTradeID = new LongStruct(0);
        ExchangeOrderTime = new IntStruct(0);
        PendingQty = new IntStruct(0);
        orderType = new ByteStruct((byte) 0);
        // The order of this array is the byte order of the row. Reordering it, or adding a field
        // to it, changes how every row is read and written.
        fields = new BaseStruct[]{exch, exchType, scripCode, ScripNameLength, scripName, buySell, qty, rate,
                exchOrderID, exchTradeID, ExchangeOrderTime, PendingQty, orderType};
    }

    public String getExch() {
        return "" + exch.value;
    }

    public String getExchType() {
        return "" + exchType.value;
    }

    public String getScripName() {
        return scripName.getValue();
    }

    /**
     * Any side code other than 'B' or 'S' shows as a single space.
     */
    public String getBuySell() {
        if (buySell.getValue() == 'B') {
            return "Buy";
        } else if (buySell.getValue() == 'S') {
            return "Sell";
        }
        return " ";
    }

    /**
     * The byte is widened to int, so the values 0 and 1 come back unchanged.
     */
    public int getOrderType() {
        return orderType.value;
    }

    public int getQty() {
        return qty.value;
    }

    public float getRate() {
        return rate.value;
    }

    public long getExchOrderID() {
        return exchOrderID.value;
    }

    public long getExchTradeID() {
        return exchTradeID.value;
    }

    /**
     * A time of zero or below is returned as the bare number.
     */
    public String getFormattedTime() {
        // Only a positive time is formatted as a date on a 12-hour clock with AM/PM.
        if (ExchangeOrderTime.value > 0) {
            return DateUtil.getDateWithFormat(ExchangeOrderTime.value, "dd/MM/yyyy hh:mm:ss a");
        }
        return "" + ExchangeOrderTime.value;
    }
}
