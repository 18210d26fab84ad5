/*
 * Welcome screen that loads a background image, then checks the "service_privacy" preference. If
 * it is already accepted, MainActivity opens after two seconds and the splash finishes. Otherwise
 * the go button is shown and the service dialog appears after 100 ms. The dialog field is shared
 * by that delayed task and the go button: the first request builds it through DialogFactory, and
 * later ones show the same instance again.
 */
package com.mitador.acbro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.util.DialogFactory;
import com.mitador.acbro.util.PrefsUtils;
import com.polairs.browser.R;

public class SplashActivity extends BaseActivity {

    private ImageView splashImage;
    private TextView goButton;
    private FrameLayout adContainer;
    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        splashImage = findViewById(R.id.splash_iv);
        goButton = findViewById(R.id.tv_go);
        adContainer = findViewById(R.id.splash_ad);

        Glide.with(this).load(R.mipmap.bg_welcome).into(splashImage);
    }

    @Override
    protected void initData() {
        // The button reuses the dialog if the delayed task already built it, so only one instance
        // exists.
        goButton.setOnClickListener(v -> {
            if (dialog == null)
                dialog = DialogFactory.createServiceDialog(SplashActivity.this);
            else
                dialog.show();
        });
    }

    @Override
    protected void initListeners() {
        // Defaults to false, so a first run always goes down the dialog path.
        boolean accepted = PrefsUtils.getBoolean("service_privacy", false);
        if (accepted) {
            splashImage.postDelayed(() -> {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }, 2000);
        } else {
            goButton.setVisibility(View.VISIBLE);
            splashImage.postDelayed(() -> {
                    if (dialog == null)
                        dialog = DialogFactory.createServiceDialog(SplashActivity.this);
                    else
                        dialog.show();
            }, 100);
        }
    }

    @Override
    protected String getPageName() {
        return "SplashActivity";
    }

    @Override
    protected void onResumeAction() {
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getPageName());
    }

}
