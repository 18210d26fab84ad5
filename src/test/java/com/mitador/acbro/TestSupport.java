/*
 * Test plumbing for static state, the main looper and layout. reset() empties the static fields of
 * the listed singleton classes and must run after each test, before the next builds its
 * activities. startServer() writes the server's address through PrefsUtils, one of the classes
 * reset() clears, so the keys last for a single test. await() and the layout helpers drive the
 * main looper and views on the test thread, with no real rendering.
 */
package com.mitador.acbro;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.download.DownloadManager;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.startup.CustomBgManager;
import com.mitador.acbro.startup.DaoManager;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.startup.EngineBeanManager;
import com.mitador.acbro.startup.HistoryManager;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.util.PrefsUtils;
import com.mitador.acbro.util.UrlResolver;
import com.polairs.browser.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the app keeps its singletons in static fields, which outlive Robolectric's
 * per-test application; reset() clears them so that each test starts from a fresh app.
 */
public final class TestSupport {

    /**
     * Only these classes are cleared; a singleton kept in a static field of any other class
     * survives from one test to the next.
     */
    private static final Class<?>[] SINGLETONS = {PrefsUtils.class, ACBroConfiguration.class,
            DaoManager.class, BookmarkManager.class, HistoryManager.class, DownTaskManager.class,
            EngineBeanManager.class, CustomBgManager.class, TabControl.class, DataManager.class,
            UrlResolver.class, DownloadManager.class};

    public static void reset() throws Exception {
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                // Instance fields are left alone; only static state outlives a test.
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                // A static AtomicReference, final or not, is emptied in place rather than
                // replaced; such a field must already hold a reference.
                if (f.getType() == AtomicReference.class) {
                    ((AtomicReference<?>) f.get(null)).set(null);
                } else if (!Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.set(null, null);
                } else if (f.getType() == boolean.class && !Modifier.isFinal(f.getModifiers())) {
                    f.setBoolean(null, false);
                }
            }
        }
        // ListenerRegistry is not in SINGLETONS and is set up again through its own init() rather
        // than by reflection.
        ListenerRegistry.init();
    }

    /** Starts the stand-in server and points the app's three server settings at it. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        // All three server keys get the same base address, since one StandInServer answers the
        // background, user and law paths.
        PrefsUtils.putString("server_bg", server.baseUrl());
        PrefsUtils.putString("server_user", server.baseUrl());
        PrefsUtils.putString("server_law", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds or about 10 s passed. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round and the loop runs at most 1000 rounds of idle
        // plus a 10 ms sleep, about 10 s; on timeout it returns quietly and the caller's next
        // assertion reports the failure.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lays the screen out at 1080x1920, the size its picture is drawn at. */
    public static View layoutScreen(Activity a) {
        View root = a.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080 by 1920 pixels whatever its content asks for,
        // and layout places it at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** At the picture's size, each tab of the TabLayout shows its whole title. */
    public static void assertWholeTabTitles(Activity a, int tabLayout) {
        layoutScreen(a);
        TabLayout tabs = a.findViewById(tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView t = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_title);
            Layout l = t.getLayout();
            // left is where the first line starts inside the view after scrolling, and room is the
            // width between the paddings; e.g. a 300 px view with 20 px padding on each side and a
            // 250 px line starting at 5 ends at 255, which fits in 260.
            float left = l.getLineLeft(0) - t.getScrollX(), room = t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight();
            // A title fails if its first line starts before the padding, runs past room or was
            // ellipsized; the title text becomes the failure message.
            assertTrue(t.getText().toString(), left >= 0 && left + l.getLineWidth(0) <= room && l.getEllipsisCount(0) == 0);
        }
    }
}
