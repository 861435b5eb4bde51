/*
 * Sends an unload request for the stored user, after passing the intent's client object through a
 * Parcel round trip. onHandleIntent writes the "client" extra into one Parcel, copies the
 * marshalled bytes into a second Parcel and reads the object back into result, logging the client
 * on both sides. It then posts the saved username as UserID through AppConnector, and
 * returnResultStr only logs the reply.
 */
package com.obriria.tradejini.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Log;

import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.Models.MySerializedObject;

import org.Logit;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UnloadFormService extends IntentService implements ViewConnectionListener{
    private static String TAG = "UnloadFormService";
    private SharedPreferences sharedPreferences;
    public static DefaultHttpClient httpClient;
    byte []bytes;
    MySerializedObject result;
    Context context;

    public UnloadFormService() {
        super(TAG);  //Name of Thread
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Parcel writeReadObj = Parcel.obtain();
        Parcel result1 = Parcel.obtain();
        MySerializedObject serializedObject = intent.getParcelableExtra("client");
        Logit.e(TAG,"serializedObject is "+serializedObject);
        if(serializedObject!=null && serializedObject.httpClient!=null)
            Logit.e(TAG,"client is "+serializedObject.httpClient.toString());
        writeReadObj.writeValue(serializedObject);
        // serialize
        bytes = writeReadObj.marshall();
        // unmarshall leaves the read position at the end of the data, so setDataPosition(0) is
        // needed before readValue can read the object back.
        result1.unmarshall(bytes,0,bytes.length);
        result1.setDataPosition(0);
        // deserialize
        result = (MySerializedObject)result1.readValue(MySerializedObject.class.getClassLoader());
        // Both parcels are recycled only after reading, since result1 must still hold the bytes
        // during readValue; neither may be used after this.
        writeReadObj.recycle();
        result1.recycle();
        if(result!=null&&result.httpClient!=null)
            Logit.e(TAG,"client is "+result.httpClient.toString());
        context = getApplicationContext();
        // A missing username yields an empty UserID rather than skipping the request.
        String userId = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).getString("username", "");
        JSONObject object = new JSONObject();
        try {
            object.put("UserID", userId);
        } catch (Exception e) {
            Log.e("", "" + e);
        }
        Log.e(TAG, "" + userId);
        AppConnector connector = new AppConnector(context, this);
        connector.ConnectUnloadform(object, ConnectionConstants.WEBSERVICE_CALLER.UNLOAD_ON_APP_KILLED);

    }


    @Override
    public void returnResultStr(Object obj, ConnectionConstants.WEBSERVICE_CALLER caller) {
        Log.e(TAG,"unloaded");
        switch (caller) {
            case UNLOAD_ON_APP_KILLED:
                Log.e("unload on appKill","unloaded");
                break;
        }
    }
}
