/*
 * Callback signalling that the expected OTP arrived by SMS and matched.
 */
package com.obriria.tradejini.Services;

public interface  AppOtpListener {
     void onOtpReceive();
}
