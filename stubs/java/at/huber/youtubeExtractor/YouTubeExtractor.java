// Stand-in for android-youtubeExtractor (not served here), written from the app's callers.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Cannot reach YouTube: it answers from streamHost. For a watch URL "...?v=ID" it reports itag 22
 * (720p) and itag 18 (360p), both at streamHost + "/stream/ID.mp4". With no streamHost, or no id,
 * it reports null (the real failure path); never an empty array. The answer is posted on the main
 * thread.
 */
public abstract class YouTubeExtractor {

    /** Base URL of the stream server, e.g. "http://127.0.0.1:8080"; unset by default. */
    public static String streamHost;

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    /**
     * Both flags are ignored here; the library uses them to add DASH-manifest and WebM formats to
     * the result.
     */
    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        String id = youtubeLink == null ? null : Uri.parse(youtubeLink).getQueryParameter("v");
        final SparseArray<YtFile> files;
        if (streamHost == null || id == null || id.isEmpty()) {
            files = null;
        } else {
            String url = streamHost + "/stream/" + id + ".mp4";
            files = new SparseArray<>();
            files.put(22, new YtFile(new Format(720), url));
            files.put(18, new YtFile(new Format(360), url));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onExtractionComplete(files, files == null ? null : new VideoMeta());
            }
        });
    }
}
