/*
 * Holds an exchange reply for an equity order, with instrument, product and reserved members, and
 * converts it into a TOrderTypeReportsReplyRecNewWithRejetOrder. init creates 33 struct members
 * with blank or zero values, a 12-char name buffer and a 20-char status buffer, and lists them in
 * the fields array. getOrderReport reads the length-limited name and status texts and sets the
 * after-hours flag from the status. It copies the quantities, order type and exchange time from
 * the reply.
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

public class TEquityOrderExchReplyRecord_IntraDeli
	extends ObjectStruct {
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
	public IntStruct TradedQty;
	public IntStruct PendingQty;
	public IntStruct BrokerOrderID;
	public IntStruct BrokerOrderTime;
	public LongStruct ExchangeOrderID;
	public IntStruct ExchangeOrderTime;
	public IntStruct ExchReplyCode;
	public IntStruct ExchReasonCode;
	public IntStruct ExchErrorCode;
	public ByteStruct StatusLength;
	public CharArrStruct Status;
	public ByteStruct IOC;
	public IntStruct DisclosedQty;
	public ByteStruct OrderType;
	public ByteStruct ProductType;
	public IntStruct Reserved1;
	public IntStruct Reserved2;
	/**
	 * ErrorMsg is a plain String, not a struct, and is absent from the fields array, so it stays
	 * outside the record the base class works with; it starts empty rather than null.
	 */
	public String ErrorMsg = "";
	public TEquityOrderExchReplyRecord_IntraDeli() 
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
		TriggerRate = new FloatStruct((double)0);
		TradedQty = new IntStruct(0);
		PendingQty = new IntStruct(0);
		ExchangeOrderID = new LongStruct(0L);
		ExchangeOrderTime = new IntStruct(0);
		ExchReplyCode = new IntStruct(0);
		ExchReasonCode = new IntStruct(0);
		ExchErrorCode = new IntStruct(0);
		StatusLength = new ByteStruct(((byte)0));
		Status = new CharArrStruct(new char[20]);
		BrokerOrderID = new IntStruct(0);
		BrokerOrderTime = new IntStruct(0);
		IOC = new ByteStruct(((byte)0));
		DisclosedQty = new IntStruct(0);
		OrderType = new ByteStruct((byte)0);
		ProductType= new ByteStruct((byte)0);
		Reserved1= new IntStruct(0);
		Reserved2= new IntStruct(0);
		
		// The instrument members InstrType through StrikePrice follow ScripName and precede
		// BuySell, and the members after IOC come last. This array fixes the sequence, so a new
		// member must be inserted here at its position.
		fields = new BaseStruct[] {
			Exch, ExchType, ScripCode, ScripNameLength, ScripName, InstrType,
			CPType,CALevel,ExpiryDate,StrikePrice,BuySell,
			Qty, AtMarket, Rate, WithSL, TriggerRate, TradedQty, PendingQty,BrokerOrderID,BrokerOrderTime,
			ExchangeOrderID,
			ExchangeOrderTime, ExchReplyCode, ExchReasonCode, ExchErrorCode,
			StatusLength,Status,IOC,DisclosedQty,OrderType,ProductType,Reserved1,Reserved2};
	}
	 /**
	  * This uses the same "AH Pending" rule as TEquityOrderExchReplyRecord. Unlike that class it
	  * copies TradedQty and OrderType, and takes PendingQty from the reply.
	  */
	 public TOrderTypeReportsReplyRecNewWithRejetOrder getOrderReport()
	 { 
	  	// The status text is the first StatusLength chars of the 20-char buffer; a length outside
	  	// 0 to 20 makes the String constructor throw.
	  	String   m_pszStatus = new String(Status.value,0,StatusLength.getValue());
		int m_bAHStatus = 'N';
		// The comparison is exact and case-sensitive: only 'AH Pending' yields 'Y', and any other
		// text, including an empty status, leaves 'N'.
		if(m_pszStatus.equals("AH Pending"))  
		{
			m_bAHStatus = 'Y';
		} 
		
	     TOrderTypeReportsReplyRecNewWithRejetOrder ObjOrderRec = new TOrderTypeReportsReplyRecNewWithRejetOrder();
		ObjOrderRec.Exch.value = Exch.value;
		ObjOrderRec.ExchType.value = ExchType.value;
		ObjOrderRec.ScripCode.value = ScripCode.value;
		ObjOrderRec.BuySell.value = BuySell.value;
		ObjOrderRec.Qty.value = Qty.value;
		ObjOrderRec.AtMarket.value = AtMarket.value;
		// Rate and TriggerRate are normalised by truncateValueByExch using the exchange char, then
		// parsed back to float; non-numeric output throws NumberFormatException.
		ObjOrderRec.Rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(Rate.value,""+Exch.value));
		ObjOrderRec.WithSL.value = WithSL.value;
		ObjOrderRec.TriggerRate.value = Float.parseFloat(NumberUtils.truncateValueByExch(TriggerRate.value,""+Exch.value));
		ObjOrderRec.SLTriggered.value = 'N';
		ObjOrderRec.TradedQty.value = TradedQty.value;
		ObjOrderRec.BrokerOrderID.value = BrokerOrderID.value;
		ObjOrderRec.Status.setValue(new String(Status.value,0,StatusLength.value));
		// The name uses only ScripNameLength chars of its 12-char buffer, so padding past that
		// length never reaches the report.
		ObjOrderRec.ScripName.setValue(new String(ScripName.value,0,ScripNameLength.value));
		ObjOrderRec.PendingQty.value = PendingQty.value ;
		ObjOrderRec.OrderType.value = OrderType.value;
		ObjOrderRec.AHStatus.value  = (char) m_bAHStatus;
		// ExchangeOrderID and BrokerOrderTime are not set here, so the report keeps whatever the
		// new record's own initialisation gives them.
		ObjOrderRec.ExchangeOrderTime.value	= ExchangeOrderTime.value;
		return ObjOrderRec;
	} 
}
