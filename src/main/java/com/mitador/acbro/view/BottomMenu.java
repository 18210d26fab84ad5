/*
 * A bottom navigation bar of five tappable frames (back, forward, home, more, tabs), inflated from
 * one layout, with each frame passing its tap to a single MenuCallback. initViews must run first,
 * because every other method uses the views it looks up. The owner pushes state in through
 * setters. Navigation availability dims and disables back and forward, the tab count fills the
 * tabs label, and privacy mode swaps the more glyph. applyTheme recolors everything from the
 * shared day/night flag in ACBroConfiguration.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.acbro.listener.MenuCallback;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.polairs.browser.R;

public class BottomMenu extends LinearLayout implements View.OnClickListener {
    private LinearLayout menuLayout;
    private FrameLayout backButton;
    private FrameLayout forwardButton;
    private FrameLayout homeButton;
    private FrameLayout moreButton;
    private FrameLayout tabsButton;

    private IconText backIcon;
    private IconText forwardIcon;
    private IconText homeIcon;
    private IconText moreIcon;
    private IconText tabsBackground;
    private TextView tabsText;

    /**
     * Receives all five taps. While it is null, onClick drops every tap.
     */
    private MenuCallback callback;
    private boolean canGoBack;
    private boolean canGoForward;

    private boolean privacyMode = false;

    public void setBottomMenuCallback(MenuCallback callback) {
        this.callback = callback;
    }

    public BottomMenu(Context context) {
        super(context);
        initViews();
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        // Only this constructor applies the theme itself. The one- and two-argument constructors
        // keep the layout's own colors until the owner calls applyTheme.
        applyTheme();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children directly to the bar, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_bottom_menu, this);
        menuLayout = findViewById(R.id.fl_menu_layout);
        backButton = findViewById(R.id.fl_menu_back);
        // Registering the listener also marks the frame clickable. setCanGoBack and
        // setCanGoForward later switch that flag off and on.
        backButton.setOnClickListener(this);
        backIcon = findViewById(R.id.iv_menu_back);

        forwardButton = findViewById(R.id.fl_menu_forward);
        forwardButton.setOnClickListener(this);
        forwardIcon = findViewById(R.id.iv_menu_forward);

        homeButton = findViewById(R.id.fl_menu_home);
        homeButton.setOnClickListener(this);
        homeIcon = findViewById(R.id.iv_menu_home);

        moreButton = findViewById(R.id.fl_menu_more);
        moreButton.setOnClickListener(this);
        moreIcon = findViewById(R.id.iv_menu_more);

        tabsButton = findViewById(R.id.fl_menu_tabs);
        tabsButton.setOnClickListener(this);
        tabsBackground = findViewById(R.id.tv_menu_tabs_bg);
        tabsText = findViewById(R.id.tv_menu_tabs);
    }

    public void setPrivacyMode(boolean privacy) {
        privacyMode = privacy;
        if (privacy) {
            moreIcon.setText(R.string.icon_menu_invisible);
        } else {
            moreIcon.setText(R.string.icon_menu);
        }
    }

    /**
     * Reads isDayMode on each call, so it must be called again after that flag changes. Day mode
     * uses a white background, text_primary glyphs and menu_bg frame backgrounds; night mode uses
     * the _night variants.
     */
    public void applyTheme() {
        if (ACBroConfiguration.getInstance().isDayMode) {
            menuLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            backIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            forwardIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            homeIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            moreIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            tabsBackground.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            tabsText.setTextColor(getContext().getResources().getColor(R.color.text_primary));

            backButton.setBackgroundResource(R.drawable.menu_bg);
            forwardButton.setBackgroundResource(R.drawable.menu_bg);
            homeButton.setBackgroundResource(R.drawable.menu_bg);
            moreButton.setBackgroundResource(R.drawable.menu_bg);
            tabsButton.setBackgroundResource(R.drawable.menu_bg);
        } else {
            menuLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bg_night));
            backIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            forwardIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            homeIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            moreIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            tabsBackground.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            tabsText.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));

            backButton.setBackgroundResource(R.drawable.menu_bg_night);
            forwardButton.setBackgroundResource(R.drawable.menu_bg_night);
            homeButton.setBackgroundResource(R.drawable.menu_bg_night);
            moreButton.setBackgroundResource(R.drawable.menu_bg_night);
            tabsButton.setBackgroundResource(R.drawable.menu_bg_night);
        }
    }

    /**
     * A disabled back frame is drawn at 60% opacity and made non-clickable, so taps on it no
     * longer reach onClick. Passing true restores full opacity and clickability.
     */
    public void setCanGoBack(boolean canGoBack) {
        if (canGoBack) {
            backButton.setAlpha(1.0f);
            backButton.setClickable(true);
        } else {
            backButton.setAlpha(0.6f);
            backButton.setClickable(false);
        }
        this.canGoBack = canGoBack;
    }

    /**
     * Applies the same dim-and-disable rule as setCanGoBack to the forward frame.
     */
    public void setCanGoForward(boolean canGoForward) {
        if (canGoForward) {
            forwardButton.setAlpha(1.0f);
            forwardButton.setClickable(true);
        } else {
            forwardButton.setAlpha(0.6f);
            forwardButton.setClickable(false);
        }
        this.canGoForward = canGoForward;
    }

    /**
     * Counts of zero or below are shown as 1, so the label never reads 0 or a negative number.
     * setTabsNum(0) and setTabsNum(-3) both display "1"; setTabsNum(4) displays "4".
     */
    public void setTabsNum(int num) {
        if (num <= 0) {
            num = 1;
        }
        tabsText.setText(String.valueOf(num));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked frame's id. Each case checks the callback separately, so a tap
        // before setBottomMenuCallback is silently ignored.
        switch (v.getId()) {
            case R.id.fl_menu_back:
                if (callback != null) {
                    callback.onBackClick();
                }
                break;
            case R.id.fl_menu_forward:
                if (callback != null) {
                    callback.onForwardClick();
                }
                break;
            case R.id.fl_menu_home:
                if (callback != null) {
                    callback.onHomeClick();
                }
                break;
            case R.id.fl_menu_more:
                if (callback != null) {
                    callback.onMoreClick();
                }
                break;
            case R.id.fl_menu_tabs:
                if (callback != null) {
                    callback.onTabsClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets any glyph string resource on the more icon, overriding the one setPrivacyMode chose.
     * privacyMode keeps its previous value.
     */
    public void setMoreIcon(int res) {
        moreIcon.setText(res);
    }
}
