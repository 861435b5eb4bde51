/*
 * A DefaultHttpClient subclass with a lazily created, synchronized singleton that logs the
 * instance on every getInstance call.
 */
package com.obriria.tradejini.Connection;

import android.util.Log;

import java.io.Serializable;

import org.apache.http.impl.client.DefaultHttpClient;

public class KIFSHttpClient extends DefaultHttpClient implements Serializable {
    private static KIFSHttpClient httpClient;

    public static synchronized KIFSHttpClient getInstance(){

        if(httpClient==null){
            httpClient = new KIFSHttpClient();
        }
        Log.e("client",""+httpClient.toString());
        return httpClient;
    }
}
