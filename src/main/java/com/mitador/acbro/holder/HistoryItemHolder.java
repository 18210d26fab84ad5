/*
 * Binds one browsing-history row: title, URL, an icon decoded from stored bytes or a default, and
 * the visit time formatted by CommonUtils.
 */
package com.mitador.acbro.holder;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.History;
import com.mitador.acbro.util.CommonUtils;
import com.polairs.browser.R;

public class HistoryItemHolder extends BaseViewHolder<History> {

    private ImageView iconView;
    private TextView titleView;
    private TextView urlView;
    private TextView timeView;

    public HistoryItemHolder(View itemView) {
        super(itemView);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        urlView = (TextView) itemView.findViewById(R.id.tv_url);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);

    }

    @Override
    public void bind(History data, int position) {
        // A null entry returns at once, leaving the previous row's content in place.
        if (data == null) {
            return;
        }
        titleView.setText(data.getTitle());
        urlView.setText(data.getUrl());
        // With no icon bytes, the default icon replaces the previously bound row's icon.
        if (data.getIcon() != null) {
            // BitmapFactory returns null for bytes it cannot decode, which leaves the icon view
            // empty.
            iconView.setImageBitmap(BitmapFactory.decodeByteArray(data.getIcon(), 0, data.getIcon().length));
        } else {
            iconView.setImageResource(R.drawable.custom);
        }
        // The boxed visit date is unwrapped to a long before formatting.
        timeView.setText(CommonUtils.formatDateTime(data.getVisit_date().longValue()));
    }
}
