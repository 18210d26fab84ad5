/*
 * Wraps one WebView as a browser tab: the constructor builds the view, attaches the page, chrome
 * and download callbacks, and applies the settings read from ACBroConfiguration. Page events
 * update a shared PageInfo (url, title, icon) and are forwarded to the optional WebViewCallback,
 * and a finished page is written to history through that PageInfo. The public apply methods can be
 * called again after a configuration change to re-read one setting into the live WebView.
 * Incognito tabs keep form data, passwords and geolocation off, and PageInfo skips history for
 * them.
 */
package com.mitador.acbro.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.mitador.acbro.listener.WebViewCallback;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.util.UserAgentProvider;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.download.DownloadManager;
import com.polairs.browser.R;

public class BrowserTab {
    private Context context;    //上下文环境
    private String currentUrl;  //当前加载URL
    private WebViewCallback listener;   //网页加载状态回调监听器
    private PageInfo pageInfo;          //当前页面信息
    private boolean isIncognito = false;    //标志当前是否为隐私模式
    private boolean imagesBlocked = false;  //图片阻塞开关，用于控制无图模式

    /**
     * 构造方法，创建Webview。
     */
    public BrowserTab(Context context, Bundle state, boolean privateMode) {
        // isIncognito must be set before initWebView, because PageInfo.isPrivate and the form-data
        // and geolocation settings read it there; the state bundle is not read here.
        this.context = context;
        isIncognito = privateMode;
        initWebView();  //初始化Webview
        // Runs after initWebView so that, for an incognito tab, geolocation and form saving are
        // switched off again on top of what the apply methods set.
        disablePrivacySettings();
    }

    public boolean isIncognito() {
        return isIncognito;
    }

    public void setListener(WebViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Created in initWebView; the callbacks below report events from this view only.
     */
    private BrowserWebView webView; //网页文件显示区域

    //定义webwiewClient对象,用于设置WebView，处理一些网页事件，如加载网页。
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(url);
            }
            // pageInfo.url follows each new load; a null favicon leaves the previous page's icon
            // bytes in place until onReceivedIcon replaces them.
            pageInfo.url = url;
            if (favicon != null) {
                pageInfo.icon = CommonUtils.bitmapToBytes(favicon);
            }
            currentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title reaches the listener's onTitleReceived from onReceivedTitle. History is
            // written only while a listener is set.
            if (listener != null) {
                listener.onPageFinished(url);
                pageInfo.saveHistory(context);
            }
            // Set again here in case the finished URL differs from the started one, such as after
            // a redirect; history above has already been written with the earlier value.
            pageInfo.url = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links stay in the WebView through the default handling; any other
            // scheme is handed to the system.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                try {
                    //唤起外部应用或通知webview不处理
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The BROWSABLE category with component and selector cleared limits the intent
                    // to activities that accept links from a browser and stops the URL from naming
                    // a target itself; for example a "tel:" link opens whatever app handles that
                    // scheme.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                    return true;  //External app has been called
                } catch (Exception e) {
                    // Returning true even when no activity can be started keeps the WebView from
                    // trying to load a scheme it cannot show; the failure is dropped silently.
                    return true;
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };    //处理网页引发事件

    //定义Webwrome客户端对象
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (listener != null) {
                listener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title is kept in pageInfo so that saveHistory and toBookmark record it together
            // with the URL and icon.
            pageInfo.title = title;
            if (listener != null) {
                listener.onTitleReceived(title);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            // Null icons are ignored, so the listener hears only about real icons and the last
            // stored icon bytes are kept.
            if (icon != null) {
                pageInfo.icon = CommonUtils.bitmapToBytes(icon);
                if (listener != null) {
                    listener.onIconReceived(icon);
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (listener != null) {
                // The listener receives the callback and must answer it; with no listener, only
                // the default WebChromeClient handling runs.
                listener.onGeolocationPrompt(origin, callback);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }
    };

    /**
     * WebView的DownloadListener对象
     * 创建并设置下载监听
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, final String userAgent, String contentDisposition, final String mimetype, long contentLength) {
            // The toast is shown on the calling thread before the work starts; the enqueue call
            // then runs on a new background thread so the WebView callback returns at once.
            Toast.makeText(context, R.string.toast_down_task_add, Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only the URL and MIME type are passed on; user agent, content disposition
                    // and length are not used.
                    DownloadManager.getInstance().enqueue(url, mimetype);
                }
            }).start();
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves long presses to the default handling.
            return false;
        }
    };

    /**
     * 初始化WebView,用于显示页面
     */
    private void initWebView() {
        // The view fills its FrameLayout parent in both directions.
        webView = new BrowserWebView(context);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        webView.setWebViewClient(webViewClient);    //为WebView的webViewClient对象赋值,用于处理网页事件
        webView.setWebChromeClient(chromeClient);   //为webViewChrome对象赋值,用于显示网站信息
        webView.setDownloadListener(downloadListener);
        // Runs after the view exists, since applyUserAgent writes nothing while webView is null.
        applyUserAgent();
        // The geolocation database sits in an app-private directory.
        String geolocationPath = context.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        // Geolocation permissions are stored in a "geolocation" directory under the app's private
        // data.
        webView.getSettings().setGeolocationDatabasePath(geolocationPath);
        // Images load automatically unless imagesBlocked is true, which is its starting value
        // false.
        webView.getSettings().setLoadsImagesAutomatically(!imagesBlocked);
        webView.getSettings().setSupportZoom(true);
        // pageInfo must exist before the first page callback, which reads it without a null check.
        pageInfo = new PageInfo();
        pageInfo.isPrivate = isIncognito;
        applyBackgroundColor();
        applyTextZoom();
        applyFormDataSettings();
        applyGeolocationSettings();
        applyJavaScriptSettings();
    }

    public void applyTextZoom() {
        // Maps the fontSize level to a WebView text zoom percent: 0 gives 50, 1 gives 75, 3 gives
        // 120, 4 gives 150, and 2 or any other value gives 100.
        int fontSize = ACBroConfiguration.getInstance().fontSize;
        if (fontSize == 0) {
            webView.getSettings().setTextZoom(50);
        } else if (fontSize == 1) {
            webView.getSettings().setTextZoom(75);
        } else if (fontSize == 3) {
            webView.getSettings().setTextZoom(120);
        } else if (fontSize == 4) {
            webView.getSettings().setTextZoom(150);
        } else {
            webView.getSettings().setTextZoom(100);
        }
    }

    public void applyFormDataSettings() {
        // Form data is saved only when cookieSwitch is on and the tab is not incognito;
        // setSavePassword is called only on API levels below JELLY_BEAN_MR2.
        boolean cookieSwitch = ACBroConfiguration.getInstance().cookieSwitch;
        if (cookieSwitch && !isIncognito) {
            webView.getSettings().setSaveFormData(true);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setSavePassword(true);
            }
        } else {
            webView.getSettings().setSaveFormData(false);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setSavePassword(false);
            }
        }
    }

    public void applyGeolocationSettings() {
        boolean locationSwitch = ACBroConfiguration.getInstance().locationSwitch;
        // Geolocation is enabled only when locationSwitch is on and the tab is not incognito, so
        // incognito tabs always have it off.
        if (locationSwitch && !isIncognito) {
            webView.getSettings().setGeolocationEnabled(true);
        } else {
            webView.getSettings().setGeolocationEnabled(false);
        }
    }

    public void applyJavaScriptSettings() {
        boolean jsSwitch = ACBroConfiguration.getInstance().jsSwitch;
        // An exception from setJavaScriptEnabled is swallowed, leaving the earlier setting in
        // place.
        try {
            if (jsSwitch) {
                webView.getSettings().setJavaScriptEnabled(true);
            } else {
                webView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Exception e) {
        }
    }

    public void applyBackgroundColor() {
        //配置设置默认模式
        if (!ACBroConfiguration.getInstance().isDayMode)
            webView.setBackgroundColor(context.getResources().getColor(R.color.bg_night));
        else
            webView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Does nothing for normal tabs; for incognito tabs it switches off geolocation and form and
     * password saving, whatever the configuration switches say.
     */
    private void disablePrivacySettings() {
        if (!isIncognito) {
            return;
        }
        if (webView != null) {
            WebSettings s = webView.getSettings();
            if (s != null) {
                s.setGeolocationEnabled(false);
                s.setSaveFormData(false);
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    s.setSavePassword(false);
                }
            }
        }
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        // Empty URLs and the "home_page" value are not loaded, so the WebView keeps its current
        // content for them.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, "home_page")) {
            webView.loadUrl(url);
        }
    }

    public void applyUserAgent() {
        // An empty configured user agent falls back to UserAgentProvider.getUserAgent().
        String ua = ACBroConfiguration.getInstance().ua;
        if (TextUtils.isEmpty(ua)) {
            ua = UserAgentProvider.getUserAgent();
        }
        if (webView != null) {
            webView.getSettings().setUserAgentString(ua);
        }
    }
}
