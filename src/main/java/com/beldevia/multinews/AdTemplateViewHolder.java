/*
 * Binds a native ad to its row: the constructor looks up the headline view once, and
 * setUnifiedNativeAd copies the ad's headline into it each time the row is bound.
 */
package com.beldevia.multinews;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Views of one native ad row, from the ad_template_small layout.
 */
public class AdTemplateViewHolder extends RecyclerView.ViewHolder {
    public TextView headline;

    public AdTemplateViewHolder(View itemView) {
        super(itemView);
        headline = itemView.findViewById(R.id.ad_headline);
    }

    public void setUnifiedNativeAd(UnifiedNativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
    }
}
