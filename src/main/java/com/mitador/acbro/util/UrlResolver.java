/*
 * Turns text typed as an address into a URL to load. Input that looks like a URL is normalized,
 * and anything else becomes a search URL built from the configured engine template.
 */
package com.mitador.acbro.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.mitador.acbro.bean.ACBroConfiguration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlResolver {

    /**
     * Case-insensitive. Group 1 is the scheme, with :// for http, https and file or a bare colon
     * for inline, data, about and javascript; group 2 is the rest.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");
    private static UrlResolver instance;
    private Context context;

    private UrlResolver(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The application context of the first Context passed is kept for the life of the process,
     * and later arguments are ignored.
     */
    public synchronized static UrlResolver getInstance(Context activity) {
        if (instance == null) {
            instance = new UrlResolver(activity);
        }
        return instance;
    }

    public String resolveInput(String urlStr) {
        // The exact string about:blank passes through unchanged, before any trimming.
        if(TextUtils.equals(urlStr,"about:blank")) return "about:blank";
        String resolveUrl;
        String normalUrl = normalizeUrl(urlStr);
        if ( !TextUtils.isEmpty(normalUrl) ) {
            resolveUrl = normalUrl;
        } else {
            String templateUrl = ACBroConfiguration.getInstance().engine;
            // When normalization gives null, the trimmed text goes into the engine template, or
            // into the Google template when none is set, replacing %s.
            if(TextUtils.isEmpty(templateUrl)) templateUrl = "https://www.google.com/search?q=%s";
            resolveUrl = URLUtil.composeSearchUrl(urlStr.trim(), templateUrl, "%s");
        }
        return resolveUrl;
    }

    private String normalizeUrl(String inUrl) {
        String urlString = inUrl.trim();

        boolean hasSpace = urlString.indexOf(' ') != -1;
        Matcher matcher = URL_PATTERN.matcher(urlString);
        if (matcher.matches()) {
            // force scheme to lowercase
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                urlString = lcScheme + matcher.group(2);
            }
            if(hasSpace && Patterns.WEB_URL.matcher(urlString).matches()){
                urlString = urlString.replace(" ", "%20");
            }
            return urlString;
        } else if (!hasSpace) {
            if( Patterns.WEB_URL.matcher(urlString).matches() ){
                return URLUtil.guessUrl(urlString);
            }
        }
        return null;
    }
}
