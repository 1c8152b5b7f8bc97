// Stand-in for Facebook Audience Network (not served here), written from the app's callers: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** An empty view. */
public class AdChoicesView extends RelativeLayout {

    /**
     * Ignores nativeAd and expandable, so no AdChoices icon is shown, unlike Audience Network.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
