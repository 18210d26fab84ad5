/*
 * Lists bookmark directories as places to move items to. Tapping one opens MoveActivity for that
 * directory, passing its id and title, and waits for a result under request code 2002. The context
 * must be an Activity, since the tap casts it to one.
 */
package com.mitador.acbro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitador.acbro.activity.MoveActivity;
import com.mitador.acbro.base.BaseListAdapter;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.holder.BookmarkTitleHolder;
import com.polairs.browser.R;

import java.util.ArrayList;

public class MoveTargetAdapter extends BaseListAdapter<Bookmark, BookmarkTitleHolder> {

    private Context context;

    public MoveTargetAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the bookmark, although every type is inflated from the same
        // directory layout.
        return items.get(position).getType();
    }

    @Override
    public BookmarkTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkTitleHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_bookmark_dir, parent, false));
    }

    @Override
    public void onBindViewHolder(BookmarkTitleHolder holder, int position) {
        // The holder draws the directory, and the click listener below reads the entry at this
        // position.
        holder.bind(items.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MoveActivity.class);
                // Both extras come from the tapped entry, so MoveActivity opens on that directory.
                intent.putExtra("bookmark_id", items.get(position).getId());
                intent.putExtra("bookmark_title", items.get(position).getTitle());
                ((Activity)context).startActivityForResult(intent, 2002);
            }
        });
    }
}
