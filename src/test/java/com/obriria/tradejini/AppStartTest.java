/*
 * Starts the app as its launcher does with the replacement servers up. It checks where the start
 * ends with no saved login, and what it reports when the web server is down before the splash
 * screen starts.
 */
package com.obriria.tradejini;

import android.app.Activity;
import android.content.Intent;

import com.obriria.tradejini.Activities.LoginActivity;
import com.obriria.tradejini.Activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher from the manifest, with the replacement servers running, as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startWithNoSavedLoginEndsOnTheLoginScreen() throws Exception {
        try (AppHost host = new AppHost()) {
            // With no login saved in vega_sharedPref, the start runs through to the login screen.
            Activity screen = host.launch();
            System.out.println("Screen reached: " + screen.getClass().getSimpleName());
            assertTrue(screen instanceof LoginActivity);
            // The flag's default is false, so the check passes only if start-up stored
            // serach_data_updated as true.
            assertTrue(host.app.getSharedPreferences("vega_sharedPref", 0).getBoolean("serach_data_updated", false));
        }
    }

    @Test
    public void startWhileTheScripMasterCannotBeFetchedSaysSo() throws Exception {
        try (AppHost host = new AppHost()) {
            // The web server is stopped first so the scrip master fetch fails. The splash is
            // started directly, because launch would keep waiting, up to 90 seconds, for the
            // screen to change.
            host.web.stop();
            host.start(new Intent(host.app, SplashScreenActivity.class));
            host.runUntilSettled(30000);
            assertEquals("Master is not updated. Please restart the app.", ShadowToast.getTextOfLatestToast());
        }
    }
}
