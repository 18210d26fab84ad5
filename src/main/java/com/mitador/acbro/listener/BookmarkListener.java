package com.mitador.acbro.listener;

import com.mitador.acbro.bean.Bookmark;

/**
 * Notified of taps, long presses and delete taps on home-page bookmarks, and of home search box
 * and voice taps.
 */
public interface BookmarkListener {
    void onSearchClick();
    void onVoiceClick();
    void onBookmarkClick(Bookmark bookmark);
    void onBookmarkLongClick(Bookmark bookmark);
    void onBookmarkDeleteClick(Bookmark bookmark);
}
