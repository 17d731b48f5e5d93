/*
 * Page 0's fragment behaves as FirstFragment2, except that menu visibility is passed on as true
 * only once a view exists; onViewCreated then reapplies it from the pager's current item. onAttach
 * replaces the static builder whenever any FirstFragment attaches, so the builder holds the latest
 * context. adLoader and mNativeAds belong to the class and outlive any one fragment.
 */
package com.beldevia.multinews;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager page 0: the same list as the other pages, for the "All" tab (its title maps to "other").
 * It also holds the native ad pool that every page shares.
 */
public class FirstFragment extends FirstFragment2 {
    static AdLoader adLoader;
    static AdLoader.Builder builder;
    static List<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        builder = new AdLoader.Builder(context, "multinews-native");
    }

    /**
     * The pager makes page 0 current before the page is attached, so its first load waits until
     * onViewCreated.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible && getView() != null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads MainActivity.viewPager, which the activity sets in onCreate before it sets the
        // adapter, so the pager exists by the time this view is created.
        setMenuVisibility(MainActivity.viewPager.getCurrentItem() == 0);
    }
}
