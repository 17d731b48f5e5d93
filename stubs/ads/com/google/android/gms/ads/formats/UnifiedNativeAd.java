/*
 * Stand-in for the ad service's native ad (com.google.android.gms.ads.formats), which no registry
 * here serves: a plain ad with a headline, made by the stand-in AdLoader.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;

    /**
     * The real class is abstract, and only the SDK creates its ads.
     */
    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
