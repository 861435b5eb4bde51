/*
 * Holds an exchange trade confirmation for a derivative order and converts it into a
 * TTradeReportReplyRecord_IntraDeli. init creates the twelve members at zero or a space and lists
 * them in fields, with the nested DerivInfo in slot 3. getTradeReport copies the trade values
 * across. When the shared order book holds the matching exchange order, it also fills in the order
 * type and scrip name from that order.
 */
package ITS;

import org.BaseStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.LongStruct;
import org.NumberUtils;
import org.ObjectStruct;

// Sent by : ReplyBox to AePlatform
// Request Name : TDerivExchTradeConfirmationRequest
// Reply/Record Name : TDerivExchTradeConfirmationRecord
// Type : Request

public class TDerivExchTradeConfirmationRecord extends ObjectStruct
{
	public CharStruct  Exch;					//[ L( 1), 0..]	N=NSE, M=MCX
	public CharStruct  ExchType;					//[ L( 1), 1..]
	public IntStruct   ScripCode;					//[ L( 4), 2..]
	public TDerivInfoRecord DerivInfo; 				// derivative contract details
	public CharStruct  BuySell;					//[ L( 1), 6..] B = Buy, S=Sell
	public IntStruct   Qty;					//[ L( 4), 7..]
	public FloatStruct Rate;					//[ L( 8), 11..]
	public IntStruct   OrgQty;					//[ L( 4), 19..]
	public IntStruct   PendingQty;					//[ L( 4), 23..]
	public LongStruct  ExchangeOrderID;				//[ L( 8), 27..]
	public IntStruct   ExchangeTradeID;				//[ L( 4), 35..]
	public IntStruct   ExchangeTradeTime;				//[ L( 4), 39..]
	
	
	/**
	 * Builds a new report on each call. OrgQty and DerivInfo are not copied, and the trade time is
	 * stored in the report's ExchangeOrderTime.
	 */
	public TTradeReportReplyRecord_IntraDeli getTradeReport()
	{
		TTradeReportReplyRecord_IntraDeli objTradeReport = new TTradeReportReplyRecord_IntraDeli();
		
		objTradeReport.exch.value = Exch.value;
		objTradeReport.exchType.value = ExchType.value;
		objTradeReport.scripCode.value = ScripCode.value;
		objTradeReport.buySell.value = BuySell.value;
		objTradeReport.qty.value = Qty.value;
		// The rate goes through NumberUtils.truncateValueByExch with the exchange character passed
		// as a string, and the returned text is parsed back to a float. The report therefore holds
		// that method's result rather than the raw Rate.
		objTradeReport.rate.value = Float.parseFloat(NumberUtils.truncateValueByExch(Rate.value,Exch.value+""));
		objTradeReport.exchOrderID.value = ExchangeOrderID.value;
		objTradeReport.exchTradeID.value = ExchangeTradeID.value;
		objTradeReport.ExchangeOrderTime.value = ExchangeTradeTime.value;
		objTradeReport.PendingQty.value = PendingQty.value;

		// order type and scrip name come from the matching order in the order book, if any
		int orderType =0 ;
		// Without an order book, or when the book has no order with this ExchangeOrderID,
		// orderType stays 0 and the report keeps its own default scrip name and length.
		if(GlobalClass.mClsOrderBook != null)
		{
			if(GlobalClass.mClsOrderBook.getOrderById(this.ExchangeOrderID.value) != null)
			{
				TOrderTypeReportsReplyRecNewWithRejetOrder PendingOrder = GlobalClass.mClsOrderBook.getOrderById(this.ExchangeOrderID.value);
				orderType = PendingOrder.getOrderType();
				objTradeReport.scripName = PendingOrder.ScripName;
				objTradeReport.ScripNameLength = PendingOrder.ScripNameLength;
			}
		}
		objTradeReport.orderType.setValue(orderType);
		
		return objTradeReport;
	}
		
	public TDerivExchTradeConfirmationRecord()
	{
		init();
	}

	private void init() 
	{		
		DerivInfo = new TDerivInfoRecord();
		
		Exch = new CharStruct(' ');
		ExchType = new CharStruct(' ');
		ScripCode = new IntStruct(0);
		BuySell = new CharStruct(' ');
		
		Qty = new IntStruct(0);
		Rate = new FloatStruct(0.0);
		OrgQty = new IntStruct(0);
		PendingQty = new IntStruct(0);
		
		ExchangeOrderID = new LongStruct(0L);
		ExchangeTradeID = new IntStruct(0);	
		ExchangeTradeTime = new IntStruct(0);
		
		
		this.fields = new BaseStruct[12];
		
		//arrange all the fields in the array one by one
		fields[0] = Exch;
		fields[1] = ExchType;
		fields[2] = ScripCode;
		fields[3] = DerivInfo;
		
		fields[4] = BuySell;
		fields[5] = Qty;
		fields[6] = Rate;
		fields[7] = OrgQty;
		
		fields[8] = PendingQty;
		fields[9] = ExchangeOrderID;
		fields[10] = ExchangeTradeID;
		fields[11] = ExchangeTradeTime;
	
	}
}
