/*
 * Shows images attached to feedback as Uri items, while a separate list of path strings is kept
 * for the caller. Each row is bound with its Uri and a flag that is true for positions below the
 * number of stored paths. Adding a Uri goes through the base list's add, while adding a path only
 * records it and redraws.
 */
package com.mitador.acbro.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.holder.OpinionImageHolder;
import com.mitador.acbro.listener.SelectListener;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

public class OpinionAdapter extends BaseListAdapter<Uri, RecyclerView.ViewHolder> {

    private SelectListener listener;
    private List<String> imagePaths;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OpinionImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public OpinionAdapter(SelectListener listener) {
        items = new ArrayList<>();
        imagePaths = new ArrayList<>();
        this.listener = listener;
    }

    public void addItem(String imagePath) {
        // Adds no row; rows come only from the Uri list.
        imagePaths.add(imagePath);
        notifyDataSetChanged();
    }

    public void addItem(Uri uri) {
        add(uri);
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }

    public OpinionImageHolder createHolder(ViewGroup parent, int viewType) {
        return new OpinionImageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_opinion, parent, false), listener);
    }

    public void bindHolder(OpinionImageHolder holder, int position) {
        // Example: with two paths recorded and three Uris, positions 0 and 1 get true and position
        // 2 gets false.
        holder.bindWithClose(items.get(position),
                position, position < imagePaths.size()
        );
    }
}
