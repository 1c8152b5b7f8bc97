// Stand-in for ExoPlayer 2.8 (not served here): written from the app's callers, plays nothing.
package com.google.android.exoplayer2;

public final class C {

    public static final int DEFAULT_BUFFER_SEGMENT_SIZE = 64 * 1024;
    public static final int LENGTH_UNSET = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
