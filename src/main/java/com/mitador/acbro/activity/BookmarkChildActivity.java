/*
 * Shows the bookmarks whose parent id arrives in the "bookmark_id" extra and lets the user edit
 * them. refreshTask loads them with BookmarkManager.findChildEntries and hands them to the adapter
 * through the handler. The header's function button switches between normal mode (1) and edit mode
 * (2); edit mode shows the footer. The footer deletes the selection kept in DataManager, moves it
 * through BookmarkDirActivity (request 2002) or selects every row. In normal mode a long press
 * opens a menu dialog: open in a new tab (result 257 with the URL), copy, delete, edit, or add to
 * the home sites.
 */
package com.mitador.acbro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.BookmarkAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.view.BookmarkEditDialog;
import com.mitador.acbro.view.Footer;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

import java.util.List;

/*
书签子列表页面
 */
public class BookmarkChildActivity extends BaseActivity implements View.OnClickListener,
        Footer.FooterEvent, Header.HeaderEvent {
    private Header header;
    private Footer footer;
    private RecyclerView recyclerView;
    private BookmarkAdapter adapter;
    private Handler handler;
    private Runnable refreshTask;
    /**
     * Built on the first long press and shown again on later ones; every menu branch in onClick
     * dismisses it.
     */
    private Dialog dialog;
    // 父目录id
    private long bookmarkId;
    // 数据集
    private List<Bookmark> bookmarks;
    // 编辑状态 1普通 2编辑中
    private int editMode = 1;
    // 列表长按所选位置
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookmark_child;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        footer = (Footer) findViewById(R.id.footer);
        recyclerView = (RecyclerView) findViewById(R.id.rv_bookmark);

        adapter = new BookmarkAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);
        footer.setOnFooterEvent(this);
        adapter.setLongClickListener(v -> {
            // Long presses are ignored in edit mode (2). The row's tag must hold an Integer
            // position, kept in selectedPosition for the menu actions below. The first press only
            // creates the menu dialog; later presses show the existing one. The press is then
            // consumed, so no tap follows on release.
            if (editMode == 2) return false;
            MobclickAgent.onEvent(this, "2303", "bm_item_long");

            selectedPosition = (Integer) v.getTag();
            if (dialog == null) {
                dialog = DialogFactory.createBookmarkMenuDialog(this, this);
            } else {
                dialog.show();
            }
            return true;
        });
    }

    @Override
    protected void initListeners() {
        // With no extra this is 0, so findChildEntries(0) is what gets listed.
        bookmarkId = getIntent().getLongExtra("bookmark_id", 0);
        header.setTitle(getIntent().getStringExtra("bookmark_title"));
        // The message content is ignored: any message pushes the current bookmarks list into the
        // adapter.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adapter.setData(bookmarks);
            }
        };

        // The handler posts this task, so it runs on the thread that created the handler, which is
        // the one calling initListeners. The lookup and the adapter update therefore happen on
        // that same thread, one after the other.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                bookmarks = BookmarkManager.getInstance(BookmarkChildActivity.this)
                        .findChildEntries(bookmarkId);
                handler.sendEmptyMessage(0);
            }
        };
        handler.post(refreshTask);
    }

    @Override
    public void onLeftClick() {
        MobclickAgent.onEvent(this, "2311", "bm_edit_delete");
        // Removes every bookmark selected in DataManager, clears the selection and reloads. Edit
        // mode and the footer stay as they are.
        BookmarkManager.getInstance(this).deleteList(DataManager.getInstance().getBookmarks());
        DataManager.getInstance().clearBookmarks();
        handler.post(refreshTask);
    }

    @Override
    public void onCenterClick() {
        MobclickAgent.onEvent(this, "2312", "bm_edit_move");
        // BookmarkDirActivity answers RESULT_OK only after a target was chosen in an activity it
        // launched. onActivityResult below waits for that.
        startActivityForResult(new Intent(this, BookmarkDirActivity.class), 2002);
    }

    @Override
    public void onRightClick() {
        MobclickAgent.onEvent(this, "2313", "bm_edit_select_all");
        adapter.selectAll();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 2002) {
            // After a move succeeds, edit mode is left through onFuncClick, which also clears the
            // selection. The list is then reloaded in either mode.
            if (editMode == 2) onFuncClick();
            handler.post(refreshTask);
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onFuncClick() {
        MobclickAgent.onEvent(this, "2301", "bm_edit");
        // The mode alternates 1 → 2 → 1, with the footer shown only in mode 2. The header's right
        // view and the adapter mode change with it.
        if (editMode == 1) {
            footer.setVisibility(View.VISIBLE);
            editMode = 2;
        } else {
            footer.setVisibility(View.GONE);
            editMode = 1;
        }
        header.toggleRightView();
        // Cleared on both transitions, so rows picked in one edit session are never acted on in
        // the next.
        DataManager.getInstance().clearBookmarks();
        adapter.setMode(editMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_open_new:
                MobclickAgent.onEvent(this, "2321", "bm_item_open_tab_new");
                // The dialog can't be null here: these view ids are reached only through the menu
                // built on a long press.
                dialog.dismiss();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("data_bookmark_url",
                        adapter.getItem(selectedPosition).getUrl());
                // Result code 257 carries the URL back to the caller, and this page closes.
                setResult(257, resultIntent);
                finish();
                break;
            case R.id.ll_copy:
                MobclickAgent.onEvent(this, "2324", "bm_item_copy");
                dialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("url",
                        adapter.getItem(selectedPosition).getUrl()));
                Toast.makeText(this, R.string.toast_copy_url, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_delete:
                MobclickAgent.onEvent(this, "2323", "bm_item_delete");
                dialog.dismiss();
                BookmarkManager.getInstance(this)
                        .delete(adapter.getItem(selectedPosition));
                // The row is dropped from the adapter's own list by position instead of reloading,
                // so storage and the screen both lose the item at once.
                adapter.getItems().remove(selectedPosition);
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_edit:
                MobclickAgent.onEvent(this, "2322", "bm_item_edit");
                dialog.dismiss();
                new BookmarkEditDialog(this,
                        adapter.getItem(selectedPosition).getTitle(),
                        adapter.getItem(selectedPosition).getUrl(), footer, (v2) -> {
                    // The tag holds the title and the URL as two strings, so a comma in either
                    // stays in it. A null tag leaves the bookmark unchanged.
                    String[] bookmarkTitleAndUrl = (String[]) v2.getTag();
                    // selectedPosition still holds the long-pressed row, because the dialog is
                    // modal until it closes.
                    Bookmark editBookmark = adapter.getItem(selectedPosition);
                    if (bookmarkTitleAndUrl == null) {
                        return;
                    }
                    editBookmark.setTitle(bookmarkTitleAndUrl[0]);
                    editBookmark.setUrl(bookmarkTitleAndUrl[1]);
                    BookmarkManager.getInstance(this).update(editBookmark);
                    adapter.notifyDataSetChanged();
                });
                break;
            case R.id.ll_index:
                MobclickAgent.onEvent(this, "2325", "bm_item_home");
                dialog.dismiss();
                Bookmark data = adapter.getItem(selectedPosition);
                // Type 3 is set, storage updated and listeners notified with 2001 only when
                // findHomeSites() returns fewer than 9 entries.
                if (BookmarkManager.getInstance(this).findHomeSites().size()
                        >= 9) {
                    Toast.makeText(this, R.string.toast_add_index_max, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type 3 marks the bookmark as a home site; listeners learn of the change through
                // event 2001.
                data.setType(3);
                BookmarkManager.getInstance(this).update(data);
                ListenerRegistry.notifyAllListeners(2001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResumeAction() {
        // Page timing uses getPageName(), so analytics report this screen as
        // "BookmarkDirActivity".
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    protected String getPageName() {
        return "BookmarkDirActivity";
    }
}
