/*
 * Drives guest login with an SMS one-time code and the form-unload service through AppHost, then
 * checks the screens reached and what the replacement web server recorded.
 */
package com.obriria.tradejini;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.GuestLoginActivity;
import com.obriria.tradejini.Activities.SuccessActivity;
import com.obriria.tradejini.Services.UnloadFormService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Guest login from the login screen, and the form unload the host starts. */
@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

    @Test
    public void guestLogsInWithTheSmsOtpAfterAWrongOneIsRefused() throws Exception {
        try (AppHost host = new AppHost()) {
            // With no saved login, launch ends on the login screen, whose guest link opens
            // GuestLoginActivity.
            host.launch().findViewById(R.id.tvGuestLogin).performClick();
            Activity guest = host.runUntil(GuestLoginActivity.class, 20000);
            ((TextView) guest.findViewById(R.id.etName)).setText("Asha");
            ((TextView) guest.findViewById(R.id.etMobileNum)).setText("9876543210");
            guest.findViewById(R.id.tvGuestLogin).performClick();
            host.runUntilSettled(20000);
            Dialog otp = ShadowDialog.getLatestDialog();
            TextView code = (TextView) otp.findViewById(R.id.et_otp);
            // A wrong code is refused in place, with the error set on the code field.
            code.setText("000000");
            otp.findViewById(R.id.txt_ok).performClick();
            assertEquals("Enter valid OTP", code.getError().toString());
            // The server keeps the SMS it sent for each mobile number, and stripping every
            // non-digit leaves only the code.
            code.setText(host.web.sms.get("9876543210").replaceAll("\\D", ""));
            otp.findViewById(R.id.txt_ok).performClick();
            // The success screen comes first, then the dashboard.
            assertTrue(host.runUntil(SuccessActivity.class, 20000) instanceof SuccessActivity);
            assertTrue(host.runUntil(DashboardActivity.class, 20000) instanceof DashboardActivity);
        }
    }

    @Test
    public void unloadFormServiceUnloadsTheSavedUsersForm() throws Exception {
        try (AppHost host = new AppHost()) {
            host.launchLoggedIn("DEMO1", "TRADE123", "1985");
            // Started as the app would start it; runUntilSettled then runs it from the queue of
            // started services.
            host.app.startService(new Intent(host.app, UnloadFormService.class));
            host.runUntilSettled(20000);
            // The exact entry expected, carrying the saved user's ID.
            assertTrue(host.web.logs.contains("UnloadForm {\"UserID\":\"DEMO1\"}"));
        }
    }
}
