/*
 * Lists download tasks in DownloadingHolder rows, drawn according to the adapter's state, which
 * starts at 1. The long-click listener is attached only while the state is 1. persistTasks sets
 * every task's status to 1, passes the whole list to DownTaskManager, and redraws the rows.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.startup.DownTaskManager;
import com.mitador.acbro.holder.DownloadingHolder;
import com.polairs.browser.R;

import java.util.ArrayList;

public class DownIngAdapter extends BaseListAdapter<DownTask, DownloadingHolder> {

    private Context context;
    /**
     * Passed to the holder on every bind. setState redraws only when the value actually changes,
     * which avoids needless full rebinds.
     */
    private int state;
    /**
     * Binds still to be drawn as selected. Each bind made while it is positive uses up one.
     */
    private int pendingAnimations;

    private View.OnLongClickListener longClickListener;

    public DownIngAdapter(Context context) {
        items = new ArrayList<>();
        state = 1;
        this.context = context;
    }

    public void setState(int state) {
        if(this.state != state) {
            this.state = state;
            notifyDataSetChanged();
        }
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public DownloadingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadingHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_down_ing, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadingHolder holder, int position) {

        // Only state 1 gets the long-click listener here.
        if(longClickListener != null && state == 1) {
            holder.itemView.setOnLongClickListener(longClickListener);
        }

        holder.bindWithMode(items.get(position), position, state);
        // While highlights are pending the row is drawn selected; otherwise it is drawn for the
        // current state.
        if(pendingAnimations > 0) {
            holder.bindSelected(items.get(position), position);
            pendingAnimations --;
        } else {
            holder.bindWithMode(items.get(position), position, state);
        }


    }

    // Marks every listed task with status 1 and hands the list to the task manager
    public void persistTasks() {

        for (DownTask task : items) {
            // Every task is marked before the whole list goes to updateTasks, so the manager gets
            // them already at status 1.
            task.setStatus(1);
        }
        DownTaskManager.getInstance(context).updateTasks(items);
        // The redraw shows the statuses that were just set to 1.
        notifyDataSetChanged();
    }

}
