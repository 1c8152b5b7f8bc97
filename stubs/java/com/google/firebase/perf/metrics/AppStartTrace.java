// Stand-in for Firebase Performance Monitoring (not served here): a local no-op written from the app's callers.
package com.google.firebase.perf.metrics;

public class AppStartTrace {

    private AppStartTrace() {
    }

    /**
     * Records nothing, unlike the library's start timing.
     */
    public static void setLauncherActivityOnCreateTime(String activity) {
    }

    public static void setLauncherActivityOnStartTime(String activity) {
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
    }
}
