package com.obriria.tradejini;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Iterator;
import java.util.LinkedList;

import replacement.iqs.IQSServer;
import replacement.its.ITSServer;
import replacement.web.WebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host for the app under Robolectric: starts the replacement servers, points
 * vega_settings_pref at them, launches the manifest's launcher activity and then runs every
 * activity and service the app starts and every alarm it sets, until the app settles.
 */
public class AppHost implements AutoCloseable {
    public final ITSServer its;
    public final IQSServer iqs;
    public final WebServer web;
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    private final LinkedList<ActivityController<? extends Activity>> screens = new LinkedList<>();

    public AppHost() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // as in a new process: drop the session state earlier tests left, the way the app drops it on disconnect
        new ITS.ITSClient().disconnect();
        com.obriria.tradejini.KIFSConstants.UserConstants.resetData(); // as the app's logout does (e.g. the day's order verification)
        File data = new File("stubs/data");
        its = new ITSServer(0, data);
        iqs = new IQSServer(0, data);
        web = new WebServer(0, data);
        app.getSharedPreferences("vega_settings_pref", Context.MODE_PRIVATE).edit()
                .putString("ITS_IP", "127.0.0.1").putString("ITS_PORT", "" + its.getPort())
                .putString("IQS_IP", "127.0.0.1").putString("IQS_PORT", "" + iqs.getPort())
                .putString("WEB_HOST", "127.0.0.1:" + web.port()).commit();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5d9a1f3c2b7e4a60"); // as a device has
    }

    /** Launches the activity the manifest declares as MAIN/LAUNCHER, then runs the app until it settles. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        start(main.setClassName(app, launcher.activityInfo.name));
        Activity first = current;
        long end = System.currentTimeMillis() + 90000;
        while (runUntilSettled(end - System.currentTimeMillis()) == first && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return current;
    }

    /** Saves a login as LoginActivity saves it (PIN = password reversed), then launches: the app logs in by itself. */
    public Activity launchLoggedIn(String user, String password, String birthYear) throws Exception {
        app.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).edit().putString("username", user)
                .putString("password", password).putString("pincode", new StringBuilder(password).reverse().toString())
                .putString("dobirth", "01/01/" + birthYear).commit();
        return launch();
    }

    /** Runs the main looper and what the app starts until nothing new happens for a few seconds. */
    public Activity runUntilSettled(long timeoutMs) throws Exception {
        return run(null, timeoutMs);
    }

    /** Runs the app until the given screen is the current one, or the time is up. */
    public Activity runUntil(Class<? extends Activity> screen, long timeoutMs) throws Exception {
        return run(screen, timeoutMs);
    }

    private Activity run(Class<? extends Activity> screen, long timeoutMs) throws Exception {
        ShadowApplication host = shadowOf(app);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        long end = System.currentTimeMillis() + timeoutMs, quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end
                && (screen == null ? System.currentTimeMillis() - quietSince < 5000 : !screen.isInstance(current))) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = host.getNextStartedActivity();
            Intent service = host.getNextStartedService();
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            if (alarm != null) {
                alarmManager.cancel(alarm.operation);
                service = shadowOf(alarm.operation).getSavedIntent();
            }
            if (next != null) {
                start(next);
            } else if (service != null) {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            } else if (!back()) {
                Thread.sleep(50);
                continue;
            }
            quietSince = System.currentTimeMillis();
        }
        return current;
    }

    /** Starts a screen by its intent, as the host does. */
    public void start(Intent intent) throws Exception {
        if (intent.getComponent() == null) return; // a system screen (e.g. a permission request), not one of the app's
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty()) screens.getLast().pause();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
        if (!screens.isEmpty()) screens.getLast().stop();
        screens.add(screen);
        current = screen.get();
    }

    /** As Android does: destroys finished screens and resumes the one below when the top one went. */
    private boolean back() {
        boolean gone = false;
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (!c.get().isFinishing()) continue;
            if (c.get() == current) c.pause().stop();
            c.destroy();
            it.remove();
            gone = true;
        }
        if (gone && !screens.isEmpty() && screens.getLast().get() != current) current = screens.getLast().restart().resume().get();
        return gone;
    }

    /** Pulls a list down, as the user does to reload it: the SwipeRefreshLayout's listener runs. */
    public static void pullToRefresh(View swipeRefreshLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }

    @Override
    public void close() throws Exception {
        its.close();
        iqs.close();
        web.stop();
        Thread.sleep(300); // what the app still had under way ends in this test, not in the next one's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
