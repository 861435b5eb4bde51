/*
 * Holds a broker's reply to a newly placed equity order and converts it into an order-report
 * record. init builds each of the eighteen field structs with a blank or zero default and lists
 * them in the fields array for the ObjectStruct base. Once the values are filled in,
 * getOrderReport reads them to build a report for an order that has not traded yet.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.NumberUtils;
import org.ObjectStruct;
import org.ShortStruct;

public class TEquityOrderPlaceBrokerReplyRecord extends ObjectStruct {

	public CharStruct Exch;
	public CharStruct ExchType;             // 2      
	public IntStruct ScripCode;		           // 3
	public ByteStruct ScripCodeLength;		// Byte Length             // 4
	public CharArrStruct ScripName;                  // 5
	public CharStruct BuySell;	                  // 6
	public IntStruct Qty;                             // 7
	public CharStruct AtMarket;                       // 8
	public FloatStruct Rate;	                  // 9
	public CharStruct WithSL;                         // 10
	public FloatStruct TriggerRate;                   // 11
	public ShortStruct TraderRequestID;	             // 12
	public IntStruct BrokerOrderID;                   // 13  
	public IntStruct BrokerTime;                      // 14
	public FloatStruct MarginBlocked;	             // 15
	public ByteStruct IOC;		                     // 16
	public IntStruct DisclosedQty;					
	public CharStruct AHStatus;
	
	public TEquityOrderPlaceBrokerReplyRecord() {
		init();
	}

	private void init() {
		Exch = new CharStruct(' ');           // 1Char
		ExchType = new CharStruct(' ');        // 2A
		ScripCode = new IntStruct(0);       // 3I     INT     Filter.ScripCode;    
		ScripCodeLength = new ByteStruct((byte)0);    // 4B
		ScripName =  new CharArrStruct(new char[12]);  //5S     CHAR   Filter.ScripName[12];
		BuySell  = new CharStruct(' '); // 6A   Char
		Qty = new IntStruct(0);           // 7I       Int
		AtMarket = new CharStruct(' ');            // 8B
		Rate = new FloatStruct(0);           // 9f
		WithSL = new CharStruct(' ');              // 10A
		TriggerRate = new FloatStruct(0);         // 11f
		TraderRequestID = new ShortStruct((short) 0);   // 12S         
		BrokerOrderID = new IntStruct(0);               // 13I               
		BrokerTime = new IntStruct(0);               // 14I               
		MarginBlocked = new FloatStruct(0);	          // f
		IOC = new ByteStruct((byte) 0);
		DisclosedQty = new IntStruct(0);	
		AHStatus= new CharStruct(' ');
		
		// The array keeps the references created above, and its order sets the member sequence, so
		// a new field has to be both created and inserted at its place here.
		fields = new BaseStruct[] { Exch, ExchType, ScripCode, ScripCodeLength, ScripName, BuySell, Qty, AtMarket, Rate, WithSL, TriggerRate, TraderRequestID,
				BrokerOrderID, BrokerTime, MarginBlocked, IOC, DisclosedQty, AHStatus };
	}
	
	/**
	 * An AHStatus of 'Y' gives "AH Pending" and reuses BrokerTime and BrokerOrderID as the order
	 * time and exchange order ID. Any other value gives "Placed" with both set to 0.
	 */
	public TOrderTypeReportsReplyRecNewWithRejetOrder getOrderReport() {
		TOrderTypeReportsReplyRecNewWithRejetOrder order = new TOrderTypeReportsReplyRecNewWithRejetOrder();
		char ah = AHStatus.value;
		if(ah == 'Y') {
			order.BrokerOrderTime.value = BrokerTime.value;
			order.ExchangeOrderID.value = BrokerOrderID.value;
			order.Status.setValue("AH Pending");
		}else {
			order.Status.setValue("Placed");
			order.ExchangeOrderID.value = 0;
			order.BrokerOrderTime.value = 0;
		}
		// ScripCodeLength picks how many of the 12 buffered chars form the name. Values outside 0
		// to 12 make the String constructor throw.
		order.ScripName.setValue(new String(ScripName.value, 0, ScripCodeLength.value));
		order.Exch.value = Exch.value;
		order.ExchType.value = ExchType.value;
		order.ScripCode.value = ScripCode.value;
		order.BuySell.value = BuySell.value;
		order.Qty.value = Qty.value;
		order.AtMarket.value = AtMarket.value;
		// Both Rate and TriggerRate go through the per-exchange truncation and are parsed back to
		// float.
		order.Rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(Rate.value, Exch.value + ""));
		order.WithSL.value = WithSL.value;
		order.TriggerRate.value = Float.parseFloat(NumberUtils.truncateValueByExch(TriggerRate.value, Exch.value + ""));
		// A just-placed order has traded nothing, so SLTriggered is 'N', TradedQty is 0 and
		// PendingQty is the full Qty, e.g. Qty 100 gives PendingQty 100.
		order.SLTriggered.value = 'N';
		order.TradedQty.value = 0;
		order.BrokerOrderID.value = BrokerOrderID.value;
		order.PendingQty.value = Qty.value;
		order.AHStatus.value = ah;
		return order;
	}

}
