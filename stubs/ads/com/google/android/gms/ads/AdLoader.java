/*
 * Stand-in for the ad service's AdLoader (com.google.android.gms.ads), which no registry here
 * serves. It reaches no ad network: loadAds hands the listener as many plain ads as were asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The listener is called synchronously inside loadAds, once per requested ad, with no network
     * and no failure; the real AdLoader delivers ads asynchronously.
     */
    public void loadAds(AdRequest request, int count) {
        for (int i = 1; i <= count; i++) {
            builder.listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Ad " + i + " of " + builder.adUnitId));
        }
    }

    public static class Builder {
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
