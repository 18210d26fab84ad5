/*
 * Lists File objects in rows inflated from item_down_task, and only state 1 attaches the
 * long-click listener. setState redraws every row, but only when the value changes. A new file
 * type from setFileType appears only as rows are next bound.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.holder.FileItemHolder;
import com.polairs.browser.R;

import java.io.File;
import java.util.ArrayList;

/**
 * File rows. The current state and fileType are passed to every bind.
 */
public class DownTaskAdapter extends BaseListAdapter<File, FileItemHolder> {

    private Context context;
    private int state;
    /**
     * Starts at 6. The adapter only passes this value through to the holder.
     */
    private int fileType;

    private View.OnLongClickListener longClickListener;

    public DownTaskAdapter(Context context) {
        items = new ArrayList<>();
        state = 1;
        this.context = context;
        fileType = 6;
    }

    public void setFileType(int fileType) {
        // This does not notify, so the new type shows only on rows bound afterwards.
        this.fileType = fileType;
    }

    public void setState(int state) {
        // The equality check skips a full redraw when the state is unchanged.
        if(this.state != state) {
            this.state = state;
            notifyDataSetChanged();
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public FileItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_down_task, parent, false));
    }

    @Override
    public void onBindViewHolder(FileItemHolder holder, int position) {

        // In any state other than 1, no long-click listener is set during the bind.
        if(longClickListener != null && state == 1) {
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        holder.bindInMode(items.get(position), position, state, fileType);
    }
}
