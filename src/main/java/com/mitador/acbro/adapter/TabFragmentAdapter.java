/*
 * Supplies the download screen's pages. Position 0 is a DownloadDoneFragment and any other
 * position is a DownloadingFragment. Each is created on first request and kept in a map, so
 * getFragment returns the same instance afterwards. The page count and titles come from titles,
 * and createTabView builds a tab label for a position.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.fragment.DownloadDoneFragment;
import com.mitador.acbro.fragment.DownloadingFragment;
import com.polairs.browser.R;

import java.util.HashMap;
import java.util.Map;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private String[] titles;

    /**
     * Keyed by position; a fragment is created only when its key has no entry.
     */
    private Map<Integer, BaseFragment> fragments = new HashMap<>();

    public TabFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    public BaseFragment getFragment(int position) {
        if (fragments.get(position) == null) {
            if (position == 0) {
                DownloadDoneFragment doneFragment = new DownloadDoneFragment();
                fragments.put(position, doneFragment);
            } else {
                DownloadingFragment downloadingFragment = new DownloadingFragment();
                fragments.put(position, downloadingFragment);
            }
        }
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Routes through getFragment, so the pager and other callers of getFragment share the same
        // instances.
        return getFragment(position);
    }

    @Override
    public int getCount() {
        // Example: two titles give two pages, at positions 0 and 1.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public View createTabView(Context context, int position) {
        // Inflated with no parent, so the tab container supplies the layout params; position must
        // be within titles.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(titles[position]);
        return view;
    }
}
