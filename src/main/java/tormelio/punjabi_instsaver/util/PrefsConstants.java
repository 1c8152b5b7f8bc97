/*
 * Names of a shared preferences file and of one key stored in it.
 */
package tormelio.punjabi_instsaver.util;

public class PrefsConstants {
    public static String prefsName = "PREFS";
    // The last instagram.com link copied, kept by FullscreenClipService.
    public static String lastLink = "lastLink";
}
