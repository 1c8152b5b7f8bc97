/*
 * Parsed JSON object for one push message, with typed getters over its keys. The constructor
 * parses the whole string up front and throws JSONException on malformed input. Every getter then
 * returns a fallback instead of throwing: "" for string keys and 0 for fileSize, so callers never
 * get null for a missing key. Keys are case-sensitive and not uniform: CatId and ThumbImage start
 * with a capital letter, the rest are camelCase.
 */
package tormelio.fcm.payload.json;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPayload extends JSONObject {
    /**
     Value can be
     "Video"
     "Update"
     "General"
     **/
    public String getType() {
        // getString throws when the key is absent, and the catch turns that into "", so callers'
        // getType().equals(...) cannot hit a NullPointerException.
        try {
            return getString("type");
        } catch (Exception e) {
            return "";
        }
    }

    public String getMessage() {
        try {
            return getString("message");
        } catch (Exception e) {
            return "";
        }
    }

    public String getTitle() {
        try {
            return getString("title");
        } catch (Exception e) {
            return "";
        }
    }

    public String getCatId() {
        try {
            return getString("CatId");
        } catch (Exception e) {
            return "";
        }
    }

    public String getUrl() {
        try {
            return getString("url");
        } catch (Exception e) {
            return "";
        }
    }

    public String getId() {
        try {
            return getString("id");
        } catch (Exception e) {
            return "";
        }
    }

    public String getUserName() {
        try {
            return getString("userName");
        } catch (Exception e) {
            return "";
        }
    }

    public String getVideoType() {
        try {
            return getString("videoType");
        } catch (Exception e) {
            return "";
        }
    }

    public String getVideoUrl() {
        try {
            return getString("videoUrl");
        } catch (Exception e) {
            return "";
        }
    }

    public String getVideoTitle() {
        try {
            return getString("videoTitle");
        } catch (Exception e) {
            return "";
        }
    }

    public String getTotalViews() {
        try {
            return getString("totalViews");
        } catch (Exception e) {
            return "";
        }
    }

    public String getCid() {
        try {
            return getString("cid");
        } catch (Exception e) {
            return "";
        }
    }

    public String getCategoryName() {
        try {
            return getString("categoryName");
        } catch (Exception e) {
            return "";
        }
    }

    public String getThumbImage() {
        try {
            return getString("ThumbImage");
        } catch (Exception e) {
            return "";
        }
    }

    public String getDownloads() {
        try {
            return getString("downloads");
        } catch (Exception e) {
            return "";
        }
    }

    public long getFileSize() {
        try {
            // getLong coerces numeric strings, which matters because FCM data values arrive as
            // strings: "fileSize":"2048" gives 2048, while a missing key or "abc" falls to 0.
            long size = getLong("fileSize");
            return size;
        } catch (Exception e) {
            return 0L;
        }
    }

    public NotificationPayload(String string) throws JSONException {
        // Malformed text throws here, before any getter can run; the messaging service catches it
        // and shows nothing.
        super(string);
    }
}
