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

/**
 * Request to modify an existing order. OldQty, PendingQty and ExchangeOrderID identify the state
 * being changed.
 */
public class TEquityOrderModifyRequestRecord_IntraDeli extends ObjectStruct {
	// Fields
	public CharStruct exch;
	public CharStruct exchType;
	public IntStruct scripCode;
	public ByteStruct ScripNameLength; // Byte Length
	public CharArrStruct scripName;
	public CharStruct buySell;
	public IntStruct Qty;
	public CharStruct AtMarket;
	public FloatStruct Rate;
	public CharStruct WithSL;
	public FloatStruct TriggerRate;
	public ShortStruct TraderRequestID;
	public CharStruct SLTriggered; // Order Triggered Flag 0/N or F
	public IntStruct OldQty; // Order Quantity prior to Modification
	public CharStruct AHStatus;
	public ByteStruct IOC;
	
	public IntStruct TradedQty; // Traded Quantity is filled Qty for Pending Part
	public IntStruct PendingQty; // Pending Qty i.e. Quantity available for Modification/ Cancellation
	public LongStruct ExchangeOrderID; // Exch Assigned OrderNumber is needed for Netting off Order in Matching Engine
	public IntStruct ExchangeOrderTime; // Exch Assigned Order Time
	public IntStruct DisclosedQty; // Disclosed Quantity. if 0 then none disclosed qty

	public ByteStruct InstrType;
	public ByteStruct CPType;
	public ByteStruct CALevel;
	public IntStruct ExpiryDate;
	public FloatStruct StrikePrice;
	
	public ByteStruct OrderType; // B
	public ByteStruct ProductType; // B
	public IntStruct Reserved1; // I
	public IntStruct Reserved2; // I


	// Field Initialization
	public TEquityOrderModifyRequestRecord_IntraDeli() {
		init();
	}

	/**
	 * Gives every member a blank or zero default. fields must be built last, since it stores the
	 * references present when it is created.
	 */
	private void init() {
		exch = new CharStruct(' '); // B
		exchType = new CharStruct(' '); // B
		scripCode = new IntStruct(0); // I
		ScripNameLength = new ByteStruct((byte) 0);
		scripName = new CharArrStruct(new char[12]); // B Pending
		buySell = new CharStruct(' '); // B
		Qty = new IntStruct(0); // I
		AtMarket = new CharStruct(' '); // B
		Rate = new FloatStruct(0); // f
		WithSL = new CharStruct(' '); // B
		TriggerRate = new FloatStruct(0); // f
		TraderRequestID = new ShortStruct((short) 0);
		SLTriggered = new CharStruct(' ');
		// Order Triggered Flag 0/N or F
		OldQty = new IntStruct(0);
		AHStatus = new CharStruct(' ');
		
		TradedQty = new IntStruct(0);
		// Traded Quantity is filled Qty for Pending part
		PendingQty = new IntStruct(0);
		// Pending Qty i.e. Quantity available for Modification/ Cancellation
		ExchangeOrderID = new LongStruct(0);
		// Exch Assigned OrderNumber is needed for Netting off Order in Matching Engine
		ExchangeOrderTime = new IntStruct(0);
		// Exch Assigned Order Time
		IOC = new ByteStruct((byte) 0);
		DisclosedQty = new IntStruct(0);
		
		InstrType = new ByteStruct((byte) 0); // B
		CPType = new ByteStruct((byte) 0); // B
		CALevel = new ByteStruct((byte) 0); // B
		ExpiryDate = new IntStruct(0); // I
		StrikePrice = new FloatStruct(0); // f
		
		OrderType = new ByteStruct((byte) 0); // B
		ProductType = new ByteStruct((byte) 0); // B
		Reserved1 = new IntStruct(0); // I
		Reserved2 = new IntStruct(0);
		
		// This order differs from the declarations: InstrType to StrikePrice follow scripName, and
		// IOC comes before TradedQty. A new member must be placed in this array where it belongs,
		// not only declared.
		fields = new BaseStruct[] {exch, exchType, scripCode, ScripNameLength,
				scripName, InstrType, CPType, CALevel, ExpiryDate, StrikePrice,
				buySell, Qty, AtMarket, Rate, WithSL, TriggerRate, TraderRequestID,
				SLTriggered, OldQty, AHStatus, IOC, TradedQty, PendingQty,
				ExchangeOrderID, ExchangeOrderTime, DisclosedQty, OrderType,
				ProductType, Reserved1, Reserved2};
	}
}
