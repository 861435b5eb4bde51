/*
 * Drives a guest sign-in screen. The user enters a name, a ten-digit mobile number and an optional
 * email, and the activity makes a six-digit code on the device, saves the details, and posts the
 * number and code to a guest-login service through AppConnector. Each reply comes back through
 * returnResultStr, keyed by WEBSERVICE_CALLER, which starts the next step. If the first
 * guest-login entry has b set, the app logs in with fixed credentials, checks the login state and
 * opens DashboardActivity; otherwise an OTP dialog asks for the code, and once it is confirmed the
 * guest and device details are posted and ProgressActivity opens. onCreate also fetches a Google
 * Cloud Messaging registration ID, cached in the "vega_sharedPref" preferences, which supplies the
 * device token for that upload.
 */
package com.obriria.tradejini.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants.WEBSERVICE_CALLER;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.AlertItem;
import com.obriria.tradejini.Models.CheckLogin;
import com.obriria.tradejini.Models.BaseModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Services.AppOtpListener;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.Logit;
import org.json.JSONObject;

/**
 * The activity passes itself to AppConnector as the ViewConnectionListener, so every web service
 * reply lands in returnResultStr. As AppOtpListener it can also be told from outside, through
 * getListener, that the OTP has arrived.
 */
public class GuestLoginActivity extends CCActivity implements ViewConnectionListener,
        View.OnClickListener, View.OnFocusChangeListener, AppOtpListener {

    /**
     * deviceOS through otpnum hold the values last set by hitStoreGuestData or setHardcodedData;
     * the requests themselves are built mostly from the strGuestName, strMobileNo and strEmailId
     * snapshots.
     */
    String deviceOS = "";
    String ccode = "";
    String deviceId = "";
    String deviceToken = "";
    String appVersion = PROPERTY_APP_VERSION;
    String mobileNo = "";
    String firstname = "";
    String email = "";
    String otpnum = "";
    /**
     * The registration ID loaded in onCreate or filled in by registerInBackground; device token
     * requests fall back to it when no "dtoken" preference is found.
     */
    String regid = "";
    /**
     * Holds the parsed guest-login reply; only its first entry is consulted, in
     * getGuestLoginResponse.
     */
    List<BaseModel> arrGuest = new ArrayList<BaseModel>();
    List<AlertItem> arrData = new ArrayList<AlertItem>();
    /**
     * Sender ID passed to gcm.register in registerInBackground.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    GoogleCloudMessaging gcm;
    Context mContext;
    private ProgressDialog progressDialog;
    private EditText etGuestMobileNo;
    private EditText etGuestName;
    private EditText etGuestEmailId;
    private TextView tvGuestLogin;
    String guestOtp;
    /**
     * Six-digit code from generateOtp. callGuestLogin sends it, storeGuestSpecificData saves it,
     * and the OTP dialog compares the typed input against it, so it must be set before any of
     * those run.
     */
    int generatedOtp;
    String guestName;
    String guestMobileNo;
    String guestEmailId;
    /**
     * Lazily cached default SharedPreferences, returned by getPreferences; this store is separate
     * from the "vega_sharedPref" file used elsewhere in the class.
     */
    SharedPreferences sharePrefs = null;
    private LinearLayout ll_Name;
    private LinearLayout ll_Mobile;
    private LinearLayout ll_Email;
    private LinearLayout ll_Cancle;

    private TextView tvAuthentication;
    private WebView tvAuthNotice;
    private Dialog otpDialog;
    /**
     * strGuestName, strEmailId and strMobileNo are snapshots of the input fields taken in
     * hitGuestLogin; every later request and getUserID read these rather than the live EditTexts.
     */
    private String strGuestName;
    private String strEmailId;
    private String strMobileNo;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * The same constant is also the preference key under which storeRegistrationId saves the app
     * version code.
     */
    private static final String PROPERTY_APP_VERSION = "1.0";
    public static final String PROPERTY_REG_ID = "registration_id";


    /**
     * The live instance, set in onCreate and cleared in onDestroy, so getListener can hand this
     * screen to code that has no reference to it.
     */
    public static GuestLoginActivity mActivity;

    Typeface face;

    public static boolean validateEmail(String email) {
        Pattern pattern = Pattern
                .compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                        Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).matches();
    }

    /**
     * Reads versionCode from the package manager. A NameNotFoundException is rethrown unchecked,
     * because the package being looked up is this app's own.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            Log.e("Splash", "packageInfo:" + packageInfo);
            Log.e("Splash", "packageInfo:" + packageInfo.versionCode);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns null after the instance has been destroyed, or before one has been created, so
     * callers must check for null before calling onOtpReceive.
     */
    public static AppOtpListener getListener() {
        return mActivity;
    }

    /**
     * Overwrites the request fields with fixed sample values and fills the name and mobile inputs.
     * It reads etGuestName and etGuestMobileNo, so initUI must have run first.
     */
    public void setHardcodedData() {
        deviceOS = "5.0 Lolipop";
        ccode = "9000000000";
        deviceId = "asdf1234";
        deviceToken = "asdfghjkl12345qwertyuiop";
        appVersion = "1.0";
        mobileNo = "9000000000";
        firstname = "TestingUser";
        etGuestName.setText(firstname);
        etGuestMobileNo.setText(mobileNo);
        email = "demo@mail.example";
        otpnum = "123456";
    }

    /**
     * Binds views and applies localized hints, prefills name and mobile from the last attempt,
     * renders the security notice, sets fonts and listeners, and builds the progress dialog.
     * onClick and the response handlers expect all of these to be set.
     */
    public void initUI() {
        etGuestName = (EditText) findViewById(R.id.etName);
        etGuestMobileNo = (EditText) findViewById(R.id.etMobileNum);
        etGuestEmailId = (EditText) findViewById(R.id.etEmailId);
        tvGuestLogin = (TextView) findViewById(R.id.tvGuestLogin);
        etGuestName.setHint(getLanguageText(R.string.whats_your_name));
        etGuestMobileNo.setHint(getLanguageText(R.string.mobile_no));
        etGuestEmailId.setHint(getLanguageText(R.string.email));
        tvGuestLogin.setText(getLanguageText(R.string.lets_go));
        String gn, gmn;
        // Values written by onClick through setValueToPref are read back here from the same
        // default preferences, so the last name and number entered reappear on the next visit;
        // when they are missing the fields are set to empty text.
        SharedPreferences sp = getPreferences(this);
        if (sp != null) {
            gn = sp.getString("guestName", "");
            gmn = sp.getString("guestMobileNo", "");
            etGuestName.setText(gn);
            etGuestMobileNo.setText(gmn);
        }
        ll_Name = (LinearLayout) findViewById(R.id.ll_Name);
        ll_Mobile = (LinearLayout) findViewById(R.id.ll_Mobile);
        ll_Email = (LinearLayout) findViewById(R.id.ll_Email);
        ll_Cancle = (LinearLayout) findViewById(R.id.ll_Cancle);
        tvAuthentication = (TextView) findViewById(R.id.tvAuthentication);
        tvAuthNotice = (WebView) findViewById(R.id.tvAuthNotice);
        tvAuthentication.setHint(getLanguageText(R.string.authentication));
        // The notice text is wrapped in an HTML paragraph that loads the bundled robotolight font
        // under the family name 'arial', because it is shown in a WebView rather than a TextView.
        String data = "<head> <style>@font-face {font-family: 'arial';" +
                "src: url('file:///android_asset/robotolight.ttf');" +
                "}body</style></head>" +
                "<html><body><p style=\"font-size:12px;font-family: arial; color:#fff\" align=\"justify\">"
                + getLanguageText(R.string.trade_now_security)
        ;
        String html = data + "</p></body></html>";
        try {
            // The client keeps the WebView background white when a page starts and finishes, shows
            // the view once loading ends, and hides it on a load error.
            tvAuthNotice.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    tvAuthNotice.setBackgroundColor(getResources().getColor(R.color.white));
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A followed link is loaded into the same view rather than handed to another
                    // app.
                    view.loadUrl(url);
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    tvAuthNotice.setBackgroundColor(getResources().getColor(R.color.white));
                    tvAuthNotice.setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                }


                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // INVISIBLE rather than GONE keeps the notice's space in the layout.
                    tvAuthNotice.setVisibility(View.INVISIBLE);
                }
            });

            tvAuthNotice.loadDataWithBaseURL("", html, "text/html", "utf-8", "");

        } catch (Exception e) {
            Logit.e("HelpFrag", e);
        }
        setFontFamily();
        ll_Cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed is called first so this screen's override restores the main
                // connection URL; finish then closes the activity.
                onBackPressed();
                finish();
            }
        });

        etGuestName.setOnFocusChangeListener(this);
        etGuestMobileNo.setOnFocusChangeListener(this);
        etGuestEmailId.setOnFocusChangeListener(this);
        tvGuestLogin.setOnClickListener(this);

        // The progress dialog cannot be dismissed by the user, so every network path has to
        // dismiss it: on error, on a missing connection, or before leaving the screen.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getLanguageText(R.string.guest_login));
        progressDialog.setMessage(getLanguageText(R.string.logging_in));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // View.setBackground exists only from API level 16, so on older devices focus changes
        // leave the styling as it is.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            switch (view.getId()) {

            // Each field with focus gets darker text and the pressed bottom border on its
            // container; when it loses focus it goes back to lighter text and the normal border.
            case R.id.etName:
                if (b) {
                    etGuestName.setTextColor(Color.parseColor("#707070"));
                    ll_Name.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_pressed));
                } else {
                    etGuestName.setTextColor(Color.parseColor("#b0b0b0"));
                    ll_Name.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_normal));
                }
                break;

            case R.id.etMobileNum:
                if (b) {
                    etGuestMobileNo.setTextColor(Color.parseColor("#707070"));
                    ll_Mobile.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_pressed));
                } else {
                    etGuestMobileNo.setTextColor(Color.parseColor("#b0b0b0"));
                    ll_Mobile.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_normal));
                }
                break;

            case R.id.etEmailId:
                if (b) {
                    etGuestEmailId.setTextColor(Color.parseColor("#707070"));
                    ll_Email.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_pressed));
                } else {
                    etGuestEmailId.setTextColor(Color.parseColor("#b0b0b0"));
                    ll_Email.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_normal));
                }
                break;
             }
        }
     }
    /**
     * Uses tvAuthentication and the input fields, so it must run after findViewById has bound
     * them, as it does at the end of initUI.
     */
    private void setFontFamily() {
        face = Typeface.createFromAsset(getAssets(), "robotolight.ttf");
        etGuestName.setTypeface(face);
        etGuestMobileNo.setTypeface(face);
        etGuestEmailId.setTypeface(face);
        tvGuestLogin.setTypeface(face);
        tvAuthentication.setTypeface(face);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);
        StatusBar();

        // Both are assigned before registerInBackground, whose background thread reads mContext.
        mContext = this;
        mActivity = this;

        // When Play Services is missing, no registration is attempted and regid stays empty;
        // checkPlayServices may also finish the activity or show a resolution dialog.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(mContext);

            // A stored ID is reused; registration runs only when none is stored or the app version
            // has changed (see getRegistrationId).
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Logit.e("Splash", "No valid Google Play Services APK found.");
        }

        initUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGuestLogin:
                TradeApplication.getInstance().hideKeyboard(this);
                // The button is disabled to block repeat taps. callGuestLogin enables it again
                // once the request goes out, and the reply handlers and the OTP dialog's cancel
                // button also enable it.
                tvGuestLogin.setEnabled(false);
                // The raw, untrimmed text is saved to the default preferences for initUI to
                // prefill next time.
                setValueToPref("guestName", etGuestName.getText().toString(), this);
                setValueToPref("guestMobileNo", etGuestMobileNo.getText().toString(), this);
                // Redirects the shared connection URL to the guest endpoint for every AppConnector
                // request that follows; onBackPressed switches it back to the main URL.
                ConnectionConstants.CONNECTION_URL = ConnectionConstants.GUEST_DATA_CONNECTION_URL;
                hitGuestLogin();
                break;
        }
    }

    private void hitGuestLogin() {
        strGuestName = etGuestName.getText().toString();
        strMobileNo = etGuestMobileNo.getText().toString();
        strEmailId = etGuestEmailId.getText().toString();

        // Only name and mobile are required. The mobile number must then be exactly ten digits; an
        // empty email is allowed.
        if (etGuestName.getText().length() > 0 && etGuestMobileNo.getText().length() > 0) {
            if (!validatePhone(strMobileNo)) {
                Toast.makeText(this, getLanguageText(R.string.invalid_mobile_no), Toast.LENGTH_LONG).show();
            } else {
                Logit.e("Passed Validation", "Success");
                // The order matters: the OTP is generated before storeGuestSpecificData saves it
                // and before callGuestLogin sends it, and storeGuestSpecificData wipes the
                // "vega_sharedPref" file before the request is made.
                generateOtp();
                storeGuestSpecificData();
                callGuestLogin();
            }
        } else
            Toast.makeText(this, getLanguageText(R.string.fill_up_details), Toast.LENGTH_LONG).show();
    }



    @Override
    public SharedPreferences getPreferences(Context context) {
        // Only the first call's context is used; later calls return the cached instance whatever
        // context they pass.
        if (sharePrefs == null)
            sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharePrefs;
    }

    public String getValueFromPref(String key, String
            defaultValue, Context context) {
        SharedPreferences pref = getPreferences(context);
        String myValue = pref.getString(key, defaultValue);

        return myValue;
    }

    public void setValueToPref(String key, String value,
                               Context context) {
        SharedPreferences.Editor edit = getPreferences(context).edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is on disk before onClick continues.
        edit.commit();
    }
    private void callGuestLogin() {
        // The request itself is not blocked while in flight, because the progress dialog covers
        // the screen and cannot be cancelled.
        tvGuestLogin.setEnabled(true);
        progressDialog.show();
        otpnum = String.valueOf(generatedOtp);

        JSONObject data = new JSONObject();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("mobno", strMobileNo.toString().trim());
            jObj.put("otp", otpnum);
            data.put("data", jObj);
        } catch (Exception e) {
            Logit.e("", e + "");
        }

        AppConnector appConnector = new AppConnector(this, this);
        // When informNoConnection returns true the request is not sent and the progress dialog is
        // closed here, because no reply will arrive to close it.
        if (!appConnector.informNoConnection(this)) {
            appConnector.getGuestLogin(jObj, WEBSERVICE_CALLER.GUESTLOGIN);
        } else {
            progressDialog.dismiss();
        }
    }

    private void hitStoreGuestData() {

        int jellyBeanVersion = android.os.Build.VERSION.SDK_INT;

        String android1Id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Context context = mContext;
        // The token is read from "vega_sharedPref", where registerInBackground's onPostExecute
        // saves it. storeGuestSpecificData clears that file before this runs and does not rewrite
        // "dtoken", so after a login attempt the in-memory regid is usually what gets used.
        deviceToken = getSharedPreferences("vega_sharedPref",
                Context.MODE_PRIVATE).getString("dtoken", "");

        // If neither source has a token, an empty string is sent as dtoken.
        if (deviceToken.isEmpty())
            deviceToken = regid;

        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The fields are refreshed so they mirror what this request sends: "A" as the OS marker,
        // and the mobile number as both ccode and mobno.
        deviceOS = "A";
        ccode = strMobileNo.toString();
        deviceId = (android1Id).toString();
        appVersion = UserConstants.APP_VER;
        mobileNo = strMobileNo.toString();
        firstname = strGuestName.toString();
        email = strEmailId.toString();
        otpnum = String.valueOf(generatedOtp);

        Logit.e("token", deviceToken);

        JSONObject data = new JSONObject();
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("dos", deviceOS);
            jObj.put("ccode", strMobileNo.toString().trim());
            jObj.put("did", deviceId);
            jObj.put("dtoken", deviceToken);
            jObj.put("appver", appVersion);
            jObj.put("mobno", strMobileNo.toString().trim());
            jObj.put("cname", strGuestName.toString().trim());
            jObj.put("email", strEmailId.toString().trim());
            // The literal "sent" goes in the otp slot; the code itself is not included in this
            // request.
            jObj.put("otp", "sent");
            data.put("data", jObj);
        } catch (Exception e) {
            Logit.e("", e + "");
        }
        AppConnector appConnector = new AppConnector(this, this);
        // Unlike the other requests, this call does not check informNoConnection first.
        appConnector.storeGuest(jObj, WEBSERVICE_CALLER.STOREGUEST);
    }

    private void hitNotificationApi() {
        AppConnector appConnector = new AppConnector(this, this);
        JSONObject jObj = new JSONObject();

        // Same fallback as hitStoreGuestData, but with no preference lookup; a token already in
        // deviceToken is kept.
        if (deviceToken.isEmpty())
            deviceToken = regid;

        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        try {
            JSONObject json = new JSONObject();
            // The user ID is the mobile number, so upper-casing leaves a ten-digit number
            // unchanged.
            json.put("ccode", getUserID().toUpperCase());
            json.put("dos", "A");
            json.put("did", deviceId);
            json.put("dtoken", deviceToken);
            json.put("appver", UserConstants.APP_VER);
            jObj = new JSONObject();
            jObj.put("data", json.toString());
            // The flat json object is the one sent; jObj, with the payload as a string under
            // "data", is built but not passed to deviceTokenUpdate.
            appConnector.deviceTokenUpdate(json, WEBSERVICE_CALLER.DEVICEtOKENUPDATE);

        } catch (Exception e) {
            Logit.e("", e + "");
        }
    }

    @Override
    public void returnResultStr(Object result, WEBSERVICE_CALLER caller_id) {
        // Each request passes its own WEBSERVICE_CALLER value, and the reply comes back with it,
        // so this switch decides the next step: GUESTLOGIN leads to GETLOGIN or the OTP dialog,
        // and GETLOGIN leads to CHECKLOGIN.
        switch (caller_id) {
            case GUESTLOGIN:
                Logit.e("", "GUESTLOGIN " + (String) result);
                getGuestLoginResponse(result);
                break;

            case GETLOGIN:
                // A successful login answers {"d":null}; the login state is then checked separately
                if (result != null && result instanceof String && !((String) result).trim().equalsIgnoreCase("error")
                        && ((String) result).trim().equalsIgnoreCase("{\"d\":null}")) {
                    hitCheckLogin(getUserID());
                } else {
                    // Any other reply, including null, "error" or a non-empty d, ends the flow
                    // with an alert.
                    progressDialog.dismiss();
                    AppConnector appConnector = new AppConnector();
                    appConnector.showAlertbuilder(this, "Oops", "Unable to login, please try again");
                }
                break;

            case CHECKLOGIN:
                // A null, non-string or "error" reply means the check failed, and the user is told
                // to retry.
                if (result == null || !(result instanceof String) || ((String) result).trim().equalsIgnoreCase("error")) {

                    progressDialog.dismiss();
                    new AppConnector().showAlertbuilder(this, "Oops", "Unable to login, please try again");
                } else {
                    try {
                        // The reply is expected to hold d.logArr, a list whose first element is
                        // itself a list of at least a status and a message.
                        CheckLogin logins = new Gson().fromJson(((String) result), CheckLogin.class);

                        // An empty logArr means no login record came back.
                        if (logins != null && logins.getD() != null && logins.getD().getLogArr() != null &&
                                logins.getD().getLogArr().size() < 1) {
                            progressDialog.dismiss();
                            new AppConnector().showAlertbuilder(this, "Oops", "Unable to login, please try again");
                        } else if (logins != null && logins.getD() != null && logins.getD().getLogArr() != null &&
                                logins.getD().getLogArr().size() > 0 && logins.getD().getLogArr().get(0) != null &&
                                ((List) logins.getD().getLogArr().get(0)).size() > 1 &&
                                ((List) logins.getD().getLogArr().get(0)).get(0) != null &&
                                ((List) logins.getD().getLogArr().get(0)).get(1) != null) {
                            // Element 0 is the status and element 1 the message; for example a
                            // first entry of ["yes", "Welcome"] opens the dashboard showing
                            // "Welcome".
                            showLoginMsg((String) ((List) logins.getD().getLogArr().get(0)).get(0),
                                    (String) ((List) logins.getD().getLogArr().get(0)).get(1));
                        } else {
                            AppConnector appConnector = new AppConnector();
                            appConnector.showAlertbuilder(this, "Oops", "Unable to login, please try again");
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        // A parse failure only closes the progress dialog; no alert is shown.
                        progressDialog.dismiss();
                    }

                }

            default:
                break;
        }

    }

    public String getUserID() {
        return strMobileNo;
    }

    private void getGuestLoginResponse(Object result) {
        try {
            // A null, non-string or "error" reply re-enables the button and shows an alert.
            if (result != null && (result instanceof String) && !((String) result).trim().equalsIgnoreCase("error")) {

                // The reply must be a JSON array; its first element's b flag picks the path.
                BaseModel[] logins = new Gson().fromJson(((String) result), BaseModel[].class);
                arrGuest = new ArrayList<BaseModel>(Arrays.asList(logins));
                // When b is true the OTP step is skipped: the session is marked as a guest user
                // and a direct login with fixed credentials follows.
                if (arrGuest.get(0).isB()) {
                    CommonConstants.isGuestUser = true;
                    hitGetLogin();
                } else {
                    // When b is false the user must type the code, so the blocking progress dialog
                    // is closed before the OTP dialog opens.
                    progressDialog.dismiss();
                    showOTPMsg();
                    tvGuestLogin.setEnabled(true);
                }
            } else {
                progressDialog.dismiss();
                tvGuestLogin.setEnabled(true);
                new AppConnector().showAlertbuilder(this, "Oops", "Unable to login, please try again");
            }
        } catch (Exception ex) {

            // An empty array throws when get(0) is called, and a malformed one throws while
            // parsing; both arrive here, restore the button and log the error.
            progressDialog.dismiss();
            tvGuestLogin.setEnabled(true);
            Log.e("GuestLogin Activity", ex.getMessage(), ex);
        }
    }

    public void showLoginMsg(final String priStatus, final String message) {
        // The status is compared ignoring case with the literal "N0". On a match the server's
        // message is shown and an unload-form request may follow; any status other than this or
        // "yes" does nothing here.
        if (priStatus.equalsIgnoreCase("N0")) {
            AppConnector appConnector = new AppConnector();
            appConnector.showAlertbuilder(this, "", message);
            hitUnloadform(getUserID());
        }

        // Storing PageClose as "Transfer" also stops a later hitUnloadform call from sending its
        // request.
        if (priStatus.equalsIgnoreCase("yes")) {
            HashMap<String, String> stringHashMap = new HashMap<>();
            stringHashMap.put("Login", "SLogin");
            stringHashMap.put("PageClose", "Transfer");
            stringHashMap.put("Page", "");

            AppConnector appConnector = new AppConnector();
            appConnector.setStoredValues(this, stringHashMap);

            Bundle bundle = new Bundle();
            bundle.putString("login_msg", message);
            bundle.putString(UserConstants.USER_ID, getUserID());
            bundle.putString(UserConstants.WHO_HAS_LOGGED_IN, UserConstants.I_M_USER);
            // The mobile number becomes the customer user ID that the dashboard reads from
            // UserConstants, as well as from the bundle.
            UserConstants.CUSTOMER_USER_ID = getUserID();
            openHomeActivity(bundle);
        }
    }

    public void openHomeActivity(Bundle bundle) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        // Resets these UserConstants counters to 1 before the dashboard starts.
        UserConstants.BC = 1;
        UserConstants.NC = 1;
        UserConstants.ND = 1;
        UserConstants.CD = 1;
        UserConstants.MD = 1;
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtras(bundle);
        // CLEAR_TOP with NEW_TASK clears activities above an existing DashboardActivity in its
        // task, and finish removes this screen, so back does not return to guest login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void hitUnloadform(String str) {
        // The stored PageClose value is read up to three times, and the request is sent unless it
        // equals "Transfer", ignoring case. A missing value counts as not "Transfer".
        if (new AppConnector().getStoredValues(this, "PageClose") == null
                || (new AppConnector().getStoredValues(this, "PageClose") != null &&
                !new AppConnector().getStoredValues(this, "PageClose").equalsIgnoreCase("Transfer"))) {

            JSONObject jObj = new JSONObject();
            try {
                jObj.put("UserID", getUserID());

            } catch (Exception e) {
                Logit.e("", e + "");
            }
            AppConnector appConnector1 = new AppConnector(this, this);
            // The unload request carries only the user ID taken from the mobile number; the str
            // parameter is not used.
            appConnector1.ConnectUnloadform(jObj, WEBSERVICE_CALLER.UNLOADFORM);

            HashMap<String, String> stringHashMap = new HashMap<>();
            // Sets the stored "Login" value to null once the unload request has been issued.
            stringHashMap.put("Login", null);

            AppConnector appConnector = new AppConnector();
            appConnector.setStoredValues(this, stringHashMap);
        }
    }

    public void hitCheckLogin(String str) {
        Logit.e("check login", "check login for guest");
        JSONObject jObj = new JSONObject();

        try {
            // The user ID goes under the shared API key constant rather than a literal name.
            jObj.put(UserConstants.USER_ID_COMMON_KEY_FOR_API, str);
        } catch (Exception e) {
            Logit.e("", e + "");
        }
        AppConnector appConnector = new AppConnector(this, this);

        if (!appConnector.informNoConnection(this)) {
            appConnector.ConnectCheckLogin(jObj, WEBSERVICE_CALLER.CHECKLOGIN);
        } else {

            progressDialog.dismiss();
        }
    }

    public void hitGetLogin() {
        // The same fixed credentials are first stored through AppConnector, where other code can
        // read them back under the short keys.
        setAllBaicInfoDetails();

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("Username", getUserID());
            // Guest logins all use these fixed password, PIN, DOB and remember-me values; only the
            // username, which is the mobile number, differs.
            jObj.put("Password", "GUEST_PASSWORD");
            jObj.put("Pin", "GUEST_PIN");
            jObj.put("DOB", "01/01/1980");
            jObj.put("Pan", "");
            jObj.put("RemMe", "YIntraID");
            jObj.put("ver", UserConstants.APP_VER);
        } catch (Exception e) {
            Logit.e("", e + "");
        }
        AppConnector appConnector = new AppConnector(this, this);

        if (!appConnector.informNoConnection(this)) {
            appConnector.ConnectGetLogin(jObj, WEBSERVICE_CALLER.GETLOGIN);
        } else {
            progressDialog.dismiss();
        }
    }

    public void setAllBaicInfoDetails() {
        // The keys here ("un", "pwd", "pin", "dob", "pan", "rem", "ver") match the fields sent by
        // hitGetLogin.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("un", getUserID());
        stringHashMap.put("pwd", "GUEST_PASSWORD");
        stringHashMap.put("pin", "GUEST_PIN");
        stringHashMap.put("dob", "01/01/1980");
        stringHashMap.put("pan", "");
        stringHashMap.put("rem", "YIntraID");
        stringHashMap.put("ver", UserConstants.APP_VER);

        AppConnector appConnector = new AppConnector();
        appConnector.setStoredValues(this, stringHashMap);
    }

    private void validationForRegisteredGuest() {
        getSharedPreferanceGuestData();
        if (guestName != null && guestMobileNo != null) {
            startActivity(new Intent(this, DashboardActivity.class));
        }
    }

    private void getSharedPreferanceGuestData() {
        SharedPreferences sharedPreferences = getSharedPreferences("vega_sharedPref",
                Context.MODE_PRIVATE);
        sharedPreferences.getString("generatedOtp", "");
        sharedPreferences.getString("guestName", "");
        sharedPreferences.getString("guestMobileNo", "");
        sharedPreferences.getString("guestEmailId", "");
    }

    private void generateOtp() {
        SecureRandom random = new SecureRandom();
        // nextInt(900000) returns 0 to 899999, and adding 100000 gives 100000 to 999999, so the
        // code always has six digits. For example a draw of 0 gives 100000 and a draw of 899999
        // gives 999999.
        generatedOtp = random.nextInt(900000) + 100000;
    }

    // Clears the shared preferences but keeps the search, language and database state
    public void storeGuestSpecificData() {

        // Each kept value is read before the clear. A missing timestamp defaults to the current
        // time, a missing database version to 1, and a missing flag to false.
        SharedPreferences sharedPreferences = getSharedPreferences("vega_sharedPref",
                Context.MODE_PRIVATE);
        boolean serach_data_updated = sharedPreferences.getBoolean("serach_data_updated", false);
        boolean search_service_registered = sharedPreferences.getBoolean("search_service_registered", false);
        boolean is_service_running = sharedPreferences.getBoolean("is_service_running", false);
        long serach_data_updated_time = sharedPreferences.getLong("serach_data_updated_time", new Date().getTime());
        boolean language_data_updated = sharedPreferences.getBoolean("language_data_updated", false);
        long language_data_updated_time = sharedPreferences.getLong("language_data_updated_time", new Date().getTime());
        int database_updated_version = sharedPreferences.getInt("database_updated_version", 1);
        String app_language = sharedPreferences.getString("app_language", "");

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Keys not re-put below are lost from this file, including "dtoken" and the saved GCM
        // registration ID and app version.
        editor.clear().commit();
        editor.putBoolean("serach_data_updated", serach_data_updated).commit();
        editor.putBoolean("search_service_registered", search_service_registered).commit();
        editor.putBoolean("is_service_running", is_service_running).commit();
        editor.putBoolean("language_data_updated", language_data_updated).commit();
        editor.putLong("serach_data_updated_time", serach_data_updated_time).commit();
        editor.putLong("language_data_updated_time", language_data_updated_time).commit();
        editor.putInt("database_updated_version", database_updated_version).commit();
        editor.putString("app_language", app_language).commit();

        // These four puts go into one final commit. strGuestName, strMobileNo and strEmailId must
        // already be set by hitGuestLogin, or toString throws.
        editor.putString("generatedOtp", String.valueOf(generatedOtp));
        editor.putString("guestName", strGuestName.toString());
        editor.putString("guestMobileNo", strMobileNo.toString());
        editor.putString("guestEmailId", strEmailId.toString());
        editor.commit();

    }

    /**
     * matches() requires the whole input to be exactly ten ASCII digits; the case flag has no
     * effect on digits. "1234567890" passes, while "+911234567890" or a number with a leading
     * space fails.
     */
    public boolean validatePhone(String phone) {
        Pattern pattern = Pattern
                .compile("[0-9]{10,10}",
                        Pattern.CASE_INSENSITIVE);
        return pattern.matcher(phone).matches();
    }

    @Override
    public void onBackPressed() {
        // Restores the main endpoint that onClick swapped out, so screens opened afterwards do not
        // use the guest URL.
        ConnectionConstants.CONNECTION_URL = ConnectionConstants.MAIN_CONNECTION_URL;

        super.onBackPressed();
    }

    private boolean checkPlayServices() {
        // A recoverable error shows Google's resolution dialog and leaves the screen open; an
        // unrecoverable one closes the activity. Both return false, so no registration is
        // attempted.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logit.e("Splash", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        // Registration blocks on the network, so it runs in doInBackground. The ID and version are
        // saved there, and the token is written to "dtoken" on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // gcm can be null here only if registration is started without onCreate's
                    // getInstance having run.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = regid;
                    Logit.e("Splash", "Message:" + msg);


                    // Saved with the current app version code so getRegistrationId can tell when
                    // the app has been updated.
                    storeRegistrationId(mContext, regid);
                } catch (IOException ex) {
                    // On an IOException the message is emptied, so onPostExecute returns early and
                    // regid keeps its previous value.
                    msg = "";
                    Logit.e("Splash", "Error :" + ex.getMessage());
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // An empty result means registration failed, and the old "dtoken" value is left as
                // it was.
                if (msg == null || msg.isEmpty()) {
                    return;
                }

                SharedPreferences.Editor editor = getSharedPreferences("vega_sharedPref",
                        Context.MODE_PRIVATE).edit();
                editor.putString("dtoken", msg);
                editor.commit();
                Logit.e("deviceToken", getSharedPreferences("vega_sharedPref",
                        Context.MODE_PRIVATE).getString("dtoken", ""));

            }
        }.execute(null, null, null);


    }

    /**
     * The ID is stored under PROPERTY_REG_ID and the int version code under PROPERTY_APP_VERSION,
     * in the same file getRegistrationId reads.
     */
    private void storeRegistrationId(Context context, String regid) {

        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Logit.e("Splash", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * GCM data shares the "vega_sharedPref" file with the guest data, so storeGuestSpecificData's
     * clear also removes it.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences("vega_sharedPref",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when no ID is stored or when it was stored under a different app version, which
     * makes onCreate register again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        Logit.e("Splash", "registrationId:" + registrationId);
        if (registrationId.isEmpty()) {
            Logit.e("Splash", "Registration not found.");
            return "";
        }
        // A registration ID stored under another app version is discarded

        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        Logit.e("Splash", "currentVersion:" + currentVersion);

        // A missing version reads as Integer.MIN_VALUE, which differs from any real version code,
        // so it also counts as changed.
        if (registeredVersion != currentVersion) {
            Logit.e("Splash", "App version changed.");
            return "";
        }
        return registrationId;
    }

    @Override
    public void onOtpReceive() {
        // Does the same as a correct code in the OTP dialog: uploads guest and device data, opens
        // ProgressActivity and closes this screen. The OTP dialog is not dismissed here.
        hitStoreGuestData();
        Intent intent = new Intent(GuestLoginActivity.this, ProgressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        progressDialog.dismiss();
        finish();
    }

    public void showOTPMsg() {
        // The dialog is rebuilt on each call and stored in otpDialog so the button handlers can
        // dismiss it.
        otpDialog = new Dialog(GuestLoginActivity.this);
        otpDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        otpDialog.setContentView(R.layout.otp_dialog);
        otpDialog.getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.kifs_logo_small);
        otpDialog.setTitle(getResources().getString(R.string.app_name));

        final EditText etOtp = (EditText) otpDialog.findViewById(R.id.et_otp);

        final TextView okView = (TextView) otpDialog.findViewById(R.id.txt_ok);
        final TextView cancelView = (TextView) otpDialog.findViewById(R.id.txt_cancel);

        okView.setText(getLanguageText(R.string.ok));
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = etOtp.getText().toString().trim();

                // The trimmed input must equal the decimal string of generatedOtp. For example,
                // with 482913 the input " 482913 " is accepted, while "48291" or "0482913" gets
                // the error.
                if (otp == null || otp.isEmpty() || !otp.equals(String.valueOf(generatedOtp))) {
                    etOtp.setError("Enter valid OTP");
                } else {
                    if (otp.equals(String.valueOf(generatedOtp))) {
                        hitStoreGuestData();
                        Intent intent = new Intent(GuestLoginActivity.this, ProgressActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The progress dialog was already dismissed in getGuestLoginResponse;
                        // dismissing it again does no harm.
                        progressDialog.dismiss();
                        finish();
                        otpDialog.dismiss();

                    }
                }
            }
        });

        cancelView.setVisibility(View.VISIBLE);
        cancelView.setText("CANCLE");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling re-enables the login button so a new attempt, with a new code, can
                // start.
                tvGuestLogin.setEnabled(true);
                otpDialog.dismiss();
            }
        });
        // The dialog cannot be closed by back or by an outside tap, so it closes only through OK
        // with the right code or through cancel.
        otpDialog.setCancelable(false);
        otpDialog.setCanceledOnTouchOutside(false);
        otpDialog.show();
    }


}
