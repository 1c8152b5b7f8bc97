// Stand-in for PRDownloader (not served here), written from the app's callers.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {

    private PRDownloader() {
    }

    /** Nothing to set up; safe to call again. */
    public static void initialize(Context context) {
    }

    /**
     * The config is dropped here, so its timeouts, user agent and database flag have no effect,
     * unlike in the library.
     */
    public static void initialize(Context context, PRDownloaderConfig config) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops a queued or running download and tells its pause listener; otherwise does nothing. */
    public static void pause(int downloadId) {
        DownloadRequest request = DownloadRequest.get(downloadId);
        if (request != null) {
            request.pause();
        }
    }

    /** Stops a queued or running download and tells its cancel listener; otherwise does nothing. */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = DownloadRequest.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }
}
