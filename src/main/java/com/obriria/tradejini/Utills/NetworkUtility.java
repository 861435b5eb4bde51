package com.obriria.tradejini.Utills;

import android.content.Context;

import com.obriria.tradejini.Connection.AppConnector;

/**
 * Asks AppConnector whether the network is up, for the given context.
 */
public class NetworkUtility {
    private final Context context;

    private NetworkUtility(Context context) {
        this.context = context;
    }

    public static NetworkUtility getInstance(Context context) {
        return new NetworkUtility(context);
    }

    public boolean isNetworkAvailable() {
        return new AppConnector().checkInternetConnection(context);
    }
}
