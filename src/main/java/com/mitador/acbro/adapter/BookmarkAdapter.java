/*
 * Shows a list of bookmarks and hands the tapped bookmark's URL back to the hosting activity as
 * its result, then closes that activity. The display mode goes to each holder when it is created
 * and again on every bind. selectAll records every bookmark in DataManager and makes the next
 * binds draw rows as selected, using up one count per bind. The context must be an Activity,
 * because a tap casts it to one.
 */
package com.mitador.acbro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.holder.BookmarkHolder;
import com.mitador.acbro.util.DataManager;
import com.polairs.browser.R;

import java.util.ArrayList;

public class BookmarkAdapter extends BaseListAdapter<Bookmark, BookmarkHolder> {

    /**
     * Used to inflate rows, to log analytics events, and as the Activity that receives the result.
     */
    private Context context;
    /**
     * Starts at 1. setMode redraws every row, so the new value reaches bindWithVisibility on each
     * rebind.
     */
    private int mode;
    /**
     * Number of binds still to be drawn as selected. It is zero until selectAll runs.
     */
    private int highlightCount = 0;
    private View.OnLongClickListener longClickListener;

    public BookmarkAdapter(Context context) {
        this.context = context;
        mode = 1;
        items = new ArrayList<>();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    // Rows bound while this count is positive are shown as selected
    public void selectAll() {
        highlightCount = items.size();
        // Rows not bound yet (below the screen) join the selection too.
        for (Bookmark bookmark : items) DataManager.getInstance().addBookmark(bookmark);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The bookmark's own type becomes the view type, although every type inflates the same
        // item_bookmark layout here.
        return items.get(position).getType();
    }

    @Override
    public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false), mode);
    }

    @Override
    public void onBindViewHolder(BookmarkHolder holder, int position) {
        // Example: with 5 items, selectAll sets the count to 5. The next five binds draw selected
        // rows, and later binds go back to bindWithVisibility.
        if(highlightCount > 0) {
            holder.bindSelected(items.get(position), position, true);
            highlightCount --;
        } else {
            holder.bindWithVisibility(items.get(position), position, mode);
        }

        // A tap logs an analytics event and puts the bookmark's URL under data_bookmark_url. It
        // then sets result code 257 and finishes the activity, so the caller receives the URL in
        // onActivityResult.
        holder.itemView.setOnClickListener(view -> {
            MobclickAgent.onEvent(context, "2302", "bm_item_open_tab");
            Intent intent = new Intent();
            intent.putExtra("data_bookmark_url", items.get(position).getUrl());

            ((Activity)context).setResult(257, intent);
            ((Activity)context).finish();
        });

        if(longClickListener != null) {
            // The position is stored as the view tag so the shared long-click listener can tell
            // which row was pressed.
            holder.itemView.setTag(position);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
    }
}
