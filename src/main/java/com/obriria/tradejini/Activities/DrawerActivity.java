/*
 * Runs the app's side-menu screen. It reads global settings from UserConstants and DataConstants
 * to set up the toolbar, header and four switches, then sends each menu tap to another activity, a
 * dialog, a preferences write or a background request. Switch states are stored in one private
 * preferences file, and theme, font and font position in another. Choosing a theme or font
 * restarts the dashboard so it picks up the new value. Results that arrive later, such as the
 * master-data update and the back-office token, come back through returnResultStr, which closes
 * the progress dialog the request opened. The profile picture comes from the camera or gallery
 * through onActivityResult and is stored as bytes through TradeDatabaseHelper, then read back from
 * it.
 */
package com.obriria.tradejini.Activities;

import ITS.ITSResponseListener;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.UserProfileImage;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Services.NetworkConnectionService;
import com.obriria.tradejini.Services.SearchDataService;
import com.obriria.tradejini.Utills.ImageUtils;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.LogUtils;
import org.Logit;
import org.RequestType;
import org.json.JSONObject;

/**
 * Serves as click listener for every row wired in initializeViews, as receiver of web-service
 * results through returnResultStr, and as response listener for both socket clients registered in
 * onResume.
 */
public class DrawerActivity extends CCActivity implements View.OnClickListener, ViewConnectionListener, ITSResponseListener {
    Toolbar mToolbar;
    ImageView iv_alert, iv_appinfo, iv_close, user_profile, iv_shrink_view;
    LinearLayout ll_change_password, ll_reports, ll_logout, ll_markets, ll_watchlists, ll_allmsg, ll_contact_us,
            ll_update_master, ll_shrink_view,ll_font,ll_themes,ll_rateus,ll_share_refer,ll_user_pref,ll_backoffice,ll_fundtranfer,ll_links,ll_trade_setting,ll_search;
    CustomTextView mToolbarTitle, tvAppVersion, username, green_dot, sebi_reg_no, mcx_reg_no;
    AlertDialogCustom alertDialogCustom;
    /**
     * Shared by the master-update and back-office flows. Each creates a new non-cancellable dialog
     * here, and the matching result path dismisses whichever dialog was assigned last.
     */
    ProgressDialog progressDialog;
    SwitchCompat swShrinkView, mFlickerSwitch, mSearchSwitch,mTradeSwitch;
    /**
     * Assigned in onCreate, so saveUserPref only works after onCreate has run.
     */
    SharedPreferences sharedPreferences;
    /**
     * Most recent gallery pick. It is only used to show a preview once its bytes have been stored.
     */
    Uri selectedImageUri;
    /**
     * Request code sent with the phone-call permission request from the contact-us row.
     */
    int REQUEST_CALL_PHONE_PERMISSION=103;
    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result.
     */
    private static final int PICK_IMAGE_GALLERY = 2;
    private static final int PICK_IMAGE_CAMERA = 1;
    /**
     * Holds the bytes passed to the database insert. One instance is reused for every new picture.
     */
    UserProfileImage userProfileImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setToolbar and initializeViews, because both look
        // views up by id. Those views must in turn exist before the avatar listener and
        // loadImageFromDB below use user_profile.
        setContentView(R.layout.drawer_fragment);
        setToolbar();
        initializeViews();

        userProfileImage=new UserProfileImage();
        // Tapping the avatar opens the camera / gallery / cancel chooser.
        user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });


        // Shows the stored picture, if any. If reading or decoding throws, loadImageFromDB
        // swallows the exception and returns false.
        loadImageFromDB();

        // The starting state is set before the change listener is attached below, so restoring it
        // does not open the confirmation popup.
        if (UserConstants.isViewShrinked)
            swShrinkView.setChecked(true);
        else
            swShrinkView.setChecked(false);

        // Kept in a field for saveUserPref.
        sharedPreferences = getSharedPreferences(
                "vega_sharedPref", MODE_PRIVATE);

        // A user toggle never writes the preference directly. It opens a Yes/No popup, and only
        // Yes stores the value and updates the global flag.
        swShrinkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // a switch reset after the user declined the popup must not reopen it
                if(isUserSelectNo)
                    isUserSelectNo=false;
                else
                    setDisableShrinkViewPopup(isChecked);
            }
        });

        final SharedPreferences preferences = getSharedPreferences(
                "vega_sharedPref", MODE_PRIVATE);

        // Defaults to off when the key was never saved.
        boolean isFlickerChecked = preferences.getBoolean("flicker", false);
        if (isFlickerChecked)
            mFlickerSwitch.setChecked(true);
        else
            mFlickerSwitch.setChecked(false);

        // One editor is reused for every toggle. commit writes synchronously, so the value is
        // stored before the handler returns.
        final SharedPreferences.Editor editor1 = getSharedPreferences(
                "vega_sharedPref", MODE_PRIVATE).edit();
        mFlickerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor1.putBoolean("flicker", true).commit();
                } else {
                    editor1.putBoolean("flicker", false).commit();
                }
            }
        });

        final SharedPreferences sp = getSharedPreferences(
                "vega_sharedPref", MODE_PRIVATE);
        final SharedPreferences.Editor editor2 = sp.edit();
        // Full-text search defaults to on when nothing is saved, unlike the flicker and
        // trade-message switches, which default to off.
        boolean isConnectedToFTS = sp.getBoolean("full_text_search", true);
        if (isConnectedToFTS)
            mSearchSwitch.setChecked(true);
        else
            mSearchSwitch.setChecked(false);

        // Each toggle overwrites the single stored boolean. There is no confirmation step, unlike
        // the shrink-view switch.
        mSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    editor2.putBoolean("full_text_search", true).commit();
                else
                    editor2.putBoolean("full_text_search", false).commit();
            }
        });

        final SharedPreferences spTrade = getSharedPreferences(
                "vega_sharedPref", MODE_PRIVATE);
        final SharedPreferences.Editor editor3 = spTrade.edit();
        // Defaults to off when the key was never saved.
        boolean isTradeMsgAllowed = spTrade.getBoolean("allow_trade_msgs", false);
        if (isTradeMsgAllowed)
            mTradeSwitch.setChecked(true);
        else
            mTradeSwitch.setChecked(false);

        mTradeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    editor3.putBoolean("allow_trade_msgs", true).commit();
                else
                    editor3.putBoolean("allow_trade_msgs", false).commit();

                // Copies the new value into the global flag. The initial setChecked above runs
                // before this listener exists, so at start-up the global is not updated from
                // preferences here.
                UserConstants.isTradeMsgAllowed = isChecked;
            }
        });
    }

    @Override
    protected void onResume() {
        // Points both socket clients' response listener at this activity each time it comes to the
        // foreground, so connection events reach onResponseReceieved while this screen is shown.
        SocketConstants.connectIQS.getIQSClient().setResponseListener(this);
        SocketConstants.connectITS.getITSClient().setResponseListener(this);
        super.onResume();
    }



    public void initializeViews() {
        tvAppVersion = (CustomTextView) findViewById(R.id.versionnumber);
        // Shows the app version from the global constant, prefixed with a fixed label.
        tvAppVersion.setText("AppVersion " + UserConstants.APP_VER);
        user_profile = (ImageView) findViewById(R.id.userlogo);
        iv_alert = (ImageView) findViewById(R.id.iv_alert);
        iv_appinfo = (ImageView) findViewById(R.id.iv_appinfo);
        username = (CustomTextView) findViewById(R.id.username);
        username.setText(UserConstants.CUSTOMER_USER_ID);
        iv_shrink_view = (ImageView) findViewById(R.id.iv_shrink_view);
        // The icon mirrors the current shrink state: the expand icon when not shrunk, the contract
        // icon when shrunk. The popup's Yes handler swaps it when the state changes.
        if (!UserConstants.isViewShrinked)
            iv_shrink_view.setImageDrawable(getResources().getDrawable(R.drawable.expand_box_ico));
        else
            iv_shrink_view.setImageDrawable(getResources().getDrawable(R.drawable.contract_box_ico));
        green_dot = (CustomTextView) findViewById(R.id.green_dot);

        sebi_reg_no = (CustomTextView) findViewById(R.id.sebi_reg_no);
        mcx_reg_no = (CustomTextView) findViewById(R.id.mcx_reg_no);

        // When the broadcast flag is set, both registration labels and the dot are made visible
        // with a green background. Otherwise only the dot's background becomes red, and visibility
        // stays as the layout declares it.
        if (DataConstants.MCX_BROADCAST_STATUS) {
            sebi_reg_no.setVisibility(View.VISIBLE);
            mcx_reg_no.setVisibility(View.VISIBLE);
            green_dot.setVisibility(View.VISIBLE);
            green_dot.setBackground(getResources().getDrawable(R.drawable.green_circle_border));
        } else {
            green_dot.setBackground(getResources().getDrawable(R.drawable.red_circle_border));
        }

        swShrinkView = (SwitchCompat) findViewById(R.id.sw_shrink_view);
        mFlickerSwitch = (SwitchCompat) findViewById(R.id.flicker_switch);
        mSearchSwitch = (SwitchCompat) findViewById(R.id.search_switch);
        mTradeSwitch = (SwitchCompat) findViewById(R.id.trade_setting_switch);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_shrink_view = (LinearLayout) findViewById(R.id.ll_shrink_view);
        ll_contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);
        ll_change_password = (LinearLayout) findViewById(R.id.ll_changePassword);
        ll_allmsg = (LinearLayout) findViewById(R.id.ll_allmsg);
        ll_reports = (LinearLayout) findViewById(R.id.ll_reports);
        ll_share_refer=(LinearLayout)findViewById(R.id.ll_shareapp);
        ll_rateus=(LinearLayout)findViewById(R.id.ll_rateus);
        ll_logout = (LinearLayout) findViewById(R.id.ll_logout);
        ll_markets = (LinearLayout) findViewById(R.id.ll_Markets);
        ll_watchlists = (LinearLayout) findViewById(R.id.ll_watchlist);
        ll_update_master = (LinearLayout) findViewById(R.id.ll_update_master);
        ll_themes=(LinearLayout)findViewById(R.id.ll_themes);
        ll_font=(LinearLayout)findViewById(R.id.ll_font);
        ll_user_pref=(LinearLayout)findViewById(R.id.ll_user_pref);
        ll_backoffice=(LinearLayout)findViewById(R.id.ll_backoffice);
        ll_fundtranfer=(LinearLayout)findViewById(R.id.ll_fund_transfer);
        ll_links=(LinearLayout)findViewById(R.id.ll_links);
        ll_trade_setting=(LinearLayout) findViewById(R.id.ll_trade_setting);

        // Every view registered here is handled in onClick by its id. The switches get their own
        // change listeners in onCreate instead.
        ll_trade_setting.setOnClickListener(this);
        ll_reports.setOnClickListener(this);
        ll_share_refer.setOnClickListener(this);
        ll_rateus.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_markets.setOnClickListener(this);
        ll_watchlists.setOnClickListener(this);
        ll_contact_us.setOnClickListener(this);
        ll_change_password.setOnClickListener(this);
        ll_update_master.setOnClickListener(this);
        iv_alert.setOnClickListener(this);
        iv_appinfo.setOnClickListener(this);
        ll_allmsg.setOnClickListener(this);
        ll_themes.setOnClickListener(this);
        ll_font.setOnClickListener(this);
        ll_user_pref.setOnClickListener(this);
        ll_backoffice.setOnClickListener(this);
        ll_fundtranfer.setOnClickListener(this);
        ll_links.setOnClickListener(this);
    }

    public void setToolbar() {
        mToolbar =  findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the custom title view shows the app
        // name.
        mToolbar.setTitle("");
        mToolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(R.string.app_name);
        setSupportActionBar(mToolbar);
        // NEW_THEME must be non-null, since equals is called on it. The light theme gets its own
        // back icon, and any other name gets the default icon.
        if (UserConstants.NEW_THEME.equals("LightTheme"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.act_back_ico);
        else
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // Together with the home case in onOptionsItemSelected, this makes the toolbar arrow act
        // as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Rows that set UserConstants.Navigate also leave through this method, so they get the
        // same fade transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_out_from_right, R.anim.fade_out_from_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar home arrow follows the same path as the hardware back key.
            case android.R.id.home:

                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_contact_us:
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE);
                // The permission is only requested on API levels above 21 when it is not yet
                // granted; that tap then does not dial. For example, on API 23 with the permission
                // denied, the request is shown and no call starts. At API 21 or below, or when the
                // permission is granted, the number is dialled directly with ACTION_CALL.
                if (Build.VERSION.SDK_INT > 21 && permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CALL_PHONE_PERMISSION);
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UserConstants.CONTACT_US));
                    startActivity(intent);
                }

                break;

            case R.id.iv_alert:
                startActivity(new Intent(DrawerActivity.this, AlertsActivity.class));
                break;

            case R.id.iv_appinfo:
                startActivity(new Intent(DrawerActivity.this, AppinfoActivity.class));
                break;

            case R.id.ll_changePassword:
                final Intent intent = new Intent(DrawerActivity.this, ChangePasswordActivity.class);
                intent.putExtra("FromDashboard", "NO");
                startActivity(intent);
                break;

            case R.id.ll_allmsg:
                startActivity(new Intent(DrawerActivity.this, AllMsgActivity.class));
                break;

            case R.id.ll_reports:
                // This row, like Markets and Watchlist, only records the requested tab name in a
                // global and closes this screen. Nothing in this method switches the tab itself.
                UserConstants.Navigate = "reportTab";
                onBackPressed();
                break;
            case R.id.ll_shareapp:
                shareApp();
                break;
            case R.id.ll_rateus:
                // Opens the app's listing through the store's market: scheme.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.obriria.tradejini&hl=en")));
                break;
            case R.id.ll_logout:
                // Logout only proceeds when a previous activity is recorded. Otherwise the tap
                // does nothing. AppConnector is given the confirmation text and the user id.
                if (UserConstants.PREV_ACTIVITY != null) {
                    LogUtils.saveLogs("LOGOUT  by the User " + DataConstants.USERNAME);
                    AppConnector appConnector = new AppConnector(DrawerActivity.this, DrawerActivity.this);
                    appConnector.moveOutofApp(UserConstants.PREV_ACTIVITY, UserConstants.CUSTOMER_USER_ID, DrawerActivity.this,
                            "Are you sure you want to logout?", true);
                }
                break;

            case R.id.ll_Markets:
                UserConstants.Navigate = "marketTab";
                onBackPressed();
                break;

            case R.id.ll_watchlist:
                UserConstants.Navigate = "watchlistTab";
                onBackPressed();
                break;

            case R.id.ll_update_master:

                // Without a network connection, no dialog or service is started. The user only
                // sees a toast whose text comes from the database language table.
                if (NetworkConnectionService.getInstance(DrawerActivity.this).isNetworkAvailable()) {
                    // This activity is attached for search-data results before the service starts,
                    // so the SEARCH_DATA_LISTENER branch of returnResultStr can close the dialog.
                    UserConstants.attachForSearchData(this);
                    // The dialog cannot be cancelled by the user. It closes when the update result
                    // arrives.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Updating master...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    Intent searchDataServiceIntent = new Intent(this, SearchDataService.class);
                    startService(searchDataServiceIntent);
                } else
                    CustomToast.show(DrawerActivity.this, TradeDatabaseHelper.getInstance(DrawerActivity.this).getLanguageContent(getString(R.string.internet_failure)));
                break;
            case R.id.ll_themes:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // The list index maps to a style: 0 default, 1 dark, 2 light. This order must
                // match the R.array.themes resource.
                alertDialog.setTitle(R.string.app_name).setItems(R.array.themes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                setNewTheme(R.style.DefaultTheme, "DefaultTheme");
                                break;
                            case 1:
                                setNewTheme(R.style.DarkTheme, "DarkTheme");
                                break;
                            case 2:
                                setNewTheme(R.style.LightTheme, "LightTheme");
                                break;
                        }
                    }
                });
                alertDialog.show();
                break;

            case R.id.ll_font:
                AlertDialog.Builder fontDialog = new AlertDialog.Builder(this);
                fontDialog.setTitle("Font Size");
                // Preselects the saved position, or 1 (normal) when none was saved. setFontSize
                // stores the position alongside the font name, so choosing Large (2) preselects
                // index 2 the next time.
                int ch = getSharedPreferences("vega_settings_pref", 0).getInt("Position", 1);
                // Any choice applies at once, with no confirm button. setFontSize then restarts
                // the dashboard and closes this screen.
                fontDialog.setSingleChoiceItems(R.array.fonts, ch, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                setFontSize(0, R.style.FontStyle_Small, "FontSmall");
                                break;
                            case 1:
                                setFontSize(1, R.style.FontStyle_Normal, "FontNormal");
                                break;
                            case 2:
                                setFontSize(2, R.style.FontStyle_Large, "FontLarge");
                                break;
                        }
                    }
                });
                AlertDialog alert = fontDialog.create();
                alert.show();
                break;

            case R.id.ll_user_pref:
                AlertDialog.Builder prefDialog = new AlertDialog.Builder(this);
                // Index 0 stores "Markets_Pref" and index 1 stores "Watch_Pref" under the key
                // user_pref. Other indices store nothing.
                prefDialog.setTitle(R.string.app_name).setItems(R.array.user_prefs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                saveUserPref("Markets_Pref");
                                break;
                            case 1:
                                saveUserPref("Watch_Pref");
                                break;
                        }
                    }
                });
                prefDialog.show();
                break;

            case R.id.ll_backoffice:
                // The dialog is shown before the worker thread starts. It is closed by the
                // GET_ENCRYPTED_CCODE branch of returnResultStr, or by the worker itself when
                // offline or on an exception.
                progressDialog = new ProgressDialog(DrawerActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

                getEncryptedClientCode(UserConstants.CUSTOMER_USER_ID);

                break;
            case R.id.ll_fund_transfer:
                DataConstants.IS_TRADE_DONE=true;
                // The payment page opens inside WebViewNewsActivity, with the user id appended as
                // a query parameter.
                openLinks("https://payments.broker.example/PaymentGateway/PaymentRequest_mobile_Material.aspx?UID="+UserConstants.CUSTOMER_USER_ID,"Fund Transfer");
                break;
            case R.id.ll_links:
                startActivity(new Intent(DrawerActivity.this,LinksActivity.class));
                break;
            default:
                break;
        }
    }

    private void openLinks(String url,String title) {
        // Passes the URL and the screen title as the "link" and "title" extras.
        Intent crawlingIntent=new Intent(DrawerActivity.this, WebViewNewsActivity.class);
        crawlingIntent.putExtra("link",url);
        crawlingIntent.putExtra("title",title);
        startActivity(crawlingIntent);
    }

    private void saveUserPref(String pref) {
        // apply saves in the background. This uses the sharedPreferences field set in onCreate,
        // which points at the same file as the switch settings.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("user_pref", pref);
        editor.apply();
    }

    private void setNewTheme(int style, String theme) {
        // setTheme only affects views inflated later in this activity. The theme name is saved,
        // and the dashboard is recreated so that it reads the new value.
        setTheme(style);
        UserConstants.NEW_THEME = theme;
        SharedPreferences sp = getSharedPreferences("vega_settings_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("theme", theme);
        editor.apply();
        // An existing dashboard is finished before a new one is started, so the old-styled
        // instance does not stay in the back stack. This screen then finishes as well.
        if (UserConstants.PREV_ACTIVITY != null && UserConstants.PREV_ACTIVITY instanceof DashboardActivity)
            UserConstants.PREV_ACTIVITY.finish();
        startActivity(new Intent(DrawerActivity.this, DashboardActivity.class));
        finish();
    }

    private void setFontSize(int pos, int style, String font) {
        // The global font name is updated first, then the name and the dialog position are saved
        // together. The same dashboard restart as for themes follows.
        UserConstants.NEW_FONT = font;
        SharedPreferences sp = getSharedPreferences("vega_settings_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("font", font);
        editor.putInt("Position", pos);
        editor.apply();
        if (UserConstants.PREV_ACTIVITY != null && UserConstants.PREV_ACTIVITY instanceof DashboardActivity)
            UserConstants.PREV_ACTIVITY.finish();
        startActivity(new Intent(DrawerActivity.this, DashboardActivity.class));
        finish();
    }


    /**
     * Receives the switch's new state. Yes keeps it and applies it; No flips the switch back. The
     * dialog cannot be closed by tapping outside, so one of the two buttons must be chosen.
     */
    public void setDisableShrinkViewPopup(final boolean isChecked) {
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
        alertDialogCustom.designIt(DrawerActivity.this, R.layout.shrink_view_popup);
        alertDialogCustom.mDialog.setCanceledOnTouchOutside(false);
        TextView yesButton = (TextView) alertDialogCustom.mDialog.findViewById(R.id.btn_yes);
        TextView noButton = (TextView) alertDialogCustom.mDialog.findViewById(R.id.btn_no);
        TextView messageText = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_txt);
        CustomTextView tvTitle = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.tv_title);
        tvTitle.setText("Toggle View");
        // The message names the action the new state implies: unchecked asks to disable, checked
        // asks to enable.
        if (!isChecked)
            messageText.setText("Do you want to disable shrink view ? ");
        else
            messageText.setText("Do you want to enable shrink view ? ");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do some actions on yes

                if (isChecked) {
                    // The switch already holds this value, so setChecked causes no change and does
                    // not call the listener again.
                    iv_shrink_view.setImageDrawable(getResources().getDrawable(R.drawable.contract_box_ico));
                    UserConstants.isViewShrinked = true;
                    swShrinkView.setChecked(true);
                }
                else {
                    iv_shrink_view.setImageDrawable(getResources().getDrawable(R.drawable.expand_box_ico));
                    UserConstants.isViewShrinked = false;
                    swShrinkView.setChecked(false);
                }

                // The preference is written after the global flag changes, so the stored value
                // matches the flag. The registered shrink listener, if any, is told afterwards.
                DrawerActivity.this.getSharedPreferences(
                        "vega_sharedPref", DrawerActivity.MODE_PRIVATE).edit().
                        putBoolean("shrink", UserConstants.isViewShrinked).commit();
                if (UserConstants.shrinkViewListener != null)
                    UserConstants.shrinkViewListener.shrinkView();

                alertDialogCustom.dismissDialog();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do some actions on no
                isUserSelectNo=true;
                // The flag is set before the switch is reverted, because this setChecked does
                // change the state and fires the listener. For example, the user turns the switch
                // on and taps No: the flag becomes true, the switch goes off, and the listener
                // clears the flag instead of opening a second popup.
                if (isChecked) {
                    swShrinkView.setChecked(false);
                }
                else {
                    swShrinkView.setChecked(true);
                }
                alertDialogCustom.dismissDialog();
            }
        });
        alertDialogCustom.showDialog();
    }

    /**
     * One-shot flag. It is set by the popup's No button and cleared by the next change event.
     */
    public boolean isUserSelectNo = false;

    private void shareApp()
    {
        // Builds a plain-text share of the store link and lets the user choose the app. The
        // clear-when-task-reset flag drops the chosen app's screen when the task is reset from the
        // launcher.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Vega App");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obriria.tradejini&hl=en" + "\n");
        startActivity(Intent.createChooser(sendIntent, "Share link!"));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        // Cancelled or failed results are ignored, and the current picture stays.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PICK_IMAGE_GALLERY) {
                selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    // The URI preview is shown only if the bytes were stored. Three seconds later
                    // the picture is reloaded from the database, so the view ends up showing the
                    // stored copy.
                    Boolean isImg=   saveImageInDB(selectedImageUri);
                      if(isImg){
                          user_profile.setImageURI(
                                  selectedImageUri);
                      }
                    // The Handler is created on the main thread here, so the delayed reload runs
                    // on the UI thread and may touch user_profile.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            Boolean isImgLoad =    loadImageFromDB();
                        }
                    }, 3000);
                }
            }
            else if (requestCode == PICK_IMAGE_CAMERA) {
                // Without an output URI, the camera app returns a small thumbnail bitmap in the
                // "data" extra, and that thumbnail is what gets stored.
                Bundle extras = data.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                if(user_profile!=null){
                      // The old picture is deleted before the new one is inserted.
                      TradeDatabaseHelper.getInstance(this).deleteUserImageInfo();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect on the output.
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] content = stream.toByteArray();
                userProfileImage.setUserImage(content);
                TradeDatabaseHelper.getInstance(this).insertUserImageInfo(userProfileImage);
                user_profile.setImageBitmap(imageBitmap);
            }
        }
    }

    /**
     * Reads the whole stream into bytes before deleting anything. If reading throws an
     * IOException, false is returned and the previously stored picture is kept.
     */
    Boolean saveImageInDB(Uri mImageUri)
    {
        try {
            InputStream iStream = getContentResolver().openInputStream(mImageUri);
            byte[] inputData = ImageUtils.getBytes(iStream);
            userProfileImage.setUserImage(inputData);
            if(user_profile!=null){
               TradeDatabaseHelper.getInstance(this).deleteUserImageInfo();
            }

            TradeDatabaseHelper.getInstance(this).insertUserImageInfo(userProfileImage);

            return true;

        } catch (IOException ioe) {

            return false;
        }

    }

    /**
     * Shows the three-item chooser. Each item is matched by its label text, so renaming a label in
     * the options array also needs the matching equals check changed.
     */
    private void selectImage() {
        try {
            final CharSequence[] options = {"Take Photo", "Choose From Gallery","Cancel" };

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setTitle("Select Option");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo"))
                    {

                        dialog.dismiss();
                        // Both choices are started for a result, with the request codes that
                        // onActivityResult checks.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, PICK_IMAGE_CAMERA);
                    }
                    else if (options[item].equals("Choose From Gallery"))
                    {

                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent,PICK_IMAGE_GALLERY);

                    }
                    else if (options[item].equals("Cancel")) {

                        dialog.dismiss();


                    }
                }

            });
            builder.show();
        }
        catch (Exception e)
        {
            // Any exception while building or showing the dialog ends in this toast and a printed
            // stack trace.
            CustomToast.show(this,"Camera Permission error",Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }
    Boolean loadImageFromDB(){
        try {
            // Fetches the stored bytes, decodes them through ImageUtils, and shows the result. Any
            // exception along the way makes the method return false.
            byte[] b=TradeDatabaseHelper.getInstance(this).retreiveImageFromDB();
            Bitmap bm =ImageUtils.getImage(b);
            user_profile.setImageBitmap(bm);
            return  true;
        }
        catch (Exception e)
        {
            return  false;
        }
    }
    @Override
    public void returnResultStr(Object obj, ConnectionConstants.WEBSERVICE_CALLER caller) {
        switch (caller){
            case SEARCH_DATA_LISTENER:
                // For the master update, a null result means success and the string "error" means
                // failure. Both paths dismiss the progress dialog.
                if (obj == null) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    CustomToast.show(DrawerActivity.this, "Master updated successfully.");
                } else if (String.valueOf(obj).equals("error")) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    CustomToast.show(DrawerActivity.this, "Master is not updated. Please try again.", 1);
                }
                break;

            case GET_ENCRYPTED_CCODE:
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // A token is accepted only if it is a non-null String that, once trimmed, is
                    // not "error" in any letter case. For example, " ERROR " is rejected and a
                    // toast is shown.
                    if (obj != null && obj instanceof String && !((String) obj).trim().equalsIgnoreCase("error")) {
                        // The accepted token replaces the client code that getEncryptedClientCode
                        // stored before the request. It is then sent with the user id, which is
                        // passed as both the login and account parameters.
                        UserConstants.ENCRYPTED_CCODE = obj.toString();

                        openLinks("https://backoffice.broker.example/cc/au?sLoginId="+UserConstants.CUSTOMER_USER_ID+"&AccountId="+UserConstants.CUSTOMER_USER_ID+"&token="+UserConstants.ENCRYPTED_CCODE+"&source=VEGA","Back Office");

                    } else {
                        CustomToast.show(DrawerActivity.this, "Unable to load page.");
                    }
                } catch (Exception e) {
                    Logit.e("Error", e);
                }

                break;

            default:
                super.returnResultStr(obj, caller);
        }
    }
    @Override
    public void onResponseReceieved(String symbol, RequestType type) {
        switch (type) {
            case ITSCONNECTED:
                super.onResponseReceieved(symbol, type);
                break;
            case DISCONNECTED:
                UserConstants.isITSDisconnected = true;
                super.onResponseReceieved(symbol, type);
                break;
            case LOGOUT:
                super.onResponseReceieved(symbol, type);
                break;
        }
    }
    private void getEncryptedClientCode(final String cCode) {
        // Runs on a new thread, so building the connector and checking the connection happen off
        // the UI thread.
        Thread timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The global is first set to the plain client code, and a successful
                    // GET_ENCRYPTED_CCODE result overwrites it later.
                    UserConstants.ENCRYPTED_CCODE=cCode;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("UUID", cCode);
                    AppConnector appConnector = new AppConnector(DrawerActivity.this, DrawerActivity.this);
                     // The request is only sent when a connection is present; otherwise no result
                     // comes back, so the progress dialog is dismissed here.
                     if (!appConnector.informNoConnection(DrawerActivity.this)) {
                                appConnector.getAuthTokenForBackOffice(cCode, ConnectionConstants.WEBSERVICE_CALLER.GET_ENCRYPTED_CCODE);
                              } else {
                                progressDialog.dismiss();
                              }
                } catch (Exception e) {
                    Logit.e("", "" + e);
                    progressDialog.dismiss();
                }
            }
        });
        timerThread.start();
    }
}
