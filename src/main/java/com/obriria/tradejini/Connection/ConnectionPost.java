/*
 * Posts a JSON body to a URL on a background thread through one HTTP client shared by every
 * instance, and passes the response text or error to an AsynCompleteListener on the UI thread.
 * doInBackground makes sure the static client exists and registers two interceptors. One asks for
 * gzip; the other wraps gzip-encoded response entities in InflatingEntity. It then sends the
 * request. Any exception turns the result into error, which onPostExecute forwards unchanged.
 */
package com.obriria.tradejini.Connection;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.Logit;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * to start doInBackground in different thread and return the result
 */
public class ConnectionPost extends AsyncTask<String,Void,String> {

    /**
     * Static, so each constructor call replaces the context seen by every instance.
     */
    static Context context;
    JSONObject jsonParams;
    String Tag = "Connection", res = "";
    String connectionURL = "";

    //To include the compression support for the request.
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    private static final String ENCODING_GZIP = "gzip";

    AsynCompleteListener callback;
    private static DefaultHttpClient httpClient;
    AppConnector appConnect;
    private static RequestQueue mRequestQueue;
    private static RequestFuture<JSONObject> future;

    /**
     * Creates the client lazily, once; synchronized so concurrent tasks do not build two. This
     * field is separate from KIFSHttpClient's own singleton.
     */
    public static synchronized DefaultHttpClient getInstance(){

         if(httpClient==null){
            httpClient = new KIFSHttpClient();
         }

        return httpClient;
    }
    /**
     * Hands out one shared Volley future, created on first use.
     */
    public static synchronized RequestFuture getReqFutureInstance(){
        if(future == null){
            future = RequestFuture.newFuture();
        }
        return future;
    }

    ConnectionConstants.WEBSERVICE_CALLER mCaller;
    /**
     * Constructor
     * @param _context
     * @param jsonParam
     * @param caller
     */

    public ConnectionPost(Context _context, JSONObject jsonParam, String ConnectionURL, ConnectionConstants.WEBSERVICE_CALLER caller, AsynCompleteListener _callback){
        this.context=_context;
        this.callback=_callback;
        this.mCaller = caller;
        this.connectionURL=ConnectionURL;
        this.jsonParams=jsonParam;
        appConnect = new AppConnector(context, null);
    }

    @Override
    protected void onPreExecute(){
    }

    @Override
    protected String doInBackground(String... params){
        // Called for its side effect of creating the static client before httpClient is used
        // directly below.
        getInstance();
        HttpPost httpPost = new HttpPost(connectionURL);
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(final HttpRequest request, final HttpContext context) {
                // Adds the header only when the request has none, so an Accept-Encoding set
                // elsewhere is kept.
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });

        try {

            httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
                @Override
                public void process(final HttpResponse response, final HttpContext context) throws IOException {

                    final HttpEntity entity = response.getEntity();
                    final Header encoding = entity.getContentEncoding();
                    // Responses without a Content-Encoding header pass through untouched; the
                    // first gzip element triggers the wrap and ends the scan.
                    if (encoding != null) {
                        for (HeaderElement element : encoding.getElements()) {
                            if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
                                response.setEntity(new InflatingEntity(response.getEntity()));
                                break;
                            }
                        }
                    }
                }
            });

            // The JSON text is encoded as UTF-8 and labelled with a matching content type.
            StringEntity se = new StringEntity(jsonParams.toString(), "UTF-8");
            se.setContentType("application/json;charset=utf-8");
            httpPost.setEntity(se);
            Logit.e(Tag, " Service Hit -- "+mCaller.toString());
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // Reads the whole response body into one string.
            res = EntityUtils.toString(httpEntity);
        } catch (ClientProtocolException e) {
            res="error";
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            res="error";

            e.printStackTrace();
        } catch (IOException e) {
            res="error";
            e.printStackTrace();
        } catch (Exception e){
            // Any other exception, such as a null parameter object, also yields error.
            res="error";
        }
        Logit.e(Tag, " "+connectionURL+"   ----------    "+res);
        return res;
    }


    // After doInBackground returns,this function is called and executed in UI thread
    @Override
    protected void onPostExecute(String result){
        try {
            // The listener gets error on failure and the raw body otherwise; its exceptions are
            // logged, not rethrown.
            callback.onTaskResultString(result, mCaller);
        }catch(Exception e){
            Logit.e("Error",e);
        }
    }

}
