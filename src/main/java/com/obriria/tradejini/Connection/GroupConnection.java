/*
 * Fetches a URL by plain HTTP GET on a background thread and passes the body, lightly unwrapped,
 * to an AsynCompleteListener with the caller tag. The full address is the link given to the
 * constructor with the parameter string appended. On any exception the task returns error. The
 * finally block closes the reader and disconnects on every path.
 */
package com.obriria.tradejini.Connection;

import android.os.AsyncTask;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.Logit;

public class GroupConnection extends AsyncTask<Void,Void,String> {
    /**
     * The constructor always overwrites this default with its Link argument.
     */
    private String link = ConnectionConstants.SSO_LINK;
    private static String TAG = "soap";
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHODNAME = "GetAuthTokenForBackOffice";
    private static final String SOAP_ACTION = NAMESPACE + METHODNAME;
    AsynCompleteListener callback;
    ConnectionConstants.WEBSERVICE_CALLER mCaller;
    String param;
    public GroupConnection(AsynCompleteListener _callback, ConnectionConstants.WEBSERVICE_CALLER caller,String Param,String Link){
        this.callback=_callback;
        this.mCaller = caller;
        this.param=Param;
        this.link=Link;
    }





    @Override
    protected String doInBackground(Void... voids) {
        String urlString = "";
        HttpURLConnection con = null;
        BufferedReader in = null;
        try {
            // Plain concatenation with no encoding, so param must already be a valid URL suffix; a
            // link ending in ?id= with param 42 gives ?id=42.
            urlString=link+param;// URL to call

            URL obj = new URL(urlString);
            con = (HttpURLConnection) obj.openConnection();

            // optional default is GET
            con.setRequestMethod("GET");

            // Reading the response code sends the request; a status of 400 or above makes
            // getInputStream below throw, which ends in error.
            int responseCode = con.getResponseCode();
            System.out.println("Sending 'GET' request to URL : " + urlString);
            System.out.println("Response Code : " + responseCode);

            in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            //print result
            String result = "";
            // A [ after the first character is taken as a quoted JSON array: the first and last
            // characters are dropped and all backslashes removed. For "[{\"a\":1}]" the bracket is
            // at index 1, giving [{"a":1}]. A body starting with [ has index 0 and is returned as
            // is.
            if(response.indexOf("[") > 0) {
                result = response.substring(1, response.length() - 1);
                result = result.replaceAll("\\\\", "");
            }else{
                result = response.toString();
            }

            System.out.println(response.toString());
            return result;

        } catch (Exception e) {
            System.out.println("POST Response "+e);
            e.printStackTrace();
            return "error";
        } finally {
            // Closing again after the close above is harmless and covers paths where an exception
            // skipped it.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * Post execute for the AsyncTask, call the Activity Callback that implements
     * the callbackResult Interface.
     */
    @Override
    protected void onPostExecute(String result){
        // Both branches pass the result through to the listener; only the log line differs.
        if(result.equalsIgnoreCase("error")){
            try {
                callback.onTaskResultString("error", mCaller);
            } catch(Exception e){
                Logit.e("Error", " onPostExecute " + e);
            }
        }else{
            Logit.e("Error", "inside post execute and result is "+result);
            try{
                callback.onTaskResultString(result, mCaller);
            } catch(Exception e){
                Logit.e("Error", " onPostExecute " + e);
            }
        }
    }


}
