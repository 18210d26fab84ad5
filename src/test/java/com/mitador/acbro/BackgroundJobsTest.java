/*
 * Exercises the custom background screen reached from settings: adding, choosing and deleting
 * gallery pictures, refusing duplicates, listing and downloading online backgrounds from the test
 * server, and falling back to the default when a chosen download is missing. Helpers open the
 * screen, switch its tabs, force layout so rows exist, and create pictures behind content URIs.
 * main and server live in fields so assertions can inspect the main screen and tearDown can stop
 * the server.
 */
package com.mitador.acbro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.acbro.activity.CustomBgActivity;
import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.activity.SettingActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.startup.CustomBgManager;
import com.mitador.acbro.util.PrefsUtils;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private MainActivity main;
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        // The server is stopped before the reset, so one started by any test is stopped even when
        // that test failed midway.
        if (server != null) server.stop();
        TestSupport.reset();
    }

    private CustomBgActivity openBackgrounds() throws Exception {
        // Tests that seed the server with backgrounds start it themselves, and this reuses that
        // instance instead of starting a second one.
        if (server == null) server = TestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity settings = settings(main);
        settings.findViewById(R.id.rl_bg).performClick();
        ShadowActivity.IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
        // The settings row must use request code 3002, and the intent it carries is what builds
        // the background screen.
        assertEquals(3002, next.requestCode);
        CustomBgActivity bg = Robolectric.buildActivity(CustomBgActivity.class, next.intent).setup().get();
        idle();
        return bg;
    }

    static Activity settings(MainActivity main) {
        // Granting reading storage up front means a permission check made on the way to pictures
        // finds it held, so no system prompt is left pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.fl_menu_more).performClick();
        main.findViewById(R.id.detail_menu_settings).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView grid(Activity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tl_bg)).getTabAt(tab).select();
        // Idling lets the tab change reach the ViewPager. The page is then taken as the pager
        // child at the same index, which assumes both pages are attached in tab order.
        idle();
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.vp_bg);
        RecyclerView list = (RecyclerView) pager.getChildAt(tab).findViewById(R.id.rv_list);
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its
        // visible rows, which getChildAt reads afterwards.
        layout(list);
        return list;
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    static Uri picture(String name) throws Exception {
        return picture(name, 0);
    }

    /**
     * Writes a 4 by 4 PNG into the cache directory and serves it from a gallery content URI
     * registered here. A size above 0 sets the file to exactly that many bytes, cutting or
     * extending the PNG; for example, size 5000 gives a 5000-byte file.
     */
    static Uri picture(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (size > 0) {
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                raf.setLength(size);
            }
        }
        Uri uri = Uri.parse("content://gallery.test/images/" + name);
        // The supplier opens a new stream on every read, so the picture can be read more than
        // once. The checked FileNotFoundException is rethrown unchecked because the supplier
        // cannot throw it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    private static void pick(CustomBgActivity a, RecyclerView grid, Uri uri) {
        // The last cell is the add button, at item count minus one. Tapping it must launch
        // ACTION_PICK, whose result is then delivered as if the user had picked uri.
        grid.getChildAt(grid.getAdapter().getItemCount() - 1).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, req.intent.getAction());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        layout(grid);
    }

    // Job 1: add a picture through the picker, choose it, delete it; default brings the logo back.
    @Test
    public void localBackgroundAddChooseDefaultDelete() throws Exception {
        CustomBgActivity bg = openBackgrounds();
        // Tab 1 holds local pictures. With none stored it has two cells: the default at 0 and the
        // add button last, so a picked picture later sits at 1.
        RecyclerView grid = grid(bg, 1);
        assertEquals(2, grid.getAdapter().getItemCount());
        Uri uri = picture("a.png");
        pick(bg, grid, uri);
        assertEquals(3, grid.getAdapter().getItemCount());
        // A picked picture is stored with type 2 and keeps the content URI exactly as given.
        assertEquals(uri.toString(), CustomBgManager.getInstance(bg).findByType(2).get(0).getUri());

        grid.getChildAt(1).performClick();
        layout(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_choose).getVisibility());
        ImageView shown = main.findViewById(R.id.iv_bg);
        // The image reaches the main screen asynchronously, so the test polls until a drawable is
        // set before checking visibility.
        TestSupport.await(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_home_logo).getVisibility());

        grid.getChildAt(0).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.iv_bg).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_logo).getVisibility());

        // A long press switches the grid into delete mode. A tap in that mode does not choose the
        // picture, so bgPath stays empty from the default choice.
        grid.getChildAt(1).performLongClick();
        layout(grid);
        grid.getChildAt(1).performClick();
        assertEquals("", ACBroConfiguration.getInstance().bgPath);
        grid.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        layout(grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(CustomBgManager.getInstance(bg).findByType(2).isEmpty());
    }

    // Rule: the same picture added twice shows the "exists" toast and is kept once.
    @Test
    public void samePictureTwiceShowsExistsToast() throws Exception {
        CustomBgActivity bg = openBackgrounds();
        RecyclerView grid = grid(bg, 1);
        Uri uri = picture("b.png");
        pick(bg, grid, uri);
        // The second pick of the same URI is refused: the toast appears, and neither the grid nor
        // the stored list grows.
        pick(bg, grid, uri);
        assertEquals(bg.getString(R.string.toast_bg_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(1, CustomBgManager.getInstance(bg).findByType(2).size());
    }

    private static byte[] jpeg(int side) {
        Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Every pixel gets a colour computed from its coordinates, and the JPEG is encoded at
        // quality 100. The resulting bytes are what the server serves and what the download is
        // compared with.
        for (int x = 0; x < side; x++) for (int y = 0; y < side; y++) b.setPixel(x, y, 0xff000000 | (x * 7919 + y * 104729) * 31);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    // Job 2: the online list comes from the server with names and sizes; download one and choose it.
    @Test
    public void onlineBackgroundListDownloadChoose() throws Exception {
        server = TestSupport.startServer();
        byte[][] pics = new byte[6][];
        // Six backgrounds named Sky 0 to Sky 5, with sides from 40 to 90 pixels in steps of 10.
        // pics keeps each byte array for the later size and content checks.
        for (int i = 0; i < 6; i++) server.addBackground("Sky " + i, pics[i] = jpeg(40 + 10 * i));
        CustomBgActivity bg = openBackgrounds();
        RecyclerView grid = grid(bg, 0);
        // The list loads asynchronously, so each poll lays the grid out again and waits for the
        // first row's name to be filled.
        TestSupport.await(() -> { layout(grid); return ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().length() > 0; });
        for (int i = 0; i < 6; i++) {
            View cell = grid.getLayoutManager().findViewByPosition(i);
            assertEquals("Sky " + i, ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
            // The size label is the byte count divided by 1024 with integer division, followed by
            // kb; for example, 2600 bytes shows as 2kb.
            assertEquals(pics[i].length / 1024 + "kb", ((TextView) cell.findViewById(R.id.tv_size)).getText().toString());
        }
        TextView down = grid.getChildAt(2).findViewById(R.id.tv_down);
        down.performClick();
        // Row 2's download is expected in the files directory, named by its index padded to three
        // digits.
        File file = new File(bg.getFilesDir(), "acbro_bg_002.jpg");
        TestSupport.await(() -> down.getText().toString().equals(bg.getString(R.string.tab_download_done)));
        assertArrayEquals(pics[2], Files.readAllBytes(file.toPath()));

        grid.getChildAt(2).performClick();
        layout(grid);
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.iv_choose).getVisibility());
        // Choosing a downloaded row records its server name as bgName and shows the picture on the
        // main screen in place of the logo.
        assertEquals("Sky 2", ACBroConfiguration.getInstance().bgName);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_bg).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_home_logo).getVisibility());
        TestSupport.assertWholeTabTitles(bg, R.id.tl_bg);
    }

    // Rule: a chosen online background whose file is gone falls back to the default.
    @Test
    public void chosenOnlineBackgroundGoneFallsBackToDefault() throws Exception {
        server = TestSupport.startServer();
        // Marks online index 1 as downloaded and makes it the chosen background, while its file
        // acbro_bg_001.jpg is never written.
        PrefsUtils.putBoolean("remote_bg_index_1", true);
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "acbro_bg_001.jpg");
        ACBroConfiguration.getInstance().setBgName("Sky 1");
        ACBroConfiguration.getInstance().setBgPath(gone.getPath());
        CustomBgActivity bg = openBackgrounds();
        RecyclerView grid = grid(bg, 0);
        // Opening the online tab detects the missing file: row 1 is not marked chosen, and the
        // configuration is reset to an empty path and the default name.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_choose).getVisibility());
        assertEquals("", ACBroConfiguration.getInstance().bgPath);
        assertEquals(bg.getString(R.string.sp_default_bg), ACBroConfiguration.getInstance().bgName);
    }
}
