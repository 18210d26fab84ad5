/*
 * Drives the first launch end to end under Robolectric: the splash activity shows its prompt, the
 * test accepts it, checks the stored flag and the hand-off to MainActivity, then renders the home
 * screen to a PNG. A second test covers a later launch, where the flag is already set and only the
 * timed hand-off happens. Each test leaves shared state for TestSupport.reset to clear.
 */
package com.mitador.acbro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.activity.SplashActivity;
import com.mitador.acbro.util.PrefsUtils;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the manifest's launcher activity, the service prompt
 * accepted as a user would, then the main screen, drawn to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Runs after every test, so whatever TestSupport keeps between tests is cleared before the
     * next one.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void launcherAcceptsPromptAndShowsHomePage() throws Exception {
        // Started before the splash screen and stopped at the end of this method. A failing
        // assertion ends the method before stop runs.
        StandInServer server = TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // 200 ms of main-looper time lets the splash post its prompt dialog. On a first start no
        // flag is stored, so the prompt is expected instead of a hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // tv_dialog_left is the accept button. Within this one click, accepting must store
        // service_privacy, finish the splash and start MainActivity.
        prompt.findViewById(R.id.tv_dialog_left).performClick();
        assertTrue(PrefsUtils.getBoolean("service_privacy", false));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling runs work the main activity posted during setup, so the home view and its sites
        // list are filled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_home_view).getVisibility());
        RecyclerView sites = main.findViewById(R.id.list_main_home_sites);
        assertTrue(sites.getAdapter().getItemCount() > 1);

        // The screen is measured and laid out by TestSupport, then drawn into a 1080 by 1920
        // bitmap and saved as a quality 100 PNG under target, creating the directory if needed.
        View root = TestSupport.layoutScreen(main);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    @Test
    public void laterStartSkipsPromptAfterSplashDelay() {
        PrefsUtils.putBoolean("service_privacy", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms is too early for the hand-off and 2100 ms is enough, so the splash delay falls
        // between those marks. With the flag set, no dialog appears at all.
        shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
