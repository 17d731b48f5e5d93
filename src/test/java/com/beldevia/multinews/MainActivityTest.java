package com.beldevia.multinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        NewsServer.start();
        FirstFragment.mNativeAds.clear();
        MainActivity.vp = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    FirstFragment2 page(int position) {
        return (FirstFragment2) activity.getSupportFragmentManager().getFragments().get(position);
    }

    @Test
    public void startsWithTabsPagerAndFab() throws Exception {
        assertEquals(7, MainActivity.tabs.getTabCount());
        String[] titles = {"All", "CNN", "BBC", "VOA", "Aljazeera", "Guardian", "Fox News"};
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], MainActivity.tabs.getTabAt(i).getText());
        }
        assertEquals(View.VISIBLE, MainActivity.fab.getVisibility());
        assertEquals(View.GONE, MainActivity.fab2.getVisibility());
        await(() -> page(0).adapter.getItemCount() == 15);
    }
}
