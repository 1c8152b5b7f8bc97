/*
 * Builds the string map sent with a feedback report, or an empty map.
 */
package tormelio.punjabi_utils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackParams {

    public static Map<String, String> createEmptyParams() {
        return new HashMap<>();
    }

    public static Map<String, String> buildFeedbackParams(String videoName, String userMessage, String deviceInfo) {

        Map<String, String> params = new HashMap<>();

        // Each value is trimmed, so a null argument throws NullPointerException; for example "
        // slow video " is stored as "slow video".
        params.put("video_name", videoName.trim());

        params.put("user_message", userMessage.trim());

        params.put("device_info", deviceInfo.trim());

        return params;
    }
}
