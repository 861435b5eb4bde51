/*
 * Settings screen that sets up a toolbar with back navigation, opens the password change screen,
 * and places a phone call to the contact number, asking for CALL_PHONE first when needed. The call
 * is made either directly from the click handler or later from onRequestPermissionsResult; the two
 * paths share the request code field. On resume it registers itself as the response listener on
 * both the IQS and ITS socket clients. Responses then arrive in onResponseReceieved, which passes
 * connected, logout and disconnected responses to the base activity and drops all others.
 */
package com.obriria.tradejini.Activities;

import ITS.ITSResponseListener;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.CustomToast;

import lanvizo.com.Constants.SocketConstants;

import org.RequestType;

public class SettingsPageActivity extends CCActivity implements ITSResponseListener {

    LinearLayout ll_contact_us, llChangePassword, llNotifications,
            ll_change_url;
    SwitchCompat swShrinkView;
    Toolbar mToolbar;
    TextView mToolbarTitle;
    /**
     * Request code passed with the CALL_PHONE request and matched again in
     * onRequestPermissionsResult, so both places must use this field.
     */
    int REQUEST_CALL_PHONE_PERMISSION = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_page);
        sendAnalyticInfor("On settings", getClass().getSimpleName(), "user id" + UserConstants.USER_ID);
        setToolbar();
        StatusBar();

        swShrinkView = (SwitchCompat) findViewById(R.id.sw_shrink_view);
        llChangePassword = (LinearLayout) findViewById(R.id.ll_ChangePassword);
        ll_contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);

        llChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent keyInPassword = new Intent(SettingsPageActivity.this, ChangePasswordActivity.class);
                keyInPassword.putExtra("FromDashboard", "NO");
                startActivity(keyInPassword);
            }
        });

        ll_change_url = (LinearLayout) findViewById(R.id.ll_change_url);

        ll_change_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // INVISIBLE keeps the row's space in the layout, unlike GONE, so the rows below stay where
        // they are.
        ll_change_url.setVisibility(View.INVISIBLE);
        ll_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permtionCheck = ContextCompat.checkSelfPermission(SettingsPageActivity.this,
                        Manifest.permission.CALL_PHONE);
                // Above Lollipop, without the grant, the permission is requested and the handler
                // returns. The call is then placed from onRequestPermissionsResult once the user
                // answers. If the grant is already held, or on older API levels, the call is made
                // straight away.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && permtionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SettingsPageActivity.this, new
                            String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE_PERMISSION);
                    return;
                } else {
                    // ACTION_CALL dials at once rather than opening the dialer, which is why
                    // CALL_PHONE is needed for this intent.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UserConstants.CONTACT_US));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Runs each time the screen comes to the foreground, so this activity takes back the
        // listener role on both clients from whichever screen held it before.
        SocketConstants.connectIQS.getIQSClient().setResponseListener(SettingsPageActivity.this);
        SocketConstants.connectITS.getITSClient().setResponseListener(SettingsPageActivity.this);
        super.onResume();
    }

    public void setToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is blanked so only the custom toolbar_title text shows.
        mToolbar.setTitle("");
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setText("Settings");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in setToolbar arrives here as android.R.id.home.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void StatusBar() {
        int Android_Version = Build.VERSION.SDK_INT;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The call is made only when the request code matches and the first result is granted. An
        // empty grantResults array, as from a cancelled request, or any other request code falls
        // through to the denial toast.
        if (requestCode == REQUEST_CALL_PHONE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + UserConstants.CONTACT_US));
            // The permission is checked again right before startActivity, so the call only starts
            // while the grant is still held.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        } else {
            CustomToast.show(this, "Permission denied", 1);

        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity; there is no other state to restore.
        finish();
    }

    @Override
    public void onResponseReceieved(String message, RequestType requestType) {
        switch (requestType) {
            case ITSCONNECTED:
                super.onResponseReceieved(message, requestType);
                break;

            case LOGOUT:
                super.onResponseReceieved(message, requestType);
                break;

            case DISCONNECTED:
                // The disconnection is stored in the shared UserConstants flag before the base
                // handling runs.
                UserConstants.isITSDisconnected = true;
                super.onResponseReceieved(message, requestType);
                break;

            // Other response types are ignored while this screen is the listener.
            default:
                break;


        }
    }
}
