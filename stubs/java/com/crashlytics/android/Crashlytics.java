// Stand-in for Crashlytics (Fabric) (not served here): a local no-op written from the app's callers.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    public Crashlytics() {
    }

    /**
     * Does nothing here; Crashlytics attaches it to crash reports.
     */
    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
