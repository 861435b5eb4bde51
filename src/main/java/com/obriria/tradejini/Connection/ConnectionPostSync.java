/*
 * Sends the same gzip-aware JSON POST as ConnectionPost, but synchronously, returning the body
 * text or error from result() on the calling thread. Android forbids network calls on the main
 * thread, so result() must not be called there. The client is not created here. sethttpclient
 * stores one in a static field shared by all instances and getInstance returns it, so the setter
 * must run before result().
 */
package com.obriria.tradejini.Connection;

import android.content.Context;
import android.util.Log;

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

public class ConnectionPostSync {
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
     * Logs the client's text, which throws a NullPointerException if sethttpclient has not
     * supplied a client yet.
     */
    public static synchronized DefaultHttpClient getInstance() {
        Log.e("client",""+httpClient.toString());
        return httpClient;
    }

    /**
     * An instance method that writes the static field, so the client set here is used by every
     * instance afterwards.
     */
    public void sethttpclient(DefaultHttpClient httpClient) {
        ConnectionPostSync.httpClient = httpClient;
        Log.e("httpClient",""+ConnectionPostSync.httpClient.toString());
    }
    /**
     * Returns one shared Volley future, created on the first call.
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
    public ConnectionPostSync(Context _context, JSONObject jsonParam, String ConnectionURL, ConnectionConstants.WEBSERVICE_CALLER caller, AsynCompleteListener _callback){
        ConnectionPost.context=_context;
        this.callback=_callback;
        this.mCaller = caller;
        this.connectionURL=ConnectionURL;
        this.jsonParams=jsonParam;
        appConnect = new AppConnector(_context, null);
    }

    public String result(){
        // The return value is discarded; the call logs the client and fails early when none has
        // been set.
        getInstance();
        HttpPost httpPost = new HttpPost(connectionURL);
        // Interceptors are added to the shared client on each call, so they act on every request
        // that client sends from then on.
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(final HttpRequest request, final HttpContext context) {
                if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
                    request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
                }
            }
        });

        try {

            httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
                @Override
                public void process(final HttpResponse response, final HttpContext context) throws IOException {

                    // Only entities whose Content-Encoding lists gzip are replaced with an
                    // InflatingEntity wrapper; others are left as received.
                    final HttpEntity entity = response.getEntity();
                    final Header encoding = entity.getContentEncoding();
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

            // The body is the JSON text in UTF-8, with a matching content type.
            StringEntity se = new StringEntity(jsonParams.toString(), "UTF-8");
            se.setContentType("application/json;charset=utf-8");
            httpPost.setEntity(se);

            // Blocks the calling thread until the server replies or the client throws.
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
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
            // Every failure, including a null parameter object, is reported as the literal error,
            // so a caller cannot tell failure kinds apart.
            res="error";
        }
        Logit.e(Tag, " "+connectionURL+"   ----------    "+res);
        return res;
    }




}
