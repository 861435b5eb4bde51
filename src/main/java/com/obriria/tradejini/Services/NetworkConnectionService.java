package com.obriria.tradejini.Services;

import android.content.Context;

import com.obriria.tradejini.Connection.AppConnector;

/**
 * Not an Android service: asks AppConnector whether the network is up, for the given context.
 */
public class NetworkConnectionService {
    private final Context context;

    private NetworkConnectionService(Context context) {
        this.context = context;
    }

    public static NetworkConnectionService getInstance(Context context) {
        return new NetworkConnectionService(context);
    }

    public boolean isNetworkAvailable() {
        return new AppConnector().checkInternetConnection(context);
    }
}
