/*
 * Holds a broker's reply to a newly placed equity order, with the instrument, order-type and
 * product fields added, and converts it into an order-report record. init creates each field
 * struct with a default and lists them in the fields array for the ObjectStruct base.
 * getOrderReport then builds a report that starts with nothing traded and the whole quantity
 * pending.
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

public class TEquityOrderPlaceBrokerReplyRecord_IntraDeli extends ObjectStruct {

	public CharStruct Exch;
	public CharStruct ExchType;             
	public IntStruct ScripCode;		           
	public ByteStruct ScripCodeLength;		// Byte Length             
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
	public ShortStruct TraderRequestID;	            
	public IntStruct BrokerOrderID;                   
	public IntStruct BrokerTime;                      
	public FloatStruct MarginBlocked;	             
	public ByteStruct IOC;		                     
	public IntStruct DisclosedQty;					
	public CharStruct AHStatus;
	public ByteStruct OrderType;
	public ByteStruct ProductType;  
	public IntStruct Reserved1;                   
	public IntStruct Reserved2;
	
	/**
	 * An AHStatus of 'Y' gives "AH Pending" and copies BrokerOrderID into ExchangeOrderID. Any
	 * other value gives "Placed" with ExchangeOrderID set to 0.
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
		// This runs after both branches, so BrokerOrderTime always ends as BrokerTime, even in the
		// non-'Y' case where it was first set to 0.
		order.BrokerOrderTime.value = BrokerTime.value;
	    // The name is the first ScripCodeLength chars of the 12-char buffer. A length outside 0 to
	    // 12 throws IndexOutOfBoundsException.
	    order.ScripName.setValue(new String(ScripName.value, 0, ScripCodeLength.value));
		order.Exch.value = Exch.value;
		order.ExchType.value = ExchType.value;
		order.ScripCode.value = ScripCode.value;
		order.BuySell.value = BuySell.value;
		order.Qty.value = Qty.value;
		order.AtMarket.value = AtMarket.value;
		order.Rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(Rate.value, Exch.value + ""));
		order.WithSL.value = WithSL.value;
		// TriggerRate is truncated per exchange like Rate, using the exchange char turned into a
		// one-char String.
		order.TriggerRate.value = Float.parseFloat(NumberUtils.truncateValueByExch(TriggerRate.value, Exch.value + ""));
		order.SLTriggered.value = 'N';
		order.TradedQty.value = 0;
		order.BrokerOrderID.value = BrokerOrderID.value;
		// With TradedQty at 0 the whole order is pending, e.g. Qty 50 gives PendingQty 50.
		order.PendingQty.value = Qty.value;
		// Of the fields this record has beyond the plain place reply, only OrderType is copied
		// into the report. ProductType, InstrType and the rest stay at the report's defaults.
		order.OrderType.value = OrderType.value;
		order.AHStatus.value = ah;
		
		return order;
	}

	public TEquityOrderPlaceBrokerReplyRecord_IntraDeli() {
		init();
	}

	private void init() {
		Exch = new CharStruct(' ');           
		ExchType = new CharStruct(' ');         
		ScripCode = new IntStruct(0);         
		ScripCodeLength = new ByteStruct((byte)0);     
		ScripName =  new CharArrStruct(new char[12]);   
		InstrType = new ByteStruct((byte) 0);               
		CPType = new ByteStruct((byte) 0);                
		CALevel= new ByteStruct((byte) 0);         
		ExpiryDate= new IntStruct(0);            
		StrikePrice= new FloatStruct(0);      
		BuySell  = new CharStruct(' '); 
		Qty = new IntStruct(0);           
		AtMarket = new CharStruct(' ');            
		Rate = new FloatStruct(0);           
		WithSL = new CharStruct(' ');              
		TriggerRate = new FloatStruct(0);         
		TraderRequestID = new ShortStruct((short) 0);              
		BrokerOrderID = new IntStruct(0);                            
		BrokerTime = new IntStruct(0);      
		MarginBlocked = new FloatStruct(0);	          
		IOC = new ByteStruct((byte) 0);              
		DisclosedQty = new IntStruct(0);	
		AHStatus= new CharStruct(' ');
		OrderType= new ByteStruct((byte) 0);              
		ProductType= new ByteStruct((byte) 0);           
		Reserved1= new IntStruct(0);                  
		Reserved2= new IntStruct(0);
		
		// InstrType, CPType, CALevel, ExpiryDate and StrikePrice sit between ScripName and BuySell
		// in this sequence. Every listed struct must already exist, since the array keeps these
		// exact references.
		fields = new BaseStruct[] { Exch, ExchType, ScripCode, ScripCodeLength, ScripName, InstrType, CPType, CALevel,
				ExpiryDate, StrikePrice, BuySell, Qty, AtMarket, Rate, WithSL, TriggerRate,
				TraderRequestID, BrokerOrderID, BrokerTime, MarginBlocked, IOC, DisclosedQty,
				AHStatus, OrderType, ProductType, Reserved1, Reserved2};
	}

}
