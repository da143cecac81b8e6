// Stand-in for the Mobile Ads SDK, which is not served here: it loads and shows no ad.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Has no width or height, unlike the real size.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
