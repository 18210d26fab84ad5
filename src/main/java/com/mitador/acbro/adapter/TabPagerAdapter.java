/*
 * Supplies the pages of a view pager. Position 0 gets a BookmarkFragment and every other position
 * a HistoryFragment. Each page is created on first request and kept in a map, so later requests
 * return the same instance. The titles array sets the page count and the tab titles.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.fragment.BookmarkFragment;
import com.mitador.acbro.fragment.HistoryFragment;
import com.polairs.browser.R;

import java.util.HashMap;
import java.util.Map;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String[] titles;
    /**
     * Keyed by page position. Entries are never removed, so each fragment lives as long as the
     * adapter does.
     */
    private Map<Integer, BaseFragment> fragmentCache;

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        fragmentCache = new HashMap<>();
    }

    public BaseFragment getFragment(int position) {
        // Example: with two titles, position 0 yields a BookmarkFragment and position 1 a
        // HistoryFragment. Any further position would also get a HistoryFragment.
        if(fragmentCache.get(position) == null) {
            if(position == 0) {
                BookmarkFragment fragment = new BookmarkFragment();
                fragmentCache.put(position, fragment);
            } else {
                HistoryFragment fragment = new HistoryFragment();
                fragmentCache.put(position, fragment);
            }
        }

        return fragmentCache.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // The titles array alone sets the page count.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public View createTabView(Context context, int position) {

        // Inflating with a null parent leaves the view unattached, so the caller places it in the
        // tab.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(titles[position]);

        return view;
    }
}
