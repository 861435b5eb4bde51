/*
 * Callback for a request's error or response text, tagged with its type.
 */
package ITS;

import org.RequestType;

public interface ITSResponseListener {
	
	void onErrorReceived(String pError,RequestType pReqType); 
	void onResponseReceieved(String pResp,RequestType pReqType);
}
