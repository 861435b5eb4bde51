/*
 * Runs one SOAP 1.1 call off the UI thread with ksoap2 and hands the response text to an
 * AsynCompleteListener on the UI thread. The constructors only store the endpoint, action, method
 * name, parameters and caller tag. doInBackground builds the request, performs the HTTP call and
 * returns either the primitive response as text or error. onPostExecute forwards that value with
 * the caller tag.
 */
package com.obriria.tradejini.Connection;

import android.content.Context;
import android.os.AsyncTask;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import java.util.Iterator;

import org.Logit;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * to start doInBackground in different thread and return the result
 */
public class Connection extends AsyncTask<String,Void,String> {

    JSONObject jsonParams;
    String Tag = "Connection";
    String res;
    String SOAP_ACTION="";
    String NAMESPACE="";
    String METHOD_NAME="";
    String URL="";
    String strParams="";
    /**
     * When true, the JSON parameters are sent as separate SOAP properties; when false, the default
     * left by the shorter constructor, they go as one serialized string named data.
     */
    boolean isObject=false;
    Context context;
    AsynCompleteListener callback;
    AppConnector appConnect;
    ConnectionConstants.WEBSERVICE_CALLER mCaller;
    /**
     * Constructor
     * @param _context
     * @param jsonParam
     * @param soapAction
     * @param nameSpace
     * @param methodName
     * @param url
     * @param caller
     */
    public Connection(Context _context, JSONObject jsonParam, String soapAction, String nameSpace, String methodName, String url, ConnectionConstants.WEBSERVICE_CALLER caller, AsynCompleteListener _callback){
        this.context=_context;
        this.callback=_callback;
        this.mCaller = caller;
        this.SOAP_ACTION=soapAction;
        this.NAMESPACE=nameSpace;
        this.METHOD_NAME=methodName;
        this.URL=url;
        this.jsonParams=jsonParam;
        appConnect = new AppConnector(context, null);
    }

    public Connection(Context _context, JSONObject jsonParam,boolean isdata, String soapAction, String nameSpace, String methodName, String url, ConnectionConstants.WEBSERVICE_CALLER caller, AsynCompleteListener _callback){
        this.context=_context;
        this.callback=_callback;
        this.mCaller = caller;
        this.SOAP_ACTION=soapAction;
        this.NAMESPACE=nameSpace;
        this.METHOD_NAME=methodName;
        this.URL=url;
        this.jsonParams=jsonParam;
        appConnect = new AppConnector(context, null);
        this.isObject=isdata;
    }

    @Override
    protected void onPreExecute(){
        Logit.e(Tag, "inside pre execute");
    }

    @Override
    protected String doInBackground(String... params){
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            if(isObject) {
                // each JSON key becomes its own SOAP property
                Iterator<String> i = jsonParams.keys();
                while (i.hasNext()) {
                    String key = i.next();
                    try {
                        // A key whose value cannot be read is skipped silently, so the request
                        // goes out with the remaining properties.
                        Object objects = jsonParams.get(key);
                        request.addProperty(key, objects);
                    } catch (JSONException e) {
                    }
                }
            }
            else
            {   request.addProperty("data", jsonParams.toString());}
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Switches ksoap2 to the encoding used by .NET web services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The cast expects a simple value. A complex response, a network failure or any other
            // exception ends in the catch and yields error.
            SoapPrimitive s = (SoapPrimitive) envelope.getResponse();
            res= s.toString();
        } catch (Exception e) {
            Logit.e(Tag, "Exception "+e);
            res = "error";
        }
        return res;
    }


    // After doInBackground returns,this function is called and executed in UI thread
    @Override
    protected void onPostExecute(String result){

        // A server reply that is literally error in any letter case looks the same as a failure,
        // since both reach the listener as error.
        if(result.equalsIgnoreCase("error")){
            try {
                callback.onTaskResultString("error", mCaller);
            } catch(Exception e){
                Logit.e(Tag, " onPostExecute " + e);
            }
        }else{
            Logit.e(Tag, "inside post execute and result is "+result);
            try{
                // Exceptions thrown by the listener are logged here so they do not escape the
                // UI-thread callback.
                callback.onTaskResultString(result, mCaller);
            } catch(Exception e){
                Logit.e(Tag, " onPostExecute " + e);
            }
        }
    }

}
