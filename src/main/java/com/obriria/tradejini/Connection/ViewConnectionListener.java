/*
 * Callback contract that delivers a result object together with the caller that asked for it.
 */
package com.obriria.tradejini.Connection;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

public interface ViewConnectionListener {
    void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER caller);
}
