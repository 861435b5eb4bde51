/*
 * Holds one exchange trade confirmation as typed struct members listed in the inherited fields
 * array, and converts it into a TTradeReportReplyRecord_IntraDeli. getTradeReport copies the
 * shared values across and truncates the rate according to the exchange. It takes order type and
 * scrip name from the global order book when that book knows the order, and from this record
 * otherwise.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.LongStruct;
import org.NumberUtils;
import org.ObjectStruct;

public class TExchTradeConfirmationRecord extends ObjectStruct {

    public TExchTradeConfirmationRecord(){
        init();
    }

    /**
     * Every member is created before fields is built, so the array refers to these objects.
     */
    private void init() {

        Exch = new CharStruct(' ');
        ExchType = new CharStruct(' ');
         ScripCode = new IntStruct(0);
        ScripNameLength = new ByteStruct((byte) 0x00);
         ScripName = new CharArrStruct(new char[12]);
         BuySell = new CharStruct(' ');
         Qty = new IntStruct(0);
         Rate = new FloatStruct(0.00);
         OrgQty = new IntStruct(0);
         PendingQty = new IntStruct(0);
         ExchangeOrderID = new LongStruct(0L);
         ExchangeTradeID = new IntStruct(0);
         ExchangeTradeTime = new IntStruct(0);
        fields =new BaseStruct[]{Exch,ExchType,ScripCode
                ,ScripNameLength,ScripName
                , BuySell
                , Qty
                , Rate
                , OrgQty
                , PendingQty
                , ExchangeOrderID
                , ExchangeTradeID
                , ExchangeTradeTime};
    }

    public CharStruct Exch, ExchType;
    public IntStruct ScripCode;
    public CharStruct BuySell;
    public IntStruct Qty;
    public FloatStruct Rate;
    public IntStruct OrgQty;
    public IntStruct PendingQty;

    public LongStruct ExchangeOrderID;
    public IntStruct ExchangeTradeID;
    public IntStruct ExchangeTradeTime;
    public ByteStruct ScripNameLength;
    public CharArrStruct ScripName;

    /**
     * Builds a fresh report on each call; ExchangeTradeTime lands in the report's
     * ExchangeOrderTime, and OrgQty is not copied.
     */
    public TTradeReportReplyRecord_IntraDeli getTradeReport() {

        TTradeReportReplyRecord_IntraDeli rec =new TTradeReportReplyRecord_IntraDeli();
        rec.exch.value=Exch.value;
        rec.exchType.value=ExchType.value;
        rec.scripCode.value=ScripCode.value;
        rec.buySell.value= BuySell.value;
        rec.qty.value=Qty.value;
        // NumberUtils formats the rate to a string using the exchange char, and the result is
        // parsed back to float, so the report holds the truncated value.
        String val= NumberUtils.truncateValueByExch(Rate.value,""+Exch.value);
        rec.rate.value=Float.parseFloat(val);
        rec.exchOrderID.value=ExchangeOrderID.value;
        rec.exchTradeID.value=ExchangeTradeID.value;
        rec.ExchangeOrderTime.value=ExchangeTradeTime.value;
        rec.PendingQty.value=PendingQty.value;
        int orderType=0;
        // Prefer order type and scrip name from the matching order in the order book, if any

            if(GlobalClass.mClsOrderBook!=null && GlobalClass.mClsOrderBook.getOrderById(ExchangeOrderID.value)!=null){
                // The lookup runs a second time here after the check above, so order is non-null
                // in this branch.
                TOrderTypeReportsReplyRecNewWithRejetOrder order =GlobalClass.mClsOrderBook.getOrderById(ExchangeOrderID.value);
                orderType=order.getOrderType();
                // Assigns references rather than copying characters, so the report shares the
                // order's struct objects.
                rec.scripName= order.ScripName;
                rec.ScripNameLength= order.ScripNameLength;

            }else{
                // Fallback when there is no order book or no matching order; orderType then stays
                // 0.
                rec.scripName= ScripName;
                rec.ScripNameLength= ScripNameLength;
            }




        rec.orderType.setValue(orderType);
        return rec;
    }
}
