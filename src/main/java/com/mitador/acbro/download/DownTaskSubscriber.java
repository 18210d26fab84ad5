/*
 * Receives download progress for one task on the observer side, storing each emitted task over the
 * previous one. An error or a normal completion cancels every registered call and clears
 * DownloadManager's pending queue and busy flag.
 */
package com.mitador.acbro.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.mitador.acbro.bean.DownTask;

public class DownTaskSubscriber implements Observer<DownTask> {

    /**
     * Subscription handle received in onSubscribe. Nothing here disposes it.
     */
    protected Disposable disposable;
    protected DownTask lastTask;

    @Override
    public void onNext(DownTask task) {
        setTask(task);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.disposable = disposable;
    }

    public void setTask(DownTask task) {
        this.lastTask = task;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        DownloadManager.getInstance().cancelAll();
    }

    @Override
    public void onComplete() {
        DownloadManager.getInstance().cancelAll();
    }
}
