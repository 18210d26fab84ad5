/*
 * Grid of locally stored backgrounds with two extra rows around them. Position 0 and the last
 * position bind with a null background and the flag set, and the positions in between map to items
 * at position minus one. A long press flips editMode between 1 and 2, and the new mode reaches
 * every holder through a full redraw. removeBg returns the removed entry to the caller.
 */
package com.mitador.acbro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.holder.BgChooseHolder;
import com.mitador.acbro.listener.LoadListener;
import com.polairs.browser.R;

import java.util.ArrayList;

public class LocalBgAdapter extends BaseListAdapter<CustomBg, RecyclerView.ViewHolder> {

    private LoadListener listener;

    private int editMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BgChooseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LocalBgAdapter() {
        items = new ArrayList<>();
        editMode = 1;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public CustomBg removeBg(int position) {
        // Takes an index into items, not an adapter position; adapter position p shows items index
        // p - 1.
        CustomBg bg = items.remove(position);
        notifyDataSetChanged();
        return bg;
    }

    public BgChooseHolder createHolder(ViewGroup parent, int viewType) {
        return new BgChooseHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bg_local, parent, false));
    }

    public void bindHolder(BgChooseHolder holder, int position) {
        // the first and the last positions hold no background of their own
        if (position == 0 || position == getItemCount() - 1)
            holder.bindChoosable(null, position, editMode, true, listener);
        else
            holder.bindChoosable(items.get(position - 1), position, editMode, false, listener);
        holder.itemView.setOnLongClickListener(v -> {
            // A long press on the last row does not change the mode; returning false leaves the
            // event unconsumed in either case.
            if (position == getItemCount() - 1)
                return false;
            toggleEditMode();
            return false;
        });
    }

    public void toggleEditMode() {
        if (editMode == 1) {
            editMode = 2;
        } else {
            editMode = 1;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Always two rows more than the stored backgrounds, so an empty list still shows both
        // extra rows.
        return items.size() + 2;
    }
}
