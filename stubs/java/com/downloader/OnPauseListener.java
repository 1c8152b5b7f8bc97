// Stand-in for PRDownloader (not served here), written from the app's callers.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
