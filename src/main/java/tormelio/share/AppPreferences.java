/*
 * Typed getters and setters over one private SharedPreferences file. Each setter writes a single
 * key with apply, which updates the in-memory values at once and saves to disk in the background,
 * so a read right after a write already sees the new value. The download-stopped flag and the
 * prompt count have getters only in this class.
 */
package tormelio.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own counters and flags, kept in the "app_preferences" SharedPreferences file. Unset
 * values read as 0 / false.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_SHARE_COUNT = "share_count";
    private static final String KEY_FIRST_USE_TIME = "first_use_time";
    private static final String KEY_DOWNLOAD_COUNT_STOPPED = "download_count_stopped";
    private static final String KEY_DOWNLOAD_COUNT = "download_count";
    private static final String KEY_PROMPT_COUNT = "prompt_count";

    private SharedPreferences prefs;

    /**
     * Android hands back the same SharedPreferences object for the same name within a process, so
     * separate AppPreferences instances see each other's writes.
     */
    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getShareCount() {
        return prefs.getInt(KEY_SHARE_COUNT, 0);
    }

    /**
     * Overwrites the stored value rather than adding to it. To change the count, a caller reads
     * it, changes it and sets it back.
     */
    public void setShareCount(int count) {
        prefs.edit().putInt(KEY_SHARE_COUNT, count).apply();
    }

    /**
     * Milliseconds since the epoch, or 0 before it is first stored.
     */
    public long getFirstUseTime() {
        return prefs.getLong(KEY_FIRST_USE_TIME, 0L);
    }

    public void setFirstUseTime(long millis) {
        prefs.edit().putLong(KEY_FIRST_USE_TIME, millis).apply();
    }

    /**
     * While true, ShareHelper.updateDownloadCount leaves the counts alone.
     */
    public boolean isDownloadCountStopped() {
        return prefs.getBoolean(KEY_DOWNLOAD_COUNT_STOPPED, false);
    }

    public int getDownloadCount() {
        return prefs.getInt(KEY_DOWNLOAD_COUNT, 0);
    }

    /**
     * Like setShareCount, this stores the given value as it is.
     */
    public void setDownloadCount(int count) {
        prefs.edit().putInt(KEY_DOWNLOAD_COUNT, count).apply();
    }

    /**
     * ShareHelper.updateDownloadCount counts downloads only while this is below 3.
     */
    public int getPromptCount() {
        return prefs.getInt(KEY_PROMPT_COUNT, 0);
    }
}
