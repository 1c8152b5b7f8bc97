/*
 * Holds two static settings and a network check that delegates to a new NetworkHelper on each
 * call.
 */
package tormelio.punjabi_Musicaly.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import tormelio.LasAdservices.config.NetworkHelper;

/**
 * Network check and the settings DashboardFragment shares: the premium flag it copies from its
 * preferences and the folder it saves videos to.
 */
public class NetUtils {
    /**
     * False until something assigns it.
     */
    public static boolean isPremiumMember;
    /**
     * Built once when the class loads: the external storage directory followed by the separator
     * and "Musically".
     */
    public static String defaultSavePath = Environment.getExternalStorageDirectory() + File.separator + "Musically";

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkHelper(context).isNetworkAvailable();
    }
}
