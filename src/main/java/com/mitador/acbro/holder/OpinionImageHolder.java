/*
 * Shows a 60dp thumbnail of an attached image from a Uri, with a close button that reports the
 * bound position to the SelectListener given at construction. bindWithClose also sets whether the
 * close button is visible.
 */
package com.mitador.acbro.holder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.listener.SelectListener;
import com.mitador.acbro.util.DisplayUtils;
import com.polairs.browser.R;

public class OpinionImageHolder extends BaseViewHolder<Uri> {

    private ImageView opinionView;
    private ImageView closeView;
    private SelectListener listener;

    public OpinionImageHolder(View itemView, SelectListener listener) {
        super(itemView);
        this.listener = listener;
        opinionView = (ImageView) itemView.findViewById(R.id.iv_opinion);
        closeView = (ImageView) itemView.findViewById(R.id.iv_close);
    }

    @Override
    public void bind(Uri data, int position) {
        // Glide is asked for a 60dp-square target converted to pixels, so the image is decoded at
        // thumbnail size instead of full resolution.
        Glide.with(itemView.getContext()).load(data).override(DisplayUtils.dpToPx(60.0F), DisplayUtils.dpToPx(60.0F)).into(opinionView);
        // The click reports the position from this bind, so a recycled holder reports its current
        // slot.
        closeView.setOnClickListener(v -> {
            listener.onCloseClick(position);
        });
    }

    public void bindWithClose(Uri data, int position, boolean hasClose) {
        bind(data, position);
        // When hasClose is false the button is hidden, but its click listener from bind stays
        // attached.
        closeView.setVisibility(hasClose ? View.VISIBLE : View.GONE);
    }
}
