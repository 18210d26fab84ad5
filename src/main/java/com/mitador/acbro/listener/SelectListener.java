package com.mitador.acbro.listener;

/**
 * Callback receiving the position of the item whose close button was tapped.
 */
public interface SelectListener {
    void onCloseClick(int position);
}
