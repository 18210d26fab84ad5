/*
 * Robolectric tests that walk through the download features as a user would. They cover a page
 * offering a file, the downloading tab, the done tab, browsing the download folder in
 * DownFileActivity, and a denied storage permission. The server, the running MainActivity and
 * helpers such as store, offer, list, row and confirmDelete come from DownloadTestBase. Download
 * work runs on RxJava's io scheduler. Tests swap that scheduler for a TestScheduler to hold tasks
 * at a chosen point, then release them with triggerActions or go back to the real scheduler with
 * RxJavaPlugins.reset.
 */
package com.mitador.acbro;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitador.acbro.activity.DownFileActivity;
import com.mitador.acbro.activity.DownloadCenterActivity;
import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.download.DownloadManager;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.FileUtils;
import com.polairs.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest extends DownloadTestBase {

    /** Job 1: a page offers a file: stored, fetched into the download folder, toast, listed as done. */
    @Test
    public void pageOffersFile() throws Exception {
        // The server is given the file before the page offers it, so the fetch finds it.
        server.putFile("/files/app.apk", bytes(100_000));
        // Calls the current tab's WebView download listener the way a page would, with the file's
        // MIME type and its length of 100000.
        shadowOf(TabControl.getInstance(main).getCurrentTab().getWebView()).getDownloadListener()
                .onDownloadStart(server.baseUrl() + "/files/app.apk", "ua", "", "application/vnd.android.package-archive", 100_000);
        // The "added" toast appears at once, while the fetch itself is awaited through the success
        // toast.
        assertEquals(app.getString(R.string.toast_down_task_add), ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> app.getString(R.string.toast_down_task_success).equals(ShadowToast.getTextOfLatestToast()));
        File f = new File(FileUtils.getAppDirectory(), "app.apk");
        assertArrayEquals(bytes(100_000), disk("app.apk"));
        // The completed task records the absolute path of the file in the app directory.
        assertEquals(f.getAbsolutePath(), completed().get(0).getFilePath());
        DownloadCenterActivity c = centre(main);
        // Row 0 of the done list is the category header, so the first finished file sits at row 1.
        assertEquals("app.apk", name(list(c, 0), 1));
        assertEquals(0, list(c, 1).getAdapter().getItemCount());
        TestSupport.assertWholeTabTitles(c, R.id.tl_download);
        // Two more offered while one runs; looking at the downloading tab meanwhile drops neither.
        TestScheduler stalled = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> stalled);
        String[] more = {"/files/b.bin", "/files/c.bin"};
        for (int i = 0; i < 2; i++) {
            // A final copy of the expected count for the lambda: 1 after the first offer, then 2.
            int added = i + 1;
            server.putFile(more[i], bytes(3000));
            shadowOf(TabControl.getInstance(main).getCurrentTab().getWebView()).getDownloadListener()
                    .onDownloadStart(server.baseUrl() + more[i], "ua", "", "", -1);
            // Waits until the manager is busy and the new task is stored, so neither offer is lost
            // before the next one.
            TestSupport.await(() -> !DownloadManager.getInstance().isIdle() && DownTaskManager.getInstance(app).findUnfinished().size() == added);
        }
        // A download centre is opened on the downloading tab and destroyed while both tasks are
        // still held.
        ActivityController<DownloadCenterActivity> open = Robolectric.buildActivity(DownloadCenterActivity.class).setup();
        list(open.get(), 1);
        open.pause().stop().destroy();
        // The real io scheduler must be back before the held actions run, so that any work they
        // schedule actually executes.
        RxJavaPlugins.reset();
        stalled.triggerActions();
        // Three tasks in total: app.apk plus the two held ones.
        TestSupport.await(() -> completed().size() == 3);
        assertArrayEquals(bytes(3000), disk("c.bin"));
    }

    /**
     * Returns the status text of a downloading row, which the tests compare with "Running" or
     * "Paused".
     */
    private static String icon(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.it_down)).getText().toString();
    }

    /**
     * The long click enters selection mode and the checkbox ticks row 0. tv_right sits in the
     * footer next to the list, and confirmDelete answers whether the files go too.
     */
    private static void deleteRow(RecyclerView rv, boolean withFiles) {
        row(rv, 0).performLongClick();
        row(rv, 0).findViewById(R.id.cb_choose).performClick();
        ((View) rv.getParent()).findViewById(R.id.tv_right).performClick();
        confirmDelete(withFiles);
    }

    /** Job 2: downloading tab: pause all (kept over a restart), resume from disk, pause one, delete; a reused row; a failure. */
    @Test
    public void downloadingTab() throws Exception {
        // Stalled from the start, so tasks shown as running do not finish during the checks.
        TestScheduler stalled = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> stalled);
        store("a.bin", 8000, 3000, 1);
        store("b.bin", 6000, 1000, 3);
        store("c.bin", 5000, 2000, 1);
        RecyclerView rv = list(centre(main), 1);
        String running = "Running", paused = "Paused";
        // As the icons show, tasks stored with status 1 are listed as Paused and those with status
        // 3 as Running.
        assertEquals(paused + running + paused, icon(rv, 0) + icon(rv, 1) + icon(rv, 2));
        // 3000 of 8000 bytes shows as 375, which is progress on a scale of 1000.
        assertEquals(375, ((ProgressBar) row(rv, 0).findViewById(R.id.pb_down)).getProgress());
        row(rv, 0).performLongClick();
        ((View) rv.getParent()).findViewById(R.id.tv_center).performClick();
        idle();
        // Resetting and running app.onCreate again stands for a restart; afterwards every
        // unfinished task is stored with status 1.
        TestSupport.reset();
        app.onCreate();
        for (DownTask t : DownTaskManager.getInstance(app).findUnfinished()) assertEquals(1, t.getStatus());
        DownloadCenterActivity again = centre(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView ing = list(again, 1);
        // After the restart nothing resumes by itself: all three rows are Paused and the manager
        // is idle.
        assertEquals(paused + paused + paused, icon(ing, 0) + icon(ing, 1) + icon(ing, 2));
        assertTrue(DownloadManager.getInstance().isIdle());
        // The real scheduler is needed so the resumed download actually runs to the end.
        RxJavaPlugins.reset();
        // Resuming a.bin marks it Running at once. The file ends up as the full 8000 bytes, and
        // its row moves from the downloading list to the done list.
        row(ing, 0).findViewById(R.id.fl_down).performClick();
        assertEquals(running, icon(ing, 0));
        TestSupport.await(() -> ing.getAdapter().getItemCount() == 2);
        assertArrayEquals(bytes(8000), disk("a.bin"));
        assertEquals("a.bin", name(list(again, 0), 1));
        // Switching back to the downloading tab, then stalling again, so the next start can be
        // interrupted before any io runs.
        list(again, 1);
        RxJavaPlugins.setIoSchedulerHandler(s -> stalled);
        row(ing, 0).findViewById(R.id.fl_down).performClick();
        assertEquals(running, icon(ing, 0));
        // A second click pauses b.bin. The held work that then runs leaves it Paused, and the
        // manager ends idle.
        row(ing, 0).findViewById(R.id.fl_down).performClick();
        stalled.triggerActions();
        idle();
        assertEquals(paused, icon(ing, 0));
        assertTrue(DownloadManager.getInstance().isIdle());
        // Deleting without files keeps b.bin on disk; deleting c.bin with files removes it.
        deleteRow(ing, false);
        assertTrue(FileUtils.getExternalFile("b.bin").exists());
        deleteRow(ing, true);
        assertFalse(FileUtils.getExternalFile("c.bin").exists());
        assertEquals(0, DownTaskManager.getInstance(app).findUnfinished().size());
        assertEquals(0, ing.getAdapter().getItemCount());
        // A row taken over by another task while a download runs shows that task's progress.
        store("p.bin", 4000, 1000, 1);
        store("q.bin", 4000, 1000, 3);
        store("r.bin", 4000, 3000, 1);
        list(again, 0);
        list(again, 1);
        // Deleting p.bin shifts the rows, so a view holder that showed one task is bound to
        // another. The held download work then runs, and one main-looper task delivers its result.
        deleteRow(ing, false);
        stalled.triggerActions();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // r.bin must still show its own 3000 of 4000 bytes, which is 750.
        assertEquals(750, ((ProgressBar) find(ing, "r.bin").findViewById(R.id.pb_down)).getProgress());
        // A download that fails is left paused, not started again and again.
        DownTask gone = store("s.bin", 4000, 1000, 3);
        // Points the stored running task at a path the server does not have, and saves that change
        // before the lists reload.
        gone.setUrl(server.baseUrl() + "/gone/s.bin");
        DownTaskManager.getInstance(app).updateTask(gone);
        list(again, 0);
        list(again, 1);
        stalled.triggerActions();
        idle();
        // After the failed attempt s.bin shows Paused, and the manager is idle, so no retry is
        // queued.
        assertEquals(paused, icon(ing, 1));
        assertTrue(DownloadManager.getInstance().isIdle());
    }

    /**
     * Reads the shared file's Uri from a send intent.
     */
    private static Uri stream(Intent send) {
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** Job 3: done tab: category header, open a file, share one or several, delete with or without files. */
    @Test
    public void doneTab() throws Exception {
        for (String n : new String[]{"a.apk", "song.mp3", "doc.pdf"}) {
            // Three 4000-byte files are downloaded through the page offer.
            byte[] data = bytes(4000);
            // Only doc.pdf starts with a PDF header.
            System.arraycopy("%PDF-1.5\r\n".getBytes(), 0, data, 0, n.endsWith(".pdf") ? 10 : 0);
            server.putFile("/files/" + n, data);
            offer("/files/" + n);
        }
        DownloadCenterActivity c = centre(main);
        ShadowActivity sc = shadowOf(c);
        RecyclerView rv = list(c, 0);
        View footer = ((View) rv.getParent()).findViewById(R.id.footer);
        // Each of the six header tiles starts DownFileActivity with its label as file_title and
        // its position (0 to 5) as file_type.
        int[] tiles = {R.id.ll_all, R.id.ll_music, R.id.ll_video, R.id.ll_pic, R.id.ll_apk, R.id.ll_doc};
        int[] labels = {R.string.label_all, R.string.label_music, R.string.label_video, R.string.label_pic, R.string.label_apk, R.string.label_doc};
        for (int i = 0; i < 6; i++) {
            row(rv, 0).findViewById(tiles[i]).performClick();
            Intent next = sc.getNextStartedActivity();
            assertEquals(DownFileActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(app.getString(labels[i]), next.getStringExtra("file_title"));
            assertEquals(i, next.getIntExtra("file_type", -1));
        }
        find(rv, "a.apk").performClick();
        Intent view = sc.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("a.apk", view.getData().getLastPathSegment());
        assertEquals("*/*", view.getType());
        find(rv, "doc.pdf").performClick();
        view = sc.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The long click enters selection mode, the tick selects a.apk, and tv_left shares it.
        find(rv, "a.apk").performLongClick();
        find(rv, "a.apk").findViewById(R.id.cb_choose).performClick();
        footer.findViewById(R.id.tv_left).performClick();
        // A single file is sent as ACTION_SEND, wrapped in EXTRA_INTENT like the view intent.
        Intent send = sc.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("a.apk", stream(send).getLastPathSegment());
        find(rv, "song.mp3").findViewById(R.id.cb_choose).performClick();
        footer.findViewById(R.id.tv_left).performClick();
        // Two ticked files are sent as ACTION_SEND_MULTIPLE, read straight from the started intent
        // with both streams.
        Intent many = sc.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        assertEquals(2, many.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Deleting both ticked rows without their files leaves the header plus doc.pdf, 2 rows,
        // and hides the footer.
        footer.findViewById(R.id.tv_right).performClick();
        confirmDelete(false);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(FileUtils.getExternalFile("a.apk").exists() && FileUtils.getExternalFile("song.mp3").exists());
        // Deleting doc.pdf with its file leaves only the header and no completed tasks.
        find(rv, "doc.pdf").performLongClick();
        find(rv, "doc.pdf").findViewById(R.id.cb_choose).performClick();
        footer.findViewById(R.id.tv_right).performClick();
        confirmDelete(true);
        assertFalse(FileUtils.getExternalFile("doc.pdf").exists());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(0, completed().size());
        // A tick stays when a download finishing meanwhile reloads the list.
        offer("/files/a.apk");
        find(rv, "a(1).apk").performLongClick();
        find(rv, "a(1).apk").findViewById(R.id.cb_choose).performClick();
        // A second download that finishes while a(1).apk is ticked reloads the list. The tick
        // survives, and sharing sends a(1).apk.
        offer("/files/song.mp3");
        assertTrue(((CheckBox) find(rv, "a(1).apk").findViewById(R.id.cb_choose)).isChecked());
        footer.findViewById(R.id.tv_left).performClick();
        assertEquals("a(1).apk", stream(sc.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getLastPathSegment());
    }

    /** Job 4: DownFileActivity lists the download folder; share, delete; Back leaves selection mode first. */
    @Test
    public void downFileActivity() throws Exception {
        server.putFile("/files/a.apk", bytes(3000));
        server.putFile("/files/b.mp3", bytes(2000));
        offer("/files/a.apk");
        offer("/files/b.mp3");
        // An empty folder next to the downloads, to show how directories are listed.
        new File(FileUtils.getAppDirectory(), "sub").mkdir();
        DownloadCenterActivity c = centre(main);
        row(list(c, 0), 0).findViewById(R.id.ll_all).performClick();
        // The intent started by the "all" tile is used to build the activity, just as the system
        // would.
        DownFileActivity all = Robolectric.buildActivity(DownFileActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> ((RecyclerView) all.findViewById(R.id.rv_down_file)).getAdapter().getItemCount() > 0);
        // The entry named acbro is opened as a folder; its listing holds sub, a.apk and b.mp3.
        find(all.findViewById(R.id.rv_down_file), "acbro").performClick();
        DownFileActivity d = Robolectric.buildActivity(DownFileActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        RecyclerView rv = d.findViewById(R.id.rv_down_file);
        TestSupport.await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("sub", name(rv, 0));
        // The folder sub is at row 0 and shows the it_dir marker.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.it_dir).getVisibility());
        View footer = d.findViewById(R.id.footer);
        find(rv, "a.apk").performLongClick();
        assertEquals(View.VISIBLE, footer.getVisibility());
        find(rv, "a.apk").findViewById(R.id.cb_choose).performClick();
        find(rv, "b.mp3").findViewById(R.id.cb_choose).performClick();
        footer.findViewById(R.id.tv_left).performClick();
        Intent many = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        assertEquals(2, many.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // it_back leaves selection mode: the footer and checkboxes are hidden, and DataManager's
        // selected files are cleared to 0.
        d.findViewById(R.id.it_back).performClick();
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(View.GONE, find(rv, "a.apk").findViewById(R.id.cb_choose).getVisibility());
        assertEquals(0, DataManager.getInstance().getFiles().size());
        find(rv, "a.apk").performLongClick();
        find(rv, "a.apk").findViewById(R.id.cb_choose).performClick();
        footer.findViewById(R.id.tv_right).performClick();
        confirmDelete(true);
        assertFalse(FileUtils.getExternalFile("a.apk").exists());
        // After deleting a.apk with its file, the list reloads to 2 entries.
        TestSupport.await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The first Back does not finish the activity; only the second one does.
        d.onBackPressed();
        assertEquals(View.GONE, footer.getVisibility());
        assertFalse(d.isFinishing());
        d.onBackPressed();
        assertTrue(d.isFinishing());
        // A folder of 20 files: a checked row scrolled away and back is still checked and still the
        // only file selected; the folder removed from disk, the list reloads empty.
        File sub = new File(FileUtils.getAppDirectory(), "sub");
        // Twenty 10-byte files are placed in sub, enough that not every row can be bound at once.
        for (int i = 0; i < 20; i++) Files.write(new File(sub, "f" + i).toPath(), bytes(10));
        find(rv, "sub").performClick();
        DownFileActivity s = Robolectric.buildActivity(DownFileActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        RecyclerView srv = s.findViewById(R.id.rv_down_file);
        TestSupport.await(() -> srv.getAdapter().getItemCount() == 20);
        row(srv, 0).performLongClick();
        row(srv, 0).findViewById(R.id.cb_choose).performClick();
        // The ticked row's File is kept to compare with DataManager's selection later.
        File picked = new File(sub, name(srv, 0));
        // A 1080x120 layout binds only a few rows, so scrolling 2000 down and back rebinds row 0
        // in a recycled view.
        srv.layout(0, 0, 1080, 120);
        srv.scrollBy(0, 2000);
        srv.scrollBy(0, -2000);
        assertTrue(((CheckBox) srv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_choose)).isChecked());
        // After the rebind, the selection is exactly the one picked file.
        assertEquals(Arrays.asList(picked), DataManager.getInstance().getFiles());
        // The folder is removed behind the activity's back. The delete then triggers a reload,
        // which finds no entries.
        for (File f : sub.listFiles()) f.delete();
        sub.delete();
        s.findViewById(R.id.footer).findViewById(R.id.tv_right).performClick();
        confirmDelete(true);
        TestSupport.await(() -> srv.getAdapter().getItemCount() == 0);
        assertEquals(0, srv.getAdapter().getItemCount());
    }

    /** Job 5: a denied storage permission closes the download centre. */
    @Test
    public void deniedPermissionClosesCentre() {
        // With the write permission denied, opening the centre makes it request that permission.
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadCenterActivity c = centre(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(c).getLastRequestedPermission();
        assertFalse(c.isFinishing());
        // The centre stays open while the request is pending, and feeding back a denied result
        // finishes it.
        c.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(c.isFinishing());
    }
}
