/*
 * Renders the home page's tap-to-search bar, which has no text input of its own: a tap on the bar
 * or on the voice button is forwarded to the BookmarkListener set through setHomeCallback. Its
 * colors follow the day/night flag in the ACBroConfiguration singleton, applied once at inflation
 * and again whenever the owner calls applyTheme.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.listener.BookmarkListener;
import com.polairs.browser.R;

public class MainHomeSearchView extends FrameLayout {
    private ImageView voiceButton;
    private FrameLayout layout;
    private IconText icon;
    private TextView hintText;
    /**
     * May stay null; both click handlers check it, so taps before setHomeCallback do nothing.
     */
    private BookmarkListener homeCallback;

    public MainHomeSearchView(Context context) {
        super(context);
        initViews();
    }

    public MainHomeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainHomeSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setHomeCallback(BookmarkListener mBookmarkListener) {
        this.homeCallback = mBookmarkListener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_home_search, this);
        layout=findViewById(R.id.main_home_search_layout);
        voiceButton = findViewById(R.id.iv_home_search_voice);
        icon = findViewById(R.id.iv_home_search_icon);
        hintText = findViewById(R.id.et_home_search_text);

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeCallback!=null)
                    homeCallback.onSearchClick();
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeCallback!=null) homeCallback.onVoiceClick();
            }
        });
        // Runs after the lookups above because applyTheme writes to layout, icon and hintText.
        applyTheme();
    }
    /**
     * Reads the mode flag at call time, so the owner calls this again after a day/night switch;
     * both branches set the same three views and differ only in the resources used.
     */
    public void applyTheme(){
        if (ACBroConfiguration.getInstance().isDayMode){
            layout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.home_search_bg_white));
            icon.setTextColor(getContext().getResources().getColor(R.color.text_primary));
            hintText.setTextColor(getContext().getResources().getColor(R.color.text_primary));
        }else {
            layout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.home_search_bg_night));
            icon.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
            hintText.setTextColor(getContext().getResources().getColor(R.color.text_primary_night));
        }
    }
}
