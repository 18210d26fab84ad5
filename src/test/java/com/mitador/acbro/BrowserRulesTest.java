/*
 * Robolectric tests for three rules the browser relies on. They check how UrlResolver turns typed
 * text into a URL or a search, the order in which Back unwinds MainActivity's UI state, and how
 * TabControl keeps normal and private tabs in separate lists. The activity is driven through the
 * static helpers from BrowserJobsTest. UrlResolver, ACBroConfiguration and TabControl are all
 * reached through getInstance, and the tests change their state, so TestSupport.reset runs after
 * each test.
 */
package com.mitador.acbro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.tab.BrowserTab;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.UrlResolver;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowToast;

import static com.mitador.acbro.BrowserJobsTest.cell;
import static com.mitador.acbro.BrowserJobsTest.click;
import static com.mitador.acbro.BrowserJobsTest.idle;
import static com.mitador.acbro.BrowserJobsTest.load;
import static com.mitador.acbro.BrowserJobsTest.play;
import static com.mitador.acbro.BrowserJobsTest.search;
import static com.mitador.acbro.BrowserJobsTest.start;
import static com.mitador.acbro.BrowserJobsTest.shown;
import static com.mitador.acbro.BrowserJobsTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules the browser jobs rest on: URL resolution, the back-key order, tab bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class BrowserRulesTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test because engine, home site and tabs are set on objects obtained
        // through getInstance, and the next test must not start from them.
        TestSupport.reset();
    }

    // UrlResolver: URLs are normalised, anything else becomes a search with the chosen engine.
    @Test
    public void urlResolverNormalisesUrlsAndSearchesWords() {
        UrlResolver r = UrlResolver.getInstance(RuntimeEnvironment.getApplication());
        // A special page is returned unchanged.
        assertEquals("about:blank", r.resolveInput("about:blank"));
        // Surrounding spaces are trimmed, and a bare host gets the http scheme and a trailing
        // slash.
        assertEquals("http://example.com/", r.resolveInput("  example.com "));
        // Only the scheme is lower-cased; the host and path keep their case.
        assertEquals("https://Example.com/A", r.resolveInput("HTTPS://Example.com/A"));
        // A javascript: URI passes through as it is, not as a search.
        assertEquals("javascript:void(0)", r.resolveInput("javascript:void(0)"));
        // Text with a space is not a URL, so it becomes a search with the spaces encoded as '+',
        // after trimming.
        assertEquals("https://www.google.com/search?q=red+apples", r.resolveInput(" red apples "));
        // An empty engine falls back to the same search URL as the default.
        ACBroConfiguration.getInstance().setEngine("");
        assertEquals("https://www.google.com/search?q=kiwi", r.resolveInput("kiwi"));
        // The engine is a template whose %s receives the encoded query.
        ACBroConfiguration.getInstance().setEngine("https://find.example/?q=%s");
        // The space makes this a search even though it starts like a host; the '/' is encoded as
        // %2F and the space as '+'.
        assertEquals("https://find.example/?q=a.example%2Fx+y", r.resolveInput("a.example/x y"));
    }

    // Back key: focus, edit mode, detail menu, web history, address bar (no home site), tab list, exit.
    @Test
    public void backKeyFollowsDocumentedOrder() {
        // While a home site is set, Back from the tab list only closes the list and the home view
        // stays hidden.
        ACBroConfiguration.getInstance().setHomeSite("http://home.example/");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://link.example/"));
        MainActivity m = start(link);
        click(m, R.id.fl_menu_tabs);
        m.onBackPressed();
        assertEquals(View.GONE, shown(m, R.id.main_tab_list_layout));
        assertEquals(View.GONE, shown(m, R.id.view_home_view));
        // With the home site cleared, the next Back on a page with no history brings up the home
        // view.
        ACBroConfiguration.getInstance().setHomeSite("");
        m.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, shown(m, R.id.view_home_view));

        RecyclerView grid = m.findViewById(R.id.list_main_home_sites);
        // A long click on the first home-site cell enters edit mode, which shows the cell's delete
        // icon.
        cell(grid, 0).performLongClick();
        click(m, R.id.fl_menu_more);
        // Edit mode ranks before the detail menu: this Back hides the delete icon, and the menu
        // stays open until the next Back.
        m.onBackPressed();
        idle();
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.iv_home_site_delete).getVisibility());
        assertEquals(View.VISIBLE, shown(m, R.id.main_detail_menu_layout));
        m.onBackPressed();
        assertEquals(View.GONE, shown(m, R.id.main_detail_menu_layout));

        // Loading two pages builds a web history of a.example, then b.example.
        search(m, "a.example");
        load(m, "A");
        search(m, "b.example");
        load(m, "B");
        click(m, R.id.fl_menu_more);
        // The open menu is closed before history is touched.
        m.onBackPressed();
        assertEquals(View.GONE, shown(m, R.id.main_detail_menu_layout));
        EditText input = m.findViewById(R.id.main_address_input);
        input.requestFocus();
        idle();
        // A focused address bar only loses focus, and the page stays on b.example.
        m.onBackPressed();
        assertFalse(input.hasFocus());
        assertEquals("http://b.example/", web(m).getUrl());
        // Only now does Back go back in history; play replays page A so the WebView reports its
        // URL.
        m.onBackPressed();
        play(web(m), "A");
        assertEquals("http://a.example/", web(m).getUrl());

        click(m, R.id.fl_menu_home);
        click(m, R.id.fl_menu_tabs);
        // On the home view, Back first closes the tab list without showing a toast.
        m.onBackPressed();
        assertEquals(View.GONE, shown(m, R.id.main_tab_list_layout));
        assertEquals(0, ShadowToast.shownToastCount());
        // With nothing left to close, Back shows the click_to_exit toast instead of finishing at
        // once.
        m.onBackPressed();
        assertEquals(m.getString(R.string.click_to_exit), ShadowToast.getTextOfLatestToast());
    }

    // TabControl: separate normal/private lists, selection by position, closing, the 16-tab limit.
    @Test
    public void tabControlKeepsModesApartAndLimitsTabs() {
        Context c = RuntimeEnvironment.getApplication();
        TabControl tabs = TabControl.getInstance(c);
        assertTrue(tabs.isEmpty());
        // Tabs are created in the order normal, private, normal, and each new tab becomes the
        // current one.
        BrowserTab n0 = tabs.newTab(null, "", false);
        BrowserTab p0 = tabs.newTab(null, "", true);
        BrowserTab n1 = tabs.newTab(null, "", false);
        assertSame(n1, tabs.getCurrentTab());
        // indexOf counts within the tab's own mode list: n1 is second among normal tabs, and p0 is
        // first among private ones.
        assertEquals(1, tabs.indexOf(n1));
        assertEquals(0, tabs.indexOf(p0));
        tabs.selectTab(0, true);
        assertSame(p0, tabs.getCurrentTab());
        // Position 2 is past the end of the two-tab normal list, so the current tab stays p0.
        tabs.selectTab(2, false);
        assertSame(p0, tabs.getCurrentTab());
        // Closing normal tab 0 removes n0, and n1 shifts down to position 0.
        tabs.closeTab(false, 0);
        assertEquals(-1, tabs.indexOf(n0));
        assertEquals(0, tabs.indexOf(n1));
        // Closing all private tabs leaves n1, so the control is not empty.
        tabs.closeTabs(true);
        assertEquals(-1, tabs.indexOf(p0));
        assertFalse(tabs.isEmpty());
        BrowserTab last = null;
        // Fifteen more tabs, private when i is even, make 8 private and 7 normal. With n1 that
        // gives 16 in all, which is the limit.
        for (int i = 0; i < 15; i++) last = tabs.newTab(null, "", i % 2 == 0);
        // At the limit, newTab creates nothing and hands back the latest tab. That tab is the 8th
        // private one (index 7), even though a normal tab was requested.
        assertSame(last, tabs.newTab(null, "", false));
        assertEquals(7, tabs.indexOf(last));

        // Private tabs save no form data and have geolocation off; normal tabs have both on.
        assertTrue(p0.getPageInfo().isPrivate);
        assertFalse(p0.getWebView().getSettings().getSaveFormData());
        assertFalse(((RoboWebSettings) p0.getWebView().getSettings()).getGeolocationEnabled());
        assertTrue(n0.getWebView().getSettings().getSaveFormData());
        assertTrue(((RoboWebSettings) n0.getWebView().getSettings()).getGeolocationEnabled());
    }
}
