/*
 * Holds an order cancel request as 30 struct fields. init creates each one with a blank char, a
 * zero number or an empty 12-char name buffer. There is only a no-argument constructor, so callers
 * set the public fields directly. The inherited ObjectStruct code then works with the fields
 * array.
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
import org.ShortStruct;

public class TEquityOrderCancelRequestRecord_IntraDeli extends ObjectStruct
{
	public CharStruct exch;
	public CharStruct exchType;	
	public IntStruct scripCode;
	public ByteStruct ScripNameLength;
	public CharArrStruct scripName;
	public CharStruct buySell;
	public IntStruct Qty;
	public CharStruct AtMarket;
	public FloatStruct Rate;
	public CharStruct WithSL;
	public FloatStruct TriggerRate;
	public CharStruct SLTriggered;
	public IntStruct TradedQty;
	public IntStruct PendingQty;
	public ShortStruct TraderRequestID;
	public LongStruct ExchangeOrderID;
	public IntStruct ExchangeOrderTime;
	public CharStruct AHStatus;
	public ByteStruct InstrType;
	public ByteStruct CPType;
	public ByteStruct CALevel;
	public IntStruct ExpiryDate;
	public FloatStruct StrikePrice;
	public ByteStruct IOC;
	public IntStruct OldQty;
	public IntStruct DisclosedQty;
	public ByteStruct OrderType;
	public ByteStruct ProductType;
	public IntStruct Reserved1;
	public IntStruct Reserved2;

    public TEquityOrderCancelRequestRecord_IntraDeli()
    {
		init();
	}
	private void init()
	{
		exch = new CharStruct(' ');
		exchType = new CharStruct(' ');
		scripCode = new IntStruct(0);
		ScripNameLength = new ByteStruct(((byte)0));
		// A fixed 12-char buffer paired with ScripNameLength, which the reply records use as the
		// count of chars in use.
		scripName = new CharArrStruct(new char[12]);
		buySell = new CharStruct(' ');
		Qty = new IntStruct(0);
		AtMarket = new CharStruct(' ');	
		Rate = new FloatStruct((double)0);
		WithSL = new CharStruct(' ');
		TriggerRate = new FloatStruct((double)0);
		SLTriggered = new CharStruct(' ');
		TradedQty = new IntStruct(0);
		PendingQty = new IntStruct(0);
		TraderRequestID = new ShortStruct((short)0);
		ExchangeOrderID  = new LongStruct(0L);
		ExchangeOrderTime = new IntStruct(0);
		AHStatus = new CharStruct(' ');
		InstrType = new ByteStruct((byte)0);
		CPType = new ByteStruct((byte)0);
		CALevel = new ByteStruct((byte)0);
		ExpiryDate = new IntStruct(0);
		StrikePrice = new FloatStruct((double)0);
		IOC = new ByteStruct((byte)0);
		OldQty = new IntStruct(0);
		DisclosedQty = new IntStruct(0);
		OrderType = new ByteStruct((byte)0);
		ProductType = new ByteStruct((byte)0);
		Reserved1 = new IntStruct(0);
		Reserved2 = new IntStruct(0);

		// This order differs from the declarations. IOC and OldQty sit right after SLTriggered,
		// before TradedQty, and DisclosedQty follows AHStatus. Only this array fixes the sequence
		// the base class sees, so declaration order is no guide when adding a member.
		fields = new BaseStruct[]{exch,exchType,scripCode,ScripNameLength,scripName,InstrType,CPType,CALevel,ExpiryDate,StrikePrice,
		buySell, Qty, AtMarket, Rate, WithSL, TriggerRate,SLTriggered,IOC, OldQty,TradedQty, PendingQty,
		TraderRequestID, ExchangeOrderID,ExchangeOrderTime,AHStatus,DisclosedQty,OrderType,ProductType,Reserved1,Reserved2};
	}

}
