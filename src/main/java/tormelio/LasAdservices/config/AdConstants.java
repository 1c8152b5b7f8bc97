/*
 * Holds shared static values for ad assets: a base address, a folder and image file names, plus an
 * ordered table of gradient drawable ids. The fields are public and not final, so any code can
 * reassign them.
 */
package tormelio.LasAdservices.config;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

public class AdConstants {

    public static String baseUrl = "http://adassets.example/";
    public static String adFolder = "AppAd/";
    public static String bannerBgImage = "ad_banner_bg.png";
    public static String iconBgImage = "ad_icon_bg.png";
    public static String hotBgImage = "ad_hot_bg.png";
    public static String topBgImage = "ad_top_bg.png";
    public static String gamingImage = "gaming.jpg";
    public static String audioVideoImage = "audio_and_video.jpg";
    public static String photographyImage = "photography.jpg";
    public static String toolsImage = "tools.jpg";


    /**
     * Nine drawable ids in a fixed order, so valid indexes run from 0 to 8.
     */
    public static int[] gradientDrawables = new int[]{
            R.drawable.ad_gredient_1,
            R.drawable.ad_gredient_2,
            R.drawable.ad_gredient_3,
            R.drawable.ad_gredient_4,
            R.drawable.ad_gredient_5,
            R.drawable.ad_gredient_6,
            R.drawable.ad_gredient_7,
            R.drawable.ad_gredient_8,
            R.drawable.ad_gredient_9,};
}
