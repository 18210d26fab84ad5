/*
 * Shows browsing history entries, each row bound by HistoryItemHolder. Tapping a row hands its url
 * back to the Activity that hosts the list and closes that Activity. The context passed in must be
 * that Activity, since the click handler casts it.
 */
package com.mitador.acbro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.holder.HistoryItemHolder;
import com.polairs.browser.R;

import java.util.ArrayList;

public class HistoryAdapter extends BaseListAdapter<History, RecyclerView.ViewHolder> {

    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HistoryItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HistoryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public HistoryItemHolder createHolder(ViewGroup parent, int viewType) {
        return new HistoryItemHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_hitory, parent, false));
    }

    public void bindHolder(HistoryItemHolder holder, int position) {
        // Binding runs on every recycle, so the click listener is replaced each time and captures
        // the row's current position.
        holder.bind(items.get(position), position);
        // return the chosen url to the calling activity
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("data_bookmark_url", getItem(position).getUrl());
            ((Activity) context).setResult(257, intent);
            ((Activity) context).finish();
        });
    }
}
