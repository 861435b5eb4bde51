/*
 * Keeps a process-wide reference to the application object and offers static keyboard helpers,
 * plus a timer that flags the app as backgrounded. startActivityTransitionTimer schedules a
 * one-shot task that sets wasInBackground after the inactivity period. stopActivityTransitionTimer
 * cancels it and clears the flag, so the two are called in pairs around leaving and returning.
 */
package com.obriria.tradejini.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.Tracker;

import java.util.Timer;
import java.util.TimerTask;

import org.DataConstants;
import org.Logit;

public class TradeApplication extends Application {

	private final String TAG = TradeApplication.class.getSimpleName();
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    public boolean wasInBackground = false;
    private static TradeApplication tradeApplication;

    private static Tracker mTracker;
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored here because attachBaseContext runs before onCreate, making the instance
        // reachable as early as possible.
        tradeApplication = this;
    }
    
	/**
	 * The field is set when the base context is attached; a call before that builds an instance with new.
	 */
	public static TradeApplication getInstance() {
		if (tradeApplication==null){
			tradeApplication= new TradeApplication();
		}
		return tradeApplication;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        Logit.e("Vega application","app created");
    }

    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // is done; exceptions from the call are swallowed.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    public static boolean isVisibleKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // isAcceptingText reports whether a text editor currently holds an input connection, which
        // serves as the keyboard-visible test.
        return imm.isAcceptingText();
    }

    public void startActivityTransitionTimer() {
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            @Override
            public void run() {
                Logit.e("LKSAPP", "App in background");
                wasInBackground = true;
            }
        };
        // The delay is in milliseconds, so APP_INACTIVE_TIME is read as seconds; a value of 30
        // fires the task after 30000 ms.
        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask, (DataConstants.APP_INACTIVE_TIME * 1000));
    }

    public void stopActivityTransitionTimer() {
        Logit.e("LKSAPP", "App is not in background");
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        // Runs unconditionally, so returning either before or after the timer fires leaves the app
        // marked as in the foreground.
        this.wasInBackground = false;
    }
}
