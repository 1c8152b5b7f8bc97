package tormelio.punjabi_instsaver.util;

public class PrefsConstants {
    public static String prefsName = "PREFS";
}
