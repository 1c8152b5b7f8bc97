/*
 * Adapts ExoPlayer to the cn.jzvd JZMediaInterface. prepare() builds a SimpleExoPlayer for
 * currentDataSource, and the control methods delegate to it. Player callbacks are posted to
 * JZMediaManager's mainThreadHandler and forwarded to the current Jzvd view, which is checked for
 * null only when the post runs. Buffering progress is polled by BufferProgressTask on
 * progressHandler, starting from the buffering state callback. release() stops both the player and
 * any pending poll.
 */
package tormelio.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

/**
 * One player is built per prepare() call. getCurrentPosition() and getDuration() return 0 until
 * prepare() has run.
 */
public class ExoMediaPlayer extends cn.jzvd.JZMediaInterface implements VideoListener, Player.EventListener {
    /**
     * Null until prepare(); only the position and duration getters and release() check for that.
     */
    private SimpleExoPlayer exoPlayer;
    private MediaSource mediaSource;
    /**
     * Last position passed to seekTo; because it starts at 0, a seekTo(0) on a fresh instance is
     * skipped.
     */
    private long seekPosition = 0;
    /**
     * progressHandler and progressRunnable are both set in prepare(); release() uses them to
     * cancel pending buffer polls.
     */
    private Handler progressHandler;
    private Runnable progressRunnable;
    private String tag = "JZExoPlayer";

    @Override
    public long getCurrentPosition() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.getDuration();
        }
        return 0;
    }

    // Builds the player and starts playing the current data source (HLS for .m3u8 URLs).
    @Override
    public void prepare() {
        // The Handler binds to the calling thread's Looper, so prepare() must run on a thread that
        // has one; buffer polling runs there.
        this.progressHandler = new Handler();
        Context context = JZVideoPlayerManager.getCurrentJzvd().getContext();
        // Track selection adapts to the bandwidth this meter measures.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // In ExoPlayer's DefaultLoadControl signature these are min buffer 360000 ms, max buffer
        // 600000 ms, 1000 ms needed to start playback, 5000 ms needed after a rebuffer, and an
        // unset byte target; the allocator trims on reset and uses 65536-byte segments.
        com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl(new DefaultAllocator(true, 65536), 360000, 600000, 1000, 5000, -1, false);
        this.exoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, loadControl);
        // The HTTP user agent is built from the app_name string.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getResources().getString(R.string.app_name)));
        String currentUrl = this.currentDataSource.toString();
        // A plain substring test, so a URL such as "…/list.m3u8?token=x" also takes the HLS
        // branch; everything else goes to the extractor source.
        if (currentUrl.contains(".m3u8")) {
            // The HLS source gets progressHandler as its event handler and a null listener.
            this.mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentUrl), this.progressHandler, null);
        } else {
            this.mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(currentUrl));
        }
        // Listeners are attached before prepare() so the first state and size changes reach this
        // object.
        this.exoPlayer.addVideoListener(this);
        this.exoPlayer.addListener(this);
        this.exoPlayer.prepare(this.mediaSource);
        // Because playWhenReady is set here, the READY state callback arrives with playWhenReady
        // true and triggers onPrepared on the view.
        this.exoPlayer.setPlayWhenReady(true);
        this.progressRunnable = new BufferProgressTask();
    }

    /**
     * No null check here: pause(), start(), isPlaying(), setVolume(float, float) and
     * setSurface(Surface) must only be called after prepare().
     */
    @Override
    public void pause() {
        this.exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void start() {
        this.exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public boolean isPlaying() {
        // Reports playWhenReady, not actual playback, so it stays true while buffering or after
        // the end until pause() is called.
        return this.exoPlayer.getPlayWhenReady();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // SimpleExoPlayer takes one volume, so only leftVolume is applied and rightVolume is
        // ignored.
        this.exoPlayer.setVolume(leftVolume);
    }

    @Override
    public void release() {
        // Removing the pending poll keeps BufferProgressTask from calling getBufferedPercentage on
        // a released player.
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
        }
        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacks(this.progressRunnable);
        }
    }

    // Repeated seeks to the same position are ignored.
    @Override
    public void seekTo(long time) {
        // The target is also written to the view's seekToInAdvance, so the view holds the same
        // position.
        if (time != this.seekPosition) {
            this.exoPlayer.seekTo(time);
            this.seekPosition = time;
            JZVideoPlayerManager.getCurrentJzvd().seekToInAdvance = time;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // Width and height go into the JZMediaManager singleton before the post, so the view reads
        // the new values in onVideoSizeChanged; rotation and pixel ratio are dropped.
        JZMediaManager.instance().currentVideoWidth = width;
        JZMediaManager.instance().currentVideoHeight = height;
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onVideoSizeChanged();
                }
            }
        });
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        // Every ExoPlaybackException is reported as the same fixed pair of codes, and the
        // exception itself is not forwarded.
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onError(1000, 1000);
                }
            }
        });
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    @Override
    public void onPositionDiscontinuity(int repeatMode) {
    }

    // Forwards player state changes to the current video view on the main thread.
    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    // The state and playWhenReady captured at callback time are used, even though
                    // the post runs later.
                    switch (playbackState) {
                        case Player.STATE_IDLE:
                            break;
                        case Player.STATE_BUFFERING:
                            // Each entry into buffering posts a poll, and polling stops itself at
                            // 100 percent.
                            ExoMediaPlayer.this.progressHandler.post(ExoMediaPlayer.this.progressRunnable);
                            return;
                        case Player.STATE_READY:
                            // Ready is forwarded only when playWhenReady is true; idle and
                            // unknown states do nothing.
                            if (playWhenReady) {
                                JZVideoPlayerManager.getCurrentJzvd().onPrepared();
                                return;
                            }
                            return;
                        case Player.STATE_ENDED:
                            JZVideoPlayerManager.getCurrentJzvd().onAutoCompletion();
                            return;
                        default:
                            return;
                    }
                }
            }
        });
    }

    @Override
    public void onSeekProcessed() {
        // Forwards the completed seek to the view on the main thread.
        JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                    JZVideoPlayerManager.getCurrentJzvd().onSeekComplete();
                }
            }
        });
    }

    // Reports the buffered percentage every 300 ms until buffering reaches 100.
    private class BufferProgressTask implements Runnable {
        BufferProgressTask() {
        }

        @Override
        public void run() {

            // The percentage is read on progressHandler's thread and copied into a final local so
            // the posted main-thread runnable can use it.
            final int bufferedPercent = ExoMediaPlayer.this.exoPlayer.getBufferedPercentage();

            JZMediaManager.instance().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (JZVideoPlayerManager.getCurrentJzvd() != null) {
                        JZVideoPlayerManager.getCurrentJzvd().setBufferProgress(bufferedPercent);
                    }
                }
            });
            // Example: at 40 the task reposts itself 300 ms later; once it reads 100, polling
            // ends.
            if (bufferedPercent < 100) {
                ExoMediaPlayer.this.progressHandler.postDelayed(ExoMediaPlayer.this.progressRunnable, 300);
            } else {
                // This also drops any other queued copies of the same runnable, such as one posted
                // by a later buffering callback.
                ExoMediaPlayer.this.progressHandler.removeCallbacks(ExoMediaPlayer.this.progressRunnable);
            }
        }
    }
}
