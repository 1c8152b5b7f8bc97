/*
 * A lazily created singleton offering a toast helper and a connectivity check. getInstance reads a
 * volatile field and rechecks it under the class lock.
 */
package tormelio.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkUtils {
    private static volatile NetworkUtils instance;

    public NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        NetworkUtils localInstance = NetworkUtils.instance;
        if (null == localInstance) {
            synchronized (NetworkUtils.class) {
                try {
                    localInstance = NetworkUtils.instance;
                    if (localInstance == null) {
                        NetworkUtils.instance = (localInstance = new NetworkUtils());
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return localInstance;
    }

    public void showToast(Context ctx, String msg) {
        // Appending an empty string turns a null msg into the text "null".
        Toast.makeText(ctx, msg + "", Toast.LENGTH_SHORT).show();
    }

    public void storeValue(String key, String value) {
    }

    /**
     * Counts as connected only when an active network exists and reports isConnected. Otherwise it
     * shows a toast before returning false, so callers need not show their own.
     */
    public boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (!isConnected) {
            showToast(ctx, "No Network Present!!");
        }
        return isConnected;
    }
}
