/*
 * Supplies the main pager's pages and titles from the static tits list, which is the list object
 * MainActivity.maintits refers to when this class loads, so changes made through either name are
 * seen by both. Entries are string resource ids that getPageTitle resolves. removeItem and addItem
 * edit that list and keep a leading R.string.tab1 page only while more than one other tab exists.
 */
package com.beldevia.multinews;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages follow the shared title list. Position 0 is a FirstFragment and every other position a new
 * FirstFragment2, which takes its category from its tab's title.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    static Integer remi;
    private final Context mContext;
    static Integer secnum=7;
    static List<Integer> tits= MainActivity.maintits;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment;
        if(position==0){
            fragment = new FirstFragment();
        }else {
            fragment = new FirstFragment2();
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(tits.get(position));
    }

    @Override
    public int getCount() {
        return tits.size();
    }

    private boolean removing;

    @Override
    public int getItemPosition(@NonNull Object object) {
        // While removing is set, every page reports POSITION_NONE, so the pager discards and
        // rebuilds all pages after the list shrinks.
        if (removing) {
            return POSITION_NONE;
        }
        int index = tits.indexOf(object);
        return index != -1 ? index : POSITION_NONE;
    }

    public void removeItem(int position) {
        // With three entries, removing one also drops the leading tab at index 0: [tab1, A, B]
        // with removeItem(2) becomes [A].
        if (tits.size() == 3) {
            tits.remove(position);
            tits.remove(0);

        } else {
            tits.remove(position);
        }
        removing = true;
        notifyDataSetChanged();
        removing = false;
    }

    /**
     * Mirrors removeItem: [A] plus B becomes [A, B], and tab1 is then inserted in front, giving
     * [tab1, A, B].
     */
    public void addItem(int remover, int title) {
        tits.add(title);
        if(tits.size()==2){
            tits.add(0,R.string.tab1);
        }
        notifyDataSetChanged();
    }

}
