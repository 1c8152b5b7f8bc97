// Stand-in for android-youtubeExtractor (not served here), written from the app's callers.
package at.huber.youtubeExtractor;

public class Format {

    private final int height;

    Format(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
