/*
 * Lists unfinished download tasks and lets the user pause all downloads or delete the selected
 * ones. The list loads when the tab becomes visible and again on any event sent under
 * "download_ing". A long press switches to edit mode and shows the footer; the header action
 * leaves edit mode or finishes the host activity. refreshTask queries unfinished tasks and sends a
 * message so that the handler fills or clears the adapter. The selection is kept in DataManager
 * and cleared whenever edit mode ends.
 */
package com.mitador.acbro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.DownIngAdapter;
import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.download.DownloadManager;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.util.FileUtils;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.view.Footer;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Show downloading files
 */
public class DownloadingFragment extends BaseFragment implements ListenerRegistry.Listener, Footer.FooterEvent {

    private DownIngAdapter adapter;
    private RecyclerView recyclerView;
    private Footer footer;
    /**
     * 1 is browse mode and 2 is edit mode with the footer shown.
     */
    private int editMode = 1;
    private Handler handler;
    private List<DownTask> downloads;
    private Runnable refreshTask;
    /**
     * Set once the view is created; setUserVisibleHint posts a refresh only after that.
     */
    private boolean viewCreated;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_ing;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the view exists and before initListeners creates
        // the handler; both checks keep a refresh from being posted then.
        if (isVisibleToUser && viewCreated && handler != null)
            handler.post(refreshTask);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_download);
        footer = (Footer) rootView.findViewById(R.id.footer);
        adapter = new DownIngAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        footer.setOnFooterEvent(this);
        // Enters edit mode only from mode 1 and returns false, so the long press is not consumed.
        adapter.setLongClickListener(v -> {
            MobclickAgent.onEvent(getContext(), "3202", "down_ing_long");
            if (editMode == 1) {
                editMode = 2;
                footer.setVisibility(View.VISIBLE);
                adapter.setState(editMode);
            }
            return false;
        });
    }

    @Override
    protected void initListeners() {
        // onDestroyView() unregisters this same key.
        ListenerRegistry.register("download_ing", this);
        downloads = new ArrayList<>();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A null result from findUnfinished leaves the adapter unchanged.
                if (downloads == null)
                    return;
                // An empty list clears the adapter, so the last removed row disappears.
                if (downloads.size() > 0)
                    adapter.setData(downloads);
                else
                    adapter.clear();
            }
        };
        // Not posted here, so the first load comes from setUserVisibleHint(true).
        refreshTask = () -> {
            // A running download goes on; rows bound while it runs do not start another.
            downloads = DownTaskManager.getInstance(getContext()).findUnfinished();
            // The message is sent after downloads is assigned, so handleMessage reads the new
            // list.
            handler.sendEmptyMessage(0);
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending refresh so that it does not run after onDestroyView().
        handler.removeCallbacks(refreshTask);
        // Stops ListenerRegistry events from posting refreshes to this fragment once its view is
        // gone.
        ListenerRegistry.unregister("download_ing");
    }

    @Override
    public void onLeftClick() {

    }

    @Override
    public void onCenterClick() {
        MobclickAgent.onEvent(getContext(), "3221", "down_ing_pause");
        // onHeaderAction() leaves edit mode and clears the selection first. Then downloads are cancelled
        // and the adapter persists its tasks.
        onHeaderAction();
        // cancelAll is called whichever rows are selected.
        DownloadManager.getInstance().cancelAll();
        // In edit mode onHeaderAction has already cleared the selection; it is cleared again after
        // the cancel.
        DataManager.getInstance().clearDownTasks();
        adapter.persistTasks();
    }

    @Override
    public void onRightClick() {
        MobclickAgent.onEvent(getContext(), "3222", "down_ing_delete");
        DialogFactory.createDeleteDownloadDialog(getContext(), v -> {
            boolean checked = (boolean) v.getTag();
            // Exceptions from deleting files are swallowed, so the stored rows below are removed
            // even when a file delete fails.
            if (checked)
                try {
                    FileUtils.deleteTasks(DataManager.getInstance().getDownTasks());
                } catch (Exception e) {
                }
            // Stored rows are removed whether or not files were deleted, then the selection is
            // cleared and the list reloaded.
            DownTaskManager.getInstance(getContext()).deleteTasks(DataManager.getInstance().getDownTasks());
            DataManager.getInstance().clearDownTasks();
            handler.post(refreshTask);
            // The footer is shown only in mode 2, so this call leaves edit mode instead of
            // finishing.
            onHeaderAction();
        });
    }

    @Override
    public void onHeaderAction() {
        if (editMode == 2) {
            editMode = 1;
            footer.setVisibility(View.GONE);
            adapter.setState(editMode);
            // Leaving edit mode drops the selection, so a later delete starts from an empty set.
            DataManager.getInstance().clearDownTasks();
        } else {
            // Any exception from finishing is ignored, so onHeaderAction() never throws in browse mode.
            try {
                getActivity().finish();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onEvent(int event, Object arg) {
        // Every event reloads the list; the event code and argument are not read.
        handler.post(refreshTask);
    }

    protected String getPageName() {
        // Page name reported to the analytics page start and end calls.
        return "downIngTab";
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
