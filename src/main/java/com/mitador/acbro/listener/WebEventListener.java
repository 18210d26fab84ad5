package com.mitador.acbro.listener;

/**
 * Receives tab, navigation, URL, loading and error-code events for positions.
 */
public interface WebEventListener {
    void onTabUpdated(int id, boolean needReRender, boolean needClear);
    void onStateChanged(boolean back, int position);
    void onUrlChanged(boolean start, int position, String url);
    void onLoadingChanged(boolean start);
    void onErrorCode(int code);
}
