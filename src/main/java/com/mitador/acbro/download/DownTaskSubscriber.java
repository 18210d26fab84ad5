package com.mitador.acbro.download;

import a.a.g_2;

import com.mitador.acbro.bean.DownTask;

/**
 * Keeps the last emitted task and the subscription handle. Both an error and completion cancel
 * every download.
 */
public class DownTaskSubscriber implements g_2 {

    protected a.a.b.b_2 disposable;
    protected DownTask task;

    @Override
    public void a_(Object o) {
        // Every emitted item must be a DownTask, or the cast throws.
        setTask((DownTask) o);
    }

    @Override
    public void a(a.a.b.b_2 disposable) {
        this.disposable = disposable;
    }

    public void setTask(DownTask task) {
        this.task = task;
    }

    @Override
    public void a(Throwable e) {
        com.google.a.a.a.a.a.a_2.a(e);
        DownloadManager.getInstance().cancelAll();
    }

    @Override
    public void y_() {
        DownloadManager.getInstance().cancelAll();
    }
}
