/*
 * A text view drawn in the icon typeface stored on ACBroApplication.instance. Every constructor
 * applies it after the superclass is built, so that application instance must exist before any
 * IconText is created.
 */
package com.mitador.acbro.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.mitador.acbro.base.ACBroApplication;

public class IconText extends AppCompatTextView {
    public IconText(Context context) {
        super(context);
        initTypeface(context);
    }

    public IconText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    public IconText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        this.setTypeface(ACBroApplication.instance.iconTypeface);
    }
}
