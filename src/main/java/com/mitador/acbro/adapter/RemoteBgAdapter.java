/*
 * Shows a fixed set of background thumbnails whose count comes from the remote_bg resource array,
 * so the row count never depends on remote data. When a remote list of at least six entries has
 * been supplied, each row is bound to its local resource and the matching remote CustomBg.
 * Otherwise rows use only the local resource.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.holder.OnlineBgHolder;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

public class RemoteBgAdapter extends BaseListAdapter<CustomBg, RecyclerView.ViewHolder> {

    private int[] resIds;

    /**
     * Null until setBgList is called; while it is null, rows stay in the local state.
     */
    private List<CustomBg> bgList;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OnlineBgHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setBgList(List<CustomBg> bgList) {
        this.bgList = bgList;
        notifyDataSetChanged();
    }

    public RemoteBgAdapter(Context context) {
        items = new ArrayList<>();
        TypedArray typedArray = context.getResources()
                .obtainTypedArray(R.array.remote_bg);
        int len = typedArray.length();
        resIds = new int[len];
        for (int i = 0; i < len; i++)
            resIds[i] = typedArray.getResourceId(i, 0);
        // The TypedArray is recycled once its ids have been copied into resIds.
        typedArray.recycle();
    }

    public OnlineBgHolder createHolder(ViewGroup parent, int viewType) {
        return new OnlineBgHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bg, parent, false));
    }

    public void bindHolder(OnlineBgHolder holder, int position) {
        // remote backgrounds are used only once at least six of them are known
        if (bgList == null || bgList.size() < 6) {
            holder.applyLocalState(resIds[position], position);
        } else {
            // Reads the remote entry at the same position, so bgList needs an entry for every
            // resource position shown.
            holder.bindRemote(resIds[position], bgList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return resIds.length;
    }
}
