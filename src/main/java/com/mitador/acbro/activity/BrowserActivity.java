/*
 * An About page. It shows the Android release and device model, plus this package's versionName.
 * One row opens LawActivity.
 */
package com.mitador.acbro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

/*
关于我们页面
 */
public class BrowserActivity extends BaseActivity implements Header.HeaderEvent {
    private Header header;
    private TextView versionText;
    private TextView systemText;
    private LinearLayout lawLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        versionText = (TextView) findViewById(R.id.tv_version);
        systemText = (TextView) findViewById(R.id.tv_system);
        lawLayout = (LinearLayout) findViewById(R.id.ll_law);
    }

    @Override
    protected void initData() {
        lawLayout.setOnClickListener(v -> startActivity(new Intent(this, LawActivity.class)));
        header.setOnHeaderEvent(this);
    }

    @Override
    protected void initListeners() {
        String version = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // For example, release "9" on model "X1" gives "Android 9 X1".
        systemText.setText("Android " + version + " " + model);
        // If the package lookup throws, only the stack trace is printed and the version text keeps
        // its layout value.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String appVersion = info.versionName;
            versionText.setText(appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onFuncClick() {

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
    protected String getPageName() {
        return "BrowserActivity";
    }
}
