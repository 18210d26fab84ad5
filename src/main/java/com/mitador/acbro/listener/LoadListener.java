package com.mitador.acbro.listener;

/**
 * Reports a tap on the add cell, and a delete tap with the cell's position.
 */
public interface LoadListener {
    void onDeleteClick(int position);

    void onAddClick();
}
