/*
 * A started, sticky service that stops itself when the app's task is removed from recents, or when
 * returnResultStr receives UNLOAD_ON_APP_KILLED.
 */
package com.obriria.tradejini.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

public class OnClearFromRecentService extends Service implements ViewConnectionListener {

    private static final String TAG = "ClearFromRecentService";

    Context context;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service Started");
return START_STICKY;
    }

    @Override
    public void onDestroy() {



        context=getApplicationContext();

    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Called when the user removes the app's task. stopSelf ends the service.
        stopSelf();
    }

    @Override
    public void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER controlCaller) {

        // Only UNLOAD_ON_APP_KILLED stops the service. Every other caller is ignored.
        switch (controlCaller) {


            case UNLOAD_ON_APP_KILLED:
                Log.e("unload on appKill","unloaded");
                stopSelf();
                break;



            default:
                break;

        }

    }
}
