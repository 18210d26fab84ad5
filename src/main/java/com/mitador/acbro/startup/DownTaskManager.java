/*
 * Lazily created singleton over the download task table, used by DownloadManager to save new tasks
 * and persist progress and completion. addTask numbers the file name when the URL already has rows
 * and records the inserted row id on the task. The finders split tasks by status, completed (2)
 * versus unfinished (3 or 1), newest first by time.
 */
package com.mitador.acbro.startup;

import android.content.Context;

import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.dao.DaoSession;
import com.mitador.acbro.dao.DownTaskDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DownTaskManager {

    private static DownTaskDao downTaskDao;
    private static DownTaskManager instance;

    public static DownTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownTaskManager(context);
        }
        return instance;
    }


    public DownTaskManager(Context context) {
        DaoSession daoSession = DaoManager.getDaoSession(context);
        downTaskDao = daoSession.getDownTaskDao();
    }

    /**
     * 保存下载任务。同一URL已有任务时会在文件名后加上已有任务数
     */
    public void addTask(DownTask task) {
        if (task == null || task.getUrl() == null) {
            throw new NullPointerException("the download url is null");
        }

        // 同一URL: 在文件名后加上顺序标号。
        List<DownTask> tasks = downTaskDao
                .queryBuilder()
                .where(new WhereCondition.StringCondition("URL=?", task.getUrl()))
                .list();
        // The suffix is the count of earlier rows for the URL, so a third task named a.zip becomes
        // a(2).zip. A name without a dot gets the suffix at the end.
        if (tasks != null && tasks.size() > 0) {
            String fileName = task.getFileName();
            int dot = fileName.lastIndexOf(".");
            if (dot == -1) {
                fileName = fileName + "(" + tasks.size() + ")";
            } else {
                fileName = fileName.substring(0, dot) + "(" + tasks.size() + ")" + fileName.substring(dot);
            }
            task.setFileName(fileName);
        }

        long taskId = 0;
        try {
            taskId = downTaskDao.insert(task);
        } catch (Exception e) {
            // When the insert throws, the task gets the current time in milliseconds as its id
            // even though no row was stored.
            taskId = System.currentTimeMillis();
        }
        task.setId(taskId);
    }

    public void updateTask(DownTask task) {
        // save inserts when the task has no id and otherwise updates the row with that id.
        downTaskDao.save(task);
    }

    /**
     * Deletes the given tasks. Only the delete buttons call it.
     */
    public void deleteTasks(List<DownTask> list) {
        downTaskDao.deleteInTx(list);
    }

    /**
     * 时间降序
     */
    public List<DownTask> findCompleted() {
        return downTaskDao
                .queryBuilder()
                .where(new WhereCondition.StringCondition(DownTaskDao.Properties.Status.columnName + " = ? ",
                        2))
                .orderDesc(DownTaskDao.Properties.Time)
                .list();
    }


    public List<DownTask> findUnfinished() {
        return downTaskDao
                .queryBuilder()
                .where(new WhereCondition.StringCondition(DownTaskDao.Properties.Status.columnName + " in (?, ?) ",
                        3, 1))
                .orderDesc(DownTaskDao.Properties.Time)
                .list();
    }

    /**
     * Stores the given tasks as they are; pausing all downloads saves status 1 through it.
     */
    public void updateTasks(List<DownTask> tasks) {
        downTaskDao.updateInTx(tasks);
    }
}
