/*
 * Holds an exchange reply for an equity order and converts it into a
 * TOrderReportReplyRecord_IntraDeli. init creates 23 blank or zero fields, with a 12-char name
 * buffer and a 20-char status buffer, and lists them in the fields array. The caller then fills
 * the public fields. getOrderReport reads the length-limited name and status texts and flags
 * after-hours orders from the status text. It copies or resets the remaining values.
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

public class TEquityOrderExchReplyRecord
	extends ObjectStruct {
	public CharStruct Exch;
	public CharStruct ExchType;
	public IntStruct ScripCode;
	public ByteStruct ScripNameLength;
	public CharArrStruct ScripName;
	public CharStruct BuySell;
	public IntStruct Qty;
	public CharStruct AtMarket;
	public FloatStruct Rate;
	public CharStruct WithSL;
	public FloatStruct TriggerRate;
	public IntStruct TradedQty;
	public IntStruct PendingQty;
	public LongStruct ExchangeOrderID;
	public IntStruct ExchangeOrderTime;
	public IntStruct ExchReplyCode;
	public IntStruct ExchReasonCode;
	public IntStruct ExchErrorCode;
	public ByteStruct StatusLength;
	public CharArrStruct Status;
	public IntStruct BrokerOrderID;
	public IntStruct BrokerOrderTime;
	 public ByteStruct IOC;
	public TEquityOrderExchReplyRecord() {
		init();

	}

	private void init() {
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		ScripCode = new IntStruct(0);
		ScripNameLength = new ByteStruct( ((byte)0));
		ScripName = new CharArrStruct(new char[12]);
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
		// BrokerOrderID and BrokerOrderTime sit between PendingQty and ExchangeOrderID here,
		// although they are declared after Status; this array, not the declarations, sets the
		// sequence.
		fields = new BaseStruct[] {
			Exch, ExchType, ScripCode, ScripNameLength, ScripName, BuySell,
			Qty, AtMarket, Rate, WithSL, TriggerRate, TradedQty, PendingQty,BrokerOrderID,BrokerOrderTime,
			ExchangeOrderID,
			ExchangeOrderTime, ExchReplyCode, ExchReasonCode, ExchErrorCode,
			StatusLength,Status,IOC};
	}

	 public TOrderReportReplyRecord_IntraDeli getOrderReport()
	 { 
	  	// The status is the first StatusLength chars of the 20-char buffer; a length outside 0 to
	  	// 20 throws StringIndexOutOfBoundsException.
	  	String   m_pszStatus = new String(Status.value,0,StatusLength.getValue());
		int m_bAHStatus = 'N';
		// The match is exact and case-sensitive. 'AH Pending' gives 'Y', while 'AH pending' or
		// text with trailing spaces inside the length stays 'N'. The flag is kept as an int and
		// cast back to char when stored.
		if(m_pszStatus.equals("AH Pending"))  
		{
			m_bAHStatus = 'Y';
		} 
		
	     TOrderReportReplyRecord_IntraDeli ObjOrderRec = new TOrderReportReplyRecord_IntraDeli();
		ObjOrderRec.exch.value = Exch.value;
		ObjOrderRec.exchType.value = ExchType.value;
		ObjOrderRec.ScripCode.value = ScripCode.value;
		ObjOrderRec.buySell.value = BuySell.value;
		ObjOrderRec.qty.value = Qty.value;
		ObjOrderRec.atMarket.value = AtMarket.value;
		// Both rates go through truncateValueByExch with the exchange char as a string and are
		// parsed back to float; a non-numeric result throws NumberFormatException.
		ObjOrderRec.rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(Rate.value,""+Exch.value));
		ObjOrderRec.withSL.value = WithSL.value;
		ObjOrderRec.triggerRate.value = Float.parseFloat(NumberUtils.truncateValueByExch(TriggerRate.value,""+Exch.value));
		ObjOrderRec.sLTriggered.value = 'N';
		ObjOrderRec.tradedQty.value = 0;
		ObjOrderRec.brokerOrderID.value = BrokerOrderID.value;
		ObjOrderRec.status.setValue(new String(Status.value,0,StatusLength.value));
		ObjOrderRec.scripName.setValue(new String(ScripName.value,0,ScripNameLength.value));
		ObjOrderRec.pendingQty.value = Qty.value;
		// orderType is fixed at 0 and tradedQty at 0, with pendingQty equal to the full Qty, so
		// the report ignores the TradedQty and PendingQty carried in this reply.
		ObjOrderRec.orderType.value = 0;
		ObjOrderRec.aHStatus.value  = (char) m_bAHStatus;
		ObjOrderRec.exchOrderTime.value = ExchangeOrderTime.value;
		return ObjOrderRec;
	}

}
