/*
 * Binds one cell of a background picker. Cell 0 is the built-in default, and later cells show a
 * CustomBg image loaded from its URI. A check mark marks the cell that matches the background path
 * stored in the shared ACBroConfiguration, where an empty path means the default. bindChoosable
 * runs bind first and then adds the delete and add overlays and the click handlers. A tap that
 * selects a background writes the name and path into ACBroConfiguration and then notifies
 * ListenerRegistry with 4001.
 */
package com.mitador.acbro.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.listener.LoadListener;
import com.mitador.acbro.util.ListenerRegistry;
import com.polairs.browser.R;

public class BgChooseHolder extends BaseViewHolder<CustomBg> {

    private static String TAG = BgChooseHolder.class.getName();
    private ImageView bgView;
    private ImageView addView;
    private ImageView checkView;
    private ImageView deleteView;
    /**
     * Holds the last mode passed to bindChoosable.
     */
    private int mode = 1;

    public BgChooseHolder(View itemView) {
        super(itemView);
        bgView = (ImageView) itemView.findViewById(R.id.iv_bg);
        checkView = (ImageView) itemView.findViewById(R.id.iv_choose);
        deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        addView = (ImageView) itemView.findViewById(R.id.iv_add);
    }

    @Override
    public void bind(CustomBg data, int position) {
        // Position 0 ignores data and shows the bundled default image. It is checked only while no
        // custom path is stored.
        if (position == 0) {
            bgView.setImageResource(R.drawable.bg_default);
            if (TextUtils.isEmpty(ACBroConfiguration.getInstance().bgPath)) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
        } else if (data == null) {
            // A null item past position 0 is drawn as an empty gray frame with no check. Returning
            // early keeps the URI branch below from dereferencing null.
            checkView.setVisibility(View.GONE);
            bgView.setImageResource(R.drawable.shape_frame_stroke_gray);
            return;
        }

        // Position 0 never reaches this branch, so data at position 0 may be null. The check needs
        // an exact string match between the item URI and the stored path.
        if (position != 0) {
            bgView.setImageURI(Uri.parse(data.getUri()));
            if (data.getUri().equals(ACBroConfiguration.getInstance().bgPath)) {
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * bind sets the image and check first. The delete icon is hidden in mode 1. In any other mode
     * it shows only on non-choosable cells, so mode 2 with choosable false shows it.
     */
    public void bindChoosable(CustomBg data, int position, int mode, boolean choosable, LoadListener listener) {
        this.mode = mode;
        bind(data, position);
        // The add overlay is reset to hidden so that a recycled holder does not keep one from an
        // earlier cell.
        addView.setVisibility(View.GONE);
        if (mode == 1) {
            deleteView.setVisibility(View.GONE);
        } else {
            if (choosable) {
                deleteView.setVisibility(View.GONE);
            } else {
                deleteView.setVisibility(View.VISIBLE);
            }
        }
        // Choosable cells past 0 show the add overlay, and their tap goes to listener.onAddClick.
        if (position != 0 && choosable) {
            addView.setVisibility(View.VISIBLE);
        }

        itemView.setOnClickListener(v -> {
            // In mode 2 a tap on the cell does nothing; only the delete icon reacts.
            if (mode == 2) {
                return;
            }
            if (choosable) {
                if (position == 0) {
                    // Choosing cell 0 stores an empty path, which is the condition that checks it
                    // again on the next bind.
                    ACBroConfiguration.getInstance().setBgName(itemView.getContext().getString(R.string.sp_default_bg));
                    ACBroConfiguration.getInstance().setBgPath("");
                    ListenerRegistry.notifyAllListeners(4001);
                } else {
                    if (null != listener) {
                        listener.onAddClick();
                    }
                }
            } else {
                // A non-choosable cell stores its own URI as the background path, which then
                // matches the check test in bind.
                ACBroConfiguration.getInstance().setBgName(itemView.getContext().getString(R.string.sp_bg_custom));
                ACBroConfiguration.getInstance().setBgPath(data.getUri());
                ListenerRegistry.notifyAllListeners(4001);
            }
        });

        deleteView.setOnClickListener(v -> {
            if (null != listener) {
                // Delete is only reported through onDeleteClick with this cell's position; the holder
                // removes nothing itself.
                listener.onDeleteClick(position);
            }
        });


    }
}
