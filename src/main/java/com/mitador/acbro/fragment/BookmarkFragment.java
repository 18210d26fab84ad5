/*
 * Shows the bookmarks whose parent id is 0 in a list, with a long-press menu on each row and an
 * edit mode toggled from the header. refreshTask loads the bookmarks, and showBookmarks counts the
 * type-1 rows as headers, adding a default bookmark when there are none. refreshTask then sends a
 * message, and the handler passes the list to the adapter. In edit mode the footer runs bulk
 * delete, move and select all on the selection kept in DataManager. Menu actions read the row at
 * selectedPosition, some from the bookmarks list and some from the adapter.
 */
package com.mitador.acbro.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.activity.BookmarkDirActivity;
import com.mitador.acbro.adapter.BookmarkDirAdapter;
import com.mitador.acbro.base.BaseFragment;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.view.BookmarkEditDialog;
import com.mitador.acbro.view.Footer;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Show bookmarks
 */
public class BookmarkFragment extends BaseFragment implements View.OnClickListener, ListenerRegistry.Listener, Footer.FooterEvent {

    private BookmarkDirAdapter adapter;
    private RecyclerView recyclerView;
    private Footer footer;
    /**
     * 1 is browse mode and 2 is edit mode; onHeaderAction switches between them.
     */
    private int editMode = 1;
    private Handler handler;
    /**
     * The list last accepted by showBookmarks; the copy, delete, set-home-site and edit actions
     * index it with selectedPosition.
     */
    private List<Bookmark> bookmarks;
    private Runnable refreshTask;
    /**
     * Built on the first long press and reused on later ones.
     */
    private Dialog dialog;
    /**
     * Row index read from the tag of the last long-pressed view, set before the menu opens.
     */
    private int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bookmark;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_bookmark);
        footer = (Footer) rootView.findViewById(R.id.ft_bookmark);
        adapter = new BookmarkDirAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initData() {
        footer.setOnFooterEvent(this);
        // The tapped row index comes from the view tag. In edit mode the long press is left
        // unconsumed; otherwise it is consumed, so no tap follows on release.
        adapter.setLongClickListener(v -> {
            if (editMode == 2)
                return false;
            MobclickAgent.onEvent(getContext(), "2104", "bm_item_dir_long");
            selectedPosition = (int) v.getTag();
            // On the first long press DialogFactory builds the menu with this fragment as click
            // listener; later presses only call show() on the same dialog.
            if (dialog == null)
                dialog = DialogFactory.createBookmarkMenuDialog(getContext(), BookmarkFragment.this);
            else
                dialog.show();
            return true;
        });
    }

    @Override
    protected void initListeners() {
        bookmarks = new ArrayList<>();
        // Created with no looper argument, so it runs on the looper of the thread that calls
        // initListeners.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An empty list is never handed to the adapter, so it keeps whatever it showed
                // before.
                if (bookmarks.size() > 0)
                    adapter.setData(bookmarks);
            }
        };
        refreshTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread because it is posted, not started on a new thread.
                List<Bookmark> temp = BookmarkManager.getInstance(getContext()).findChildren(0L);
                showBookmarks(temp);
                // The message is sent after showBookmarks has set bookmarks and the header count,
                // so handleMessage sees the new list.
                handler.sendEmptyMessage(0);
            }
        };
        // Posting defers the first load until the handler's queue reaches it.
        handler.post(refreshTask);
    }

    @Override
    public void onEvent(int event, Object arg) {

    }

    @Override
    public void onHeaderAction() {
        MobclickAgent.onEvent(getContext(), "2101", "bm_edit");
        if (editMode == 1) {
            editMode = 2;
            footer.setVisibility(View.VISIBLE);
        } else {
            editMode = 1;
            footer.setVisibility(View.GONE);
        }
        // The selection is cleared on every toggle, so picks from one edit session never carry
        // into the next.
        DataManager.getInstance().clearBookmarks();
        adapter.setMode(editMode);
    }

    @Override
    public void onLeftClick() {
        MobclickAgent.onEvent(getContext(), "2111", "bm_edit_delete");
        // Deletes whatever DataManager holds as selected, then clears the selection and reloads
        // the list.
        BookmarkManager.getInstance(getContext()).deleteList(DataManager.getInstance().getBookmarks());
        DataManager.getInstance().clearBookmarks();
        handler.post(refreshTask);
    }

    @Override
    public void onCenterClick() {
        MobclickAgent.onEvent(getContext(), "2112", "bm_edit_move");
        Intent intent = new Intent(getContext(), BookmarkDirActivity.class);
        // Request code 2002 is matched in onActivityResult() to reload the list on RESULT_OK.
        startActivityForResult(intent, 2002);
    }

    @Override
    public void onRightClick() {
        MobclickAgent.onEvent(getContext(), "2113", "bm_edit_select_all");
        adapter.selectAll();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 2002:
                // Reloads only when the move screen returns RESULT_OK for request 2002; other
                // results return early.
                handler.post(refreshTask);
                break;
        }
    }

    private void showBookmarks(List<Bookmark> data) {
        // A null or empty result returns before bookmarks is replaced, so the previous list stays.
        if (data == null || data.size() == 0)
            return;
        bookmarks = data;
        // Counts type-1 rows; for example 5 bookmarks with 2 of type 1 give a header count of 2.
        int header = 0;
        for (Bookmark bookmark : data)
            if (bookmark.getType() == 1)
                header++;
        // With no type-1 row a default bookmark is inserted at index 0 and counted, so the count
        // becomes 1 and every other row shifts down one position.
        if (header == 0) {
            data.add(0, CommonUtils.createDefaultBookmark(getContext()));
            header++;
        }
        adapter.setHeaderCount(header);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_copy:
                MobclickAgent.onEvent(getContext(), "2124", "bm_item_copy");
                dialog.dismiss();
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the URL of the long-pressed row under the clip label "url".
                cmb.setPrimaryClip(ClipData.newPlainText("url", bookmarks.get(selectedPosition).getUrl()));
                Toast.makeText(getContext(), R.string.toast_copy_url, Toast.LENGTH_SHORT).show();
                break;

            case R.id.ll_delete:
                MobclickAgent.onEvent(getContext(), "2123", "bm_item_delete");
                dialog.dismiss();
                // The row is deleted in storage first, then removed from the local list, and the
                // adapter is told to redraw.
                BookmarkManager.getInstance(getContext()).delete(bookmarks.get(selectedPosition));
                bookmarks.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                break;

            case R.id.ll_edit:
                MobclickAgent.onEvent(getContext(), "2122", "bm_item_edit");
                dialog.dismiss();

                // The dialog is prefilled with the current title and URL and given the footer
                // view; its listener receives the edited values.
                new BookmarkEditDialog(getContext(), adapter.getItem(selectedPosition).getTitle(), adapter.getItem(
                        selectedPosition).getUrl(), footer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the title and the URL as two strings: element 0 is the
                        // title and element 1 the URL. A null tag leaves the bookmark unchanged.
                        String[] data = (String[]) v.getTag();
                        Bookmark current = adapter.getItem(selectedPosition);
                        if (data != null) {
                            current.setTitle(data[0]);
                            current.setUrl(data[1]);
                            BookmarkManager.getInstance(getContext()).update(current);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            case R.id.ll_index:
                MobclickAgent.onEvent(getContext(), "2125", "bm_item_home");
                dialog.dismiss();
                Bookmark index = bookmarks.get(selectedPosition);
                List<Bookmark> indexList = BookmarkManager.getInstance(getContext()).findHomeSites();
                // At most 9 home sites: with 9 already present a toast is shown and onClick
                // returns before the bookmark changes.
                if (indexList.size() >= 9) {
                    Toast.makeText(getContext(), R.string.toast_add_index_max, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Type 3 is set only past the limit check.
                index.setType(3);
                BookmarkManager.getInstance(getContext()).update(index);
                // Event 2001 goes to every registered listener once the bookmark is saved as type
                // 3.
                ListenerRegistry.notifyAllListeners(2001);
                Toast.makeText(getContext(), R.string.toast_add_index_success, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_open_new:
                MobclickAgent.onEvent(getContext(), "2121", "bm_item_open_tab_new");
                dialog.dismiss();
                Intent data = new Intent();
                data.putExtra("data_bookmark_url", adapter.getItem(selectedPosition).getUrl());
                ((Activity) getContext()).setResult(257, data);
                ((Activity) getContext()).finish();
                break;
        }
    }

    protected String getPageName() {
        // Page name reported to the analytics page start and end calls.
        return "bookmarkTab";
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
