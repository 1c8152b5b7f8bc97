/*
 * Set on a DownloadManager.Task, whose PRDownloader callbacks call it on progress, completion and
 * error.
 */
package tormelio.FullscreenActivity;

/**
 * Progress of one DownloadManager task: percent done, then completion or failure (with the share
 * type the download was started for).
 */
public interface DownloadProgressListener {

    /**
     * A percentage from Task.onProgress: bytes done times 100, divided by total bytes.
     */
    void onProgress(int progress);

    void onComplete();

    void onFailed(int shareType);
}
