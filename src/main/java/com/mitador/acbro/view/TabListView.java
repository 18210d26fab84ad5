/*
 * Wraps a TabSwitcher as the browser's tab overview, keeping two lists of Tab objects, normal and
 * private, of which only the list for the current privacy mode is loaded into the switcher. The
 * owner calls showTab with a page's title, icon and snapshot; after a short delay the matching tab
 * is updated or created, and the snapshot goes to TabPreviewAdapter, which serves as the
 * switcher's decorator. Switcher events and the bottom buttons become WebEventListener calls for
 * selection, added, removed and closed tabs and tab counts. Positions in each list are meant to
 * match the switcher's, so adds and removals update both.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.listener.WebEventListener;
import com.mitador.acbro.tabs.TabPreviewAdapter;
import com.umeng.analytics.MobclickAgent;
import com.polairs.browser.R;

import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.Animation;
import de.mrapp.android.tabswitcher.PullDownGesture;
import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabSwitcherListener;

import java.util.ArrayList;
import java.util.List;

public class TabListView extends FrameLayout implements View.OnClickListener, TabSwitcherListener {
    private FrameLayout bottomLayout;
    private TabSwitcher tabSwitcher;
    private TextView closeAllButton;
    private TextView privacyModeButton;
    private TextView doneButton;
    private IconText addTabButton;
    /**
     * Chooses which list is loaded into the switcher and which list adds, removals and counts
     * apply to.
     */
    private boolean privacyMode=false;
    private WebEventListener tabListCallback;
    /**
     * Position i here is meant to be position i in the switcher while normal mode is shown;
     * showTab looks tabs up by these positions.
     */
    private List<Tab> normalTabs = new ArrayList<>();
    private List<Tab> privateTabs = new ArrayList<>();
    /**
     * Tab for the Done button to reopen; set by selection changes and by createTab, and cleared on
     * a mode switch.
     */
    private Tab selectedTab;
private TabPreviewAdapter tabDecorator;
    public TabListView(Context context) {
        super(context);
        initViews();
    }

    public TabListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tab_list_view,this);
        bottomLayout=findViewById(R.id.tab_list_bottom_layout);
        // The bottom bar and all buttons share the one onClick switch below, which tells them
        // apart by view id; the bar itself falls through to the default case.
        bottomLayout.setOnClickListener(this::onClick);
        closeAllButton=findViewById(R.id.text_close_all);
        closeAllButton.setOnClickListener(this::onClick);
        privacyModeButton=findViewById(R.id.btn_change_mode);
        privacyModeButton.setOnClickListener(this::onClick);
        doneButton=findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this::onClick);
        addTabButton=findViewById(R.id.btn_add_tab);
        addTabButton.setOnClickListener(this::onClick);
        tabSwitcher = findViewById(R.id.tabs_switcher);
        tabDecorator=new TabPreviewAdapter(getContext());
        tabSwitcher.setDecorator(tabDecorator);
        // Saved states of removed tabs are dropped, and this view receives switcher events through
        // the TabSwitcherListener methods below.
        tabSwitcher.clearSavedStatesWhenRemovingTabs(true);
        tabSwitcher.addListener(this);
        tabSwitcher.applyPaddingToTabs(true);
        PullDownGesture pullDownGesture =
                new PullDownGesture.Builder().setTouchableArea(0f, 0f, 200f, 100f).setThreshold(10)
                        .create();
        tabSwitcher.addDragGesture(pullDownGesture);
        refreshTheme();
    }

    /**
     * Re-colors the bottom bar and buttons for day or night; in privacy mode the mode button keeps
     * the white text setPrivacyMode gave it.
     */
    public void refreshTheme() {
        if (ACBroConfiguration.getInstance().isDayMode){
            bottomLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            doneButton.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            addTabButton.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            if (!privacyMode)
            privacyModeButton.setTextColor(getContext().getResources().getColor(R.color.text_primary));
        }else {
            bottomLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bg_night));
            doneButton.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            addTabButton.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            if (!privacyMode)
            privacyModeButton.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
        }
    }

    /**
     * The snapshot is stored under the tab index as a string, in the decorator's private or normal
     * map according to isPrivate. After 200 ms the tab at tabIndex in that mode's list is updated,
     * or a new tab is created when the index is out of range, and a non-empty url then asks the
     * owner for one more tab. Example: with 3 normal tabs, tabIndex 1 updates the second tab,
     * while 3 or -1 creates a fourth.
     */
    public void showTab(final String title, final Bitmap icon, final Bitmap pageBitmap, final boolean isPrivate, final int tabIndex, final boolean isHomePage, final String url){
        if (isPrivate&&tabDecorator!=null){
            tabDecorator.putPrivacyBitmap(String.valueOf(tabIndex),pageBitmap);
        }
        if (!isPrivate&&tabDecorator!=null){
            tabDecorator.putNormalBitmap(String.valueOf(tabIndex),pageBitmap);
        }
        setVisibility(VISIBLE);
        tabSwitcher.showSwitcher();
        tabSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPrivate) {
                    if (tabIndex < privateTabs.size() && tabIndex >= 0)
                    configureTab(privateTabs.get(tabIndex),isHomePage,title,icon);
                    else
                        createTab(isPrivate,isHomePage, title,icon);
                }
                if (!isPrivate) {
                    if (tabIndex < normalTabs.size() && tabIndex >= 0)
                    configureTab(normalTabs.get(tabIndex),isHomePage,title,icon);
                    else
                        createTab(isPrivate,isHomePage, title,icon);
                }
                if (!TextUtils.isEmpty(url))
                    tabSwitcher.post(() -> addNewTab(url));
            }
        },200);

    }

    public void hideTabList(){
        setVisibility(GONE);
    }
    public void setTabListCallback(WebEventListener tabListCallback) {
        this.tabListCallback = tabListCallback;
    }

    /**
     * Switching mode empties the switcher and reloads it from the other list; the lists themselves
     * are kept, so each mode's tabs survive the switch. selectedTab is reset so Done falls back to
     * the first tab.
     */
    private void setPrivacyMode(final boolean openPrivacyMode){
        privacyMode=openPrivacyMode;
        tabSwitcher.clear();
        if (privacyMode){
            privacyModeButton.setBackgroundResource(R.drawable.bg_tab_privacy_selected);
            privacyModeButton.setTextColor(Color.WHITE);
            tabSwitcher.addAllTabs(privateTabs);
            Toast.makeText(getContext(),R.string.toast_open_privacy_mode,Toast.LENGTH_SHORT).show();
        }else {
            if (ACBroConfiguration.getInstance().isDayMode)
            privacyModeButton.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            else {
                privacyModeButton.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            }
            privacyModeButton.setBackgroundResource(R.drawable.bg_tab_privacy_unselected);
            tabSwitcher.addAllTabs(normalTabs);
        }
        selectedTab=null;

    }

    @Override
    public void onSwitcherHidden(TabSwitcher tabSwitcher) {
        // The view itself goes GONE 200 ms after the switcher reports it is hidden.
        this.tabSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideTabList();
            }
        },200);
    }

    @Override
    public void onSelectionChanged(TabSwitcher tabSwitcher, int index, Tab tab) {
        selectedTab=tab;
        if (tabListCallback==null||tab==null) return;
        // A tab without the extra_homepage flag counts as a home page.
        boolean isHome=tab.getParameters().getBoolean("extra_homepage",true);
        tabListCallback.onTabSelected(index,privacyMode,isHome);

    }

    @Override
    public void onTabAdded(TabSwitcher tabSwitcher, int index, Tab tab, Animation event) {
        if (tabListCallback!=null){
            // createTab adds to the list before calling addTab, so this count already includes the
            // new tab.
            int tabSize=privacyMode?privateTabs.size():normalTabs.size();
            tabListCallback.onTabCountChanged(tabSize);
        }
    }

    @Override
    public void onTabRemoved(TabSwitcher tabSwitcher, int index, Tab tab, Animation event) {
        // Drops the same position from the current mode's list so the list stays aligned with the
        // switcher.
        if (privacyMode)
            privateTabs.remove(index);
        else {
            normalTabs.remove(index);
        }
        if (tabListCallback!=null){
            int tabSize=privacyMode?privateTabs.size():normalTabs.size();
            tabListCallback.onTabCountChanged(tabSize);
            // Exceptions from the owner's removal handling are caught and ignored, so the
            // selection step below still runs.
            try {
                tabListCallback.onTabRemoved(privacyMode,index);
            }catch (Exception e){

            }
        }
        // The tab in use is gone: the switcher's selected tab takes its place.
        if (tab==selectedTab)
            onSelectionChanged(tabSwitcher,tabSwitcher.getSelectedTabIndex(),tabSwitcher.getSelectedTab());
    }



@Override
    public void onAllTabsRemoved(TabSwitcher tabSwitcher, Tab[] selection, Animation event) {
    if (tabListCallback!=null){
        int tabSize=privacyMode?privateTabs.size():normalTabs.size();
        tabListCallback.onTabCountChanged(tabSize);
    }
}

    @Override
    public void onSwitcherShown(TabSwitcher tabSwitcher) {

    }

    @Override
    public void onClick(View v) {
    int id=v.getId();
        switch (id){
            case R.id.btn_change_mode:
                setPrivacyMode(!privacyMode);
                MobclickAgent.onEvent(getContext(), "1801", "tabs_privacy_mode");
                break;
            case R.id.btn_done:
                // Done reopens the remembered tab, else the first tab of the current mode, and
                // when that mode has no tabs it just hides the overview.
                if (selectedTab!=null){
                    tabSwitcher.selectTab(selectedTab);
            }else if (privacyMode){
                if (privateTabs.size()>0)
                    tabSwitcher.selectTab(0);
                else {
                    hideTabList();
                }
            }else {
                if (normalTabs.size()>0)
                    tabSwitcher.selectTab(0);
                else {
                    hideTabList();}
            }
            MobclickAgent.onEvent(getContext(), "1803", "tabs_done");
                break;
            case R.id.btn_add_tab:
                // An empty url asks the owner for a new tab with no address.
                addNewTab("");
                MobclickAgent.onEvent(getContext(), "1802", "tabs_add");
                    break;
            case R.id.text_close_all:
                // The owner is told to close all tabs of the current mode and given a count of 1,
                // then the matching list is cleared.
                tabSwitcher.clear();
                if (tabListCallback!=null) {
                    tabListCallback.onCloseAllTabs(privacyMode);
                    tabListCallback.onTabCountChanged(1);
                }
                if (privacyMode)
                privateTabs.clear();
                else
                    normalTabs.clear();
                MobclickAgent.onEvent(getContext(), "1804", "tabs_close_all");
                break;
                default:
                    break;
        }
    }

    /**
     * Does nothing without a listener; otherwise passes the current mode, the current list size
     * plus one, and the url. Example: 3 normal tabs give onAddTab(false, 4, url).
     */
    private void addNewTab(String url){
    if (tabListCallback==null) return;
        int tabSize=0;
        if (privacyMode)
            tabSize=privateTabs.size();
        else
            tabSize=normalTabs.size();
        tabListCallback.onAddTab(privacyMode,tabSize+1,url);
    }
    /**
     * Updates an existing tab in place; a null icon leaves the previous icon, whereas createTab
     * falls back to the launcher icon.
     */
    private void configureTab(Tab tab,boolean isHome,String title,Bitmap icon){
        Bundle tabBundle=tab.getParameters();
        tabBundle.putBoolean("extra_homepage",isHome);
        tab.setTitle(title);
        if (icon!=null){
            tab.setIcon(icon);
        }

    }
/**
 * Builds a closeable tab whose parameters carry extra_tabs_mode (1 private, 0 normal) and
 * extra_homepage, with colors chosen by isPrivate. The new tab becomes selectedTab and joins the
 * list of the mode currently shown before the switcher receives it.
 */
private void createTab(boolean isPrivate,boolean isHome,String title,Bitmap icon){
        Bundle tabBundle=new Bundle();
        if (isPrivate)
            tabBundle.putInt("extra_tabs_mode",1);
        else
            tabBundle.putInt("extra_tabs_mode",0);
        tabBundle.putBoolean("extra_homepage",isHome);
        Tab tab=new Tab(title);
        tab.setCloseable(true);
        if (icon!=null)
        tab.setIcon(icon);
        else
            tab.setIcon(R.mipmap.ic_launcher_round);
    if (isPrivate){
        tab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_privacy));
        tab.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }else {
        tab.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        tab.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
    }
    tab.setContentBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        tab.setCloseButtonIcon(R.drawable.close);
        tab.setParameters(tabBundle);
        selectedTab=tab;
        if (privacyMode)
            privateTabs.add(tab);
        else {
            normalTabs.add(tab);
        }
        tabSwitcher.addTab(tab);
    }

}
