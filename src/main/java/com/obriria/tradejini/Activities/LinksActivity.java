/*
 * Presents a menu of external reference links, each a row layout that opens its address with a
 * title in WebViewNewsActivity. onCreate sets up a toolbar whose up icon depends on the saved
 * theme and registers this activity as the click listener of all eight rows. onClick maps the
 * clicked row's id to an address and title and passes them to openLinks, except for one row that
 * shows a toast instead.
 */
package com.obriria.tradejini.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

public class LinksActivity extends CCActivity implements View.OnClickListener {

    LinearLayout ll_home, ll_nat_stock_exch, ll_bom_stock_exch, ll_multi_com_exch, ll_sebi
            ,ll_investor_protection, ll_mobile_user_guide, ll_disclaimer;

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_links);
        mContext = this;

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the theme name LightTheme picks act_back_ico; any other value falls back to
        // ic_back.
        if (UserConstants.NEW_THEME.equals("LightTheme")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.act_back_ico);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        // The title is blanked so only the up arrow shows, and its click goes through
        // onBackPressed like the system back key.
        myToolbar.setTitle("");
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_home = (LinearLayout) findViewById(R.id.ll_Home);
        ll_nat_stock_exch = (LinearLayout) findViewById(R.id.ll_nat_stock_exch);
        ll_bom_stock_exch = (LinearLayout) findViewById(R.id.ll_bom_stock_exch);
        ll_multi_com_exch = (LinearLayout) findViewById(R.id.ll_multi_com_exch);
        ll_sebi = (LinearLayout) findViewById(R.id.ll_sebi);
        ll_investor_protection = (LinearLayout) findViewById(R.id.ll_investor_protection);
        ll_mobile_user_guide = (LinearLayout) findViewById(R.id.ll_mobile_user_guide);
        ll_disclaimer = (LinearLayout) findViewById(R.id.ll_disclaimer);

        ll_home.setOnClickListener(this);
        ll_nat_stock_exch.setOnClickListener(this);
        ll_bom_stock_exch.setOnClickListener(this);
        ll_multi_com_exch.setOnClickListener(this);
        ll_sebi.setOnClickListener(this);
        ll_investor_protection.setOnClickListener(this);
        ll_mobile_user_guide.setOnClickListener(this);
        ll_disclaimer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row id selects both the address and the title shown by the web screen; an id with no
        // case does nothing.
        switch (v.getId()){
            case R.id.ll_Home:
                openLinks("https://www.broker-portal.example/", "Vega");
                break;
            case R.id.ll_nat_stock_exch:
                openLinks("http://www.nseindia.com", "National Stock Exchange");
                break;
            case R.id.ll_bom_stock_exch:
                openLinks("http://www.bseindia.com", "Bombay Stock Exchange");
                break;
            case R.id.ll_multi_com_exch:
                openLinks("https://www.mcxindia.com/", "Multi Commodity Exchange");
                break;
            case R.id.ll_sebi:
                openLinks("http://www.sebi.gov.in", "Sebi");
                break;
            case R.id.ll_investor_protection:
                openLinks("http://www.bseindia.com/investors/invdosdonot.aspx?expandable=1","Investor Protection");
                break;
            case R.id.ll_mobile_user_guide:
                // The user guide row opens nothing and only shows a toast.
                showToastMsg("Coming Soon...");
                break;
            case R.id.ll_disclaimer:
                // The disclaimer PDF's address is passed as the url parameter of an embedded
                // viewer page, so the web screen loads that viewer rather than the PDF file
                // itself.
                openLinks("https://docs.google.com/gview?embedded=true&url=https://www.broker-portal.example/assets/pdf/disclaimer.pdf", "Disclaimer");
                break;
        }
    }

    /**
     * Passes the address and title under the extra keys link and title, which WebViewNewsActivity
     * must read under the same names.
     */
    private void openLinks(String url, String title){
        Intent openWebIntent = new Intent(mContext, WebViewNewsActivity.class);
        openWebIntent.putExtra("link", url);
        openWebIntent.putExtra("title", title);
        startActivity(openWebIntent);

    }
}
