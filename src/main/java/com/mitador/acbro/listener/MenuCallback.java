/*
 * Both the bottom bar and the expanded panel call one implementation, so every menu action has a
 * single handler; onMoreClick and onCloseMenuClick open and close that panel.
 */
package com.mitador.acbro.listener;

/**
 * Clicks of the bottom bar (BottomMenu) and of the expanded menu panel (DetailMenu).
 */
public interface MenuCallback {
    void onBackClick();

    void onForwardClick();

    void onHomeClick();

    void onMoreClick();

    void onTabsClick();

    void onAddBookmarkClick();

    void onBookmarkHistoryClick();

    void onShareClick();

    void onDownloadManagerClick();

    void onChangeModeClick();

    void onTranslateClick();

    void onSettingsClick();

    void onExitClick();

    void onCloseMenuClick();
}
