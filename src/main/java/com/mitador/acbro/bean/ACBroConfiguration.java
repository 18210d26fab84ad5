/*
 * Process-wide browser settings. The single instance is built on the first getInstance call and
 * fills every public field from PrefsUtils with defaults, so ACBroApplication.appContext and
 * PrefsUtils must already be set up. Most setters update the field and write the same preference
 * key the constructor reads, so the value survives a restart. Several settings are kept as an
 * index and a value under separate keys, and label arrays from resources turn those indexes into
 * display text.
 */
package com.mitador.acbro.bean;

import android.content.Context;
import android.text.TextUtils;

import com.mitador.acbro.base.ACBroApplication;
import com.mitador.acbro.util.Constants;
import com.mitador.acbro.util.PrefsUtils;
import com.polairs.browser.R;

/**
 * 配置类
 */

/**
 * 全局配置项
 */
public class ACBroConfiguration {
    /**
     * Created lazily by getInstance and never replaced, so every caller shares one set of fields.
     */
    private static ACBroConfiguration mConfiguration;

    public String engine;//搜索引擎链接
    public String engineName;//搜索引擎名称
    public int fontSize;//字体大小
    public int fontSizeIndex;//字体大小索引
    public String language;//语言
    public int languageIndex;//语言索引
    public String languageLabel;//语言标签
    public int rotateType;//屏幕旋转类型
    public int rotateIndex;//屏幕旋转索引
    public String homeSite;//首页
    public String customHome;//自定义首页
    public String ua;//浏览器ua
    public String uaLabel;//浏览器ua标签
    public boolean jsSwitch;//js开关
    /**
     * One string per cache option, split from the stored comma-separated value; the default yields
     * four entries of "true".
     */
    public String[] cache;//缓存
    public String bgPath;//背景图路径
    public String bgName;//背景名称
    public boolean cookieSwitch;//cookie开关
    public boolean locationSwitch;//定位开关
    public boolean adSwitch;//广告开关
    public boolean isDayMode;//日夜模式
    //字体标签
    private String[] fontLabels;
    //屏幕旋转标签
    private String[] rotateLabels;
    //语言标签
    private String[] languageLabels;
    public static ACBroConfiguration getInstance(){
        if(mConfiguration==null){
            mConfiguration = new ACBroConfiguration();
        }
        return mConfiguration;
    }
    /**
     * Private so that getInstance is the only way to build the object.
     */
    private ACBroConfiguration(){
        engine = PrefsUtils.getString("engine_used", "https://www.google.com/search?q=%s");
        engineName = PrefsUtils.getString("engine_used_name", ACBroApplication.appContext.getString(R.string.sp_default_engine));
        // fontSize and fontSizeIndex are kept under separate keys and both default to 2;
        // setFontSize and setFontSizeIndex each update only their own value.
        fontSize = PrefsUtils.getInt("font_size", 2);
        fontSizeIndex = PrefsUtils.getInt("font_size_index", 2);
        language = PrefsUtils.getString("language_used", "language_default");
        languageIndex = PrefsUtils.getInt("language_index", 0);
        languageLabel = PrefsUtils.getString("language_used_label", ACBroApplication.appContext.getString(R.string.label_default));
        // rotate_type and rotate_index are separate keys; the default type 1 matches index 0 under
        // the mapping in setRotateType.
        rotateType = PrefsUtils.getInt("rotate_type", 1);
        rotateIndex = PrefsUtils.getInt("rotate_index", 0);
        homeSite = PrefsUtils.getString("home_site", "");
        customHome = PrefsUtils.getString("home_site_custom", "");
        ua = PrefsUtils.getString("browser_ua", Constants.Values.BROWSER_UA);
        uaLabel = PrefsUtils.getString("browser_ua_label", "Android");
        jsSwitch = PrefsUtils.getBoolean("switch_js", true);
        // split keeps interior empty strings but drops trailing ones, so a stored "true,false,,"
        // yields only two entries.
        cache = PrefsUtils.getString("browser_cache", "true,true,true,true").split(",");
        bgPath = PrefsUtils.getString("browser_bg", "");
        bgName = PrefsUtils.getString("browser_bg_name", ACBroApplication.appContext.getString(R.string.sp_default_bg));
        cookieSwitch = PrefsUtils.getBoolean("switch_cookie", true);
        locationSwitch = PrefsUtils.getBoolean("switch_location", true);
        adSwitch = PrefsUtils.getBoolean("switch_ad", false);
        isDayMode = PrefsUtils.getBoolean("browser_mode", true);

        // Labels come from the application context. loadLabels(Context) reloads them from a
        // given context, along with the engine and background names.
        loadLabels();
    }


    /**
     * 获得页面中的字符串常量
     */
    public void loadLabels(){
        // Reads from the application context, so the labels follow the locale its resources have
        // when this is called.
        fontLabels = ACBroApplication.appContext.getResources().getStringArray(R.array.font);
        rotateLabels = ACBroApplication.appContext.getResources().getStringArray(R.array.screen_rotate);
        languageLabels = ACBroApplication.appContext.getResources().getStringArray(R.array.language);
    }

    /**
     * 获得页面中的字符串常量
     */
    public void loadLabels(Context c){
        fontLabels = c.getResources().getStringArray(R.array.font);
        rotateLabels = c.getResources().getStringArray(R.array.screen_rotate);
        languageLabels = c.getResources().getStringArray(R.array.language);
        // A stored engine or background name wins; the context's string is only the default when
        // none has been saved. Reloading after a language change therefore translates only names
        // that were never set.
        engineName = PrefsUtils.getString("engine_used_name", c.getString(R.string.sp_default_engine));
        bgName = PrefsUtils.getString("browser_bg_name", c.getString(R.string.sp_default_bg));
    }
    /**
     * 设置默认搜索引擎
     */
    public void setEngine(String engine){
        this.engine = engine;
        PrefsUtils.putString("engine_used", engine);
    }

    /**
     * 设置字体大小
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        PrefsUtils.putInt("font_size", fontSize);
    }

    /**
     * 设置新的语言值
     */
    public void setLanguage(int languageIndex) {
        // The index is saved as given while the key falls back: setLanguage(7) stores
        // language_index 7 with language_default. Index 2 stores language_chinese_traditional,
        // which BaseActivity turns into Locale.TRADITIONAL_CHINESE on the next screen it creates.
        this.languageIndex = languageIndex;
        PrefsUtils.putInt("language_index", languageIndex);
        switch (languageIndex){
            case 0:
                this.language = "language_default";
                break;
            case 1:
                this.language = "language_chinese_simplified";
                break;
            case 2:
                this.language = "language_chinese_traditional";
                break;
            case 3:
                this.language = "language_english";
                break;
            default:
                this.language = "language_default";
                break;
        }
        PrefsUtils.putString("language_used", this.language);
    }

    /**
     * 获取页面展示的语言标签
     */
    public String getLanguageLabel() {
        // Taken from languageIndex and the resource array, not from the languageLabel field. There
        // is no bounds check, so an index past the end of the language array throws
        // ArrayIndexOutOfBoundsException.
        return languageLabels[languageIndex];
    }

    /**
     * 设置新的旋转类型值
     */
    public void setRotateType(int type) {
        // Takes a picker index and stores the derived type: 0 becomes 1, 1 becomes 2, 2 becomes 3,
        // and anything else becomes 1. rotate_index is not touched here; setRotateIndex stores it
        // separately.
        switch (type){
            case 0:
                this.rotateType = 1;
                PrefsUtils.putInt("rotate_type", 1);
                break;
            case 1:
                this.rotateType = 2;
                PrefsUtils.putInt("rotate_type", 2);
                break;
            case 2:
                this.rotateType = 3;
                PrefsUtils.putInt("rotate_type", 3);
                break;
            default:
                this.rotateType = 1;
                PrefsUtils.putInt("rotate_type", 1);
                break;
        }
    }

    /**
     * 设置屏幕旋转索引
     */
    public void setRotateIndex(int rotateIndex) {
        this.rotateIndex = rotateIndex;
        PrefsUtils.putInt("rotate_index", rotateIndex);
    }

    /**
     * 获取屏幕旋转标签
     */
    public String getRotateLabel() {
        // Returns "" when the labels are not loaded, the index is at or past the array length, or
        // the entry is null; for example, index 3 with three labels gives "".
        if(rotateLabels!=null && rotateIndex<rotateLabels.length && rotateLabels[rotateIndex]!=null){
            return rotateLabels[rotateIndex];
        }
        return "";
    }

    /**
     * 设置首页展示类型
     */
    public void setHomeSite(String homeSite) {
        this.homeSite = homeSite;
        PrefsUtils.putString("home_site", homeSite);
    }

    /**
     * 设置User-Agent
     */
    public void setUa(String ua) {
        this.ua = ua;
        PrefsUtils.putString("browser_ua", ua);
    }
    /**
     * Memory only. setCache(String[]), setDayMode and setLanguageLabel do
     * not persist.
     */
    public void setUaLabel(String uaLabel){
        // Updates the field and also persists it under browser_ua_label, the key the constructor
        // reads.
        this.uaLabel = uaLabel;
        PrefsUtils.putString("browser_ua_label", uaLabel);
    }
    /**
     * js开关
     */
    public void setJsSwitch(boolean on) {
        this.jsSwitch = on;
        PrefsUtils.putBoolean("switch_js", on);
    }

    /**
     * 设置缓存
     */
    public void setCache(String[] cache) {
        this.cache = cache;
    }
    public void setCache(String cache) {
        // The raw string is persisted and the field holds its pieces, so "true,false,true,true"
        // becomes four entries.
        this.cache = cache.split(",");
        PrefsUtils.putString("browser_cache", cache);
    }
    /**
     * 设置背景图path
     */
    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
        PrefsUtils.putString("browser_bg", bgPath);
    }

    /**
     * 设置Cookie
     */
    public void setCookieSwitch(boolean cookie) {
        this.cookieSwitch = cookie;
        PrefsUtils.putBoolean("switch_cookie", cookie);
    }

    /**
     * 设置地理位置
     */
    public void setLocationSwitch(boolean location) {
        this.locationSwitch = location;
        PrefsUtils.putBoolean("switch_location", location);
    }

    /**
     * 设置广告推送
     */
    public void setAdSwitch(boolean ad) {
        this.adSwitch = ad;
        PrefsUtils.putBoolean("switch_ad", ad);
    }

    /**
     * 设置浏览器模式
     */
    public void setBrowserMode(boolean mode) {
        // Persists under browser_mode, unlike setDayMode, which changes only the field.
        this.isDayMode = mode;
        PrefsUtils.putBoolean("browser_mode", mode);
    }

    /**
     * 设置引擎名称
     */
    public void setEngineName(String name) {
        this.engineName = name;
        PrefsUtils.putString("engine_used_name", name);
    }

    public void setFontSizeIndex(int fontSizeIndex) {
        this.fontSizeIndex = fontSizeIndex;
        PrefsUtils.putInt("font_size_index",fontSizeIndex);
    }

    public String getFontSizeLabel() {
        // Works like getRotateLabel, but an empty entry also counts as missing and yields "".
        if(fontLabels!=null && fontSizeIndex<fontLabels.length && !TextUtils.isEmpty(fontLabels[fontSizeIndex])){
            return fontLabels[fontSizeIndex];
        }
        return "";
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
        PrefsUtils.putString("browser_bg_name", bgName);
    }

    public void setDayMode(boolean isDayMode) {
        this.isDayMode = isDayMode;
    }

    public void setLanguageLabel(String languageLabel) {
        this.languageLabel = languageLabel;
    }

    public void setCustomHome(String customHome) {
        PrefsUtils.putString("home_site_custom", customHome);
        this.customHome = customHome;
    }
}
