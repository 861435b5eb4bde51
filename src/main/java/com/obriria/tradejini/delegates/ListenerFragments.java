/*
 * Delivers a response object and its Activity to a listener, tagged by a web-service caller
 * constant or an ITS RequestType.
 */
package com.obriria.tradejini.delegates;

import android.app.Activity;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import org.RequestType;

public interface ListenerFragments {
    void receivedCallback(Object response, Activity context, ConnectionConstants.WEBSERVICE_CALLER caller);
    void receivedITSCallback(Object response, Activity context, RequestType caller);

}
