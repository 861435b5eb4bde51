/*
 * Shows a web page in an embedded WebView under a toolbar. onCreate reads an optional link and
 * title from the launching intent's extras, sets up the toolbar with an up arrow that acts as
 * back, and loads the link. The inner client loads clicked links in the same WebView and shows the
 * progress spinner from a page's start until it finishes. Results from web service calls arrive
 * through returnResultStr, which handles only the trade message caller.
 */
package com.obriria.tradejini.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class WebViewNewsActivity extends CCActivity {

    private WebView webView;
    /**
     * The spinner that the inner client shows and hides, so it must be found before the first page
     * load starts.
     */
    CircularProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_news);
        StatusBar();

        Intent intent = getIntent();
        String AppName = getResources().getString(R.string.app_name);
        // Stays empty when the intent carries no link extra, and is then passed to loadUrl as is.
        String link = "";
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        mProgressBar = (CircularProgressBar) findViewById(R.id.progressBar);

        if(intent.getExtras()!=null && intent.getExtras().containsKey("link")) {
            link = intent.getExtras().getString("link");
        }

        // Falls back to the app name when there are no extras or no title key.
        toolbar_title.setText(intent.getExtras()!=null && intent.getExtras().containsKey("title") ? intent.getExtras().getString("title") : AppName);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
        // Blanks the toolbar's own title so only the custom title view shows text.
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves exactly like the back key.
                onBackPressed();
            }
        });

        webView=(WebView)findViewById(R.id.webviewNews);
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(link);
    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps clicked links inside this WebView.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden once the page finishes, after being shown in onPageStarted.
            mProgressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void returnResultStr(Object task_result, ConnectionConstants.WEBSERVICE_CALLER caller) {
        // Only TradeMsg results are handled; results from other callers are ignored.
        switch (caller) {
            case TradeMsg:
                processTrademsg(task_result);
                break;
        }
    }
}
