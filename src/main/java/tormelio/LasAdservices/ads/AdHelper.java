/*
 * Static gate for ads that asks a freshly built NetworkHelper on each call and keeps no state.
 */
package tormelio.LasAdservices.ads;

import android.content.Context;

import tormelio.LasAdservices.config.NetworkHelper;

public class AdHelper {

    /**
     * Ads are shown only while the network is available.
     */
    public static boolean canShowAds(Context context) {
        return new NetworkHelper(context).isNetworkAvailable();
    }
}
