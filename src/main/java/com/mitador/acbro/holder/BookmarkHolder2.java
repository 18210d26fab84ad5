/*
 * Binds one home-grid bookmark tile: title, icon, delete badge, and the click, long-press and
 * delete callbacks to a BookmarkListener. Text colors then follow the day or night flag in
 * ACBroConfiguration. Type 4 is handled as a special tile: it never shows the delete badge and
 * shows either the custom image or the IconText view. Other types load iconUrl first, then the
 * icon field, and otherwise show a placeholder. Glide loads both as bitmaps and draws them as
 * circles. The listeners are set again on every bind, so a recycled tile reports the bookmark it
 * currently shows.
 */
package com.mitador.acbro.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.listener.BookmarkListener;
import com.mitador.acbro.view.IconText;
import com.polairs.browser.R;

public class BookmarkHolder2 extends RecyclerView.ViewHolder {
    private TextView nameView;
    private ImageView iconView;
    private ImageView deleteView;
    /**
     * This is the Context passed to the constructor, used for Glide requests and for resource
     * lookups.
     */
    private Context context;
    private IconText funcView;

    public BookmarkHolder2(View view, android.content.Context context) {
        super(view);
        this.context = context;
        iconView = (ImageView) view.findViewById(R.id.iv_home_sites_icon);
        nameView = (TextView) view.findViewById(R.id.iv_home_sites_name);
        deleteView = (ImageView) view.findViewById(R.id.iv_home_site_delete);
        funcView = (IconText) view.findViewById(R.id.it_home_func);

    }

    /**
     * isEdit decides the delete badge for ordinary bookmarks, and withCustom decides how a type 4
     * tile looks.
     */
    public void bind(Bookmark bookmark, BookmarkListener listener, boolean isEdit, boolean withCustom, boolean isLast) {
        // A null bookmark returns before anything is touched, so the views and listeners keep what
        // the previous bind set.
        if (bookmark == null) {
            return;
        }
        // An empty title clears the previously bound title from the TextView.
        if (!TextUtils.isEmpty(bookmark.getTitle())) {
            nameView.setText(bookmark.getTitle());
        } else {
            nameView.setText("");
        }
        // Ordinary bookmarks always hide the IconText view and show the image view.
        if (bookmark.getType() != 4) {
            funcView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bookmark.getIconUrl())) {
                // The target's setResource is overridden to wrap the bitmap in a
                // RoundedBitmapDrawable marked circular. This makes the icon appear as a circle
                // instead of a square.
                Glide.with(this.context).load(bookmark.getIconUrl()).asBitmap().into(new BitmapImageViewTarget(iconView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iconView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else if (bookmark.getIcon() != null) {
                // When there is no URL, the icon field is passed to Glide as the model and gets
                // the same circular treatment.
                Glide.with(this.context).load(bookmark.getIcon()).asBitmap().into(new BitmapImageViewTarget(iconView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iconView.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else {
                // With neither a URL nor an icon, the placeholder replaces any icon left over from
                // an earlier bind.
                iconView.setImageResource(R.drawable.custom);
            }
        } else {
            // For type 4, withCustom true shows the custom image. Otherwise the IconText view is
            // shown and the image view is hidden, so the add image set into it stays invisible.
            if (withCustom) {
                funcView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.custom);
            } else {
                funcView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.skin_add);
            }
        }

        // Example: isEdit true with a type 4 bookmark still hides the badge, and isEdit false
        // always hides it.
        if (isEdit && bookmark.getType() != 4) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }


        // A tap calls onBookmarkClick, a long press onBookmarkLongClick, and the delete button
        // onBookmarkDeleteClick.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBookmarkClick(bookmark);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onBookmarkLongClick(bookmark);
                }
                // Consumed, so the tap handler does not also fire on release and call onBookmarkClick.
                return true;
            }
        });

        deleteView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBookmarkDeleteClick(bookmark);
            }
        });

        // Colors are applied at the end of every bind, so a recycled tile picks up a day/night
        // switch that happened since it was last drawn.
        applyDayNightColors();
    }

    /**
     * Reads isDayMode on each call. Day uses colorPrimary and text_primary; night uses white and
     * text_primary_night.
     */
    private void applyDayNightColors() {
        if (ACBroConfiguration.getInstance().isDayMode) {
            funcView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            nameView.setTextColor(context.getResources().getColor(R.color.text_primary));
        } else {
            funcView.setTextColor(Color.WHITE);
            nameView.setTextColor(context.getResources().getColor(R.color.text_primary_night));
        }
    }
}
