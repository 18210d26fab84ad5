/*
 * Base class for screens. onCreate first applies the stored orientation and language from
 * ACBroConfiguration, then runs the subclass hooks in a fixed order: beforeLayout, setContentView
 * with getLayoutId, afterLayout, initViews, initOthers, initData, initListeners. onResume and
 * onPause call the subclass action hook after the framework call and then report to Umeng
 * analytics. Subclasses therefore override the action hooks rather than the lifecycle methods.
 */
package com.mitador.acbro.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.bean.ACBroConfiguration;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    protected abstract void initViews();
    protected abstract String getPageName();

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListeners();

    protected void afterLayout() {}

    protected void initOthers() {}

    protected void beforeLayout() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both run before super.onCreate so the orientation request and the locale are in place
        // before any view is inflated.
        applyRotateType();
        applyLanguage();
        super.onCreate(savedInstanceState);
        beforeLayout();
        setContentView(getLayoutId());
        afterLayout();
        initViews();
        initOthers();
        initData();
        initListeners();
    }

    private void applyRotateType() {
        // rotateType 1, the stored default, requests nothing and keeps the system behaviour; 2
        // forces portrait and 3 landscape. setRotateType maps picker index 0, 1, 2 to these
        // values, so picker index 1 gives portrait.
        if (ACBroConfiguration.getInstance().rotateType == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (ACBroConfiguration.getInstance().rotateType == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void applyLanguage() {
        final Resources resources = getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        String language = ACBroConfiguration.getInstance().language;
        // Keys match those written by ACBroConfiguration.setLanguage; language_default or any
        // unrecognised key falls back to the device locale.
        if (language.equals("language_chinese_simplified")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("language_chinese_traditional")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equals("language_english")) {
            configuration.locale = Locale.ENGLISH;
        } else {
            configuration.locale = Locale.getDefault();
        }
        // The locale set on the configuration object takes effect for these Resources only once
        // updateConfiguration is called with it.
        resources.updateConfiguration(configuration, dm);
    }

    @Override
    public void onResume(){
        super.onResume();
        onResumeAction();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        onPauseAction();
        MobclickAgent.onPause(this);
    }

    protected abstract void onResumeAction();

    protected abstract void onPauseAction();
}
