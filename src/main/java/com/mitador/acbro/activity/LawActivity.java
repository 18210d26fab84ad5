/*
 * Legal page with two agreement tabs titled from tab_law and filled by AgreementPagerAdapter.
 * Header back closes it, and page start and end go to analytics under "LawActivity".
 */
package com.mitador.acbro.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.adapter.AgreementPagerAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

/*
法律
 */
public class LawActivity extends BaseActivity implements Header.HeaderEvent {
    private Header header;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_law;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        tabLayout = (TabLayout) findViewById(R.id.tl_law);
        viewPager = (ViewPager) findViewById(R.id.vp_law);
    }

    @Override
    protected void initData() {
        header.setOnHeaderEvent(this);
    }

    @Override
    protected void initListeners() {
        // Unlike other tab pages, this adapter takes the activity, not a FragmentManager. Titles come
        // from tab_law; only indices 0 and 1 get custom tab views, and a null tab is skipped.
        AgreementPagerAdapter pagerAdapter = new AgreementPagerAdapter(this,
                getResources().getStringArray(R.array.tab_law));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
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
    public void onFuncClick() {

    }

    @Override
    protected void onResumeAction() {
        // Page timing is paired: it starts here on resume and ends in onPauseAction.
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    protected void onPauseAction() {
        MobclickAgent.onPageEnd(getPageName());
    }

    @Override
    protected String getPageName() {
        return "LawActivity";
    }
}
