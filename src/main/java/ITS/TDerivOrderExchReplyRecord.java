/*
 * Holds an exchange reply for a derivative order. It carries exchange and scrip, the nested
 * contract details, side, quantity and rates, traded and pending quantities, broker and exchange
 * order ids and times, the exchange reply, reason and error codes, and a status text with its
 * length byte. init creates every member at zero or a space and lists the twenty-one members in
 * fields. It has the same slots as TCurrDerivOrderExchReplyRecord minus the trailing DisclosedQty.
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

/*********************************************************
 * Sent By : ReplyBox to AePlatform
 * Request Name : TDerivOrderExchRequestRecord
 * Reply/Record Name : TDerivOrderExchReplyRecord
 * Type : Reply
 *********************************************************/
public class TDerivOrderExchReplyRecord extends ObjectStruct
{
	public CharStruct  Exch; 						// [ L( 1), 0..]
	public CharStruct  ExchType; 					// [ L( 1), 1..]
	public IntStruct   ScripCode; 					// [ L( 4), 2..]
	public TDerivInfoRecord DerivInfo; 				// derivative contract details
	public CharStruct  BuySell; 					// [ L( 1), 6..]
	public IntStruct   Qty; 						// [ L( 4), 7..]
	public CharStruct  AtMarket; 					// [ L( 1), 11..]
	public FloatStruct Rate; 						// [ L( 8), 12..]
	public CharStruct  WithSL; 						// [ L( 1), 20..]
	public FloatStruct TriggerRate; 				// [ L( 8), 21..]
	public IntStruct   TradedQty; 					// [ L( 4), 29..]
	public IntStruct   PendingQty; 					// [ L( 4), 33..]
	public IntStruct   BrokerOrderID; 				// [ L( 4), 37..]
	public IntStruct   BrokerOrderTime; 			// [ L( 4), 41..]
	public LongStruct  ExchangeOrderID; 			// [ L( 8), 45..]
	public IntStruct   ExchangeOrderTime; 			// [ L( 4), 53..]
	public IntStruct   ExchReplyCode; 				// [ L( 4), 57..]
	public IntStruct   ExchReasonCode; 				// [ L( 4), 61..]
	public IntStruct   ExchErrorCode; 				// [ L( 4), 65..]
	public ByteStruct  StatusLength; 				// [ L( 1), 69..]
	/**
	 * Status holds up to 20 chars and follows the StatusLength byte in the slot order.
	 */
	public CharArrStruct Status; 					// [ L(20), 70..]
	
	public TDerivOrderExchReplyRecord()
	{
		init();
	}

	private void init() 
	{
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		ScripCode = new IntStruct(0);
		// The contract details are one TDerivInfoRecord occupying slot 3 rather than seven
		// separate slots.
		DerivInfo = new TDerivInfoRecord();
		
		BuySell = new CharStruct(' ');
		Qty = new IntStruct(0);
		AtMarket = new CharStruct(' ');
		Rate = new FloatStruct(0.0);
		
		WithSL = new CharStruct(' ');
		TriggerRate = new FloatStruct(0.0);
		TradedQty = new IntStruct(0);
		PendingQty = new IntStruct(0);
		
		ExchangeOrderID = new LongStruct(0L);
		ExchangeOrderTime = new IntStruct(0);
		ExchReplyCode = new IntStruct(0);
		ExchReasonCode = new IntStruct(0);
		ExchErrorCode = new IntStruct(0);
		
		StatusLength = new ByteStruct((byte) 0);
		Status = new CharArrStruct(new char[20]);
		
		
		// These are created last, yet the fields array places BrokerOrderID and BrokerOrderTime at
		// slots 12 and 13, ahead of the exchange order members.
		BrokerOrderID = new IntStruct(0);
		BrokerOrderTime = new IntStruct(0);
		
	
		// Twenty-one slots ending with Status at 20. Raising the size without a matching entry
		// would leave a null slot.
		this.fields = new BaseStruct[21];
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
		fields[10] = TradedQty;
		fields[11] = PendingQty;
		
		fields[12] = BrokerOrderID;
		fields[13] = BrokerOrderTime;
		fields[14] = ExchangeOrderID;
		fields[15] = ExchangeOrderTime;
		
		fields[16] = ExchReplyCode;
		fields[17] = ExchReasonCode;
		fields[18] = ExchErrorCode;
		fields[19] = StatusLength;
		fields[20] = Status;
	}
}
