/*
 * Holds the URL, title and icon of the page shown in a tab and turns them into a bookmark or
 * history record. BrowserTab fills the fields from page callbacks and calls saveHistory when a
 * page finishes.
 */
package com.mitador.acbro.tab;

import android.content.Context;
import android.text.TextUtils;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.startup.HistoryManager;

public class PageInfo {
    public String url;  //网址
    public String title;//标题
    public byte[] icon; //网页图标
    public boolean flagUnused = false;
    public boolean isPrivate = false;

    public Bookmark toBookmark() {
        Bookmark b = new Bookmark();
        b.setTitle(title);
        b.setIcon(icon);
        // The record is saved with parent id 0 and type 2, stamped with the current time in
        // milliseconds.
        b.setPid(0L);
        b.setUrl(url);
        b.setType(2);
        b.setBookmark_date(System.currentTimeMillis());
        return b;
    }

    public void saveBookmark(Context context) {
        BookmarkManager bookmarkManager = BookmarkManager.getInstance(context);
        bookmarkManager.recordVisit(toBookmark());
    }

    public void saveHistory(Context context) {
        // Private pages, empty URLs and "about:blank" never reach HistoryManager; other visits are
        // recorded with the current time.
        if (isPrivate) {
            return;
        }
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, "about:blank")) {
            return;
        }
        History h = new History();
        h.setIcon(icon);
        h.setTitle(title);
        h.setUrl(url);
        h.setVisit_date(System.currentTimeMillis());
        HistoryManager historyManager = HistoryManager.getInstance(context);
        historyManager.recordVisit(h);
    }
}
