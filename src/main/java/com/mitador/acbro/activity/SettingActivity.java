/*
 * Settings screen that shows the browser configuration and edits it. Views are bound and the
 * checkboxes seeded from the shared ACBroConfiguration, click handlers are attached, then the
 * configuration field is set and the text labels filled. A row click either opens a picker or
 * cache dialog, whose callback writes the choice back to the configuration, or starts another
 * settings screen, whose return refreshes the labels. Most changes are announced through
 * ListenerRegistry under the "settings" key with a numeric code, and several taps are also logged
 * to MobclickAgent.
 */
package com.mitador.acbro.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.startup.HistoryManager;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.util.UserAgentProvider;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener, Header.HeaderEvent {

    private Header header;

    /**
     * Tappable rows, all routed through onClick and told apart by their view id.
     */
    private RelativeLayout searchLayout;
    private RelativeLayout fontLayout;
    private RelativeLayout languageLayout;
    private RelativeLayout rotateLayout;
    private RelativeLayout homeLayout;
    private RelativeLayout uaLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout bgLayout;
    private RelativeLayout opinionLayout;
    private RelativeLayout aboutLayout;

    /**
     * Text fields showing each setting's current value; refreshLabels fills them from the
     * configuration.
     */
    private TextView searchLabel;
    private TextView fontLabel;
    private TextView languageLabel;
    private TextView rotateLabel;
    private TextView homeLabel;
    private TextView uaLabel;
    private TextView bgLabel;

    /**
     * Toggle rows whose checked state mirrors the boolean switches held in the configuration.
     */
    private CheckedTextView jsCheck;
    private CheckedTextView cookieCheck;
    private CheckedTextView locationCheck;
    private CheckedTextView adCheck;
    @Override
    protected void initViews() {
        header = findViewById(R.id.header);
        searchLayout = findViewById(R.id.rl_search);
        fontLayout = findViewById(R.id.rl_font);
        languageLayout = findViewById(R.id.rl_language);
        rotateLayout = findViewById(R.id.rl_rotate);
        homeLayout = findViewById(R.id.rl_home);
        uaLayout = findViewById(R.id.rl_ua);
        cacheLayout = findViewById(R.id.rl_cache);
        bgLayout = findViewById(R.id.rl_bg);
        opinionLayout = findViewById(R.id.rl_opinion);
        aboutLayout = findViewById(R.id.rl_about);

        searchLabel = findViewById(R.id.tv_search);
        fontLabel = findViewById(R.id.tv_font);
        languageLabel = findViewById(R.id.tv_language);
        rotateLabel = findViewById(R.id.tv_rotate);
        homeLabel = findViewById(R.id.tv_home);
        uaLabel = findViewById(R.id.tv_ua);
        bgLabel = findViewById(R.id.tv_bg);

        jsCheck = findViewById(R.id.ctv_js);
        // Each checkbox starts from the matching switch on the shared configuration instance.
        jsCheck.setChecked(ACBroConfiguration.getInstance().jsSwitch);
        cookieCheck = findViewById(R.id.ctv_cookie);
        cookieCheck.setChecked(ACBroConfiguration.getInstance().cookieSwitch);
        locationCheck = findViewById(R.id.ctv_location);
        locationCheck.setChecked(ACBroConfiguration.getInstance().locationSwitch);
        adCheck = findViewById(R.id.ctv_ad);
        adCheck.setChecked(ACBroConfiguration.getInstance().adSwitch);
    }

    @Override
    protected void initData() {
        // Back taps from the header reach onBackClick, which closes the screen.
        header.setOnHeaderEvent(this);

        searchLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        uaLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        bgLayout.setOnClickListener(this);
        opinionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        jsCheck.setOnClickListener(this);
        cookieCheck.setOnClickListener(this);
        locationCheck.setOnClickListener(this);
        adCheck.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // refreshLabels and every picker callback below read this field, so it has to be set
        // before refreshLabels runs.
        configuration = ACBroConfiguration.getInstance();
        refreshLabels();
    }

    /**
     * Copies every displayed label from the configuration. It runs after setup, after a language
     * change and whenever a started screen returns, so values changed elsewhere show up here.
     */
    private void refreshLabels() {
        searchLabel.setText(configuration.engineName);
        fontLabel.setText(configuration.getFontSizeLabel());
        languageLabel.setText(configuration.getLanguageLabel());
        rotateLabel.setText(configuration.getRotateLabel());
        uaLabel.setText(configuration.uaLabel);
        bgLabel.setText(configuration.bgName);
        homeLabel.setText(configuration.homeSite);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getPageName() {
        // Used as the analytics page key, so onPageStart and onPageEnd below get the same name.
        return "SettingActivity";
    }

    @Override
    protected void onResumeAction() {
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Assigned in initListeners and read by refreshLabels and every dialog callback in onClick.
     */
    private ACBroConfiguration configuration;



    @Override
    public void onFuncClick() {
    }

    @Override
    public void onClick(View v) {
        // -1 means no toast. Only the four switch cases store a string resource id, and the check
        // at the end shows a toast only for a positive id.
        int res = -1;
        switch (v.getId()) {
            case R.id.rl_search:
                // Request code 100 is matched in onActivityResult, where a result of 101 also
                // closes this screen.
                startActivityForResult(new Intent(SettingActivity.this, SetEngineActivity.class), 100);
                break;
            case R.id.rl_font:
                MobclickAgent.onEvent(this, "5001", "fontSet");
                // The picker callback receives the chosen index and its label. The label is shown
                // at once, and the index is stored and applied as a font size.
                DialogFactory.createPickerDialog(this, R.array.font, (i, label) -> {
                    fontLabel.setText(label);
                    configuration.setFontSizeIndex(i);
                    applyFontSize(i);
                });
                break;
            case R.id.rl_language:
                MobclickAgent.onEvent(this, "5002", "languageSet");
                // The language is stored, the labels are reloaded for it and shown, listeners get
                // code 5007, and then the screen closes.
                DialogFactory.createPickerDialog(this, R.array.language, (i, label) -> {
                    languageLabel.setText(label);
                    configuration.setLanguageLabel(label);
                    configuration.setLanguage(i);
                    ACBroConfiguration.getInstance().loadLabels(SettingActivity.this);
                    refreshLabels();
                    ListenerRegistry.notifyListener("settings", 5007);
                    finish();
                });
                break;
            case R.id.rl_rotate:
                MobclickAgent.onEvent(this, "5003", "rotateSet");
                // The index is stored as both rotate type and rotate index before listeners get
                // code 5006.
                DialogFactory.createPickerDialog(this, R.array.screen_rotate, (i, label) -> {
                    rotateLabel.setText(label);
                    configuration.setRotateType(i);
                    configuration.setRotateIndex(i);
                    ListenerRegistry.notifyListener("settings", 5006);
                    // Only a rotateType of 2 or 3 changes the requested orientation, to portrait
                    // or landscape. Any other value leaves the current request in place.
                    if (ACBroConfiguration.getInstance().rotateType == 2)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    else if (ACBroConfiguration.getInstance().rotateType == 3)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                });
                break;
            case R.id.rl_home:
                // Codes 3001 and 3002 get no special handling; like every result, they just
                // refresh the labels.
                startActivityForResult(new Intent(SettingActivity.this, SetHomeActivity.class), 3001);
                break;
            case R.id.rl_ua:
                MobclickAgent.onEvent(this, "5004", "uaSet");
                // The label is stored as shown, while the user agent string itself is chosen from
                // the index by applyUserAgent.
                DialogFactory.createPickerDialog(this, R.array.ua, (i, label) -> {
                    uaLabel.setText(label);
                    configuration.setUaLabel(label);
                    applyUserAgent(i);
                });
                break;
            case R.id.rl_bg:
                startActivityForResult(new Intent(SettingActivity.this, CustomBgActivity.class), 3002);
                break;
            case R.id.rl_opinion:
                startActivity(new Intent(SettingActivity.this, OpinionActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(SettingActivity.this, BrowserActivity.class));
                break;
            case R.id.rl_cache:
                MobclickAgent.onEvent(this, "5006", "cacheClear");
                // The dialog passes back a view whose tag is the comma-separated flag string. It
                // is saved in the configuration, then acted on by clearCache.
                DialogFactory.createCacheDialog(SettingActivity.this, view -> {
                    String config = (String) view.getTag();
                    configuration.setCache(config);
                    clearCache(config);
                });
                break;
            case R.id.ctv_js:
                MobclickAgent.onEvent(this, "5005", "jsSet");
                // The toggle happens first, so isChecked already gives the new state when the
                // toast is picked and the switch is saved.
                jsCheck.toggle();
                res = jsCheck.isChecked() ? R.string.toast_js_on : R.string.toast_js_off;
                configuration.setJsSwitch(jsCheck.isChecked());
                // Each switch has its own notification code: JS 5004, cookie 5002, location 5003
                // and ad 5005.
                ListenerRegistry.notifyListener("settings", 5004);
                break;
            case R.id.ctv_cookie:
                MobclickAgent.onEvent(this, "5007", "cookieSet");
                cookieCheck.toggle();
                res = cookieCheck.isChecked() ? R.string.toast_cookie_on : R.string.toast_cookie_off;
                configuration.setCookieSwitch(cookieCheck.isChecked());
                ListenerRegistry.notifyListener("settings", 5002);
                break;
            case R.id.ctv_location:
                MobclickAgent.onEvent(this, "5008", "locationSet");
                locationCheck.toggle();
                res = locationCheck.isChecked() ? R.string.toast_location_on : R.string.toast_location_off;
                configuration.setLocationSwitch(locationCheck.isChecked());
                ListenerRegistry.notifyListener("settings", 5003);
                break;
            case R.id.ctv_ad:
                MobclickAgent.onEvent(this, "5009", "adSet");
                adCheck.toggle();
                res = adCheck.isChecked() ? R.string.toast_ad_on : R.string.toast_ad_off;
                configuration.setAdSwitch(adCheck.isChecked());
                ListenerRegistry.notifyListener("settings", 5005);
                break;
        }
        // Reached for every click, but only the switch rows leave a positive resource id here.
        if (res > 0) {
            Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps picker index 0 to the default user agent, 1 to desktop, 2 to iPhone and 3 to iPad. Any
     * other index falls back to the default.
     */
    private void applyUserAgent(int position) {
        switch (position) {
            case 0:
                configuration.setUa(UserAgentProvider.getDefaultUa());
                break;
            case 1:
                configuration.setUa(UserAgentProvider.getDesktopUa());
                break;
            case 2:
                configuration.setUa(UserAgentProvider.getIphoneUa());
                break;
            case 3:
                configuration.setUa(UserAgentProvider.getIpadUa());
                break;
            default:
                configuration.setUa(UserAgentProvider.getDefaultUa());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Labels are refreshed for every returning request, whatever the result, because the
        // started screens may have changed the configuration.
        refreshLabels();

        // Only this pairing finishes the screen: the engine picker, request 100, returning result
        // 101.
        if (requestCode == 100 && resultCode == 101) {
            finish();
        }
    }

    /**
     * Indexes 0 to 4 are stored unchanged through both the setter and the public field, while any
     * other index falls back to 2 (for example, 7 becomes 2). One 5001 notification follows,
     * whatever the index.
     */
    private void applyFontSize(int position) {
        switch (position) {
            case 0:
                configuration.setFontSize(0);
                configuration.fontSize = 0;
                break;
            case 1:
                configuration.setFontSize(1);
                configuration.fontSize = 1;
                break;
            case 2:
                configuration.setFontSize(2);
                configuration.fontSize = 2;
                break;
            case 3:
                configuration.setFontSize(3);
                configuration.fontSize = 3;
                break;
            case 4:
                configuration.setFontSize(4);
                configuration.fontSize = 4;
                break;
            default:
                configuration.setFontSize(2);
                configuration.fontSize = 2;
                break;
        }
        ListenerRegistry.notifyListener("settings", 5001);
    }

    /**
     * The tag needs at least four comma-separated entries. Their order is history, cache, form
     * data, then all data.
     */
    private void clearCache(String config) {
        // The tag holds comma-separated boolean flags, one per kind of data to clear
        String[] params = config.split(",");
        // Boolean.valueOf is true only for "true", ignoring case, so "true,false,no,TRUE" clears
        // history and all data.
        if (Boolean.valueOf(params[0]))
            HistoryManager.getInstance(this).clear();
        if (Boolean.valueOf(params[1]))
            DataManager.getInstance().clearCacheAsync(this);
        if (Boolean.valueOf(params[2]))
            DataManager.getInstance().clearFormDataAsync(this);
        if (Boolean.valueOf(params[3]))
            DataManager.getInstance().clearAllDataAsync(this);
        // The success toast shows whichever flags were set, even when none were.
        Toast.makeText(this, R.string.toast_clear_cache_success, Toast.LENGTH_SHORT).show();
    }
}
