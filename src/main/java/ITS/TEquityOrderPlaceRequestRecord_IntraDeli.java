/*
 * Holds one equity order request as typed struct members, created with blank or zero values in
 * init and listed in a fixed order in the inherited fields array. Callers then fill it through the
 * setters, which turn strings, ints and doubles into the char, byte, int and float members. Each
 * setter writes into a member object that init has already created, so the constructor's call to
 * init has to come first. A StockSummaryModel is attached as well but is kept outside the fields
 * list.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;
import org.ShortStruct;

public class TEquityOrderPlaceRequestRecord_IntraDeli extends ObjectStruct {



    public TEquityOrderPlaceRequestRecord_IntraDeli() {
        init();
    }

    public CharStruct Exch, ExchType;
    /**
     * The fields array is built last so that it refers to the objects created just above; a member
     * created after this line would be left out of it.
     */
    private void init() {

        summaryModel = new StockSummaryModel();
        Exch = new CharStruct(' ');
        ExchType = new CharStruct(' ');
        ScripCode = new IntStruct(0);
        ScripNameLength = new ByteStruct((byte) 0x00);
        // Starts as a 12-slot char array, but setScripName swaps in an array as long as the
        // trimmed input.
        ScripName = new CharArrStruct(new char[12]);
        InstrType = new ByteStruct((byte) 0x00);
        CPType = new ByteStruct((byte) 0x00);
        CALevel = new ByteStruct((byte) 0x00);
        ExpiryDate = new IntStruct(0);
        StrikePrice = new FloatStruct(0.00);
        BuySell = new CharStruct(' ');
        Qty = new IntStruct(0);
        AtMarket = new CharStruct(' ');
        Rate = new FloatStruct(0.00);
        WithSL = new CharStruct(' ');
        TriggerRate = new FloatStruct(0.00);
        TraderRequestID = new ShortStruct((short) 0);
        IOC = new ByteStruct((byte) 0x00);
        DisclosedQty = new IntStruct(0);
        OrderType = new ByteStruct((byte) 0x00);
        ProductType = new ByteStruct((byte) 0x00);
        Reserved1 = new IntStruct(0);
        Reserved2 = new IntStruct(0);
        fields = new BaseStruct[]{Exch, ExchType, ScripCode, ScripNameLength, ScripName, InstrType, CPType, CALevel, ExpiryDate, StrikePrice, BuySell, Qty, AtMarket, Rate, WithSL, TriggerRate, TraderRequestID, IOC, DisclosedQty, OrderType, ProductType, Reserved1, Reserved2};
    }
    public ShortStruct TraderRequestID;
    public CharStruct BuySell;
    public ByteStruct IOC;
    public ByteStruct InstrType;
    public ByteStruct CPType;
    public ByteStruct CALevel;
    public FloatStruct StrikePrice;
    public IntStruct ExpiryDate;
    public IntStruct DisclosedQty;
    public CharStruct AtMarket;
    public CharArrStruct ScripName;
    public ByteStruct ScripNameLength;
    public CharStruct WithSL;
    public FloatStruct TriggerRate;
    public ByteStruct OrderType;
    public ByteStruct ProductType;
    public IntStruct ScripCode;
    public IntStruct Qty;
    public FloatStruct Rate;
    public IntStruct Reserved1;
    public IntStruct Reserved2;

    /**
     * Keeps only the first character, e.g. "NSE" stores 'N'; an empty string throws
     * ArrayIndexOutOfBoundsException and null throws NullPointerException. setExchType,
     * setBuySell, setAtMarket and setWithSL follow the same rule.
     */
    public void setExch(String mExch) {
        this.Exch.value = mExch.toCharArray()[0];
    }

    public void setExchType(String mExchType) {
        this.ExchType.value = mExchType.toCharArray()[0];
    }


    public void setScripCode(int mScripCode) {
        this.ScripCode.value = mScripCode;
    }

    /**
     * Trims surrounding spaces first, so " ABC " stores a 3-char array; ScripNameLength is left as
     * it was.
     */
    public void setScripName(String mScripName) {
        this.ScripName.value = mScripName.trim().toCharArray();
    }

    public void setBuySell(String mBuySell) {
        this.BuySell.value = mBuySell.toCharArray()[0];
    }

    public void setQty(int mQty) {
        this.Qty.value = mQty;
    }

    public void setAtMarket(String mAtMarket) {
        this.AtMarket.value = mAtMarket.toCharArray()[0];
    }

    /**
     * Narrows the double to float, so digits beyond float precision are rounded away; the trigger
     * and strike setters do the same.
     */
    public void setRate(double mRate) {
        this.Rate.value = (float) mRate;
    }

    public void setWithSL(String mWithSL) {
        this.WithSL.value = mWithSL.toCharArray()[0];
    }

    public void setTriggerRate(double mTriggerRate) {
        this.TriggerRate.value = (float) mTriggerRate;
    }

    /**
     * Parses the text as a decimal byte, e.g. "1" gives 1; non-numeric text or a value outside
     * -128..127 throws NumberFormatException.
     */
    public void setIOC(String IOC) {
        this.IOC.value = Byte.parseByte(IOC);
    }

    public void setDisclosedQty(int mDisclosedQty) {
        this.DisclosedQty.value = mDisclosedQty;
    }

    /**
     * Going through a string means an int outside byte range, such as 200, throws
     * NumberFormatException rather than wrapping as a cast would; setCPType, setCALevel and
     * setOrderType behave the same way.
     */
    public void setInstrType(int mInstrType) {
        this.InstrType.value = Byte.parseByte("" + mInstrType);
    }

    public void setCPType(int mCPType) {
        this.CPType.value = Byte.parseByte("" + mCPType);
    }

    public void setCALevel(int mCALevel) {
        this.CALevel.value = Byte.parseByte("" + mCALevel);
    }

    public void setExpiryDate(int mExpiryDate) {
        this.ExpiryDate.value = mExpiryDate;
    }

    public void setStrikePrice(double mStrikePrice) {
        this.StrikePrice.value = (float) mStrikePrice;
    }

    public void setOrderType(int mOrderType) {
        this.OrderType.value = Byte.parseByte("" + mOrderType);
    }

    /**
     * Created in init and returned as is by getSummaryModel; it is not part of fields.
     */
    public StockSummaryModel summaryModel;

    public StockSummaryModel getSummaryModel() {
        return summaryModel;
    }


}
