/*
 * Background task that asks Firebase for the instance token, writes the app version code to the
 * vega_sharedPref preferences file, then tells the owning CCActivity to register for
 * notifications. The token request is asynchronous: doInBackground only attaches a listener and
 * returns. So the version is saved and onPostExecute runs without waiting for the token. The token
 * reaches preferences later, from the success listener, under the same two keys the messaging
 * service writes on refresh.
 */
package com.obriria.tradejini.Notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.KIFSConstants.UserConstants;

public class FcmRegistrationAsync extends AsyncTask<Void, Void, String> {
	
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Used as the preferences key under which the integer version code is stored.
	 */
	private static final String PROPERTY_APP_VERSION = "1.0";

	private CCActivity mActivity;
	
	public FcmRegistrationAsync(CCActivity activity) {
		mActivity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		String msg;
		try {
			// Passing the activity scopes the listener to it, so the callback is dropped once the
			// activity stops.
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnSuccessListener(mActivity, new OnSuccessListener<InstanceIdResult>() {
						@Override
						public void onSuccess(InstanceIdResult instanceIdResult) {
							String newToken = instanceIdResult.getToken();
							Log.e("newToken", "token received");
							SharedPreferences prefs = mActivity.getSharedPreferences("vega_sharedPref",0);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("dtoken", newToken);
							editor.putString(PROPERTY_REG_ID, newToken);
							editor.commit();
						}
					});

			storeRegistrationId(mActivity);
			msg = "";

		} catch (Exception ex) {
			// An exception thrown while starting the request, for example with message "x", yields
			// "Error :x". onPostExecute ignores the text either way.
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String msg) {
		// Runs even when doInBackground failed, so registration is attempted whenever the activity
		// reference is set.
		if (mActivity != null) {
			mActivity.notifyToRegisterForNotifications();
		}
	}

	/**
	 * Stores the application's version code in the application's {@code SharedPreferences}
	 * .
	 * 
	 * @param context
	 *            application's context.
	 */
	private void storeRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("vega_sharedPref",
				Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		Log.i("Splash", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			Log.e("Splash", "packageInfo:" + packageInfo);
			Log.e("Splash", "packageInfo:" + packageInfo.versionCode);

			// Side effect: every call also sets the global APP_VER to the version name.
			UserConstants.APP_VER = packageInfo.versionName;
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("App package",
					"Could not get package name: " + e.getMessage());
			// Falls back to version code 1 when the package lookup fails.
			return 1;
		}
	}
	
}
