// Stand-in for ExoPlayer 2.8 (not served here): written from the app's callers, plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
