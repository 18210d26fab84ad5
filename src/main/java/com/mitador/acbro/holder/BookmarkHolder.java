/*
 * Binds one bookmark to a list row with an icon, a title, a URL and a selection check box, and
 * keeps the box in step with the shared selection in DataManager. bind first restores the box from
 * DataManager. It then installs a listener that adds or removes the bookmark there and writes
 * "position,isChecked" into the row's tag. The constructor and bindWithVisibility show or hide the
 * box by mode (1 hides it), bindSelected forces it visible and checked, and showLabel toggles a
 * label section.
 */
package com.mitador.acbro.holder;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.util.DataManager;
import com.polairs.browser.R;

public class BookmarkHolder extends BaseViewHolder<Bookmark> {
    private LinearLayout labelLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView urlView;
    private CheckBox checkBox;

    /**
     * Mode 1 hides the check box; any other mode shows it.
     */
    public BookmarkHolder(View itemView, int mode) {
        super(itemView);
        labelLayout = (LinearLayout) itemView.findViewById(R.id.ll_label);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        urlView = (TextView) itemView.findViewById(R.id.tv_url);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_choose);
        if(mode == 1){
            checkBox.setVisibility(View.GONE);
        }else{
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(Bookmark bookmark, int position){
        // The previous bookmark's listener is dropped first, so restoring the check state does
        // not change that bookmark's selection. The state comes from the stored selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(DataManager.getInstance().getBookmarks().contains(bookmark));

        // The icon comes from the stored bytes first, then from the icon URL loaded by Glide, and
        // otherwise from the built-in custom drawable.
        if(bookmark.getIcon()!=null){
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty.
            iconView.setImageBitmap(BitmapFactory.decodeByteArray(bookmark.getIcon(), 0, bookmark.getIcon().length));
        }else if(!TextUtils.isEmpty(bookmark.getIconUrl())){
            Glide.with(itemView.getContext())
                    .load(bookmark.getIconUrl())
                    .into(iconView);
        }else{
            iconView.setImageResource(R.drawable.custom);
        }
        titleView.setText(bookmark.getTitle());
        urlView.setText(bookmark.getUrl());

        // 选中状态以 "position,isChecked" 的形式记在 itemView 的 tag 中
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemView.setTag(position+","+isChecked);

                if(isChecked){
                    DataManager.getInstance().addBookmark(bookmark);
                }else{
                    DataManager.getInstance().removeBookmark(bookmark);
                }
            }
        });
    }

    public void bindWithVisibility(Bookmark bookmark, int position, int mode) {
        bind(bookmark, position);
        // Applies the constructor's mode rule again so a reused holder can switch modes when it is
        // rebound.
        if(mode == 1){
            checkBox.setVisibility(View.GONE);
        }else{
            checkBox.setVisibility(View.VISIBLE);
        }
    }

    public void bindSelected(Bookmark bookmark, int position, boolean isChecked) {
        bind(bookmark, position);
        checkBox.setVisibility(View.VISIBLE);
        // When the box was unchecked, this fires the listener that bind just installed, which adds
        // the bookmark to DataManager and writes the tag.
        checkBox.setChecked(true);
    }

    /**
     * Shows or hides the label section of the row.
     */
    public void showLabel(boolean show){
        if(show){
            labelLayout.setVisibility(View.VISIBLE);
            labelLayout.setOnClickListener(v -> {
            });
        }else{
            labelLayout.setVisibility(View.GONE);
        }
    }
};
