/*
 * Lists files chosen by the "file_type" extra, scanning on a new thread and handing the result to
 * the adapter through the handler. A long press switches to selection mode (2) and shows the
 * footer. The picked files live in DataManager. The footer's left button shares them; the right
 * button opens a dialog that may delete them, after which the list is scanned again. The selection
 * is cleared when leaving selection mode, after a delete dialog answer, and in onDestroy.
 */
package com.mitador.acbro.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.DownTaskAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.util.FileUtils;
import com.mitador.acbro.util.ShareUtils;
import com.mitador.acbro.view.Footer;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

import java.io.File;
import java.util.List;

/*
下载文件页面
 */
public class DownFileActivity extends BaseActivity implements Footer.FooterEvent, Header.HeaderEvent {
    private Header header;
    private Footer footer;
    private RecyclerView recyclerView;
    private DownTaskAdapter adapter;
    private Handler handler;
    private Runnable refreshTask;
    private int mode = 1; // 1等待选择 2选择中
    private List<File> files;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_down_file;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        footer = (Footer) findViewById(R.id.footer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_down_file);

        adapter = new DownTaskAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);
        footer.setOnFooterEvent(this);
        // Only the first long press in mode 1 switches to selection mode; later ones just log the
        // event. Returning false leaves the press unconsumed.
        adapter.setLongClickListener(v -> {
            MobclickAgent.onEvent(this, "3302", "down_file_long");

            if (mode == 1) {
                mode = 2;
                adapter.setState(mode);
                footer.setVisibility(View.VISIBLE);
            }
            return false;
        });
    }

    @Override
    protected void initListeners() {
        // file_type picks the source: 0 lists file_path sorted, 1 audio, 2 video, 3 images, 4 by
        // APK extensions, 5 by document extensions. The same value is passed to the adapter as its
        // file type.
        int fileType = getIntent().getIntExtra("file_type", 0);

        header.setTitle(getIntent().getStringExtra("file_title"));
        adapter.setFileType(fileType);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adapter.setData(files);
            }
        };

        // An unknown file_type leaves files unchanged, which is null before any scan, but the
        // message is still sent to the handler.
        refreshTask = () -> {
            switch (fileType) {
                case 0:
                    String dir = getIntent().getStringExtra("file_path");
                    files = FileUtils.listFilesSorted(dir);
                    break;
                case 1:
                    files = FileUtils.getAudioFiles(this);
                    break;
                case 2:
                    files = FileUtils.getVideoFiles(this);
                    break;
                case 3:
                    files = FileUtils.getImageFiles(this);
                    break;
                case 4:
                    files = FileUtils.findFilesByExtension(this, FileUtils.APK_EXTENSIONS);
                    break;
                case 5:
                    files = FileUtils.findFilesByExtension(this, FileUtils.DOCUMENT_EXTENSIONS);
                    break;
                default:
                    break;

            }
            // handleMessage runs on the thread that created the handler, so only the scan runs off
            // that thread.
            handler.sendEmptyMessage(0);
        };
        // The scan runs on its own thread, and the handler passes the result to the list on the UI
        // thread.
        new Thread(refreshTask).start();
    }

    @Override
    public void onBackClick() {
        // Header back leaves selection mode as system back does: mode, footer, adapter state and
        // the file selection are all reset.
        if (mode == 2)  {
            mode = 1;
            adapter.setState(mode);
            footer.setVisibility(View.GONE);
            DataManager.getInstance().clearFiles();
        } else {
            finish();
        }
    }

    @Override
    public void onFuncClick() {
    }

    @Override
    public void onLeftClick() {
        MobclickAgent.onEvent(this, "3321", "down_file_share");

        // Shares the current DataManager selection; selection mode is kept.
        ShareUtils.shareFiles(this, DataManager.getInstance().getFiles());
    }

    @Override
    public void onCenterClick() {
    }

    @Override
    public void onRightClick() {
        MobclickAgent.onEvent(this, "3322", "down_file_delete");

        // The dialog sets a Boolean tag. When it is true the selected files are deleted. Either
        // way the selection is cleared and a new scan thread refreshes the list.
        DialogFactory.createDeleteDownloadDialog(this, (v) -> {
            if ((Boolean) v.getTag()) {
                FileUtils.deleteFiles(DataManager.getInstance().getFiles());
            }
            DataManager.getInstance().clearFiles();
            new Thread(refreshTask).start();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DataManager is shared by all pages, so the selection is dropped here to keep it from
        // reaching the next file list.
        DataManager.getInstance().clearFiles();
    }

    /**
     * System back follows the same path as the header's back: first leave selection mode, then
     * close.
     */
    @Override
    public void onBackPressed() {
        if (mode == 2)  {
            mode = 1;
            adapter.setState(mode);
            footer.setVisibility(View.GONE);
            DataManager.getInstance().clearFiles();
        } else {
            finish();
        }
    }

    @Override
    protected void onResumeAction() {
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    protected String getPageName() {
        return "DownDirActivity";
    }
}
