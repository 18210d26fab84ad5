/*
 * WebView subclass whose constructor applies version-specific adjustments once. On API 11 to 16 it
 * removes the searchBoxJavaBridge_ interface through reflection, and on API 17 it sets the
 * AccessibilityManager state to 0 when accessibility is on. It also answers
 * isPrivateBrowsingEnabled itself on API 15 when settings are null. Every reflective step swallows
 * its exceptions, so construction continues if a hidden member is absent.
 */
package com.mitador.acbro.base;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        initSettings();
    }

    private void initSettings() {
        removeSearchBoxBridge();
        try {
            getSettings();
        } catch (Throwable e) {}
        disableAccessibilityState();
    }

    /**
     * 移除系统在 API 11-16 上注入的 searchBoxJavaBridge_ 接口
     */
    private boolean removeSearchBoxBridge() {
        try {
            // HONEYCOMB is API 11 and JELLY_BEAN_MR1 is 17, so the range is 11 to 16. A true
            // result means the removal was attempted, not that it worked, because
            // invokeHiddenMethod swallows its own failures.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                invokeHiddenMethod("removeJavascriptInterface", "searchBoxJavaBridge_");
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private void invokeHiddenMethod(String methodName, String arg) {
        try {
            // getDeclaredMethod finds only methods declared on WebView itself that take one
            // String, and throws NoSuchMethodException rather than returning null.
            Method method = WebView.class.getDeclaredMethod(methodName, String.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(this, arg);
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean isPrivateBrowsingEnabled() {
        // ICE_CREAM_SANDWICH_MR1 is API 15; on that version, with no settings object, false is
        // returned instead of delegating to the superclass.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && getSettings() == null) {
            return false;
        }
        return super.isPrivateBrowsingEnabled();
    }

    /**
     * API 17 上辅助功能开启时，通过反射将 AccessibilityManager 的状态置为 0
     */
    private void disableAccessibilityState() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = getContext();
            if (context != null) {
                try {
                    AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (!accessibilityManager.isEnabled()) {
                    } else {
                        Method method = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
                        method.setAccessible(true);
                        method.invoke(accessibilityManager, 0);
                    }
                } catch (Exception e) {}
            }
        }
    }
}
