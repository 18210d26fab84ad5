package com.mitador.acbro.listener;

/**
 * Receives the tab list's events: a tab picked, removed or added, all tabs closed, and the count.
 */
public interface WebEventListener {
    void onTabSelected(int position, boolean isPrivacy, boolean isShowHome);
    void onTabRemoved(boolean isPrivacy, int position);
    void onAddTab(boolean isPrivacy, int size, String url);
    void onCloseAllTabs(boolean isPrivacy);
    void onTabCountChanged(int tabCount);
}
