/*
 * Runs one HTTP GET on a background thread and hands the outcome to a listener on the UI thread.
 * doInBackground opens link + param, reads the whole body and pulls the "Msg" field out of the
 * first JSON object in it. Any failure along the way becomes the literal string "error".
 * onPostExecute then passes either value to callback, together with mCaller, so one listener can
 * serve several request kinds.
 */
package com.obriria.tradejini.Connection;

import android.os.AsyncTask;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.Logit;
import org.json.JSONObject;

public class UserConnection extends AsyncTask<Void, Void, String> {
    private static String TAG = "soap";
    AsynCompleteListener callback;
    /**
     * Handed back unchanged with each result so the listener can tell which request finished.
     */
    ConnectionConstants.WEBSERVICE_CALLER mCaller;
    String param;
    private String link;

    public UserConnection(AsynCompleteListener callback, ConnectionConstants.WEBSERVICE_CALLER mCaller, String param,String link) {
        this.callback = callback;
        this.mCaller = mCaller;
        this.param = param;
        this.link = link;
    }
    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection con = null;
        try {
            // param is appended exactly as given, with no separator or encoding, so it must
            // already hold any query syntax the server expects.
            String url = link + param;
            URL obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();

            // optional default is GET
            con.setRequestMethod("GET");

            // Sends the request; for a status of 400 or above the later getInputStream throws,
            // which ends in the catch and the "error" return.
            int responseCode = con.getResponseCode();
            System.out.println("Sending 'GET' request to URL : " + url);
            System.out.println("Response Code : " + responseCode);

            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // take the first JSON object out of the response
            String respMsg = response.toString();
            // Keeps the text from the first '{' through the first '}'; e.g. x{"Msg":"ok"}y becomes
            // {"Msg":"ok"}. With no '{' the -1 index makes substring throw, which yields "error".
            respMsg = respMsg.substring(respMsg.indexOf("{"), (respMsg.indexOf("}") + 1));
            JSONObject jsonObject = new JSONObject(respMsg);
            // Throws if the object has no "Msg" key, so the result is "error" as well.
            String mMsg = jsonObject.getString("Msg");
            System.out.println(response.toString());
            return mMsg;

        } catch (Exception e) {
            System.out.println("POST Response " + e);
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return "error";
    }

    @Override
    protected void onPostExecute(String result) {
        // Both branches pass a string to the listener; exceptions thrown by the listener are
        // logged here and not rethrown.
        if (result.equalsIgnoreCase("error")) {
            try {
                callback.onTaskResultString("error", mCaller);
            } catch (Exception e) {
                Logit.e("Error", " onPostExecute " + e);
            }
        } else {
            Logit.e("Error", "inside post execute and result is " + result);
            try {
                callback.onTaskResultString(result, mCaller);

            } catch (Exception e) {
                Logit.e("Error", " onPostExecute " + e);
            }
        }
    }
}
