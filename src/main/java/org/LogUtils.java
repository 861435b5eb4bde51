/*
 * Appends timestamped lines to a text file in the public Downloads directory while
 * DataConstants.IS_LOG_ENABLED is set, and echoes each message to logcat. getLogPath resolves the
 * same file so callers can find it. Exceptions are caught and sent to logcat rather than thrown to
 * the caller.
 */
package org;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogUtils {

    /**
     * Only a file name; both methods resolve it against the Downloads directory.
     */
    static final String LOG_PATH = "example_log.txt";
    static final String LOG_TAG = "LogUtils";

    public static void saveLogs(String logMessage) {
        if (DataConstants.IS_LOG_ENABLED) {
            try {
                File filesDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                File logFile = new File(filesDir, LOG_PATH);

                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, e.toString());
                    }
                }

                // true opens the file in append mode
                try {
                    Log.e(LOG_TAG, logMessage);
                    BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
                    // Each entry is the current time in dd-MM-yyyy HH:mm:ss form, then three
                    // spaces, then the message, ended by a newline; the writer is opened and
                    // closed on every call.
                    buf.append(DateUtil.getCurrentDate("dd-MM-yyyy HH:mm:ss") + "   ");
                    buf.append(logMessage);
                    buf.newLine();
                    buf.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, e.toString());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG,e.toString());
            }
        }
    }

    public static String getLogPath() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                LOG_PATH).getAbsolutePath();
    }
}
