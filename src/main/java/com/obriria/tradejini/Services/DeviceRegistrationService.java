/*
 * Registers the device for push messages on the IntentService worker thread and keeps the
 * resulting token. It first checks that Google Play services is available, then reuses the
 * registration id saved in vega_sharedPref unless it is missing or was saved under a different app
 * version code, in which case it registers again with the sender id. A new id is saved together
 * with the current version code and also copied to the dtoken preference.
 */
package com.obriria.tradejini.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import org.Logit;

public class DeviceRegistrationService extends IntentService {
    Context context;
    private SharedPreferences sharedPreferences;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;
    String regid ;
    /**
     * Used as the preference key that stores the app version code the registration id was saved
     * under.
     */
    private static final String PROPERTY_APP_VERSION = "1.0";
    private static String TAG = DeviceRegistrationService.class.getSimpleName();
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Sender id passed to gcm.register; registration uses whatever value is set here.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";


    public DeviceRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Both fields must be set before checkplayservice, which reads them through
        // getRegistrationId and registerInBackground.
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        checkplayservice();
    }


    private String getRegistrationId(Context context) {
        String registrationId = sharedPreferences.getString(PROPERTY_REG_ID, "");
        Logit.e(TAG, "registrationId:" + registrationId);
        if (registrationId.isEmpty()) {
            Logit.e(TAG, "Registration not found.");
            return "";
        }
        // The MIN_VALUE default never equals a real version code, so an id stored without a
        // version counts as stale.
        int registeredVersion = sharedPreferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        Logit.e("Splash", "currentVersion:" + currentVersion);
        // A version code change, for example from 12 to 13, makes this return empty and so forces
        // a new registration.
        if (registeredVersion != currentVersion) {
            Logit.e(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    public void checkplayservice(){
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
            regid = getRegistrationId(context);

            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Logit.e(TAG, "No valid Google Play Services APK found.");
        }
    }



    private void registerInBackground() {
        String msg = "";
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            // register blocks on the network, which is allowed here because onHandleIntent runs
            // off the main thread.
            regid = gcm.register(SENDER_ID);
            msg = regid;

            storeRegistrationId(context, regid);
        } catch (IOException ex) {
            msg = "Error :" + ex.getMessage();
            Logit.e(TAG, "Registration failed. " + msg);
        }
        // On failure msg starts with "Error :", so only a successful id is copied to dtoken and a
        // previously stored token stays in place.
        if(!msg.contains("Error")){
            SharedPreferences pref = getSharedPreferences("vega_sharedPref", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("dtoken",msg);
            editor.commit();
        }
        SharedPreferences pref = getSharedPreferences("vega_sharedPref", MODE_PRIVATE);
        Logit.e("deviceToken",pref.getString("dtoken", ""));
    }

    private boolean checkPlayServices() {
        // Any result other than SUCCESS, including ones the user could resolve, counts as
        // unavailable and skips registration.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    private void storeRegistrationId(Context context, String regId) {
        int appVersion = getAppVersion(context);
        Logit.e(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            Logit.e(TAG,"packageInfo:"+packageInfo);
            Logit.e(TAG,"packageInfo:"+packageInfo.versionCode);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is expected to be found, so a lookup failure is rethrown
            // unchecked rather than handled.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
