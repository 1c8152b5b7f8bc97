// Stand-in for PRDownloader (not served here), written from the app's callers.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads url into dirPath/fileName.temp with HttpURLConnection on a background thread and renames
 * it to fileName on completion; cancel and error delete it. Every callback is posted to the main
 * thread. Progress is sent at most every 100 ms and once at the end.
 */
public class DownloadRequest {

    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PRDownloader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public static DownloadRequest get(int downloadId) {
        return REQUESTS.get(downloadId);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        status = Status.QUEUED;
        REQUESTS.put(downloadId, this);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        return downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public void pause() {
        stop(Status.PAUSED, new Runnable() {
            @Override
            public void run() {
                if (onPauseListener != null) {
                    onPauseListener.onPause();
                }
            }
        });
    }

    public void cancel() {
        stop(Status.CANCELLED, new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    /** Stops a queued or running download (the transfer loop sees the new status) and tells the listener. */
    private synchronized void stop(Status to, Runnable tell) {
        if (status != Status.QUEUED && status != Status.RUNNING) {
            return;
        }
        status = to;
        post(tell);
    }

    private synchronized boolean moveTo(Status from, Status to) {
        if (status != from) {
            return false;
        }
        status = to;
        return true;
    }

    private void download() {
        if (!moveTo(Status.QUEUED, Status.RUNNING)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });
        HttpURLConnection connection = null;
        File temp = new File(dirPath, fileName + ".temp");
        try {
            URL target = new URL(url);
            // HttpURLConnection follows redirects within one protocol itself; this follows the rest.
            for (int redirects = 0; ; redirects++) {
                connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setRequestProperty("User-Agent", "PRDownloader");
                int code = connection.getResponseCode();
                if (code / 100 != 3 || redirects == 5 || connection.getHeaderField("Location") == null) {
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    break;
                }
                target = new URL(target, connection.getHeaderField("Location"));
                connection.disconnect();
            }
            long length = connection.getContentLength();
            final long total = length > 0 ? length : -1;
            File dir = new File(dirPath);
            dir.mkdirs();
            long done = 0;
            long lastReport = 0;
            InputStream in = connection.getInputStream();
            // The temp file is always written from byte 0 here, and a paused download keeps its
            // partial file but cannot continue; the library resumes one with a Range request for
            // the remaining bytes.
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (status == Status.RUNNING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 100) {
                        lastReport = now;
                        postProgress(done, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (status != Status.RUNNING) {
                if (status == Status.CANCELLED) {
                    temp.delete();
                }
                return;
            }
            postProgress(done, total);
            if (!temp.renameTo(new File(dir, fileName))) {
                throw new IOException("cannot rename " + temp);
            }
            if (moveTo(Status.RUNNING, Status.COMPLETED)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (onDownloadListener != null) {
                            onDownloadListener.onDownloadComplete();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.w("PRDownloader", "download failed: " + url, e);
            temp.delete();
            if (moveTo(Status.RUNNING, Status.FAILED)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (onDownloadListener != null) {
                            onDownloadListener.onError(new Error());
                        }
                    }
                });
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(long done, long total) {
        final Progress progress = new Progress(done, total);
        post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
