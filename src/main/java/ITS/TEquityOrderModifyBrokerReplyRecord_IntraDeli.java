/*
 * Holds the reply a broker sends for a modified equity order and turns it into an order-report
 * record. init creates every field struct with a blank or zero default and lists them in the
 * fields array for the ObjectStruct base. The reply's values are filled in before getOrderReport
 * is called. getOrderReport either starts a fresh report from this reply or reuses the record the
 * global order book returns for ExchangeOrderId, then copies the modifiable values onto it.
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

public class TEquityOrderModifyBrokerReplyRecord_IntraDeli 	extends ObjectStruct {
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
	public CharStruct SLTriggered;         
	public FloatStruct TriggerRate;         
	public IntStruct BrokerOrderID;         
	public IntStruct BrokerTime;            
	public FloatStruct MarginBlocked;       
	public ShortStruct TraderRequestID;           
	public IntStruct OldQty;                 
	public IntStruct TradedQty;             
	public IntStruct PendingQty;            
	public LongStruct ExchangeOrderId;      
	public IntStruct ExchangeOrderTime;     
	public ByteStruct IOC;                
	public IntStruct DisclosedQty;
	public CharStruct AHStatus;
	public ByteStruct OrderType;            
	public ByteStruct ProductType;          
	public IntStruct Reserved1;             
	public IntStruct Reserved2;
	
	/**
	 * Status comes from this reply alone: an AHStatus of 'Y' gives "AH Pending" and any other
	 * value gives "Placed". TradedQty is reset to 0 whatever the looked-up record held.
	 */
	public TOrderTypeReportsReplyRecNewWithRejetOrder getOrderReport() {
		TOrderTypeReportsReplyRecNewWithRejetOrder order = new TOrderTypeReportsReplyRecNewWithRejetOrder();
		// A fresh record is built when the book is absent or has no order for this
		// ExchangeOrderId. Only then are scrip name, exchange and scrip code copied, since a
		// record found in the book already carries them.
		if (GlobalClass.mClsOrderBook == null || ((GlobalClass.mClsOrderBook) != null && (GlobalClass.mClsOrderBook.getOrderById(ExchangeOrderId.value)) == null)) {
			// Takes the first ScripNameLength chars of the 12-char buffer, e.g. length 5 over
			// "ABCDE" plus padding gives "ABCDE". A length above 12 or below 0 makes the String
			// constructor throw IndexOutOfBoundsException.
			order.ScripName.setValue(new String(ScripName.value, 0, ScripNameLength.value));
			order.Exch.value = Exch.value;
			order.ExchType.value = ExchType.value;
			order.ScripCode.value = ScripCode.value;
		} else {
			// The changes below are made on whatever object the book returns here.
			order = GlobalClass.mClsOrderBook.getOrderById(ExchangeOrderId.value);
		}
		char ah = AHStatus.value;
		if(ah == 'Y') {
			order.Status.setValue("AH Pending");
		} else {
			order.Status.setValue("Placed");
		}
		order.AHStatus.value = ah;
		order.BuySell.value = BuySell.value;
		order.BrokerOrderID.value = BrokerOrderID.value;
		order.OrderType.value = OrderType.value;
		order.AtMarket.value = AtMarket.value;
		// Exch.value + "" turns the exchange char into a one-char String. The truncated text is
		// parsed back to float, so anything that is not a plain number makes parseFloat throw
		// NumberFormatException.
		order.Rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(Rate.value, Exch.value + ""));
		order.WithSL.value = WithSL.value;
		order.Qty.value = Qty.value;
		order.PendingQty.value = PendingQty.value;
		order.TriggerRate.value = TriggerRate.value;
		
		order.TradedQty.value = 0;
		return order;
	}
	
	public TEquityOrderModifyBrokerReplyRecord_IntraDeli(){
		init();
	}
	
	private void init(){
		Exch = new CharStruct(' ');           
		ExchType = new CharStruct(' ');        
		ScripCode = new IntStruct(0);   
		ScripNameLength = new ByteStruct((byte) 0);  
		ScripName = new CharArrStruct(new char[12]);                
		InstrType = new ByteStruct((byte) 0);              
		CPType = new ByteStruct((byte) 0);                
		CALevel= new ByteStruct((byte) 0);         
		ExpiryDate= new IntStruct(0);            
		StrikePrice= new FloatStruct(0);      
		BuySell= new CharStruct(' '); 
		Qty= new IntStruct(0);           
		AtMarket= new CharStruct(' ');            
		Rate= new FloatStruct(0);           
		WithSL= new CharStruct(' ');
		SLTriggered= new CharStruct(' ');         
		TriggerRate= new FloatStruct(0);         
		TraderRequestID= new ShortStruct((short) 0); 
		OldQty= new IntStruct(0);  
		TradedQty= new IntStruct(0);              
		PendingQty= new IntStruct(0);               
		ExchangeOrderId= new LongStruct(0);        
		ExchangeOrderTime= new IntStruct(0);
		BrokerOrderID= new IntStruct(0);
		BrokerTime= new IntStruct(0);
		MarginBlocked = new FloatStruct(0);
		IOC= new ByteStruct((byte) 0);    
		DisclosedQty= new IntStruct(0);
		AHStatus= new CharStruct(' ');
		OrderType= new ByteStruct((byte) 0);              
		ProductType= new ByteStruct((byte) 0);            
		Reserved1= new IntStruct(0);                  
		Reserved2= new IntStruct(0);                  
		
		
		// Every struct must be created before this line, because the array holds the references
		// present at this moment. The array's order, not the order of the assignments above, is
		// the member sequence given to the base class.
		fields = new BaseStruct[] { Exch, ExchType, ScripCode, ScripNameLength, ScripName, InstrType, CPType, CALevel,
				ExpiryDate, StrikePrice, BuySell, Qty, AtMarket, Rate, WithSL, SLTriggered,
				TriggerRate, BrokerOrderID, BrokerTime, MarginBlocked, TraderRequestID, OldQty,
				TradedQty, PendingQty, ExchangeOrderId, ExchangeOrderTime, IOC, DisclosedQty,
				AHStatus, OrderType, ProductType, Reserved1, Reserved2};
	}
}
