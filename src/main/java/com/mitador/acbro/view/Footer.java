/*
 * A three-slot footer bar whose left, center and right labels are configured from XML attributes
 * and report taps through a FooterEvent set by the owner. initView inflates the layout and reads
 * text, colors and the center visibility flag from the styled attributes. It then attaches one
 * click listener to all three labels. setButtonsEnabled lets the owner switch individual labels on
 * or off.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.polairs.browser.R;

public class Footer extends RelativeLayout implements View.OnClickListener {
    private TextView leftText;
    private TextView rightText;
    private TextView centerText;
    private FooterEvent event;

    /**
     * Unlike the other constructors, this one does not call initView. No layout is inflated, and
     * the three label fields stay null.
     */
    public Footer(Context context) {
        super(context);
    }

    public Footer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public Footer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public Footer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_footer, this);
        leftText = findViewById(R.id.tv_left);
        rightText = findViewById(R.id.tv_right);
        centerText = findViewById(R.id.tv_center);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Footer);
        String strLeftText = ta.getString(R.styleable.Footer_left_text);
        String strRightText = ta.getString(R.styleable.Footer_right_text);
        String strCenterText = ta.getString(R.styleable.Footer_center_text);
        // Color lookup has two fallbacks: each label's own color, then text_color, then the
        // foot_color_1 resource. With only text_color set, all three labels share it. With only
        // left_color set, the left label uses it and the center and right labels use foot_color_1.
        int defaultTextColor = ta.getColor(R.styleable.Footer_text_color,
                context.getResources().getColor(R.color.foot_color_1));
        int leftTextColor = ta.getColor(R.styleable.Footer_left_color, defaultTextColor);
        int rightTextColor = ta.getColor(R.styleable.Footer_right_color, defaultTextColor);
        int centerTextColor = ta.getColor(R.styleable.Footer_center_color, defaultTextColor);

        // 1 shows the center text, anything else hides it
        int centerVisibility = ta.getInt(R.styleable.Footer_center_visible, 2);
        // Empty or missing text attributes leave whatever text the inflated layout already holds.
        if (!TextUtils.isEmpty(strLeftText)) {
            leftText.setText(strLeftText);
        }
        if (!TextUtils.isEmpty(strRightText)) {
            rightText.setText(strRightText);
        }
        if (!TextUtils.isEmpty(strCenterText)) {
            centerText.setText(strCenterText);
        }

        leftText.setTextColor(leftTextColor);
        rightText.setTextColor(rightTextColor);
        centerText.setTextColor(centerTextColor);

        // The attribute defaults to 2 when absent, so the center label stays hidden unless
        // center_visible is set to 1.
        if (centerVisibility == 1) {
            centerText.setVisibility(View.VISIBLE);
        } else {
            centerText.setVisibility(View.GONE);
        }
        // Recycled only after every attribute has been read. The TypedArray must not be used after
        // this point.
        ta.recycle();

        leftText.setOnClickListener(this);
        centerText.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    public void setOnFooterEvent(FooterEvent event) {
        this.event = event;
    }

    /**
     * A disabled label does not fire its click listener, so its FooterEvent method is not called
     * until the label is enabled again.
     */
    public void setButtonsEnabled(boolean left, boolean center, boolean right) {
        leftText.setEnabled(left);
        centerText.setEnabled(center);
        rightText.setEnabled(right);
    }

    @Override
    public void onClick(View v) {
        // Without a registered FooterEvent, every tap is dropped.
        if (event == null) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.tv_left:
                event.onLeftClick();
                break;
            case R.id.tv_center:
                event.onCenterClick();
                break;
            case R.id.tv_right:
                event.onRightClick();
                break;
            default:
                break;
        }
    }

    public interface FooterEvent {
        void onLeftClick();

        void onCenterClick();

        void onRightClick();
    }
}
