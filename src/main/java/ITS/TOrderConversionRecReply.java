/*
 * Reply record for an order conversion, with scrip identity, instrument and option details, side,
 * quantity and rate, broker and exchange ids, and order and product types. Every field is a public
 * struct created by init and listed in the fields array in declaration order. There are no
 * accessors, so callers read the structs directly after the record is filled.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.LongStruct;
import org.ObjectStruct;

/**
 * Reply record of an order conversion.
 */
public class TOrderConversionRecReply extends ObjectStruct {
    public CharStruct Exch;
    public CharStruct ExchType;
    public IntStruct ScripCode;
    public ByteStruct ScripNameLength;
    public CharArrStruct ScripName;
    public ByteStruct InstrType;
    public ByteStruct CPType;
    public ByteStruct CALevel;
    public IntStruct ExpiryDate;

    public FloatStruct StrikePrice;
    public CharStruct BuySell;
    public IntStruct Qty;
    public FloatStruct Rate;
    public IntStruct BrokerOrderID;
    public IntStruct BrokerTime;
    public FloatStruct MarginBlocked;
    public LongStruct ExchangeOrderID;
    public LongStruct ExchangeTradeID;
    public ByteStruct OrderType;
    public ByteStruct ProductType;
    public IntStruct Reserved1;
    public IntStruct Reserved2;

    public TOrderConversionRecReply() {
        init();
    }

    /**
     * Initialises the struct fields and their wire order.
     */
    private void init() {

        Exch = new CharStruct(' ');
        ExchType = new CharStruct(' ');
        ScripCode = new IntStruct(0);
        ScripNameLength = new ByteStruct((byte) 0);
        // The scrip name buffer is 12 chars long, with its length carried by the ScripNameLength
        // byte before it.
        ScripName = new CharArrStruct(new char[12]);

        InstrType = new ByteStruct((byte) 0);
        CPType = new ByteStruct((byte) 0);
        CALevel = new ByteStruct((byte) 0);
        ExpiryDate = new IntStruct(0);
        StrikePrice = new FloatStruct(0);
        BuySell = new CharStruct(' ');
        Qty = new IntStruct(0);
        Rate = new FloatStruct(0);
        BrokerOrderID = new IntStruct(0);
        BrokerTime = new IntStruct(0);
        MarginBlocked = new FloatStruct(0);
        ExchangeOrderID = new LongStruct(32);
        ExchangeTradeID = new LongStruct(0);
        OrderType = new ByteStruct((byte) 0);
        ProductType = new ByteStruct((byte) 0);
        // Reserved1 and Reserved2 still take the last two layout slots after ProductType, though
        // nothing here reads them.
        Reserved1 = new IntStruct(0);
        Reserved2 = new IntStruct(0);

        // The array has 22 entries in declaration order; the blank line after ScripName only
        // groups the source and adds nothing to the layout.
        fields = new BaseStruct[]{
                Exch,
                ExchType,
                ScripCode,
                ScripNameLength,
                ScripName,

                InstrType,
                CPType,
                CALevel,
                ExpiryDate,
                StrikePrice,
                BuySell,
                Qty,
                Rate,
                BrokerOrderID,
                BrokerTime,
                MarginBlocked,
                ExchangeOrderID,
                ExchangeTradeID,
                OrderType,
                ProductType,
                Reserved1,
                Reserved2
        };

    }

}
