package com.mitador.acbro.listener;

/**
 * Callback receiving the position of the item the user picked.
 */
public interface SelectListener {
    void onSelect(int position);
}
