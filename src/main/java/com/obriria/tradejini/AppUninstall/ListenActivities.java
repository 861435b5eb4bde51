/*
 * Runs a background thread that polls the foreground task's top activity until it sees either the
 * system uninstaller screen or the settings app list. On the uninstaller screen it wipes the app's
 * data, clears the vega_sharedPref preferences, sets the exit flag and shows a toast. From API 19
 * the wipe is the platform call; below that it is a manual file sweep. On the settings screen it
 * only sets the flag. The ActivityManager is fetched once in the constructor and reused by run().
 */
package com.obriria.tradejini.AppUninstall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * Class which runnable to get activities to run during uninstallation
 */
public class ListenActivities
        extends Thread {

    /**
     * Class instance variable
     */
    boolean exit = false;
    ActivityManager am = null;
    Context context = null;

    /**
     * public constructor
     *
     * @param context
     */
    public ListenActivities(Context context) {
        this.context = context;
        this.am = (ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Method which runs the thread
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void run() {
        // Gives this worker thread a Looper, which Toast.makeText needs on the calling thread.
        Looper.prepare();
        while (!exit) {

            // get the info from the currently running task
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);

            // The first entry of getRunningTasks is the most recently active task, so its top
            // activity is the screen in the foreground; at most 10 entries are returned.
            String currenttoppackage = taskInfo.get(0).topActivity
                    .getClassName();
            Log.d("topActivity", "CURRENT Activity ::"
                    + currenttoppackage);

            // check if target app in the foreground
            if (currenttoppackage.equals("com.android.packageinstaller.UninstallerActivity")) {
                // cleardata here

                if (19 <= Build.VERSION.SDK_INT) {
                    ((ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE))
                            .clearApplicationUserData();

                    SharedPreferences preferences = context.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();
                } else {
                    clearApplicationData();
                    SharedPreferences preferences = context.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.clear();
                    editor.commit();
                }
                // Setting the flag ends the polling loop after this pass; the toast is only shown
                // once the looper below runs.
                exit = true;
                Toast.makeText(context, "Done with preuninstallation tasks... Exiting Now", Toast.LENGTH_SHORT).show();
            } else if (currenttoppackage.equals("com.android.settings.ManageApplications")) {
                // exit app if settings are accessed
                exit = true;
            }
        }
        // Processes queued messages, such as the toast, after polling stops; this call does not
        // return until the looper quits.
        Looper.loop();
    }

    /**
     * Delete application cache and respective files for all API's < 19
     */
    public void clearApplicationData() {
        // The cache directory's parent is the app's data directory; every entry in it except lib
        // is passed to deleteFile.
        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Delete files; directories are emptied recursively but kept themselves
     *
     * @param dir
     * @return true if every deletion succeeded
     */
    public static boolean deleteFile(File dir) {
        // Starts true, so a null argument or an empty directory reports success. Any failed child
        // turns it false without stopping the sweep: for children a (deleted) and b (fails) the
        // result is false.
        boolean success = true;
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    if (!deleteFile(new File(dir, children[i]))) {
                        success = false;
                    }
                }
            } else {
                success = dir.delete();
            }
        }
        return success;
    }
}
