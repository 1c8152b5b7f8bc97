// Stand-in for ExoPlayer 2.8 (not served here): written from the app's callers, plays nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.upstream.DataSource;

/** Keeps its Uri; loads nothing. */
public final class HlsMediaSource implements MediaSource {

    final Uri uri;

    HlsMediaSource(Uri uri) {
        this.uri = uri;
    }

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * Keeps only the playlist Uri; the handler and listener are ignored and never called.
         */
        public HlsMediaSource createMediaSource(Uri playlistUri, Handler eventHandler,
                                                MediaSourceEventListener eventListener) {
            return new HlsMediaSource(playlistUri);
        }
    }
}
