/*
 * Shows directory rows (view type 1) and bookmark rows in one list, where the first headerCount
 * entries are skipped by selectAll. Tapping a bookmark row returns its URL to the hosting activity
 * and finishes it. Tapping a directory opens BookmarkChildActivity for that directory.
 * Long-pressing a directory opens a dialog to rename it and saves the new title through
 * BookmarkManager. In mode 2 both directory gestures do nothing. The context must be an Activity.
 */
package com.mitador.acbro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.activity.BookmarkChildActivity;
import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.startup.BookmarkManager;
import com.mitador.acbro.holder.BookmarkHolder;
import com.mitador.acbro.holder.BookmarkTitleHolder;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.view.AddDirDialog;
import com.polairs.browser.R;

import java.util.ArrayList;

public class BookmarkDirAdapter extends BaseListAdapter<Bookmark, BaseViewHolder<Bookmark>> {

    private Context context;
    /**
     * Starts at 1. At 2, directory rows ignore taps and long presses. Bookmark holders receive
     * this value when created and when bound.
     */
    private int mode;
    /**
     * Count of leading entries that selectAll leaves out, and the position of the first labelled
     * bookmark row. It must not exceed items.size(), or subList throws.
     */
    private int headerCount;
    /**
     * Bookmark binds still to be drawn as selected. Directory binds do not use it up.
     */
    private int pendingHighlights = 0;
    private View.OnLongClickListener longClickListener;

    public BookmarkDirAdapter(Context context) {
        this.context = context;
        mode = 1;
        items = new ArrayList<>();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    // Bookmark rows bound while this count is positive are shown as selected
    public void selectAll() {
        // Example: 3 directories followed by 7 bookmarks, with headerCount 3, give 7 pending
        // highlights, and subList(3, 10) adds exactly those 7 bookmarks.
        pendingHighlights = items.size() - headerCount;
        // Rows not bound yet (below the screen) join the selection too.
        for (Bookmark bookmark : items.subList(headerCount, items.size())) DataManager.getInstance().addBookmark(bookmark);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 picks the directory layout in onCreateViewHolder, and any other type gets a
        // bookmark row.
        return items.get(position).getType();
    }

    @Override
    public BaseViewHolder<Bookmark> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder<Bookmark> viewHolder;
        if (viewType == 1) {
            viewHolder = new BookmarkTitleHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_bookmark_dir, parent, false));
        } else {
            viewHolder = new BookmarkHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false), mode);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<Bookmark> holder, int position) {
        // The holder class matches the view type chosen at creation. In a bookmark row, only the
        // row at position headerCount, the first after the leading entries, shows its label.
        if(holder instanceof BookmarkHolder) {
            if(pendingHighlights > 0) {
                ((BookmarkHolder) holder).bindSelected(items.get(position), position, true);
                pendingHighlights --;
            } else {
                ((BookmarkHolder) holder).bindWithVisibility(items.get(position), position, mode);
            }

            if(longClickListener != null) {
                // The position is stored as the tag so the shared long-click listener can find the
                // pressed row.
                holder.itemView.setTag(position);
                holder.itemView.setOnLongClickListener(longClickListener);
            }

            // A tap logs an event, returns the URL under data_bookmark_url with result code 257,
            // and finishes the activity.
            holder.itemView.setOnClickListener(view -> {
                MobclickAgent.onEvent(context, "2102", "bm_dir");
                Intent intent = new Intent();
                intent.putExtra("data_bookmark_url", items.get(position).getUrl());

                ((Activity)context).setResult(257, intent);
                ((Activity)context).finish();
            });

            ((BookmarkHolder) holder).showLabel(position == headerCount);
        } else {
            holder.bind(items.get(position), position);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed in mode 2.
                    if(mode == 2) {
                        return false;
                    }
                    MobclickAgent.onEvent(context, "2105", "bm_item_long");
                    // The dialog gets the row view. Its confirm callback writes the new title to
                    // the bookmark, saves it through BookmarkManager, and redraws the list.
                    new AddDirDialog(
                            context, R.string.dialog_title_edit_dir, holder.itemView, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The new title arrives as the tag of the view passed to onClick, and
                            // the cast expects a String.
                            items.get(position).setTitle((String)view.getTag());
                            BookmarkManager.getInstance(context).update(items.get(position));
                            notifyDataSetChanged();
                        }
                    });
                    // Consumed, so no tap follows on release and opens the directory.
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mode == 2) {
                        return;
                    }
                    MobclickAgent.onEvent(context, "2102", "bm_item_open_tab");
                    // The directory's id and title go to the child screen. Request code 2001 lets
                    // the activity recognise the result when it returns.
                    Intent intent = new Intent(context, BookmarkChildActivity.class);
                    intent.putExtra("bookmark_id", items.get(position).getId());
                    intent.putExtra("bookmark_title", items.get(position).getTitle());
                    ((Activity)context).startActivityForResult(intent, 2001);
                }
            });
        }
    }
}
