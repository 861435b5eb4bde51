/*
 * Builds binary request messages for IQS and returns them as byte arrays. Each request method
 * creates a record, stamps its header with a one-character message type and the record's own size
 * as length, fills the fields from its arguments, and serializes with getBytes. Any exception,
 * such as an empty exchange string or a non-numeric code, is logged and leaves the result null, so
 * callers must check for null. onCreate registers the instance as the shared IQS response
 * listener.
 */
package org;

import IQS.IQSResponseListener;
import IQS.TReqBidOfferRecord;
import IQS.TReqDataForScripRecord;
import IQS.TReqMarketSummaryRecord;
import IQS.TReqScripIntraDayHistoryVolRecord;
import IQS.WebClientInfoToIQSRecord;

import java.util.ArrayList;

public class SignalRService implements IQSResponseListener {
    private String userId="DEMO1";
    private static boolean isReconnected=false;
    
    

    /**
     * Must run before responses can reach this object, since it stores itself in
     * DataConstants.mIQSResponseListener.
     */
    public void onCreate() {
        Logit.e("SignalR", "Service Connected");
        DataConstants.mIQSResponseListener = this;
    }
    
  
  
    
    /**
     * allowTotalBuySellQty and the required flags are cast to byte, which keeps only the low eight
     * bits, so 1 stays 1 but 257 becomes 1.
     */
    public byte[] requestMarketSummaryDetails(int allowTotalBuySellQty,int requiredBseEquity,int requiredNseEquity,int requiredNseDeriv,int requiredNseCurrency,int allowTickRecord){
        byte []array =null;
        try {
                

                WebClientInfoToIQSRecord rcd = new WebClientInfoToIQSRecord();

                rcd.Header.MsgType.value = 'Q';
                rcd.Header.MsgLen.value = (short)rcd.sizeOf();
                
                // The id length is sent apart from the id itself, which goes into a 15-character
                // field, so "DEMO1" gives a length of 5.
                rcd.FEUserIDLength.value = (byte)userId.length();
                rcd.FEUserID.setValue(userId, 15);
                rcd.RequiredNseEquity.value = (byte)requiredNseEquity;
                rcd.RequiredNseDeriv.value = (byte)requiredNseDeriv;
                rcd.RequiredNseCurrency.value = (byte)requiredNseCurrency;
                rcd.RequiredBseEquity.value = (byte)requiredBseEquity;
                rcd.AllowTotalBuySellQty.value = (byte)allowTotalBuySellQty;

                array = rcd.getBytes();
                // Concatenating an array with a string logs its type and identity hash, not its
                // bytes.
                Logit.e("Output", array + "");
        } catch (Exception e) {
                Logit.e("Error", e.getMessage());
        }
        
        return array;
    }


    public byte[] requestScripRecord(String exch,String code,String addToList,String exchType){
    	byte [] byteArray=null;
   	try {

       TReqDataForScripRecord scripRecord = new TReqDataForScripRecord();

       scripRecord.Header.MsgType.value = 'd';
       scripRecord.Header.MsgLen.value = (short) scripRecord.sizeOf();
       scripRecord.Exch.value = exch.charAt(0);
       scripRecord.ExchType.value = exchType.charAt(0);
       scripRecord.Code.value = Integer.parseInt(code);
       // Only the first byte of the array returned by intToByte is sent, so which byte of
       // addToList survives depends on TypeConverter's byte order.
       scripRecord.AddToList.value = TypeConverter.intToByte(Integer.parseInt(addToList))[0];
       byteArray = scripRecord.getBytes();

      
   } catch (Exception e) {
       Logit.e("Error", e.getMessage());
   }
   return byteArray;
    }
    /**
     * Sends the same message as requestScripRecord, type 'd', but AddToList is fixed at 0 rather
     * than taken from an argument.
     */
    public byte[] requestRemoveScrip(String exch,String code,String exchType){
    byte [] byteArray=null;
    	try {

            TReqDataForScripRecord scripRecord = new TReqDataForScripRecord();

            scripRecord.Header.MsgType.value = 'd';
            scripRecord.Header.MsgLen.value = (short) scripRecord.sizeOf();
            scripRecord.Exch.value = exch.charAt(0);
            scripRecord.ExchType.value = exchType.charAt(0);
            scripRecord.Code.value = Integer.parseInt(code);
            scripRecord.AddToList.value = TypeConverter.intToByte(0)[0];
          
            byteArray = scripRecord.getBytes();

           
        } catch (Exception e) {
            Logit.e("Error", e.getMessage());
        }
        return byteArray;
    }
/***
 * Builds the request for intraday history of a scrip from IQS.
 * @param scripcode
 * @param exch
 * @return the request bytes, or null on error
 */
	public byte[] requestScripIntraDayHistoryVolRecord(String scripcode, String exch) {
        byte[] byteArray=null;
		try {
        	TReqScripIntraDayHistoryVolRecord tRequest=new TReqScripIntraDayHistoryVolRecord();
        	tRequest.Header.MsgType.value = 'r';
  		    tRequest.Header.MsgLen.value = (short)tRequest.sizeOf();
            tRequest.Exch.value = exch.charAt(0);
            tRequest.Code.value = Integer.parseInt(scripcode);
	    	// Current time in whole seconds, narrowed to int, so 1,000,000,000,500 ms gives
	    	// 1,000,000,000.
	    	tRequest.UptoTime.value = (int)((long)System.currentTimeMillis()/1000);
	    	byteArray = tRequest.getBytes();	   
	    	Logit.e("chartdata", "" + byteArray);
           
    	} catch (Exception e) {
            Logit.e("chartservice", e);
        }
		return byteArray;
    }

	
	/***
	 * Builds the bid/offer record request for IQS.
	 * @param exch
	 * @param scripcode
	 * @return the request bytes, or null on error
	 */
		public byte[] requestBidOfferRecord(String exch, String scripcode){
           byte [] byteArray=null;
			try {
	        	TReqBidOfferRecord tRequest=new TReqBidOfferRecord();	
	        	tRequest.Header.MsgType.value = 'O';
	  		    tRequest.Header.MsgLen.value = (short)tRequest.sizeOf();
	            tRequest.Exch.value = exch.charAt(0);
	            tRequest.Code.value = Integer.parseInt(scripcode);
		    	byteArray = tRequest.getBytes();		    	  
	    	} catch (Exception e) { 
	            Logit.e("Error", e);
	        }
			return byteArray;
	    }
     
		
		/***
		 * Builds the market summary record request for IQS.
		 * @param exch
		 * @param marketType
		 * @param requestType
		 * @return the request bytes, or null on error
		 */
	
	public byte[] requestMarketSummaryRecord(String exch,String marketType,String requestType,int addToList) {
        byte[] byteArray=null;
		try {
			// The shared MS_IQS list is replaced before the request is built, so earlier entries
			// are dropped even if building then fails.
			DataConstants.MS_IQS=new ArrayList<>();
        	TReqMarketSummaryRecord tRequest=new TReqMarketSummaryRecord();	
        	tRequest.Header.MsgType.value = 'y';
  		    tRequest.Header.MsgLen.value = (short)tRequest.sizeOf();
            tRequest.Exch.value = exch.charAt(0);
            tRequest.ExchType.value = marketType.charAt(0);
            // requestType is parsed as an int and only the first byte of its conversion is kept,
            // as in requestScripRecord.
            tRequest.ReportType.value = TypeConverter.intToByte(Integer.parseInt(requestType))[0];
            tRequest.AddScripToList.value = (byte)1;
            byteArray = tRequest.getBytes();
    	} catch (Exception e) {
            Logit.e("MarketSum req",""+e.getMessage(), e);
        }
		return byteArray;
    }


    @Override
    public void onErrorResponse(Object error, ServiceCaller caller) {


    }

    @Override
    public void onSuccessResponse(Object response, ServiceCaller caller) {

    }
    
   
    
    
    
    /**
     * Throws NullPointerException when given the null that a failed request method returns.
     */
    public int getArraySize(byte[] bData){
    	return bData.length;
    }


}
