/*
 * Lets a ListView be fed from a PickerAdapter. setPickerAdapter wraps it in a BaseAdapter that
 * forwards count and items and renders each item's text into a recycled row.
 */
package com.mitador.acbro.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.polairs.browser.R;

/**
 * A list of one-line choices taken from a PickerAdapter; a tap arrives at the
 * OnItemClickListener with the item's position.
 */
public class PickerView extends ListView {

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wrapper keeps a reference to the given adapter and asks it on every call, so count and
     * items are never cached here.
     */
    public void setPickerAdapter(final PickerAdapter adapter) {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemsCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItemValue(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions double as ids, so an id follows its row only while items keep their
                // order.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is. The item layout's root must be a TextView for
                // the cast below, and a null item shows as the text null through String.valueOf.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.dialog_picker_item, parent, false);
                }
                ((TextView) convertView).setText(String.valueOf(getItem(position)));
                return convertView;
            }
        });
    }
}
