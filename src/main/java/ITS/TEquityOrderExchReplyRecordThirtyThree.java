/*
 * Holds an equity order exchange reply with the same 23 members, buffer sizes and fields-array
 * order as TEquityOrderExchReplyRecord, but with no conversion to a report row. The no-argument
 * constructor runs init, which gives every member a blank char or zero. init also lists the
 * members in the fields array for the inherited ObjectStruct code. Callers read and write the
 * public fields directly.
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

public class TEquityOrderExchReplyRecordThirtyThree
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
	/**
	 * Declared here in the same place they occupy in the fields array, between PendingQty and
	 * ExchangeOrderID.
	 */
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
	public TEquityOrderExchReplyRecordThirtyThree() {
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
		BrokerOrderID = new IntStruct(0);
		BrokerOrderTime = new IntStruct(0);
		ExchangeOrderID = new LongStruct(0L);
		ExchangeOrderTime = new IntStruct(0);
		ExchReplyCode = new IntStruct(0);
		ExchReasonCode = new IntStruct(0);
		ExchErrorCode = new IntStruct(0);
		StatusLength = new ByteStruct(((byte)0));
		Status = new CharArrStruct(new char[20]);
		IOC = new ByteStruct(((byte)0));
		// This array is identical to the one in TEquityOrderExchReplyRecord, so both classes
		// present the same members in the same sequence, ending with IOC.
		fields = new BaseStruct[] {
			Exch, ExchType, ScripCode, ScripNameLength, ScripName, BuySell,
			Qty, AtMarket, Rate, WithSL, TriggerRate, TradedQty, PendingQty,BrokerOrderID,BrokerOrderTime,
			ExchangeOrderID,
			ExchangeOrderTime, ExchReplyCode, ExchReasonCode, ExchErrorCode,
			StatusLength,Status,IOC};
	}
}
