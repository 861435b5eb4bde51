/*
 * Receives a finished request's result text, or error, together with the caller tag that issued
 * it.
 */
package com.obriria.tradejini.Connection;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

public interface AsynCompleteListener {
	/**
	 * @param result
	 * @param manager
	 */
	void onTaskResultString(String result, ConnectionConstants.WEBSERVICE_CALLER manager);
}
