package com.mitador.acbro.listener;

/**
 * Address bar events: input focus gained or lost, search or empty search, stop and refresh.
 */
public interface UiCallback {
    void onEmptySearch();

    void onRefresh();

    void onStopLoading();

    void onInputFocused();

    void onInputUnfocused();

    void onSearch(String text);
}
