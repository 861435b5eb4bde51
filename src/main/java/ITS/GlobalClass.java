/*
 * Holds shared static state, namely one order book, one trade book and one net-position object,
 * plus small helpers for logging, null checks and printing errors.
 */
package ITS;

import org.Logit;

public class GlobalClass {

	public static ClsNetPosn mClsNetPosn = new ClsNetPosn();
	public static ClsTradeBook mClsTradeBook = new ClsTradeBook();
	public static ClsOrderBook mClsOrderBook = new ClsOrderBook();
	
	public static void log(String main,String sub1, String sub2){	
		Logit.e(main, sub1 + "  -----  " + sub2);
	}
	
	
	public static void checkIfNull(Object obj,String pMessage) throws Exception{		
		if(obj==null){
			throw new Exception(pMessage);			
		}
	}
	
	/**
	 * With an exception, only its stack trace prints; the message prints only when the exception
	 * is null.
	 */
	public static void onError(String pMessage,Exception pExp){
		if(pExp != null){
			pExp.printStackTrace();
		}else{
			System.out.println(pMessage);
		}
	}

	public static void resetTradeBooks(){

		mClsOrderBook = new ClsOrderBook();
		mClsNetPosn = new ClsNetPosn();
		mClsTradeBook = new ClsTradeBook();
	}	

	/**
	 * Returns pStrTxt unchanged; all other arguments are ignored.
	 */
	public static String getSpannableString(String pStrTxt, int pIntIdentifier,int startIndexToColor, float pColorStrToAppend, int pFlag) {

		return pStrTxt;
	}	
}
