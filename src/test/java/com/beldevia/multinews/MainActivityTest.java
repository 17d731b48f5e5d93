package com.beldevia.multinews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String SERVER = "https://newsfeed1.example/enews/";
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // start() returns at once if the server is already running, so every test can call it.
        NewsServer.start();
        // Without clearing, the pool left by the previous test would give the first page ad rows,
        // and the 15-row first loads below would not hold.
        FirstFragment.mNativeAds.clear();
        // A test that left viewer mode on would make fab2's first click load the article address
        // instead of the viewer's.
        MainActivity.vp = false;
        // setup() takes the activity through create, start and resume, so the pager, tabs and fabs
        // exist when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // This gives up to 200 rounds of idling and 50 ms sleeps, about 10 seconds in all. Volley
        // answers on its own threads and posts results to the main looper, which Robolectric runs
        // only when it is idled.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked again after the loop, so one that never came true fails here.
        assertTrue(condition.getAsBoolean());
    }

    FirstFragment2 page(int position) {
        // This relies on getFragments() listing the pager's pages in page order.
        return (FirstFragment2) activity.getSupportFragmentManager().getFragments().get(position);
    }

    /** The row at position as the list shows it: "source title", the ad's headline or "loading". */
    static String row(RecyclerView list, int position) {
        // Scrolling and idling make RecyclerView bind the holder; for an unbound position
        // findViewHolderForAdapterPosition gives null and the next line throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView title = row.findViewById(R.id.textViewTitle), src = row.findViewById(R.id.textViewSrc);
        return title != null ? src.getText() + " " + title.getText()
                : row instanceof TextView ? ((TextView) row).getText().toString() : "loading";
    }

    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // A DOWN followed by an UP 50 ms later at the same point is a single tap to the
        // GestureDetector in RecyclerItemClickListener; the idle then runs whatever the tap
        // posted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void scrollToNextPage(FirstFragment2 page) {
        int offset = page.offset;
        // Each 20-pixel scroll moves the list toward its end; canLoadMore turning false means the
        // next-page request has gone out, and 200 steps bound the loop.
        for (int i = 0; i < 200 && page.canLoadMore; i++) {
            page.recyclerView.scrollBy(0, 20);
        }
        // offset has already moved by one page of 14 when the request leaves, before any answer
        // comes back.
        assertEquals(offset + 14, (int) page.offset);
    }

    void openArticle() throws InterruptedException {
        // 15 rows means 14 products plus the loading row, with no ads, because setUp emptied the
        // pool.
        await(() -> page(0).adapter.getItemCount() == 15);
        // Row 1 is the second product; the WebView then loads that article's page.
        tap(page(0).recyclerView, 1);
        await(() -> (SERVER + "news/1032.html").equals(shadowOf(ThirdFragment.wvu).getLastLoadedUrl()));
        // The extra simulated second lets the fab show and hide animations finish before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void assertTabs(String... titles) {
        assertEquals(titles.length, MainActivity.tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], MainActivity.tabs.getTabAt(i).getText());
        }
    }

    @Test
    public void startsWithTabsPagerAndFab() throws Exception {
        // The seven titles are maintits in order, with tab1 shown as All.
        assertTabs("All", "CNN", "BBC", "VOA", "Aljazeera", "Guardian", "Fox News");
        assertEquals(View.VISIBLE, MainActivity.viewPager.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fab.getVisibility());
        // fab2 stays hidden because onCreate ends with hidefab2.
        assertEquals(View.GONE, MainActivity.fab2.getVisibility());
    }

    @Test
    public void tabListShowsItsCategoryWhetherTappedOrSwiped() throws Exception {
        await(() -> page(0).adapter.getItemCount() == 15);
        assertEquals("Fox News Storm closes mountain roads", row(page(0).recyclerView, 0));
        assertEquals("r Local team wins regional final", row(page(0).recyclerView, 4));
        // Page 1 is opened by selecting its tab and page 2 by setting the pager's current item, so
        // both ways of switching must start a load.
        MainActivity.tabs.getTabAt(1).select();
        // 17 rows are 14 CNN products, two ad rows from the pool that page 0's load filled, and
        // the loading row.
        await(() -> page(1).adapter.getItemCount() == 17);
        RecyclerView cnn = page(1).recyclerView;
        assertEquals("CNN Markets steady after rate decision", row(cnn, 0));
        View first = cnn.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2026-12-15 23:00", ((TextView) first.findViewById(R.id.textViewDate)).getText());
        assertEquals(activity.getColor(R.color.black),
                ((ColorDrawable) first.findViewById(R.id.textViewSrc).getBackground()).getColor());
        // Row 2's image is expected to end as the R.drawable.news placeholder once its request
        // finishes, hence the wait.
        ImageView noPicture = cnn.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView);
        await(() -> noPicture.getDrawable() != null);
        assertEquals(R.drawable.news, shadowOf(noPicture.getDrawable()).getCreatedFromResId());
        MainActivity.viewPager.setCurrentItem(2);
        // BBC has only 3 items, fewer than seven and fewer than a page, so the list gets no ad row
        // and no loading row.
        await(() -> page(2).adapter.getItemCount() == 3);
        assertEquals("BBC City expands bike lanes", row(page(2).recyclerView, 0));
    }

    @Test
    public void fullPageEndsWithLoadingRowAndShortPageEndsPaging() throws Exception {
        await(() -> page(0).adapter.getItemCount() == 15);
        MainActivity.tabs.getTabAt(1).select();
        await(() -> page(1).adapter.getItemCount() == 17);
        RecyclerView list = page(1).recyclerView;
        // Position 16 is the loading row that ends a full page.
        assertEquals(2, page(1).adapter.getItemViewType(16));
        scrollToNextPage(page(1));
        // 18 rows are the 16 earlier rows (14 products and 2 ads) plus 2 products; the loading row
        // is gone because this page came back short.
        await(() -> page(1).adapter.getItemCount() == 18);
        assertEquals("CNN Housing prices cool slightly", row(list, 16));
        assertEquals("CNN Ferry service resumes", row(list, 17));
        assertTrue(!page(1).canLoadMore);
        assertEquals(1, page(1).adapter.getItemViewType(17));
        // a short page with no ads in the pool ends paging too
        FirstFragment.mNativeAds.clear();
        MainActivity.viewPager.setCurrentItem(2);
        await(() -> page(2).adapter.getItemCount() == 3);
        assertTrue(!page(2).canLoadMore);
    }

    @Test
    public void adRowFollowsEvery7thProductAndPoolIsRefilled() throws Exception {
        await(() -> page(0).adapter.getItemCount() == 15);
        // Page 0's first load had no ads to place, so all five ads stay in the pool.
        assertEquals(5, FirstFragment.mNativeAds.size());
        UnifiedNativeAd first = FirstFragment.mNativeAds.get(0);
        page(0).refbtn.performClick();
        // 17 rows: 14 products, ads at rows 7 and 15, and the loading row at 16.
        await(() -> page(0).adapter.getItemCount() == 17);
        RecyclerView list = page(0).recyclerView;
        // Ads are taken from the front of the pool, and the first one lands right after the 7th
        // product.
        assertEquals(first.getHeadline(), row(list, 7));
        assertEquals(0, page(0).adapter.getItemViewType(15));
        // Two ads were used, and with three left the pool is not topped up.
        assertEquals(3, FirstFragment.mNativeAds.size());
        tap(list, 7);
        // Tapping an ad row opens no article screen.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        FirstFragment.mNativeAds.remove(0);
        page(0).refbtn.performClick();
        await(() -> page(0).adapter.getItemCount() == 17);
        // With two ads left before the refresh, the pool ends back at five, whereas starting from
        // five it ended at three.
        assertEquals(5, FirstFragment.mNativeAds.size());
    }

    @Test
    public void pullButtonAndReturnToAShortPageReloadFromOffsetZero() throws Exception {
        FirstFragment2 all = page(0);
        await(() -> all.adapter.getItemCount() == 15);
        scrollToNextPage(all);
        // 31 rows are two pages of 14 products, two ad rows from the second page only, and the
        // loading row.
        await(() -> all.adapter.getItemCount() == 31);
        // what a pull calls
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(all.mSwipeRefreshLayout)).onRefresh();
        // The list is emptied and offset reset at once, before the reload answers.
        assertEquals(0, all.adapter.getItemCount());
        assertEquals(0, (int) all.offset);
        await(() -> all.adapter.getItemCount() == 17);
        all.refbtn.performClick();
        assertEquals(0, all.adapter.getItemCount());
        await(() -> all.adapter.getItemCount() == 17);
        MainActivity.viewPager.setCurrentItem(2);
        await(() -> page(2).adapter.getItemCount() == 3);
        MainActivity.viewPager.setCurrentItem(0);
        // Returning to a page with a full list keeps its rows without reloading.
        assertEquals(17, all.adapter.getItemCount());
        MainActivity.viewPager.setCurrentItem(2);
        // Returning to page 2, whose last load was short, empties the list and reloads it from
        // offset zero.
        assertEquals(0, page(2).adapter.getItemCount());
        await(() -> page(2).adapter.getItemCount() == 3);
    }

    @Test
    public void failedRequestShowsConnectionError() throws Exception {
        await(() -> page(0).adapter.getItemCount() == 15);
        NewsServer.stop();
        try {
            // a failed next page gives its offset back and reopens paging
            scrollToNextPage(page(0));
            await(() -> ShadowToast.shownToastCount() == 1);
            // The failed page request shows one toast, gives the 14 back to offset and sets
            // canLoadMore again, so paging can be retried.
            assertEquals(0, (int) page(0).offset);
            assertTrue(page(0).canLoadMore);
            NewsServer.start();
            scrollToNextPage(page(0));
            await(() -> page(0).adapter.getItemCount() == 31);
            NewsServer.stop();
            page(0).refbtn.performClick();
            // the app is left before the failure comes
            controller.destroy();
            // A toast still comes after destroy, and it carries the connection error text.
            await(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Connection error - please try again later.", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is restarted in finally, so a failed assertion doesn't leave later tests
            // without it.
            NewsServer.start();
        }
    }

    @Test
    public void tappedRowOpensItsArticle() throws Exception {
        openArticle();
        ThirdFragment article = (ThirdFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The tapped row's id reaches the article fragment as the string argument "id".
        assertEquals("1032", article.getArguments().getString("id"));
        assertEquals(View.GONE, MainActivity.viewPager.getVisibility());
        assertEquals(View.GONE, MainActivity.tabs.getVisibility());
        assertEquals(View.GONE, MainActivity.fab.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fab2.getVisibility());
        // a new view for the same article shows it again
        activity.getSupportFragmentManager().beginTransaction().detach(article).commitNow();
        // commitNow runs each step at once; the assertion reads ThirdFragment.wvu again, so it
        // checks the WebView of the recreated view.
        activity.getSupportFragmentManager().beginTransaction().attach(article).commitNow();
        assertEquals(SERVER + "news/1032.html", shadowOf(ThirdFragment.wvu).getLastLoadedUrl());
    }

    @Test
    public void fab2SwitchesToTheViewerAndBack() throws Exception {
        openArticle();
        MainActivity.fab2.performClick();
        // Each click flips vp: the first loads the viewer address with the article id as u, the
        // second the article page again.
        assertEquals(SERVER + "browse.php?u=1032", shadowOf(ThirdFragment.wvu).getLastLoadedUrl());
        MainActivity.fab2.performClick();
        assertEquals(SERVER + "news/1032.html", shadowOf(ThirdFragment.wvu).getLastLoadedUrl());
    }

    @Test
    public void backBringsTheListBack() throws Exception {
        openArticle();
        activity.onBackPressed();
        // The simulated second lets the fragment pop and the fab animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(View.VISIBLE, MainActivity.viewPager.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.tabs.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fab.getVisibility());
        assertEquals(View.GONE, MainActivity.fab2.getVisibility());
        // The row count is still 15, so the list was not reloaded on the way back.
        assertEquals(15, page(0).adapter.getItemCount());
    }

    @Test
    public void shareSendsTheArticleAddress() throws Exception {
        openArticle();
        // action_share isn't checkable, so MainActivity hands it to super, which leaves it to the
        // article screen.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The article address must stand on its own line inside the shared text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + SERVER + "news/1032.html\n"));
    }

    @Test
    public void fabOpensPublishersAndEitherButtonClosesIt() {
        MainActivity.fab.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Publishers.class.getName(), intent.getComponent().getClassName());
        for (int button : new int[] {R.id.ib_close, R.id.close}) {
            // A new Publishers is built for each button, because the first click finishes its
            // activity.
            Publishers publishers = Robolectric.buildActivity(Publishers.class, intent).setup().get();
            publishers.findViewById(button).performClick();
            assertTrue(publishers.isFinishing());
        }
    }

    @Test
    public void menuRemovesAndAddsPublisherTabs() {
        // maintits is static and the clicks below change it, so it is saved here and restored in
        // finally.
        List<Integer> shown = new ArrayList<>(MainActivity.maintits);
        try {
            // PopupMenu serves only to supply a real Menu for onCreateOptionsMenu to fill.
            Menu menu = new PopupMenu(activity, MainActivity.fab).getMenu();
            activity.onCreateOptionsMenu(menu);
            for (int tit : new int[] {R.string.tab2, R.string.tab3, R.string.tab4, R.string.tab5}) {
                // Each of these publishers starts checked, so each click removes its tab.
                activity.onOptionsItemSelected(menu.findItem(tit));
            }
            assertTabs("All", "Guardian", "Fox News");
            activity.onOptionsItemSelected(menu.findItem(R.string.tab6));
            assertTabs("Fox News");
            activity.onOptionsItemSelected(menu.findItem(R.string.tab3));
            assertTabs("All", "Fox News", "BBC");
            // tab3 was unchecked, so this click added BBC back and left the item checked.
            assertTrue(menu.findItem(R.string.tab3).isChecked());
        } finally {
            MainActivity.maintits.clear();
            MainActivity.maintits.addAll(shown);
        }
    }
}
