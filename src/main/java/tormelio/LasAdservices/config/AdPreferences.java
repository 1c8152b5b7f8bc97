/*
 * Stores ad and update flags in the default shared preferences through a single lazily created
 * instance. The context passed on the first getInstance call is the one used to open the
 * preferences.
 */
package tormelio.LasAdservices.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdPreferences {
    private static AdPreferences instance = null;
    private SharedPreferences prefs;
    /**
     * Preference key strings; changing one makes values saved under the old key invisible.
     */
    private String revenueAdKey = "is_revenew_ad";
    private String localAdKey = "is_local_ad_show";
    private String oneSignalKey = "is_one_signal";
    private String appVersionKey = "is_appversion";


    private AdPreferences(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static AdPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdPreferences(context);
        }
        return instance;
    }


    public void setRevenueAd(boolean isShow) {
        // commit() writes to storage synchronously before returning.
        prefs.edit().putBoolean(revenueAdKey, isShow).commit();
    }

    public boolean isRevenueAd() {

        // Defaults to true, so ads are allowed until something stores false.
        return prefs.getBoolean(revenueAdKey, true);
    }

    public void setUpdateAvailable(boolean isAvailable) {
        prefs.edit().putBoolean(appVersionKey, isAvailable).commit();
    }

    public boolean isUpdateAvailable() {

        // Defaults to false until an update flag is stored.
        return prefs.getBoolean(appVersionKey, false);
    }

}
