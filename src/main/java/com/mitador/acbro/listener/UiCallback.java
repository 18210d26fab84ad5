package com.mitador.acbro.listener;

/**
 * Lets a page drive the loading and error overlays, refresh and title.
 */
public interface UiCallback {
    void onShowLoading();

    void onHideLoading();

    void onShowError();

    void onHideError();

    void onRefresh();

    void onTitleChanged(String title);
}
