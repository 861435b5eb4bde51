/*
 * Performs a SOAP 1.1 call through ksoap2 on a background thread and delivers the response to an
 * AsynCompleteListener on the UI thread, in the same shape as Connection. It differs in two ways.
 * The JSON parameters always travel as a single data property, and the response is read as a
 * complex SoapObject whose text form is returned.
 */
package com.obriria.tradejini.Connection;

import android.content.Context;
import android.os.AsyncTask;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import org.Logit;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * to start doInBackground in different thread and return the result
 */
public class ConnectionSoap extends AsyncTask<String,Void,String> {

    JSONObject jsonParams;
    String Tag = "Connection";
    String res;
    String SOAP_ACTION="";
    String NAMESPACE="";
    String METHOD_NAME="";
    String URL="";
    String strParams="";
    /**
     * Stored by the longer constructor, but both branches in doInBackground build the same single
     * data property, so the flag does not change the request.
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
    public ConnectionSoap(Context _context, JSONObject jsonParam, String soapAction, String nameSpace, String methodName, String url, ConnectionConstants.WEBSERVICE_CALLER caller, AsynCompleteListener _callback){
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

    public ConnectionSoap(Context _context, JSONObject jsonParam,boolean isdata, String soapAction, String nameSpace, String methodName, String url, ConnectionConstants.WEBSERVICE_CALLER caller, AsynCompleteListener _callback){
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
                request.addProperty("data", jsonParams.toString());
            }
            else
            {   request.addProperty("data", jsonParams.toString());}
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Selects ksoap2's .NET-compatible encoding for the request.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // A simple-valued response fails this cast and, like a network error, ends in the
            // catch with error.
            SoapObject  s = (SoapObject ) envelope.getResponse();
            // The text is SoapObject's own rendering of its properties, not the raw response XML.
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

        // A reply whose text is error in any letter case looks the same as a failure.
        if(result.equalsIgnoreCase("error")){
            try {
                callback.onTaskResultString("error", mCaller);
            } catch(Exception e){
                Logit.e(Tag, " onPostExecute " + e);
            }
        }else{
            Logit.e(Tag, "inside post execute and result is "+result);
            try{
                // Listener exceptions are caught and logged so they stay inside this callback.
                callback.onTaskResultString(result, mCaller);
            } catch(Exception e){
                Logit.e(Tag, " onPostExecute " + e);
            }
        }
    }

}
