// Stand-in for android-youtubeExtractor (not served here), written from the app's callers.
package at.huber.youtubeExtractor;

public class VideoMeta {

    VideoMeta() {
    }
}
