/*
 * Gates logcat output behind one static flag: the static e, d, w, v and i methods write only while
 * showLogs is true, and init on the singleton sets that flag.
 */
package org;

import android.content.Context;
import android.util.Log;

public class Logit {

	/**
	 * Static and shared by every call; it starts false, so nothing is logged until init or a
	 * direct assignment turns it on.
	 */
	public static boolean showLogs;

    private Context mContext;
    private static Logit logit;


    private Logit(Context mContext) {
        this.mContext = mContext;
    }

    public static Logit getInstance(Context mContext){
        if(logit == null){
            logit = new Logit(mContext);
        }
        return logit;
    }

    public void init(boolean show){
    	showLogs = show;
    }

	public static void e(String TAG, Exception e) {
		if(showLogs) {
			Log.e(TAG , e.getMessage(), e);
		}
    }

	public static void e(String TAG, String  Msg, Exception e) {
		if(showLogs) {
			Log.e(TAG, Msg, e);
		}
    }

	public static void e(String TAG, String message) {
		if(showLogs) {
			// Appending "" turns a null message into the text "null".
			Log.e(TAG , message + "");
		}
    }
	public static void d(String TAG, String message) {
		if(showLogs) {
			Log.d(TAG , message);
		}
    }

	public static void w(String TAG, String message) {
		if(showLogs) {
			Log.w(TAG , message);
		}
	}

	public static void v(String TAG, String message) {
		if(showLogs) {
			Log.v(TAG , message);
		}
	}

	public static void i(String TAG, String message) {
		if(showLogs) {
			Log.i(TAG , message);
		}
	}
	
}
