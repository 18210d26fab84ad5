/*
 * Robolectric tests of the settings rules: first-start defaults and stored values of the
 * configuration, how picker positions map to language, rotation, user agent and zoom, the engine
 * dialog's refusal of empty input, the clear-data dialog's remembered choice and the home screen's
 * marks. Each test builds only the activities it needs. fresh() drops the cached configuration so
 * the next getInstance() has to read what was stored. tearDown clears every singleton through
 * TestSupport.reset, so no test sees another's state. pick() drives a settings row as a user
 * would: tap the row, then choose a list position in the dialog that opens.
 */
package com.mitador.acbro;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.activity.SetEngineActivity;
import com.mitador.acbro.activity.SetHomeActivity;
import com.mitador.acbro.activity.SettingActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.startup.EngineBeanManager;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.UserAgentProvider;
import com.polairs.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    /**
     * Runs after each test, so the next one starts with none of this test's singletons; this
     * matters because several tests call getInstance() without fresh().
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Nulls the private static mConfiguration by reflection, so getInstance() cannot hand back the
     * cached object; the tests use this to prove a value reached storage and was not only kept in
     * the old object's fields.
     */
    private static ACBroConfiguration fresh() throws Exception {
        Field f = ACBroConfiguration.class.getDeclaredField("mConfiguration");
        f.setAccessible(true);
        f.set(null, null);
        return ACBroConfiguration.getInstance();
    }

    /**
     * Taps the row, then clicks position index in the picker_view list of the dialog the tap
     * opened; populateItems first builds the list's item views from its adapter, which
     * performItemClick needs. Example: pick(s, R.id.rl_font, 0) chooses the first font size.
     */
    private static void pick(SettingActivity s, int row, int index) {
        s.findViewById(row).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.picker_view);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(index);
    }

    // Defaults of a first start, and every stored value read back by a fresh configuration.
    @Test
    public void configurationDefaultsAndStoredValues() throws Exception {
        ACBroConfiguration c = fresh();
        // A first start with nothing stored must give these values; fontSize 2 is the middle of
        // the five font sizes and is labelled Medium.
        assertEquals("https://www.google.com/search?q=%s", c.engine);
        assertEquals("Google", c.engineName);
        assertEquals(2, c.fontSize);
        assertEquals("Medium", c.getFontSizeLabel());
        assertEquals("language_default", c.language);
        assertEquals("Default", c.getLanguageLabel());
        assertEquals(1, c.rotateType);
        assertEquals("Follow the system", c.getRotateLabel());
        assertEquals("", c.homeSite);
        assertEquals("", c.ua);
        assertEquals("Android", c.uaLabel);
        assertArrayEquals(new String[]{"true", "true", "true", "true"}, c.cache);
        assertEquals("Default background", c.bgName);
        assertTrue(c.jsSwitch && c.cookieSwitch && c.locationSwitch && c.isDayMode);
        assertFalse(c.adSwitch);

        c.setEngine("https://e.test/?q=%s");
        c.setEngineName("E");
        // The value and its picker index are set separately; 4 reads back as Largest, the last of
        // the five sizes.
        c.setFontSize(4);
        c.setFontSizeIndex(4);
        // setLanguage takes a picker position, not a key: position 2 stores
        // language_chinese_traditional, as checked after the reload.
        c.setLanguage(2);
        // setRotateType also takes a position: position 1 stores rotateType 2, and index 1 gives
        // the label Portrait.
        c.setRotateType(1);
        c.setRotateIndex(1);
        c.setHomeSite("https://h.test/");
        c.setCustomHome("https://h.test/");
        c.setUa(UserAgentProvider.getIpadUa());
        c.setUaLabel("iPad");
        // The cache choice is stored as one comma-separated string and read back as an array of
        // four strings in the order given.
        c.setCache("false,true,false,true");
        c.setBgPath("/bg.png");
        c.setBgName("Mine");
        c.setJsSwitch(false);
        c.setCookieSwitch(false);
        c.setLocationSwitch(false);
        c.setAdSwitch(true);
        // setBrowserMode(false) is what makes isDayMode false after the reload.
        c.setBrowserMode(false);
        // Dropping the singleton here makes every assertion below read from storage rather than
        // from the object just changed.
        c = fresh();
        assertEquals("https://e.test/?q=%s", c.engine);
        assertEquals("E", c.engineName);
        assertEquals(4, c.fontSize);
        assertEquals("Largest", c.getFontSizeLabel());
        assertEquals("language_chinese_traditional", c.language);
        assertEquals("繁體中文", c.getLanguageLabel());
        assertEquals(2, c.rotateType);
        assertEquals("Portrait", c.getRotateLabel());
        assertEquals("https://h.test/", c.homeSite);
        assertEquals("https://h.test/", c.customHome);
        assertEquals(UserAgentProvider.getIpadUa(), c.ua);
        assertEquals("iPad", c.uaLabel);
        assertArrayEquals(new String[]{"false", "true", "false", "true"}, c.cache);
        assertEquals("/bg.png", c.bgPath);
        assertEquals("Mine", c.bgName);
        assertFalse(c.jsSwitch || c.cookieSwitch || c.locationSwitch || c.isDayMode);
        assertTrue(c.adSwitch);
    }

    // Picker positions map to language keys and rotate types; others fall back to the default.
    @Test
    public void languageAndRotateMappings() {
        // Uses the live singleton without fresh(): only the mapping from positions matters here,
        // not storage.
        ACBroConfiguration c = ACBroConfiguration.getInstance();
        // Position 4 maps back to language_default, the same key as position 0.
        String[] keys = {"language_default", "language_chinese_simplified", "language_chinese_traditional",
                "language_english", "language_default"};
        for (int i = 0; i < keys.length; i++) {
            c.setLanguage(i);
            assertEquals(keys[i], c.language);
        }
        // Positions 0 to 2 give rotate types 1 to 3; position 3 lies outside them and gives the
        // default type 1.
        int[] types = {1, 2, 3, 1};
        for (int i = 0; i < types.length; i++) {
            c.setRotateType(i);
            assertEquals(types[i], c.rotateType);
        }
        // Index 5 has no label, so getRotateLabel gives an empty string rather than failing.
        c.setRotateIndex(5);
        assertEquals("", c.getRotateLabel());
    }

    // The ua rows give UserAgentProvider's table in R.array.ua order; font rows give the tab's zoom.
    @Test
    public void pickerRowsMapToUserAgentsAndZoom() {
        // TabControl.getInstance(main) needs this activity, and the user-agent and zoom checks
        // read its current tab's WebView.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String[] labels = s.getResources().getStringArray(R.array.ua);
        // The label order fixes what each position means: position i of R.array.ua must pick the
        // i-th user agent in uas.
        assertEquals(Arrays.asList("Android", "Desktop", "iPhone", "iPad"), Arrays.asList(labels));
        String[] uas = {UserAgentProvider.getDefaultUa(), UserAgentProvider.getDesktopUa(),
                UserAgentProvider.getIphoneUa(), UserAgentProvider.getIpadUa()};
        // Each user agent must contain its platform word, e.g. the Desktop one contains Windows,
        // so a swapped table entry is caught.
        String[] marks = {"Android", "Windows", "iPhone", "iPad"};
        for (int i = 0; i < 4; i++) {
            pick(s, R.id.rl_ua, i);
            assertEquals(uas[i], ACBroConfiguration.getInstance().ua);
            assertTrue(uas[i].contains(marks[i]));
            assertEquals(labels[i], ((TextView) s.findViewById(R.id.tv_ua)).getText().toString());
        }
        // With an empty ua stored, applyUserAgent must fall back to
        // UserAgentProvider.getUserAgent().
        ACBroConfiguration.getInstance().setUa("");
        TabControl.getInstance(main).getCurrentTab().applyUserAgent();
        assertEquals(UserAgentProvider.getUserAgent(),
                TabControl.getInstance(main).getCurrentTab().getWebView().getSettings().getUserAgentString());
        // Font positions 0 to 4 set text zoom to 50, 75, 100, 120 and 150 percent; position 2, the
        // Medium default, gives 100.
        int[] zoom = {50, 75, 100, 120, 150};
        for (int i = 0; i < 5; i++) {
            pick(s, R.id.rl_font, i);
            assertEquals(zoom[i], TabControl.getInstance(main).getCurrentTab().getWebView().getSettings().getTextZoom());
        }
    }

    // The engine dialog refuses an empty name or a blank address; nothing is stored then.
    @Test
    public void engineDialogRefusesEmptyFields() {
        // The list has six rows and the last one opens the add-engine dialog, so count - 1 picks
        // it.
        SetEngineActivity engines = Robolectric.buildActivity(SetEngineActivity.class).setup().get();
        ListView list = engines.findViewById(R.id.engine_list);
        int count = list.getAdapter().getCount();
        assertEquals(6, count);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(count - 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.tv_dialog_center).getVisibility());
        // Two refused inputs: an empty name with a valid address, then a name with an address made
        // only of spaces, which counts as blank.
        String[][] inputs = {{"", "https://e.test/?q=%s"}, {"Mine", "   "}};
        for (String[] in : inputs) {
            ((EditText) d.findViewById(R.id.et_dialog_name)).setText(in[0]);
            ((EditText) d.findViewById(R.id.et_dialog_url)).setText(in[1]);
            // tv_dialog_left confirms; each refusal must leave the dialog open and show the
            // engine-empty toast.
            d.findViewById(R.id.tv_dialog_left).performClick();
            assertTrue(d.isShowing());
            assertEquals(engines.getString(R.string.dlg_toast_engine_empty), ShadowToast.getTextOfLatestToast());
        }
        // Neither attempt may reach storage or the list: nothing saved and the same row count as
        // before.
        assertTrue(EngineBeanManager.getInstance(engines).findAll().isEmpty());
        assertEquals(count, list.getAdapter().getCount());
    }

    // The clear-data dialog opens with the last choice, which is stored.
    @Test
    public void cacheDialogKeepsLastChoice() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] boxes = {R.id.cb_history, R.id.cb_cache, R.id.cb_form_data, R.id.cb_all_data};
        s.findViewById(R.id.rl_cache).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // All four boxes must start checked; each is then left checked only for index 1, cb_cache.
        for (int b = 0; b < 4; b++) {
            assertTrue(((CheckBox) d.findViewById(boxes[b])).isChecked());
            ((CheckBox) d.findViewById(boxes[b])).setChecked(b == 1);
        }
        // Confirming saves the choice; idling the main looper runs any work the confirm posted
        // before the singleton is dropped.
        d.findViewById(R.id.tv_dialog_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the cached configuration gone, the reopened dialog can show the choice only if it
        // was stored; the expected boxes are false, true, false, false.
        fresh();
        s.findViewById(R.id.rl_cache).performClick();
        d = ShadowDialog.getLatestDialog();
        for (int b = 0; b < 4; b++) {
            assertEquals(b == 1, ((CheckBox) d.findViewById(boxes[b])).isChecked());
        }
    }

    // The home screen marks the stored choice; a set custom address is selected by a tap, no dialog.
    @Test
    public void homeScreenMarksStoredChoice() {
        // The custom address is stored before the screen opens, so it must show in tv_url, while
        // the default entry stays marked because homeSite is still empty.
        ACBroConfiguration.getInstance().setCustomHome("https://h.test/");
        SetHomeActivity home = Robolectric.buildActivity(SetHomeActivity.class).setup().get();
        assertEquals("https://h.test/", ((TextView) home.findViewById(R.id.tv_url)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.it_default).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.it_custom).getVisibility());
        // Clears Robolectric's record of dialogs, so the assertNull below proves that the tap
        // opened none.
        ShadowDialog.reset();
        home.findViewById(R.id.ll_custom).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("https://h.test/", ACBroConfiguration.getInstance().homeSite);
        assertEquals(View.VISIBLE, home.findViewById(R.id.it_custom).getVisibility());
        // Choosing the default sets homeSite back to the empty string and removes the mark from
        // the custom entry.
        home.findViewById(R.id.ll_default).performClick();
        assertEquals("", ACBroConfiguration.getInstance().homeSite);
        assertEquals(View.GONE, home.findViewById(R.id.it_custom).getVisibility());
    }
}
