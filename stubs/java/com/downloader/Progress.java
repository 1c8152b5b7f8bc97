// Stand-in for PRDownloader (not served here), written from the app's callers.
package com.downloader;

/** totalBytes is -1 when the size is unknown, never 0. */
public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
