/*
 * A title bar with a back icon, a title, and a right-hand function slot that shows either an icon
 * or a text, reporting taps through a HeaderEvent. initView fills the title, function text, text
 * color and icon from XML attributes. It also sets each right view's starting visibility from that
 * view's own flag. Afterwards setRightText(int), setRightIcon and toggleRightView switch the slot
 * so that one right view is shown and the other is hidden.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.polairs.browser.R;

public class Header extends RelativeLayout implements View.OnClickListener {
    private TextView titleText;
    private IconText backIcon;
    private IconText rightIcon;
    private TextView rightText;
    private HeaderEvent event;

    /**
     * Skips initView, so no layout is inflated and every view field stays null. Only the
     * AttributeSet constructor builds the views the setters use.
     */
    public Header(Context context) {
        super(context);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_header, this);
        titleText = findViewById(R.id.tv_title);
        backIcon = findViewById(R.id.it_back);
        rightText = findViewById(R.id.tv_func);
        rightIcon = findViewById(R.id.it_func);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Header);
        String strTitleText = ta.getString(R.styleable.Header_header_title);
        String strRightText = ta.getString(R.styleable.Header_func_text);
        String strRightIcon = ta.getString(R.styleable.Header_func_icon);
        // visibility flags: 1 shows the view, anything else hides it
        int rightFuncIconFlag = ta.getInt(R.styleable.Header_func_icon_visible, 2);
        int rightFuncTextFlag = ta.getInt(R.styleable.Header_func_text_visible, 2);
        int rightFuncTextColor = ta.getColor(R.styleable.Header_func_text_color, Color.WHITE);

        if (!TextUtils.isEmpty(strTitleText)) {
            titleText.setText(strTitleText);
        }

        // The custom text color, white by default, is applied only when func_text is given.
        // Otherwise the text keeps the layout's color.
        if (!TextUtils.isEmpty(strRightText)) {
            rightText.setText(strRightText);
            rightText.setTextColor(rightFuncTextColor);
        }

        if (!TextUtils.isEmpty(strRightIcon)) {
            rightIcon.setText(strRightIcon);
        }

        // Both flags default to 2 when absent, so both right views start hidden unless their flag
        // is set to 1.
        if(rightFuncTextFlag == 1){
            rightText.setVisibility(View.VISIBLE);
        }else {
            rightText.setVisibility(View.GONE);
        }

        if(rightFuncIconFlag == 1){
            rightIcon.setVisibility(View.VISIBLE);
        }else {
            rightIcon.setVisibility(View.GONE);
        }
        ta.recycle();

        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the text and hides the icon. setRightText(String), by contrast, only replaces the text
     * and leaves visibility unchanged.
     */
    public void setRightText(int resId){
        rightText.setText(resId);
        rightText.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
    }

    public void setRightIcon(int resId) {
        rightIcon.setText(resId);
        rightIcon.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
    }

    /**
     * A visible icon flips to the text. Any other state leads to the icon being shown and the text
     * hidden, including the state after default attributes where both views are hidden.
     */
    public void toggleRightView() {
        if (rightIcon.getVisibility() == VISIBLE) {
            rightIcon.setVisibility(GONE);
            rightText.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
        }
    }

    public void setRightText(String text){
        rightText.setText(text);
    }

    public void setOnHeaderEvent(HeaderEvent event) {
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        if (event == null) {
            return;
        }
        // Both the right icon and the right text fall through to onFuncClick. Only the back
        // icon has its own event.
        switch (v.getId()) {
            case R.id.it_back:
                event.onBackClick();
                break;
            default:
                event.onFuncClick();
                break;
        }
    }

    public interface HeaderEvent {
        void onBackClick();

        void onFuncClick();
    }
}
