package IQS;

import org.ServiceCaller;

/**
 * This receives decoded IQS results. The tag says which request or record kind produced each
 * result.
 */
public interface IQSResponseListener {
	
	/**
	 * This method will be called after receiving the response from server
	 * @param responseT : recieved response
	 * @param tag : identifying tag
	 */
	void onSuccessResponse(Object responseT, ServiceCaller tag);
	
	/**
	 * This will send the error as given by server
	 * @param errorT : recieved error
	 * @param tag : identifying tag
	 */
	void onErrorResponse(Object errorT, ServiceCaller tag);


}
