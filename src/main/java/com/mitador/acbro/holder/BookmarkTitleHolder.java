/*
 * Binds a bookmark to a heading row that shows only its title, with no icon, URL or check box.
 */
package com.mitador.acbro.holder;

import android.view.View;
import android.widget.TextView;

import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.Bookmark;
import com.polairs.browser.R;

public class BookmarkTitleHolder extends BaseViewHolder<Bookmark> {
    private TextView titleView;

    public BookmarkTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(Bookmark data, int position) {
        titleView.setText(data.getTitle());
    }
};
