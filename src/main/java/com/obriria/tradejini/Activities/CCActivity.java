/*
 * Base screen behaviour for the app's activities: applies the saved theme and font, loads stored
 * login credentials, mails any stored error log, and keeps two socket connections, ITS and IQS,
 * alive across network changes and app backgrounding. Foreground state is shared through static
 * fields in UserConstants and a transition timer on TradeApplication, started in onPause and
 * stopped in onResume. A connectivity broadcast receiver and the onResume path both funnel into
 * restartITS and restartIQS. Server callbacks then update the static disconnection flags and
 * dismiss the reconnection dialog; an ITS connect triggers a background login, and ITS trade and
 * logout messages surface as toasts or an exit. The most recently created or started instance is
 * kept in a static field for global access.
 */
package com.obriria.tradejini.Activities;

import IQS.IQSResponseListener;

import ITS.GlobalClass;
import ITS.ITSClient;
import ITS.ITSResponseListener;
import ITS.LoginModel;
import ITS.LoginResponseStructure;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Handlers.EmailHandler;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.NetworkUtility;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.Views.FancyToast;

import io.fabric.sdk.android.Fabric;

import lanvizo.com.Connection.ConnectToIQSServer;
import lanvizo.com.Connection.ConnectToITSServer;
import lanvizo.com.Connection.ConnectionProcess;
import lanvizo.com.Constants.SocketConstants;
import lanvizo.com.Utils.Connectivity;

import org.DataConstants;
import org.Logit;
import org.RequestType;
import org.ServiceCaller;
import org.json.JSONObject;

public class CCActivity extends AppCompatActivity implements ViewConnectionListener, IQSResponseListener, ConnectionProcess,
        ITSResponseListener {

    /**
     * Starts true so the first availability broadcast does not restart the sockets;
     * notifyNoInternetConnectivity clears it, and the next availability notice uses that to
     * restart both connections.
     */
    private boolean isInternetConnected = true;
    SharedPreferences sharePrefs = null;
    public Dialog progressDialog;
    private Tracker mTracker;
    ProgressBar pbar;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Points at the latest instance to run onCreate or onStart; onDestroy clears it only if it
     * still points at the instance being destroyed.
     */
    static CCActivity INSTANCE;
    ProgressDialog mProgressDialog;
    Context childContext;
    /**
     * Set to true by reconnectSockets.
     */
    public boolean isReconnectCalled = false;
    /**
     * Set to true on the UI thread when the ITS server sends a LOGOUT message, just before
     * moveOutofApp is called.
     */
    public boolean isForcefullyLogout = false;
    /**
     * Filled from shared preferences by hitGetCredentials; userId, pass, pin and dob must all be
     * non-empty before a login is sent on ITS connect, while pan is read but not checked.
     */
    String userId,pass,pin,pan,dob;
    /**
     * Registers this instance globally, prepares the reconnection ProgressDialog used by
     * showReconnectionDialog, sets up crash reporting with the current customer id, then applies
     * theme and font from preferences before reading credentials.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logit.e("Method:onCreate", getClass().getSimpleName());
        INSTANCE = this;
        UserConstants.CURRENT_ACTIVITY = this;
        childContext = this;
        StatusBar();
        mProgressDialog = new ProgressDialog(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Crashlytics mCrashlytics = new Crashlytics();
        Crashlytics.setUserIdentifier(UserConstants.CUSTOMER_USER_ID);
        Fabric.with(new Fabric.Builder(this).kits(mCrashlytics).debuggable(true).build());
        SharedPreferences pref = getSharedPreferences("vega_settings_pref", MODE_PRIVATE);
        String theme = pref.getString("theme", "DefaultTheme");
        // A stored theme value that matches no case leaves both the activity theme and
        // UserConstants.NEW_THEME unchanged.
        switch (theme){
            case "LightTheme":
                UserConstants.NEW_THEME = "LightTheme";
                // setTheme only affects views inflated after this call.
                setTheme(R.style.LightTheme);
                break;
            case "DarkTheme":
                UserConstants.NEW_THEME = "DarkTheme";
                setTheme(R.style.DarkTheme);
                break;
            case "BlackTheme":
                UserConstants.NEW_THEME = "BlackTheme";
                setTheme(R.style.BlackTheme);
                break;
            case "DefaultTheme":
                UserConstants.NEW_THEME = "DefaultTheme";
                setTheme(R.style.DefaultTheme);
                break;
        }
        String font = pref.getString("font", "FontNormal");
        // Font styles are layered onto the chosen theme with force=true, so they override matching
        // attributes; an unknown value applies nothing.
        switch (font) {
            case "FontSmall":
                UserConstants.NEW_FONT = "FontSmall";
                getTheme().applyStyle(R.style.FontStyle_Small, true);
                break;
            case "FontNormal":
                UserConstants.NEW_FONT = "FontNormal";
                getTheme().applyStyle(R.style.FontStyle_Normal, true);
                break;
            case "FontLarge":
                UserConstants.NEW_FONT = "FontLarge";
                getTheme().applyStyle(R.style.FontStyle_Large, true);
                break;
            case "FontExtraLarge":
                UserConstants.NEW_FONT = "FontExtraLarge";
                getTheme().applyStyle(R.style.FontStyle_ExtraLarge, true);
                break;
        }
        // Credentials must be loaded here, because the ITSCONNECTED callback reads these fields to
        // decide whether to log in.
        hitGetCredentials();
        sendLogs();
    }

    /**
     * Runs on a plain thread so the mail send and the synchronous commit stay off the UI thread;
     * an empty or missing stored log means nothing is sent.
     */
    private void sendLogs() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String log_msg = getPreferences(CCActivity.this).getString(UserConstants.ERROR_LOG_MSG, "");

                if (log_msg != null && !log_msg.isEmpty()) {

                    Logit.e("Email", "Vega Error Logs");
                    Logit.e(UserConstants.ERROR_LOG_MSG, log_msg);

                    EmailHandler em = new EmailHandler();
                    em.sendMail("errorlogs@mail.example", "Vega Error Logs", log_msg);

                    SharedPreferences sharedPref = getPreferences(CCActivity.this);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // Clears the stored log after sending so the same log is not mailed again on
                    // the next onCreate.
                    editor.putString(UserConstants.ERROR_LOG_MSG, "");
                    editor.commit();
                }
            }
        }).start();
    }

    /**
     * Synchronized lazy creation, so concurrent callers share one Tracker instead of each creating
     * their own.
     */
    private synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getApplicationContext());
            mTracker = analytics.newTracker(CommonConstants.mTracker_ID);
        }
        return mTracker;
    }

    /**
     * strAction is used both as the tracker's screen name and as the event action, while
     * strScreenName becomes the event label.
     */
    public void sendTrackingInfo(String strCategory, String strAction, String strScreenName) {
        mTracker = getDefaultTracker();
        Logit.e(strAction, "Setting screen name: " + strAction);
        mTracker.setScreenName("" + strAction);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(strCategory)
                .setAction(strAction)
                .setLabel(strScreenName)
                .build());
    }

    /**
     * Resolves the string resource to its default text, then uses that text as the key for the
     * translated content held in TradeDatabaseHelper.
     */
    public String getLanguageText(int pos) {
        String str = TradeDatabaseHelper.getInstance(this).getLanguageContent(getString(pos));
        return str;
    }

    /**
     * Builds a title-less dialog from the guest layout; the warning body is rendered in a WebView
     * so it can be justified and use the bundled font declared in the inline style.
     */
    public void showGuestAlertMsg() {
        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        builder.setContentView(R.layout.fragment_guest_kifs);
        TextView textView = (TextView) builder.findViewById(R.id.tvAuthentication);
        textView.setText(getLanguageText(R.string.you_cant_see));

        WebView text = (WebView) builder.findViewById(R.id.tvAuthNotice);
        String header = "<head> <style>@font-face {font-family: 'arial';src: url('file:///android_asset/robotolight.ttf');}body</style></head>";
        String html = header + "<html><body>" + "<p style=\"font-family: arial\"" + " align=\"justify\">";
        html = html + getLanguageText(R.string.guest_auth_warning);
        html = html + "</p>" + "</body></html>";
        text.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        TextView imInterested = (TextView) builder.findViewById(R.id.tvImInterested);
        imInterested.setText(getLanguageText(R.string.im_interested));
        imInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest request is sent before the dialog is dismissed.
                hitGuestApi();
                builder.dismiss();
            }
        });
        builder.show();
        //noinspection ConstantConditions,ConstantConditions
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends the stored guest mobile number under the "ccode" key; if none is stored, an empty
     * string is sent.
     */
    public void hitGuestApi() {
        SharedPreferences sharedPref = getSharedPreferences("vega_sharedPref",
                Context.MODE_PRIVATE);
        Logit.e("mobile no.", sharedPref.getString("guestMobileNo", ""));
        AppConnector appConnector = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put("ccode", sharedPref.getString("guestMobileNo", ""));
        } catch (Exception e) {
            Logit.e("", "Error hitGuestApi " + e);
        }
        // The request is tagged with the GETGUESTRESP caller value.
        appConnector.getGuestData(json, ConnectionConstants.WEBSERVICE_CALLER.GETGUESTRESP);
    }

    /**
     * The OK button opens ChangePasswordActivity before closing the dialog; tapping outside or
     * pressing back only closes it.
     */
    private void showAlertMsg(String title, String value) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                this);
        builder.setMessage(value);
        builder.setTitle(title);
        builder.setPositiveButton(getLanguageText(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getBaseContext(), ChangePasswordActivity.class);
                        startActivity(i);
                        dialog.dismiss();


                    }
                });

        builder.setCancelable(true);
        builder.create().show();
    }

    /**
     * Shows the confirmation layout as a single-button message box: the cancel button is hidden
     * and OK only dismisses it.
     */
    public void showToastMsg(String value) {
            final Dialog builder = new Dialog(this);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //noinspection ConstantConditions
            builder.setContentView(R.layout.dialog_confirm);
            TextView messagetext = (TextView) builder.findViewById(R.id.txt_msg);
            messagetext.setText(value);
            TextView ok = (TextView) builder.findViewById(R.id.txt_ok);
            ok.setText(getLanguageText(R.string.ok));
            TextView cancel = (TextView) builder.findViewById(R.id.txt_cancel);
            cancel.setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            });
            builder.show();
    }

    public void showAlertDialog(String val, String valmsg) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                this);
        builder.setMessage(valmsg);
        builder.setTitle(val);
        builder.setPositiveButton(getLanguageText(R.string.ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {


                        dialog.dismiss();


                    }
                });

        builder.setCancelable(true);
        builder.create().show();

    }

    /**
     * Sends the resolved user id under "UserId", tagged with GET_CHANGEING_PASSWORD.
     */
    public void hitOnGetChangingPassword() {
        AppConnector appConnector = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", getUserid());
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        appConnector.GetChangingPassword(json, ConnectionConstants.WEBSERVICE_CALLER.GET_CHANGEING_PASSWORD);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Claims the static instance again when returning to this activity from another one that
        // had replaced it.
        INSTANCE = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and removed on every pause; a registration
        // failure is ignored.
        try {

            registerReceiver(mConnectionDetector, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception ex) {
        }
        // Only when the app is not already marked foreground: records this activity and, if the
        // application reports it was in the background, restarts both sockets without forcing, or
        // warns when offline.
        if (!UserConstants.IS_APP_IN_FOREGROUND) {
            UserConstants.activities.add(this);
            TradeApplication application = (TradeApplication) getApplication();
            if (application.wasInBackground) {
                Logit.e("Vega", "App was in background");
                UserConstants.IS_APP_IN_FOREGROUND = true;

                if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
                    // Clears the ITS forced-logout flag before reconnecting.
                    ITSClient.isForcefullyLogoutComes=false;
                    restartITS(false);
                    restartIQS(false);
                    isInternetConnected = true;
                }else {
                    notifyNoInternetConnectivity();
                }
            }
            // Stops the timer that onPause started, so a quick switch between activities does not
            // count as leaving the app.
            application.stopActivityTransitionTimer();
        }
    }

    @Override
    protected void onPause() {
        // unregisterReceiver throws if the receiver was never registered, so failures here are
        // ignored.
        try {
            unregisterReceiver(mConnectionDetector);
        } catch (Exception ex) {
        }
        // The foreground flag is cleared on every pause; the next onResume decides, through the
        // application's background state, whether a reconnect is needed.
        UserConstants.IS_APP_IN_FOREGROUND = false;
        UserConstants.activities.remove(this);
        ((TradeApplication) this.getApplication()).startActivityTransitionTimer();
        super.onPause();
    }

    public void notifyAppInForeground(boolean val) {
        Logit.e("LKSAPP", "App in foreground");
    }

    @Override
    protected void onDestroy() {
        // Another activity may already have replaced the static instance, so only clear it if it
        // still refers to this one.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        super.onDestroy();

    }

    /**
     * Replaces any existing progress dialog with a new one built on the given activity; the old
     * one is dismissed first so it is not left showing.
     */
    public void showProgressDialog(Activity baseActivity) {
        try {
            pbar = new ProgressBar(baseActivity);
            pbar.setVisibility(View.VISIBLE);
            pbar.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_bright));
            pbar.setPadding(getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin));
            if (null != progressDialog)
                progressDialog.dismiss();
            progressDialog = new Dialog(baseActivity);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(pbar);
            // Neither back nor an outside touch can close it; only dismissProgressDialog does.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // Showing a dialog for a destroyed or finishing activity fails, so it is built but not
            // shown in that case.
            if (!isDestroyed() && !isFinishing()) {
                progressDialog.show();
            }

        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Hides the spinner and dismisses the dialog, skipping either one that was never created.
     */
    public void dismissProgressDialog() {

        if (null != pbar)
            pbar.setVisibility(View.GONE);

        if (null != progressDialog)
            progressDialog.dismiss();
    }

    /**
     * Prefers the USER_ID extra of the launching intent; if the intent, its extras or the value is
     * null, or the value is empty, it falls back to UserConstants.CUSTOMER_USER_ID.
     */
    public String getUserid() {
        if (getIntent() == null || getIntent().getExtras() == null ||
                getIntent().getExtras().getString(UserConstants.USER_ID) == null ||
                getIntent().getExtras().getString(UserConstants.USER_ID).length() <= 0)
            return UserConstants.CUSTOMER_USER_ID;
        return getIntent().getExtras().getString(UserConstants.USER_ID);
    }

    /**
     * Sends the user id under the shared API key and tags the request TradeMsg, the only tag
     * returnResultStr dispatches on.
     */
    public void hitTradeapi() {
        AppConnector appConnector = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put(UserConstants.USER_ID_COMMON_KEY_FOR_API, getUserid());
        } catch (Exception e) {
            Logit.e("Error", "Error hitTradeapi " + e);
        }
        appConnector.TradeMsg(json, ConnectionConstants.WEBSERVICE_CALLER.TradeMsg);
    }

    /**
     * Sends the user id under "Username", tagged GETFAVORITS.
     */
    public void hitFavourites() {
        AppConnector appConnector = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put("Username", getUserid());
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        appConnector.ConnectMyCashCowFavoutite(json, ConnectionConstants.WEBSERVICE_CALLER.GETFAVORITS);
    }

    public void printAllVlauesFromBunlde() {
        Logit.e("", "user id :- " + getUserid());
    }

    /**
     * Sends the user id under "UserId", tagged GETMARSUMMARYS.
     */
    public void hitGetMarSummarys() {
        AppConnector appConnector = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", getUserid());
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        appConnector.GetMarSummarys(json, ConnectionConstants.WEBSERVICE_CALLER.GETMARSUMMARYS);
    }

    /**
     * Sends the user id under "UserId" through GetRates, tagged GETQUOTE_BY_GROUPIDS.
     */
    public void hitGetQuoteByGroupids() {
        AppConnector appConnector = new AppConnector(this, this);
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", getUserid());
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        appConnector.GetRates(json, ConnectionConstants.WEBSERVICE_CALLER.GETQUOTE_BY_GROUPIDS);
    }

    /**
     * Only the TradeMsg tag is routed, to processTrademsg; every other tag is ignored.
     */
    public void returnResultStr(Object obj,
                                ConnectionConstants.WEBSERVICE_CALLER enumval) {
        switch (enumval) {
            case TradeMsg:
                processTrademsg(obj);
                break;
            default:
                break;
        }
    }

    /**
     * Empty here.
     */
    public void processTrademsg(Object obj) {
    }


    /**
     * IQS status callback. A CONNECTION result clears the IQS disconnection flag and closes the
     * reconnection dialog on the UI thread, then requests market summary details; the slow,
     * reconnecting and disconnected states only set the flag.
     */
    @Override
    public void onSuccessResponse(Object respnose, ServiceCaller caller) {
        switch (caller){
            case CONNECTION:
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                UserConstants.isIQSDisconnected = false;
                                dismissReconnectionDialog();
                            }
                        }
                );
                // This request runs on the callback's own thread while the UI update above is
                // queued, so it may go out before the dialog closes.
                SocketConstants.connectIQS.requestMarketSummaryDetails(1, 1, 1, 1, 1, 1);
                Logit.e("CC", "connected iqs");
                break;
            case SLOW_CONNECTION:
            case RECONNECTING:
            case DISCONNECTED:
                UserConstants.isIQSDisconnected = true;
                Logit.e("CC", "disconnected iqs "+UserConstants.isIQSDisconnected);
                break;
        }
    }

    /**
     * Posts the response text as a centred custom toast on the UI thread, so it may be called from
     * any thread.
     */
    public void setSnackBar(final Object response) {
        //Show toast
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.show(CCActivity.this, response.toString(), Gravity.CENTER);
                    }
                }
        );
    }

    /**
     * A failed IQS CONNECTION forces a full IQS restart; other callers are ignored.
     */
    @Override
    public void onErrorResponse(Object respnose, ServiceCaller response) {
        switch (response){
            case CONNECTION:
                restartIQS(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void connected() {
    }

    @Override
    public void serverNotAvailable() {
    }

    public void notifyToRegisterForNotifications() {
    }

    /**
     * ITS message dispatcher. It may run off the UI thread, so each branch that touches views
     * posts its work with runOnUiThread.
     */
    @Override
    public void onResponseReceieved(final String resp, RequestType type) {
        switch (type){
            case ITSCONNECTED:
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                UserConstants.isITSDisconnected = false;
                                dismissReconnectionDialog();
                            }
                        }
                );
                Logit.e("CC", "connected its");
                // Login is sent only when username, password, pin and date of birth were all found
                // in preferences; if any is empty, the connection stays open without a login.
                if (!userId.isEmpty() && !pass.isEmpty() && !pin.isEmpty() && !dob.isEmpty()) {
                    new sendLogin().execute();
                }
                break;
            case DISCONNECTED:
                UserConstants.isITSDisconnected = true;
                Logit.e("CC", "disconnected its "+UserConstants.isITSDisconnected);
                break;
            case LINK_FAILED:
                // A null message ends the callback without showing anything; otherwise the alert's
                // OK button finishes this activity.
                if (resp == null || !(resp instanceof String))
                    return;
                runOnUiThread(new Runnable() {
                    public void run() {
                        showAlert(resp);
                    }
                });
                break;
            case LOGIN_REQUEST:
                // Copies the permission getters of the shared login response into static
                // UserConstants fields, along with the three password reminder texts.
                LoginResponseStructure r = LoginResponseStructure.getInstance();
                UserConstants.BC= r.getAllowBseCash();
                UserConstants.NC = r.getAllowNseCash();
                UserConstants.ND = r.getAllowNseDeriv();
                UserConstants.CD = r.getAllowNseCurrency();
                UserConstants.MD = r.getAllowMCX();
                UserConstants.CHANGE_PASS_MSG = r.getChangePassReminder();
                UserConstants.CHANGE_FRESH_MSG = r.getFreshPassReminder();
                UserConstants.CHANGE_EXPIRY_MSG = r.getPassExpiredReminder();
                // A non-empty fresh-password reminder marks the account as still on its default
                // password; an empty one clears the mark.
                if(!LoginResponseStructure.getInstance().getFreshPassReminder().isEmpty()){
                    UserConstants.ISDEFAULTPASSWORD = true;
                }else {
                    UserConstants.ISDEFAULTPASSWORD = false;
                }
                break;
            case TRADE_MSG:
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The message is classified by substring in this order. "Order
                                // accepted" gives a success toast, shown only if
                                // isTradeMsgAllowed. "Order rejected" gives an error toast. Any
                                // other text gives a default toast. A message holding both
                                // "accepted" and "reject" counts as accepted.
                                if (resp.contains("accepted") || resp.contains("Confirmation")) {
                                    if (UserConstants.isTradeMsgAllowed) {
                                        FancyToast.makeText(CCActivity.this, resp, Toast.LENGTH_SHORT, FancyToast.SUCCESS ,false)
                                                .show();
                                    }
                                    Logit.e("CCActivity ", "Place Order Accepted");
                                } else if (resp.contains("reject")) {
                                    FancyToast.makeText(CCActivity.this, resp, Toast.LENGTH_SHORT,FancyToast.ERROR ,false)
                                            .show();
                                    Logit.e("CCActivity ", "Place Order Rejected");
                                } else {
                                    FancyToast.makeText(CCActivity.this, resp, Toast.LENGTH_SHORT,  FancyToast.DEFAULT, false)
                                            .show();
                                    Logit.e("CCActivity ", "Place Order Else");
                                }
                            }
                        }
                );
                break;
            case LOGOUT:
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Marked before moveOutofApp runs, and the server's message text
                                // is passed along with the customer user id.
                                isForcefullyLogout = true;
                                AppConnector appConnector1 =new AppConnector(CCActivity.this, CCActivity.this);
                                appConnector1.moveOutofApp(CCActivity.this, UserConstants.CUSTOMER_USER_ID, CCActivity.this,resp,false);
                            }
                        }
                );
                break;
        }
    }

    /**
     * Every ITS error type is shown the same way: its text in an error toast on the UI thread.
     */
    @Override
    public void onErrorReceived(final String Error, RequestType type) {

        try {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            FancyToast.makeText(CCActivity.this, Error, Toast.LENGTH_SHORT, FancyToast.ERROR ,false)
                                    .show();
                        }
                    }
            );
        } catch (Exception e){}

    }

    public void hideSoftKeyboard() {
        // Hide only when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token is needed to close the keyboard; without a focused
            // view nothing is done.
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Opens the preferences file once and caches it in sharePrefs for all later calls.
     */
    public SharedPreferences getPreferences(Context context) {
        if (null == sharePrefs) {
            sharePrefs = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        }
        return sharePrefs;
    }

    /**
     * Sends the ITS login off the UI thread, using the credentials loaded by hitGetCredentials,
     * the device IP and the app version.
     */
    private class sendLogin extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                LoginModel model = new LoginModel();
                model.setIP(DataConstants.DEVICE_IP);
                model.setUsername(userId);
                model.setPassword(pass);
                model.setPin(pin);
                model.setDob(dob);
                model.setVersion(UserConstants.APP_VER);

                try {
                    // The login goes out only while the network is reported up; otherwise, and on
                    // a send failure, an error is logged rather than retried.
                    if(Connectivity.getNetworkState(CCActivity.this)) {
                        SocketConstants.connectITS.onLoginRequest(model,"CCActivity in sendLogin");
                    } else {
                        GlobalClass.log("Error", "Could not connectToITS to server. Please try after sometime.", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalClass.log("Error", "Error in sending request.", "");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    public void StatusBar() {
    }

    /**
     * Clearing isInternetConnected is what later lets notifyInternetConnectivityAvailable restart
     * the sockets.
     */
    public void notifyNoInternetConnectivity() {
        isInternetConnected = false;
        Logit.e("No connection", "Internet connectivity unavailable. Please try again later.");
        try {
            final Toast toast = Toast.makeText(getApplicationContext(), "Please check your internet connection.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // The toast is created with LENGTH_LONG but cancelled after 2000 ms, so it stays up
            // about two seconds.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    toast.cancel();
                }
            }, 2000);

        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Sockets are restarted only on a switch from offline to online. For example, Wi-Fi drops and
     * the flag goes false; when it returns, both restarts run once without forcing, and later
     * broadcasts while online restart nothing.
     */
    public void notifyInternetConnectivityAvailable() {
        try {
            Logit.e("NetConnected", "Internet connectivity available.");
            if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
                if (!isInternetConnected) {
                    restartITS(false);
                    restartIQS(false);
                }

                isInternetConnected = true;
            }else {
                notifyNoInternetConnectivity();
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    public void sendAnalyticInfor(String category,String screenname,String username){
    }

    public void hitGetCredentials() {
        userId = getPreferences(this).getString("username","");
        pass = getPreferences(this).getString("password","");
        pin = getPreferences(this).getString("pincode","");
        dob = getPreferences(this).getString("dobirth","");
        pan = getPreferences(this).getString("pan","");
    }

    public void onIQSReconnected() {
    }

    public void onITSReconnected() {
    }

    //Receiver for detect Internet Connectivity
    BroadcastReceiver mConnectionDetector = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            boolean noConnectivity = false;

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((ni != null && ni.isAvailable()) || (mobile != null && mobile.isAvailable())) {
                notifyInternetConnectivityAvailable();
                Logit.e("Network Available", "Flag No 1");
                return;
            }

            if (intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                noConnectivity = true;
            }

            if (noConnectivity) {
                notifyNoInternetConnectivity();
            }
        }
    };

    /**
     * Uses the ProgressDialog created in onCreate, so it can only be called after onCreate has
     * run.
     */
    public void showReconnectionDialog(String msg){
        mProgressDialog.setTitle(R.string.app_name);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }
    /**
     * Called from both the IQS and the ITS connected callbacks, so whichever connects first closes
     * the dialog.
     */
    public void dismissReconnectionDialog(){
        mProgressDialog.dismiss();
    }

    /**
     * Does nothing while offline. With isForcefully true it drops any existing IQS connection and
     * always starts a new one. Otherwise it connects only when no connection object exists or the
     * current one is not connected.
     */
    public void restartIQS(boolean isForcefully) {
        try {
            if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
                if (isForcefully && SocketConstants.connectIQS!=null) {
                    SocketConstants.connectIQS.disconnect(true);
                }
                if (isForcefully || SocketConstants.connectIQS==null || !SocketConstants.connectIQS.isConnected()) {
                    new ConnectToIQSServer(childContext, this, true).execute();
                }
            }
        } catch (Exception ex) {
            Logit.e("CC", "connected " + ex);
        }
    }

    /**
     * Same rules as restartIQS for the ITS connection, and it also clears the ITS forced-logout
     * flag before connecting.
     */
    public void restartITS(boolean isForcefully) {
        try {
            if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
                ITSClient.isForcefullyLogoutComes=false;
                if (isForcefully && SocketConstants.connectITS!=null) {
                    SocketConstants.connectITS.disconnect(true);
                }
                if (isForcefully || SocketConstants.connectITS==null || !SocketConstants.connectITS.isConnected()) {
                    new ConnectToITSServer(childContext, true).execute();
                }
            }
        } catch (Exception ex) {
            Logit.e("CC", "connected " + ex);
        }
    }

    /**
     * Shows the reconnecting dialog on the UI thread, then forces both sockets to drop and
     * reconnect from the calling thread; the connected callbacks close the dialog.
     */
    public void reconnectSockets() {
        Logit.e("CC", "disconnected "+UserConstants.isITSDisconnected+", "+UserConstants.isIQSDisconnected);
        isReconnectCalled=true;
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            showReconnectionDialog("Reconnecting...");
                        }
                    }
            );
            restartITS(true);
            restartIQS(true);
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; OK closes it and finishes this
     * activity.
     */
    private void showAlert(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        Dialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Adds a half-strength dim behind the dialog; a dialog without a window is left unchanged.
     */
    public void dimBackground(Dialog dp) {
        Window window = dp.getWindow();
        if(window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
    }

    /**
     * Removes the dim added by dimBackground.
     */
    public void clearDimFlag(Dialog dp) {
        dp.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Resolves a theme attribute in c's theme, following references, and returns the raw data of
     * the resolved value; for a color attribute that is the packed ARGB value.
     */
    public int getColorAttr(int attr, Context c) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = c.getTheme();
        theme.resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * May return null once the last registered instance has been destroyed.
     */
    public static CCActivity getINSTANCE(){
        return INSTANCE;
    }
}
