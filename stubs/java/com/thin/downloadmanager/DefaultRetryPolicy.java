// Stand-in for ThinDownloadManager (not served here), written from the app's callers.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {

    public DefaultRetryPolicy() {
    }
}
