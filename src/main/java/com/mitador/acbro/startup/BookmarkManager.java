/*
 * Wraps the greenDAO bookmark table behind a lazily created singleton. The constructor takes the
 * DAO from DaoManager's shared session and keeps it in a static field. The methods are thin
 * queries and writes on that DAO: an upsert keyed by URL for visits, an upsert keyed by title,
 * batch writes inside transactions, and lookups by parent id or type value.
 */
package com.mitador.acbro.startup;

import android.content.Context;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.dao.BookmarkDao;
import com.mitador.acbro.dao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class BookmarkManager {
    private static BookmarkDao bookmarkDao;
    private static BookmarkManager instance;

    /**
     * Built on the first call with the context passed then; later contexts are ignored.
     */
    public static BookmarkManager getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    /**
     * Each construction reassigns the static DAO, always taken from DaoManager's single cached
     * session.
     */
    public BookmarkManager(Context context) {
        DaoSession daoSession = DaoManager.getDaoSession(context);
        bookmarkDao = daoSession.getBookmarkDao();
    }

    /**
     * 记录书签, 如果浏览时有记录, 则更新访问日期. 否则insert
     */
    public void recordVisit(Bookmark bookmark) {

        // Only the first row with a matching URL is updated; any duplicates keep their old dates.
        List<Bookmark> bookmarks = bookmarkDao
                .queryBuilder()
                .where(new WhereCondition.StringCondition("URL=?", bookmark.getUrl()))
                .list();
        if (bookmarks != null && bookmarks.size() > 0) {
            bookmarks.get(0).setVisit_date(bookmark.getVisit_date());
            update(bookmarks.get(0));
        } else {
            bookmarkDao.insert(bookmark);
        }
    }

    /**
     * 按 title 保存: 已有同名记录则更新, 否则insert
     */
    public void saveByTitle(Bookmark bookmark) {
        if (bookmark.getTitle() == null) {
            throw new NullPointerException("the bookmarkDir title is null");
        }
        List<Bookmark> bookmarks = bookmarkDao
                .queryBuilder()
                .where(new WhereCondition.StringCondition("title=?", bookmark.getTitle()))
                .list();
        // On a title match, the first such row is saved again with the same title, and the passed
        // bookmark itself is not stored.
        if (bookmarks != null && bookmarks.size() > 0) {
            // 用重复的标题
            bookmarks.get(0).setTitle(bookmark.getTitle());
            update(bookmarks.get(0));
        } else {
            bookmarkDao.insert(bookmark);
        }
    }

    public void insertOrReplaceList(List<Bookmark> bookmarks) {
        bookmarkDao.insertOrReplaceInTx(bookmarks);
    }

    public void update(Bookmark bookmark) {
        // greenDAO's save inserts when the entity has no key and updates the row otherwise.
        bookmarkDao.save(bookmark);
    }

    public void updateList(List<Bookmark> bookmarks) {
        bookmarkDao.updateInTx(bookmarks);
    }

    public void delete(Bookmark bookmark) {
        bookmarkDao.delete(bookmark);
    }

    /**
     * Deletes the given bookmarks. Only the delete buttons call it.
     */
    public void deleteList(List<Bookmark> bookmarks) {
        bookmarkDao.deleteInTx(bookmarks);
    }


    /**
     * Direct children of a parent id, ordered by type ascending.
     */
    public List<Bookmark> findChildren(long parent) {
        return bookmarkDao
                .queryBuilder()
                .where(new WhereCondition.StringCondition("pid=?", parent))
                .orderAsc(BookmarkDao.Properties.Type)
                .list();
    }

    public List<Bookmark> findRoots() {
        // Roots are rows with pid 0 and type 1.
        return bookmarkDao.queryRaw("WHERE pid=0 and type=1");
    }

    public List<Bookmark> findHomeSites() {
        return bookmarkDao.queryBuilder().where(new WhereCondition.StringCondition("TYPE=?", "3")).list();
    }

    /**
     * 搜索指定目录下所有书签
     */

    public List<Bookmark> findChildEntries(long pid) {
        // Entries directly under pid other than type-1 rows. For example, pid 5 lists every
        // non-type-1 row whose parent is 5.
        return bookmarkDao.queryRaw("WHERE pid=? and type<>?",
                String.valueOf(pid),
                String.valueOf(1));
    }

}
