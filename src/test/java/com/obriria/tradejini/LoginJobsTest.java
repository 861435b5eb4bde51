/*
 * Covers login from the app's start against the replacement servers: a saved login that reaches
 * the dashboard by itself, a manual sign-in with a refused then an accepted password, and a
 * sign-in while the trade server is down. Each outcome is read from the current screen, the latest
 * dialog, LoginResponseStructure or the web server's logs. signIn fills the login form and submits
 * it.
 */
package com.obriria.tradejini;

import ITS.LoginResponseStructure;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Auto-login with a saved login and manual login, from the app's start against the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void savedLoginLogsInAutomaticallyToTheDashboard() throws Exception {
        try (AppHost host = new AppHost()) {
            // The saved login takes the start straight to the dashboard without using the login
            // fields.
            Activity screen = host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            assertTrue(screen instanceof DashboardActivity);
            assertEquals("DEMO1", LoginResponseStructure.getInstance().getFEUserID());
            // The web server's log shows the login went the automatic way.
            assertTrue(host.web.logs.toString().contains("Auto Login"));
        }
    }

    @Test
    public void manualLoginReachesTheDashboardAndAWrongPasswordShowsTheServersError() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity login = host.launch();
            assertTrue(login instanceof LoginActivity);
            signIn(login, "demo3", "1988", "Wrong@123");
            // The same LoginActivity after settling shows that the refused password moved to no
            // other screen.
            assertEquals(login, host.runUntilSettled(20000));
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Invalid User ID or Password", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
            // The error is dismissed before the second attempt.
            error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            signIn(login, "demo3", "1988", "Sell@2024");
            assertTrue(host.runUntil(DashboardActivity.class, 60000) instanceof DashboardActivity);
            // The ID was typed as demo3 but comes back upper case.
            assertEquals("DEMO3", LoginResponseStructure.getInstance().getFEUserID());
        }
    }

    @Test
    public void manualLoginWithTheTradeServerGoneEndsTheProgressWithAnError() throws Exception {
        try (AppHost host = new AppHost()) {
            Activity login = host.launch();
            assertTrue(login instanceof LoginActivity);
            // The trade server is closed once the login screen is up, and settling lets pending
            // work finish before signing in.
            host.its.close();
            host.runUntilSettled(20000);
            signIn(login, "demo3", "1988", "Sell@2024");
            // Taken straight after the click, the latest dialog is the progress one, kept to check
            // that the failure dismisses it.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals(login, host.runUntilSettled(20000));
            assertFalse(progress.isShowing());
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Some error occurred while connecting to trade server.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        }
    }

    /**
     * The year goes into the etDob field.
     */
    private static void signIn(Activity login, String user, String year, String password) {
        ((TextView) login.findViewById(R.id.etName)).setText(user);
        ((TextView) login.findViewById(R.id.etDob)).setText(year);
        ((TextView) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.tvSignIn).performClick();
    }
}
