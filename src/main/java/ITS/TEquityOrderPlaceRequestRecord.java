/*
 * Builds an equity order-placement request from plain Java values. init creates the fourteen field
 * structs with blank or zero defaults and lists them in the fields array for the ObjectStruct
 * base. The setters then write into those same struct objects, so values set after construction
 * are seen through the array.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;
import org.ShortStruct;

public class TEquityOrderPlaceRequestRecord extends ObjectStruct {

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
	public ShortStruct TraderRequestID;	               
	public ByteStruct IOC;
	public IntStruct DisclosedQty;
	
	public TEquityOrderPlaceRequestRecord() {
		init();
	}

	private void init() {
		Exch = new CharStruct(' ');           // 1Char
		ExchType = new CharStruct(' ');        // 2A
		ScripCode = new IntStruct(0);       // 3I     INT     Filter.ScripCode;    
		ScripNameLength = new ByteStruct((byte) 0);    // 4B
		ScripName =  new CharArrStruct(new char[12]);  // 5S     CHAR   Filter.ScripName[12];
		BuySell  = new CharStruct(' '); // 6A   Char
		Qty = new IntStruct(0);           // 7I       Int
		AtMarket = new CharStruct(' ');            // 8B
		Rate = new FloatStruct(0);           // 9f
		WithSL = new CharStruct(' ');              // 10A
		TriggerRate = new FloatStruct(0);         // 11f
		TraderRequestID = new ShortStruct((short) 0);   // 12S               
		IOC = new ByteStruct((byte) 0);
		DisclosedQty = new IntStruct(0);
				
		// The array order is the member sequence, and it matches the declaration order above.
		fields = new BaseStruct[] { Exch, ExchType, ScripCode, ScripNameLength, ScripName, BuySell, Qty, AtMarket, Rate,
				WithSL, TriggerRate, TraderRequestID, IOC, DisclosedQty };
	}
	
	/**
	 * Only the first char of the string is kept, e.g. "NSE" gives 'N'. An empty string throws
	 * ArrayIndexOutOfBoundsException, as it does in the other single-char setters.
	 */
	public void setExch(String exch){
		Exch.value = exch.toCharArray()[0];
	}
	
	public void setExchType(String exchType){
		ExchType.value = exchType.toCharArray()[0];
	}
	
	public void setScripCode(int scripCode){
		ScripCode.value = scripCode;
	}
	
	/**
	 * This replaces the buffer with the trimmed name's chars, so " ABC " becomes a 3-char array
	 * instead of 12. ScripNameLength is a separate field that this setter leaves unchanged.
	 */
	public void setScripName(String scripName){
		ScripName.value = scripName.trim().toCharArray();
	}
	
	public void setBuySell(String buySell){
		BuySell.value = buySell.toCharArray()[0];
	}
	
	public void setQty(int qty){
		Qty.value = qty;
	}
	
	public void setAtMarket(String atMarket){
		AtMarket.value = atMarket.toCharArray()[0];
	}
	
	/**
	 * The double is narrowed to float, so a rate is stored as the nearest float value, e.g. 100.05
	 * becomes about 100.05000305.
	 */
	public void setRate(double rate){
		Rate.value = (float)rate;
	}
	
	public void setWithSL(String withSL){
		WithSL.value = withSL.toCharArray()[0];
	}
	
	public void setTriggerRate(double triggerRate){
		TriggerRate.value = (float)triggerRate;
	}
	
	/**
	 * The string is parsed as a decimal byte, e.g. "1" gives 1. Text that is not a number or lies
	 * outside -128 to 127 throws NumberFormatException.
	 */
	public void setIOC(String iOC){
		IOC.value = Byte.parseByte(iOC);
	}
	
	public void setDisclosedQty(int disclosedQty){
		DisclosedQty.value = disclosedQty;
	}
}
