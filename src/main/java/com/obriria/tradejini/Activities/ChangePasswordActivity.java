/*
 * Shows a change-password form to a logged-in user, or a guest notice with an "interested" button
 * when the session is a guest. On submit, validation() checks the typed fields, then
 * hitOnChangePassWord builds a LoginModel from stored preferences and the typed values and sends
 * it over the ITS socket. The reply comes back through onResponseReceieved or onErrorReceived and
 * is shown in a dialog posted to the UI thread; a success reply blanks the stored password and PIN
 * and exits the app. A separate web-service path (returnResultStr, changePasswordResponse,
 * changPasswordAlert) can instead wipe local tables and preferences through hitUnloadform.
 */
package com.obriria.tradejini.Activities;

import IQS.IQSResponseListener;

import ITS.ITSResponseListener;
import ITS.LoginModel;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.UnloadFormListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.CheckLogin;
import com.obriria.tradejini.R;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.RequestType;
import org.ServiceCaller;

public class ChangePasswordActivity extends CCActivity implements View.OnFocusChangeListener, UnloadFormListener, IQSResponseListener, ITSResponseListener {
    EditText et_oldPassword, et_newPassword, et_newPin;
    Toolbar mToolbar;
    CCActivity activity;
    private ProgressDialog progressDialog;
    Button tv_changePassword;
    LinearLayout ll_Name, ll_Dob, ll_Pin;
    /**
     * Hold the first two cells of the last web-service reply; changPasswordAlert logs both.
     */
    String strPwdAlert = null, strPwdResponse = null;
    /**
     * Opened in onCreate; hitOnChangePassWord reads username, password, pincode and dobirth from
     * it, so it must be set before the submit button can be used.
     */
    SharedPreferences sharePrefs = null;
    TextView mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("caller");
        StatusBar();
        sendAnalyticInfor("Change Password", this.getClass().getSimpleName(), "change password of user" + UserConstants.USER_ID);
        sharePrefs = getSharedPreferences("vega_sharedPref", MODE_PRIVATE);
        // The progress dialog cannot be cancelled by the user; only the reply handlers dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getLanguageText(R.string.app_name));
        progressDialog.setMessage("Loading..");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        // The guest branch never inflates the password form, so init() is not run and the form
        // fields stay null on this screen.
        if(CommonConstants.isGuestUser){
            setContentView(R.layout.fragment_guest_cash_cow);
            String authNotice = "";
            WebView view = (WebView) findViewById(R.id.tvAuthNotice);
            authNotice = "<head> <style>@font-face {font-family: 'arial';src: url('file:///android_asset/robotolight.ttf');}body</style></head><html><body><p style=\"font-family: arial\" align=\"justify\">";
            authNotice = authNotice + this.getLanguageText(R.string.guest_auth_warning);
            authNotice = authNotice + "</p></body></html>";
            view.loadDataWithBaseURL("", authNotice, "text/html", "utf-8", "");
            final TextView tvImInterested = (TextView) findViewById(R.id.tvImInterested);
            tvImInterested.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logit.e("hit guest api", "im interested");
                    // Hands the guest's interest off to hitGuestApi.
                    hitGuestApi();
                }
            });
        }else{
            // Layout first, then toolbar and init, because both look views up by id; init must
            // also run before the listener is attached, since it assigns tv_changePassword.
            setContentView(R.layout.activity_change_password);
            setToolbar();
            init();

            tv_changePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String validationError = validation();
                    // An empty string from validation() means every check passed; for example a
                    // new password "abc12" fails the pattern check and returns its message
                    // instead.
                    if (validationError.equals("")) {
                        // The dialog shown here stays up until one of the socket reply handlers
                        // dismisses it.
                        progressDialog.show();
                        TradeApplication.hideKeyboard(ChangePasswordActivity.this);
                        hitOnChangePassWord();
                    } else {
                        AppConnector connector = new AppConnector();
                        // validation() never returns null, so the message passes through
                        // getFieldValidationErrorMsg unchanged.
                        connector.showAlertbuilder(ChangePasswordActivity.this, "", getFieldValidationErrorMsg(validationError));
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        // Registers this screen as the IQS and ITS listener on every resume, so socket replies are
        // routed here while it is in front.
        SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
        SocketConstants.connectITS.getITSClient().setResponseListener(this);
        super.onResume();
    }

    public void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setText("Change Password");
        // With a default password there is no up arrow; together with onBackPressed this keeps the
        // user on this screen until the password is changed.
        if (UserConstants.ISDEFAULTPASSWORD) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        } else {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (UserConstants.NEW_THEME.equals("LightTheme")) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.act_back_ico);
            } else {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            }
        }
    }

    /**
     * Routes web-service results by caller; callers other than these two are ignored.
     */
    @Override
    public void returnResultStr(Object checkMessage, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller) {
            case TradeMsg:
                processTrademsg(checkMessage);
                break;
            case GET_CHANGEING_PASSWORD:
                changePasswordResponse(checkMessage);
                break;
        }
    }

    /**
     * Parses the JSON reply into CheckLogin and reads row 0: cell 0 is the message and cell 1 the
     * response. A null, non-string or "error" reply (trimmed, any case), or one with no rows,
     * returns without dismissing the progress dialog.
     */
    public void changePasswordResponse(Object checkMessage) {
        if (checkMessage != null) {
            if (checkMessage instanceof String) {
                String strResponse = (String) checkMessage;
                if (!strResponse.trim().equalsIgnoreCase("error")) {
                    CheckLogin checkLogin = new Gson().fromJson(strResponse, CheckLogin.class);
                    if (checkLogin != null && checkLogin.getD() != null && checkLogin.getD().getCell() != null && checkLogin.getD().getCell().size() > 0) {
                        // Row 0 must hold at least two entries, or the get(1) below throws.
                        List<String> myCheckModel = (List) checkLogin.getD().getCell().get(0);
                        String strLanMsg = getLanguageText(R.string.change_pass_success);
                        strPwdAlert = myCheckModel.get(0);
                        strPwdResponse = myCheckModel.get(1);
                        // The two success texts are replaced by the localized success message; any
                        // other text from the server is shown as it is.
                        if (!strPwdAlert.equals("Password changed") && !strPwdAlert.equals("Password and PIN changed")) {
                            progressDialog.dismiss();
                            changPasswordAlert(strPwdAlert);
                        } else {
                            progressDialog.dismiss();
                            changPasswordAlert(strLanMsg);
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows a dialog that can only be closed with OK, so the OK handler's branch always runs.
     */
    public void changPasswordAlert(final String msgAlert) {
        Logit.e(" ", "strPwdAlert=" + strPwdAlert);
        Logit.e(" ", "strPwdResponse=" + strPwdResponse);
        AlertDialog dialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                .setTitle(getString(R.string.app_name))
                .setMessage(msgAlert).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // hitUnloadform runs only when the shown text is exactly one of the two
                        // success strings; any other text just closes the dialog.
                        if (msgAlert.equals("Password changed") || msgAlert.equals("Password and PIN changed")) {
                            progressDialog.show();
                            hitUnloadform();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Clears the local database tables, then wipes the shared preferences while keeping four keys.
     * The four values are read before clear() because reading them afterwards would give only the
     * defaults (false, 0, ""). It ends by setting the logout flag.
     */
    public void hitUnloadform() {
        TradeDatabaseHelper.getInstance(this).clearDataTables();
       boolean register= AppConnector.getSharedpreference(this).getBoolean("search_service_registered",false);
        long lastsearchupdatetime= AppConnector.getSharedpreference(this).getLong("serach_data_updated_time",0);
        String username=AppConnector.getSharedpreference(this).getString("username", "");
        String dob=AppConnector.getSharedpreference(this).getString("dobirth", "");
        AppConnector.getSharedpreference(this).edit().clear().commit();
        AppConnector.getSharedpreference(this).edit().putBoolean("search_service_registered",register).commit();
        AppConnector.getSharedpreference(this).edit().putLong("serach_data_updated_time",lastsearchupdatetime).commit();
        AppConnector.getSharedpreference(this).edit().putString("username",username).commit();
        AppConnector.getSharedpreference(this).edit().putString("dobirth",dob).commit();
        UserConstants.USER_LOGOUT = true;
    }

    /**
     * Packs the request: the stored password goes in as the old password and the typed old
     * password as the password. The new PIN is not taken from the PIN field but is the trimmed new
     * password reversed, for example "abc1@x" becomes "x@1cba".
     */
    public void hitOnChangePassWord() {
        LoginModel model = new LoginModel();

        model.setIP(DataConstants.DEVICE_IP);

        model.setUsername(sharePrefs.getString("username", ""));
        model.setOldPassword(sharePrefs.getString("password", ""));
        model.setPassword(et_oldPassword.getText().toString());
        model.setPin(sharePrefs.getString("pincode", ""));
        model.setDob(sharePrefs.getString("dobirth", ""));
        model.setNewPassword(et_newPassword.getText().toString());
        model.setNewPin(reversePassword(et_newPassword.getText().toString().trim()));
        // Sets the ITS listener again right before sending, so the change-password reply reaches
        // this activity.
        SocketConstants.connectITS.getITSClient().setResponseListener(this);
        SocketConstants.connectITS.createChangePassRequest(model, this.getClass().getSimpleName() + " in hitOnChangePassWord");

    }


    /**
     * Binds the form views, sets localized hints and the font, and makes this activity the focus
     * listener for all three fields so onFocusChange can restyle them.
     */
    public void init() {
        et_oldPassword = (EditText) findViewById(R.id.et_oldPassword);
        et_newPassword = (EditText) findViewById(R.id.et_newPassword);
        et_newPin = (EditText) findViewById(R.id.et_newPin);
        tv_changePassword = (Button) findViewById(R.id.tv_changePassword);

        et_oldPassword.setHint(getLanguageText(R.string.old_password));
        et_newPassword.setHint(getLanguageText(R.string.new_password));
        et_newPin.setHint(getLanguageText(R.string.new_pin));


        ll_Name = (LinearLayout) findViewById(R.id.ll_Name);
        ll_Dob = (LinearLayout) findViewById(R.id.ll_Dob);
        ll_Pin = (LinearLayout) findViewById(R.id.ll_Pin);

        setFontFamily();

        et_oldPassword.setOnFocusChangeListener(this);
        et_newPassword.setOnFocusChangeListener(this);
        et_newPin.setOnFocusChangeListener(this);
        tv_changePassword.setHint(getLanguageText(R.string.change_password));
    }

    /**
     * Returns "" when the input is acceptable, otherwise the first failing message. The order is:
     * empty old password, empty new password, then the pattern check in isValidPassword. After
     * that, er collects further messages: a new password equal to the old one adds the no-change
     * message. For example, old "pass@1" and new "pass@1" pass the pattern and return only the
     * no-change text.
     */
    public String validation() {
        String oldpass = et_oldPassword.getText().toString().trim();
        String newpass = et_newPassword.getText().toString().trim();
        et_newPin.getText().toString().trim();
        if (et_oldPassword.getText().toString().trim().length() < 1) {
            return getLanguageText(R.string.valid_old_pass);
        } else if (et_newPassword.getText().toString().trim().length() < 1) {
            return getLanguageText(R.string.valid_new_pass);
        } else if (!isValidPassword(newpass)) {
            return "Password must be minimum 6 characters and contain at least 1 alphabet, 1 numerical and 1 special character";
        }

        if (oldpass == " ") {
            return getLanguageText(R.string.old_pass_validation);
        }

        String er = "";
        if (newpass == " ") {
            return getLanguageText(R.string.new_pass_validation);
        } else if(newpass != " " && newpass.length() < 6){

                er += getLanguageText(R.string.new_pass_length_validation);

        }

        // Identical old and new passwords are rejected with the no-change message.
        if ((oldpass != " ") && (newpass != " ") && oldpass.equals(newpass)) {
            if (er == " ") {
                er = getLanguageText(R.string.no_change_pass_validation);
            } else {
                er += getLanguageText(R.string.no_change_pass_validation);
            }
        }

        return er;
    }

    /**
     * Stores the trimmed values of the three fields through AppConnector under the keys oldpwd,
     * newpwd and newpin.
     */
    public void setAllBaicInfoDetails() {
        HashMap<String, String> mChangePasswordMap = new HashMap<String, String>();

        mChangePasswordMap.put("oldpwd", et_oldPassword.getText().toString().trim());
        mChangePasswordMap.put("newpwd", et_newPassword.getText().toString().trim());
        mChangePasswordMap.put("newpin", et_newPin.getText().toString().trim());

        AppConnector mAppConnector = new AppConnector();
        mAppConnector.setStoredValues(this, mChangePasswordMap);
    }

    /**
     * Null falls back to the generic details message; any other string, including "", is returned
     * as it is.
     */
    public String getFieldValidationErrorMsg(String str) {
        if (str != null) {
            return str;
        } else {
            return getLanguageText(R.string.change_pass_valid_details);
        }
    }


    /**
     * True only when all three fields, including the PIN, hold at least one character.
     */
    private boolean doFieldValidation() {
        if ((et_oldPassword.getText().toString().length() > 0) && (et_newPassword.getText().length() > 0) && (et_newPin.getText().length() > 0)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.news, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so the default-password lock applies to it as
        // well.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * On API 16 and above, a focused field gets the primary text colour and its wrapper the
     * pressed underline; losing focus restores the hint colour and the normal line. The old
     * password pairs with ll_Name, the new password with ll_Dob and the PIN with ll_Pin. Below API
     * 16 nothing changes.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(android.os.Build.VERSION.SDK_INT >= 16) {
            switch (v.getId()) {
                case R.id.et_oldPassword:
                    if (hasFocus) {

                        et_oldPassword.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, ChangePasswordActivity.this));
                        ll_Name.setBackgroundResource(R.drawable.bottom_border_line_pressed);
                    } else {
                        et_oldPassword.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.textHintColor, ChangePasswordActivity.this));
                        ll_Name.setBackgroundResource(R.drawable.bottom_border_line_normal);
                    }

                    break;
                case R.id.et_newPassword:
                    if (hasFocus) {
                        et_newPassword.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, ChangePasswordActivity.this));
                        ll_Dob.setBackgroundResource(R.drawable.bottom_border_line_pressed);
                    } else {
                        et_newPassword.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.textHintColor, ChangePasswordActivity.this));
                        ll_Dob.setBackgroundResource(R.drawable.bottom_border_line_normal);
                    }
                    break;
                case R.id.et_newPin:
                    if (hasFocus) {
                        et_newPin.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, ChangePasswordActivity.this));
                        ll_Pin.setBackgroundResource(R.drawable.bottom_border_line_pressed);
                    } else {
                        et_newPin.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.textHintColor, ChangePasswordActivity.this));
                        ll_Pin.setBackgroundResource(R.drawable.bottom_border_line_normal);
                    }
                    break;
            }
        }
    }

    private void setFontFamily() {
        // Loads the typeface from assets on each call and applies it to all three inputs.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/robotolight.ttf");
        et_oldPassword.setTypeface(typeface);
        et_newPassword.setTypeface(typeface);
        et_newPin.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the default-password flag is set; otherwise the screen simply
        // finishes.
        if (!UserConstants.ISDEFAULTPASSWORD) {
            finish();
        }
    }


    /**
     * Passes the connection-state events up to the base class; any other caller is dropped.
     */
    @Override
    public void onSuccessResponse(Object result, ServiceCaller caller) {
        switch (caller) {
            case CONNECTION:
                super.onSuccessResponse(result, caller);
                break;
            case SLOW_CONNECTION:
                super.onSuccessResponse(result, caller);
                break;
            case RECONNECTING:
                super.onSuccessResponse(result, caller);
                break;
            case DISCONNECTED:
                Logit.e("SettingsActivity ", "Socket disconnected");
                super.onSuccessResponse(result, caller);
                break;
            case ALLOW_NSEBSE:
                super.onSuccessResponse(result, caller);
                break;
            default:
                break;
        }
    }

    /**
     * UI work is posted with runOnUiThread so the progress dialog and alert are touched on the
     * main thread.
     */
    @Override
    public void onResponseReceieved(final String resp, RequestType type) {
        switch (type) {
            case DISCONNECTED:
                // Marks ITS as disconnected before the base class handles the event.
                UserConstants.isITSDisconnected=true;
                super.onResponseReceieved(resp, type);
                break;
            case ITSCONNECTED:
                super.onResponseReceieved(resp, type);
                break;
            case CHANGE_PASSWORD_REQUEST:
                Logit.e("Resp1","CHANGE_PASSWORD_REQUEST");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Logit.e("Resp2","CHANGE_PASSWORD_REQUEST  "+resp);
                        AlertDialog dialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                                .setTitle(getString(R.string.app_name))
                                .setMessage(resp).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On either success text the stored password and PIN are
                                        // blanked and the app exits, so the user must log in again
                                        // with the new credentials; any other reply only closes
                                        // the dialog.
                                        if (resp.equals("Password changed") || resp.equals("Password and PIN changed")) {
                                            SharedPreferences sharePrefs = getSharedPreferences(
                                                    "vega_sharedPref", MODE_PRIVATE);
                                            SharedPreferences.Editor mEditor;
                                            mEditor = sharePrefs.edit();
                                            mEditor.putString(
                                                    "password", "");
                                            mEditor.putString(
                                                    "pincode", "");
                                            mEditor.commit();
                                            AppConnector appConnector = new AppConnector();
                                            appConnector.exitfromapp(ChangePasswordActivity.this);
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
                break;
        }
    }

    /**
     * On a change-password error, the error text is shown both as a toast and in a dialog that can
     * only be closed with OK; other request types are ignored.
     */
    @Override
    public void onErrorReceived(final String Error, RequestType type) {
        switch (type) {
            case CHANGE_PASSWORD_REQUEST:
                Logit.e("RespError1","CHANGE_PASSWORD_REQUEST");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ChangePasswordActivity.this, Error, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        Logit.e("RespError2","CHANGE_PASSWORD_REQUEST "+Error);
                        AlertDialog dialog = new AlertDialog.Builder(ChangePasswordActivity.this)
                                .setTitle(getString(R.string.app_name))
                                .setMessage(Error).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
                break;

        }
    }


    @Override
    public void notifyInternetConnectivityAvailable() {
        super.notifyInternetConnectivityAvailable();
    }

    public boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

       // The lookaheads require at least one letter, one digit and one of @$!%*#?^&+, and the body
       // allows only those characters, six or more in total. For example, "abc12@" matches,
       // "abc123" fails for lack of a special character, and "ab 1@x" fails because of the space.
       final String PASSWORD_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[@$!%*#?^&+])[A-Za-z\\d@$!%*#?^&+]{6,}$";

        // The pattern is compiled again on every call, and matches() must cover the whole string.
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Reverses the characters, for example "Pass@1" becomes "1@ssaP"; hitOnChangePassWord uses
     * this to derive the new PIN.
     */
    public String reversePassword(String password) {


        return String.valueOf(new StringBuilder(password).reverse());
    }

    /**
     * Unload-form callbacks are accepted but do nothing here.
     */
    @Override
    public void onUnloadFormStarted() {

    }

    @Override
    public void onUnloadFormFinished() {

    }
}
