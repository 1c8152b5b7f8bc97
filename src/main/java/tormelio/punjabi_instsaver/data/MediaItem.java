/*
 * Plain holder for one media entry: its Uri, file path and title, each set and read through its
 * own accessor with no checks, so any of them stays null until it is set.
 */
package tormelio.punjabi_instsaver.data;

import android.net.Uri;

public class MediaItem {
    private Uri uri;
    private String path, title;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // The title is what a list adapter shows for the item.
    @Override
    public String toString() {
        return title;
    }
}
