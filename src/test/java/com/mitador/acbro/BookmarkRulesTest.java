/*
 * Robolectric tests that check the bookmark and history rules, partly through BookmarkManager and
 * HistoryManager calls and partly by clicking through the bookmark screens. Each test seeds rows
 * with mark, which saves through db.update, and then checks either the query results or the
 * toasts, dialogs and list contents the activities produce. Across these tests, type 1 rows are
 * folders (findRoots returns them), type 3 rows are home sites (findHomeSites returns them) and
 * type 2 rows are plain entries. TestSupport.reset runs after every test because the manager
 * instance is obtained through getInstance and is reused.
 */
package com.mitador.acbro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mitador.acbro.activity.BookMarkActivity;
import com.mitador.acbro.activity.BookmarkChildActivity;
import com.mitador.acbro.activity.BookmarkDirActivity;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.startup.HistoryManager;
import com.mitador.acbro.util.CommonUtils;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final BookmarkManager db = BookmarkManager.getInstance(app);

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Creates a row with a null id, the given title, URL, type and parent id, and visit date
     * visit, then saves it with update. Callers read getId from the returned object right away,
     * for example to use a folder as pid, so update must fill in the id on this same instance.
     */
    private Bookmark mark(String title, String url, int type, long pid, long visit) {
        Bookmark b = new Bookmark(null, title, url, null, 1L, visit, null, type, pid);
        db.update(b);
        return b;
    }

    /**
     * Joins the titles with single spaces and trims the result, so an empty list gives "". The
     * assertions compare against this string, so they check the order of the rows as well as which
     * rows are present.
     */
    private String titles(List<Bookmark> list) {
        StringBuilder out = new StringBuilder();
        for (Bookmark b : list) out.append(b.getTitle()).append(' ');
        return out.toString().trim();
    }

    // BookmarkManager: visit and title matching, the folder/child/home queries, list delete and move.
    @Test
    public void bookmarkQueries() {
        Bookmark dir = mark("Dir", null, 1, 0, 1);
        mark("Home", "https://home.example/", 3, 0, 1);
        mark("Page", "https://page.example/", 2, 0, 1);
        Bookmark sub = mark("Sub", null, 1, dir.getId(), 1);
        Bookmark in = mark("In", "https://in.example/", 2, dir.getId(), 1);
        // The URL of the existing "Page" row is visited again. The asserts below show that the
        // existing row is updated in place: it keeps the title "Page" and takes visit date 9,
        // rather than a second row being added.
        db.recordVisit(new Bookmark(null, "Again", "https://page.example/", null, 2L, 9L, null, 2, 0));
        // A URL not seen before is added as a new root row, which appears as "New" in the listing
        // below.
        db.recordVisit(new Bookmark(null, "New", "https://new.example/", null, 2L, 5L, null, 2, 0));
        Bookmark dup = new Bookmark();
        dup.setTitle("Dir");
        dup.setType(1);
        // A folder whose title is already in use is not saved, so its id stays null.
        db.saveByTitle(dup);
        assertNull(dup.getId());

        // Expected root order: the folder first, then Page and New, and the home site Home last.
        assertEquals("Dir Page New Home", titles(db.findChildren(0)));
        assertEquals(9L, (long) db.findChildren(0).get(1).getVisit_date());
        // Sub is not listed because findRoots returns only folders whose parent is 0.
        assertEquals("Dir", titles(db.findRoots()));
        assertEquals("Home", titles(db.findHomeSites()));
        // findChildEntries leaves out the subfolder, while findChildren on the next line returns
        // it ahead of the entry.
        assertEquals("In", titles(db.findChildEntries(dir.getId())));
        assertEquals("Sub In", titles(db.findChildren(dir.getId())));

        // In is moved to the root before its folder is deleted, so it survives the deleteList call
        // and shows up among the root rows.
        in.setPid(0);
        db.updateList(Arrays.asList(in));
        db.deleteList(Arrays.asList(sub, dir));
        assertEquals("Page In New Home", titles(db.findChildren(0)));
        assertEquals(0, db.findRoots().size());
    }

    // HistoryManager: one row per URL with its latest visit, newest first, clear empties it.
    @Test
    public void historyQueries() {
        HistoryManager history = HistoryManager.getInstance(app);
        history.recordVisit(new History(null, "A", "https://a.example/", null, 10L));
        history.recordVisit(new History(null, "B", "https://b.example/", null, 20L));
        history.recordVisit(new History(null, "A", "https://a.example/", null, 30L));
        // A null visit must be ignored without an exception and must not add a row.
        history.recordVisit(null);
        List<History> all = history.findAllSortedByDate();
        // A was visited twice, so its single row carries the later date 30, which sorts it ahead
        // of B (20).
        assertEquals(2, all.size());
        assertEquals("https://a.example/", all.get(0).getUrl());
        assertEquals(30L, (long) all.get(0).getVisit_date());
        history.clear();
        assertEquals(0, history.findAllSortedByDate().size());
    }

    // The home page holds at most 9 sites: the bookmark menu of the tab and of a folder refuse a 10th,
    // and a later edit of the refused bookmark keeps its old type.
    @Test
    public void homeLimitOfNine() {
        // Nine home sites fill the home page, so any further attempt to add one must be refused.
        for (int i = 0; i < 9; i++) mark("H" + i, "https://h" + i + ".example/", 3, 0, 1);
        Bookmark dir = mark("Dir", null, 1, 0, 1);
        mark("Top", "https://top.example/", 2, 0, 1);
        mark("In", "https://in.example/", 2, dir.getId(), 1);
        // The main looper is idled after each activity is built so that its list gets bound before
        // view holders are looked up.
        Activity tab = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = new Intent(app, BookmarkChildActivity.class).putExtra("bookmark_id", dir.getId());
        Activity child = Robolectric.buildActivity(BookmarkChildActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity host : new Activity[]{tab, child}) {
            RecyclerView list = host.findViewById(R.id.rv_bookmark);
            // In the tab list the folder Dir takes position 0, so position 1 is Top. In the folder
            // screen, position 0 is In.
            list.findViewHolderForAdapterPosition(host == tab ? 1 : 0).itemView.performLongClick();
            // ll_index asks for the bookmark to be added to the home page; with nine already
            // there, the screen only shows the limit toast.
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_index).performClick();
            assertEquals(app.getString(R.string.toast_add_index_max), ShadowToast.getTextOfLatestToast());
            // The toast is cleared so that the check on the next host cannot pass because of this
            // host's toast.
            ShadowToast.reset();
            list.findViewHolderForAdapterPosition(host == tab ? 1 : 0).itemView.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.et_dialog_title)).setText("Renamed");
            // Confirms the rename. The count below proves that saving the edit did not turn the
            // refused row into a tenth home site.
            edit.findViewById(R.id.tv_dialog_left).performClick();
            assertEquals(9, db.findHomeSites().size());
        }
        // Position 1 at the root is Top: the edit changed its title but left its type at 2.
        assertEquals("Renamed", db.findChildren(0).get(1).getTitle());
        assertEquals(2, db.findChildren(0).get(1).getType());
        assertEquals(2, db.findChildEntries(dir.getId()).get(0).getType());
    }

    // At most 5 folders: the 5th can be added, then the new-folder button only shows a toast.
    @Test
    public void folderLimitOfFive() {
        // Four folders already exist, so the dialog may add exactly one more.
        for (int i = 0; i < 4; i++) mark("D" + i, null, 1, 0, 1);
        Activity dirs = Robolectric.buildActivity(BookmarkDirActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dirs.findViewById(R.id.tv_center).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_dialog_input)).setText("D4");
        add.findViewById(R.id.tv_dialog_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fifth folder appears in the list after the looper runs.
        assertEquals(5, ((RecyclerView) dirs.findViewById(R.id.rv_dir_list)).getAdapter().getItemCount());
        dirs.findViewById(R.id.tv_center).performClick();
        assertEquals(app.getString(R.string.toast_bookmark_max), ShadowToast.getTextOfLatestToast());
        // No new dialog opened, since the latest dialog is still the one used to add D4.
        assertSame(add, ShadowDialog.getLatestDialog());
        assertEquals(5, db.findRoots().size());
    }

    // Date labels: 0 today, 1 yesterday, 2 the day before, 3 older or unknown.
    @Test
    public void dateCategories() {
        // Sets day to local midnight at the start of today, which is the boundary between
        // categories 0 and 1.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(0, CommonUtils.getDateCategory(System.currentTimeMillis()));
        for (int category = 0; category < 3; category++) {
            // Each pass checks both sides of a midnight boundary. Worked example: on the third
            // pass, day is midnight two days back, which gives 2, and one millisecond earlier
            // gives 3 (older).
            assertEquals(category, CommonUtils.getDateCategory(day.getTimeInMillis()));
            assertEquals(category + 1, CommonUtils.getDateCategory(day.getTimeInMillis() - 1));
            day.add(Calendar.DAY_OF_YEAR, -1);
        }
        assertEquals(3, CommonUtils.getDateCategory(null));
    }
}
