// Stand-in for ThinDownloadManager (not served here), written from the app's callers.
package com.thin.downloadmanager;

/** Only constructed by the app: starts no threads. */
public class ThinDownloadManager {

    public ThinDownloadManager(int threadPoolSize) {
    }
}
