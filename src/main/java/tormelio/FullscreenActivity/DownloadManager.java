/*
 * Process-wide download scheduler kept entirely in static state: activeDownloads maps a video id
 * to its running Task, queue keeps waiting videos in insertion order, and listeners hear every
 * change. startDownload registers a Task and hands it to PRDownloader as both the progress and the
 * completion callback. Completion, error or cancelDownload removes the entry and calls finished,
 * which starts the oldest queued video while fewer than two run. A Task ignores its callbacks once
 * it is no longer the map entry for its id.
 */
package tormelio.FullscreenActivity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.model.VideoModel;
import tormelio.punjabi_utils.MyApplication;
import tormelio.punjabi_utils.VideoDatabase;
import tormelio.share.ShareHelper;

/**
 * Downloads a video's share link with PRDownloader into ShareHelper.getVideoFile(model). Callers
 * start at most two at once and queue the rest; each finished or cancelled download starts the
 * first queued video. Listeners are told of every start, end, cancel and queue change.
 */
public class DownloadManager {

    /**
     * Only the affected model is passed; the current state must be read back through
     * isDownloading, isQueued or getTask.
     */
    public interface DownloadListener {
        void onDownloadChanged(VideoModel model);
    }

    /**
     * Keyed by VideoModel.getId(); an entry lives from startDownload until completion, error or
     * cancel removes it.
     */
    private static final HashMap<String, Task> activeDownloads = new HashMap<>();
    /**
     * Insertion order lets finished start the oldest queued video; putting an id that is already
     * queued keeps its original place.
     */
    private static final LinkedHashMap<String, VideoModel> queue = new LinkedHashMap<>();
    private static final ArrayList<DownloadListener> listeners = new ArrayList<>();
    /**
     * Remembered from the last startDownload; finished passes it on to queued starts and
     * onDownloadComplete writes to it, so it is null until a download has been started.
     */
    private static VideoDatabase database;

    /**
     * Returns the live map, not a copy, so callers see and can change the real state.
     */
    public static HashMap<String, Task> getActiveDownloads() {
        return activeDownloads;
    }

    public static Task getTask(String id) {
        return activeDownloads.get(id);
    }

    public static boolean isDownloading(String id) {
        return activeDownloads.containsKey(id);
    }

    public static boolean isQueued(VideoModel model) {
        return queue.containsKey(model.getId());
    }

    /**
     * Starts nothing itself; in this class a queued video starts only when a running one finishes,
     * fails or is cancelled.
     */
    public static void addToQueue(VideoModel model) {
        queue.put(model.getId(), model);
        notifyListeners(model);
    }

    public static void removeFromQueue(VideoModel model) {
        queue.remove(model.getId());
        notifyListeners(model);
    }

    public static void addListener(DownloadListener listener) {
        // Duplicates are ignored, so each listener hears a change once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only the listener list is cleared; running downloads, the queue and the database stay as
     * they are.
     */
    public static void release(Context context) {
        listeners.clear();
    }

    /**
     * path is not used; the file is always ShareHelper.getVideoFile(model). shareType goes out with
     * the completion broadcast ("action") and with onFailed.
     */
    public static void startDownload(VideoModel model, int shareType, VideoDatabase db, String path) {
        // The database given here also serves downloads that are started later from the queue.
        database = db;
        // Dropping the id from the queue first means a video started directly is not started a
        // second time by finished.
        queue.remove(model.getId());
        File file = ShareHelper.getVideoFile(model);
        Task task = new Task(model, shareType);
        // Registered before the download starts, so the Task's identity check in its callbacks
        // finds itself.
        activeDownloads.put(model.getId(), task);
        // start returns the id that PRDownloader.cancel needs; it is stored on the task.
        task.downloadId = PRDownloader.download(model.getShareLink(), file.getParent(), file.getName()).build()
                .setOnProgressListener(task).start(task);
        notifyListeners(model);
    }

    // Only called for an active download.
    public static void cancelDownload(VideoModel model) {
        // Removing first frees the slot before finished counts running downloads, and any later
        // callback of this Task fails its identity check and does nothing.
        PRDownloader.cancel(activeDownloads.remove(model.getId()).downloadId);
        finished(model);
    }

    // A queued video is started as a plain download (share type 0), since the queue keeps no type.
    private static void finished(VideoModel model) {
        notifyListeners(model);
        // At most one queued video starts per finish, and only while fewer than two run; e.g. with
        // one still running and three queued, one starts, making two again.
        if (!queue.isEmpty() && activeDownloads.size() < 2) {
            startDownload(queue.values().iterator().next(), 0, database, null);
        }
    }

    private static void notifyListeners(VideoModel model) {
        // Iterates over a copy, so a listener may add or remove listeners during its callback.
        for (DownloadListener listener : new ArrayList<>(listeners)) {
            listener.onDownloadChanged(model);
        }
    }

    public static class Task implements OnProgressListener, OnDownloadListener {
        private final VideoModel model;
        private final int shareType;
        private int downloadId;
        /**
         * Null until setProgressListener is called; updates before then are dropped.
         */
        private DownloadProgressListener progressListener;

        Task(VideoModel model, int shareType) {
            this.model = model;
            this.shareType = shareType;
        }

        public void setProgressListener(DownloadProgressListener listener) {
            progressListener = listener;
        }

        @Override
        public void onProgress(Progress progress) {
            // The percentage is computed in long arithmetic before the cast, e.g. 512 of 2048
            // bytes gives 51200 / 2048 = 25.
            if (progressListener != null) progressListener.onProgress((int) (progress.currentBytes * 100 / progress.totalBytes));
        }

        // Saved: kept in the downloads list, scanned, shared by the base activity's receiver, and
        // notified; a tap on the notification reaches NotificationClickReceiver. The id, one per
        // video, stays clear of the push (100, 101) and Musical.ly (102) ones.
        @Override
        public void onDownloadComplete() {
            // A cancelled task, or one replaced by a newer start for the same id, no longer
            // matches its map entry and ignores the callback.
            if (activeDownloads.remove(model.getId()) != this) return;
            // database is set, because this task was created in startDownload.
            database.addFavorite(model);
            Context context = MyApplication.getAppContext();
            ShareHelper.scanMediaFile(context, ShareHelper.getVideoFile(model));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com1.video.app.my.video.download.complete").putExtra("action", shareType).putExtra("model", model));
            // The mask keeps the low 28 bits of the hash, so the sum is never negative; e.g. a
            // hash of -1 gives 268435455 + 1000 = 268436455.
            int id = 1000 + (model.getId().hashCode() & 0xfffffff);
            // The same id is the PendingIntent request code below, so with FLAG_UPDATE_CURRENT
            // each video keeps its own pending intent and its extras are refreshed.
            Intent tap = new Intent(context, NotificationClickReceiver.class).putExtra("id", id).putExtra("video_model", model);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.share)
                    .setContentTitle(model.getVideoTitle())
                    .setContentText("Download completed")
                    .setContentIntent(PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setAutoCancel(true)
                    .build());
            if (progressListener != null) progressListener.onComplete();
            // finished runs last, after the progress listener, so any queued start comes after
            // completion has been reported.
            finished(model);
        }

        @Override
        public void onError(Error error) {
            if (activeDownloads.remove(model.getId()) != this) return;
            // The error detail is not passed on; the listener gets only the share type.
            if (progressListener != null) progressListener.onFailed(shareType);
            finished(model);
        }
    }
}
