/*
 * Holds four constant user agent strings and returns them through static getters; nothing is
 * computed or stored per call, so every caller gets the same string for a given choice.
 */
package com.mitador.acbro.util;

/**
 * User agent strings offered in settings, in the order of R.array.ua: default (Android phone),
 * desktop, iPhone and iPad.
 */
public class UserAgentProvider {
    private static final String DEFAULT_UA = "Mozilla/5.0 (Linux; Android 9; Pixel 3) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/74.0.3729.157 Mobile Safari/537.36";
    /**
     * Unlike the other three, this string carries no Mobile token.
     */
    private static final String DESKTOP_UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36";
    private static final String IPHONE_UA = "Mozilla/5.0 (iPhone; CPU iPhone OS 12_2 like Mac OS X) "
            + "AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.1 Mobile/15E148 Safari/604.1";
    private static final String IPAD_UA = "Mozilla/5.0 (iPad; CPU OS 12_2 like Mac OS X) "
            + "AppleWebKit/605.1.15 (KHTML, like Gecko) Version/12.1 Mobile/15E148 Safari/604.1";

    /**
     * The user agent a tab uses when none is configured.
     */
    public static String getUserAgent() {
        // Returns the same string as getDefaultUa, so a tab with no configured agent identifies as
        // the default mobile browser.
        return DEFAULT_UA;
    }

    public static String getDefaultUa() {
        return DEFAULT_UA;
    }

    public static String getDesktopUa() {
        return DESKTOP_UA;
    }

    public static String getIphoneUa() {
        return IPHONE_UA;
    }

    public static String getIpadUa() {
        return IPAD_UA;
    }
}
