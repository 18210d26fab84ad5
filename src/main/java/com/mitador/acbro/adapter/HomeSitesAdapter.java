/*
 * Renders home-screen site shortcuts from a Bookmark list. Each row is handed to BookmarkHolder2
 * together with the listener, the edit flag, whether the list is full, and whether it is the last
 * row. Every mutator changes state and then redraws the whole list.
 */
package com.mitador.acbro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.holder.BookmarkHolder2;
import com.mitador.acbro.listener.BookmarkListener;
import com.polairs.browser.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSitesAdapter extends RecyclerView.Adapter {

    private List<Bookmark> bookmarks;

    private BookmarkListener listener;

    private Context context;

    private boolean editable = false;

    public HomeSitesAdapter(Context context) {
        bookmarks = new ArrayList<>();
        this.context = context;
    }

    public void setBookmarks(List<Bookmark> bookmarks, BookmarkListener listener) {
        // Keeps the caller's list object itself, so changes the caller makes later show on the
        // next redraw.
        this.bookmarks = bookmarks;
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setBookmarks(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    public void removeBookmark(Bookmark b) {
        // Removes by equals; a Bookmark not in the list leaves the list unchanged, though it is
        // still redrawn.
        bookmarks.remove(b);
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public BookmarkHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView supplies the layout params when it attaches
        // the row.
        return new BookmarkHolder2(LayoutInflater.from(context)
                .inflate(R.layout.item_main_home_sites, null), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list counts as full at 9 or more entries; for example, with 9 bookmarks every row
        // gets isFull true and only position 8 is marked last.
        boolean isFull = bookmarks.size() >= 9;
        ((BookmarkHolder2) holder).bind(bookmarks.get(position), listener, editable,
                isFull, position == bookmarks.size() - 1);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }
}
