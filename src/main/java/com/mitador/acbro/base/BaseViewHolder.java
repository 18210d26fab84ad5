/*
 * ViewHolder base that adds a bind method taking the row's item and its adapter position.
 */
package com.mitador.acbro.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public abstract void bind(T item, int position);

    public BaseViewHolder(View v) {
        super(v);
    }
}
