/*
 * Hosts a SearchFragment under a toolbar with a search box and a segment spinner, and searches the
 * local scrip database as the user types. Spinner choices set the selected exchange plus two
 * static ConnectionConstants values, which searchStock joins into a segment code for
 * TradeDatabaseHelper. Query text changes are debounced by 500 ms and passed to searchStock. For
 * texts of two or more characters, searchStock runs the query on an AsyncTask background thread
 * and hands the rows to the fragment. Lifecycle callbacks set static flags in
 * SearchHistoryRecyclerAdapter and rebind the socket listeners on resume, and socket and
 * web-service replies are mostly forwarded to CCActivity.
 */
package com.obriria.tradejini.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obriria.tradejini.Adapters.SearchHistoryRecyclerAdapter;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Fragments.SearchFragment;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.RequestType;

public class SearchActivity extends CCActivity {
    TradeDatabaseHelper dbHelper;
    ImageView imgCloseSearch;
    int strTabTitle;
    private SearchFragment mSearchFragment;
    /**
     * Latest text from the search box; the spinner listener reuses it to rerun the search when the
     * segment changes.
     */
    private String searchText = "";
    /**
     * Exchange letter passed to the database query; the default "B" matches the "BSE Equity"
     * spinner choice.
     */
    private String selectedExch = "B";
    /**
     * When false, searchStock blanks the text so nothing is queried; every spinner selection sets
     * it back to true.
     */
    private boolean isSearchable = true;
    /**
     * Set in onPause and cleared in onResume, so the resume branch runs only after a pause, not on
     * first start.
     */
    private boolean isPaused = false;
    /**
     * Assigned in onCreate before addToolbar, which reads "full_text_search" from it; the
     * background query reads the same flag.
     */
    SharedPreferences sharePrefs = null;

    @Override
    protected void onPause() {
        isPaused = true;
        // Raises the adapter's static callStockRates flag whenever this screen leaves the
        // foreground.
        SearchHistoryRecyclerAdapter.callStockRates = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registers this activity as the response listener on both socket clients at each resume,
        // so their replies reach onResponseReceieved while it is in front.
        SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
        SocketConstants.connectITS.getITSClient().setResponseListener(this);
        if (isPaused) {
            SearchHistoryRecyclerAdapter.callStockRates = true;
            isPaused = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Resets the adapter's static open-row index so a later screen does not inherit an
        // expanded row; searchStock also resets it on non-empty results.
        SearchHistoryRecyclerAdapter.openedPosition = -1;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        dbHelper = TradeDatabaseHelper.getInstance(this);
        StatusBar();
        sharePrefs = (getSharedPreferences("vega_sharedPref",
                Context.MODE_PRIVATE));
        // Static reference to the foreground activity, replaced on each creation.
        UserConstants.CURRENT_ACTIVITY = this;
        // strTabTitle is set to 0 just before the test, so SEARCH_TAB_VALUE always starts as "C"
        // here.
        strTabTitle = 0;
        if (strTabTitle == 0) {
            ConnectionConstants.SEARCH_TAB_VALUE = "C";
        }
        // Must follow the sharePrefs assignment because addToolbar reads the full-text preference.
        addToolbar();
        mSearchFragment = new SearchFragment();
        // Intent extras become the fragment's arguments before it is added.
        if(getIntent() != null && getIntent().getExtras() != null) {
            mSearchFragment.setArguments(getIntent().getExtras());
        }
        FragmentManager frgMgr = getSupportFragmentManager();
        // Skips adding the fragment when the FragmentManager has already been destroyed.
        if(!frgMgr.isDestroyed()) {
            FragmentTransaction transaction = frgMgr.beginTransaction();
            transaction.add(R.id.frame_container_search, mSearchFragment, "search").commit();
        }

        if (searchText != null && !searchText.isEmpty()) {
            this.sendAnalyticInfor("Search_script", this.getClass().getSimpleName(), "searched item is" + searchText);
        }
    }

    private void addToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout toolbarSearch = (LinearLayout) findViewById(R.id.toolbarSearch);
        final Spinner spinner = (Spinner) findViewById(R.id.toolbar_spinner);
        // The preference defaults to true, which hides the spinner and makes searches use
        // getDataByScripId2; false shows it and uses getDataByScripId.
        if (sharePrefs.getBoolean("full_text_search", true)) {
            spinner.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.VISIBLE);
        }
        List<String> spinnerArray = new ArrayList<>();
        // Entries appear only for segment flags equal to 1; ND adds both NSE entries and CD both
        // NSECDS entries, and each label keeps two trailing spaces that must match the listener's
        // case labels exactly.
        if (UserConstants.BC == 1) {
            spinnerArray.add("BSE Equity  ");
        }
        if (UserConstants.NC == 1) {
            spinnerArray.add("NSE Equity  ");
        }
        if (UserConstants.ND == 1) {
            spinnerArray.add("NSE Futures  ");
        }
        if (UserConstants.ND == 1) {
            spinnerArray.add("NSE Options  ");
        }
        if (UserConstants.MD == 1) {
            spinnerArray.add("MCX Futures  ");
        }
        if (UserConstants.CD == 1) {
            spinnerArray.add("NSECDS Futures  ");
        }
        if (UserConstants.CD == 1) {
            spinnerArray.add("NSECDS Options  ");
        }

        ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this,
                R.layout.list_item_spinner_actionbar, spinnerArray);
        spAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(spAdapter);

        // Search view
        SearchView searchview = (SearchView) toolbarSearch.findViewById(R.id.search_view);
        // Expands the search view so the text field shows at once rather than as an icon.
        searchview.setIconified(false);
        EditText searchEditText = (EditText) searchview.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getINSTANCE().getColorAttr(R.attr.primaryTextColor,
                this));
        searchEditText.setHint("Search");
        searchEditText.setHintTextColor(getINSTANCE().getColorAttr(R.attr.textHintColor,
                this));
        searchEditText.clearFocus();
        imgCloseSearch = (ImageView) searchview.findViewById(R.id.search_close_btn);
        // Hidden until the debounced listener sees non-empty text.
        imgCloseSearch.setVisibility(View.INVISIBLE);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                isSearchable = true;
                // Each label maps to an exchange letter, a tab value and a spinner value; e.g.
                // "NSE Options  " gives "N", "OP" and "E", so searchStock queries segment "EOP". A
                // label not listed changes nothing.
                switch (spinner.getSelectedItem().toString()) {
                    case "BSE Equity  ":
                        selectedExch = "B";
                        ConnectionConstants.SEARCH_TAB_VALUE = "C";
                        ConnectionConstants.SEARCH_SPINNER_VALUE = "E";
                        if (searchText != null && !searchText.isEmpty()) {
                            searchStock(searchText);
                        }
                        break;
                    case "NSE Equity  ":
                        selectedExch = "N";
                        ConnectionConstants.SEARCH_TAB_VALUE = "C";
                        ConnectionConstants.SEARCH_SPINNER_VALUE = "E";
                        if (searchText != null && !searchText.isEmpty()) {
                            searchStock(searchText);
                        }
                        break;
                    case "NSE Futures  ":
                        selectedExch = "N";
                        ConnectionConstants.SEARCH_TAB_VALUE = "F";
                        ConnectionConstants.SEARCH_SPINNER_VALUE = "E";
                        if (searchText != null && !searchText.isEmpty()) {
                            searchStock(searchText);
                        }
                        break;
                    case "NSE Options  ":
                        selectedExch = "N";
                        ConnectionConstants.SEARCH_TAB_VALUE = "OP";
                        ConnectionConstants.SEARCH_SPINNER_VALUE = "E";
                        if (searchText != null && !searchText.isEmpty()) {
                            searchStock(searchText);
                        }
                        break;
                    case "MCX Futures  ":

                        selectedExch = "M";
                        ConnectionConstants.SEARCH_TAB_VALUE = "F";
                        ConnectionConstants.SEARCH_SPINNER_VALUE = "M";
                        if (searchText != null && !searchText.isEmpty()) {
                            searchStock(searchText);
                        }
                        break;
                    case "NSECDS Futures  ":
                        selectedExch = "C";
                        ConnectionConstants.SEARCH_TAB_VALUE = "F";
                        ConnectionConstants.SEARCH_SPINNER_VALUE = "C";
                        if (searchText != null && !searchText.isEmpty()) {
                            searchStock(searchText);
                        }
                        break;
                    case "NSECDS Options  ":
                        selectedExch = "C";
                        ConnectionConstants.SEARCH_TAB_VALUE = "OP";
                        ConnectionConstants.SEARCH_SPINNER_VALUE = "C";
                        if (searchText != null && !searchText.isEmpty()) {
                            searchStock(searchText);
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        Logit.e("SearchActivity ", "SearchActivity 1");
        // Emits only after the text has been stable for 500 ms; results are delivered on the main
        // thread without delaying errors and with a buffer of 100.
        RxSearchView.queryTextChanges(searchview)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence s) throws Exception {

                        try {
                            // Stores the text before searching, so a later spinner change reruns
                            // it.
                            searchText = s + "";
                            imgCloseSearch.setVisibility(View.VISIBLE);
                            // Clearing the box hides the close button and raises callStockRates;
                            // searchStock is still called, but does nothing for text under two
                            // characters.
                            if (searchText == null || searchText.isEmpty()) {
                                imgCloseSearch.setVisibility(View.INVISIBLE);
                                SearchHistoryRecyclerAdapter.callStockRates = true;
                            } else {
                                SearchActivity.this.sendAnalyticInfor("Search_script", SearchActivity.this.getClass().getSimpleName(), "searched item is" + searchText);
                            }
                            Logit.e("SearchActivity ", "SearchActivity 2");
                            searchStock(searchText);
                        } catch (Exception e) {
                        }
                    }

                });
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Any theme name other than "LightTheme" gets the default back icon.
        if (UserConstants.NEW_THEME.equals("LightTheme")) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.act_back_ico);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

    public void showAlertbuilder() {
        try {
            // Shows a fixed "not authorized" dialog whose OK button only dismisses it; any
            // exception while building it is ignored.
            new AlertDialog.Builder(SearchActivity.this).setTitle("Alert")
                    .setMessage("You are not authorized to access this segment.")
                    .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_alert))
                    .setPositiveButton(getLanguageText(R.string.ok), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        } catch (Exception e) {
        }

    }

    /**
     * Picks the text to search, then queries the database off the main thread and pushes the rows
     * into the fragment.
     */
    private void searchStock(String sText) {
        Logit.e("SearchActivity ", "SearchActivity 2.1");
        if (isSearchable) {
            Logit.e("SearchActivity ", "SearchActivity 2.2");
            // An empty argument falls back to the last typed text.
            if (sText == null || sText.isEmpty()) {
                sText = searchText;
            }
            Logit.e("SearchActivity ", "SearchActivity 2.3");
        } else {
            sText = "";
        }
        Logit.e("SearchActivity ", "SearchActivity 2.4");
        // Shorter text does nothing: "a" is skipped, while "ab" starts a query.
        if (sText != null && sText.length() >= 2) {
            final String tempText = sText;

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    Logit.e("SearchActivity ", "SearchActivity 2.5");
                }

                @Override
                protected Void doInBackground(Void... params) {

                    List<List<String>> mList;
                    try {
                        // Spinner value first, then tab value; e.g. the defaults "E" after a BSE
                        // Equity choice and "C" give "EC".
                        String tempTxt = ConnectionConstants.SEARCH_SPINNER_VALUE + ConnectionConstants.SEARCH_TAB_VALUE;
                        if (sharePrefs.getBoolean("full_text_search", true)) {
                            mList = dbHelper.getDataByScripId2(tempText, tempTxt, selectedExch);

                        } else {
                            mList = dbHelper.getDataByScripId(tempText, tempTxt, selectedExch);
                        }

                        // Only a non-empty result resets the adapter's open-row index.
                        if (mList.size() > 0) {
                            SearchHistoryRecyclerAdapter.openedPosition = -1;
                        }


                        // Called from the background thread, and only while the fragment is
                        // attached; the rows go to it tagged SEARCHVALUE.
                        if (mSearchFragment != null && mSearchFragment.isAdded()) {
                            mSearchFragment.receivedCallback(mList, SearchActivity.this, ConnectionConstants.WEBSERVICE_CALLER.SEARCHVALUE);
                        }

                    } catch (Exception e) {
                        // On failure the error is logged and no rows reach the fragment.
                        Logit.e("Error", e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the main thread after each query and asks for the soft keyboard to
                    // stay visible.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }.execute();
        }
    }


    @Override
    public void onResponseReceieved(String txtMsg, RequestType responseType) {
        // Every type goes to the base class; DISCONNECTED also sets the static isITSDisconnected
        // flag first.
        switch (responseType) {
            case ITSCONNECTED:
                super.onResponseReceieved(txtMsg, responseType);
                break;
            case DISCONNECTED:
                UserConstants.isITSDisconnected = true;
                super.onResponseReceieved(txtMsg, responseType);
                break;
            case LOGOUT:
                super.onResponseReceieved(txtMsg, responseType);
                break;
            default:
                super.onResponseReceieved(txtMsg, responseType);
                break;
        }
    }

    @Override
    public void returnResultStr(Object responseString, ConnectionConstants.WEBSERVICE_CALLER caller) {
        // GETGUESTRESP goes to the base class and TradeMsg to processTrademsg; other caller tags
        // are ignored.
        switch (caller) {
            case GETGUESTRESP:
                super.returnResultStr(responseString, caller);
                break;
            case TradeMsg:
                processTrademsg(responseString);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Hides the keyboard before finish() so it does not linger over the previous screen.
        TradeApplication.hideKeyboard(this);

        finish();

    }
}
