/*
 * Describes a fixed-layout order conversion request as typed field wrappers. The constructor runs
 * init, which gives every field a starting value and then lists all of them in the fields array
 * handed to ObjectStruct. That array's order, not the declaration order, sets the record layout.
 * BuySell is declared beside Exch but sits after StrikePrice in the array.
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

public class TOrderConversionRecRequest extends ObjectStruct {

    public CharStruct Exch, ExchType,BuySell;
    public IntStruct ScripCode;
    public ByteStruct ScripNameLength;
    public CharArrStruct ScripName;
    public ByteStruct InstrType, CPType, CALevel;
    public IntStruct ExpiryDate;
    public FloatStruct StrikePrice;
    public IntStruct Qty,AvailableQty;
    public FloatStruct Rate;
    public LongStruct ExchangeOrderID,ExchangeTradeID;
    public ByteStruct OrderType, ProductType;
    public IntStruct Reserved1, Reserved2;




    /**
     * Must call init so that every wrapper and the fields array exist before the object is used.
     */
    public TOrderConversionRecRequest() {
        init();
    }

    private void init() {

        Exch = new CharStruct(' '); //1       byte
        ExchType = new CharStruct(' '); //1       byte
        ScripCode = new IntStruct(0); //4       byte
        ScripNameLength = new ByteStruct((byte) 0); //1       byte
        // The 12-element array fixes ScripName's width; ScripNameLength is a separate field that
        // starts at 0.
        char[] emptyscripname = new char[12];
        ScripName = new CharArrStruct(emptyscripname); //12      bytes
        InstrType = new ByteStruct((byte) 0); //1       byte
        CPType = new ByteStruct((byte) 0); //1       byte
        CALevel = new ByteStruct((byte) 0); //1       byte
        ExpiryDate = new IntStruct(0);//4       byte
        StrikePrice = new FloatStruct(0.0); //4       byte
        BuySell = new CharStruct(' '); //1       byte
        Qty = new IntStruct(0); //4       byte
        AvailableQty = new IntStruct(32); //4       byte
        Rate = new FloatStruct(0.0);         // 4 byte
        ExchangeOrderID = new LongStruct(32);//8 byte
        ExchangeTradeID = new LongStruct(0);//8 byte
        OrderType = new ByteStruct((byte) 0); //1       byte
        ProductType = new ByteStruct((byte) 0); //1       byte

        Reserved1 = new IntStruct(0);         // 4 byte
        Reserved2 = new IntStruct(0);         // 4 byte

        // The order of this array is the record layout, so adding, removing or reordering a field
        // here changes where every later field falls.
        fields = new BaseStruct[]{Exch, ExchType, ScripCode, ScripNameLength, ScripName, InstrType, CPType, CALevel, ExpiryDate, StrikePrice, BuySell, Qty, AvailableQty, Rate, ExchangeOrderID, ExchangeTradeID, OrderType, ProductType, Reserved1, Reserved2};
    }




}
