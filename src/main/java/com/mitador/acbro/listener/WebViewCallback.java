/*
 * Callbacks that carry web content events to a listener: page start and finish, title, icon,
 * progress, and geolocation permission prompts.
 */
package com.mitador.acbro.listener;

import android.graphics.Bitmap;
import android.webkit.GeolocationPermissions;

public interface WebViewCallback {
    void onIconReceived(Bitmap bitmap);

    void onGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onTitleReceived(String title);

    void onProgressChanged(int progress);
}
