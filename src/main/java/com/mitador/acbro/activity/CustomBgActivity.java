/*
 * Custom background page. It asks for permission request 4 before the layout is built and closes
 * if that request is denied. Its two tabs, titled from tab_bg, come from GroupPagerAdapter, which
 * is wired to the pager in initListeners. Permission results reach PermissionHelper, which then
 * calls back onPermissionGranted or onPermissionDenied.
 */
package com.mitador.acbro.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.mitador.acbro.adapter.GroupPagerAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.util.PermissionHelper;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

/*
自定义背景活动页
 */
public class CustomBgActivity extends BaseActivity implements PermissionHelper.PermissionCallback, Header.HeaderEvent {
    private Header header;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private GroupPagerAdapter pagerAdapter;

    @Override
    protected void beforeLayout() {
        // Request code 4 is checked again in onPermissionDenied; the result arrives through
        // onRequestPermissionsResult.
        PermissionHelper.requestPermission(this, 4, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_bg;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        tabLayout = (TabLayout) findViewById(R.id.tl_bg);
        viewPager = (ViewPager) findViewById(R.id.vp_bg);
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);
    }

    @Override
    protected void initListeners() {
        // Unlike the other tab pages, the adapter is built in initListeners rather than initViews.
        pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.tab_bg));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only tabs 0 and 1 get custom views; a missing tab is skipped.
        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(this, i));
            }
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A denial of request 4, the one this page makes, closes the page.
        if (requestCode == 4) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result to PermissionHelper, which reports it back through this
        // activity's callback methods.
        PermissionHelper.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFuncClick() {

    }

    @Override
    protected void onResumeAction() {
    }

    @Override
    protected void onPauseAction() {
    }

    @Override
    protected String getPageName() {
        return "BookmarkHistoryActivity";
    }
}
