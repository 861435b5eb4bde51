/*
 * Shows the splash screen while the app loads saved settings and credentials, connects to the
 * trade (ITS) server, and then either logs in automatically or goes through the master-data
 * download before opening the login or dashboard screen. onCreate loads the server settings and
 * then starts the ITS connector, whose result comes back in onResponseReceieved or
 * onErrorReceived. On ITSCONNECTED, saved credentials send a login through the sendLogin task;
 * without them the download path in processThread starts. A successful login sets autoLogin, so
 * that when returnResultStr gets a null (finished) result it connects to the broadcast (IQS)
 * server, and onSuccessResponse then opens the dashboard; without autoLogin it opens the login
 * screen instead. Each server connection is retried once through its attempt counter before an
 * alert sends the user to the login screen.
 */
package com.obriria.tradejini.Activities;

import IQS.IQSResponseListener;

import ITS.GlobalClass;
import ITS.ITSResponseListener;
import ITS.LoginModel;
import ITS.LoginResponseStructure;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.AppConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Services.NetworkConnectionService;
import com.obriria.tradejini.Services.SearchDataService;
import com.obriria.tradejini.Utills.NetworkUtility;
import com.obriria.tradejini.Views.CustomToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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
 * The activity passes itself to each connector and task as listener, so trade-server,
 * broadcast-server and search-data results all arrive in the callbacks below and share the fields
 * declared here.
 */
public class SplashScreenActivity extends CCActivity implements ViewConnectionListener, ITSResponseListener, IQSResponseListener, ConnectionProcess {

    Intent mainIntent;
    FrameLayout fl_logo;
    RelativeLayout rl_main;
    TradeDatabaseHelper dbHelper;
    private SpinKitView pbLoader;
    private LinearLayout lnr_master_progress;
    private TextView tvMsg;
    private Thread mSplashThread;

    /**
     * Set only in the LOGIN_REQUEST branch of onResponseReceieved; read when the master download
     * finishes to choose between the dashboard route and the login screen.
     */
    private boolean autoLogin = false;

    /**
     * The first failure of each server re-runs its connector; the second failure shows an alert
     * and there is no further retry.
     */
    private int connectionAttemptsITS = 0, connectionAttemptsIQS = 0;
    /**
     * Read from "vega_sharedPref" in onCreate with "" as the default, so a missing key counts as
     * no saved login in the ITSCONNECTED check.
     */
    private String userId, pass, pin, dob, pan;

    SharedPreferences sharedPreferences;

    /**
     * getConfigurationData runs before the connection attempt, so the saved ITS and IQS addresses
     * and ports are already in Constants when connectToTradeServer starts the connector.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);
        getAppVersion(this);

        dbHelper = TradeDatabaseHelper.getInstance(this);
        // Called here with false and again with true, on a background thread, once the master
        // download reports completion.
        dbHelper.CreateVirtualTableForSearch(false);

        pbLoader = (SpinKitView) findViewById(R.id.pb_master);
        pbLoader.setScaleY(2f);
        pbLoader.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.MULTIPLY);

        tvMsg = (TextView) findViewById(R.id.tv_msg);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        lnr_master_progress = (LinearLayout) findViewById(R.id.lnr_master_progress);

        sharedPreferences = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("username", "");
        // The stored name goes into DataConstants.USERNAME before any login; the auto-login
        // response writes it again.
        DataConstants.USERNAME = userId;

        pass = sharedPreferences.getString("password", "");
        pin = sharedPreferences.getString("pincode", "");
        dob = sharedPreferences.getString("dobirth", "");
        pan = sharedPreferences.getString("pan", "");

        getConfigurationData();

        if (tvMsg != null) {
            tvMsg.setText("Connecting To Trade Server ...");
        }
        // Without a network the retry dialog takes over and no connector is started.
        if (NetworkUtility.getInstance(this).isNetworkAvailable()) {
            connectToTradeServer();
        } else {
            showNoConnectionAlert();
        }
    }

    /**
     * Runs startMasterDownloadService off the UI thread, which keeps its 800 ms pause away from
     * the UI thread; its view changes are posted back with runOnUiThread.
     */
    private void processThread() {

        mSplashThread = new Thread() {

            @Override
            public void run() {
                try {

                    startMasterDownloadService();

                } catch (Exception e) {

                }
            }
        };
        mSplashThread.start();
    }

    /**
     * Rate us?
     *
     */
    private void rate_us() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashScreenActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setMessage("Rate Us?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obriria.tradejini&hl=en"));
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Return result.
     *
     * @param obj    the obj
     * @param caller the caller
     */
    @Override
    public void returnResultStr(final Object obj, ConnectionConstants.WEBSERVICE_CALLER caller) {
        // Only SEARCH_DATA_LISTENER is handled and every other caller is ignored. The body is
        // posted to the UI thread because it changes the message text and the progress bar.
        switch (caller) {

            case SEARCH_DATA_LISTENER:

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SharedPreferences sharedPreferences = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);

                            // The warning appears when the network is down or the download
                            // failed ("error", as Loginnew reads it), and the
                            // "serach_data_updated" flag is still false.
                            if ((!NetworkConnectionService.getInstance(SplashScreenActivity.this).isNetworkAvailable()
                                    || String.valueOf(obj).equals("error"))
                                    && !sharedPreferences.getBoolean("serach_data_updated", false)) {
                                CustomToast.show(SplashScreenActivity.this, "Master is not updated. Please restart the app.", Toast.LENGTH_LONG);
                            }

                            // Null marks the end of the download. Any other value is cast to
                            // Integer, so a String such as "error" throws ClassCastException,
                            // which the catch below logs, and the screen does not move on.
                            if (obj == null) {
                                if (tvMsg != null) {
                                    tvMsg.setText("Master Data Downloading 100 % Completed");
                                }
                                // The search table is rebuilt with true on a separate thread, so
                                // the broadcast connection or the login screen below does not wait
                                // for it.
                                Thread t = new Thread(new Runnable() {
                                    public void run() {
                                        dbHelper.CreateVirtualTableForSearch(true);
                                    }
                                });
                                t.start();
                                pbLoader.setProgress(100);

                                // Users whose saved credentials logged in go on to the broadcast
                                // server and then, through onSuccessResponse, to the dashboard;
                                // everyone else lands on the login screen.
                                if (autoLogin) {
                                    if (tvMsg != null) {
                                        tvMsg.setText("Connecting To Broadcast Server ...");
                                    }
                                    new ConnectToIQSServer(SplashScreenActivity.this, SplashScreenActivity.this, false).execute();
                                } else {
                                    mainIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                    startActivity(mainIntent);
                                    finish();
                                }
                            } else {
                                // Example: obj = 42 shows "Master Data Downloading 42% Completed"
                                // and sets the bar to 42.
                                Integer progress = (Integer) obj;
                                tvMsg.setText("Master Data Downloading " + progress + "% Completed");
                                pbLoader.setProgress(progress);
                                Logit.e("loginProgress", "" + progress);
                            }
                        } catch (Exception e) {
                            Logit.e("Error", e);
                        }
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * Go to dashboard.
     *
     */
    private void goToDashboard() {
        // In this class it is reached only from onSuccessResponse after the broadcast server
        // connects. The extras carry the user id, the I_M_USER login type and direct_login=true,
        // and finish() takes the splash off the back stack.
        Bundle b = new Bundle();
        b.putString(UserConstants.USER_ID, userId);
        b.putString(UserConstants.WHO_HAS_LOGGED_IN, UserConstants.I_M_USER);
        b.putBoolean("direct_login", true);
        Intent intent = new Intent(SplashScreenActivity.this, DashboardActivity.class);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

    /**
     * Starts the Master Download Service
     */

    private void startMasterDownloadService() {

        // The search_service_registered flag chooses the path. On the first run it shows the
        // progress UI, hands this activity to attachForSearchData and registers the daily alarm.
        // Once the flag is set, it pauses about 800 ms and opens the login screen.
        try {
            boolean isRegistered = getSharedPreferences("vega_sharedPref", MODE_PRIVATE).getBoolean("search_service_registered", false);
            if (!isRegistered) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tvMsg != null) {
                            tvMsg.setText("Master Data Downloading ...");
                        }

                        UserConstants.attachForSearchData(SplashScreenActivity.this);
                        lnr_master_progress.setVisibility(View.VISIBLE);
                    }
                });
                registerToGetSearchData();
            } else {

                // Object.wait needs the monitor held, so the synchronized block is required; here
                // wait only serves as a timed pause of up to 800 ms.
                synchronized (this) {
                    this.wait(800);
                }
                mainIntent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                startActivity(mainIntent);
                finish();
            }
        } catch (Exception e) {
            Logit.e("execp", "" + e.getMessage());
        }
    }

    /**
     * Updates the Search Data by one time a day.
     */
    private void registerToGetSearchData() {
        // The flag is committed first, so later launches take the other branch of
        // startMasterDownloadService. SearchDataService is then scheduled every day at 08:45:00
        // local time with an RTC_WAKEUP repeating alarm.
        Intent intent = new Intent(getApplicationContext(), SearchDataService.class);
        SharedPreferences sharedPreferences = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        Log.e(getResources().getString(R.string.app_name), "Registered for Search Update");
        sharedPreferences.edit().putBoolean("search_service_registered", true).commit();
        // Example: launched at 07:00, 08:45 today is still ahead, so the service is also started
        // now; launched at 10:00, 08:45 has passed and startService is skipped, while AlarmManager
        // fires an alarm set for a past time right away.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 8);
        updateTime.set(Calendar.MINUTE, 45);
        updateTime.set(Calendar.SECOND, 0);
        // The request code is fixed and the flags are 0, so a later call matches the same
        // PendingIntent, and setRepeating replaces the earlier alarm rather than adding another.
        PendingIntent searchUpdateIntent = PendingIntent.getService(getApplicationContext(),
                234324243, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, searchUpdateIntent);
        if (updateTime.after(Calendar.getInstance())) {
            startService(intent);
        }
    }

    /**
     * Only logs the package info and version code. A NameNotFoundException becomes a
     * RuntimeException, which would escape onCreate.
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

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResponseReceieved(final String object, RequestType requestType) {
        switch (requestType) {
            case ITSCONNECTED:
                // Auto-login needs the username, password, pin and date of birth to be non-empty;
                // the PAN is not checked. Any one missing starts the download path instead.
                if (!userId.isEmpty() && !pass.isEmpty() && !pin.isEmpty() && !dob.isEmpty()) {
                    new sendLogin(this, this, this).execute();
                } else {
                    processThread();
                }
                Log.e("onResponseReceieved", "ITS Connected " + SocketConstants.connectITS.getITSClient());
                break;

            case LOGIN_REQUEST:

                // Set before the download starts, so that returnResultStr takes the
                // broadcast-server route when it gets the final null result.
                autoLogin = true;

                DataConstants.USERNAME = UserConstants.CUSTOMER_USER_ID = userId;
                final String lastUpdatedTime = object;

                Log.e("onResponseReceieved", lastUpdatedTime);
                try {

                    long tSearch = sharedPreferences.getLong("serach_data_updated_time", new Date().getTime()), tCurrent = new Date().getTime();
                    DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    String currentDate = formatter.format(tCurrent);
                    String lastSavedDate = formatter.format(tSearch);

                    Date dCurrent = formatter.parse(currentDate), dLastSaved = formatter.parse(lastSavedDate);

                    Log.e("onResponseReceieved", object);

                    // The allow flags and the three password-reminder texts are copied from the
                    // login response singleton into UserConstants.
                    UserConstants.BC = LoginResponseStructure.getInstance().getAllowBseCash();
                    UserConstants.NC = LoginResponseStructure.getInstance().getAllowNseCash();
                    UserConstants.ND = LoginResponseStructure.getInstance().getAllowNseDeriv();
                    UserConstants.CD = LoginResponseStructure.getInstance().getAllowNseCurrency();
                    UserConstants.MD = LoginResponseStructure.getInstance().getAllowMCX();
                    UserConstants.CHANGE_PASS_MSG = LoginResponseStructure.getInstance().getChangePassReminder();
                    UserConstants.CHANGE_FRESH_MSG = LoginResponseStructure.getInstance().getFreshPassReminder();
                    UserConstants.CHANGE_EXPIRY_MSG = LoginResponseStructure.getInstance().getPassExpiredReminder();
                    // True whenever the fresh-password reminder text is non-empty. Example: an
                    // empty text gives false, and "Default" is stored as false.
                    UserConstants.ISDEFAULTPASSWORD = LoginResponseStructure.getInstance().getFreshPassReminder().isEmpty() ? false : true;

                    // commit() writes the flags synchronously, before the download service is
                    // started below.
                    SharedPreferences.Editor editor = getPreferences().edit();
                    editor.putInt("BC", UserConstants.BC);
                    editor.putInt("NC", UserConstants.NC);
                    editor.putInt("ND", UserConstants.ND);
                    editor.putInt("CD", UserConstants.CD);
                    editor.putInt("MD", UserConstants.MD);
                    editor.putBoolean("Default", UserConstants.ISDEFAULTPASSWORD);
                    editor.commit();


                    Bundle resultData = new Bundle();
                    resultData.putString("login_msg", lastUpdatedTime);
                    resultData.putString(UserConstants.USER_ID, userId);
                    resultData.putString(UserConstants.WHO_HAS_LOGGED_IN, UserConstants.I_M_USER);

                    // This activity is handed to attachForSearchData before SearchDataService
                    // starts, the same order the first-run path uses; here the service is started
                    // directly rather than through the alarm.
                    UserConstants.attachForSearchData(this);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lnr_master_progress.setVisibility(View.VISIBLE);
                        }
                    });

                    startService(new Intent(this, SearchDataService.class));

                    // Records an "Auto Login" entry with the device information and app version.
                    LogsApis.hitLoginLogsApi(AppConstants.DeviceInformation, "Auto Login", UserConstants.APP_VER);
                } catch (Exception e) {
                    Logit.e("Error", e);
                }

                break;

            // A disconnect is ignored here.
            case DISCONNECTED:
                break;

            default:
                // Any other request type with a String payload is shown in a non-cancelable alert
                // whose OK button opens the login screen.
                if (object != null && object instanceof String) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(object);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onErrorReceived(String errorCode, RequestType requestType) {
        switch (requestType) {
            case ITSCONNECTED:

                // Example: the first failure makes the counter 1 and runs ConnectToITSServer
                // again; a second failure makes it 2 and shows the alert.
                connectionAttemptsITS++;
                if (connectionAttemptsITS > 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("Some error occurred while connecting to trade server.");
                        }
                    });
                } else
                    new ConnectToITSServer(SplashScreenActivity.this, false).execute();
                break;

            case LOGIN_REQUEST:
                // A failed auto-login ends on the login screen, and the error code is sent to the
                // error-log API.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                LogsApis.hitErrorLogsApi(errorCode, "OnErrorReceived in SplashScreenActivity");
                break;

            default:
                // Any other error falls back to the master download path and shows the error code
                // in a short toast.
                processThread();
                Toast.makeText(this, errorCode, Toast.LENGTH_SHORT).show();
                break;
        }
        Log.e("onErrorReceived", errorCode);
    }

    @Override
    public void connected() {

    }

    @Override
    public void serverNotAvailable() {

    }

    /**
     * Opens "vega_sharedPref" only if onCreate has not already done so, and returns the same
     * instance after that.
     */
    public SharedPreferences getPreferences() {
        if (sharedPreferences == null) {

            sharedPreferences = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * Loads the saved server addresses and feature flags from the settings preferences.
     */
    public void getConfigurationData() {
        // Each value falls back to what Constants already holds when its key is missing. Ports are
        // stored as strings and parsed, so a non-numeric stored value throws NumberFormatException
        // out of onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("vega_settings_pref", Context.MODE_PRIVATE);

        Constants.IQS_IP = sharedPreferences.getString("IQS_IP", Constants.IQS_IP);
        Constants.IQS_PORT = Integer.parseInt(sharedPreferences.getString("IQS_PORT", Constants.IQS_PORT + ""));

        Constants.ITS_IP = sharedPreferences.getString("ITS_IP", Constants.ITS_IP);
        Constants.ITS_PORT = Integer.parseInt(sharedPreferences.getString("ITS_PORT", Constants.ITS_PORT + ""));
        // The web host defaults to null when no value is saved and is passed on as it is.
        ConnectionConstants.setWebHost(sharedPreferences.getString("WEB_HOST", null));


        // Flags are stored as "1" or "0", and the default is the current flag in the same form, so
        // a missing key keeps the current value, as does any other stored text. Example: IS_SERIES
        // is true and the key is absent, so the default "1" sets it true again.
        if (sharedPreferences.getString("IS_SERIES", getStringValue(DataConstants.IS_SERIES)).equals("0")) {
            DataConstants.IS_SERIES = false;
        } else if (sharedPreferences.getString("IS_SERIES", getStringValue(DataConstants.IS_SERIES)).equals("1")) {
            DataConstants.IS_SERIES = true;
        }


        if (sharedPreferences.getString("IS_SPREAD", getStringValue(DataConstants.IS_SPREAD)).equals("0")) {
            DataConstants.IS_SPREAD = false;
        } else if (sharedPreferences.getString("IS_SPREAD", getStringValue(DataConstants.IS_SPREAD)).equals("1")) {
            DataConstants.IS_SPREAD = true;
        }

        if (sharedPreferences.getString("IS_WITH_SCRIPTCOUNT", getStringValue(DataConstants.IS_WITH_SCRIPTCOUNT)).equals("0")) {
            DataConstants.IS_WITH_SCRIPTCOUNT = false;
        } else if (sharedPreferences.getString("IS_WITH_SCRIPTCOUNT", getStringValue(DataConstants.IS_WITH_SCRIPTCOUNT)).equals("1")) {
            DataConstants.IS_WITH_SCRIPTCOUNT = true;
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; it opens the login screen and
     * finishes the splash. An exception while building or showing the dialog is only logged.
     */
    private void showAlert(String msg) {

        try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage(msg);
            alertDialog.setTitle(getResources().getString(R.string.app_name));
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(SplashScreenActivity.this, LoginActivity.class));
                    finish();
                }
            });

            Dialog dialog = alertDialog.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    /**
     * Shows an alert when data internet is not available and has an Ok Option.
     */
    private void showNoConnectionAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Please check your internet connection.");
        alertDialog.setTitle(getResources().getString(R.string.app_name));
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alertDialog.setPositiveButton("RETRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (NetworkUtility.getInstance(SplashScreenActivity.this).isNetworkAvailable()) {
                    connectToTradeServer();
                } else {
                    showNoConnectionAlert();
                }
            }
        });

        Dialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Connect to trade server.
     */
    private void connectToTradeServer() {
        // The ITSCONNECTED cases of onResponseReceieved and onErrorReceived handle the result of
        // this connector.
        lnr_master_progress.setVisibility(View.VISIBLE);
        new ConnectToITSServer(this, false).execute();
    }

    @Override
    public void onSuccessResponse(Object object, ServiceCaller serviceCaller) {
        switch (serviceCaller) {
            case CONNECTION:
                Logit.e("onResponseReceieved", "onResponseReceieved: IQS Connected");
                goToDashboard();
                break;
        }
    }

    @Override
    public void onErrorResponse(Object object, ServiceCaller serviceCaller) {
        switch (serviceCaller) {
            case CONNECTION:
                connectionAttemptsIQS++;
                if (connectionAttemptsIQS > 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("Some error occurred while connecting to broadcast server.");
                        }
                    });
                } else
                    new ConnectToIQSServer(this, SplashScreenActivity.this, false).execute();
                break;
        }
    }

    /**
     * Converts a flag to the "1"/"0" form stored in the settings preferences.
     */
    private String getStringValue(boolean value) {
        if (value) {
            return "1";
        }
        return "0";
    }

    /**
     * Builds a LoginModel from the saved credentials and sends it over the ITS socket in the
     * background. Failures go to the listener passed in; the first constructor argument is not
     * stored.
     */
    private class sendLogin extends AsyncTask<Void, Void, Void> {

        private ITSResponseListener ITSResponcee;
        private Context ctx;
        boolean isLoginWithStructureOne = false;

        public sendLogin(SplashScreenActivity context, Context con, ITSResponseListener Response) {
            ITSResponcee = Response;
            ctx = con;
        }

        protected Void processLogin(Void... params) {

            LoginModel loginModel;
            try {
                loginModel = new LoginModel();
                loginModel.setIP("198.1.1.1");
                loginModel.setUsername(userId);
                loginModel.setPassword(pass);

                loginModel.setPin(pin);
                loginModel.setDob(dob);

                loginModel.setVersion(UserConstants.APP_VER);
                try {
                    // No network or an exception while sending is reported as a LOGIN_REQUEST
                    // error, which onErrorReceived turns into a move to the login screen.
                    if (!Connectivity.getNetworkState(SplashScreenActivity.this)) {
                        GlobalClass.log("Error", "Could not connectToITS to server. Please try after sometime.", "");
                        ITSResponcee.onErrorReceived("Could not connectToITS to server. Please try after sometime.", RequestType.LOGIN_REQUEST);
                    } else {
                        // The listener is set before the request is sent, so the login reply
                        // reaches this activity's LOGIN_REQUEST branch.
                        SocketConstants.connectITS.getITSClient().setResponseListener(SplashScreenActivity.this);
                        SocketConstants.connectITS.onLoginRequest(loginModel, getClass().getSimpleName() + " in sendLogin");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    GlobalClass.log("Error", "Error in sending request.", "");
                    ITSResponcee.onErrorReceived("Error in sending request.", RequestType.LOGIN_REQUEST);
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
