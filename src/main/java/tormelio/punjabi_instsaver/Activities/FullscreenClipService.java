/*
 * Listens for clipboard changes while the service runs. Whenever the first clip item's text
 * contains "instagram.com", it stores that text, trimmed, under PrefsConstants.lastLink. onCreate
 * registers the listener and onDestroy removes it, so only copies made between the two are seen.
 * FullscreenMainActivityInsta reads the same preference to prefill its link box.
 */
package tormelio.punjabi_instsaver.Activities;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import tormelio.punjabi_instsaver.util.PrefsConstants;

/**
 * Watches the clipboard and keeps the last instagram.com link copied, for
 * FullscreenMainActivityInsta to show.
 */
public class FullscreenClipService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {
    private ClipboardManager clipboard;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        // A null clip, an empty clip and an item without text all give null, so nothing is stored.
        // A later copy that does not match leaves the previous link in place.
        CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
        if (text != null && text.toString().contains("instagram.com")) {
            getSharedPreferences(PrefsConstants.prefsName, MODE_PRIVATE).edit()
                    .putString(PrefsConstants.lastLink, text.toString().trim()).apply();
        }
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
