/*
 * Drives the settings screen's feedback and about entries and checks what arrives at a
 * StandInServer. open starts the server, builds the main screen, reaches settings through
 * BackgroundJobsTest.settings and follows the started intent, so server is only usable after open,
 * or after starting it directly as the language test does. addPicture answers the picker request
 * with a picture URI and waits until the adapter holds one more path. type fills content, name and
 * e-mail and presses save. The tests cover the upload round trip, the about and law pages, the
 * form's refusals and limits, and the language rule for law URLs.
 */
package com.mitador.acbro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.acbro.activity.BrowserActivity;
import com.mitador.acbro.activity.LawActivity;
import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.activity.OpinionActivity;
import com.mitador.acbro.adapter.OpinionAdapter;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.util.PrefsUtils;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutJobsTest {

    /**
     * Null until open or a test starts a server, which is why tearDown checks before stopping it.
     */
    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        TestSupport.reset();
    }

    private Activity open(int row) throws Exception {
        server = TestSupport.startServer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity settings = BackgroundJobsTest.settings(main);
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // Only rl_opinion leads to OpinionActivity; any other row is expected to start
        // BrowserActivity, as rl_about does.
        Class<? extends Activity> c = row == R.id.rl_opinion ? OpinionActivity.class : BrowserActivity.class;
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    private static int paths(Activity a) {
        RecyclerView list = a.findViewById(R.id.rv_img);
        // Counts the image paths the adapter keeps, so each accepted picture adds one.
        return ((OpinionAdapter) list.getAdapter()).getImagePaths().size();
    }

    private static void addPicture(Activity a, Uri uri) throws Exception {
        // The count before the pick is the baseline; the new path is added after receiveResult
        // returns, so the count is polled.
        int before = paths(a);
        a.findViewById(R.id.iv_img).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        TestSupport.await(() -> paths(a) > before);
        // Advances the main looper by a second so tasks posted with a delay have run before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(Activity a, String content, String name, String email) {
        ((EditText) a.findViewById(R.id.et_opinion)).setText(content);
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_email)).setText(email);
        a.findViewById(R.id.tv_save).performClick();
    }

    // Job 3: pictures are uploaded, then content, name, e-mail and picture paths reach the server.
    @Test
    public void feedbackUploadsPicturesAndSubmits() throws Exception {
        Activity a = open(R.id.rl_opinion);
        addPicture(a, BackgroundJobsTest.picture("f1.png"));
        addPicture(a, BackgroundJobsTest.picture("f2.png"));
        // Mixes &, %, #, +, ?, accented and CJK characters, so any lossy encoding on the way to
        // the server would change what arrives.
        String content = "Video pages freeze at 50% & the back button skips #2 entries? 1+1 ñ 页面";
        type(a, content, "Ann & Jo #1 50% + ? é", "ann@example.com");
        TestSupport.await(() -> a.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_content).getVisibility());
        assertEquals(1, server.feedback().size());
        Map<String, String> sent = server.feedback().get(0);
        assertEquals(content, sent.get("content"));
        assertEquals("Ann & Jo #1 50% + ? é", sent.get("username"));
        assertEquals("ann@example.com", sent.get("email"));
        // The server receives picture paths joined with underscores; splitting them back must give
        // one path per picture, in the order added.
        String[] pics = sent.get("imagepath").split("_");
        assertEquals(2, pics.length);
        // Each uploaded file must match, byte for byte, the source picture in the cache directory.
        assertArrayEquals(Files.readAllBytes(new File(a.getCacheDir(), "f1.png").toPath()), server.file(pics[0]));
        assertArrayEquals(Files.readAllBytes(new File(a.getCacheDir(), "f2.png").toPath()), server.file(pics[1]));
    }

    // Job 4: the about page shows version and system; the law entry opens both pages of the server.
    @Test
    public void aboutShowsVersionAndOpensLawPages() throws Exception {
        Activity a = open(R.id.rl_about);
        assertEquals("1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        // The system label is "Android", the release and the model, separated by single spaces.
        assertEquals("Android " + Build.VERSION.RELEASE + " " + Build.MODEL,
                ((TextView) a.findViewById(R.id.tv_system)).getText().toString());
        a.findViewById(R.id.ll_law).performClick();
        Intent law = shadowOf(a).getNextStartedActivity();
        assertEquals(LawActivity.class.getName(), law.getComponent().getClassName());
        ActivityController<LawActivity> c = Robolectric.buildActivity(LawActivity.class, law).setup();
        Activity l = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = l.findViewById(R.id.vp_law);
        assertEquals(2, ((TabLayout) l.findViewById(R.id.tl_law)).getTabCount());
        // Page 0 must load the service terms and page 1 the privacy policy, both from the server's
        // base URL with suffix 3.
        assertEquals(server.baseUrl() + "/download/html/serviceTerm3.html", shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl());
        assertEquals(server.baseUrl() + "/download/html/privacyPolicy3.html", shadowOf((WebView) pager.getChildAt(1)).getLastLoadedUrl());
        TestSupport.assertWholeTabTitles(l, R.id.tl_law);
        // Rebuilt on the privacy tab (e.g. turned), that page is built first; both pages stay.
        pager.setCurrentItem(1);
        l = c.recreate().get();
        pager = l.findViewById(R.id.vp_law);
        assertEquals(1, pager.getCurrentItem());
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) urls[i] = shadowOf((WebView) pager.getChildAt(i)).getLastLoadedUrl();
        Arrays.sort(urls);
        String html = server.baseUrl() + "/download/html/";
        assertArrayEquals(new String[]{html + "privacyPolicy3.html", html + "serviceTerm3.html"}, urls);
    }

    // Rules: empty content and a malformed e-mail are refused with their toasts, nothing is sent.
    @Test
    public void feedbackRefusesEmptyContentAndBadEmail() throws Exception {
        Activity a = open(R.id.rl_opinion);
        // Empty content is refused with its toast; "ann@example" has no dot after the @ and is
        // refused as an e-mail.
        type(a, "", "Ann", "ann@example.com");
        assertEquals(a.getString(R.string.toast_empty_opinion), ShadowToast.getTextOfLatestToast());
        type(a, "Hello", "Ann", "ann@example");
        assertEquals(a.getString(R.string.toast_email_error), ShadowToast.getTextOfLatestToast());
        // Delayed work gets a second to run, so a late send would show up in the feedback count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, server.feedback().size());
        assertEquals(View.GONE, a.findViewById(R.id.ll_success).getVisibility());
        // An error status from the server is no success: the picture is dropped, the form stays.
        PrefsUtils.putString("server_user", server.baseUrl() + "/gone");
        a.findViewById(R.id.iv_img).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(BackgroundJobsTest.picture("e.png")));
        RecyclerView list = a.findViewById(R.id.rv_img);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        type(a, "Hello", "Ann", "ann@example.com");
        // A real pause lets background work finish before the looper is drained; the success view
        // must still be hidden.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.findViewById(R.id.ll_success).getVisibility());
    }

    // Rules: at most 4 pictures (close removes one and frees a place); at most 2 MB each.
    @Test
    public void feedbackPictureLimits() throws Exception {
        Activity a = open(R.id.rl_opinion);
        // A picture of exactly 2 MiB is accepted, then three more fill the four places.
        addPicture(a, BackgroundJobsTest.picture("big.png", 2 * 1024 * 1024));
        for (int i = 1; i < 4; i++) addPicture(a, BackgroundJobsTest.picture("p" + i + ".png"));
        assertEquals(4, paths(a));
        // A fifth tap gives the tip toast and starts no pick; the next request is either none or
        // not ACTION_PICK.
        a.findViewById(R.id.iv_img).performClick();
        assertEquals(a.getString(R.string.toast_opinion_tip), ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult last = shadowOf(a).getNextStartedActivityForResult();
        assertNotEquals(Intent.ACTION_PICK, last == null ? null : last.intent.getAction());
        RecyclerView list = a.findViewById(R.id.rv_img);
        // Closing the first row removes its path and its list item, freeing one place.
        list.getChildAt(0).findViewById(R.id.iv_close).performClick();
        assertEquals(3, paths(a));
        assertEquals(3, list.getAdapter().getItemCount());

        a.findViewById(R.id.iv_img).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().setData(BackgroundJobsTest.picture("huge.png", 2 * 1024 * 1024 + 1)));
        assertEquals(a.getString(R.string.toast_img_large), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(server.file("/upload/5"));
    }

    // Rule: the law pages follow the language setting (1 simplified, 2 traditional Chinese, 3 other).
    @Test
    public void lawPagesFollowLanguage() throws Exception {
        server = TestSupport.startServer();
        // Each case is setting, default locale, expected suffix. Setting 0 follows the locale
        // (CHINA gives 1, TRADITIONAL_CHINESE gives 2), 1 and 2 fix their suffix whatever the
        // locale, and 3 gives 3 even under CHINA.
        Object[][] cases = {{0, Locale.CHINA, 1}, {0, Locale.TRADITIONAL_CHINESE, 2},
                {1, Locale.US, 1}, {2, Locale.US, 2}, {3, Locale.CHINA, 3}};
        // The default locale is process-wide, so it is restored in finally even if an assertion
        // fails.
        Locale saved = Locale.getDefault();
        try {
            for (Object[] c : cases) {
                Locale.setDefault((Locale) c[1]);
                ACBroConfiguration.getInstance().setLanguage((Integer) c[0]);
                Activity l = Robolectric.buildActivity(LawActivity.class).setup().get();
                ViewPager pager = l.findViewById(R.id.vp_law);
                assertEquals(server.baseUrl() + "/download/html/serviceTerm" + c[2] + ".html", shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl());
                assertEquals(server.baseUrl() + "/download/html/privacyPolicy" + c[2] + ".html", shadowOf((WebView) pager.getChildAt(1)).getLastLoadedUrl());
            }
        } finally {
            Locale.setDefault(saved);
        }
    }
}
