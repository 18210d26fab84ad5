/*
 * Download center with two tabs from TabFragmentAdapter, titled from tab_down. Permission request
 * 5 is made before the layout is built, and its denial closes the page. Both the header's back and
 * system back go to the selected tab fragment's onHeaderAction, so each fragment decides what back
 * does.
 */
package com.mitador.acbro.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitador.acbro.adapter.TabFragmentAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.util.PermissionHelper;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

/*
下载中心
 */
public class DownloadCenterActivity extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallback, Header.HeaderEvent {
    private Header header;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_center;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        tabLayout = (TabLayout) findViewById(R.id.tl_download);
        viewPager = (ViewPager) findViewById(R.id.vp_download);

        // The adapter is kept in a field because onBackClick fetches the selected tab's fragment
        // from it.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.tab_down));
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
    protected void initData() {
        header.setOnHeaderEvent(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void beforeLayout() {
        // Code 5 is matched in onPermissionDenied; the result is routed through
        // onRequestPermissionsResult.
        PermissionHelper.requestPermission(this, 5, this);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
        if (requestCode == 5) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionHelper turns the system result into onPermissionGranted or onPermissionDenied.
        PermissionHelper.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults, this);
    }

    @Override
    public void onFuncClick() {

    }

    @Override
    public void onBackClick() {
        // pagerAdapter is set in initViews, so after setup back goes to the selected tab
        // fragment's onHeaderAction() and never finishes here; that fragment decides what back does.
        if (pagerAdapter == null) {
            finish();
        } else {
            pagerAdapter.getFragment(tabLayout.getSelectedTabPosition()).onHeaderAction();
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the header's back, so the selected tab fragment
        // handles it.
        onBackClick();
    }

    @Override
    protected void onResumeAction() {
    }

    @Override
    protected void onPauseAction() {
    }

    @Override
    protected String getPageName() {
        return "DownCenterActivity";
    }
}
