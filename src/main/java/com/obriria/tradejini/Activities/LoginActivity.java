/*
 * Drives the sign-in screen: it checks the username, birth year and password, logs in to the trade
 * (ITS) socket server, then connects to the broadcast (IQS) server, and on success saves the
 * entered credentials and opens the dashboard. Control runs from onClick through doFieldValidation
 * and the sendLogin background task to onResponseReceieved(LOGIN_REQUEST), then
 * ConnectToIQSServer, onSuccessResponse(CONNECTION) and openHomeActivity. Each failure path
 * dismisses progressDialog and shows an alert or toast, and each server connection gets one retry.
 * onCreate also schedules a daily search-data refresh, checks for Play Services to register for
 * GCM, and mails any stored error log. Most state lives in the private preferences file
 * "vega_sharedPref", while values from the developer popup go to "vega_settings_pref".
 */
package com.obriria.tradejini.Activities;

import IQS.IQSResponseListener;

import ITS.ITSResponseListener;
import ITS.LoginModel;
import ITS.LoginResponseStructure;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Handlers.EmailHandler;
import com.obriria.tradejini.KIFSConstants.AppConstants;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Services.DeviceRegistrationService;
import com.obriria.tradejini.Services.NetworkConnectionService;
import com.obriria.tradejini.Services.SearchDataService;
import com.obriria.tradejini.Views.CustomToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lanvizo.com.Connection.ConnectToIQSServer;
import lanvizo.com.Connection.ConnectToITSServer;
import lanvizo.com.Connection.ConnectionProcess;
import lanvizo.com.Constants.SocketConstants;

import org.Constants;
import org.DataConstants;
import org.Logit;
import org.LogsApis;
import org.RequestType;
import org.ServiceCaller;
import org.json.JSONObject;

/**
 * Acts as the listener for clicks, focus changes, app-connector results, ITS responses and IQS
 * responses, so both socket servers report back to this one object; handlers that touch views wrap
 * that work in runOnUiThread so they can be called from worker threads.
 */
public class LoginActivity extends CCActivity implements View.OnClickListener, ViewConnectionListener,
        View.OnFocusChangeListener, ConnectionProcess, ITSResponseListener, IQSResponseListener {

    ImageView logo;
    ImageView imgSplashScreen;
    LinearLayout ll_Login, ll_Name, ll_Dob, ll_Password, ll_Pin;
    private ProgressDialog progressDialog;
    SharedPreferences sharedPrefSettings;
    private TextView tv_signIn;
    private TextView tv_forgotpwd;
    private TextView tv_seterror;
    private AppCompatEditText et_password;
    private AppCompatEditText et_name;
    private AppCompatEditText et_dob;
    /**
     * Holds the full birth date sent with the login; onClick builds it as "01/01/" plus the
     * four-digit year, so year 1990 gives "01/01/1990".
     */
    private String dateOfBirth = "";
    Dialog IP_dialog;
    private Calendar newCalendar;

    /**
     * ******GCM*******
     */
    static String regexDDMMYYYY = "^(0[1-9]|[12][0-9]|3[01])[- /.](0[1-9]|1[012])[- /.](19|20)\\d\\d$";
    /**
     * GCM client, created lazily in checkplayservice or registerInBackground; registration needs
     * it before gcm.register is called.
     */
    GoogleCloudMessaging gcm;
    SharedPreferences shared;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Used as a preferences key, not as a version value: storeRegistrationId saves the numeric
     * version code under it, and getRegistrationId compares it against the current one.
     */
    private static final String PROPERTY_APP_VERSION = "1.0";
    String regid;
    /**
     * Preferences key under which the GCM registration id is stored in "vega_sharedPref".
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Request code passed to the Play Services error dialog so its result can be told apart from
     * other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Push token loaded from the "dtoken" preference; hitNotificationApi falls back to regid when
     * it is empty.
     */
    private String deviceToken;
    /**
     * Settings.Secure.ANDROID_ID, sent as "did" in the device-token update.
     */
    private String deviceId;
    /**
     * Set to this activity in onCreate and used by the GCM helpers and focus colouring; it must be
     * assigned before checkplayservice runs.
     */
    Context context;
    Typeface face;
    private ProgressDialog prgdialog;
    /**
     * Cache for getPreferences, filled on first call so later calls reuse the same
     * SharedPreferences object.
     */
    SharedPreferences sharePrefs = null;
    /**
     * Counts taps on the logo in development builds; the third tap opens the developer popup and
     * resets it to 0.
     */
    int userTapped = 0;
    /**
     * Failure counters for the broadcast and trade server connections; a value above 1 means the
     * single retry has already failed, so an alert is shown instead of another attempt.
     */
    int connectionAttemptsIQS = 0, connectionAttemptsITS = 0;

    /**
     * Returns the installed package's versionCode, which storeRegistrationId and getRegistrationId
     * use to tie a GCM registration to one build; an unknown package name is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Logit.e("Splash", "packageInfo:" + packageInfo);
            Logit.e("Splash", "packageInfo:" + packageInfo.versionCode);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public void returnResultStr(final Object obj, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            case SEARCH_DATA_LISTENER:
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            try {
                                // When offline and the search master has not been marked updated,
                                // the user is told to restart; the Snackbar needs ll_Login as its
                                // anchor view, so a CustomToast is used if the layout is not yet
                                // inflated.
                                if (!NetworkConnectionService.getInstance(LoginActivity.this).isNetworkAvailable()) {
                                    if (!shared.getBoolean("serach_data_updated", false)) {

                                        if (ll_Login != null) {
                                            Snackbar.make(ll_Login, "Master is not updated. Please restart the app.", Snackbar.LENGTH_LONG).show();
                                        } else {
                                            CustomToast.show(LoginActivity.this, "Master is not updated. Please restart the app.", Toast.LENGTH_LONG);
                                        }
                                    }
                                }
                                // A null result or the literal "error" ends the spinner opened in
                                // onCreate for the first search-data download.
                                if (obj == null || String.valueOf(obj).equals("error")) {
                                    if (prgdialog != null)
                                        prgdialog.dismiss();
                                }
                            } catch (Exception e) {
                                Logit.e("Error", e);
                            }
                        } catch (Exception e) {
                            Logit.e("Error", e);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Final step of a successful login, run on the UI thread from onSuccessResponse; it persists
     * the entered fields, marks the user verified, logs the login and replaces this screen with
     * the dashboard, carrying the bundle built by the caller.
     */
    public void openHomeActivity(Bundle data) {
        progressDialog.dismiss();
        data.putBoolean("direct_login", false);
        setValueToPref("username", et_name.getText().toString(), this);
        setValueToPref("dobirth", dateOfBirth, this);
        setValueToPref("password", et_password.getText().toString(), this);
        // The stored pin is the password reversed, matching what processLogin sends as the pin, so
        // "abc12#" is saved as "#21cba".
        setValueToPref("pincode", reversePassword(et_password.getText().toString()), this);
        UserConstants.isUserVerified = true;
        LogsApis.hitLoginLogsApi(AppConstants.DeviceInformation, "User Login", UserConstants.APP_VER);
        Intent main = new Intent(LoginActivity.this, DashboardActivity.class);
        main.putExtras(data);
        // NEW_TASK together with CLEAR_TOP starts the dashboard on a fresh stack, and finish below
        // removes the login screen so Back does not return to it.
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }

    /**
     * Requests the user's allowed segments on a worker thread; the result goes to the connector's
     * listener under GETALLOWSEGMENTRESP, not to this method.
     */
    private void hitGetAllowSegment(final String userId) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("UserId", userId);
                    AppConnector appConnector = new AppConnector(LoginActivity.this, LoginActivity.this);
                    // The request is sent only when informNoConnection returns false.
                    if (!appConnector.informNoConnection(LoginActivity.this)) {
                        appConnector.hitToGetAllowSegment(data, ConnectionConstants.WEBSERVICE_CALLER.GETALLOWSEGMENTRESP);
                    }
                } catch (Exception e) {
                    Logit.e("", "" + e);
                }
            }
        });
        t.start();
    }

    /**
     * Schedules SearchDataService to run every day at 08:45:00 local time via an RTC_WAKEUP alarm,
     * and records in preferences that this was done so onCreate does it only once.
     */
    private void registerToGetSearchData() {
        Intent i = new Intent(getApplicationContext(), SearchDataService.class);
        Log.e(getResources().getString(R.string.app_name), "Registered for Search Update");
        // Written before scheduling so that onCreate skips this whole setup on later launches.
        shared.edit().putBoolean("search_service_registered", true).commit();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 45);
        calendar.set(Calendar.SECOND, 00);
        // Fixed request code identifies this PendingIntent; getService with the same code and
        // intent later refers to the same alarm target.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 234324243, i, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Interval is 1000*60*60*24 = 86,400,000 ms, one day.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, pendingIntent);
        // If 08:45 is still ahead today (for example at 07:00) the service is also started at
        // once; at 10:00 this condition is false and no immediate run is made.
        if (calendar.after(Calendar.getInstance())) {
            startService(i);
        }


    }

    /**
     * Refills the username from "vega_sharedPref" in upper case and clears the password field, so
     * a returning user only has to retype the password; the stored birth date is read but not
     * applied here.
     */
    public void setHardcodedDataToView() {
        String name = shared.getString("username", "");
        String dob = shared.getString("dobirth", "");
        et_name.setText(name.toUpperCase());
        et_password.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBar();
        // Defaults the app language to English when none has been chosen yet; getLanguageText for
        // the progress dialog below depends on it.
        if (CommonConstants.SELECTED_LANGUAGE.isEmpty()) {
            CommonConstants.SELECTED_LANGUAGE = CommonConstants.LANGUAGES.ENGLISH.toString();

        }
        // Both preference files are opened before anything reads them; shared is used by
        // registerToGetSearchData, setHardcodedDataToView and the error-log upload below.
        shared = getSharedPreferences("vega_sharedPref", MODE_PRIVATE);
        sharedPrefSettings = getSharedPreferences("vega_settings_pref", MODE_PRIVATE);
        TradeDatabaseHelper.getInstance(this);

        prgdialog = new ProgressDialog(this);
        prgdialog.setTitle(this.getResources().getString(R.string.app_name));
        prgdialog.setMessage("");
        prgdialog.setIndeterminate(true);
        prgdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        prgdialog.setCanceledOnTouchOutside(false);
        prgdialog.setCancelable(false);
        dimBackground(prgdialog);
        prgdialog.setProgressNumberFormat(null);
        prgdialog.setProgressPercentFormat(null);
        // On the first launch only, this activity registers for search-data results and shows the
        // blocking spinner until returnResultStr reports an error or the spinner is dismissed
        // elsewhere.
        if (!shared.getBoolean("search_service_registered", false)) {
            UserConstants.attachForSearchData(this);
            prgdialog.show();
            registerToGetSearchData();
        }
        // A saved error log is mailed once and then replaced with an empty string, so the next
        // launch does not send it again.
        String ttt = shared.getString(UserConstants.ERROR_LOG_MSG, "");
        if (ttt != null && !ttt.isEmpty()) {
            Logit.e(UserConstants.ERROR_LOG_MSG, ttt);
            new EmailHandler().sendMail("logs@mail.example", "Vega Error Logs", ttt);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString(UserConstants.ERROR_LOG_MSG, "");
            editor.commit();

        }
        // context must be set before checkplayservice, which passes it to GoogleCloudMessaging and
        // getRegistrationId.
        context = this;
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imgSplashScreen = (ImageView) findViewById(R.id.imgSplashScreen);

        ll_Login = (LinearLayout) findViewById(R.id.ll_Login);

        // Registers for GCM only when Play Services are available; otherwise checkPlayServices
        // shows a dialog or closes the activity.
        checkplayservice();

        startService(new Intent(this, DeviceRegistrationService.class));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Replaces the login panel's layout params with full width and start gravity before it is
        // made visible.
        params.gravity = Gravity.START;
        ll_Login.setLayoutParams(params);
        ll_Login.setVisibility(View.VISIBLE);

        // Reads the push token saved by registerInBackground's onPostExecute; it may be empty on
        // first launch.
        deviceToken = shared.getString("dtoken", "");
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        initUI();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getLanguageText(R.string.user_login));
        progressDialog.setMessage(getLanguageText(R.string.logging_in));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        dimBackground(progressDialog);
        TradeApplication.hideKeyboard(LoginActivity.this);
        // Runs after initUI, so the name set there is overwritten by the upper-cased stored
        // username.
        setHardcodedDataToView();
        // Clears any previous customer id and favourites left from a prior session before a new
        // login.
        UserConstants.CASHCOW_FAV = "";
        UserConstants.CUSTOMER_USER_ID = "";

        sendAnalyticInfor("Login", getClass().getSimpleName(), "with userid" + UserConstants.USER_ID);
    }

    /**
     * Creates the GCM client and starts a background registration only when no stored id is valid
     * for the current app version.
     */
    public void checkplayservice() {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            regid = getRegistrationId(context);
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Logit.e("Splash", "No valid Google Play Services APK found.");

        }
    }

    private void sendRegistrationIdToBackend() {
    }

    /**
     * Sends the device token to the server on a worker thread, with ccode as the upper-cased
     * username, dos "A", did as the Android id, dtoken and appver.
     */
    private void hitNotificationApi() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                AppConnector mAppConnector = new AppConnector(LoginActivity.this, LoginActivity.this);

                JSONObject notificationObj = new JSONObject();

                // Falls back to the GCM id from this session when no token was saved in
                // preferences.
                if (deviceToken.isEmpty())
                    deviceToken = regid;

                try {
                    JSONObject finalObj = new JSONObject();
                    finalObj.put("ccode", getUserID().toUpperCase());
                    finalObj.put("dos", "A");
                    finalObj.put("did", deviceId);
                    finalObj.put("dtoken", deviceToken);
                    finalObj.put("appver", UserConstants.APP_VER);
                    notificationObj.put("data", finalObj.toString());
                    mAppConnector.deviceTokenUpdate(finalObj, ConnectionConstants.WEBSERVICE_CALLER.DEVICEtOKENUPDATE);

                } catch (Exception e) {
                    Logit.e("", "" + e);
                }
            }
        });
        t.start();
    }

    @Override
    public void onClick(View v) {
        // ll_SignIn and tvSignIn share one path; tvSignIn, tvForgotPwd, tvGuestLogin and the logo
        // get this listener in initUI.
        switch (v.getId()) {
            case R.id.ll_SignIn:
            case R.id.tvSignIn:
                TradeApplication.hideKeyboard(LoginActivity.this);
                if (doFieldValidation()) {

                    // Only the year is typed, so day and month are fixed to 01/01 before saving
                    // and sending.
                    dateOfBirth = "01/01/" + et_dob.getText().toString();
                    setValueToPref("username", et_name.getText().toString(), this);
                    setValueToPref("dobirth", dateOfBirth, this);
                    progressDialog.show();
                    // Resetting the broadcast counter gives each sign-in attempt its own single
                    // retry in onErrorResponse.
                    connectionAttemptsIQS = 0;
                    // The login itself runs on a background thread; its result comes back through
                    // onResponseReceieved or onErrorReceived.
                    new sendLogin(LoginActivity.this, this, this).execute();
                }
                break;

            case R.id.logo:
                // The developer popup for server addresses is reachable only in the DEVELOPMENT
                // environment.
                if (Constants.APP_ENV == Constants.AE.DEVELOPMENT) {
                    userTapped++;
                    if (userTapped > 2) {
                        userTapped = 0;
                        ShowPopup();
                    }
                }
                break;

            case R.id.tvForgotPwd:
                Intent intent = new Intent(LoginActivity.this, WebViewNewsActivity.class);
                intent.putExtra("link", "https://portal.example/forgotpassword/forgotpassword.aspx");
                intent.putExtra("title", "Forgot Password");
                startActivity(intent);
                break;

            case R.id.tvGuestLogin:
                openGuestActivity();
                break;
        }
    }

    public void openGuestActivity() {
        startActivity(new Intent(this, GuestLoginActivity.class));
    }

    /**
     * Checks fields in order and stops at the first failure, showing one message; it returns true
     * only when all four checks pass.
     */
    private boolean doFieldValidation() {
        boolean allowFlag = true;

        if (et_name.getText().toString().trim().length() < 1) {
            allowFlag = false;
            setError(et_name, "Please enter valid username");
        } else if (et_dob.getText().toString().isEmpty() || et_dob.getText().toString().length() != 4) {
            allowFlag = false;
            setError(et_dob, "Please enter valid year of birth.");
        } else if (et_password.getText().toString().trim().length() < 1) {
            allowFlag = false;
            setError(et_password, "Please enter valid password");
        } else if (!isValidPassword(et_password.getText().toString().trim())) {
            allowFlag = false;
            setError(et_password, "Password must contain atleast 1 alphabet, 1 numerical and 1 special character");
        }
        return allowFlag;
    }

    /**
     * Requires at least six characters drawn only from letters, digits and @$!%*#?^&+, with at
     * least one of each group.
     */
    public boolean isValidPassword(String password) {
        // Example: "abc12#" matches; "abc123" fails with no special character; "ab 12#x" fails
        // because a space is outside the allowed set.
        Pattern pattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[@$!%*#?^&+])[A-Za-z\\d@$!%*#?^&+]{6,}$");
        Matcher m = pattern.matcher(password);
        return m.matches();

    }

    /**
     * Shows msg in the single shared error label, coloured with R.color.error over its full
     * length; the label stays visible until changed.
     */
    public void setError(EditText et1, String msg) {
        // From API 23 the colour is resolved through ContextCompat; older releases use
        // Resources.getColor.
        int color = Build.VERSION.SDK_INT >= 23 ? ContextCompat.getColor(getApplicationContext(), R.color.error) : getResources().getColor(R.color.error);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
        ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
        tv_seterror.setVisibility(View.VISIBLE);
        tv_seterror.setText(ssbuilder);
    }

    /**
     * Hands the login fields to AppConnector.setStoredValues on a worker thread, with "pan" left
     * empty and "rem" set to "YIntra".
     */
    public void setAllBaicInfoDetails(final String userId, final String pass, final String pin, final String dob) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("un", userId);
                params.put("pwd", pass);
                params.put("pin", pin);
                params.put("dob", dob);
                params.put("pan", "");
                params.put("rem", "YIntra");
                AppConnector appConnector = new AppConnector();
                appConnector.setStoredValues(LoginActivity.this, params);
            }
        });
        t.start();
    }

    /**
     * Username as typed, trimmed; it is used as the customer id and the USER_ID passed to the
     * dashboard.
     */
    public String getUserID() {
        return et_name.getText().toString().trim();
    }

    /**
     * Binds the views, wires click and focus listeners and prefills name and birth year from
     * "vega_sharedPref".
     */
    public void initUI() {

        et_name = (AppCompatEditText) findViewById(R.id.etName);
        logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(this);
        et_password = (AppCompatEditText) findViewById(R.id.etPassword);
        et_dob = (AppCompatEditText) findViewById(R.id.etDob);

        tv_signIn = (TextView) findViewById(R.id.tvSignIn);
        tv_seterror = (TextView) findViewById(R.id.tv_seterror);
        tv_forgotpwd = (TextView) findViewById(R.id.tvForgotPwd);

        setFontFamily();

        // This local shadows the shared field but reads the same "vega_sharedPref" file through
        // getPreferences.
        SharedPreferences shared = getPreferences(LoginActivity.this);

        if (shared != null) {

            String dateofbirth = shared.getString("dobirth", "");
            String name = shared.getString("username", "");

            // Takes the text after the last slash: "01/01/1990" gives "1990"; an empty stored date
            // gives lastIndexOf -1, so substring(1) of an empty string would fail, but
            // substring(-1 + 1) is substring(0) and yields "".
            String dobyear = dateofbirth.substring(dateofbirth.lastIndexOf("/") + 1);

            et_name.setText(name);
            et_dob.setText(dobyear);
        }
        ll_Name = (LinearLayout) findViewById(R.id.ll_Name);
        ll_Dob = (LinearLayout) findViewById(R.id.ll_Dob);
        ll_Password = (LinearLayout) findViewById(R.id.ll_Password);
        ll_Pin = (LinearLayout) findViewById(R.id.ll_Pin);

        et_name.setOnFocusChangeListener(this);
        et_dob.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);

        tv_signIn.setOnClickListener(this);
        tv_forgotpwd.setOnClickListener(this);
        findViewById(R.id.tvGuestLogin).setOnClickListener(this);


        // The year field also receives clicks; onClick has no case for etDob, so such clicks do
        // nothing.
        et_dob.setOnClickListener((View.OnClickListener) this);

        newCalendar = Calendar.getInstance();
    }

    /**
     * Highlights the focused field with the primary text colour and a pressed underline, and
     * returns an unfocused field to the hint colour and normal underline.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Styling is applied only on Jelly Bean and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            switch (v.getId()) {

                case R.id.etName:
                    if (hasFocus) {
                        et_name.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
                        ll_Name.setBackgroundResource(R.drawable.bottom_border_line_pressed);
                    } else {
                        et_name.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.textHintColor, context));
                        ll_Name.setBackgroundResource(R.drawable.bottom_border_line_normal);
                    }
                    break;

                case R.id.etDob:
                    if (hasFocus) {
                        et_dob.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
                        ll_Dob.setBackgroundResource(R.drawable.bottom_border_line_pressed);
                    } else {
                        et_dob.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.textHintColor, context));
                        ll_Dob.setBackgroundResource(R.drawable.bottom_border_line_normal);
                    }
                    break;

                case R.id.etPassword:
                    if (hasFocus) {
                        et_password.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
                        ll_Password.setBackgroundResource(R.drawable.bottom_border_line_pressed);
                    } else {
                        et_password.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.textHintColor, context));
                        ll_Password.setBackgroundResource(R.drawable.bottom_border_line_normal);
                    }
                    break;

            }
        }
    }


    /**
     * Loads robotolight from assets for the error label and the forgot-password link; face is kept
     * for reuse.
     */
    private void setFontFamily() {
        face = Typeface.createFromAsset(getAssets(), "fonts/robotolight.ttf");
        tv_seterror.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/robotolight.ttf"));
        tv_forgotpwd.setTypeface(face);
    }

    /**
     * GCM
     */
    private boolean checkPlayServices() {
        // Returns true only on SUCCESS; both failure branches return false, so checkplayservice
        // skips GCM.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A user-recoverable problem gets the Play Services fix-up dialog; anything else ends
            // the activity.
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

    /**
     * Saves the registration id with the current version code so getRegistrationId can reject it
     * after an app update.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Logit.e("Splash", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Returns "" when no id is stored or the build has changed, which makes checkplayservice
     * register again.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        Logit.e("Splash", "registrationId:" + registrationId);

        if (registrationId.isEmpty()) {
            Logit.e("Splash", "Registration not found.");
            return "";
        }
        // A stored registration ID is only used for the app version it was saved with.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        Logit.e("Splash", "currentVersion:" + currentVersion);

        if (registeredVersion != currentVersion) {
            Logit.e("Splash", "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers with GCM off the main thread, then stores the id with its version and, on the UI
     * thread, saves it as the "dtoken" preference.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // On IOException regid is not stored, and the returned message starts with
                    // "Error :".
                    regid = gcm.register(SENDER_ID);
                    msg = regid;
                    Logit.e("Splash", "Message:" + msg);
                    sendRegistrationIdToBackend();
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // Only a successful registration is written as the token, since failures carry the
                // "Error" prefix.
                if (!msg.contains("Error")) {
                    SharedPreferences.Editor editor = getSharedPreferences("vega_sharedPref", MODE_PRIVATE).edit();
                    editor.putString("dtoken", msg);
                    editor.commit();
                }
                Logit.e("deviceToken", getSharedPreferences("vega_sharedPref", MODE_PRIVATE).getString("dtoken", ""));
            }
        }.execute(null, null, null);
    }

    /**
     * GCM data shares the main "vega_sharedPref" file; the context argument is not used for the
     * lookup.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return LoginActivity.this.getSharedPreferences("vega_sharedPref", MODE_PRIVATE);

    }


    /**
     * Lazily opens and caches "vega_sharedPref"; the context argument does not affect which file
     * is returned.
     */
    @Override
    public SharedPreferences getPreferences(Context context) {
        if (sharePrefs == null)
            sharePrefs = this.getSharedPreferences("vega_sharedPref", MODE_PRIVATE);

        return sharePrefs;
    }

    /**
     * Reads a string from the cached "vega_sharedPref", returning defaultValue when the key is
     * absent.
     */
    public String getValueFromPref(String key, String defaultValue, Context context) {

        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * Writes one string synchronously with commit, so the value is on disk before the next line
     * runs.
     */
    public void setValueToPref(String key, String value, Context context) {

        SharedPreferences.Editor editor = getSharedPreferences("vega_sharedPref", MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Builds an animation set that shrinks the login panel to 75% around its centre while playing
     * slide_in_top, starting after 3000 ms and lasting 1100 ms.
     */
    private void startAnim() {
        Animation fadeOut1 = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        fadeOut1.reset();
        TradeApplication.hideKeyboard(LoginActivity.this);
        // Scale factors 1.0 to 0.75 on both axes, pivoting at 0.5 of the view's own width and
        // height.
        ScaleAnimation fade_in = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animation = new AnimationSet(true);
        animation.setFillEnabled(true);
        animation.addAnimation(fade_in);
        animation.addAnimation(fadeOut1);

        animation.setStartOffset(3000);
        animation.setDuration(1100);
        TradeApplication.hideKeyboard(LoginActivity.this);
        animation.setFillAfter(true);

        ll_Login.setVisibility(View.VISIBLE);

        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                TradeApplication.hideKeyboard(LoginActivity.this);
                ll_Login.clearAnimation();

            }

            public void onAnimationRepeat(Animation animation) {

            }

            // When the set starts, the panel's current animation is replaced by slide_out_top,
            // kept at its end state by setFillAfter.
            public void onAnimationStart(Animation animation) {
                ll_Login.setVisibility(View.VISIBLE);
                TradeApplication.hideKeyboard(LoginActivity.this);
                final Animation fadeOut1 = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.slide_out_top);
                fadeOut1.reset();
                ll_Login.clearAnimation();
                ll_Login.startAnimation(fadeOut1);
                fadeOut1.setFillAfter(true);
            }
        });
    }

    /**
     * Handles ITS server replies; connection and disconnection events are passed on to the base
     * class, and a login reply starts the broadcast connection.
     */
    @Override
    public void onResponseReceieved(String msg, RequestType from) {
        switch (from) {
            case ITSCONNECTED:
                super.onResponseReceieved(msg, from);
                break;

            // The disconnected flag is set before the base class handles the event, so code it
            // triggers sees it.
            case DISCONNECTED:
                UserConstants.isITSDisconnected = true;
                super.onResponseReceieved(msg, from);
                break;

            // Copies segment permissions and password reminder texts from LoginResponseStructure
            // into UserConstants and keeps the five segment flags in preferences for later
            // screens.
            case LOGIN_REQUEST:
                Log.e("onResponseReceieved", msg);

                UserConstants.BC = LoginResponseStructure.getInstance().getAllowBseCash();
                UserConstants.NC = LoginResponseStructure.getInstance().getAllowNseCash();
                UserConstants.ND = LoginResponseStructure.getInstance().getAllowNseDeriv();
                UserConstants.CD = LoginResponseStructure.getInstance().getAllowNseCurrency();
                UserConstants.MD = LoginResponseStructure.getInstance().getAllowMCX();
                UserConstants.CHANGE_PASS_MSG = LoginResponseStructure.getInstance().getChangePassReminder();
                UserConstants.CHANGE_FRESH_MSG = LoginResponseStructure.getInstance().getFreshPassReminder();
                UserConstants.CHANGE_EXPIRY_MSG = LoginResponseStructure.getInstance().getPassExpiredReminder();
                // A non-empty fresh-password reminder marks the password as a default one; an
                // empty text gives false.
                UserConstants.ISDEFAULTPASSWORD = UserConstants.CHANGE_FRESH_MSG.isEmpty() ? false : true;
                SharedPreferences.Editor editor = getPreferences(this).edit();
                editor.putInt("BC", UserConstants.BC);
                editor.putInt("NC", UserConstants.NC);
                editor.putInt("ND", UserConstants.ND);
                editor.putInt("CD", UserConstants.CD);
                editor.putInt("MD", UserConstants.MD);
                editor.putBoolean("Default", UserConstants.ISDEFAULTPASSWORD);
                editor.commit();

                // Second stage of login; its result arrives in onSuccessResponse or
                // onErrorResponse.
                new ConnectToIQSServer(this, this, false).execute();

                break;
        }
    }

    @Override
    public void connected() {
    }

    @Override
    public void serverNotAvailable() {
    }

    /**
     * Handles ITS failures: one automatic reconnect for connection errors, an alert for login
     * errors and a toast for anything else.
     */
    @Override
    public void onErrorReceived(final String msg, RequestType from) {
        switch (from) {
            case ITSCONNECTED:
                // First failure gives 1 and reconnects; the second gives 2 and shows the
                // trade-server alert.
                connectionAttemptsITS++;
                if (connectionAttemptsITS > 1)
                    showTradeServerError();
                else
                    new ConnectToITSServer(this, false).execute();
                break;

            case LOGIN_REQUEST:
                // Reports the failure to the logs API before showing the server's message in an
                // alert.
                LogsApis.hitErrorLogsApi(msg, "onErrorReceived in LoginActivity");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        showAlert(msg);
                    }
                });
                break;

            default:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
        }


    }

    /**
     * Developer dialog showing the current server addresses and three data flags, letting the
     * tester override them; overrides update Constants and DataConstants at once and persist in
     * "vega_settings_pref".
     */
    public void ShowPopup() {
        IP_dialog = new Dialog(this);
        IP_dialog.setCancelable(false);
        IP_dialog.setCanceledOnTouchOutside(false);
        IP_dialog.setContentView(R.layout.developer_custom_popup);
        final EditText et_itsip = (EditText) IP_dialog.findViewById(R.id.et_itsip);
        final EditText et_iqsip = (EditText) IP_dialog.findViewById(R.id.et_iqsip);
        final EditText et_itsport = (EditText) IP_dialog.findViewById(R.id.et_itsport);
        final EditText et_iqsport = (EditText) IP_dialog.findViewById(R.id.et_iqsport);

        Button bt_apply = (Button) IP_dialog.findViewById(R.id.bt_apply);
        Button bt_cancel = (Button) IP_dialog.findViewById(R.id.bt_cancel);

        TextView tv_defaltitsip = (TextView) IP_dialog.findViewById(R.id.tv_defaltitsip);
        TextView tv_defaltiqsip = (TextView) IP_dialog.findViewById(R.id.tv_defaltiqsip);
        TextView tv_isSpread = (TextView) IP_dialog.findViewById(R.id.tv_isSpread);
        TextView tv_isSeries = (TextView) IP_dialog.findViewById(R.id.tv_isSeries);
        TextView tv_isScriptCount = (TextView) IP_dialog.findViewById(R.id.tv_isScriptCount);
        final CheckBox ch_series = (CheckBox) IP_dialog.findViewById(R.id.ch_series);
        final CheckBox ch_spread = (CheckBox) IP_dialog.findViewById(R.id.ch_spread);
        final CheckBox ch_scriptcount = (CheckBox) IP_dialog.findViewById(R.id.ch_scriptcount);

        // Shown values come from saved settings, falling back to the compiled Constants defaults.
        tv_defaltiqsip.setText("IQS IP : " + getValue("IQS_IP", Constants.IQS_IP) + ":" + getValue("IQS_PORT", Constants.IQS_PORT + ""));
        tv_defaltitsip.setText("ITS IP : " + getValue("ITS_IP", Constants.ITS_IP) + ":" + getValue("ITS_PORT", Constants.ITS_PORT + ""));
        tv_isSpread.setText("Spread : " + ((getValue("IS_SPREAD", "0").equals("1")) ? "YES" : "NO"));
        tv_isSeries.setText("Series : " + ((getValue("IS_SERIES", "0").equals("1")) ? "YES" : "NO"));
        tv_isScriptCount.setText("ScriptCount : " + ((getValue("IS_WITH_SCRIPTCOUNT", "0").equals("1")) ? "YES" : "NO"));
        bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty address or port fields leave the current value unchanged; only filled
                // fields overwrite and persist.
                if ((!et_iqsip.getText().toString().trim().isEmpty()) && (et_iqsip.getText().toString().trim().length() > 0)) {
                    Constants.IQS_IP = et_iqsip.getText().toString().trim();
                    saveConfigurationData("IQS_IP", Constants.IQS_IP);
                }
                if ((!et_iqsport.getText().toString().trim().isEmpty()) && (et_iqsport.getText().toString().trim().length() > 0)) {
                    Constants.IQS_PORT = Integer.parseInt(et_iqsport.getText().toString().trim());
                    saveConfigurationData("IQS_PORT", Constants.IQS_PORT + "");
                }
                if ((!et_itsip.getText().toString().trim().isEmpty()) && (et_itsip.getText().toString().trim().length() > 0)) {
                    Constants.ITS_IP = et_itsip.getText().toString().trim();
                    saveConfigurationData("ITS_IP", Constants.ITS_IP);
                }
                if ((!et_itsport.getText().toString().trim().isEmpty()) && (et_itsport.getText().toString().trim().length() > 0)) {
                    Constants.ITS_PORT = Integer.parseInt(et_itsport.getText().toString().trim());
                    saveConfigurationData("ITS_PORT", Constants.ITS_PORT + "");
                }
                // Unlike the address fields, the three checkboxes are always applied, so an
                // unticked box writes "0" and false.
                if (ch_series.isChecked()) {
                    DataConstants.IS_SERIES = true;
                    saveConfigurationData("IS_SERIES", "1");
                } else {
                    DataConstants.IS_SERIES = false;
                    saveConfigurationData("IS_SERIES", "0");
                }
                if (ch_spread.isChecked()) {
                    DataConstants.IS_SPREAD = true;
                    saveConfigurationData("IS_SPREAD", "1");
                } else {
                    DataConstants.IS_SPREAD = false;
                    saveConfigurationData("IS_SPREAD", "0");
                }
                if (ch_scriptcount.isChecked()) {
                    DataConstants.IS_WITH_SCRIPTCOUNT = true;
                    saveConfigurationData("IS_WITH_SCRIPTCOUNT", "1");
                } else {
                    DataConstants.IS_WITH_SCRIPTCOUNT = false;
                    saveConfigurationData("IS_WITH_SCRIPTCOUNT", "0");
                }

                IP_dialog.dismiss();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IP_dialog.dismiss();
            }
        });

        IP_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        IP_dialog.show();
    }

    /**
     * Commits one string to "vega_settings_pref", the file read back by getValue.
     */
    public void saveConfigurationData(String key, String value) {
        sharedPrefSettings.edit().putString(key, value).commit();
    }

    /**
     * Reads from "vega_settings_pref", returning the given default when the key is missing.
     */
    public String getValue(String key, String value) {
        return sharedPrefSettings.getString(key, value);
    }

    /**
     * Returns the characters in reverse order; "abc12#" becomes "#21cba", and an empty string
     * stays empty.
     */
    public String reversePassword(String password) {
        return String.valueOf(new StringBuilder().append(password).reverse());
    }

    /**
     * Broadcast server connected: on the UI thread it builds the dashboard bundle with the login
     * message, the user id and the user login type, then finishes login.
     */
    @Override
    public void onSuccessResponse(final Object mObject, ServiceCaller caller) {
        switch (caller) {
            case CONNECTION:
                Logit.e("onResponseReceieved", "onResponseReceieved: IQS Connected");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The customer id is set from the typed username before the dashboard
                        // opens.
                        UserConstants.CUSTOMER_USER_ID = getUserID();
                        final Bundle data = new Bundle();
                        data.putString("login_msg", "" + mObject);
                        data.putString(UserConstants.USER_ID, getUserID());
                        data.putString(UserConstants.WHO_HAS_LOGGED_IN, UserConstants.I_M_USER);
                        openHomeActivity(data);
                    }
                });
                break;
        }
    }

    /**
     * Broadcast connection failures get one retry per sign-in, since onClick resets the counter.
     */
    @Override
    public void onErrorResponse(Object mErrorObject, ServiceCaller caller) {
        switch (caller) {
            case CONNECTION:
                // First failure gives 1 and reconnects; the second gives 2 and shows the
                // broadcast-server alert.
                connectionAttemptsIQS++;
                if (connectionAttemptsIQS > 1)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            showAlert("Some error occurred while connecting to broadcast server.");
                        }
                    });
                else
                    new ConnectToIQSServer(this, this, false).execute();
                break;
        }
    }

    /**
     * Background task that sends the login request over the existing ITS socket; its replies come
     * back to this activity's listener methods.
     */
    private class sendLogin extends AsyncTask<Void, Void, Void> {
        private ITSResponseListener ITSResponcee;
        private Context ctx;
        final LoginActivity activity;
        boolean isLoginWithStructureOne = false;

        public sendLogin(LoginActivity loginActivity, Context ctx, ITSResponseListener ITSRespo) {
            this.activity = loginActivity;
            this.ITSResponcee = ITSRespo;
            this.ctx = ctx;
        }

        /**
         * Builds the login model from the form, with the reversed trimmed password as the pin and
         * the "01/01/"-prefixed birth date, and sends it only if the trade socket is connected.
         */
        protected Void processLogin() {
            try {
                LoginModel lm = new LoginModel();
                lm.setIP("203.0.113.1");
                lm.setUsername(et_name.getText().toString());
                lm.setPassword(et_password.getText().toString());
                lm.setPin(reversePassword((et_password.getText().toString()).trim()));
                lm.setDob(dateOfBirth);
                lm.setVersion(UserConstants.APP_VER);
                // The listener is set before sending so the reply reaches onResponseReceieved or
                // onErrorReceived on this activity.
                SocketConstants.connectITS.getITSClient().setResponseListener(LoginActivity.this);
                // With no connection, or on any exception while sending, the trade-server alert is
                // shown instead.
                if (SocketConstants.connectITS.isConnected())
                    SocketConstants.connectITS.onLoginRequest(lm, this.getClass().getSimpleName() + " in sendLogin");
                else
                    showTradeServerError();
            } catch (Exception ex) {
                ex.printStackTrace();
                showTradeServerError();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            processLogin();
            return null;
        }
    }

    /**
     * Can be called from worker threads; it posts to the UI thread to close the login spinner and
     * show the trade-server alert.
     */
    private void showTradeServerError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                showAlert("Some error occurred while connecting to trade server.");
            }
        });
    }

    /**
     * Shows a modal alert titled with the app name; it cannot be cancelled by touch or Back, only
     * closed with OK. It must run on the UI thread, which every caller shown here ensures.
     */
    private void showAlert(String msg) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this);
        alert.setMessage(msg);
        alert.setTitle(getResources().getString(R.string.app_name));
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}
