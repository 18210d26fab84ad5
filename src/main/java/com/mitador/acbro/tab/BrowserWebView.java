/*
 * Adds nothing to CustomWebView beyond a context-only constructor, giving tabs their own type to
 * create.
 */
package com.mitador.acbro.tab;

import android.content.Context;

import com.mitador.acbro.base.CustomWebView;

/**
 * The WebView a BrowserTab owns and MainActivity attaches to its page area.
 */
public class BrowserWebView extends CustomWebView {
    public BrowserWebView(Context context) {
        super(context);
    }
}
