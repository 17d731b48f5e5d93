/*
 * Builds the launcher screen: the Volley queue, the pager filled by SectionsPagerAdapter with its
 * tab strip, and the two floating buttons. The options menu has one checkable item per publisher,
 * and each one removes or adds that tab. The statics let the fragments hide and restore the pager,
 * tabs and fabs; they point at the views of the latest onCreate.
 */
package com.beldevia.multinews;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launcher screen: the tab strip over the pager of news lists, the fab that opens Publishers, and
 * fab2 that switches the article screen to the viewer address. The fragments reach it through its
 * statics.
 */
public class MainActivity extends AppCompatActivity {
    static ViewPager viewPager;
    static TabLayout tabs;
    static FloatingActionButton fab, fab2;
    /**
     * Titles of the tabs shown, in order. SectionsPagerAdapter.tits is this same list.
     */
    static List<Integer> maintits = new ArrayList<>(Arrays.asList(R.string.tab1, R.string.tab2,
            R.string.tab3, R.string.tab4, R.string.tab5, R.string.tab6, R.string.tab7));
    /**
     * The publisher titles that the menu can add or remove.
     */
    static final int[] pubtits = {R.string.tab2, R.string.tab3, R.string.tab4, R.string.tab5,
            R.string.tab6, R.string.tab7};
    static int prdtlst = R.layout.product_list;
    static String lastcharVal = "1";
    /**
     * Viewer mode: the article screen loads the server's viewer address instead of the article's.
     */
    static Boolean vp = false;
    /**
     * 3 while the article screen is shown.
     */
    static int whereami = 0;
    /**
     * The one request queue that the lists and the article screen share.
     */
    static RequestQueue requestQueue;
    SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The queue is static, so a recreated activity reuses the first one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.viewPager);
        // ViewPager keeps this many pages alive on each side of the current one, so a list is not
        // rebuilt when it is swiped back.
        viewPager.setOffscreenPageLimit(SectionsPagerAdapter.secnum);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Publishers.class));
            }
        });
        fab2 = findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vp = !vp;
                // ThirdFragment.wvu must already exist; fab2 is visible only while an article is
                // open.
                ThirdFragment.wvu.loadUrl(vp ? ThirdFragment.urlvp : ThirdFragment.urleng);
            }
        });
        hidefab2();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        for (int i = 0; i < pubtits.length; i++) {
            // Id and title are both the publisher's string id; order i + 1 later becomes addItem's
            // insert position.
            menu.add(Menu.NONE, pubtits[i], i + 1, pubtits[i]).setCheckable(true)
                    .setChecked(maintits.contains(pubtits[i]));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int tit = item.getItemId();
        if (item.isCheckable()) {
            // isChecked still holds the old state: checked means shown, so the tab is removed at
            // its index in maintits.
            if (item.isChecked()) {
                sectionsPagerAdapter.removeItem(maintits.indexOf(tit));
            } else {
                sectionsPagerAdapter.addItem(item.getOrder(), tit);
            }
            // The mark is re-read from maintits rather than flipped, so it follows what the
            // adapter actually did.
            item.setChecked(maintits.contains(tit));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // whereami is 3 only while the article is shown; the pager and tabs come back, then
        // default back handling runs.
        if (whereami == 3) {
            viewPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            whereami = 0;
        }
        super.onBackPressed();
    }

    static void showfab() {
        fab.show();
    }

    static void hidefab() {
        fab.hide();
    }

    static void showfab2() {
        fab2.show();
    }

    static void hidefab2() {
        fab2.hide();
    }
}
