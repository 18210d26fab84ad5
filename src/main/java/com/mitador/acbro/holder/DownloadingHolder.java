/*
 * Binds an unfinished download to a row with a progress bar in thousandths, a start or pause
 * action and a selection check box. bind shows the task and starts any task whose status is not 1
 * through the shared DownloadManager, which accepts a start only while it is idle. The subscriber
 * in startDownload moves the bar and records progress on the task. On completion or error it saves
 * the new status through DownTaskManager and notifies ListenerRegistry. boundTask ties progress
 * callbacks to the row, because a reused row may show another task. Status 1 is paused, 2 is set
 * on completion and 3 when started from the action button.
 */
package com.mitador.acbro.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.download.DownTaskSubscriber;
import com.mitador.acbro.download.DownloadManager;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.view.IconText;
import com.polairs.browser.R;

public class DownloadingHolder extends BaseViewHolder<DownTask> {
    private CheckBox checkBox;
    private ImageView fileIcon;
    private TextView nameView;
    private TextView sizeView;
    private FrameLayout actionLayout;
    private ProgressBar progressBar;
    private IconText actionIcon;
    // The task this row shows now; a download draws its progress only while it is this one.
    private DownTask boundTask;

    public DownloadingHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_choose);
        fileIcon = (ImageView) itemView.findViewById(R.id.iv_file_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_doc_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_doc_size);
        actionLayout = (FrameLayout) itemView.findViewById(R.id.fl_down);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb_down);
        actionIcon = (IconText) itemView.findViewById(R.id.it_down);
    }

    @Override
    public void bind(DownTask data, int position) {
        boundTask = data;
        nameView.setText(data.getFileName());
        sizeView.setText(CommonUtils.formatFileSize(data.getFileSize()));
        fileIcon.setImageResource(CommonUtils.getFileTypeIcon(data.getFileName(), data.getFileType()));

        // 进度条按千分比显示
        progressBar.setMax(1000);
        progressBar.setProgress(0);
        if(data.getProgress() != null){
            // Example: progress 250 of a 1000-byte file gives 1000f * 0.25 = 250 on the bar.
            float x = 1000f * ((float) data.getProgress().intValue() / data.getFileSize().intValue());
            // The bar was just reset to 0, so adding x sets it to x.
            progressBar.incrementProgressBy((int) x);
        }

        // A task with status 1 stays paused; any other status tries to start here each time the
        // row is bound.
        if(data.getStatus() == 1){
            actionIcon.setText(R.string.icon_suspend);
        }else{
            startDownload(data);
            actionIcon.setText(R.string.icon_start);
        }

        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(DataManager.getInstance().getDownTasks().contains(data));
        // Unchecking also cancels the task's download by URL before removing it from the
        // selection.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                DataManager.getInstance().addDownTask(data);
            }else{
                DownloadManager.getInstance().cancel(data.getUrl());
                DataManager.getInstance().removeDownTask(data);
            }
        });

        actionLayout.setOnClickListener((View v) -> {
            MobclickAgent.onEvent(itemView.getContext(), "3201", "down_ing_click");

            if(data.getStatus() == 1){
                // Resuming needs an idle DownloadManager; otherwise the tap does nothing and the
                // status stays 1.
                if(!DownloadManager.getInstance().isIdle()) return;
                startDownload(data);
                data.setStatus(3);
                actionIcon.setText(R.string.icon_start);
            }else{
                // Pausing cancels by URL, sets status 1 and sends event 3003 to the "download_ing"
                // listener only.
                DownloadManager.getInstance().cancel(data.getUrl());
                data.setStatus(1);
                actionIcon.setText(R.string.icon_suspend);

                ListenerRegistry.notifyListener("download_ing", 3003);
            }
        });
    }

    public void bindWithMode(DownTask task, int position, int mode) {
        bind(task, position);
        if(mode == 1){
            actionLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }else {
            actionLayout.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    public void bindSelected(DownTask task, int position) {
        // Mode 2 hides the action area and shows the box; setChecked(true) then fires the new
        // listener, which adds the task to DataManager if it was not already checked.
        bindWithMode(task, position, 2);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(true);
    }

    public void startDownload(DownTask task){
        // Does nothing while DownloadManager reports that it is not idle.
        if(!DownloadManager.getInstance().isIdle()) return;

        DownloadManager.getInstance().download(task, new DownTaskSubscriber(){
            @Override
            public void setTask(DownTask downTask) {
                // 只增加与当前进度的差值
                float x = 1000f * ((float) downTask.getProgress().intValue() / downTask.getFileSize().intValue()) - progressBar.getProgress();
                task.setProgress(downTask.getProgress());
                // The task's progress is stored either way, so a later bind draws it; the bar
                // moves only while this row still shows the task.
                if (boundTask == task)
                    progressBar.incrementProgressBy((int) x);
            }

            @Override
            public void onComplete() {
                super.onComplete();

                // Status 2 is saved before every registered listener receives event 3001.
                task.setStatus(2);
                DownTaskManager.getInstance(itemView.getContext()).updateTask(task);

                ListenerRegistry.notifyAllListeners(3001);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The task is cancelled by URL and persisted as paused, so the refresh does not
                // start it again at once; then only "download_ing" is notified with 3000.
                DownloadManager.getInstance().cancel(task.getUrl());
                task.setStatus(1);

                DownTaskManager.getInstance(itemView.getContext()).updateTask(task);

                ListenerRegistry.notifyListener("download_ing", 3000);
            }
        });
    };
};
