/*
 * Supplies PickerView with a count and one item per position, positions running from 0 to count
 * minus one.
 */
package com.mitador.acbro.view.picker;

/**
 * Items shown by PickerView.
 */
public interface PickerAdapter {
    int getItemsCount();

    Object getItemValue(int position);
}
