/*
 * Lazily created singleton over the browsing history table. recordVisit keeps one row per URL by
 * updating the visit date of an existing match, and otherwise inserts. The list is read newest
 * visit first and can be wiped with clear.
 */
package com.mitador.acbro.startup;

import android.content.Context;

import com.mitador.acbro.bean.History;
import com.mitador.acbro.dao.DaoSession;
import com.mitador.acbro.dao.HistoryDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class HistoryManager {
    private static HistoryDao historyDao;
    private static HistoryManager instance;

    public static HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context);
        }
        return instance;
    }

    public HistoryManager(Context context) {
        DaoSession daoSession = DaoManager.getDaoSession(context);
        historyDao = daoSession.getHistoryDao();
    }

    /**
     * 记录浏览历史, 如果记录已存在, 则更新访问日期. 否则insert
     */

    public void recordVisit(History history) {
        // Null input is ignored.
        if (history == null) {
            return;
        }

        List<History> histories = historyDao
                .queryBuilder()
                .where(new WhereCondition.StringCondition("URL=?", history.getUrl()))
                .list();
        // Only the first match's date changes; when a match exists, the passed object itself is
        // not saved.
        if (histories != null && histories.size() > 0) {
            histories.get(0).setVisit_date(history.getVisit_date());
            update(histories.get(0));
        } else {
            historyDao.insert(history);
        }
    }

    public void update(History history) {
        historyDao.save(history);
    }

    /**
     * 清空数据表
     */
    public void clear() {
        // Removes every history row in one call.
        historyDao.deleteAll();
    }


    public List<History> findAllSortedByDate() {
        return historyDao
                .queryBuilder()
                .orderDesc(HistoryDao.Properties.visitDate)// 降序
                .list();
    }
}
