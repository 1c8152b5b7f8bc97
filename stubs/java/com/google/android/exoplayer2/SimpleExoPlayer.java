// Stand-in for ExoPlayer 2.8 (not served here): written from the app's callers, plays nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports buffering, then ready, and plays nothing. Every callback is posted to the Looper of the
 * thread that built the player (the main Looper if that thread has none), never made inside a call.
 * The position is the time spent ready with playWhenReady set, plus seeks.
 */
public class SimpleExoPlayer implements Player {

    private final Handler handler;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Timeline timeline = new Timeline() {
    };
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private long basePosition;
    private long playingSince = -1;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /**
     * Loads nothing. It posts loading, buffering and a timeline change, then in a second post
     * ready, with the playWhenReady value read at this call. Real ExoPlayer reaches ready only
     * after loading media.
     */
    public void prepare(MediaSource mediaSource) {
        final boolean pwr = playWhenReady;
        state = STATE_BUFFERING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener l : listeners) {
                    l.onLoadingChanged(true);
                }
                for (Player.EventListener l : listeners) {
                    l.onPlayerStateChanged(pwr, STATE_BUFFERING);
                }
                for (Player.EventListener l : listeners) {
                    l.onTimelineChanged(timeline, null, 0 /* TIMELINE_CHANGE_REASON_PREPARED */);
                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = STATE_READY;
                updateClock();
                for (Player.EventListener l : listeners) {
                    l.onPlayerStateChanged(pwr, STATE_READY);
                }
                for (Player.EventListener l : listeners) {
                    l.onLoadingChanged(false);
                }
            }
        });
    }

    public void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener l : listeners) {
                    l.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Nothing is played, so there is no volume to set. */
    public void setVolume(float volume) {
    }

    /**
     * Only moves the clock: a running clock restarts from now at positionMs, and a stopped one
     * stays stopped. For example, seekTo(5000) while playing gives 5000 plus the time since this
     * call.
     */
    public void seekTo(long positionMs) {
        basePosition = positionMs;
        playingSince = playingSince < 0 ? -1 : SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Player.EventListener l : listeners) {
                    l.onPositionDiscontinuity(1 /* DISCONTINUITY_REASON_SEEK */);
                }
                for (Player.EventListener l : listeners) {
                    l.onSeekProcessed();
                }
            }
        });
    }

    /**
     * Ignores the surface; no video listener is ever called.
     */
    public void setVideoSurface(Surface surface) {
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoListeners.clear();
        state = STATE_IDLE;
        updateClock();
    }

    public long getCurrentPosition() {
        return basePosition + (playingSince < 0 ? 0 : SystemClock.elapsedRealtime() - playingSince);
    }

    /**
     * Always TIME_UNSET, since no media is loaded.
     */
    public long getDuration() {
        return C.TIME_UNSET;
    }

    public int getBufferedPercentage() {
        return state == STATE_READY || state == STATE_ENDED ? 100 : 0;
    }

    private void updateClock() {
        basePosition = getCurrentPosition();
        playingSince = state == STATE_READY && playWhenReady ? SystemClock.elapsedRealtime() : -1;
    }
}
