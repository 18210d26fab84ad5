/*
 * Holds only static final values and no state; code reads them as Constants.Values fields wherever
 * a setting has no stored value.
 */
package com.mitador.acbro.util;

/**
 * Default values of settings.
 */
public final class Constants {

    /**
     * BROWSER_UA is the default of the "browser_ua" setting. It is empty, so BrowserTab.applyUserAgent
     * falls back to UserAgentProvider.getUserAgent().
     */
    public static final class Values {
        public static final String BROWSER_UA = "";
    }
}
