package com.mitador.acbro.listener;

import com.mitador.acbro.bean.Bookmark;

/**
 * Notified of bookmark additions, removals and updates, and of home search box and voice taps.
 */
public interface BookmarkListener {
    void onSearchClick();
    void onVoiceClick();
    void onAdd(Bookmark bookmark);
    void onRemove(Bookmark bookmark);
    void onUpdate(Bookmark bookmark);
}
