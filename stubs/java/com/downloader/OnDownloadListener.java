// Stand-in for PRDownloader (not served here), written from the app's callers.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
