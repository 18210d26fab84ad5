/*
 * Gives the download tests a shared fixture and the helpers that drive the app like a user. setUp
 * mounts external storage, empties FileProvider's cached roots, starts a StandInServer, grants
 * storage permissions and builds a MainActivity. tearDown resets the Rx hooks, stops the server
 * and resets TestSupport. offer makes the current tab's page start a download and waits for it to
 * complete. store seeds a stored task plus a partial file. centre opens DownloadCenterActivity
 * through the menu, and list, row, name and find read rows of its RecyclerView.
 */
package com.mitador.acbro;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitador.acbro.activity.DownloadCenterActivity;
import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.adapter.TabFragmentAdapter;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.download.DownloadManager;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.FileUtils;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the download tests: mounted storage, the stand-in server, the main screen with
 * storage permission, and the ways in: a page offering a file and the detail menu's download entry.
 */
abstract class DownloadTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    StandInServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps each authority's roots in a static cache; the storage root is new per test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is read reflectively, so access is forced before the static map is fetched with
        // get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = TestSupport.startServer();
        // Granted before the activity is built, so permission checks made while MainActivity sets
        // up already pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Clears any global Rx hooks a test installed, so they cannot carry over into the next
        // test.
        RxJavaPlugins.reset();
        server.stop();
        TestSupport.reset();
    }

    /**
     * Fills a deterministic pattern that changes from byte to byte, so a truncated or shifted copy
     * fails comparison; n = 3 gives 7, 38, 69.
     */
    static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + 7);
        return b;
    }

    /**
     * Runs every task already queued on the main looper without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] disk(String name) throws Exception {
        return Files.readAllBytes(FileUtils.getExternalFile(name).toPath());
    }

    List<DownTask> completed() {
        return DownTaskManager.getInstance(app).findCompleted();
    }

    /** The current tab's page offers the file at path; returns once its download finished. */
    void offer(String path) throws Exception {
        // The count is taken before the download starts, so the wait needs one new completion;
        // with 2 completed it waits for 3 and an idle DownloadManager.
        int done = completed().size();
        // Calls the tab's registered DownloadListener directly, with empty disposition and MIME
        // type and a content length of -1.
        shadowOf(TabControl.getInstance(main).getCurrentTab().getWebView()).getDownloadListener()
                .onDownloadStart(server.baseUrl() + path, "ua", "", "", -1);
        TestSupport.await(() -> completed().size() > done && DownloadManager.getInstance().isIdle());
    }

    /** A task as the app stores it, with onDisk bytes of the served file already downloaded. */
    DownTask store(String name, int size, int onDisk, int status) throws Exception {
        // The server always serves all size bytes, while only the first onDisk bytes go to disk;
        // size 100 and onDisk 40 leave a 40-byte file, and onDisk 0 writes no file at all.
        byte[] data = bytes(size);
        server.putFile("/files/" + name, data);
        if (onDisk > 0) Files.write(FileUtils.getExternalFile(name).toPath(), Arrays.copyOf(data, onDisk));
        DownTask t = new DownTask(null, server.baseUrl() + "/files/" + name, name, (long) size, (long) onDisk,
                null, status, FileUtils.getFileCategory(name), null, null);
        DownTaskManager.getInstance(app).addTask(t);
        return t;
    }

    /** "More", the detail menu's download entry, then the centre from the started intent. */
    DownloadCenterActivity centre(MainActivity from) {
        // Each click must find its view in the current layout; the second item exists only after
        // More has opened the detail menu.
        from.findViewById(R.id.fl_menu_more).performClick();
        from.findViewById(R.id.detail_menu_download_manager).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The centre is built from the very intent MainActivity started, so extras it passes are
        // kept.
        DownloadCenterActivity c = Robolectric.buildActivity(DownloadCenterActivity.class, next).setup().get();
        idle();
        return c;
    }

    /**
     * Selecting the tab and idling lets the pager create that page's fragment; getFragment(tab)
     * then needs a fragment with a built view.
     */
    static RecyclerView list(DownloadCenterActivity c, int tab) {
        ((TabLayout) c.findViewById(R.id.tl_download)).getTabAt(tab).select();
        idle();
        return ((TabFragmentAdapter) ((ViewPager) c.findViewById(R.id.vp_download)).getAdapter())
                .getFragment(tab).getView().findViewById(R.id.rv_download);
    }

    static View row(RecyclerView rv, int pos) {
        // Measuring with spec 0 (unspecified) and laying out at 1080x1920 creates view holders for
        // the visible rows; a row left unlaid yields a null holder and a NullPointerException.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String name(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.tv_doc_name)).getText().toString();
    }

    static View find(RecyclerView rv, String name) {
        // Has no upper bound: it ends on a row whose name matches, or with an exception from row
        // once the index runs past the laid-out rows.
        for (int i = 0; ; i++) {
            View v = row(rv, i).findViewById(R.id.tv_doc_name);
            if (v != null && name.equals(((TextView) v).getText().toString())) return row(rv, i);
        }
    }

    /** Answers the delete dialog now showing. */
    static void confirmDelete(boolean withFiles) {
        // The latest dialog must be the delete dialog; the checkbox decides whether files go too,
        // and the left button confirms.
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.cb_delete_file)).setChecked(withFiles);
        d.findViewById(R.id.tv_dialog_left).performClick();
        idle();
    }
}
