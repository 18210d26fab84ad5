/*
 * End-to-end Robolectric tests of the main browser screen, driven through clicks and Back presses
 * as a user would. Robolectric's WebView does not load pages, so each test fakes a page load: load
 * takes the last URL passed to the WebView, pushes it into the shadow history, and play fires the
 * WebViewClient and WebChromeClient callbacks that the activity reacts to. Helpers reach the
 * current tab through the TabControl instance, so web(m) always follows tab switches. The
 * StopRecordingWebView shadow is installed for the whole class so that calls to stopLoading can be
 * counted, and TestSupport.reset runs after each test because the configuration and managers are
 * reached through getInstance.
 */
package com.mitador.acbro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.acbro.activity.BookMarkActivity;
import com.mitador.acbro.activity.DownloadCenterActivity;
import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.activity.SettingActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.startup.HistoryManager;
import com.mitador.acbro.tab.BrowserTab;
import com.mitador.acbro.tab.TabControl;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.TabSwitcherDecorator;
import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-9 of the browser screen (issue 8), each run as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserJobsTest.StopRecordingWebView.class)
public class BrowserJobsTest {

    @Implements(WebView.class)
    public static class StopRecordingWebView extends ShadowWebView {
        int stops;

        @Implementation
        protected void stopLoading() {
            stops++;
        }
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    static void idle() {
        // Advances the main looper by 500 ms, so that posted and delayed runnables started by a
        // click or focus change run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }

    static MainActivity start() {
        return start(null);
    }

    /**
     * Builds MainActivity (intent may be null) and then plays a "Home" load for whatever URL the
     * activity loaded first, so the first tab starts with one history entry and a finished page.
     */
    static MainActivity start(Intent intent) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        load(m, "Home");
        return m;
    }

    static BrowserTab tab(Activity m) {
        return TabControl.getInstance(m).getCurrentTab();
    }

    static WebView web(Activity m) {
        return tab(m).getWebView();
    }

    /**
     * Must follow whatever triggered a loadUrl, because it records the last loaded URL as the
     * current history entry. play then reads that entry back through getUrl.
     */
    static void load(Activity m, String title) {
        WebView w = web(m);
        String url = shadowOf(w).getLastLoadedUrl();
        shadowOf(w).pushEntryToHistory(url);
        play(w, title);
    }

    /**
     * Fires the callbacks in the order a real load produces them: started, 40% progress, title,
     * finished, 100% progress. The URL comes from getUrl, so after back or forward this replays
     * the restored entry.
     */
    static void play(WebView w, String title) {
        String url = w.getUrl();
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
        shadowOf(w).getWebChromeClient().onReceivedTitle(w, title);
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
    }

    static void search(Activity m, String text) {
        // When the home page is showing, the address input is reached through the home search box
        // first.
        if (shown(m, R.id.view_home_view) == View.VISIBLE) click(m, R.id.main_home_search_layout);
        EditText input = m.findViewById(R.id.main_address_input);
        input.requestFocus();
        // The focus change is idled so that the focus-driven layout of the address bar settles
        // before the text is entered.
        idle();
        input.setText(text);
        m.findViewById(R.id.main_address_search).performClick();
        idle();
    }

    static void click(Activity m, int id) {
        m.findViewById(id).performClick();
        idle();
    }

    static int shown(Activity m, int id) {
        return m.findViewById(id).getVisibility();
    }

    static boolean attached(Activity m) {
        // True only when the current tab's WebView is the first child of webview_layout, that is,
        // the tab on screen is the one being shown.
        return ((ViewGroup) m.findViewById(R.id.webview_layout)).getChildAt(0) == web(m);
    }

    static List<String> historyUrls(Activity m) {
        List<String> urls = new ArrayList<>();
        for (History h : HistoryManager.getInstance(m).findAllSortedByDate()) urls.add(h.getUrl());
        return urls;
    }

    static Bookmark bookmark(Activity m, String url) {
        // Only root rows that are not folders are scanned, and the URL must match exactly. null
        // means the page was not bookmarked at the root.
        for (Bookmark b : BookmarkManager.getInstance(m).findChildEntries(0)) {
            if (url.equals(b.getUrl())) return b;
        }
        return null;
    }

    // Job 2: address bar loads URLs and searches, empty search goes home, refresh/stop, history, progress.
    @Test
    public void addressBarLoadsSearchesAndRecordsHistory() {
        // %s marks where the query goes. Worked example: "red apples" below becomes q=red+apples,
        // with the space form-encoded.
        ACBroConfiguration.getInstance().setEngine("https://find.example/?q=%s");
        MainActivity m = start();
        click(m, R.id.main_home_search_layout);
        assertEquals(View.VISIBLE, shown(m, R.id.main_input_mask));
        // A blank query loads nothing and brings the home page back.
        search(m, " ");
        assertEquals(View.VISIBLE, shown(m, R.id.view_home_view));
        search(m, "example.com");
        WebView w = web(m);
        assertEquals("http://example.com/", shadowOf(w).getLastLoadedUrl());
        // The page is started but not finished, so progress stops at 45 and the refresh button is
        // still in its stop role.
        shadowOf(w).pushEntryToHistory(w.getUrl());
        shadowOf(w).getWebViewClient().onPageStarted(w, w.getUrl(), null);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 45);
        ZzHorizontalProgressBar bar = m.findViewById(R.id.main_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(45, bar.getProgress());
        click(m, R.id.main_address_refresh_btn);
        // Clicking during the load stops it, and one stopLoading call is recorded.
        assertEquals(1, ((StopRecordingWebView) Shadow.extract(w)).stops);
        play(w, "Example Domain");
        // Finishing the load hides the bar and puts the page title in the address field.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("Example Domain", ((TextView) m.findViewById(R.id.main_address_input)).getText().toString());
        assertTrue(historyUrls(m).contains("http://example.com/"));
        click(m, R.id.main_address_refresh_btn);
        // With the page finished, the same button now reloads.
        assertEquals(1, shadowOf(w).getReloadInvocations());
        // While the address is typed, page events keep refresh/stop hidden until focus is lost.
        EditText input = m.findViewById(R.id.main_address_input);
        input.requestFocus();
        play(w, "Example Domain");
        assertEquals(View.GONE, shown(m, R.id.main_address_refresh_btn));
        input.clearFocus();
        assertEquals(View.VISIBLE, shown(m, R.id.main_address_refresh_btn));
        search(m, "red apples");
        assertEquals("https://find.example/?q=red+apples", shadowOf(w).getLastLoadedUrl());
        // Loads from the address bar reuse the current WebView rather than opening a tab.
        assertSame(w, web(m));
    }

    // Job 3: bottom bar back/forward follow the history and dim, home shows the home page, badge counts tabs.
    @Test
    public void bottomBarFollowsHistory() {
        MainActivity m = start();
        View back = m.findViewById(R.id.fl_menu_back), forward = m.findViewById(R.id.fl_menu_forward);
        // On the first page there is nothing to go back to, so Back is not clickable.
        assertFalse(back.isClickable());
        search(m, "a.example");
        load(m, "A");
        search(m, "b.example");
        load(m, "B");
        // Enabled buttons have alpha 1 and disabled ones alpha 0.6.
        assertEquals(1f, back.getAlpha(), 0f);
        assertEquals(0.6f, forward.getAlpha(), 0f);
        assertFalse(forward.isClickable());
        click(m, R.id.fl_menu_back);
        // The click only moves the shadow history, so play is needed to fire the page events for
        // the restored URL.
        play(web(m), "A");
        assertEquals("http://a.example/", web(m).getUrl());
        assertTrue(forward.isClickable());
        click(m, R.id.fl_menu_forward);
        play(web(m), "B");
        assertEquals("http://b.example/", web(m).getUrl());
        click(m, R.id.fl_menu_home);
        assertEquals(View.VISIBLE, shown(m, R.id.view_home_view));
        // Going home shows the home view and loads about:blank into the WebView.
        assertEquals("about:blank", shadowOf(web(m)).getLastLoadedUrl());
        click(m, R.id.fl_menu_tabs);
        click(m, R.id.btn_add_tab);
        assertEquals("2", ((TextView) m.findViewById(R.id.tv_menu_tabs)).getText().toString());
    }

    // Job 4: home grid opens sites, long press edits, a badge takes a site off (the sites left keep
    // their icons), More opens bookmarks.
    @Test
    public void homeGridOpensEditsAndRemovesSites() {
        MainActivity m = start();
        RecyclerView grid = m.findViewById(R.id.list_main_home_sites);
        // The grid starts with nine cells.
        assertEquals(9, grid.getAdapter().getItemCount());
        cell(grid, 0).performClick();
        idle();
        // The first cell's site is loaded into the current tab, and the home view hides.
        assertEquals("https://www.google.com", shadowOf(web(m)).getLastLoadedUrl());
        assertEquals(View.GONE, shown(m, R.id.view_home_view));
        click(m, R.id.fl_menu_home);
        // A long press starts edit mode. Cell 1 gets a delete badge, while the last cell, which
        // later opens the bookmark screen, gets none.
        cell(grid, 0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.iv_home_site_delete).getVisibility());
        assertEquals(View.GONE, cell(grid, 8).findViewById(R.id.iv_home_site_delete).getVisibility());
        // Back leaves edit mode before doing anything else, so the badges disappear.
        m.onBackPressed();
        idle();
        assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.iv_home_site_delete).getVisibility());
        cell(grid, 0).performLongClick();
        idle();
        // Removing cell 1 leaves eight cells. Its bookmark row survives with type 2, as checked
        // below, and is no longer among the home sites.
        cell(grid, 1).findViewById(R.id.iv_home_site_delete).performClick();
        idle();
        assertEquals(8, grid.getAdapter().getItemCount());
        cell(grid, 0).performLongClick();
        idle();
        // Seven site cells remain, and each must still show its icon after the removal.
        for (int i = 0; i < 7; i++) assertEquals(View.VISIBLE, cell(grid, i).findViewById(R.id.iv_home_sites_icon).getVisibility());
        assertEquals(2, bookmark(m, "https://www.youtube.com").getType());
        for (Bookmark b : BookmarkManager.getInstance(m).findHomeSites()) {
            assertFalse("https://www.youtube.com".equals(b.getUrl()));
        }
        cell(grid, 7).performClick();
        ShadowActivity.IntentForResult more = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(BookMarkActivity.class.getName(), more.intent.getComponent().getClassName());
        // The bookmark screen is started for a result with request code 256.
        assertEquals(256, more.requestCode);
    }

    static View cell(RecyclerView grid, int i) {
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    // Job 5: tab list snapshot, add, pick, close one, private mode, switch mode and close all.
    @Test
    public void tabsAddPickCloseAndPrivateMode() {
        // New tabs open this home site, which is checked after the tab is added.
        ACBroConfiguration.getInstance().setHomeSite("http://home.example/");
        MainActivity m = start();
        search(m, "a.example");
        load(m, "A");
        BrowserTab first = tab(m);
        click(m, R.id.fl_menu_tabs);
        assertEquals(View.VISIBLE, shown(m, R.id.main_tab_list_layout));
        TabSwitcher sw = m.findViewById(R.id.tabs_switcher);
        TabSwitcherDecorator deco = sw.getDecorator();
        // The preview is inflated and decorated by hand to check that the switcher shows a bitmap
        // snapshot of the first tab.
        View preview = deco.inflateView(LayoutInflater.from(m), sw, sw.getTab(0), 0);
        deco.applyDecorator(m, sw, preview, sw.getTab(0), 0, null);
        ImageView snapshot = preview.findViewById(R.id.iv_tab_preview);
        assertTrue(snapshot.getDrawable() instanceof BitmapDrawable);
        click(m, R.id.btn_add_tab);
        BrowserTab second = tab(m);
        assertNotSame(first, second);
        assertTrue(attached(m));
        assertEquals("http://home.example/", shadowOf(web(m)).getLastLoadedUrl());
        // The first tab keeps its page when a second tab is opened.
        assertEquals("http://a.example/", first.getWebView().getUrl());
        // Closing the tab in use, then Done or Back: the browser goes on in the switcher's tab.
        String[] next = {"c.example", "d.example"};
        // Each pass closes the current second tab and leaves the switcher with Back on the first
        // pass and Done on the second. Either way the first tab must be current and attached, the
        // badge must read 1, and the next search must load into the first tab. A new second tab is
        // then opened for the next pass.
        for (int i = 0; i < 2; i++) {
            click(m, R.id.fl_menu_tabs);
            sw.removeTab(sw.getTab(1));
            idle();
            if (i == 0) m.onBackPressed(); else click(m, R.id.btn_done);
            idle();
            assertSame(first, tab(m));
            assertTrue(attached(m));
            assertEquals("1", ((TextView) m.findViewById(R.id.tv_menu_tabs)).getText().toString());
            search(m, next[i]);
            assertEquals("http://" + next[i] + "/", shadowOf(first.getWebView()).getLastLoadedUrl());
            click(m, R.id.fl_menu_tabs);
            click(m, R.id.btn_add_tab);
            second = tab(m);
        }
        click(m, R.id.fl_menu_tabs);
        click(m, R.id.btn_done);
        // Done without picking a tab keeps the current tab.
        assertSame(second, tab(m));
        click(m, R.id.fl_menu_tabs);
        sw.selectTab(sw.getTab(0));
        idle();
        assertSame(first, tab(m));
        assertTrue(attached(m));
        assertEquals(View.VISIBLE, shown(m, R.id.view_main_address_bar));
        click(m, R.id.fl_menu_tabs);
        sw.removeTab(sw.getTab(1));
        idle();
        // Closing a tab that is not current removes it from TabControl, which then reports index
        // -1 for it.
        assertEquals(-1, TabControl.getInstance(m).indexOf(second));
        assertEquals("1", ((TextView) m.findViewById(R.id.tv_menu_tabs)).getText().toString());
        click(m, R.id.btn_change_mode);
        assertEquals(m.getString(R.string.toast_open_privacy_mode), ShadowToast.getTextOfLatestToast());
        click(m, R.id.btn_add_tab);
        // After private mode is switched on, a new tab is incognito, and its visits are not
        // written to history.
        assertTrue(tab(m).isIncognito());
        assertTrue(attached(m));
        search(m, "secret.example");
        load(m, "S");
        assertFalse(historyUrls(m).contains("http://secret.example/"));
        click(m, R.id.fl_menu_tabs);
        click(m, R.id.btn_change_mode);
        click(m, R.id.btn_done);
        // Switching the mode back and pressing Done returns to the last normal tab.
        assertSame(first, tab(m));
        click(m, R.id.fl_menu_tabs);
        click(m, R.id.text_close_all);
        // Close all removes every tab and then opens one new normal tab at index 0 with the home
        // site loaded.
        assertEquals(-1, TabControl.getInstance(m).indexOf(first));
        assertEquals(0, TabControl.getInstance(m).indexOf(tab(m)));
        assertFalse(tab(m).isIncognito());
        assertTrue(attached(m));
        assertEquals("http://home.example/", shadowOf(web(m)).getLastLoadedUrl());
    }

    // Job 6: detail menu entries.
    @Test
    public void detailMenuEntries() {
        MainActivity m = start();
        click(m, R.id.fl_menu_more);
        click(m, R.id.detail_menu_add_bookmark);
        // On the home page there is no page to bookmark: no toast is shown and the menu stays
        // open.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(View.VISIBLE, shown(m, R.id.main_detail_menu_layout));
        click(m, R.id.detail_menu_close);
        search(m, "a.example");
        load(m, "Page A");
        click(m, R.id.fl_menu_more);
        click(m, R.id.detail_menu_add_bookmark);
        assertEquals(m.getString(R.string.toast_add_bookmark_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Page A", bookmark(m, "http://a.example/").getTitle());
        // Once the bookmark is saved, the menu closes.
        assertEquals(View.GONE, shown(m, R.id.main_detail_menu_layout));
        click(m, R.id.fl_menu_more);
        click(m, R.id.detail_menu_share);
        // Share starts a chooser whose wrapped intent is ACTION_SEND carrying the page URL as
        // text.
        Intent send = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://a.example/", send.getStringExtra(Intent.EXTRA_TEXT));
        int[] entries = {R.id.detail_menu_bookmark_and_history, R.id.detail_menu_download_manager,
                R.id.detail_menu_settings};
        Class<?>[] screens = {BookMarkActivity.class, DownloadCenterActivity.class, SettingActivity.class};
        // Each menu entry must start its matching screen, in the order of the two arrays.
        for (int i = 0; i < entries.length; i++) {
            click(m, R.id.fl_menu_more);
            click(m, entries[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        }
        click(m, R.id.fl_menu_more);
        click(m, R.id.detail_menu_change_mode);
        // Night mode must paint the main layout, the bottom menu and the WebView with the same
        // night color.
        int night = m.getResources().getColor(R.color.bg_night);
        assertEquals(night, ((ColorDrawable) m.findViewById(R.id.main_layout).getBackground()).getColor());
        assertEquals(night, ((ColorDrawable) m.findViewById(R.id.fl_menu_layout).getBackground()).getColor());
        assertEquals(night, shadowOf(web(m)).getBackgroundColor());
        click(m, R.id.fl_menu_more);
        click(m, R.id.detail_menu_translate);
        String translated = shadowOf(web(m)).getLastLoadedUrl();
        assertTrue(translated, translated.startsWith("http://translate.googleusercontent.com/translate_c?"));
        // The page URL goes into the u parameter, percent-encoded.
        assertTrue(translated, translated.endsWith("&u=http%3A%2F%2Fa.example%2F"));
        click(m, R.id.fl_menu_more);
        click(m, R.id.detail_menu_exit);
        assertTrue(m.isFinishing());
    }

    // Job 7: back key goes back through the pages, then home, then press twice to exit.
    @Test
    public void backKeyWalksBackThenExitsOnSecondPress() {
        MainActivity m = start();
        search(m, "a.example");
        load(m, "A");
        search(m, "b.example");
        load(m, "B");
        m.onBackPressed();
        // Back goes to the previous page. play replays it because the shadow only moves the
        // history.
        play(web(m), "A");
        assertEquals("http://a.example/", web(m).getUrl());
        m.onBackPressed();
        play(web(m), "Home");
        assertEquals(View.VISIBLE, shown(m, R.id.view_home_view));
        m.onBackPressed();
        // On the home page, the first Back only shows the exit toast. The second Back finishes the
        // activity.
        assertEquals(m.getString(R.string.click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    // Job 8: a page's geolocation prompt asks for the permission and answers with the user's choice.
    @Test
    public void geolocationPromptAnswersWithUsersChoice() {
        MainActivity m = start();
        search(m, "map.example");
        load(m, "Map");
        List<String> answers = new ArrayList<>();
        WebView w = web(m);
        String[] perm = {Manifest.permission.ACCESS_FINE_LOCATION};
        GeolocationPermissions.Callback page =
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        // The prompt asks for ACCESS_FINE_LOCATION with request code 2, and the page's callback is
        // answered only when the permission result comes back.
        shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://map.example", page);
        ShadowActivity.PermissionsRequest asked = shadowOf(m).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertEquals(perm[0], asked.requestedPermissions[0]);
        // A denied result answers the page with allow false and retain true, which is the first
        // recorded answer.
        m.onRequestPermissionsResult(2, perm, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(m.getApplication()).grantPermissions(perm);
        // With the permission granted, the second prompt answers allow true and retain true.
        shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://map.example", page);
        assertEquals("[http://map.example false true, http://map.example true true]", answers.toString());
    }

    // Job 9: one interstitial with the ad switch off, none with it on; banner close buttons hide banners.
    @Test
    public void adsFollowSwitchAndBannersClose() {
        // With the ad switch on, starting the screen shows no dialog.
        ACBroConfiguration.getInstance().setAdSwitch(true);
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        ACBroConfiguration.getInstance().setAdSwitch(false);
        MainActivity m = start();
        // With the switch off, exactly one dialog, the interstitial, is shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        int[][] banners = {{R.id.main_banner_ad_layout, R.id.banner_ad_close},
                {R.id.main_banner_admob_layout, R.id.banner_admob_close}};
        for (int[] b : banners) {
            assertEquals(View.VISIBLE, shown(m, b[0]));
            click(m, b[1]);
            // Each close button must hide its banner. The check accepts either INVISIBLE or GONE.
            assertTrue(shown(m, b[0]) != View.VISIBLE);
        }
    }
}
