package com.mitador.acbro.startup;

import android.content.Context;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.dao.BookmarkDao;
import com.mitador.acbro.dao.DaoSession;

import java.util.List;

import org.a.a.d.h;

/**
 * Each instance shares one static DAO, taken from the session that DaoManager caches.
 */
public class BookmarkManager {
    private static BookmarkDao bookmarkDao;
    private static BookmarkManager instance;

    public static BookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    /**
     * This assigns the static field, so every construction replaces the DAO for all instances.
     */
    public BookmarkManager(Context context) {
        DaoSession daoSession = DaoManager.getDaoSession(context);
        bookmarkDao = daoSession.getBookmarkDao();
    }

    /**
     * 记录书签, 如果浏览时有记录, 则更新访问日期. 否则insert
     */
    public void recordVisit(Bookmark bookmark) {

        // Rows are matched on URL, and only the first match takes the new visit date. Other rows
        // with the same URL are left unchanged.
        List<Bookmark> bookmarks = bookmarkDao
                .f()
                .a(new h.c_2("URL=?", bookmark.getUrl()))
                .b();
        if (bookmarks != null && bookmarks.size() > 0) {
            bookmarks.get(0).setVisit_date(bookmark.getVisit_date());
            update(bookmarks.get(0));
        } else {
            bookmarkDao.c(bookmark);
        }
    }

    /**
     * 按 title 保存: 已有同名记录则更新, 否则insert
     */
    public void saveByTitle(Bookmark bookmark) {
        // The title is the match key, so a null title is rejected before any query runs.
        if (bookmark.getTitle() == null) {
            throw new NullPointerException("the bookmarkDir title is null");
        }
        List<Bookmark> bookmarks = bookmarkDao
                .f()
                .a(new h.c_2("title=?", bookmark.getTitle()))
                .b();
        // When a row with this title exists, the passed bookmark itself is not stored. Only the
        // found row is written back.
        if (bookmarks != null && bookmarks.size() > 0) {
            // 用重复的标题
            bookmarks.get(0).setTitle(bookmark.getTitle());
            update(bookmarks.get(0));
        } else {
            bookmarkDao.c(bookmark);
        }
    }

    public void insertOrReplaceList(List<Bookmark> bookmarks) {
        bookmarkDao.a(bookmarks);
    }

    public void update(Bookmark bookmark) {
        bookmarkDao.d(bookmark);
    }

    public void updateList(List<Bookmark> bookmarks) {
        bookmarkDao.b(bookmarks);
    }

    public void delete(Bookmark bookmark) {
        bookmarkDao.e(bookmark);
    }

    public void insertList(List<Bookmark> bookmarks) {
        bookmarkDao.c(bookmarks);
    }


    public List<Bookmark> findChildren(long parent) {
        return bookmarkDao
                .f()
                .a(new h.c_2("pid=?", Long.valueOf(parent)))
                .a(BookmarkDao.Properties.Type)
                .b();
    }

    public List<Bookmark> findRoots() {
        // Roots are the rows with pid 0 and type 1.
        return bookmarkDao.a("WHERE pid=0 and type=1", new String[0]);
    }

    public List<Bookmark> findFolders() {
        // The type is bound as the string "3".
        return bookmarkDao.f().a(new h.c_2("TYPE=?", "3")).b();
    }

    /**
     * 搜索指定目录下所有书签
     */

    public List<Bookmark> findChildEntries(long pid) {
        // Returns every row under folder pid except those of type 1. The pid is bound as a string,
        // so 7 becomes "7".
        return bookmarkDao.a("WHERE pid=? and type<>?",
                String.valueOf(pid),
                String.valueOf(1));
    }

}
