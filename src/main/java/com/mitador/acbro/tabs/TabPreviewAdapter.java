/*
 * Callers store a tab's snapshot with the put method that matches its mode, keyed by the tab's
 * index as a string. The switcher then calls onInflateView and onShowTab for each card, and
 * onShowTab reads the snapshot back. Both maps outlive each showing, so a snapshot stays until
 * another is put under the same key.
 */
package com.mitador.acbro.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.polairs.browser.R;

import java.util.HashMap;
import java.util.Map;

import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.TabSwitcherDecorator;

/**
 * Decorator of the tab switcher. It keeps the page snapshots put under the tab index, one map for
 * private tabs and one for normal tabs, and shows each tab the snapshot of its index from the map
 * its extra_tabs_mode parameter names (1 private, 0 normal).
 */
public class TabPreviewAdapter extends TabSwitcherDecorator {
    /**
     * Keys are tab indexes as text, so one index can hold one snapshot in each map without
     * clashing.
     */
    private Map<String, Bitmap> privacyBitmaps = new HashMap<>();
    private Map<String, Bitmap> normalBitmaps = new HashMap<>();

    public TabPreviewAdapter(Context context) {
        super();
    }

    public void putPrivacyBitmap(String key, Bitmap page) {
        privacyBitmaps.put(key, page);
    }

    public void putNormalBitmap(String key, Bitmap page) {
        normalBitmaps.put(key, page);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.layout_tab_preview, parent, false);
    }

    @Override
    public void onShowTab(Context context, TabSwitcher tabSwitcher, View view, Tab tab, int index,
                          int viewType, Bundle savedInstanceState) {
        ImageView preview = findViewById(R.id.iv_tab_preview);
        // Bundle.getInt gives 0 for a missing key, so a tab without extra_tabs_mode is treated as
        // normal.
        boolean isPrivate = tab.getParameters().getInt("extra_tabs_mode") == 1;
        Map<String, Bitmap> bitmaps = isPrivate ? privacyBitmaps : normalBitmaps;
        // Index 2 reads key "2"; a missing key gives null, and setImageBitmap(null) clears the
        // card instead of leaving an earlier picture.
        preview.setImageBitmap(bitmaps.get(String.valueOf(index)));
    }
}
