/*
 * Listens for incoming SMS, joins the segments of a multi-part message into one body, and compares
 * its first six-digit run with the OTP saved under generatedOtp in vega_sharedPref. On a match it
 * marks the user as a guest and calls onOtpReceive on the listener obtained from
 * GuestLoginActivity. It then aborts the broadcast, and any exception while parsing is logged and
 * swallowed.
 */
package com.obriria.tradejini.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obriria.tradejini.Activities.GuestLoginActivity;
import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.Services.AppOtpListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.Logit;

public class OtpSmsReceiver extends BroadcastReceiver {

	AppOtpListener otpListener;

	public static final String ACTION_RESP ="com.intmilliv1.KIFS.intent.action.MESSAGE_PROCESSED";

	private Context mContext = null;
	private float mScreenDinsity = 0f;
	private SharedPreferences mPref = null;
	private SharedPreferences.Editor mEditor = null;
	String msg_from,msgBody;

	@Override
	public void onReceive(Context context, Intent intent)
	{

		// Defaults to an empty string, which can never equal a six-digit match, so nothing is
		// accepted until an OTP has been saved.
		String otp_get = context.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).getString("generatedOtp","");

		final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
		if(intent.getAction().equals(ACTION)) {

			// The empty alternative lets the six digits match anywhere, so both "code 123456" and
			// "1234567" yield "123456".
			Pattern p = Pattern.compile("(|^)\\d{6}");
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				try {
					// Each pdu is one segment; appending the display bodies in order rebuilds the
					// full text, and msg_from keeps the sender of the last segment.
					Object[] pdus = (Object[]) bundle.get("pdus");
					SmsMessage[] msgs = new SmsMessage[pdus.length];
					msgBody = "";
					for (int i = 0; i < msgs.length; i++) {
						msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						msg_from = msgs[i].getOriginatingAddress().toString();
						msgBody += msgs[i].getDisplayMessageBody().toString();

					}
					if (msgBody != null) {
						Matcher m = p.matcher(msgBody);
						if (m.find()) {
							if(m.group(0).toString().equals(otp_get)) {
								CommonConstants.isGuestUser = true;
								GuestLoginActivity.getListener().onOtpReceive();
								Log.v("otp validation Success", "otp validation Success");
								m.group(0).toString();    // 6 digit number group
							}

						}
					}
					// Runs whether or not the code matched, so in an ordered broadcast
					// lower-priority receivers do not get the message either way.
					this.abortBroadcast();
				} catch (Exception e) {
					Logit.e("SmsReceiver", "Exception smsReceiver" + e);
				}
			}
		}
	}
}
