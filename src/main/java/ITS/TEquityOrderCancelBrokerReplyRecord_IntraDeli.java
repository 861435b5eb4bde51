/*
 * Holds a broker reply to an order cancel as 32 struct fields and turns it into an order-report
 * row. The no-argument constructor runs init, which creates each field with a blank or zero value
 * and lists all of them in the fields array. The record is then filled through its public fields.
 * getOrderReport reads those values and builds a new TOrderTypeReportsReplyRecNewWithRejetOrder.
 * It picks the status text from AHStatus and normalises the two rates by exchange.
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
import org.ShortStruct;

public class TEquityOrderCancelBrokerReplyRecord_IntraDeli extends ObjectStruct
{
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
	public CharStruct AtMarket;
	public FloatStruct Rate;
	public CharStruct WithSL;
	public FloatStruct TriggerRate;
	public CharStruct SLTriggered;
	public IntStruct TradedQty;
	public IntStruct PendingQty;
	public IntStruct BrokerOrderID;
	public IntStruct BrokerTime;
	public FloatStruct MarginBlocked;
	public ShortStruct TraderRequestID;
	public LongStruct ExchangeOrderId;
	public IntStruct ExchangeOrderTime;
	public CharStruct AHStatus;
	public IntStruct OldQty;
	public IntStruct DisclosedQty;
	public ByteStruct OrderType;
	public ByteStruct ProductType;
	public IntStruct Reserved1;
	public IntStruct Reserved2;
    public TEquityOrderCancelBrokerReplyRecord_IntraDeli()
    {
		init();
	}
	private void init()
	{
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		ScripCode = new IntStruct(0);
		ScripNameLength = new ByteStruct(((byte)0));
		ScripName = new CharArrStruct(new char[12]);
		InstrType = new ByteStruct((byte)0);
		CPType = new ByteStruct((byte)0);
		CALevel = new ByteStruct((byte)0);
		ExpiryDate = new IntStruct(0);
		StrikePrice = new FloatStruct((double)0);
		BuySell = new CharStruct(' ');
		Qty = new IntStruct(0);
		AtMarket = new CharStruct(' ');
		Rate = new FloatStruct((double)0);
		WithSL = new CharStruct(' ');
		SLTriggered = new CharStruct(' ');
		TriggerRate = new FloatStruct((double)0);
		TraderRequestID = new ShortStruct((short)0);
		OldQty = new IntStruct(0);
		TradedQty = new IntStruct(0);
		PendingQty = new IntStruct(0);
		ExchangeOrderId = new LongStruct(0L);
		ExchangeOrderTime = new IntStruct(0);
		BrokerOrderID = new IntStruct(0);
		BrokerTime = new IntStruct(0);
		MarginBlocked = new FloatStruct((double)0);
		DisclosedQty = new IntStruct(0);
		AHStatus = new CharStruct(' ');
		OrderType = new ByteStruct((byte)0);
		ProductType = new ByteStruct((byte)0);
		Reserved1 = new IntStruct(0);
		Reserved2 = new IntStruct(0);

		// Rearranging the assignments above makes no difference; only this array fixes the
		// sequence of members that the base class sees, and it matches the declaration order.
		fields = new BaseStruct[]{Exch,ExchType,ScripCode,ScripNameLength,ScripName,InstrType,CPType,CALevel,ExpiryDate,StrikePrice,
		BuySell, Qty, AtMarket, Rate, WithSL, TriggerRate,SLTriggered, TradedQty, PendingQty,
		BrokerOrderID, BrokerTime, MarginBlocked, TraderRequestID, ExchangeOrderId,
		ExchangeOrderTime,AHStatus,OldQty,DisclosedQty,OrderType,ProductType,Reserved1,Reserved2};
	}	
	 /**
	  * Each call returns a fresh report object and only reads this record. Quantities are reported
	  * as untouched whatever this reply carries: TradedQty is forced to 0, PendingQty takes the
	  * full Qty and SLTriggered is 'N'.
	  */
	 public TOrderTypeReportsReplyRecNewWithRejetOrder getOrderReport()
	 {
	 	TOrderTypeReportsReplyRecNewWithRejetOrder ObjOrderRec = new TOrderTypeReportsReplyRecNewWithRejetOrder();
		char ahStatus  = AHStatus.value;
		// Only an exact 'Y' counts as after-hours. Any other char, including the blank default,
		// takes the Placed branch, which zeroes the exchange order ID and the order time. In the
		// 'Y' branch, BrokerTime goes to BrokerOrderTime and BrokerOrderID goes into
		// ExchangeOrderID.
		if(ahStatus == 'Y'){
			  ObjOrderRec.BrokerOrderTime.value = BrokerTime.value;
			  ObjOrderRec.ExchangeOrderID.value = BrokerOrderID.value;
			  ObjOrderRec.Status.setValue("AH Pending");
		}else{
			ObjOrderRec.Status.setValue("Placed");
			ObjOrderRec.ExchangeOrderID.value = 0;
			ObjOrderRec.BrokerOrderTime.value = 0;
		}
		
		// Only the first ScripNameLength chars of the 12-char buffer are used. With length 5 and a
		// buffer holding 'ABCDE' plus padding, the name is 'ABCDE'. A length outside 0 to 12 makes
		// the String constructor throw StringIndexOutOfBoundsException.
		ObjOrderRec.ScripName.setValue(new String(ScripName.value,0,ScripNameLength.value));
		ObjOrderRec.Exch.value = Exch.value;
		ObjOrderRec.ExchType.value = ExchType.value;
		ObjOrderRec.ScripCode.value = ScripCode.value;
		ObjOrderRec.BuySell.value = BuySell.value;
		ObjOrderRec.Qty.value = Qty.value;
		ObjOrderRec.AtMarket.value = AtMarket.value;
		// Rate is passed to NumberUtils.truncateValueByExch together with the exchange code as a
		// one-char string, and the returned text is parsed back to float; a non-numeric result
		// throws NumberFormatException.
		ObjOrderRec.Rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(Rate.value,""+Exch.value));
		ObjOrderRec.WithSL.value = WithSL.value;
		ObjOrderRec.TriggerRate.value = Float.parseFloat(NumberUtils.truncateValueByExch(TriggerRate.value,""+Exch.value));
		ObjOrderRec.SLTriggered.value = 'N';
		ObjOrderRec.TradedQty.value = 0;
		ObjOrderRec.BrokerOrderID.value = BrokerOrderID.value;
		ObjOrderRec.PendingQty.value =Qty.value;
		ObjOrderRec.OrderType.value = OrderType.value;
		ObjOrderRec.AHStatus.value = ahStatus;
		return ObjOrderRec;
	 }
	 
}
