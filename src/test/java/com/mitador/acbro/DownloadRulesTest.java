/*
 * Robolectric tests for the rules behind downloads. They cover how a URL fetched again gets a
 * numbered name, how bytes already on disk decide between continuing a file and picking a new
 * name, and how FileUtils and DownFileActivity sort files into categories. The helpers store,
 * offer, disk and completed come from DownloadTestBase. Media answers media-store queries from the
 * files in the app directory, so each category list can be checked with a single file.
 */
package com.mitador.acbro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.mitador.acbro.activity.DownFileActivity;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.download.DownloadManager;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.FileUtils;
import com.polairs.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest extends DownloadTestBase {

    /**
     * Joins the completed tasks' file names with spaces, in the order completed() returns them;
     * the assertions expect the latest first.
     */
    private String names() {
        StringBuilder s = new StringBuilder();
        for (DownTask t : completed()) s.append(t.getFileName()).append(' ');
        return s.toString().trim();
    }

    /** A URL downloaded again: the new task and file get "(n)", n = tasks of that URL; the paused one stays. */
    @Test
    public void urlDownloadedAgainIsNumbered() throws Exception {
        // A paused x.bin with 3000 of 8000 bytes. The first offer finds one task for the URL and
        // makes x(1).bin; the second finds two and makes x(2).bin.
        store("x.bin", 8000, 3000, 1);
        offer("/files/x.bin");
        offer("/files/x.bin");
        assertEquals("x(2).bin x(1).bin", names());
        assertArrayEquals(bytes(8000), disk("x(1).bin"));
        assertArrayEquals(bytes(8000), disk("x(2).bin"));
        // The paused file keeps its 3000 bytes untouched.
        assertArrayEquals(Arrays.copyOf(bytes(8000), 3000), disk("x.bin"));
        // A file the server does not have is not taken as done; offered again once there, it is fetched.
        shadowOf(TabControl.getInstance(main).getCurrentTab().getWebView()).getDownloadListener()
                .onDownloadStart(server.baseUrl() + "/files/z.bin", "ua", "", "", -1);
        // Waits for the attempt on the missing file to start and then end, so the check after it
        // is not early.
        TestSupport.await(() -> !DownloadManager.getInstance().isIdle());
        TestSupport.await(() -> DownloadManager.getInstance().isIdle());
        assertEquals("x(2).bin x(1).bin", names());
        server.putFile("/files/z.bin", bytes(3000));
        // The failed attempt still counts as a task of this URL, so the fetched file is named
        // z(1).bin.
        offer("/files/z.bin");
        assertArrayEquals(bytes(3000), disk("z(1).bin"));
    }

    /** Bytes on disk decide: a partial file is continued from its length, a whole one gets a new name. */
    @Test
    public void resumeFromBytesOnDisk() throws Exception {
        server.putFile("/files/y.bin", bytes(9000));
        server.putFile("/other/y.bin", bytes(7000));
        // 4000 of the 9000 bytes already lie on disk under the offered name.
        Files.write(FileUtils.getExternalFile("y.bin").toPath(), Arrays.copyOf(bytes(9000), 4000));
        // The fetch continues from byte 4000, and the file keeps the name y.bin.
        offer("/files/y.bin");
        assertEquals("y.bin", names());
        assertArrayEquals(bytes(9000), disk("y.bin"));
        // A different URL with the same file name finds y.bin already whole, so it is written to
        // y(1).bin and y.bin is left alone.
        offer("/other/y.bin");
        assertEquals("y(1).bin y.bin", names());
        assertArrayEquals(bytes(7000), disk("y(1).bin"));
        assertArrayEquals(bytes(9000), disk("y.bin"));
        // A server that ignores the range sends the whole file, which replaces the partial one.
        server.putFile("/whole/w.bin", bytes(6000));
        // The server answers a range request with the whole body, so the 6000 bytes must replace
        // the 2000 on disk rather than be appended.
        server.ignoreRange("/whole/w.bin");
        Files.write(FileUtils.getExternalFile("w.bin").toPath(), Arrays.copyOf(bytes(6000), 2000));
        offer("/whole/w.bin");
        assertArrayEquals(bytes(6000), disk("w.bin"));
    }

    /**
     * Stands in for the system media store: external audio, video and image tables, files by extension;
     * the internal tables give no cursor. It must be asked off the UI thread.
     */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Fails the test if DownFileActivity queries on the main thread.
            assertNotSame(Looper.getMainLooper(), Looper.myLooper());
            MatrixCursor c = new MatrixCursor(projection);
            String p = uri.getPath();
            // The internal tables give no cursor at all.
            if (p.startsWith("/internal")) return null;
            // The audio, video and image tables match .mp3, .mp4 and .jpg. Any other table uses
            // the selection arguments as its patterns.
            String[] ext = p.contains("audio") ? new String[]{"%.mp3"} : p.contains("video") ? new String[]{"%.mp4"}
                    : p.contains("images") ? new String[]{"%.jpg"} : args;
            File[] files = new File(FileUtils.getAppDirectory()).listFiles();
            // Only external tables list the app directory's files; other paths get an empty
            // cursor.
            for (File f : p.startsWith("/external") ? files : new File[0])
                for (String e : ext)
                    if (f.getName().endsWith(e.substring(1))) c.newRow().add(f.getAbsolutePath());
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** File categories: getFileCategory by extension, and what DownFileActivity lists for each category. */
    @Test
    public void fileCategories() throws Exception {
        String[] names = {"song.mp3", "clip.mp4", "pic.jpg", "a.apk", "doc.pdf", "readme"};
        for (int i = 0; i < names.length; i++) {
            // Categories 1 to 6 come out in the order of the names: mp3, mp4, jpg, apk, pdf, and a
            // name with no extension.
            assertEquals(i + 1, FileUtils.getFileCategory(names[i]));
            Files.write(FileUtils.getExternalFile(names[i]).toPath(), bytes(100));
        }
        int[] more = {FileUtils.getFileCategory("v.avi"), FileUtils.getFileCategory("v.rm"), FileUtils.getFileCategory("p.gif"),
                FileUtils.getFileCategory("s.xlsx"), FileUtils.getFileCategory("x.tar.gz"), FileUtils.getFileCategory("A.PDF")};
        // avi and rm count as video (2) and gif as picture (3). xlsx falls under 5. tar.gz and the
        // upper-case A.PDF fall under 6.
        assertArrayEquals(new int[]{2, 2, 3, 5, 6, 6}, more);
        // Registered under the "media" authority, so media-store queries reach Media.
        Robolectric.buildContentProvider(Media.class).create("media");
        // For each of the categories 1 to 5, DownFileActivity lists exactly the one file of that
        // category.
        for (int type = 1; type <= 5; type++) {
            Intent open = new Intent(app, DownFileActivity.class).putExtra("file_type", type).putExtra("file_title", "t");
            RecyclerView rv = Robolectric.buildActivity(DownFileActivity.class, open).setup().get().findViewById(R.id.rv_down_file);
            TestSupport.await(() -> rv.getAdapter().getItemCount() == 1);
            assertEquals(1, rv.getAdapter().getItemCount());
            assertEquals(names[type - 1], name(rv, 0));
        }
    }
}
