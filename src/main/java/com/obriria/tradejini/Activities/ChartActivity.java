/*
 * Shows a price chart for one scrip inside a WebView. The scrip id, exchange, exchange type and
 * name come from intent extras, otherwise from UserConstants.Exchange; if neither is present, the
 * screen logs an error and closes. When the network is up, it loads a chart page built from these
 * values, except for exchanges "C" and "M", which show a "No Chart Available" message. When
 * offline, the empty view is shown instead.
 */
package com.obriria.tradejini.Activities;

import IQS.ExchInfoModel;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.NetworkUtility;

import org.LogsApis;

public class ChartActivity extends CCActivity {
    TradeDatabaseHelper dbHelper;
    WebView mChartWebView;
    TextView mEmptyView;
    ExchInfoModel mEquityModel;
    public String EXCH = null, EXTYPE = null,scripId = null, SName = null;
    Bundle getBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        dbHelper = TradeDatabaseHelper.getInstance(this);

        mEmptyView = (TextView) findViewById(R.id.emptyview);

        mChartWebView = (WebView) findViewById(R.id.chart_webview);

        getBundle = getIntent().getExtras();

        // With extras present, each value is taken as given, and any missing extra stays null.
        if(getBundle != null) {
            scripId = getBundle.getString("id");
            EXCH = getBundle.getString("EXCH");
            EXTYPE = getBundle.getString("EXTYPE");
            SName = getBundle.getString("SName");

        }else {
            if(UserConstants.Exchange!=null) {
                scripId = "" + UserConstants.Exchange.getExchCode();
                EXCH = UserConstants.Exchange.getExch();
                EXTYPE = UserConstants.Exchange.getExType();
                SName = UserConstants.Exchange.getName();
            }else{
                String originCaller= "";
                // The caller name is the class of the last entry in UserConstants.activities, or
                // "" when that list is null or empty.
                if(UserConstants.activities!=null && !UserConstants.activities.isEmpty()){
                    originCaller= UserConstants.activities.get(UserConstants.activities.size()-1).getClass().getSimpleName();
                }
                Toast.makeText(this,"Something went wrong.",Toast.LENGTH_SHORT).show();
                LogsApis.hitErrorLogsApi("Chart not loaded due to incomplete details for"+SName, originCaller);
                finish();
                // nothing to chart without exchange details
                return;
            }
        }

        // JavaScript and DOM storage are enabled for the chart page; zoom controls are switched on
        // and then off, and the later setBuiltInZoomControls(false) call wins.
        mChartWebView.getSettings().setJavaScriptEnabled(true);
        mChartWebView.getSettings().setBuiltInZoomControls(true);
        mChartWebView.getSettings().setLoadWithOverviewMode(true);
        mChartWebView.getSettings().setUseWideViewPort(true);
        mChartWebView.getSettings().setBuiltInZoomControls(false);
        mChartWebView.getSettings().setSupportZoom(false);
        mChartWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mChartWebView.getSettings().setAllowFileAccess(true);
        mChartWebView.getSettings().setDomStorageEnabled(true);
        mChartWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Navigation requests are logged with the current URL and then left to the default
        // WebViewClient handling.
        mChartWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                Log.e("shouldOverrid", view.getUrl());
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
            // Exchanges "C" and "M" (any case) get the message instead of a chart, and the WebView
            // is hidden.
            if(EXCH.equalsIgnoreCase("C") || EXCH.equalsIgnoreCase("M") ){
                    mEmptyView.setText("No Chart Available");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mChartWebView.setVisibility(View.GONE);
            }else{
                // Exchange, scrip id, trimmed name and exchange type are URI-encoded; the customer
                // id is appended as it is, and the whole URL goes through onWebHost before
                // loading.
                String webUrl =org.Constants.onWebHost("http://203.0.113.10/charttvapi.aspx?bc=BROKER_CODE_PLACEHOLDER&exc="+Uri.encode(EXCH)+"&sc="+Uri.encode(scripId)+"&ss="+Uri.encode(SName.trim())+"&cid="+UserConstants.CUSTOMER_USER_ID+"&ct=1&h=1&vol=1&exct="+Uri.encode(EXTYPE));
                mChartWebView.loadUrl(webUrl);
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mChartWebView.setVisibility(View.GONE);
        }

        // The analytics label includes the scrip id only when it is non-empty.
        if(scripId!=null && !scripId.isEmpty()){
        sendAnalyticInfor("Opened chart", this.getClass().getSimpleName(), "Chart of script : "+ scripId);
        }else{
            sendAnalyticInfor("Opened chart", this.getClass().getSimpleName(), "Chart of script");
        }

    }
}
