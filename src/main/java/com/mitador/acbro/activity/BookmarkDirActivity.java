/*
 * Lists the root bookmarks from BookmarkManager.findRoots as places to move bookmarks to, loading
 * them through refreshTask and the handler. The footer's left button closes the page, and its
 * center button adds a directory while there are fewer than 5 roots. A RESULT_OK from any activity
 * started here is passed on as this page's own RESULT_OK before it closes; BookmarkChildActivity
 * waits for that under request 2002.
 */
package com.mitador.acbro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.MoveTargetAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.view.AddDirDialog;
import com.mitador.acbro.view.Footer;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

import java.util.List;

/*
收藏目录选择页面
 */
public class BookmarkDirActivity extends BaseActivity implements View.OnClickListener, Footer.FooterEvent, Header.HeaderEvent {
    private Header header;
    private Footer footer;
    private RecyclerView recyclerView;
    private MoveTargetAdapter adapter;
    private Handler handler;
    private Runnable refreshTask;

    private List<Bookmark> bookmarks;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookmark_dir;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        footer = (Footer) findViewById(R.id.footer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_dir_list);

        adapter = new MoveTargetAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The third footer button is passed false; onRightClick does nothing.
        footer.setButtonsEnabled(true, true, false);
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);
        footer.setOnFooterEvent(this);
    }

    @Override
    protected void initListeners() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adapter.setData(bookmarks);
            }
        };

        // Posted to the handler, so the root lookup and the adapter update run on the thread that
        // created it.
        refreshTask = () -> {
            bookmarks = BookmarkManager.getInstance(this).findRoots();
            handler.sendEmptyMessage(0);
        };
        handler.post(refreshTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is passed on; any other code leaves this page open.
        // super.onActivityResult is not called here.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onCenterClick() {
        // The limit counts the roots currently loaded. With 5 roots the toast appears and no
        // dialog opens; with 4 the dialog opens.
        if (bookmarks.size() >= 5) {
            Toast.makeText(this, R.string.toast_bookmark_max, Toast.LENGTH_SHORT).show();
            return;
        }
        new AddDirDialog(this, R.string.dialog_title_add_dir, header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog passes the typed name as a String tag. Type 1 marks the entry as a
                // directory, and the list is reloaded after saving.
                Bookmark bookmark = new Bookmark();
                bookmark.setTitle((String) v.getTag());
                bookmark.setType(1);
                BookmarkManager.getInstance(BookmarkDirActivity.this).saveByTitle(bookmark);
                handler.post(refreshTask);
            }
        });
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onFuncClick() {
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
        return "BookmarkDirListActivity";
    }
}
