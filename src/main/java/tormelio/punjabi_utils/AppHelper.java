/*
 * Wraps a Context for small system checks: raising a toolbar's elevation on Lollipop and later,
 * and reporting whether a mobile or Wi-Fi network is up. The constructor also opens the private
 * "login" preferences and an editor on them.
 */
package tormelio.punjabi_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Window;

public class AppHelper {

    private SharedPreferences loginPrefs;
    private SharedPreferences.Editor loginEditor;
    private Context context;

    public AppHelper(Context context){
        this.context = context;
        loginPrefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        loginEditor = loginPrefs.edit();
    }

    public void applyToolbarElevation(Window window, Toolbar toolbar) {
        // setElevation exists only from API 21, so older devices keep the flat toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (toolbar!=null) toolbar.setElevation(10f);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null when the device has no radio of that type, so both results
        // are null-checked below.
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and Wi-Fi are checked, so a device on any other link type reports no
        // network; a link that is still connecting already counts as available.
        return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()
                || wifiNetwork != null && wifiNetwork.isConnectedOrConnecting());

    }
}
