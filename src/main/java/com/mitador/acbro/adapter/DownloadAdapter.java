/*
 * Lists download tasks in a RecyclerView behind a single header row. Position 0 is always view
 * type 1, built as a FileTypeHolder and left unbound. Every later position is type 2, a
 * DownloadedHolder bound to the task at position minus one, and getItemCount adds one to make room
 * for the header. viewMode is passed to every task holder, and changing it redraws the whole list.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.holder.DownloadedHolder;
import com.mitador.acbro.holder.FileTypeHolder;
import com.polairs.browser.R;

import java.util.ArrayList;

public class DownloadAdapter extends BaseListAdapter<DownTask, RecyclerView.ViewHolder> {

    private Context context;

    private View.OnLongClickListener longClickListener;

    private int viewMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds made by createHolder are BaseViewHolder subclasses, which this cast
        // relies on.
        bindHolder((BaseViewHolder<DownTask>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public DownloadAdapter(Context context) {
        items = new ArrayList<>();
        // Default mode; the long-click listener is attached only while the mode is 1.
        viewMode = 1;
        this.context = context;
    }

    public void setViewMode(int mode) {
        // Skips the full redraw when the mode is unchanged.
        if (viewMode != mode) {
            viewMode = mode;
            notifyDataSetChanged();
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public BaseViewHolder<DownTask> createHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new FileTypeHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_down_header, parent, false));
        else
            return new DownloadedHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_down_task, parent, false));
    }

    public void bindHolder(BaseViewHolder<DownTask> holder, int position) {
        if (getItemViewType(position) == 2) {
            // The listener is attached only when one has been set and the mode is 1.
            if (longClickListener != null && viewMode == 1)
                holder.itemView.setOnLongClickListener(longClickListener);
            // the header takes position 0, so tasks are shifted by one
            ((DownloadedHolder) holder).bindWithMode(items.get(position - 1), position, viewMode);
        }
    }

    @Override
    public int getItemCount() {
        // Example: three tasks give four rows, the header at 0 and the tasks at positions 1 to 3.
        return super.getItemCount() + 1;
    }

    // 1 = header, 2 = download task
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 1;
        else return 2;
    }
}
