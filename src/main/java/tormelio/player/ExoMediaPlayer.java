package tormelio.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import cn.jzvd.b_2;
import cn.jzvd.h;

import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.ad;
import com.google.android.exoplayer2.e_2;
import com.google.android.exoplayer2.f_2;
import com.google.android.exoplayer2.g.j;
import com.google.android.exoplayer2.g.r;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i.c_2;
import com.google.android.exoplayer2.j.k;
import com.google.android.exoplayer2.j.l;
import com.google.android.exoplayer2.j.n;
import com.google.android.exoplayer2.k.x;
import com.google.android.exoplayer2.l.g;
import com.google.android.exoplayer2.u;
import com.google.android.exoplayer2.v;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

/**
 * One player is built per d() call. a() and b() return 0 until d() has run.
 */
public class ExoMediaPlayer extends cn.jzvd.a_2 implements g, v.a_2 {
    private ac exoPlayer;
    private j mediaSource;
    private long seekPosition = 0;
    private Handler progressHandler;
    private Runnable progressRunnable;
    private String tag = "JZExoPlayer";

    @Override
    public long a() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.h();
        }
        return 0;
    }

    @Override
    public long b() {
        if (this.exoPlayer != null) {
            return this.exoPlayer.g();
        }
        return 0;
    }

    // Builds the player and starts playing the current data source (HLS for .m3u8 URLs).
    @Override
    public void d() {
        // The Handler binds to the calling thread's Looper, so d() must run on a thread that has
        // one; buffer polling runs there.
        this.progressHandler = new Handler();
        Context context = h.c().getContext();
        l bandwidthMeter = new l();
        com.google.android.exoplayer2.i.a_2.a_3 videoTrackSelectionFactory = new com.google.android.exoplayer2.i.a_2.a_3(bandwidthMeter);
        c_2 trackSelector = new c_2(videoTrackSelectionFactory);
        com.google.android.exoplayer2.c_2 loadControl = new com.google.android.exoplayer2.c_2(new k(true, 65536), 360000, 600000, 1000, 5000, -1, false);
        this.exoPlayer = h_2.a(new e_2(context), trackSelector, loadControl);
        n dataSourceFactory = new n(context, x.a(context, context.getResources().getString(R.string.app_name)));
        String currentUrl = this.a.toString();
        // Matches ".m3u8" anywhere in the URL, including before a query string; every other URL
        // goes to the second source factory.
        if (currentUrl.contains(".m3u8")) {
            this.mediaSource = new com.google.android.exoplayer2.g.c.j.a_2(dataSourceFactory).a(Uri.parse(currentUrl), this.progressHandler, null);
        } else {
            this.mediaSource = new com.google.android.exoplayer2.g.h.c_2(dataSourceFactory).a(Uri.parse(currentUrl));
        }
        this.exoPlayer.a((g) this);
        this.exoPlayer.a((v.a_2) this);
        this.exoPlayer.a(this.mediaSource);
        this.exoPlayer.a(true);
        this.progressRunnable = new BufferProgressTask();
    }

    /**
     * No null check here: c(), f() and a(Surface) must only be called after d().
     */
    @Override
    public void c() {
        this.exoPlayer.a(false);
    }

    @Override
    public void f() {
        this.exoPlayer.a(true);
    }

    /**
     * Also cancels any pending buffer poll so it cannot run after release.
     */
    @Override
    public void e() {
        if (this.exoPlayer != null) {
            this.exoPlayer.d();
        }
        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacks(this.progressRunnable);
        }
    }

    // Repeated seeks to the same position are ignored.
    @Override
    public void a(long time) {
        // seekPosition starts at 0, so a first seek to 0 is skipped. A seek to the last requested
        // time is skipped as well, even after playback has moved on.
        if (time != this.seekPosition) {
            this.exoPlayer.a(time);
            this.seekPosition = time;
            h.c().O = time;
        }
    }

    @Override
    public void a(Surface surface) {
        this.exoPlayer.a(surface);
    }

    @Override
    public void a(ad timeline, Object manifest, int reason) {
    }

    @Override
    public void a(r trackGroups, com.google.android.exoplayer2.i.g trackSelections) {
    }

    @Override
    public void c(boolean isLoading) {
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The size is stored before posting, so the posted call sees the new values.
        b_2.a().f = width;
        b_2.a().e = height;
        b_2.a().j.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().y();
                }
            }
        });
    }

    @Override
    public void a(final f_2 error) {
        // Every error is reported with the same fixed pair; the error object is not read.
        b_2.a().j.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().b(1000, 1000);
                }
            }
        });
    }

    @Override
    public void a(u playbackParameters) {
    }

    @Override
    public void I_() {
    }

    @Override
    public void b(int repeatMode) {
    }

    // Forwards player state changes to the current video view on the main thread.
    @Override
    public void a(final boolean playWhenReady, final int playbackState) {
        b_2.a().j.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    switch (playbackState) {
                        case 1:
                            break;
                        case 2:
                            // Each entry into state 2 posts a poll, and polling stops itself at
                            // 100 percent.
                            ExoMediaPlayer.this.progressHandler.post(ExoMediaPlayer.this.progressRunnable);
                            return;
                        case 3:
                            // State 3 is forwarded only when playWhenReady is true; state 1 and
                            // unknown states do nothing.
                            if (playWhenReady) {
                                h.c().j();
                                return;
                            }
                            return;
                        case 4:
                            h.c().r();
                            return;
                        default:
                            return;
                    }
                }
            }
        });
    }

    @Override
    public void g() {
        b_2.a().j.post(new Runnable() {
            @Override
            public void run() {
                if (h.c() != null) {
                    h.c().d();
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

            // Read on the progress handler's thread; only the view update is posted.
            final int bufferedPercent = ExoMediaPlayer.this.exoPlayer.j();

            b_2.a().j.post(new Runnable() {
                @Override
                public void run() {
                    if (h.c() != null) {
                        h.c().setBufferProgress(bufferedPercent);
                    }
                }
            });
            // E.g. at 40 it polls again 300 ms later. At 100 any queued copy is removed and
            // polling ends.
            if (bufferedPercent < 100) {
                ExoMediaPlayer.this.progressHandler.postDelayed(ExoMediaPlayer.this.progressRunnable, 300);
            } else {
                ExoMediaPlayer.this.progressHandler.removeCallbacks(ExoMediaPlayer.this.progressRunnable);
            }
        }
    }
}
