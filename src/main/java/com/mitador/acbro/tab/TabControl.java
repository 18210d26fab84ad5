/*
 * Keeps the open BrowserTabs in two lists, one for normal and one for private tabs, and tracks
 * which tab is current. A single shared instance is handed out by getInstance and cleared by
 * destroy. newTab creates a tab and makes it current, and the apply methods push one configuration
 * change to every open tab. Positions passed to selectTab and closeTab are indexes within the list
 * chosen by the privateMode flag.
 */
package com.mitador.acbro.tab;

import android.content.Context;
import android.os.Bundle;

import com.mitador.acbro.listener.WebViewCallback;

import java.util.ArrayList;
import java.util.List;

public class TabControl {
    private static boolean initialized;
    private static TabControl instance;
    private static String TAG = "ACTabControl";

    private Context context;
    /**
     * The limit counts normal and private tabs together.
     */
    private final int MAX_TABS = 16;
    private BrowserTab currentTab;
    private List<BrowserTab> normalTabs = new ArrayList<BrowserTab>();
    private List<BrowserTab> privateTabs = new ArrayList<BrowserTab>();

    private boolean closing = false;

    public TabControl(Context c) {
        this.context = c;
    }

    public static TabControl getInstance(Context c) {
        // Only the first Context is kept; later calls return the same instance and ignore their
        // argument until destroy clears it.
        if (instance == null) {
            instance = new TabControl(c);
        }
        return instance;
    }

    public void applyDayNightMode() {
        for (int i = 0; i < normalTabs.size(); i++) {
            normalTabs.get(i).applyBackgroundColor();
        }
        for (int i = 0; i < privateTabs.size(); i++) {
            privateTabs.get(i).applyBackgroundColor();
        }
    }

    public void applyTextZoomToAll() {
        for (int i = 0; i < normalTabs.size(); i++) {
            normalTabs.get(i).applyTextZoom();
        }
        for (int i = 0; i < privateTabs.size(); i++) {
            privateTabs.get(i).applyTextZoom();
        }
    }

    public void applyFormDataToAll() {
        for (int i = 0; i < normalTabs.size(); i++) {
            normalTabs.get(i).applyFormDataSettings();
        }
        for (int i = 0; i < privateTabs.size(); i++) {
            privateTabs.get(i).applyFormDataSettings();
        }
    }

    public void applyGeolocationToAll() {
        for (int i = 0; i < normalTabs.size(); i++) {
            normalTabs.get(i).applyGeolocationSettings();
        }
        for (int i = 0; i < privateTabs.size(); i++) {
            privateTabs.get(i).applyGeolocationSettings();
        }
    }

    public void applyJavaScriptToAll() {
        for (int i = 0; i < normalTabs.size(); i++) {
            normalTabs.get(i).applyJavaScriptSettings();
        }
        for (int i = 0; i < privateTabs.size(); i++) {
            privateTabs.get(i).applyJavaScriptSettings();
        }
    }

    public void destroy() {
        instance = null;
        normalTabs.clear();
        privateTabs.clear();
    }

    public boolean isEmpty() {
        // True only when both lists hold no tabs; currentTab is not consulted.
        return (normalTabs == null || normalTabs.size() == 0) && (privateTabs == null || privateTabs.size() == 0);
    }

    public BrowserTab newTab(Bundle state, String url, boolean privateMode) {
        // At the limit no tab is created and the current tab is returned, which may be null, so
        // callers must check the result.
        if (!canAddTab()) {
            BrowserTab current = getCurrentTab();
            if (current != null) {
                currentTab = current;
            }
            return current;
        }
        BrowserTab tab = new BrowserTab(context, state, privateMode);
        if (privateMode) {
            privateTabs.add(tab);
        } else {
            normalTabs.add(tab);
        }
        // A newly created tab always becomes current, whether it is normal or private.
        currentTab = tab;
        return tab;
    }

    /**
     * A position at or past the list size leaves the current tab unchanged; a negative one throws.
     */
    public void selectTab(int position, boolean privateMode) {
        if (privateMode) {
            if (position < privateTabs.size()) {
                currentTab = privateTabs.get(position);
            }
        } else {
            if (position < normalTabs.size()) {
                currentTab = normalTabs.get(position);
            }
        }
    }

    //position指的是在列表中第几个位置,正常应该从0开始
    public void closeTab(boolean privateMode, int position) {
        // Removes by index, which shifts later tabs down by one; currentTab is not changed, so it
        // can still point at the removed tab.
        if (privateMode) {
            privateTabs.remove(position);
        } else {
            normalTabs.remove(position);
        }
    }

    public void closeTabs(boolean privateMode) {
        if (privateMode) {
            privateTabs.clear();
        } else {
            normalTabs.clear();
        }
    }

    public void setListener(WebViewCallback listener) {
        // Only the current tab receives the listener; tabs selected later keep whatever listener
        // they were given before.
        if (currentTab != null) {
            currentTab.setListener(listener);
        }
    }

    private boolean canAddTab() {
        // For example 10 normal and 6 private tabs make 16, which is not below 16, so no more tabs
        // can be added.
        return MAX_TABS > normalTabs.size() + privateTabs.size();
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    public int indexOf(BrowserTab tab) {
        if (tab == null) {
            return -1;
        }
        // The tab's incognito flag picks the list to search, and matching is by reference, so a
        // tab is found only in the list that holds that object; -1 means it is not there.
        boolean privateTab = tab.isIncognito();
        int size = 0;
        if (privateTab) {
            size = privateTabs.size();
            for (int i = 0; i < size; i++) {
                if (tab == privateTabs.get(i)) {
                    return i;
                }
            }
        } else {
            size = normalTabs.size();
            for (int i = 0; i < size; i++) {
                if (tab == normalTabs.get(i)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
