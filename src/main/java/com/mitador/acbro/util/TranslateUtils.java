/*
 * Wraps a page URL in a Google Translate proxy address whose target language is the device's
 * default locale, returning the original URL if building it fails.
 */
package com.mitador.acbro.util;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Locale;

public class TranslateUtils {

    /** 生成谷歌翻译页面地址, 目标语言为系统默认语言 */
    public static final String translateUrl(Context context, String url) {
        try {
            final String hl = "auto";
            final String sl = "auto";
            Locale defLocale = Locale.getDefault();
            String language = defLocale.getLanguage();
            String region = defLocale.getCountry();
            // The target is the language alone or language_region, for example en or en_US.
            String tl = language;
            if (!TextUtils.isEmpty(region)) {
                tl = language + "_" + region;
            }
            // The page URL is percent-encoded as UTF-8 so it fits in the u parameter.
            return String.format("http://translate.googleusercontent.com/translate_c?hl=%s&sl=%s&tl=%s&u=%s", hl, sl, tl, URLEncoder.encode(url, "UTF-8"));
        } catch (Exception e) {

        }
        return url;
    }


}
