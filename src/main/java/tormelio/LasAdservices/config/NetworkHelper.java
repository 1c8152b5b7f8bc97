/*
 * Reports whether the device has a mobile or Wi‑Fi connection, using ConnectivityManager. The
 * constructor also opens a private preference file named "login" and an editor for it.
 */
package tormelio.LasAdservices.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    private Context context;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public NetworkHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("login",
                context.MODE_PRIVATE);
        editor = prefs.edit();

    }

    /**
     * getNetworkInfo returns null for a transport the device lacks, hence the null checks; a
     * connection that is still coming up counts as available. Only mobile and Wi‑Fi are checked,
     * so other transports count as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) ||
                (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting());
    }


}
