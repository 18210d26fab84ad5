/*
 * Starts the app process: MultiDex is installed in attachBaseContext, then onCreate sets up
 * database access, preferences, the listener registry, analytics and ads, loads the icon font and
 * sets up display helpers. The static appContext is assigned before any of this, so code run from
 * initLibraries can already read it. The static instance is assigned last and stays null until
 * onCreate has finished.
 */
package com.mitador.acbro.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

import com.analytics.agent.ChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.mitador.acbro.startup.DaoManager;
import com.mitador.acbro.util.DisplayUtils;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.util.PrefsUtils;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.sdk.InMobiSdk;

/**
 * app 初始化
 */

public class ACBroApplication extends Application{
    public static ACBroApplication instance;
    public static Context appContext;
    /**
     * 字体图标
     */
    public Typeface iconTypeface;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during the rest of startup.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        initLibraries();
        // createFromAsset throws if the font asset cannot be read, which aborts onCreate before
        // DisplayUtils.init and the instance assignment run.
        iconTypeface = Typeface.createFromAsset(getAssets(), "iconify/base_icon.ttf");
        DisplayUtils.init(this);
        instance=this;
    }

    /**
     * 初始化
     */
    private void initLibraries() {
        DaoManager.getInstance(this);
        PrefsUtils.init(this);
        ListenerRegistry.init();
        initAnalytics(this);
        initAds();
    }
    /**
     * 分析服务
     */
    private void initAnalytics(Context context) {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                ChannelReader.getChannel(this), 1, null);
        // Turns off Umeng's automatic per-activity duration tracking; BaseActivity still reports
        // onResume and onPause to MobclickAgent itself.
        MobclickAgent.openActivityDurationTrack(false);
    }
    /**
     * 广告促销
     */
    private void initAds() {
        InMobiSdk.init(appContext, "YOUR_INMOBI_ACCOUNT_ID");
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }
}
