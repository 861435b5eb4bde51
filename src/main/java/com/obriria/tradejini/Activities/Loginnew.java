/*
 * Drives sign-in for the trading app, from restoring saved credentials and server settings to
 * opening the dashboard. onCreate clears shared login state, then init loads preferences into
 * static settings and picks a path. With all four saved credentials it connects to the ITS server
 * at once; otherwise processThread downloads master data or plays the splash animation that
 * reveals the login form. Replies arrive in order: ITSCONNECTED sends the login through sendLogin,
 * LOGIN_REQUEST starts SearchDataService, download progress comes back in returnResultStr,
 * completion starts the IQS connection, and IQS success in onSuccessResponse calls
 * openHomeActivity. The credential fields set before the ITS connection are the ones sendLogin
 * sends.
 */
package com.obriria.tradejini.Activities;

import IQS.IQSResponseListener;

import ITS.GlobalClass;
import ITS.ITSResponseListener;
import ITS.LoginModel;
import ITS.LoginResponseStructure;

import android.Manifest;
import android.animation.Animator;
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
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.AppConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Services.SearchDataService;
import com.obriria.tradejini.Utills.DateUtils;
import com.obriria.tradejini.Utills.NetworkUtility;
import com.obriria.tradejini.Views.CustomToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lanvizo.com.Connection.ConnectToIQSServer;
import lanvizo.com.Connection.ConnectToITSServer;
import lanvizo.com.Connection.ConnectionProcess;
import lanvizo.com.Constants.SocketConstants;
import lanvizo.com.Utils.Connectivity;

import org.Constants;
import org.DataConstants;
import org.Logit;
import org.LogsApis;
import org.RequestType;
import org.ServiceCaller;

/**
 * Implements the ITS, IQS, connection and view listener interfaces, so every server reply for this
 * screen lands in one of its callback methods; those callbacks post their UI work with
 * runOnUiThread before touching views.
 */
public class Loginnew extends CCActivity implements View.OnClickListener, View.OnFocusChangeListener, ViewConnectionListener, ITSResponseListener, IQSResponseListener, ConnectionProcess {

    private ImageView bookIconImageView;
    private TextView bookITextView;
    private ProgressBar loadingProgressBar;
    private RelativeLayout rootView;
    RelativeLayout afterAnimationView;
    private TextView tv_seterror;
    private AppCompatEditText et_name, et_password, et_dob;
    private TextView tv_signIn, tv_forgotpwd;
    private ProgressDialog prgdialog;
    SharedPreferences sharedPreferences;
    /**
     * Set to true only when a login reply succeeds; returnResultStr reads it to decide whether a
     * finished master download goes on to the IQS connection or just reveals the login form.
     */
    private boolean autoLogin = false;
    /**
     * Counts taps on the logo in the development environment only; the third tap resets it to zero
     * and opens the server configuration popup.
     */
    int userTapped = 0;
    Dialog IP_dialog;
    Context context;
    private Thread mSplashThread;
    TradeDatabaseHelper dbHelper;
    /**
     * Credentials that sendLogin puts into the login request. init loads them from preferences,
     * and a manual sign-in overwrites them from the form; pan is loaded but never sent.
     */
    private String userId, pass, dob, pin, pan;
    private ProgressDialog progressDialog;
    Typeface face;
    LinearLayout ll_Name, ll_Dob, ll_Password, ll_Pin;
    TextView tvMsg;
    LinearLayout lnr_master_progress;
    private Calendar newCalendar;
    private String dateOfBirth = "";
    private String deviceToken;
    /**
     * Failed IQS connection count, never reset while the activity lives: the first failure
     * retries, and the second (count 2 > 1) shows an exit alert.
     */
    int connectionAttemptsIQS = 0;
    /**
     * Failed ITS connection count: failures one and two retry, and the third (count 3 > 2) shows
     * an exit alert, so there are at most two retries.
     */
    int connectionAttemptsITS = 0;
    /**
     * True when init found all four saved credentials, false after a manual sign-in tap;
     * openHomeActivity forwards it as direct_login and uses it to decide whether the user counts
     * as verified.
     */
    boolean isAutoLogin = false;
    /**
     * Request code that onRequestPermissionsResult compares against to recognise the storage
     * permission reply.
     */
    private final int REQUEST_READ_STORAGE = 101;
    /**
     * Points to the settings file, which holds server addresses, ports, feature flags and
     * last_access_time, apart from the credentials kept in vega_sharedPref.
     */
    SharedPreferences sharedPrefSettings;
    /**
     * Opens the same vega_sharedPref file as sharedPreferences.
     */
    SharedPreferences shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginnew);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        cleanAllData();
        init();

    }

    /**
     * Clears the login response singleton, data constants and trade books, which are static and
     * outlive this activity.
     */
    private void cleanAllData() {
        LoginResponseStructure.resetInstance();
        DataConstants.resetData();
        GlobalClass.resetTradeBooks();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Loads saved state, applies stored server settings to the static constants, binds views, then
     * either starts auto-login or falls back to the splash and master download path.
     */
    private void init() {
        dbHelper = TradeDatabaseHelper.getInstance(Loginnew.this);
        getAppVersion(Loginnew.this);
        // Any open sockets are dropped first, so the login below always runs over a fresh
        // connection.
        if (SocketConstants.connectIQS != null) {
            SocketConstants.connectIQS.disconnect(true);
        }
        if (SocketConstants.connectITS != null) {
            SocketConstants.connectITS.disconnect(true);
        }
        context = Loginnew.this;
        sharedPreferences = getSharedPreferences("vega_sharedPref", (Context.MODE_PRIVATE));
        shared = getSharedPreferences("vega_sharedPref", MODE_PRIVATE);
        sharedPrefSettings = getSharedPreferences("vega_settings_pref", (Context.MODE_PRIVATE));
        userId = sharedPreferences.getString("username", "");
        pass = sharedPreferences.getString("password", "");
        pin = sharedPreferences.getString("pincode", "");
        dob = sharedPreferences.getString("dobirth", "");
        pan = sharedPreferences.getString("pan", "");

        // Each stored setting overrides the built-in value. The current static value is passed as
        // the default, so a key that was never saved leaves that value unchanged.
        Constants.IQS_IP = getValue("IQS_IP", Constants.IQS_IP);
        Constants.ITS_IP = getValue("ITS_IP", Constants.ITS_IP);
        // Ports and timings are stored as strings and parsed back here. The popup saves them only
        // after Integer.parseInt accepted them, so stored values are numeric.
        Constants.IQS_PORT = Integer.parseInt(getValue("IQS_PORT", "" + Constants.IQS_PORT));
        Constants.ITS_PORT = Integer.parseInt(getValue("ITS_PORT", "" + Constants.ITS_PORT));
        ConnectionConstants.setWebHost(getValue("WEB_HOST", null));
        DataConstants.APP_INACTIVE_TIME = Integer.parseInt(getValue("APP_INACTIVE_TIME",
                "" + DataConstants.APP_INACTIVE_TIME));
        DataConstants.TRADE_REPLY_DELAY = Integer.parseInt(getValue("TRADE_REPLY_DELAY", "" + DataConstants.TRADE_REPLY_DELAY));
        // Flags are stored as "1" or "0", and anything except "1" counts as false. Spread defaults
        // to off; series and script count default to on.
        String isSpread = getValue("IS_SPREAD", "" + "0");
        if (isSpread.equals("1")) {
            DataConstants.IS_SPREAD = true;
        } else {
            DataConstants.IS_SPREAD = false;
        }
        String isSeries = getValue("IS_SERIES", "" + "1");
        if (isSeries.equals("1")) {
            DataConstants.IS_SERIES = true;
        } else {
            DataConstants.IS_SERIES = false;
        }
        String isScriptCount = getValue("IS_WITH_SCRIPTCOUNT", "" + "1");
        if (isScriptCount.equals("1")) {
            DataConstants.IS_WITH_SCRIPTCOUNT = true;
        } else {
            DataConstants.IS_WITH_SCRIPTCOUNT = false;
        }
        // Views must be bound before tvMsg is used below and before any connection callback
        // updates the screen.
        initViews();
        if (tvMsg != null) {
            tvMsg.setText("");
        }

        // Auto-login needs all four saved values. A failed login removes the saved password in
        // onErrorReceived, so the next launch comes back here with pass empty and takes the manual
        // path.
        if (!userId.isEmpty() && !pass.isEmpty() && !pin.isEmpty() && !dob.isEmpty()) {

            isAutoLogin = true;
            if (tvMsg != null)
                tvMsg.setText("Connecting To Trade Server ...");
            // Without a network, auto-login waits in showNoConnectionAlert, which either retries
            // or closes the activity.
            if (NetworkUtility.getInstance(this).isNetworkAvailable())
                connectToTradeServer();
            else
                showNoConnectionAlert();

        } else {
            isAutoLogin = false;
            // Manual path: the form stays hidden until processThread's timer or the master
            // download ends and startAnimation reveals it.
            processThread();

        }



    }



    @Override
    public void onClick(View v) {

        // Dispatches by view id. Views bound in initViews whose id has no case here, such as the
        // year field, fall to the default and do nothing.
        switch (v.getId()) {

            case R.id.bookIconImageView:

                // Counting only happens in the development environment, so in other builds the
                // logo never opens the configuration popup. Example: taps one and two raise the
                // count to 1 and 2, and the third makes it 3 (> 2), which resets it and shows the
                // popup.
                if (Constants.APP_ENV == Constants.AE.DEVELOPMENT) {
                    userTapped = userTapped + 1;
                    if (userTapped > 2) {
                        userTapped = 0;
                        ShowPopup();
                    }
                }

                break;

            case R.id.tvForgotPwd:

                // Opens the password recovery page in the in-app web view, passing the page
                // address and screen title as extras.
                Intent forgot_password = new Intent(this, WebViewNewsActivity.class);
                forgot_password.putExtra("link", "https://portal.example/forgotpassword/forgotpassword.aspx");
                forgot_password.putExtra("title", "Forgot Password");
                startActivity(forgot_password);
                break;

            case R.id.ll_SignIn:
            case R.id.tvSignIn:
                TradeApplication.hideKeyboard(Loginnew.this);
                // The dialog cannot be cancelled, so it stays until an error path or
                // openHomeActivity dismisses it.
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(getLanguageText(R.string.user_login));
                progressDialog.setMessage(getLanguageText(R.string.logging_in));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                TradeApplication.hideKeyboard(this);

                // A manual sign-in is never treated as auto-login, so openHomeActivity marks the
                // user verified and records last_access_time.
                isAutoLogin = false;
                boolean fieldsValid = doFieldValidation();
                if (fieldsValid) {


                    // Only the year is typed, and the stored date of birth is always the first of
                    // January of that year. Example: 1990 becomes "01/01/1990".
                    dateOfBirth = "01/01/" + et_dob.getText().toString();
                    // Username and date of birth are saved before the login result is known;
                    // password and pin are saved only on success, in openHomeActivity.
                    setValueToPref("username", et_name.getText().toString(), this);
                    setValueToPref("dobirth", dateOfBirth, this);

                    userId = et_name.getText().toString();
                    pass = et_password.getText().toString();
                    // The pin is the trimmed password reversed, while pass keeps the untrimmed
                    // text. Example: "abc1@x" gives the pin "x@1cba".
                    pin = reversePassword(et_password.getText().toString().trim());
                    dob = dateOfBirth;

                    progressDialog.show();

                    if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
                        // If an ITS connection with a client and handler already exists, the login
                        // is sent at once. Otherwise a new connection is opened, and the login
                        // goes out when ITSCONNECTED arrives, using the fields set above.
                        if (SocketConstants.connectITS != null && SocketConstants.connectITS.getITSClient() != null && SocketConstants.connectITS.hasHandler()) {
                            sendLogin loginRequest = new sendLogin(this, Loginnew.this, this);
                            loginRequest.execute();
                        } else {
                            new ConnectToITSServer(this, false).execute();
                        }
                    } else {
                        // The dialog was shown before the network check, so it must be dismissed
                        // here or it would block the screen.
                        progressDialog.dismiss();
                        notifyNoInternetConnectivity();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Blocks the auto-login path until the network is back: the dialog cannot be dismissed any
     * other way, OK closes the activity, and RETRY checks again and either connects or shows this
     * same alert.
     */
    private void showNoConnectionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please check your internet connection.");
        builder.setTitle(getResources().getString(R.string.app_name));

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (NetworkUtility.getInstance(Loginnew.this).isNetworkAvailable())
                    connectToTradeServer();
                else{
                    showNoConnectionAlert();
                }
            }
        });
        Dialog alert11 = builder.create();
        alert11.setCanceledOnTouchOutside(false);
        alert11.setCancelable(false);
        alert11.show();

    }

    /**
     * Opens the ITS connection in the background. Its outcome is handled as ITSCONNECTED in
     * onResponseReceieved or onErrorReceived.
     */
    private void connectToTradeServer() {

        new ConnectToITSServer(Loginnew.this, false).execute();
    }

    /**
     * Final step of every successful login. It saves the credentials that worked, works out
     * whether the user counts as verified, dismisses progress, logs the login, and replaces this
     * screen with the dashboard.
     */
    public void openHomeActivity(Bundle b) {

        // Lets the dashboard tell a restored session from a fresh sign-in.
        b.putBoolean("direct_login", isAutoLogin);
        setValueToPref("username", userId, this);
        setValueToPref("dobirth", dob, this);
        setValueToPref("password", pass, this);
        setValueToPref("pincode", pin, this);


        // isInSameDay stays false when last_access_time has never been stored. Otherwise it is
        // true when DateUtils reports less than one whole day since that time.
        long currentTime = DateUtils.getCurrentTime();
        boolean isInSameDay = false;
        if (sharedPrefSettings.contains("last_access_time")) {
            long lastAccessTime = sharedPrefSettings.getLong("last_access_time", currentTime);
            long diffInDays = DateUtils.getDateDiffInDays(lastAccessTime);
            isInSameDay = diffInDays < 1;
        }
        // A manual sign-in is always verified. An auto-login is verified only if the last manual
        // sign-in was under a day ago, because last_access_time is written only for manual
        // sign-ins, just below.
        if (isInSameDay || !isAutoLogin) {
            UserConstants.isUserVerified = true;
        } else {
            UserConstants.isUserVerified = false;
        }

        // commit writes synchronously, so the timestamp is stored before this activity finishes.
        if (!isAutoLogin)
            sharedPrefSettings.edit().putLong("last_access_time", currentTime).commit();

        // Any failure while hiding the progress views is swallowed so that navigation to the
        // dashboard still happens.
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            lnr_master_progress.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        LogsApis.hitLoginLogsApi(AppConstants.DeviceInformation, "User Login", UserConstants.APP_VER);


        Intent homeActivity = new Intent(Loginnew.this, DashboardActivity.class);
        homeActivity.putExtras(b);
        // CLEAR_TOP with NEW_TASK, followed by finish, keeps this screen out of the back stack
        // once the dashboard is open.
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeActivity);
        finish();
    }


    //***********************POPUP WINDOW FOR CONFIGURE IP ADDRESS*****************//
    public void ShowPopup() {
        // The dialog can only be closed with Apply or Cancel, so a half-edited configuration is
        // never dismissed by accident.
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
        TextView tvIsSpread = (TextView) IP_dialog.findViewById(R.id.tv_isSpread);
        TextView tvIsSeries = (TextView) IP_dialog.findViewById(R.id.tv_isSeries);
        TextView tvIsScriptCount = (TextView) IP_dialog.findViewById(R.id.tv_isScriptCount);
        CheckBox ch_series = (CheckBox) IP_dialog.findViewById(R.id.ch_series);
        CheckBox ch_spread = (CheckBox) IP_dialog.findViewById(R.id.ch_spread);
        CheckBox ch_scriptcount = (CheckBox) IP_dialog.findViewById(R.id.ch_scriptcount);
        EditText et_trade_delay_time = (EditText) IP_dialog.findViewById(R.id.et_trade_time);
        EditText et_activity_time = (EditText) IP_dialog.findViewById(R.id.et_activity_time);

        // Fields and labels start from the current values. The labels show the stored setting, or
        // the built-in value when nothing is stored.
        et_trade_delay_time.setText("" + DataConstants.TRADE_REPLY_DELAY);
        et_activity_time.setText("" + DataConstants.APP_INACTIVE_TIME);
        tv_defaltiqsip.setText("IQS IP : " + getValue("IQS_IP", Constants.IQS_IP) + ":" + getValue("IQS_PORT", Constants.IQS_PORT + ""));
        tv_defaltitsip.setText("ITS IP : " + getValue("ITS_IP", Constants.ITS_IP) + ":" + getValue("ITS_PORT", Constants.ITS_PORT + ""));
        String s = (getValue("IS_SPREAD", "0").equals("1") ? "YES" : "NO");
        tvIsSpread.setText("Spread : " + s);

        String s1 = (getValue("IS_SERIES", "1").equals("1") ? "YES" : "NO");
        tvIsSeries.setText("Series : " + s1);

        String s2 = (getValue("IS_WITH_SCRIPTCOUNT", "1").equals("1") ? "YES" : "NO");
        tvIsScriptCount.setText("ScriptCount : " + s2);

        // Checkboxes reflect the in-memory flags that init loaded, not the stored strings shown in
        // the labels above.
        ch_series.setChecked(DataConstants.IS_SERIES);
        ch_spread.setChecked(DataConstants.IS_SPREAD);
        ch_scriptcount.setChecked(DataConstants.IS_WITH_SCRIPTCOUNT);

        // Apply updates each static setting in memory at once and saves it with
        // saveConfigurationData, so init reapplies it on later launches.
        bt_apply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Text fields left blank keep their current value; only non-blank trimmed input
                // replaces a setting.
                if (!et_iqsip.getText().toString().trim().isEmpty()) {
                    if (et_iqsip.getText().toString().trim().length() > 0) {
                        Constants.IQS_IP = et_iqsip.getText().toString().trim();
                        saveConfigurationData("IQS_IP", Constants.IQS_IP);
                    }
                }
                if (!et_iqsport.getText().toString().trim().isEmpty()) {
                    if (et_iqsport.getText().toString().trim().length() > 0) {
                        // The port is parsed before it is stored, so the saved string is always a
                        // plain integer that init can parse again.
                        Constants.IQS_PORT = Integer.parseInt(et_iqsport.getText().toString().trim());
                        saveConfigurationData("IQS_PORT", Constants.IQS_PORT + "");
                    }
                }

                if (!et_itsip.getText().toString().trim().isEmpty()) {
                    if (et_itsip.getText().toString().trim().length() > 0) {
                        Constants.ITS_IP = et_itsip.getText().toString().trim();
                        saveConfigurationData("ITS_IP", Constants.ITS_IP);
                    }
                }

                if (!et_itsport.getText().toString().trim().isEmpty()) {
                    if (et_itsport.getText().toString().trim().length() > 0) {
                        Constants.ITS_PORT = Integer.parseInt(et_itsport.getText().toString().trim());
                        saveConfigurationData("ITS_PORT", Constants.ITS_PORT + "");
                    }
                }
                // Checkbox states are always applied, unlike the text fields, and are saved as "1"
                // or "0" to match the format init reads.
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

                // The inactivity time and the trade reply delay follow the same rule as the
                // addresses: blank input keeps the current value.
                if (!et_activity_time.getText().toString().trim().isEmpty()) {
                    if (et_activity_time.getText().toString().trim().length() > 0) {
                        DataConstants.APP_INACTIVE_TIME = Integer.parseInt(et_activity_time.getText().toString().trim());
                        saveConfigurationData("APP_INACTIVE_TIME", "" + DataConstants.APP_INACTIVE_TIME);
                    }
                }

                if (!et_trade_delay_time.getText().toString().trim().isEmpty()) {
                    if (et_trade_delay_time.getText().toString().trim().length() > 0) {
                        DataConstants.TRADE_REPLY_DELAY = Integer.parseInt(et_trade_delay_time.getText().toString().trim());
                        saveConfigurationData("TRADE_REPLY_DELAY", "" + DataConstants.TRADE_REPLY_DELAY);
                    }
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
        // A transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        IP_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        IP_dialog.show();
    }

    /**
     * Writes one string to vega_sharedPref. apply saves it asynchronously, so the caller does not
     * wait for the disk write.
     */
    public void setValueToPref(String key, String value, Context context) {
        SharedPreferences sharedPref;
        sharedPref = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes one setting to the settings file read back by getValue; the parameter holds any
     * setting value, not only addresses.
     */
    public void saveConfigurationData(String key, String ip) {
        sharedPrefSettings.edit().putString(key, ip).apply();
    }

    /**
     * Returns the stored setting, or def when the key was never saved.
     */
    public String getValue(String key, String def) {
        return sharedPrefSettings.getString(key, def);
    }

    /**
     * Reads the username from the form rather than from userId. On auto-login the field holds the
     * name initViews prefilled from preferences.
     */
    public String getUserID() {
        return et_name.getText().toString().trim();
    }

    public String reversePassword(String password) {
        StringBuilder input1 = new StringBuilder();
        input1.append(password);
        return String.valueOf(input1.reverse());
    }

    @Override
    public void notifyInternetConnectivityAvailable() {

    }

    @Override
    public void onSuccessResponse(final Object response, ServiceCaller caller) {
        switch (caller) {

            case CONNECTION:
                Logit.e("onResponseReceieved", "onResponseReceieved: IQS Connected");

                // Building the bundle and starting the dashboard are posted to the main thread
                // because openHomeActivity touches views and starts an activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        
                        // The user id and login message from this reply are handed to the
                        // dashboard through the bundle.
                        UserConstants.CUSTOMER_USER_ID = getUserID();
                        Bundle b = new Bundle();
                        b.putString("login_msg", response + "");
                        b.putString(UserConstants.USER_ID, getUserID());

                        b.putString(UserConstants.WHO_HAS_LOGGED_IN, UserConstants.I_M_USER);
                        openHomeActivity(b);
                    }
                });
        }
    }

    @Override

    public void onErrorResponse(Object response, ServiceCaller caller) {
        switch (caller) {

            case CONNECTION:
                connectionAttemptsIQS = connectionAttemptsIQS + 1;
                if (connectionAttemptsIQS > 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            showAlert("IQS server not started.", true);
                        }
                    });

                } else {
                    new ConnectToIQSServer(this, this, false).execute();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus styling is applied only from API level 16 up; below that the fields keep their
        // initial look.
        if (Build.VERSION.SDK_INT >= 16) {
            switch (view.getId()) {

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
                default:
                    break;
            }
        }
    }

    private boolean doFieldValidation() {

        // Checks run in order: name, year, password present, then password strength. Only the
        // first failure is reported, through setError, and it returns false at once. The year must
        // be exactly four characters; this method does not check that they are digits.
        if (et_name.getText().toString().trim().length() < 1) {

            setError(et_name, "Please enter valid username");
            return false;
        } else if (et_dob.getText().toString().isEmpty() || et_dob.getText().toString().length() != 4) {

            setError(et_dob, "Please enter valid year of birth.");
            return false;

        } else if (et_password.getText().toString().trim().length() < 1) {

            setError(et_password, "Please enter valid password");
            return false;
        } else if (!isValidPassword(et_password.getText().toString().trim())) {
            setError(et_password, "Password must contain atleast 1 alphabet, 1 numerical and 1 special character");
            return false;
        }
        return true;
    }

    public boolean isValidPassword(String password) {
        // The whole password must match: at least one letter, one digit and one of the listed
        // symbols, with only those characters allowed and at least six in total. Example: "abc12@"
        // passes, "abc123" fails for lack of a symbol, and "ab1@" fails for length.
        String passwordRegex = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[@$!%*#?^&+])[A-Za-z\\d@$!%*#?^&+]{6,}$";
        Pattern patter = Pattern.compile(passwordRegex);
        Matcher matcher = patter.matcher(password);
        return matcher.matches();
    }

    /**
     * Shows the message in the shared error label, coloured with the error colour over its full
     * length. Nothing in this class hides the label again; a later error only replaces its text.
     */
    public void setError(EditText editText, String strMessage) {
        // From API 23 ContextCompat resolves the colour; older versions read it straight from
        // resources.
        int color = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextCompat.getColor(getApplicationContext(), R.color.error) : getResources().getColor(R.color.error);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(strMessage);
        ssbuilder.setSpan(fgcspan, 0, strMessage.length(), 0);
        tv_seterror.setVisibility(View.VISIBLE);
        tv_seterror.setText(ssbuilder);
    }

    /**
     * Starts the manual path. It enables logging when storage access is already granted, and then
     * either downloads master data or reveals the form after a delay.
     */
    private void processThread() {

        // When access is missing, havePermissions asks for it, and the grant is handled in
        // onRequestPermissionsResult instead.
        if (havePermissions()) {
            DataConstants.IS_LOG_ENABLED = true;
        }
        // search_service_registered is set in registerToGetSearchData, so only the first launch
        // without it downloads master data here; later launches just wait and animate.
        boolean serviceRegistered = getSharedPreferences("vega_sharedPref", MODE_PRIVATE).getBoolean("search_service_registered", false);
        if (!serviceRegistered) {
            // The download setup runs on a separate thread, so each UI change inside
            // startMasterDownloadService is posted back with runOnUiThread.
            mSplashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        startMasterDownloadService();
                    } catch (Exception ex) {
                    }
                }
            };
            mSplashThread.start();
        } else {
            Logit.e("startMasterDownloadService", "Inside else");
            // Waits two seconds on the splash, then hides the splash views, swaps in the app icon
            // and moves it with startAnimation, which reveals the form.
            new CountDownTimer(2000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Logit.e("Animation", "onFinish");
                    bookITextView.setVisibility(View.GONE);
                    loadingProgressBar.setVisibility(View.GONE);
                    tvMsg.setVisibility(View.GONE);
                    rootView.setBackgroundColor(getColorAttr(R.attr.activityBackground, Loginnew.this));
                    bookIconImageView.setImageResource(R.drawable.ic_app);
                    startAnimation();
                }
            }.start();
        }
    }

    /**
     * Registers the master data download when it has not been registered yet. It re-reads the flag
     * set by registerToGetSearchData and shows download progress on the splash.
     */
    private void startMasterDownloadService() {
        try {

            boolean serviceRegistered = getSharedPreferences("vega_sharedPref", MODE_PRIVATE).getBoolean("search_service_registered", false);

            if (!serviceRegistered) {
                Logit.e("startMasterDownloadService", "inside if");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvMsg != null)
                            tvMsg.setText("Master Data Downloading ...");
                        // Attaches this activity for search data updates before the service
                        // starts, so that progress is reported through returnResultStr as
                        // SEARCH_DATA_LISTENER.
                        UserConstants.attachForSearchData(Loginnew.this);
                        lnr_master_progress.setVisibility(View.VISIBLE);
                    }
                });
                // Called from the worker thread started in processThread, so the alarm setup and
                // service start happen off the main thread.
                registerToGetSearchData();
            } else {
                Logit.e("startMasterDownloadService", "Inside else");
                new CountDownTimer(500, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        Logit.e("Animation", "onFinish");
                        bookITextView.setVisibility(View.GONE);
                        loadingProgressBar.setVisibility(View.GONE);
                        tvMsg.setVisibility(View.GONE);
                        rootView.setBackgroundColor(getColorAttr(R.attr.activityBackground, Loginnew.this));
                        bookIconImageView.setImageResource(R.drawable.ic_app);
                        startAnimation();
                    }
                }.start();
            }

        } catch (Exception e) {
            Logit.e("execp", "" + e.getMessage());
        }
    }

    /**
     * Only logs the installed package info and version code. The checked lookup failure is
     * rethrown unchecked, which ends onCreate.
     */
    private void getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Logit.e("Splash", "packageInfo:" + packageInfo);
            Logit.e("Splash", "packageInfo:" + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Marks the search service as registered, schedules a daily alarm for the service, and starts
     * it now only if the scheduled time is still ahead today.
     */
    private void registerToGetSearchData() {
        Intent i = new Intent(getApplicationContext(), SearchDataService.class);
        SharedPreferences shared = getSharedPreferences("vega_sharedPref", MODE_PRIVATE);
        Log.e(getResources().getString(R.string.app_name), "Registered for Search Update");
        // commit writes the flag synchronously, before the alarm is set, so a later processThread
        // sees it and takes the timer path.
        shared.edit().putBoolean("search_service_registered", true).commit();

        // The alarm time is today at 08:45:00, taken from the current date and time.
        Calendar shedulDate = Calendar.getInstance();
        shedulDate.set(Calendar.HOUR_OF_DAY, 8);
        shedulDate.set(Calendar.MINUTE, 45);
        shedulDate.set(Calendar.SECOND, 00);

        // The fixed request code identifies this PendingIntent, so registering again refers to the
        // same alarm.
        PendingIntent alarm = PendingIntent.getService(getApplicationContext(), 234324243, i, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP with INTERVAL_DAY repeats at that wall-clock time every day and can wake the
        // device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, shedulDate.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
        // Example: opened at 07:00, the service starts now and the alarm also fires at 08:45;
        // opened at 10:00, nothing starts now and only the alarm schedule applies.
        if (shedulDate.after(Calendar.getInstance())) {
            startService(i);
        }
    }

    /**
     * Binds every view this class uses, applies fonts, fills in the last username and wires the
     * focus and click listeners. It must run before any method that touches these fields.
     */
    private void initViews() {
        bookIconImageView = (ImageView) findViewById(R.id.bookIconImageView);
        bookITextView = (TextView) findViewById(R.id.bookITextView);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        rootView = (RelativeLayout) findViewById(R.id.rootView);
        afterAnimationView = (RelativeLayout) findViewById(R.id.afterAnimationView);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        lnr_master_progress = (LinearLayout) findViewById(R.id.lnr_master_progress);

        et_name = (AppCompatEditText) findViewById(R.id.etName);
        et_password = (AppCompatEditText) findViewById(R.id.etPassword);
        et_dob = (AppCompatEditText) findViewById(R.id.etDob);
        tv_signIn = (TextView) findViewById(R.id.tvSignIn);
        tv_seterror = (TextView) findViewById(R.id.tv_seterror);
        tv_forgotpwd = (TextView) findViewById(R.id.tvForgotPwd);
        setFontFamily();
        // The username comes from the preferences returned by getPreferences, and is left unset if
        // that returns null.
        SharedPreferences prefs = getPreferences(Loginnew.this);
        if (prefs != null) {
            String username = prefs.getString("username", "");
            et_name.setText(username);
        }

        ll_Name = (LinearLayout) findViewById(R.id.ll_Name);
        ll_Dob = (LinearLayout) findViewById(R.id.ll_Dob);
        ll_Password = (LinearLayout) findViewById(R.id.ll_Password);
        ll_Pin = (LinearLayout) findViewById(R.id.ll_Pin);


        // listeners
        et_name.setOnFocusChangeListener(this);
        et_dob.setOnFocusChangeListener(this);
        et_password.setOnFocusChangeListener(this);
        tv_signIn.setOnClickListener(this);
        tv_forgotpwd.setOnClickListener(this);
        et_dob.setOnClickListener(this);
        bookIconImageView.setOnClickListener(this);
        newCalendar = Calendar.getInstance();
    }

    private void setFontFamily() {
        face = Typeface.createFromAsset(getAssets(), "fonts/mont_regular.ttf");
        et_name.setTypeface(face);
        et_password.setTypeface(face);
        et_dob.setTypeface(face);
        tv_seterror.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/robotolight.ttf"));

    }


    private void startAnimation1() {
        TranslateAnimation animation = new TranslateAnimation(0, -240, 0, -340);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(1000);
        animationSet.setFillEnabled(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        animationSet.setAnimationListener(new MyAnimationListener());
        bookIconImageView.startAnimation(animationSet);

    }

    /**
     * Moves the logo to x = 50 px and to 15% of the screen height over one second, then shows the
     * login form. The animator starts on its own once the properties are set.
     */
    private void startAnimation() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The result is worked out in integers before it becomes a float, so fractions are lost.
        // Example: a 1920 px tall screen gives 15 * 1920 / 100 = 288.
        float height = 15 * size.y / 100;
        Logit.e("Height:", "" + height);
        ViewPropertyAnimator viewPropertyAnimator = bookIconImageView.animate();
        viewPropertyAnimator.x(50f);
        viewPropertyAnimator.y(height);
        viewPropertyAnimator.setDuration(1000);
        viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The form becomes visible only when the logo has finished moving.
                afterAnimationView.setVisibility(View.VISIBLE);
                bookIconImageView.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResponseReceieved(String result, RequestType requestType) {

        switch (requestType) {
            case ITSCONNECTED:

                // After connecting, the login is sent only when all credentials are set, as after
                // a manual tap or from saved data; otherwise the screen goes back to the splash
                // path.
                if (!userId.isEmpty() && !pass.isEmpty() && !pin.isEmpty() && !dob.isEmpty()) {
                    sendLogin loginRequest = new sendLogin(Loginnew.this, Loginnew.this, Loginnew.this);
                    loginRequest.execute();
                } else {
                    processThread();
                }
                Log.e("onResponseReceieved", "ITS Connected " + SocketConstants.connectITS.getITSClient());
                break;
            case LOGIN_REQUEST:
                // A successful login makes returnResultStr continue to the IQS connection once
                // master data has downloaded.
                autoLogin = true;
                // The user id is copied into both static holders so later screens read the name
                // that logged in.
                DataConstants.USERNAME = UserConstants.CUSTOMER_USER_ID = userId;
                Log.e("onResponseReceieved", result);
                try {

                    LogsApis.hitLoginLogsApi(AppConstants.DeviceInformation, "Auto Login", UserConstants.APP_VER);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    GregorianCalendar initCal = new GregorianCalendar();
                    initCal.set(GregorianCalendar.HOUR_OF_DAY, 9);
                    Long lastDayCal = initCal.getTimeInMillis();
                    Long todayTime = new Date().getTime();
                    long searchDataLastUpdatedTime = sharedPreferences.getLong("serach_data_updated_time", todayTime);

                    DateFormat dateFormat_2 = new SimpleDateFormat("dd-MM-yyyy");
                    String todayDate = dateFormat_2.format(todayTime);
                    String lastUpdateOfSearchData = dateFormat_2.format(searchDataLastUpdatedTime);
                    String stringAfterChange = dateFormat_2.format(todayTime);

                    String String9AM = dateFormat_2.format(lastDayCal);
                    Date d1 = dateFormat_2.parse(todayDate);
                    Date d2 = dateFormat_2.parse(lastUpdateOfSearchData);

                    Log.e("onResponseReceieved", result);
                    // Copies values from the login response singleton into UserConstants; the
                    // three reminder messages are copied the same way.
                    UserConstants.BC = LoginResponseStructure.getInstance().getAllowBseCash();
                    UserConstants.NC = LoginResponseStructure.getInstance().getAllowNseCash();
                    UserConstants.ND = LoginResponseStructure.getInstance().getAllowNseDeriv();
                    UserConstants.CD = LoginResponseStructure.getInstance().getAllowNseCurrency();
                    UserConstants.MD = LoginResponseStructure.getInstance().getAllowMCX();
                    UserConstants.CHANGE_PASS_MSG = LoginResponseStructure.getInstance().getChangePassReminder();
                    UserConstants.CHANGE_FRESH_MSG = LoginResponseStructure.getInstance().getFreshPassReminder();
                    UserConstants.CHANGE_EXPIRY_MSG = LoginResponseStructure.getInstance().getPassExpiredReminder();

                    // Turns true when the fresh password reminder text is non-empty. Example: an
                    // empty reminder gives false, and any text gives true.
                    UserConstants.ISDEFAULTPASSWORD = !LoginResponseStructure.getInstance().getFreshPassReminder().isEmpty(); // for default password

                    // The copied values are stored under matching keys and committed
                    // synchronously.
                    SharedPreferences pref = getPreferences(context);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("BC", UserConstants.BC);
                    editor.putInt("NC", UserConstants.NC);
                    editor.putInt("ND", UserConstants.ND);
                    editor.putInt("CD", UserConstants.CD);
                    editor.putInt("MD", UserConstants.MD);
                    editor.putBoolean("Default", UserConstants.ISDEFAULTPASSWORD);
                    editor.commit();

                    Bundle b = new Bundle();
                    b.putString("login_msg", result);
                    b.putString(UserConstants.USER_ID, userId);

                    b.putString(UserConstants.WHO_HAS_LOGGED_IN, UserConstants.I_M_USER);
                    // After each successful login the master data download is started again, and
                    // its completion in returnResultStr leads on to the IQS connection.
                    UserConstants.attachForSearchData(this);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tvMsg != null)
                                tvMsg.setText("Master Data Downloading ...");
                            lnr_master_progress.setVisibility(View.VISIBLE);
                        }
                    });
                    Intent msIntent = new Intent(this, SearchDataService.class);
                    startService(msIntent);
                } catch (Exception e) {
                    Logit.e("Error", e);
                }
                break;
        }
    }

    @Override
    public void onErrorReceived(final String result, RequestType requestType) {
        switch (requestType) {
            case ITSCONNECTED:
                // Connection failures retry until the third one, which shows an alert that closes
                // the activity; see connectionAttemptsITS.
                connectionAttemptsITS = connectionAttemptsITS + 1;
                if (connectionAttemptsITS > 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            showAlert("ITS server not started.", true);
                        }
                    });
                } else {
                    new ConnectToITSServer(this, false).execute();
                }
                break;

            case LOGIN_REQUEST:
                // Removing the saved password means the next launch cannot auto-login with these
                // credentials and shows the form.
                sharedPreferences.edit().remove("password").apply();
                LogsApis.hitErrorLogsApi(result, "onErrorReceived in LoginActivity");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // The alert does not exit, so the user can correct the entry. On the
                        // auto-login path showAlert first reveals the hidden form.
                        showAlert(result, false);
                    }
                });

                break;

            // Any other request type shows its error as a short toast.
            default:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Toast.makeText(Loginnew.this, result, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Shows a blocking alert. With doExit, OK closes the activity; otherwise OK reveals the login
     * form if it is still hidden, as on the auto-login path where no animation has run. Failures
     * while building the dialog are logged and no alert appears.
     */
    private void showAlert(final String error1, final boolean doExit) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(error1);
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (doExit)
                        finish();
                    else {
                        if (afterAnimationView.getVisibility() == View.GONE) {
                            new CountDownTimer(500, 100) {
                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    Logit.e("Animation", "onFinish");
                                    bookITextView.setVisibility(View.GONE);
                                    loadingProgressBar.setVisibility(View.GONE);
                                    tvMsg.setVisibility(View.GONE);
                                    rootView.setBackgroundColor(getColorAttr(R.attr.activityBackground, Loginnew.this));
                                    bookIconImageView.setImageResource(R.drawable.ic_app);
                                    startAnimation();
                                }
                            }.start();
                        }
                    }
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.setCanceledOnTouchOutside(false);
            alert11.setCancelable(false);
            alert11.show();
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    @Override
    public void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER callerType) {
        switch (callerType) {
            case SEARCH_DATA_LISTENER:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logit.e("Master", " In SEARCH_DATA_LISTENER");
                            SharedPreferences sharedPreferences = getSharedPreferences("vega_sharedPref", (Context.MODE_PRIVATE));
                            // A result of "error" means this download failed. If
                            // serach_data_updated was never set, the user is told to restart.
                            // After a successful login the flow goes on to IQS with the master
                            // data already stored, and on the manual path before login nothing
                            // further happens.
                            if (result != null && String.valueOf(result).equals("error")) {
                                if (!sharedPreferences.getBoolean("serach_data_updated", false))
                                    CustomToast.show(Loginnew.this, "Master is not updated. Please restart the app.", Toast.LENGTH_LONG);
                                else if (autoLogin) {
                                    if (tvMsg != null)
                                        tvMsg.setText("Connecting To Broadcast Server ...");
                                    new ConnectToIQSServer(Loginnew.this, Loginnew.this, false).execute();
                                }
                            } else if (result == null) {
                                // A null result means the download finished: after a login it
                                // connects to IQS, and before one it reveals the form after half a
                                // second.
                                if (tvMsg != null)
                                    tvMsg.setText("Master Data Downloading 100 % Completed");
                                if (autoLogin) {
                                    if (tvMsg != null)
                                        tvMsg.setText("Connecting To Broadcast Server ...");
                                    new ConnectToIQSServer(Loginnew.this, Loginnew.this, false).execute();
                                } else {
                                    new CountDownTimer(500, 100) {
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            Logit.e("Animation", "onFinish");
                                            bookITextView.setVisibility(View.GONE);
                                            loadingProgressBar.setVisibility(View.GONE);
                                            tvMsg.setVisibility(View.GONE);
                                            rootView.setBackgroundColor(getColorAttr(R.attr.activityBackground, Loginnew.this));
                                            bookIconImageView.setImageResource(R.drawable.ic_app);
                                            startAnimation();
                                        }
                                    }.start();
                                }
                            } else {
                                // Any other result is read as a percentage. Example: 40 shows
                                // "Master Data Downloading 40% Completed". A value of another type
                                // fails the cast and is only logged.
                                int progressVal = (Integer) result;
                                tvMsg.setText("Master Data Downloading " + progressVal + "% Completed");
                                Logit.e("loginProgress", "" + progressVal);
                            }
                        } catch (Exception e) {
                            Logit.e("Error", e);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        UserConstants.IS_APP_IN_FOREGROUND = true;
        super.onResume();
        if (UserConstants.activities != null) {
            UserConstants.activities.remove(this);
        }
    }

    /**
     * Returns true on API 21 and below, or when read and write storage are both granted. Otherwise
     * it requests both and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean havePermissions() {
        int permissionStatus1 = ContextCompat.checkSelfPermission(Loginnew.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionStatus2 = ContextCompat.checkSelfPermission(Loginnew.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && (permissionStatus1 != PackageManager.PERMISSION_GRANTED || permissionStatus2 != PackageManager.PERMISSION_GRANTED)) {
            String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            ActivityCompat.requestPermissions(Loginnew.this, PERMISSIONS, REQUEST_READ_STORAGE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_READ_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DataConstants.IS_LOG_ENABLED = true;
                sharedPrefSettings.edit()
                        .putBoolean("is_log_enabled", true).apply();
            }
        }
    }

    /**
     * Called from sendLogin's background thread, so dismissing progress and showing the
     * non-exiting alert are posted to the main thread.
     */
    private void showLoginSendError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                showAlert(msg, false);
            }
        });
    }

    /**
     * Animation listener that shows the login form when the logo's translate animation ends.
     */
    private class MyAnimationListener implements Animation.AnimationListener {

        public void onAnimationEnd(Animation animation) {
            afterAnimationView.setVisibility(View.VISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }

    }

    /**
     * Background task that builds the login request from the activity's credential fields and
     * sends it over the existing ITS connection. The reply comes back through onResponseReceieved
     * or onErrorReceived as LOGIN_REQUEST.
     */
    private class sendLogin extends AsyncTask<Void, Void, Void> {
        private Context ctx;
        boolean isLoginWithStructureOne = false;
        private ITSResponseListener ITSResponcee;


        public sendLogin(Loginnew LoginActivity, Context ctx, ITSResponseListener ITSResponse) {
            this.ITSResponcee = ITSResponse;
            this.ctx = ctx;
        }

        /**
         * Fills LoginModel with the device IP, credentials and app version. When there is no
         * network or sending fails, it reports through showLoginSendError and returns without
         * sending.
         */
        protected Void processLogin(Void... params) {
            try {
                LoginModel loginRequest = new LoginModel();
                loginRequest.setIP(DataConstants.DEVICE_IP);
                loginRequest.setUsername(userId);
                loginRequest.setPassword(pass);
                loginRequest.setPin(pin);
                loginRequest.setDob(dob);
                loginRequest.setVersion(UserConstants.APP_VER);
                try {
                    // Checks the network state again on the background thread, because it may have
                    // changed since the sign-in tap or the ITS connection.
                    if (!Connectivity.getNetworkState(Loginnew.this)) {
                        GlobalClass.log("Error", "Could not connectToITS to server. Please try after sometime.", "");
                        showLoginSendError("Could not connectToITS to server. Please try after sometime.");
                    } else {
                        // The response listener is set before the request goes out, so the reply
                        // reaches this activity and not an earlier listener.
                        SocketConstants.connectITS.getITSClient().setResponseListener(Loginnew.this);
                        SocketConstants.connectITS.onLoginRequest(loginRequest, "Loginnew in sendLogin");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalClass.log("Error", "Error in sending request.", "");
                    showLoginSendError("Error in sending request.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {

            return processLogin(params);

        }
    }

}
