// Stand-in for Facebook Audience Network (not served here), written from the app's callers: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty view. */
public class AdView extends RelativeLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Does nothing; unlike Audience Network, no banner loads or shows.
     */
    public void loadAd() {
    }
}
