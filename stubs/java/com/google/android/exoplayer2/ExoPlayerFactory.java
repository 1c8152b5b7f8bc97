// Stand-in for ExoPlayer 2.8 (not served here): written from the app's callers, plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        // Ignores all three arguments and gives a player that plays nothing.
        return new SimpleExoPlayer();
    }
}
