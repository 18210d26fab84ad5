/*
 * Shows the browsing history as a vertical list, with a label naming the day (today, yesterday or
 * the day before) of the first visible row. initData creates a Handler on the thread that calls it
 * and posts a task to that Handler. The task reads all history sorted by date from HistoryManager
 * and then sends a message; handling that message passes the list to the adapter. Scrolling and
 * the top button both update the day label through showDayLabel. The header action shows a delete
 * dialog built with this fragment as its click listener. That dialog's left button, handled in
 * onClick, clears the stored history on a new thread and empties the adapter.
 */
package com.mitador.acbro.fragment;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.HistoryAdapter;
import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.startup.HistoryManager;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.view.IconText;
import com.polairs.browser.R;

import java.util.List;

public class HistoryFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView historyList;
    private TextView dayLabel;
    private IconText topButton;

    /**
     * Written by loadTask and read when the handler's message arrives; holds the list last read
     * from HistoryManager.
     */
    private List<History> histories;
    private HistoryAdapter adapter;
    private Runnable loadTask;
    private Handler handler;
    /**
     * Built on the first header action and reused on later ones.
     */
    private Dialog clearDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initViews() {
        historyList = (RecyclerView) rootView.findViewById(R.id.rv_history);
        dayLabel = (TextView) rootView.findViewById(R.id.tv_today);
        topButton = (IconText) rootView.findViewById(R.id.it_top);

        adapter = new HistoryAdapter(getContext());
        historyList.setAdapter(adapter);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initListeners() {
        topButton.setOnClickListener(this);
        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The label follows the visit date of the first row that is at least partly
                // visible.
                LinearLayoutManager layoutManager = (LinearLayoutManager) historyList.getLayoutManager();
                int currentPosition = layoutManager.findFirstVisibleItemPosition();
                // With no items there is no row whose date could be read, so the label is left
                // unchanged.
                if(adapter.getItems() == null || adapter.getItems().size()==0) {
                    return;
                }
                // getDateCategory gives the number that showDayLabel reads: 0, 1 and 2 set a
                // label, and any other value leaves the current text.
                int category = CommonUtils.getDateCategory(adapter.getItem(currentPosition).getVisit_date());
                showDayLabel(category);
            }
        });
    }

    @Override
    protected void initData() {
        // 通过 handler 延后加载历史记录，加载完成后刷新列表
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                adapter.setData(histories);
            }
        };
        loadTask = () -> {
            histories = HistoryManager.getInstance(getContext()).findAllSortedByDate();
            // The empty message only signals that the load is done; handleMessage reads the list
            // from the histories field.
            handler.sendEmptyMessage(0);
        };
        // Posting instead of calling directly runs the load after the current message finishes.
        handler.post(loadTask);
    }

    @Override
    public void onHeaderAction() {
        MobclickAgent.onEvent(getContext(), "2201", "history_delete");
        // On the first call the dialog is only built by DialogFactory; later calls reuse the
        // cached dialog and call show().
        if(clearDialog == null){
            clearDialog = DialogFactory.createDeleteHistoryDialog(getContext(), this);
        }else {
            clearDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.it_top:
                MobclickAgent.onEvent(getContext(), "2202", "history_top");
                // After the jump to the first row the label is set to category 0 directly rather
                // than left to the scroll callback.
                historyList.scrollToPosition(0);
                showDayLabel(0);
                break;
            // Left button of the delete dialog, which reaches this method because the fragment was
            // passed to DialogFactory as the listener.
            case R.id.tv_dialog_left:
                clearDialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stored history is cleared on this thread while the adapter is emptied
                        // at once, without reloading from the store.
                        HistoryManager.getInstance(getContext()).clear();
                    }
                }).start();
                adapter.clear();
                break;
        }
    }

    /**
     * Maps category 0 to today, 1 to yesterday and 2 to the day before; other values keep the
     * label as it is.
     */
    private void showDayLabel(int category){
        switch (category){
            case 0:
                dayLabel.setText(R.string.label_today);
                break;
            case 1:
                dayLabel.setText(R.string.label_yesterday);
                break;
            case 2:
                dayLabel.setText(R.string.label_before_yesterday);
                break;
        }
    }

    /**
     * The same tag goes to both onPageStart on resume and onPageEnd on pause, so each pair matches.
     */
    protected String getTabTag() {
        return "historyTab";
    }

    @Override
    protected void onResumeAction() {
        MobclickAgent.onPageStart(getTabTag());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getTabTag());
    }
};
