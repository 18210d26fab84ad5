/*
 * Downloads files over HTTP one at a time and resumes partial files with range requests. enqueue
 * builds a task by probing the size, deriving a file name and measuring the resume offset, then
 * saves it. It then either starts the task through runTask or appends it to pendingTasks, and when
 * a run completes or fails the next pending task starts. FileDownloader does the transfer on the
 * io scheduler and registers its Call in calls under the URL, so cancel and cancelAll can stop it.
 * The busy flag isRunning is checked by download and enqueue before anything starts.
 */
package com.mitador.acbro.download;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.mitador.acbro.base.ACBroApplication;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.util.ListenerRegistry;
import com.polairs.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadManager {
    private static String TAG = DownloadManager.class.getName();

    /**
     * Holds the single manager. getInstance fills it with compareAndSet, so concurrent first
     * callers end up with the same object.
     */
    private final static AtomicReference<DownloadManager> instanceRef
            = new AtomicReference<DownloadManager>();
    /**
     * In-flight calls keyed by URL. A URL present here blocks download and sends enqueue to the
     * queue. The map is concurrent because FileDownloader writes it on an io thread while cancel
     * may read it from another.
     */
    private Map<String, Call> calls;
    private OkHttpClient httpClient;
    /**
     * Busy flag. It is set when a download starts and cleared by cancelAll or when runTask's
     * observer finishes.
     */
    private boolean isRunning;
    // queue
    private long currentTaskId = -1;
    /**
     * Task that runTask is working on, with its id kept separately. onError persists progress only
     * while the two still match.
     */
    private DownTask currentTask;
    /**
     * Latest progress seen by runTask's observer, or -1 when no task is running. onError writes it
     * back to the task.
     */
    private long currentProgress = -1;
    /**
     * Tasks waiting to run. The list is created on first queueing and consumed from the front.
     */
    private List<DownTask> pendingTasks;

    private DownloadManager() {
        isRunning = false;
        calls = new ConcurrentHashMap<>();
        httpClient = new OkHttpClient.Builder().build();

    }

    public static DownloadManager getInstance() {
        // Loops until an instance is visible. If another thread wins the compareAndSet, the
        // manager built here is dropped and the winner is read on the next pass.
        for (; ; ) {
            DownloadManager instance = instanceRef.get();
            if (instance != null) {
                return instance;
            }
            instance = new DownloadManager();
            if (instanceRef.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }


    /**
     * Cancels and forgets every registered call, empties the queue and clears the busy flag, so
     * the next download or enqueue can start at once.
     */
    public void cancelAll() {
        // 取消Call
        Iterator<String> iterator = calls.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            calls.get(next).cancel();
            iterator.remove();
        }
        // reset task queue
        if (pendingTasks != null) {
            pendingTasks.clear();
        }
        // reset status
        isRunning = false;
    }

    /**
     * 下载是否空闲
     */
    public boolean isIdle() {
        return !isRunning;
    }

    /**
     * 启动下载任务
     */

    public boolean download(final DownTask task, DownTaskSubscriber downTaskSubscriber) {
        // 下载已启动, return false
        if (!isIdle()) {
            return false;
        }
        // The flag is set before the stream is built, so a second call returns false even before
        // the first request goes out. The caller's subscriber clears the flag again through
        // cancelAll when the stream ends.
        isRunning = true;
        // Re-measures the file on disk for the resume offset. It may move the task to a numbered
        // name when the existing file is already complete.
        prepareResume(task);
        // The filter drops the task when its URL already has a registered call, giving an empty
        // stream that completes at once. Progress reaches the caller's subscriber on the main
        // thread.
        Observable.just(task)
                .filter(downTask -> !calls.containsKey(downTask.getUrl()))
                .flatMap(downTask -> Observable.create(new FileDownloader(downTask)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(downTaskSubscriber);

        return true;
    }

    /**
     * 加入到下载队列
     */
    public void enqueue(String url, String mimeType) {

        // createTask makes a blocking HTTP request for the length before the task is saved.
        // addTask then assigns the id and may add a number to the file name.
        DownTask current = createTask(url, mimeType);
        // save task
        DownTaskManager.getInstance(ACBroApplication.appContext).addTask(current);
        // A task runs at once only when nothing is running and its URL has no call in flight. For
        // example, enqueueing a URL a second time while the first copy is still downloading queues
        // the second one.
        if (isIdle() && !calls.containsKey(url)) {
            // the queue is idle or url not exists
            runTask(current);
        } else {
            // there's a running download task, or url exists. join the queue
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(current);
        }
    }

    /**
     * 运行单个任务, 结束后继续队列中的下一个
     */
    private void runTask(DownTask downTask) {
        currentTask = downTask;
        currentTaskId = downTask.getId();
        isRunning = true;
        // prepareResume runs eagerly on the calling thread. The transfer runs on io, and the
        // observer callbacks, which read and write the queue fields, arrive on the main thread.
        Observable.just(prepareResume(downTask))
                .flatMap(task -> Observable.create(new FileDownloader(task)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownTask>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DownTask t) {
                        // save progress
                        handleTask(t);
                    }

                    public void handleTask(DownTask downTask) {
                        // Only the latest count is kept here. FileDownloader persists the task on
                        // success, and onError persists it on failure.
                        currentProgress = downTask.getProgress();
                    }

                    /**
                     * next
                     */
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        isRunning = false;
                        // After a match, the partial progress is saved to the database and the
                        // current fields return to their idle values of null and -1.
                        if (currentTask != null && currentTaskId == currentTask.getId()) {
                            // The failed call is dropped, so the same URL can be enqueued again.
                            calls.remove(currentTask.getUrl());
                            currentTask.setProgress(currentProgress);
                            DownTaskManager.getInstance(ACBroApplication.appContext).updateTask(currentTask);
                            currentTask = null;
                            currentTaskId = -1;
                            currentProgress = -1;
                        }


                        // A failure does not stop the queue: the next waiting task starts from the
                        // front of the list.
                        if (pendingTasks != null && pendingTasks.size() > 0) {
                            DownTask nextTask = pendingTasks.remove(0);
                            runTask(nextTask);
                        }
                    }

                    /**
                     * next
                     */
                    @Override
                    public void onComplete() {
                        isRunning = false;
                        // The next task starts before the toast is shown, so runTask sets the busy
                        // flag again right after it was cleared.
                        if (pendingTasks != null && pendingTasks.size() > 0) {
                            DownTask nextTask = pendingTasks.remove(0);
                            runTask(nextTask);
                        }

                        Toast.makeText(ACBroApplication.appContext, R.string.toast_down_task_success, Toast.LENGTH_SHORT)
                                .show();
                        // An open download centre reloads its lists, as when a row's download completes.
                        ListenerRegistry.notifyAllListeners(3001);
                    }
                });
    }


    /**
     * Stops a download by URL. Cancelling the OkHttp call makes the blocked execute or the body
     * read throw, which reaches the observer's onError. The entry is removed even when no call
     * exists.
     */
    public void cancel(String url) {
        Call call = calls.get(url);
        if (call != null) {
            call.cancel();
        }
        calls.remove(url);
    }


    /**
     * Performs one task's transfer when subscribed. Both download and runTask use it on the io
     * scheduler.
     */
    private class FileDownloader implements ObservableOnSubscribe<DownTask> {

        private DownTask task;

        public FileDownloader(DownTask task) {
            this.task = task;
        }

        /**
         * 断点续传
         * 返回包含进度的DownloadTask
         */
        @Override
        public void subscribe(ObservableEmitter<DownTask> e) throws IOException {
            String url = task.getUrl();
            // get file name and length
            long progress = task.getProgress();
            long fileSize = task.getFileSize();
            // The first emission reports the starting progress before any network work.
            e.onNext(task);
            // Requests the bytes from the current progress onward. For example, a 1000-byte file
            // with 400 bytes already on disk sends bytes=400-1000.
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + progress + "-" + fileSize)
                    .url(url)
                    .build();
            Call call = httpClient.newCall(request);
            // The call is registered before execute, so cancel(url) can reach it while it blocks.
            calls.put(url, call);
            // A task paused before its call was registered stops here, as cancel(url) stops it later.
            if (task.getStatus() == 1) {
                call.cancel();
            }
            Response response = call.execute();
            // An error status carries no part of the file. A 200 answer ignored the range and
            // carries the whole file, so it replaces the partial one instead of following it.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                progress = 0;
            }

            // This is the same file prepareResume measured, because prepareResume set the task's
            // file name.
            File file = com.mitador.acbro.util.FileUtils.getExternalFile(task.getFileName());

            InputStream input = null;
            FileOutputStream output = null;
            try {
                input = response.body().byteStream();
                // Append mode, taken only for a range answer, makes new bytes follow the partial
                // file, matching the range start.
                output = new FileOutputStream(file, progress > 0);

                // Each chunk of up to 2048 bytes advances progress and re-emits the same task
                // object, so observers see the count move.
                byte[] buffer = new byte[2048];
                int len;

                while ((len = input.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                    progress += len;
                    task.setProgress(progress);
                    e.onNext(task);
                }
                output.flush();
                // Only after the whole body is written is the task marked with status 2,
                // timestamped, saved and unregistered. A failure before this point leaves the
                // call's removal to cancel, cancelAll or onError.
                task.setFilePath(file.getAbsolutePath());
                // 设置任务完成状态
                task.setStatus(2);
                task.setTime(System.currentTimeMillis());
                // 更新到数据库
                DownTaskManager.getInstance(ACBroApplication.appContext).updateTask(task);
                calls.remove(url);

            } finally {
                // Both streams are closed on success and on failure alike.
                FileUtils.closeQuietly(input, output);
            }
            task.setFilePath(file.getAbsolutePath());
            e.onComplete();

        }
    }


    /**
     * 创建下载任务并填充相关属性:
     * fileSize
     * progress
     * status
     */
    public DownTask createTask(String url, String mimeType) {
        DownTask task = new DownTask();
        task.setUrl(url);
        // A failed or empty probe gives -1. prepareResume then counts any existing file of that
        // name as complete, because every length is at least -1.
        long httpFileLength = fetchContentLength(url);
        // Status 3 is one of the two values findUnfinished lists, the other being 1.
        task.setStatus(3);
        task.setFileSize(httpFileLength);

        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "" + System.currentTimeMillis();
        }
        task.setFileType(com.mitador.acbro.util.FileUtils.getFileCategory(fileName));
        task.setProgress(0L);
        task.setMimeType(mimeType);
        task.setFileName(fileName);
        return prepareResume(task);
    }

    /**
     * 断点续传: 根据已下载文件长度设置进度
     * 并对同名文件重命名
     */
    private DownTask prepareResume(DownTask task) {
        // find the proper file name
        String fileName = task.getFileName();
        long fileSize = task.getFileSize();
        File file = com.mitador.acbro.util.FileUtils.getExternalFile(fileName);
        // The resume offset is the length of a file already present under this name, or 0 when
        // there is none.
        long progress = file.exists() ? file.length() : 0;

        int index = 1;
        // An existing file that already reaches the expected size counts as finished, so numbered
        // names are tried in turn: report.pdf, then report(1).pdf, report(2).pdf, until one is
        // missing or shorter. That file's length becomes the offset.
        while (file.exists() && progress >= fileSize) {
            int dot = fileName.lastIndexOf(".");
            file = com.mitador.acbro.util.FileUtils.getExternalFile(dot == -1
                    ? fileName + "(" + index + ")"
                    : fileName.substring(0, dot) + "(" + index + ")" + fileName.substring(dot));
            progress = file.length();
            index++;
        }

        task.setProgress(progress);
        // Only the name is stored. FileDownloader resolves it again through the util
        // FileUtils.getExternalFile.
        task.setFileName(file.getName());
        return task;
    }


    /**
     * 请求资源大小
     */
    private long fetchContentLength(String url) {
        // Returns -1 when the request throws, the status is unsuccessful or the length is 0.
        // OkHttp's contentLength is itself -1 when the server sends no length.
        long length = -1;
        Request request = new Request.Builder().url(url).build();
        try {
            // Blocking request on the caller's thread.
            Response response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                length = response.body().contentLength();
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length == 0 ? -1 : length;
    }

}
