package com.mitador.acbro.listener;

import com.mitador.acbro.bean.Bookmark;

/**
 * Notified of bookmark additions, removals and updates, and of start and end.
 */
public interface BookmarkListener {
    void onStart();
    void onEnd();
    void onAdd(Bookmark bookmark);
    void onRemove(Bookmark bookmark);
    void onUpdate(Bookmark bookmark);
}
