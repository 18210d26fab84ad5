/*
 * Lists completed download tasks and lets the user share or delete the selected ones. A long press
 * switches to edit mode, showing the footer; the header action leaves edit mode or finishes the
 * host activity. refreshTask loads the completed tasks and sends a message so that the handler
 * fills or clears the adapter. The fragment is registered under "download_done", so every event
 * sent to it reloads the list. The selection lives in DataManager and is cleared on leaving edit
 * mode, after a delete, and in onDestroyView().
 */
package com.mitador.acbro.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.DownloadAdapter;
import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.util.FileUtils;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.util.ShareUtils;
import com.mitador.acbro.view.Footer;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Show downloaded files
 */
public class DownloadDoneFragment extends BaseFragment implements View.OnClickListener, ListenerRegistry.Listener, Footer.FooterEvent {

    private DownloadAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * 1 is browse mode and 2 is edit mode with the footer shown.
     */
    private int editMode = 1;
    private Handler handler;
    private Runnable refreshTask;
    private List<DownTask> downloads;
    private Footer footer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_done;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_download);
        footer = (Footer) rootView.findViewById(R.id.footer);
        adapter = new DownloadAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        recyclerView.setOnClickListener(this);
        footer.setOnFooterEvent(this);
        // A long press enters edit mode only from mode 1, and returns false so the press is not
        // consumed.
        adapter.setLongClickListener(v -> {
            MobclickAgent.onEvent(getContext(), "3103", "down_file_long");
            if (editMode == 1) {
                editMode = 2;
                footer.setVisibility(View.VISIBLE);
                adapter.setViewMode(editMode);
            }
            return false;
        });
    }

    @Override
    protected void initListeners() {
        // Its own key, so DownloadingFragment's "download_ing" cannot replace it.
        ListenerRegistry.register("download_done", this);
        downloads = new ArrayList<>();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null result from findCompleted leaves the adapter unchanged.
                if (downloads == null)
                    return;
                // An empty list clears the adapter, so the rows disappear when the last task is
                // deleted.
                if (downloads.size() > 0)
                    adapter.setData(downloads);
                else
                    adapter.clear();
            }
        };
        refreshTask = () -> {
            // Runs on the handler's thread because it is posted; the message follows once
            // downloads holds the new result.
            downloads = DownTaskManager.getInstance(getContext()).findCompleted();
            handler.sendEmptyMessage(0);
        };
        // The first load is posted straight away, unlike DownloadingFragment, which waits for
        // visibility.
        handler.post(refreshTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The selection is cleared whenever onDestroyView() runs.
        DataManager.getInstance().clearDownTasks();
        ListenerRegistry.unregister("download_done");
    }

    @Override
    public void onHeaderAction() {
        // In edit mode this only leaves edit mode. Otherwise it finishes the host activity if getActivity()
        // is non-null.
        if (editMode == 2) {
            editMode = 1;
            footer.setVisibility(View.GONE);
            adapter.setViewMode(editMode);
            DataManager.getInstance().clearDownTasks();
        } else if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onEvent(int event, Object arg) {
        // Every event reloads the list; the event code and argument are not read.
        handler.post(refreshTask);
    }

    @Override
    public void onLeftClick() {
        MobclickAgent.onEvent(getContext(), "3131", "down_file_share");
        // Shares the tasks currently selected in DataManager.
        ShareUtils.shareTasks(getContext(), DataManager.getInstance().getDownTasks());
    }

    @Override
    public void onCenterClick() {

    }

    @Override
    public void onRightClick() {
        MobclickAgent.onEvent(getContext(), "3132", "down_file_delete");
        DialogFactory.createDeleteDownloadDialog(getContext(), v -> {
            // The dialog's view tag holds the checkbox state; true also deletes the files, and
            // false removes only the stored rows.
            boolean checked = (boolean) v.getTag();
            if (checked)
                FileUtils.deleteTasks(DataManager.getInstance().getDownTasks());
            // The stored rows are removed in both cases, then the selection is cleared and the
            // list reloaded.
            DownTaskManager.getInstance(getContext()).deleteTasks(DataManager.getInstance().getDownTasks());
            DataManager.getInstance().clearDownTasks();
            handler.post(refreshTask);
            // The footer is shown only in mode 2, so onHeaderAction() here leaves edit mode instead of
            // finishing.
            onHeaderAction();
        });
    }

    protected String getPageName() {
        // Page name reported to the analytics page start and end calls.
        return "downDoneTab";
    }

    @Override
    protected void onResumeAction() {
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getPageName());
    }
}
