/*
 * An expanded menu panel with eight labelled action rows plus a close icon, each of which reports
 * to one MenuCallback when tapped. Every constructor goes through initViews, which inflates the
 * layout, looks up every row with its icon and label, wires the click listeners and finally calls
 * applyTheme. That last call means the panel is colored for the current mode as soon as it is
 * built. applyTheme and the change-mode tap both read the shared isDayMode flag from
 * ACBroConfiguration. The mode row offers the opposite mode: it shows the night icon and label in
 * day mode, and the day ones at night. setIsHomePage changes only opacity.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.acbro.listener.MenuCallback;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.polairs.browser.R;

public class DetailMenu extends LinearLayout implements View.OnClickListener {

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    /**
     * The single receiver for all nine taps, null until setMenuCallback is called. While it is
     * null, a tap does nothing except the mode-label refresh in onClick.
     */
    private MenuCallback menuCallback;
    /**
     * The root container, whose background applyTheme recolors. The row containers below receive
     * the menu_bg or menu_bg_night drawable.
     */
    private LinearLayout menuLayout;
    private LinearLayout bookmarkButton;
    private LinearLayout bookmarkHistoryButton;
    private LinearLayout shareButton;
    private LinearLayout downloadButton;
    private LinearLayout changeModeButton;
    private LinearLayout translateButton;
    private LinearLayout settingsButton;
    private LinearLayout exitButton;
    /**
     * The close control is an IconText rather than a row. It still gets the same background
     * drawable and text color as the rows.
     */
    private IconText closeIcon;
    /**
     * A separator whose background color is the only thing that changes with the theme (divider or
     * divider_night).
     */
    private View divider;

    // 以下是字体图标与文字
//    书签
    private IconText bookmarkIcon;
    private TextView bookmarkName;

//    历史记录
    private IconText historyIcon;
    private TextView historyName;

//    分享
    private IconText shareIcon;
    private TextView shareName;

//    下载管理
    private IconText downloadIcon;
    private TextView downloadName;

//    夜间模式与日间模式
    private IconText modeIcon;
    private TextView modeName;

//    翻译
    private IconText translateIcon;
    private TextView translateName;

    //    系统设置
    private IconText settingsIcon;
    private TextView settingsName;

//    退出
    private IconText exitIcon;
    private TextView exitName;



    public DetailMenu(Context context) {
        super(context);
        initViews();
    }

    public DetailMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DetailMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with this as root, so the rows become children of this panel and the lookups
        // below resolve within it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_menu, this);
        menuLayout = findViewById(R.id.detail_menu_layout);
        bookmarkButton = findViewById(R.id.detail_menu_add_bookmark);
        bookmarkHistoryButton = findViewById(R.id.detail_menu_bookmark_and_history);
        shareButton = findViewById(R.id.detail_menu_share);
        downloadButton = findViewById(R.id.detail_menu_download_manager);
        changeModeButton = findViewById(R.id.detail_menu_change_mode);
        translateButton = findViewById(R.id.detail_menu_translate);
        settingsButton = findViewById(R.id.detail_menu_settings);
        exitButton = findViewById(R.id.detail_menu_exit);
        closeIcon = findViewById(R.id.detail_menu_close);
        divider = findViewById(R.id.detail_menu_divider);
        // Listeners go on the row containers and the close icon, not on the inner icons and
        // labels. The ids compared in onClick are therefore the container ids.
        bookmarkButton.setOnClickListener(this);
        bookmarkHistoryButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        changeModeButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        bookmarkIcon = findViewById(R.id.menu_bookmark_icon);
        bookmarkName = findViewById(R.id.menu_bookmark_name);
        historyIcon = findViewById(R.id.menu_history_icon);
        historyName = findViewById(R.id.menu_history_name);
        shareIcon = findViewById(R.id.menu_share_icon);
        shareName = findViewById(R.id.menu_share_name);
        downloadIcon = findViewById(R.id.menu_download_icon);
        downloadName = findViewById(R.id.menu_download_name);
        modeIcon = findViewById(R.id.menu_mode_icon);
        modeName = findViewById(R.id.menu_mode_name);
        translateIcon = findViewById(R.id.menu_translate_icon);
        translateName = findViewById(R.id.menu_translate_name);
        settingsIcon = findViewById(R.id.menu_setting_icon);
        settingsName = findViewById(R.id.menu_setting_name);
        exitIcon = findViewById(R.id.menu_exit_icon);
        exitName = findViewById(R.id.menu_exit_name);

        // Runs last because applyTheme uses every field assigned above. Moving it earlier would
        // reach views that are still null.
        applyTheme();
    }

//    首页时书签与分享按钮半透明显示
    public void setIsHomePage(boolean isHomePage) {
        // Only opacity changes here. Both rows keep their listeners, so the callback still
        // receives onAddBookmarkClick and onShareClick on the home page.
        if (isHomePage) {
            bookmarkButton.setAlpha(0.5f);
            shareButton.setAlpha(0.5f);
        } else {
            bookmarkButton.setAlpha(1.0f);
            shareButton.setAlpha(1.0f);
        }
    }

    /**
     * Recolors the whole panel from isDayMode. Day uses a white background, menu_bg rows, the
     * divider color and text_primary for every icon and label. Night swaps in bg_night,
     * menu_bg_night, divider_night and text_primary_night. The method is public so the owner can
     * call it again after the mode flag changes.
     */
    public void applyTheme() {
        if (ACBroConfiguration.getInstance().isDayMode) {
            menuLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            // getDrawable is called once per row, so each row receives a separate Drawable
            // instance instead of sharing a single one.
            bookmarkButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            bookmarkHistoryButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            shareButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            downloadButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            changeModeButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            translateButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            settingsButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            exitButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            closeIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg));
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider));

            bookmarkIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            bookmarkName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            historyIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            historyName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            shareIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            shareName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            downloadIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            downloadName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            modeIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            modeName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            translateIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            translateName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            settingsIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            settingsName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            exitIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            exitName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            closeIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary));

            // The mode row shows the mode a tap would switch to: in day mode it carries the
            // nocturnal icon and the night_mode label.
            modeIcon.setText(R.string.icon_nocturnal_pattern);
            modeName.setText(R.string.night_mode);
        } else {
            menuLayout.setBackgroundColor(getContext().getResources().getColor(R.color.bg_night));
            bookmarkButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            bookmarkHistoryButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            shareButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            downloadButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            changeModeButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            translateButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            settingsButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            exitButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            closeIcon.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.menu_bg_night));
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.divider_night));

            bookmarkIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            bookmarkName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            historyIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            historyName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            shareIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            shareName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            downloadIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            downloadName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            modeIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            modeName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            translateIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            translateName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            settingsIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            settingsName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            exitIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            exitName.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            closeIcon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));

            // At night the mode row shows the day-mode icon and label instead.
            modeIcon.setText(R.string.icon_day_mode);
            modeName.setText(R.string.day_mode);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each tap, by the clicked view's id, to the matching MenuCallback method. Ids that
        // match no case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.detail_menu_add_bookmark:
                if (menuCallback != null) {
                    menuCallback.onAddBookmarkClick();
                }
                break;
            case R.id.detail_menu_bookmark_and_history:
                if (menuCallback != null) {
                    menuCallback.onBookmarkHistoryClick();
                }
                break;
            case R.id.detail_menu_share:
                if (menuCallback != null) {
                    menuCallback.onShareClick();
                }
                break;
            case R.id.detail_menu_download_manager:
                if (menuCallback != null) {
                    menuCallback.onDownloadManagerClick();
                }
                break;
            case R.id.detail_menu_change_mode:
                if (menuCallback != null) {
                    menuCallback.onChangeModeClick();
                }
                // The label is refreshed after the callback returns and reads isDayMode again, so
                // it reflects whatever mode the callback leaves set. For example, if the callback
                // flips the flag to night, the row switches to the day icon and the day_mode
                // label. Only the mode row's icon and text change here; the other colors change
                // only when applyTheme is called.
                if(ACBroConfiguration.getInstance().isDayMode){
                    modeIcon.setText(R.string.icon_nocturnal_pattern);
                    modeName.setText(R.string.night_mode);
                }else {
                    modeIcon.setText(R.string.icon_day_mode);
                    modeName.setText(R.string.day_mode);
                }
                break;
            case R.id.detail_menu_translate:
                if (menuCallback != null) {
                    menuCallback.onTranslateClick();
                }
                break;
            case R.id.detail_menu_settings:
                if (menuCallback != null) {
                    menuCallback.onSettingsClick();
                }
                break;
            case R.id.detail_menu_exit:
                if (menuCallback != null) {
                    menuCallback.onExitClick();
                }
                break;
            case R.id.detail_menu_close:
                if (menuCallback != null) {
                    menuCallback.onCloseMenuClick();
                }
                break;
            default:
                break;
        }
    }
}
