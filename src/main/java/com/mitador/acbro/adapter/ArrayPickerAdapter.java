/*
 * Exposes a string-array resource to a picker: the array is read once in the constructor, and each
 * item's value is the string itself.
 */
package com.mitador.acbro.adapter;

import android.content.Context;

import com.mitador.acbro.view.picker.PickerAdapter;

public class ArrayPickerAdapter implements PickerAdapter {

    private String[] items;

    public ArrayPickerAdapter(Context context, int arrayId) {
        items = context.getResources().getStringArray(arrayId);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int position) {
        return items[position];
    }

    @Override
    public Object getItemValue(int position) {
        return getItem(position);
    }

    /**
     * Callback for picker selections, carrying the chosen index and item.
     */
    public interface ItemSelectListener<T> {
        void onItemSelected(int index, T selectedItem);
    }
}
