// Stand-in for Crashlytics (not served): crash reporting is not rebuilt; keeps the user identifier.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static String userIdentifier;

    public static void setUserIdentifier(String identifier) { userIdentifier = identifier; }
}
