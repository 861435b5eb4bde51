/*
 * Shows a looping progress bar while it logs in a guest user whose mobile number is read from
 * shared preferences. onCreate calls hitGetLogin, which stores fixed login fields through
 * AppConnector and posts a GETLOGIN request. Replies come back through returnResultStr: a GETLOGIN
 * body of {"d":null} chains a CHECKLOGIN request for the same number. The CHECKLOGIN reply is
 * parsed into CheckLogin, and its first log row is handed to showLoginMsg. Status "yes" saves
 * login markers and opens SuccessActivity after one second, while status "N0" shows the message
 * and sends an unload request.
 */
package com.obriria.tradejini.Activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.CheckLogin;
import com.obriria.tradejini.R;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.Logit;
import org.json.JSONObject;

public class ProgressActivity extends CCActivity implements ViewConnectionListener {
    ProgressBar mProgress;
    /**
     * The looping progress animator; openHomeActivity ends it just before scheduling navigation.
     */
    ObjectAnimator animation;
    String responseStr;
    TextView lbl_verify_mbl;

    /**
     * Read from the "guestMobileNo" preference in onCreate; stays "" when that key is absent, and
     * is then sent as the user ID as-is.
     */
    String userMblNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        StatusBar();
        lbl_verify_mbl = (TextView) findViewById(R.id.lbl_verify_mbl);
        lbl_verify_mbl.setText(getLanguageText(R.string.verify_mobile));
        // Mode 0 is Context.MODE_PRIVATE, the same preferences file that SearchActivity opens.
        SharedPreferences sharePref = getSharedPreferences("vega_sharedPref", 0);
        userMblNo = sharePref.getString("guestMobileNo", "");
        // Only starts the login request; its outcome arrives later in returnResultStr under the
        // GETLOGIN caller.
        hitGetLogin();

        mProgress = (ProgressBar) findViewById(R.id.customProgress);
        // Animates the bar's "progress" property from 0 to 1000 and repeats indefinitely, so the
        // bar keeps cycling until openHomeActivity calls end().
        animation = ObjectAnimator.ofInt(mProgress, "progress", 0, 1000);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.start();


    }


    /**
     * The stored mobile number is the user ID for every request and bundle in this activity.
     */
    public String getUserID() {
        return userMblNo;
    }

    @Override
    public void returnResultStr(Object responseString, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            case GETLOGIN:
                if (responseString != null && responseString instanceof String) {
                    String response = (String) responseString;
                    if (!response.trim().equalsIgnoreCase("error")) {
                        // Only a body that trims to exactly {"d":null}, compared
                        // case-insensitively, counts as success; any other body, such as
                        // {"d":"x"}, shows the alert.
                        if (response.trim().equalsIgnoreCase("{\"d\":null}")) {
                            hitCheckLogin(getUserID());
                        } else {
                            AppConnector objAppConnectionManager = new AppConnector();
                            objAppConnectionManager.showAlertbuilder(this, "Oops", "Unable to login, please try again");
                        }
                    } else {
                        AppConnector objAppConnectionManager = new AppConnector();
                        objAppConnectionManager.showAlertbuilder(this, "Oops", "Unable to login, please try again");
                    }
                } else {
                    AppConnector objAppConnectionManager = new AppConnector();
                    objAppConnectionManager.showAlertbuilder(this, "Oops", "Unable to login, please try again");
                }
                break;

            // A null, non-string or "error" response, or an empty log array, shows the
            // "Unable to login" alert.
            case CHECKLOGIN:
                if (responseString != null && responseString instanceof String) {
                    String response = (String) responseString;
                    if (!response.trim().equalsIgnoreCase("error")) {
                        try {
                            CheckLogin objCheckLogin = new Gson().fromJson((String) responseString, CheckLogin.class);

                            if (objCheckLogin != null && objCheckLogin.getD() != null && objCheckLogin.getD().getLogArr() != null && objCheckLogin.getD().getLogArr().size() < 1) {
                                new AppConnector().showAlertbuilder(this, "Oops", "Unable to login, please try again");
                            } else if (objCheckLogin != null && objCheckLogin.getD() != null && objCheckLogin.getD().getLogArr() != null && objCheckLogin.getD().getLogArr().size() > 0 && objCheckLogin.getD().getLogArr().get(0) != null && objCheckLogin.getD().getLogArr().get(0).size() > 1 && objCheckLogin.getD().getLogArr().get(0).get(0) != null && objCheckLogin.getD().getLogArr().get(0).get(1) != null) {
                                showLoginMsg(objCheckLogin.getD().getLogArr().get(0).get(0), objCheckLogin.getD().getLogArr().get(0).get(1));
                            } else {
                                AppConnector objAppConnectionManager = new AppConnector();
                                objAppConnectionManager.showAlertbuilder(this, "Oops", "Unable to login, please try again");
                            }
                        } catch (Exception e) {
                            Logit.e("", "" + e);
                            AppConnector objAppConnectionManager = new AppConnector();
                            objAppConnectionManager.showAlertbuilder(this, "Oops", "Unable to login, please try again");
                        }

                    } else {
                        new AppConnector().showAlertbuilder(this, "Oops", "Unable to login, please try again");
                    }
                } else {
                    new AppConnector().showAlertbuilder(this, "Oops", "Unable to login, please try again");
                }
                break;
        }
    }

    /**
     * Sends {USER_ID_COMMON_KEY_FOR_API: userId} only when informNoConnection reports a
     * connection; the reply is tagged CHECKLOGIN.
     */
    public void hitCheckLogin(String userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(UserConstants.USER_ID_COMMON_KEY_FOR_API, userId);
        } catch (Exception e) {
            Logit.e("", "" + e);
        }

        AppConnector connector = new AppConnector(this, this);
        if (!connector.informNoConnection(this)) {
            connector.ConnectCheckLogin(obj, ConnectionConstants.WEBSERVICE_CALLER.CHECKLOGIN);
        }
    }

    /**
     * Stores the login fields first, then posts them; the body is sent only when a connection is
     * reported.
     */
    public void hitGetLogin() {
        setAllBaicInfoDetails();
        JSONObject obj = new JSONObject();
        try {

            obj.put("Username", getUserID());
            // These fixed values match the ones stored by setAllBaicInfoDetails; change both
            // together or the stored and sent values differ.
            obj.put("Password", "abc111");
            obj.put("Pin", "111abc");
            obj.put("DOB", "01/01/1980");

            obj.put("Pan", "");
            obj.put("RemMe", "YIntraID");
            obj.put("ver", UserConstants.APP_VER);

        } catch (Exception e) {
            Logit.e("", "" + e);
        }

        AppConnector connector = new AppConnector(this, this);
        if (!connector.informNoConnection(this)) {
            connector.ConnectGetLogin(obj, ConnectionConstants.WEBSERVICE_CALLER.GETLOGIN);
        }
    }

    /**
     * Saves the same login fields under short keys (un, pwd, pin, dob, pan, rem) through
     * AppConnector.setStoredValues, mirroring the body that hitGetLogin sends.
     */
    public void setAllBaicInfoDetails() {

        HashMap<String, String> userSavedValue = new HashMap<>();
        userSavedValue.put("un", getUserID());
        userSavedValue.put("pwd", "abc111");
        userSavedValue.put("pin", "111abc");
        userSavedValue.put("dob", "01/01/1980");
        userSavedValue.put("pan", "");
        userSavedValue.put("rem", "y");
        new AppConnector().setStoredValues(ProgressActivity.this, userSavedValue);

    }


    /**
     * The request body takes its ID from getUserID().
     */
    public void hitUnloadform(String userId) {

        // Runs only when the stored "PageClose" value is absent or not "Transfer"
        // (case-insensitive); the "yes" path of showLoginMsg stores "Transfer", which blocks a
        // later unload.
        if ((new AppConnector().getStoredValues(this, "PageClose")) == null || (new AppConnector().getStoredValues(this, "PageClose") != null && !new AppConnector().getStoredValues(this, "PageClose").equalsIgnoreCase("Transfer"))) {
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("UserID", getUserID());
            } catch (Exception e) {
                Logit.e("", "" + e);
            }
            AppConnector connector = new AppConnector(this, this);
            // Sent without the informNoConnection check that the other requests use; the
            // UNLOADFORM reply hits no case in returnResultStr.
            connector.ConnectUnloadform(jsObj, ConnectionConstants.WEBSERVICE_CALLER.UNLOADFORM);
            HashMap<String, String> userSavedValue = new HashMap<>();
            // Stores null under "Login", clearing the marker that a successful login sets to
            // "SLogin".
            userSavedValue.put("Login", null);
            new AppConnector().setStoredValues(this, userSavedValue);
        }

    }

    /**
     * Two independent case-insensitive checks; a status matching neither does nothing, so the
     * progress bar keeps looping and no alert appears.
     */
    public void showLoginMsg(String status, String msg) {
        if (status.equalsIgnoreCase("N0")) {
            new AppConnector().showAlertbuilder(this, "", msg);
            hitUnloadform(getUserID());
        }
        if (status.equalsIgnoreCase("yes")) {
            HashMap<String, String> userSavedValue = new HashMap<>();
            userSavedValue.put("Login", "SLogin");
            // "Transfer" under PageClose is the value that hitUnloadform checks to skip its unload
            // request.
            userSavedValue.put("PageClose", "Transfer");
            userSavedValue.put("Page", "");
            new AppConnector().setStoredValues(this, userSavedValue);

            final Bundle mBundle = new Bundle();
            mBundle.putString("login_msg", msg);
            mBundle.putString(UserConstants.USER_ID, getUserID());
            mBundle.putString(UserConstants.WHO_HAS_LOGGED_IN, UserConstants.I_M_USER);
            // The static is read back in openHomeActivity, which overwrites the bundle's USER_ID
            // with it when the task runs.
            UserConstants.CUSTOMER_USER_ID = getUserID();

            openHomeActivity(mBundle);
        }


    }

    public void openHomeActivity(final Bundle mBundle) {
        // Stops the infinite animation before the delayed switch to SuccessActivity.
        animation.end();
        Timer timer = new Timer();
        // A java.util.Timer task runs on the timer's own background thread after 1000 ms; this
        // activity is not finished here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), SuccessActivity.class);
                mBundle.putString(UserConstants.USER_ID, UserConstants.CUSTOMER_USER_ID);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        }, 1000);


    }
}
