/*
 * Drives the bookmark and history screen from the main menu under Robolectric. Folders and
 * bookmarks are seeded straight into BookmarkManager and visits into HistoryManager, then the
 * screens are walked by clicks, long presses and dialogs. Screens open one another for results,
 * and giveBack hands each finishing screen's result to the one below by hand, so a chain such as
 * folder, bookmark list, browser must be replayed in that order. backToBrowser closes a chain by
 * checking that a new tab opened and returning the URL it loaded.
 */
package com.mitador.acbro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.acbro.activity.BookMarkActivity;
import com.mitador.acbro.activity.BookmarkChildActivity;
import com.mitador.acbro.activity.BookmarkDirActivity;
import com.mitador.acbro.activity.MoveActivity;
import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.startup.HistoryManager;
import com.mitador.acbro.tab.BrowserTab;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.DataManager;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {
    /**
     * These fields are shared by the helpers. main is built once per test, started and childStart
     * are the requests giveBack replays, and each open() or openFolder() replaces bookmarks or
     * child.
     */
    private MainActivity main;
    private ShadowActivity.IntentForResult started;
    private BookMarkActivity bookmarks;
    private ShadowActivity.IntentForResult childStart;
    private BookmarkChildActivity child;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private BookmarkManager db() {
        return BookmarkManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private Bookmark mark(String title, String url, int type, long pid) {
        // In these tests type 1 is a folder, type 2 a bookmark, and pid 0 puts the entry at the
        // root. Callers read getId() afterwards, so update must assign the id on this object.
        Bookmark b = new Bookmark(null, title, url, null, 1L, 1L, null, type, pid);
        db().update(b);
        return b;
    }

    private void visit(String url, long date) {
        // The address serves as both title and URL, and date is the visit time that history groups
        // by day.
        HistoryManager.getInstance(RuntimeEnvironment.getApplication()).recordVisit(new History(null, url, url, null, date));
    }

    private String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView open() {
        // Later open() calls reuse the same main, so tabs opened by earlier steps accumulate in
        // one browser.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.fl_menu_more).performClick();
        main.findViewById(R.id.detail_menu_bookmark_and_history).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
        // The browser opens this screen with request code 256, and backToBrowser later replays the
        // result under it.
        assertEquals(256, started.requestCode);
        bookmarks = Robolectric.buildActivity(BookMarkActivity.class, started.intent).setup().get();
        idle();
        // Both pages, bookmarks and history, must be present as fragments.
        assertEquals(2, bookmarks.getSupportFragmentManager().getFragments().size());
        return bookmarks.findViewById(R.id.rv_bookmark);
    }

    private RecyclerView openFolder(RecyclerView list, int row) {
        // Tapping a folder row starts BookmarkChildActivity for a result, and its request is kept
        // in childStart for giveBack.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        childStart = shadowOf(bookmarks).getNextStartedActivityForResult();
        child = Robolectric.buildActivity(BookmarkChildActivity.class, childStart.intent).setup().get();
        idle();
        return child.findViewById(R.id.rv_bookmark);
    }

    private String text(RecyclerView list, int pos, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id)).getText().toString();
    }

    private void giveBack(Activity from, Activity to, ShadowActivity.IntentForResult req) {
        assertTrue(from.isFinishing());
        // Only a finishing screen has a result to give. Its code and intent are delivered to to as
        // the answer to req, then posted work runs.
        shadowOf(to).receiveResult(req.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private String backToBrowser() {
        BrowserTab before = TabControl.getInstance(main).getCurrentTab();
        giveBack(bookmarks, main, started);
        // 300 ms covers work the browser posts after the result arrives, before the new tab is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        BrowserTab tab = TabControl.getInstance(main).getCurrentTab();
        // A new tab must have been made, and the URL comes from the last load recorded by its
        // WebView's shadow.
        assertNotSame(before, tab);
        return shadowOf(tab.getWebView()).getLastLoadedUrl();
    }

    private void input(int id, String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id)).setText(value);
        // The OK button is tv_dialog_left in each of these dialogs, so one helper fills any single
        // field and confirms.
        dialog.findViewById(R.id.tv_dialog_left).performClick();
        idle();
    }

    // A long press by touch near the row's bottom: held past the long-press time, then released
    // (a tap follows if the press is not consumed).
    private void press(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() - 1;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second is longer than the long-press timeout, so the row's long-click handler fires
        // before the UP event.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(RecyclerView list, int pos, int entry) {
        press(list.findViewHolderForAdapterPosition(pos).itemView);
        // The press must open nothing: neither the bookmark screen nor an open folder screen may
        // be finishing.
        assertFalse(bookmarks.isFinishing() || child != null && child.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(entry).performClick();
        idle();
    }

    // Job 1: the bookmark tab lists root folders and bookmarks, a default folder when there is none.
    @Test
    public void bookmarkTabListsRoot() {
        mark("News", "https://news.example/", 2, 0);
        RecyclerView list = open();
        // With no folder stored, row 0 is the default folder the screen creates and the seeded
        // bookmark follows at row 1. findRoots then holds exactly that one folder.
        assertEquals(str(R.string.common_default_dir), text(list, 0, R.id.tv_title));
        assertEquals("https://news.example/", text(list, 1, R.id.tv_url));
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(1, db().findRoots().size());
        TestSupport.assertWholeTabTitles(bookmarks, R.id.tl_bookmark);
    }

    // Job 2: a tapped bookmark returns its URL and the browser opens it in a new tab; the same from a folder.
    @Test
    public void tappedBookmarkOpensInNewTab() {
        Bookmark dir = mark("Work", null, 1, 0);
        mark("Inner", "https://inner.example/", 2, dir.getId());
        mark("News", "https://news.example/", 2, 0);
        // Row 0 is the Work folder, so row 1 is the root bookmark News.
        open().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://news.example/", backToBrowser());
        // A fresh bookmark screen opens the folder. The child's result goes back to the bookmark
        // screen first, which passes it on to the browser.
        openFolder(open(), 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        giveBack(child, bookmarks, childStart);
        assertEquals("https://inner.example/", backToBrowser());
    }

    // Job 3: a folder opens its contents; a folder can be renamed (a long press opens no folder) and added.
    @Test
    public void folderOpensRenamesAndAdds() {
        Bookmark dir = mark("Work", null, 1, 0);
        mark("Inner", "https://inner.example/", 2, dir.getId());
        RecyclerView list = open();
        RecyclerView inner = openFolder(list, 0);
        assertEquals("Work", ((TextView) child.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, inner.getAdapter().getItemCount());
        assertEquals("https://inner.example/", text(inner, 0, R.id.tv_url));

        // The long press lands on the root list behind the open folder screen. It must start no
        // activity and offer the rename dialog instead.
        press(list.findViewHolderForAdapterPosition(0).itemView);
        assertNull(shadowOf(bookmarks).getNextStartedActivityForResult());
        input(R.id.et_dialog_input, "Jobs");
        assertEquals("Jobs", text(list, 0, R.id.tv_title));
        assertEquals("Jobs", db().findRoots().get(0).getTitle());

        // Edit mode first, then tv_center opens the folder list as a plain start rather than for a
        // result. That screen's own tv_center adds a folder through the same input dialog.
        bookmarks.findViewById(R.id.it_func).performClick();
        bookmarks.findViewById(R.id.tv_center).performClick();
        Activity dirs = Robolectric.buildActivity(BookmarkDirActivity.class,
                shadowOf(bookmarks).getNextStartedActivity()).setup().get();
        idle();
        dirs.findViewById(R.id.tv_center).performClick();
        input(R.id.et_dialog_input, "Play");
        assertEquals(2, ((RecyclerView) dirs.findViewById(R.id.rv_dir_list)).getAdapter().getItemCount());
        // The renamed Jobs stays first and the new Play comes second among the roots.
        assertEquals("Jobs Play", db().findRoots().get(0).getTitle() + " " + db().findRoots().get(1).getTitle());
    }

    // Job 4: the long-press menu of a bookmark in the tab and in a folder (the press opens no page): copy,
    // edit (a comma in the title stays), add to home, delete, open.
    @Test
    public void bookmarkMenu() {
        Bookmark dir = mark("Work", null, 1, 0);
        mark("In", "https://in.example/", 2, dir.getId());
        mark("In2", "https://in2.example/", 2, dir.getId());
        mark("News", "https://news.example/", 2, 0);
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Round 0 works on the root list at row 1 (News, after the Work folder). Round 1 opens
        // Work and works on row 0 (In). pid names the parent checked in the database.
        for (int round = 0; round < 2; round++) {
            RecyclerView list = round == 0 ? open() : openFolder(open(), 0);
            int row = 1 - round;
            long pid = round == 0 ? 0 : dir.getId();
            int count = list.getAdapter().getItemCount();
            String url = text(list, row, R.id.tv_url);
            menu(list, row, R.id.ll_copy);
            assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(str(R.string.toast_copy_url), ShadowToast.getTextOfLatestToast());

            // The comma checks that the edited title is stored and shown whole, for example Daily,
            // 0 in round 0.
            String title = "Daily, " + round;
            menu(list, row, R.id.ll_edit);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_title)).setText(title);
            // The title is set directly, then input() fills the URL and presses Save.
            input(R.id.et_dialog_url, "https://daily.example/");
            assertEquals(title, text(list, row, R.id.tv_title));
            // Database children are compared by row, so their order must match the list's.
            assertEquals("https://daily.example/", db().findChildren(pid).get(row).getUrl());

            menu(list, row, R.id.ll_index);
            // Add to home puts the entry first among home sites, and after the home button the
            // main screen's list shows it at position 0.
            assertEquals(title, db().findHomeSites().get(0).getTitle());
            main.findViewById(R.id.fl_menu_home).performClick();
            idle();
            RecyclerView home = main.findViewById(R.id.list_main_home_sites);
            assertEquals(title, ((TextView) home.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.iv_home_sites_name)).getText().toString());

            menu(list, row, R.id.ll_delete);
            // Delete shrinks both the list and the stored children by one, from the count taken at
            // the start of the round.
            assertEquals(count - 1, list.getAdapter().getItemCount());
            assertEquals(count - 1, db().findChildren(pid).size());

            // After the delete, row holds the next entry, and its URL is what the new tab must
            // load.
            url = text(list, row, R.id.tv_url);
            menu(list, row, R.id.ll_open_new);
            // From a folder, the result passes through the bookmark screen before it reaches the
            // browser.
            if (round == 1) giveBack(child, bookmarks, childStart);
            assertEquals(url, backToBrowser());
        }
    }

    // Job 5: edit mode: select rows (kept when scrolled away and back), move the selection into a folder,
    // select all, delete the selection.
    @Test
    public void editModeSelectsMovesAndDeletes() {
        Bookmark dir = mark("Work", null, 1, 0);
        // Work gets seven bookmarks, and A and B go to the root after Work, at rows 1 and 2.
        for (int i = 0; i < 7; i++) mark("W" + i, "https://w" + i + ".example/", 2, dir.getId());
        mark("A", "https://a.example/", 2, 0);
        mark("B", "https://b.example/", 2, 0);
        RecyclerView list = open();
        bookmarks.findViewById(R.id.it_func).performClick();
        idle();
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.ft_bookmark).getVisibility());
        CheckBox a = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choose);
        assertEquals(View.VISIBLE, a.getVisibility());
        a.performClick();
        // Scrolling to row 10 and back rebinds row 1. Its check box must come back checked, and
        // the selection count is read from DataManager.
        list.scrollToPosition(10);
        idle();
        list.scrollToPosition(0);
        idle();
        a = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_choose);
        assertTrue(a.isChecked());
        assertEquals(1, DataManager.getInstance().getBookmarks().size());
        // tv_center moves the selection: the folder list, then folder 0 (Work), then MoveActivity,
        // each started for a result.
        bookmarks.findViewById(R.id.tv_center).performClick();
        ShadowActivity.IntentForResult move = shadowOf(bookmarks).getNextStartedActivityForResult();
        BookmarkDirActivity dirs = Robolectric.buildActivity(BookmarkDirActivity.class, move.intent).setup().get();
        idle();
        ((RecyclerView) dirs.findViewById(R.id.rv_dir_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult into = shadowOf(dirs).getNextStartedActivityForResult();
        MoveActivity target = Robolectric.buildActivity(MoveActivity.class, into.intent).setup().get();
        idle();
        // In MoveActivity, tv_right moves the selection in, so Work shows 8 rows (7 plus A) and
        // the footer is hidden.
        target.findViewById(R.id.tv_right).performClick();
        assertEquals(8, ((RecyclerView) target.findViewById(R.id.rv_bookmark)).getAdapter().getItemCount());
        assertEquals(View.GONE, target.findViewById(R.id.footer).getVisibility());
        target.findViewById(R.id.it_back).performClick();
        // Results are replayed innermost first: the move screen to the folder list, then the
        // folder list to the bookmark screen.
        giveBack(target, dirs, into);
        giveBack(dirs, bookmarks, move);
        assertEquals(8, db().findChildEntries(dir.getId()).size());
        // With A gone from the root, B moves up to row 1.
        assertEquals("https://b.example/", text(list, 1, R.id.tv_url));

        // tv_right selects all, putting 9 entries in DataManager, and tv_left deletes them,
        // leaving one root child.
        bookmarks.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(9, DataManager.getInstance().getBookmarks().size());
        bookmarks.findViewById(R.id.tv_left).performClick();
        idle();
        assertEquals(1, db().findChildren(0).size());

        // tv_func leaves edit mode before row 0 is tapped to open the folder.
        bookmarks.findViewById(R.id.tv_func).performClick();
        idle();
        RecyclerView inner = openFolder(list, 0);
        // Inside the folder the same buttons work: edit mode, select all, delete. Both the
        // database and the adapter end empty.
        child.findViewById(R.id.it_func).performClick();
        child.findViewById(R.id.tv_right).performClick();
        idle();
        child.findViewById(R.id.tv_left).performClick();
        idle();
        assertEquals(0, db().findChildEntries(dir.getId()).size());
        assertEquals(0, inner.getAdapter().getItemCount());
    }

    // Job 6: history lists visits newest first under day labels; back-to-top, clear, and a tap opens the page.
    @Test
    public void historyTab() throws Exception {
        Calendar day = Calendar.getInstance();
        // Midnight today. Milliseconds are not cleared, so this can be up to 999 ms past midnight,
        // and visits subtract a full 1000 ms to land on the day before.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        visit("https://today.example/", System.currentTimeMillis());
        visit("https://yesterday.example/", day.getTimeInMillis() - 1000);
        day.add(Calendar.DAY_OF_YEAR, -1);
        // After moving back a day, these 12 visits fall before yesterday. Subtracting i keeps
        // their times distinct and descending.
        for (int i = 0; i < 12; i++) visit("https://old" + i + ".example/", day.getTimeInMillis() - 1000 - i);
        open();
        ((View) ((TabLayout) bookmarks.findViewById(R.id.tl_bookmark)).getTabAt(1).view).performClick();
        idle();
        // The history tab turns the function button into the delete icon.
        assertEquals(str(R.string.icon_delete), ((TextView) bookmarks.findViewById(R.id.it_func)).getText().toString());
        RecyclerView list = bookmarks.findViewById(R.id.rv_history);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        TextView label = bookmarks.findViewById(R.id.tv_today);
        // There are 14 rows: one today, one yesterday and 12 older, newest first.
        assertEquals(14, list.getAdapter().getItemCount());
        assertEquals("https://today.example/", text(list, 0, R.id.tv_url));
        assertEquals("https://yesterday.example/", text(list, 1, R.id.tv_url));
        // The day label follows the first visible row: row 1 is yesterday's visit, and row 5 is
        // one of the older ones.
        layout.scrollToPositionWithOffset(1, 0);
        idle();
        assertEquals(str(R.string.label_yesterday), label.getText().toString());
        layout.scrollToPositionWithOffset(5, 0);
        idle();
        assertEquals(str(R.string.label_before_yesterday), label.getText().toString());
        // Back-to-top returns to row 0, and the label to today.
        bookmarks.findViewById(R.id.it_top).performClick();
        idle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
        assertEquals(str(R.string.label_today), label.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://today.example/", backToBrowser());

        // A fresh screen is opened because the previous one finished when the tap returned its
        // result.
        open();
        ((View) ((TabLayout) bookmarks.findViewById(R.id.tl_bookmark)).getTabAt(1).view).performClick();
        bookmarks.findViewById(R.id.it_func).performClick();
        // Clearing asks for confirmation. The list empties at once, while the database is emptied
        // in the background, so the test polls.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        idle();
        assertEquals(0, ((RecyclerView) bookmarks.findViewById(R.id.rv_history)).getAdapter().getItemCount());
        TestSupport.await(() -> HistoryManager.getInstance(main).findAllSortedByDate().isEmpty());
        assertEquals(0, HistoryManager.getInstance(main).findAllSortedByDate().size());
    }
}
