/*
 * Wraps one Context to offer device helpers: starting call and mail intents, reading screen
 * density and status bar height, converting dp to pixels, and a family of SharedPreferences add,
 * get and clear overloads. Every preference method opens a preferences file whose name is the key
 * itself, so each key lives in its own private file and a value can be read back only through the
 * same key. The mPref and mEditor fields are reassigned on each such call, so they only hold the
 * file touched last and carry no state between calls.
 */
package com.obriria.tradejini.Receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewConfiguration;
import android.widget.Toast;

public class DeviceResourceManager {

	private static final String LOG_TAG = "DeviceResourceManager";
	
	/**
	 * Context used by every method except the overloads that take their own Context; it must be
	 * non-null before any of them runs.
	 */
	private Context mContext = null;	
	/**
	 * Cached display density; 0 marks that it has not been read yet (see getScreenDensity).
	 */
	private float mScreenDinsity = 0f;	
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mEditor = null;
	
	public DeviceResourceManager(Context aContext)
	{
		mContext = aContext;		
	}
	
	/**
	 * Starts a direct call to the number; any exception from startActivity, such as no matching
	 * activity or a denied call permission, is caught and shown as a short toast instead of
	 * propagating.
	 */
	public void call(String mobilenumber) {
		try {
			Intent intentCall = new Intent(Intent.ACTION_CALL);
			intentCall.setData(Uri.parse("tel:" + mobilenumber));
			mContext.startActivity(intentCall);
		} catch (Exception e) {
			Toast.makeText(mContext, "Unable to call.Please try later.",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * send email
	 **/
	public void sendEmail(String emailID) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"	+ emailID));
		mContext.startActivity(intent);
	}

	/**
	 * Opens a chooser for a send action with a fixed recipient and the given subject and body; the
	 * rfc822 type limits the offered apps to mail clients.
	 */
	public void sendEmail(String subject, String message)
	{
		Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] { "crash-desk@example.com" });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		mContext.startActivity(Intent.createChooser(sendIntent,"Send mail..."));
	}
	
	public int getStatusBarHeight()
	{
		int result = 0;
		// Looks up the platform's own status bar height resource by name; getIdentifier returns 0
		// when it is absent, and the method then returns 0.
		int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = mContext.getResources().getDimensionPixelSize(resourceId);
		return result;
	}
	
	public float getScreenDensity()
	{
		// Density is read once and then served from the field; since 0 is the not-yet-read marker,
		// a real density is never 0.
		if (mScreenDinsity == 0f)
			mScreenDinsity = mContext.getResources().getDisplayMetrics().density;
		return mScreenDinsity;
	}
	
	public int convertDIPToPX(int aSrc)
	{
		// Rounds to the nearest pixel: 16 dp at density 2.0 gives 32 px, and 10 dp at density 1.5
		// gives 15 px.
		int out = Math.round( aSrc * getScreenDensity() );
		return out;
	}

	public int getSwipeMinDistance()
	{
		int out = 0;
		// Touch slop is how far in pixels a touch may move before it counts as a scroll, already
		// scaled for this display.
		out = ViewConfiguration.get(mContext).getScaledTouchSlop();
		return out;
	}
	
	/***********************************************************************
	 * SharedPreference helper 
	***********************************************************************/
	
	public void addToSharedPref(String key,String value,boolean isPrivate)
	{
		// The key names both the preferences file and the entry inside it; commit writes
		// synchronously before returning.
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		mEditor = mPref.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}
	
	public void addToSharedPref(String key,int value,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		mEditor = mPref.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	/**
	 * Same as the int overload above, but opens the file through the caller's Context instead of
	 * the stored one.
	 */
	public void addToSharedPref(Context p_context,String key,int value,boolean isPrivate)	
	{
		mPref = p_context.getSharedPreferences(key,
				getSharedPreferenceMode());
		mEditor = mPref.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public void addToSharedPref(String key,boolean value,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		mEditor = mPref.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	/**
	 * The long overloads take the value before the key, unlike the others.
	 */
	public void addToSharedPref(long value,String key,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		mEditor = mPref.edit();
		mEditor.putLong(key, value);
		mEditor.commit();
	}

	public void clearSharedPref(String key,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		
		mEditor = mPref.edit();
		// Removing the key leaves its file in place, now without that entry.
		mEditor.remove(key);
		mEditor.commit();
	}
	
	public void clearSharedPref(Context p_context,String key,boolean isPrivate)	
	{
		mPref = p_context.getSharedPreferences(key,
				getSharedPreferenceMode());
		
		mEditor = mPref.edit();
		mEditor.remove(key);
		mEditor.commit();
	}
	
	public String getDataFromSharedPref(String key,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		// Returns null when the key was never stored or has been cleared.
		return mPref.getString(key, null);
	}
	
	public String getDataFromSharedPref(String key,String value,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		return mPref.getString(key,value);
	}
	
	public int getDataFromSharedPref(String key,int value,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		return mPref.getInt(key,value);
	}
	
	public int getDataFromSharedPref(Context p_context,String key,int value,boolean isPrivate)	
	{
		mPref = p_context.getSharedPreferences(key,
				getSharedPreferenceMode());
		return mPref.getInt(key,value);
	}

	public boolean getDataFromSharedPref(String key,boolean value,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		return mPref.getBoolean(key,value);
	}
	
	/**
	 * The default comes first here, matching the order of the long setter.
	 */
	public long getDataFromSharedPref(long value,String key,boolean isPrivate)	
	{
		mPref = mContext.getSharedPreferences(key,
				getSharedPreferenceMode());
		return mPref.getLong(key, value);
	}

	/**
	 * Always private mode, whatever isPrivate the callers pass.
	 */
	private int getSharedPreferenceMode()
	{
		int mode = Context.MODE_PRIVATE;
		return mode;
	}

	
}
