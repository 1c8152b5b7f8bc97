/*
 * Holds app-wide static settings: API endpoint URLs, sort and paging query fragments, label
 * suffixes, counters and a shared ad list. It also has helpers that turn a count string into a
 * short label. The endpoint URLs are built from baseUrl once, when the class initializes, so later
 * changes to baseUrl do not reach them. formatViews and formatDownloads share one algorithm and
 * differ only in the suffix they append.
 */
package tormelio.FullscreenActivity;

import java.util.ArrayList;
import java.util.Random;

import tormelio.LasAdservices.model.AdItem;

public final class AppConfig {
    public static String baseUrl = "http://statusapi.example/punjabistatus/";
    public static String orderByViews = "&orderby=total_views";
    public static String orderByDownloads = "&orderby=downloads";
    public static String orderByRandom = "&orderby=rand()";
    public static String viewsSuffix = " Views";
    public static String downloadsSuffix = " Downloads";
    public static int count = 0;
    public static int pageLimit = 5;
    public static int downloadCount = 0;
    public static int adFrequency = 3;
    public static String dataUrl = baseUrl + "vtubeapi.php?getdata";
    public static String relatedUrl = baseUrl + "vtubeapi.php?getrelated&tag=";
    public static String categoriesUrl = baseUrl + "vtubeapi.php?getcategories";
    public static String categoryUrl = baseUrl + "vtubeapi.php?getcategorieswithid&category_id=";
    public static String apiUrl = baseUrl + "vtubeapi.php";
    public static String searchUrl = baseUrl + "vtubeapi.php?searchdata&tag=";
    public static String homeUrl = baseUrl + "vtubeapi.php?homedata";
    public static String specialUrl = baseUrl + "vtubeapi.php?getdataspecial&id=";
    public static ArrayList<AdItem> adItems = new ArrayList<>();

    /**
     * Returns a value from min to max inclusive. For 1000 and 4059, nextInt(3060) yields 0 to
     * 3059, which is shifted to 1000 to 4059. max must not be below min, or nextInt rejects the
     * bound.
     */
    public static int randomInRange(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    /**
     * Takes the exponent from log10, lowers it to a multiple of three, and divides by that power
     * with two-decimal rounding. 45678 gives exponent 4, then 3, so "45.68k Views"; 1000 gives
     * "1.0k Views". Numbers under 1000, zero and negatives print in full. The text "null" is
     * replaced by a random count, and any other non-integer text makes parseInt throw.
     */
    public static String formatViews(String views) {
        int number;
        if (views.equals("null")) {
            number = randomInRange(1000, 4059);
        } else {
            number = Integer.parseInt(views);
        }
        String[] suffixes = new String[]{"k", "m", "b", "t"};
        int i = number != 0 ? (int) Math.log10(number) : 0;
        // Round the exponent down to a multiple of three
        if ( i >= 3){
            while ((i % 3) != 0) {
                i--;
            }
        }
        double divisor = Math.pow(10.0d, i);
        return (i >= 3 ? (Math.round((number / divisor) * 100.0d) / 100.0d) + suffixes[(i / 3) - 1] : "" + number) + viewsSuffix;
    }

    /**
     * Same scaling as formatViews, ending in the downloads suffix instead.
     */
    public static String formatDownloads(String views) {
        int number;
        if (views.equals("null")) {
            number = randomInRange(1000, 4059);
        } else {
            number = Integer.parseInt(views);
        }
        String[] suffixes = new String[]{"k", "m", "b", "t"};
        int i = number != 0 ? (int) Math.log10(number) : 0;
        // Round the exponent down to a multiple of three
        if ( i >= 3){
            while ((i % 3) != 0) {
                i--;
            }
        }
        double divisor = Math.pow(10.0d, i);
        return (i >= 3 ? (Math.round((number / divisor) * 100.0d) / 100.0d) + suffixes[(i / 3) - 1] : "" + number) + downloadsSuffix;
    }
}
