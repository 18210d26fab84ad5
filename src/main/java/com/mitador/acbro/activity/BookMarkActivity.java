package com.mitador.acbro.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitador.acbro.adapter.TabPagerAdapter;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.view.Header;
import com.polairs.browser.R;

/*
收藏页面
 */
public class BookMarkActivity extends BaseActivity implements View.OnClickListener, Header.HeaderEvent {
    private Header header;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookmark;
    }

    @Override
    protected void initViews() {
        header = (Header) findViewById(R.id.header);
        tabLayout = (TabLayout) findViewById(R.id.tl_bookmark);
        viewPager = (ViewPager) findViewById(R.id.vp_bookmark);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.tab_bookmark));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only indices 0 and 1 get custom tab views from the adapter; a null result from
        // tabLayout.getTabAt(i) is skipped.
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
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The bookmark selection kept in DataManager is cleared before the header changes,
                // so picks made under one tab do not carry over to the other. When tab.getPosition() returns
                // 0 the right side shows edit text and icon; otherwise only the icon changes, to
                // delete.
                DataManager.getInstance().clearBookmarks();
                if (tab.getPosition() == 0) {
                    header.setRightText(R.string.func_edit);
                    header.setRightIcon(R.string.icon_edit);
                } else {
                    header.setRightIcon(R.string.icon_delete);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2001 needs 257, others RESULT_OK. 2002 toggles the edit state as the header button does; 2001
        // forwards data_bookmark_url to the caller under result code 257 and closes this page.
        if (resultCode != (requestCode == 2001 ? 257 : Activity.RESULT_OK)) {
            return;
        }
        if (requestCode == 2002) {
            onFuncClick();
        } else if (requestCode == 2001) {
            Intent intent = new Intent();
            intent.putExtra("data_bookmark_url", data.getStringExtra("data_bookmark_url"));
            setResult(257, intent);
            finish();
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onFuncClick() {
        // The header's right view toggles only on tab 0; the selected tab's fragment always gets
        // onHeaderAction().
        if (tabLayout.getSelectedTabPosition() == 0) {
            header.toggleRightView();
        }
        pagerAdapter.getFragment(tabLayout.getSelectedTabPosition()).onHeaderAction();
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
