/*
 * Shows the bookmarks stored directly under one folder, whose id and title arrive as intent
 * extras, and lets the footer's right action move the bookmarks held in DataManager into that
 * folder. The folder id read at start is shared by the loading task and by the move, so both act
 * on the same parent. Loading goes through a Handler: a posted Runnable reads the children into a
 * field, then an empty message makes the Handler pass that field to the adapter.
 */
package com.mitador.acbro.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.BookmarkAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.view.Footer;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

import java.util.List;

public class MoveActivity extends BaseActivity implements View.OnClickListener,
        Footer.FooterEvent, Header.HeaderEvent{

    private Header header;

    private RecyclerView bookmarkList;
    private BookmarkAdapter adapter;
    private Footer footer;

    private Handler handler;
    private Runnable loadTask;

    /**
     * Folder whose children are listed and which becomes the new parent on a move; it is 0 when
     * the intent has no bookmark_id extra.
     */
    private long parentId;
    private List<Bookmark> bookmarks;

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        footer = (Footer) findViewById(R.id.footer);

        bookmarkList = (RecyclerView) findViewById(R.id.rv_bookmark);
        adapter = new BookmarkAdapter(this);
        bookmarkList.setAdapter(adapter);
        bookmarkList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);
        footer.setOnFooterEvent(this);
    }

    @Override
    protected void initListeners() {
        this.parentId = getIntent().getLongExtra("bookmark_id", 0);
        String title = getIntent().getStringExtra("bookmark_title");
        header.setTitle(title);

        // The Runnable is posted to this same Handler, so the load and the message that hands its
        // result to the adapter run one after the other on the Handler's thread. The message is
        // only sent after the load has stored bookmarks, so setData always gets the list just
        // read.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                adapter.setData(bookmarks);
            }
        };

        loadTask = new Runnable() {
            @Override
            public void run() {
                bookmarks = BookmarkManager.getInstance(MoveActivity.this).findChildEntries(parentId);
                handler.sendEmptyMessage(0);
            }
        };

        handler.post(loadTask);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        // Move the pending bookmarks under the current folder
        List<Bookmark> children = DataManager.getInstance().getBookmarks();
        for (Bookmark bookmark : children){
            bookmark.setPid(parentId);
        }

        // Persists the new parent ids before touching the screen; the same list is then appended
        // to the adapter so the moved bookmarks appear here without a reload.
        BookmarkManager.getInstance(this).updateList(children);
        adapter.addAll(children);
        // Clearing the pending list and hiding the footer leave nothing further to move, so a
        // second tap cannot repeat the move; RESULT_OK tells the caller that bookmarks changed.
        DataManager.getInstance().clearBookmarks();
        footer.setVisibility(View.GONE);
        setResult(RESULT_OK);
    }

    @Override
    protected String getPageName() {
        return "BookmarkMoveActivity";
    }

    @Override
    public void onCenterClick() {

    }

    @Override
    public void onBackClick() {
        finish();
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
    public void onFuncClick() {

    }
}
