// Stand-in for the Audience Network ad SDK, which is not served here: it loads and shows no ad.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here; the real call starts SDK setup.
     */
    public static void initialize(Context context) {
    }
}
