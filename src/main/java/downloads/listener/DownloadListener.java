/*
 * Callback contract for transfers, keyed by an int id. In the shown code ApiRequest reports only
 * through onStatusChanged and onError; nothing here calls onCancelled or onFailure.
 */
package downloads.listener;

/**
 * Told of a transfer's state by id: the download id, or the request code of an ApiRequest.
 */
public interface DownloadListener {

    void onCancelled(int downloadId);

    void onError(int errorCode, int downloadId, String message);

    void onFailure(int progress, int totalBytes, String message, Throwable t);

    void onStatusChanged(int downloadId);
}
