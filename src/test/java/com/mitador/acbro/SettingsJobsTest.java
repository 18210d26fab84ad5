/*
 * Walks the settings screen's jobs end to end and checks where each setting lands: the current
 * tab's WebSettings and last loaded URL, PrefsUtils and ACBroConfiguration values, and requested
 * orientations. openSettings builds MainActivity and reaches SettingActivity through the More
 * menu. pick answers a picker dialog, sub opens a sub-screen started for result, back returns that
 * screen's result to settings, and fill types into the latest dialog and confirms. sub and back
 * share subIntent, so back must follow the sub call for the same screen.
 */
package com.mitador.acbro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.activity.SetEngineActivity;
import com.mitador.acbro.activity.SetHomeActivity;
import com.mitador.acbro.activity.SettingActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.startup.HistoryManager;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.PrefsUtils;
import com.mitador.acbro.util.UserAgentProvider;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebViewDatabase;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private MainActivity main;
    private SettingActivity settings;
    private Intent subIntent;

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Kept so the language test can fetch the MainActivity that replaces the destroyed one.
     */
    private ActivityController<MainActivity> mainController;

    private void openSettings() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.findViewById(R.id.fl_menu_more).performClick();
        main.findViewById(R.id.detail_menu_settings).performClick();
        settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private WebSettings tab() {
        return TabControl.getInstance(main).getCurrentTab().getWebView().getSettings();
    }

    private String lastUrl(MainActivity m) {
        return shadowOf(TabControl.getInstance(m).getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    private void pick(int row, int index) {
        settings.findViewById(row).performClick();
        // The picker list must be populated before an item click can reach its listener; idling
        // afterwards runs the work the choice posts.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.picker_view);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T sub(int row, Class<T> type) {
        settings.findViewById(row).performClick();
        // Settings starts sub-screens for a result; the intent is kept so back can answer the same
        // request.
        subIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), subIntent.getComponent().getClassName());
        return Robolectric.buildActivity(type, subIntent).setup().get();
    }

    private void back(Activity done) {
        // Hands settings the sub-screen's own result code and intent, as if it had finished and
        // returned.
        shadowOf(settings).receiveResult(subIntent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private Dialog fill(int[] ids, String... texts) {
        Dialog d = ShadowDialog.getLatestDialog();
        // ids and texts pair by index, so texts needs at least as many entries as ids; the dialog
        // is returned so a refusal can be seen as it still showing.
        for (int i = 0; i < ids.length; i++) ((EditText) d.findViewById(ids[i])).setText(texts[i]);
        d.findViewById(R.id.tv_dialog_left).performClick();
        return d;
    }

    private void search(String text) {
        // Tapping the home search area brings up the address field, which must exist before text
        // goes in.
        main.findViewById(R.id.main_home_search_layout).performClick();
        ((EditText) main.findViewById(R.id.main_address_input)).setText(text);
        main.findViewById(R.id.main_address_search).performClick();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private ListView engineList() {
        ListView list = sub(R.id.rl_search, SetEngineActivity.class).findViewById(R.id.engine_list);
        // Populated so items can be clicked and counted.
        shadowOf(list).populateItems();
        return list;
    }

    // Job 1: pick a listed engine, add a custom one (empty refused); searches use the choice.
    @Test
    public void searchEngine() {
        openSettings();
        ListView list = engineList();
        // Item 1 is Bing: the label shows it, and "cats" is searched at Bing's URL.
        shadowOf(list).performItemClick(1);
        back((Activity) list.getContext());
        assertEquals("Bing", text(R.id.tv_search));
        search("cats");
        assertEquals("https://www.bing.com/search?q=cats", lastUrl(main));
        list = engineList();
        // The last entry adds an engine; with an empty name the dialog stays open, and with a name
        // the count grows by one.
        int add = list.getAdapter().getCount() - 1;
        shadowOf(list).performItemClick(add);
        assertTrue(fill(new int[]{R.id.et_dialog_name, R.id.et_dialog_url}, "", "https://e.test/?q=%s").isShowing());
        fill(new int[]{R.id.et_dialog_name, R.id.et_dialog_url}, "Mine", "https://e.test/?q=%s");
        assertEquals(add + 2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // The new engine takes the add entry's old position, pushing the add entry down one; %s in
        // its URL becomes the query.
        shadowOf(list).performItemClick(add);
        back((Activity) list.getContext());
        assertEquals("Mine", text(R.id.tv_search));
        search("dogs");
        assertEquals("https://e.test/?q=dogs", lastUrl(main));
    }

    // Job 2: the chosen font size becomes the open tab's text zoom.
    @Test
    public void fontSize() {
        openSettings();
        // Index 4 is "Largest", and the tab's text zoom becomes 150.
        pick(R.id.rl_font, 4);
        assertEquals("Largest", text(R.id.tv_font));
        assertEquals(150, tab().getTextZoom());
    }

    // Job 3: the language is stored, settings closes and the main screen restarts in it; later
    // settings and pages reach the restarted screen's tab.
    @Test
    public void language() {
        openSettings();
        // Choosing index 1 stores simplified Chinese, finishes settings and destroys main, so the
        // controller is asked for the new main.
        pick(R.id.rl_language, 1);
        assertTrue(settings.isFinishing());
        assertTrue(main.isDestroyed());
        main = mainController.get();
        assertEquals(Locale.SIMPLIFIED_CHINESE, main.getResources().getConfiguration().locale);
        assertEquals("language_chinese_simplified", PrefsUtils.getString("language_used", ""));
        // A fresh settings screen is built without an intent; its changes must reach the restarted
        // screen's tab, checked after a search loads a page.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        pick(R.id.rl_font, 4);
        pick(R.id.rl_ua, 1);
        settings.findViewById(R.id.ctv_js).performClick();
        settings.findViewById(R.id.ctv_location).performClick();
        search("cats");
        assertEquals(150, tab().getTextZoom());
        assertFalse(tab().getJavaScriptEnabled());
        assertFalse(((RoboWebSettings) tab()).getGeolocationEnabled());
        assertEquals(UserAgentProvider.getDesktopUa(), tab().getUserAgentString());
        assertTrue(lastUrl(main).endsWith("cats"));
    }

    // Job 4: portrait or landscape is requested at once and on later screens.
    @Test
    public void rotation() {
        openSettings();
        // Index 2 is landscape, requested at once by settings and main; index 1 switches to
        // portrait, which a sub-screen opened afterwards also requests.
        pick(R.id.rl_rotate, 2);
        assertEquals("Landscape", text(R.id.tv_rotate));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, settings.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        pick(R.id.rl_rotate, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                sub(R.id.rl_home, SetHomeActivity.class).getRequestedOrientation());
    }

    // Job 5: a custom home page (entered, then edited by long press) opens at start and on Home.
    @Test
    public void homePage() {
        openSettings();
        SetHomeActivity home = sub(R.id.rl_home, SetHomeActivity.class);
        // A click on the custom row enters a home page and a long press edits it; only the edited
        // URL is kept, and the custom mark replaces the default one.
        home.findViewById(R.id.ll_custom).performClick();
        fill(new int[]{R.id.et_dialog_input}, "https://home.test/");
        home.findViewById(R.id.ll_custom).performLongClick();
        fill(new int[]{R.id.et_dialog_input}, "https://home2.test/");
        assertEquals(View.VISIBLE, home.findViewById(R.id.it_custom).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.it_default).getVisibility());
        back(home);
        assertEquals("https://home2.test/", text(R.id.tv_home));
        main.findViewById(R.id.fl_menu_home).performClick();
        assertEquals("https://home2.test/", lastUrl(main));
        // Leaves the home URL, so the check on later shows a URL that screen loaded at start.
        TabControl.getInstance(main).getCurrentTab().getWebView().loadUrl("about:blank");
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("https://home2.test/", lastUrl(later));
    }

    // Job 6: the chosen user agent is the one the tab uses.
    @Test
    public void userAgent() {
        openSettings();
        pick(R.id.rl_ua, 1);
        assertEquals("Desktop", text(R.id.tv_ua));
        search("cats");
        assertEquals(UserAgentProvider.getDesktopUa(), tab().getUserAgentString());
    }

    // Job 7: each clear-data option clears what it names, then the toast shows.
    @Test
    public void clearData() throws Exception {
        openSettings();
        HistoryManager history = HistoryManager.getInstance(main);
        CookieManager cookies = CookieManager.getInstance();
        // The shadow records clearFormData calls; it is reset each round so every option is judged
        // alone.
        ShadowWebViewDatabase forms = shadowOf(android.webkit.WebViewDatabase.getInstance(main));
        File cached = new File(main.getCacheDir(), "page.cache");
        // Options 0 to 3 tick history, cache, form data and all data, one at a time. Expected:
        // history empties only for 0, the cache file goes for 1 and 3, form data clears for 2 and
        // 3, and cookies go only for 3.
        for (int option = 0; option < 4; option++) {
            // History, cache file and cookie are recreated each round, so every option starts from
            // the same data.
            history.recordVisit(new History(null, "t", "https://a.test/", null, 1L));
            cached.createNewFile();
            cookies.setCookie("https://a.test/", "k=v");
            forms.resetClearFormData();
            ShadowToast.reset();
            settings.findViewById(R.id.rl_cache).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            int[] boxes = {R.id.cb_history, R.id.cb_cache, R.id.cb_form_data, R.id.cb_all_data};
            for (int b = 0; b < 4; b++) ((CheckBox) d.findViewById(boxes[b])).setChecked(b == option);
            d.findViewById(R.id.tv_dialog_left).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final int o = option;
            // Waits for the cache file to go only for options expected to delete it; the others
            // pass at once.
            TestSupport.await(() -> o == 0 || o == 2 || !cached.exists());
            assertEquals("option " + option, option == 0, history.findAllSortedByDate().isEmpty());
            assertEquals(option == 1 || option == 3, !cached.exists());
            assertEquals(option >= 2, forms.wasClearFormDataCalled());
            assertEquals(option == 3, cookies.getCookie("https://a.test/") == null);
            assertEquals(main.getString(R.string.toast_clear_cache_success), ShadowToast.getTextOfLatestToast());
        }
    }

    // Job 8: the four switches are stored, toasted and applied to the tabs; blocked ads stay away.
    @Test
    public void switches() {
        openSettings();
        int[] rows = {R.id.ctv_js, R.id.ctv_cookie, R.id.ctv_location, R.id.ctv_ad};
        // Rows and toasts pair by index; the first tap turns JavaScript, cookies and location off
        // and the ad switch on, matching the defaults given to getBoolean below.
        int[] toasts = {R.string.toast_js_off, R.string.toast_cookie_off, R.string.toast_location_off, R.string.toast_ad_on};
        for (int i = 0; i < 4; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(main.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(tab().getJavaScriptEnabled());
        // With the cookie switch off, the tab does not save form data.
        assertFalse(tab().getSaveFormData());
        assertFalse(((RoboWebSettings) tab()).getGeolocationEnabled());
        assertFalse(PrefsUtils.getBoolean("switch_js", true));
        assertFalse(PrefsUtils.getBoolean("switch_cookie", true));
        assertFalse(PrefsUtils.getBoolean("switch_location", true));
        assertTrue(PrefsUtils.getBoolean("switch_ad", false));
        ShadowDialog.reset();
        // A newly built main screen, with the ad switch on, must show no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // A second tap turns JavaScript back on for the open tab.
        settings.findViewById(R.id.ctv_js).performClick();
        assertTrue(tab().getJavaScriptEnabled());
    }

    // Job 9: the labels show the stored values on opening and after a sub-screen returns.
    @Test
    public void labels() {
        // Values are set before settings opens, so the labels must come from them: font 0 reads
        // Smallest, language 3 English, rotation 1 Portrait.
        ACBroConfiguration c = ACBroConfiguration.getInstance();
        c.setFontSizeIndex(0);
        c.setLanguage(3);
        c.setRotateIndex(1);
        c.setUaLabel("iPad");
        c.setEngineName("Bing");
        c.setHomeSite("https://h.test/");
        c.setJsSwitch(false);
        c.setAdSwitch(true);
        openSettings();
        assertEquals("Smallest", text(R.id.tv_font));
        assertEquals("English", text(R.id.tv_language));
        assertEquals("Portrait", text(R.id.tv_rotate));
        assertEquals("iPad", text(R.id.tv_ua));
        assertEquals("Bing", text(R.id.tv_search));
        assertEquals("https://h.test/", text(R.id.tv_home));
        assertFalse(((CheckedTextView) settings.findViewById(R.id.ctv_js)).isChecked());
        assertTrue(((CheckedTextView) settings.findViewById(R.id.ctv_ad)).isChecked());
        SetHomeActivity home = sub(R.id.rl_home, SetHomeActivity.class);
        // Choosing the default home page leaves the home label empty after the result returns.
        home.findViewById(R.id.ll_default).performClick();
        back(home);
        assertEquals("", text(R.id.tv_home));
    }
}
