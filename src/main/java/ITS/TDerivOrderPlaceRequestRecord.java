/*
 * Builds a derivative order placement request from twelve members: exchange, exchange type, scrip
 * code, the nested contract details, side, quantity, AtMarket flag, rate, WithSL flag, trigger
 * rate, a request id and an IOC byte. The setters fill the top-level members, and contract details
 * are set through DerivInfo's own setters. TraderRequestID has no setter here and stays 0 unless
 * assigned directly.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;
import org.ShortStruct;

// Sent by : ReplyBox to ExchangePlatform
// Request Name : TDerivOrderPlaceRequest
// Reply/Record Name : TDerivOrderPlaceRequestRecord
// Type : Request

public class TDerivOrderPlaceRequestRecord extends ObjectStruct
{
	public CharStruct  			Exch; 					// [ L( 1), 0..]
	public CharStruct  			ExchType; 				// [ L( 1), 1..]
	public IntStruct   			ScripCode; 				// [ L( 4), 2..]
	public TDerivInfoRecord    	DerivInfo; 				// derivative contract details
	public CharStruct  			BuySell; 				// [ L( 1), 6..]
	public IntStruct   			Qty; 					// [ L( 4), 7..]
	public CharStruct  			AtMarket; 				// [ L( 1), 11..]
	public FloatStruct 			Rate; 					// [ L( 8), 12..]
	public CharStruct  			WithSL; 				// [ L( 1), 20..]
	public FloatStruct 			TriggerRate; 			// [ L( 8), 21..]
	public ShortStruct 			TraderRequestID;		// [ L( 2), 29..] Requestid for order 
	public ByteStruct       	IOC;                    // [ L( 1), 31..] 1=IOC 2= Fill and Kill
	
	
	/**
	 * Each String setter here keeps only the first character, so passing "Buy" to setBuySell
	 * stores 'B'. An empty string throws StringIndexOutOfBoundsException and null throws
	 * NullPointerException.
	 */
	public void setExch(String p_Exch)
	{
	   	Exch.value = p_Exch.charAt(0);
	}
	   	
	public void setExchType(String p_ExchType)
	{
	   	ExchType.value = p_ExchType.charAt(0);
	}
		
	public void setScripCode(int p_ScripCode)
	{
	   	ScripCode.value = p_ScripCode;
	}
	
	public void setBuySell(String p_Buysell)
	{
		BuySell.value = p_Buysell.charAt(0);
	}
	
	public void setQty(int p_Qty)
	{
		Qty.value = p_Qty;
	}
	
	public void setAtMarket(String p_AtMarket)
	{
		AtMarket.value = p_AtMarket.charAt(0);		
	}
	
	public void setRate(float p_Rate)
	{
		Rate.value = p_Rate;
	}
	
	public void setWithSL(String p_WithSL)
	{
		WithSL.value = p_WithSL.charAt(0);
	}
	
	public void setTriggerRate(float p_TriggerRate)
	{
		TriggerRate.value = p_TriggerRate;
	}
		
	/**
	 * The int is cast to byte, so only values from -128 to 127 keep their value.
	 */
	public void setIOC(int p_IOC)
	{
		IOC.value = (byte)p_IOC;
	}		
	
	public TDerivOrderPlaceRequestRecord()
	{
		init();
	}

	private void init() 
	{
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		ScripCode = new IntStruct(0);
		DerivInfo = new TDerivInfoRecord();
		
		BuySell = new CharStruct(' ');
		Qty = new IntStruct(0);
		AtMarket = new CharStruct(' ');
		Rate = new FloatStruct(0.0);
		
		WithSL = new CharStruct(' ');
		TriggerRate = new FloatStruct(0.0);
		TraderRequestID = new ShortStruct((short) 0);
		IOC = new ByteStruct((byte) 0);
	
		
		// The slot order, with DerivInfo at 3 and IOC last at 11, fixes member positions
		// regardless of the order in which the members are created.
		this.fields = new BaseStruct[12];
		
		//arrange all the fields in the array one by one
		fields[0] = Exch;
		fields[1] = ExchType;
		fields[2] = ScripCode;
		fields[3] = DerivInfo;
		
		fields[4] = BuySell;
		fields[5] = Qty;
		fields[6] = AtMarket;
		fields[7] = Rate;
		fields[8] = WithSL;
		fields[9] = TriggerRate;
		fields[10] = TraderRequestID;
		fields[11] = IOC;
	}
}
