/*
 * Shows a price chart for one scrip in a WebView after a two-step server exchange.
 * hitIntraDayHistory sends the scrip code, exchange and user id, and its INTRADAYHISTORY reply
 * triggers hitGetchartArr, whose GETCHARTARRAY reply is parsed by processChartArray. Once the
 * parsed data reports Recive as Yes, a local HTML page is loaded and pulls the raw reply and the
 * scrip name back through the JavaScript bridge methods; otherwise the chart array is requested
 * again. The isPaused flag blocks new requests while the activity is paused, and onResume restarts
 * the chain from the intraday history step.
 */
package com.obriria.tradejini.Activities;

import ITS.ITSResponseListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.ChartData;
import com.obriria.tradejini.Models.GetChartData;
import com.obriria.tradejini.R;

import org.Logit;
import org.RequestType;
import org.StockListener;
import org.json.JSONObject;

public class KChartActivity extends CCActivity  implements StockListener, ITSResponseListener
{
    private static final String TAG = KChartActivity.class.getSimpleName();
    CCActivity ccActivity;
    Context context;
    /**
     * These fields are static, so they outlive this instance: when the intent carries no extras,
     * the values from the previously opened chart are reused.
     */
    public static String scripId;
    public static String EXCH;
    public static String EXTYPE;
    String chartdata;
    public static String SName;
    public Bundle getBundle = null;
     WebView wv_chart;
     /**
      * Holds the raw GETCHARTARRAY reply, stored before parsing and handed to the page by ssTCArr.
      */
     private String chartObj="";
     /**
      * Set in onPause and cleared in onResume; while it is true, both request methods return
      * without sending anything, which also stops the retry loop.
      */
     private boolean isPaused = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_webview);

        wv_chart=(WebView) findViewById(R.id.wv_chart_overview);

        ccActivity = (CCActivity) context;
        getBundle = getIntent().getExtras();
        if (getBundle != null)
        {
            scripId = getBundle.getString("id");
            EXCH = getBundle.getString("EXCH");
            EXTYPE = getBundle.getString("EXTYPE");
            SName = getBundle.getString("SName");
        }
        hitIntraDayHistory();

        if (scripId != null && !scripId.isEmpty()) {

            sendAnalyticInfor("Opened chart", getClass().getSimpleName(), "Chart of script : " + scripId);
        } else {
            sendAnalyticInfor("Opened chart", getClass().getSimpleName(), "Chart of script");
        }
    }

    @Override
    public void returnResultStr(Object resultObj, ConnectionConstants.WEBSERVICE_CALLER type)
    {
        switch (type)
        {
            case INTRADAYHISTORY:
                hitGetchartArr();
                break;

            case GETCHARTARRAY:
                Logit.e(TAG,( String ) resultObj);
                chartdata = (String) resultObj;
                processChartArray(resultObj);
                break;
        }
    }

    @SuppressLint("JavascriptInterface")
    public void processChartArray(Object resultObj) {
        // Stored before the reply is checked, so even an error reply becomes what ssTCArr returns.
        chartObj = (String) resultObj;
        try {
            // A null, non-string or "error" reply skips parsing and asks for the chart array
            // again.
            if (resultObj != null && resultObj instanceof String && !((String) resultObj).trim().equalsIgnoreCase("error"))
            {
                Gson gson = new Gson();
                ChartData obj = gson.fromJson(( String ) resultObj, GetChartData.class).getD();
                // Recive must equal Yes, ignoring case. Any other value, or a missing d object,
                // repeats the GETCHARTARRAY request, so the activity keeps asking until the server
                // reports the data ready or the screen pauses.
                if (obj != null && obj.getRecive() != null && obj.getRecive().equalsIgnoreCase("Yes"))
                {
                    wv_chart.getSettings().setJavaScriptEnabled(true);
                    // Registers this activity under the name android, so the page's script can
                    // call ssTCArr and scripName.
                    wv_chart.addJavascriptInterface(this, "android");
                    wv_chart.setWebViewClient(new WebViewClient());
                    wv_chart.getSettings().setJavaScriptEnabled(true);
                    wv_chart.loadUrl("file:///android_asset/home.html");
                    WebSettings webSettings = wv_chart.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Stops scripts in the file page from reading other files or reaching
                        // other origins through file URLs; these setters need API 16.
                        webSettings.setAllowFileAccessFromFileURLs(false);
                        webSettings.setAllowUniversalAccessFromFileURLs(false);
                    }
                    wv_chart.setVisibility(View.VISIBLE);

                }
                else
                {
                    callHitGetCharArr();
                }
            } else {
                callHitGetCharArr();
            }
        } catch (Exception e) {
            // A parse failure restarts from the intraday history request rather than only retrying
            // the chart array.
            hitIntraDayHistory();
        }
    }
    private void callHitGetCharArr()
    {
        hitGetchartArr();
    }

    @Override
    protected void onPause()
    {
        isPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only a resume that follows a pause refetches; the first resume after onCreate does not,
        // because onCreate already started the chain.
        if (isPaused)
        {
            isPaused = false;
            hitIntraDayHistory();
        }
    }

    public void hitIntraDayHistory()
    {
        if (!isPaused)
        {
            AppConnector appConnector = new AppConnector(this, this);
            JSONObject parmas = new JSONObject();
            try
            {
                parmas.put("code",scripId);
                parmas.put("Exch", EXCH);
                parmas.put("UserId", getUserid());
            } catch (Exception e)
            {
                Logit.e("", "" + e);
            }
            appConnector.hitIntraDayHistory(parmas, ConnectionConstants.WEBSERVICE_CALLER.INTRADAYHISTORY);
        }
    }

    public void hitGetchartArr()
    {
        if (!isPaused)
        {
            AppConnector appConnector = new AppConnector(this,this);
            JSONObject parmas = new JSONObject();
            try
            {
                parmas.put("UserId", getUserid());
            } catch (Exception e)
            {
                Logit.e("", "" + e);
            }
            appConnector.getChartArray(parmas, ConnectionConstants.WEBSERVICE_CALLER.GETCHARTARRAY);
        }
    }

    /**
     * Called from the page's JavaScript on a WebView thread rather than the main thread; it
     * returns whatever chartObj last held, which is an empty string before any reply.
     */
    @JavascriptInterface
    public String ssTCArr() {
        Logit.e("PR GetData", "getData() called");
        return chartObj;
    }

    @JavascriptInterface
    public String scripName() {
        Logit.e("PR GetData", "ScripNme called");
        return SName ;
    }

    /**
     * Only LOGOUT, ITSCONNECTED and DISCONNECTED go to the base handler, and other types are
     * ignored. DISCONNECTED first marks the ITS connection as lost in UserConstants.
     */
    @Override
    public void onResponseReceieved(String responseStr, RequestType requestType)
    {
        switch (requestType)
        {
            case LOGOUT:
                super.onResponseReceieved(responseStr, requestType);
                break;
            case ITSCONNECTED:
                super.onResponseReceieved(responseStr, requestType);
                break;
            case DISCONNECTED:
                UserConstants.isITSDisconnected = true;
                super.onResponseReceieved(responseStr, requestType);
                break;
        }
    }




}
