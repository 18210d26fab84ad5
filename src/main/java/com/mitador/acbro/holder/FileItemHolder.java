/*
 * Shows one file or directory row with its name, formatted size, icon and a checkbox tied to the
 * shared selection kept by DataManager. bind syncs the box with that selection and installs a
 * listener that adds or removes the file. bindInMode sets the icon style before calling bind. In
 * mode 1 it hides the box and makes a tap browse into a directory through DownFileActivity or open
 * a file through ShareUtils. In any other mode it shows the box and clears the tap handler.
 */
package com.mitador.acbro.holder;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.activity.DownFileActivity;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.ShareUtils;
import com.mitador.acbro.view.IconText;
import com.polairs.browser.R;

import java.io.File;

public class FileItemHolder extends BaseViewHolder<File> {

    private ImageView iconView;
    private CheckBox checkBox;
    private TextView nameView;
    private TextView sizeView;
    private IconText dirIcon;
    /**
     * A value of 0 picks the generic icon by file name; any other value is passed to
     * getFileTypeIcon. bindInMode sets it before bind runs, so a direct call to bind uses the last
     * value.
     */
    private int iconStyle;

    public FileItemHolder(View view) {
        super(view);
        checkBox = (CheckBox) view.findViewById(R.id.cb_choose);
        iconView = (ImageView) view.findViewById(R.id.iv_file_icon);
        dirIcon = (IconText) view.findViewById(R.id.it_dir);
        nameView = (TextView) view.findViewById(R.id.tv_doc_name);
        sizeView = (TextView) view.findViewById(R.id.tv_doc_size);
    }

    @Override
    public void bind(File data, int position) {
        // The box shows whether this row's file is in the DataManager selection. The listener of the
        // holder's previous bind is dropped first, so setting the box cannot change the selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(DataManager.getInstance().getFiles().contains(data));

        nameView.setText(data.getName());
        sizeView.setText(CommonUtils.formatFileSize(data.length()));
        // Directories show the IconText folder icon and hide the image view. Files do the reverse.
        if (data.isDirectory()) {
            dirIcon.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
        } else {
            dirIcon.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
            if (iconStyle == 0) {
                iconView.setImageResource(CommonUtils.getFileIcon(data.getName()));
            } else {
                iconView.setImageResource(CommonUtils.getFileTypeIcon(data.getName(), iconStyle));
            }
        }
        // Each change tags the row with the string "position,checked", for example "3,true" after
        // checking row 3.
        checkBox.setOnCheckedChangeListener((v, checked) -> {
            String state = position + "," + checked;
            itemView.setTag(state);
            if (checked) {
                DataManager.getInstance().addFile(data);
            } else {
                DataManager.getInstance().removeFile(data);
            }
        });
    }

    public void bindInMode(File data, int position, int mode, int iconStyle) {
        this.iconStyle = iconStyle;
        bind(data, position);
        // Mode 1 is browse mode: no selection box, and a tap acts on the file itself.
        if (mode == 1) {
            checkBox.setVisibility(View.GONE);
            itemView.setOnClickListener(v -> {
                if (data.isDirectory()) {
                    // The nested listing receives the title, the current icon style and the
                    // absolute path, so it keeps the same icon style.
                    Intent intent = new Intent(itemView.getContext(), DownFileActivity.class);
                    intent.putExtra("file_title", data.getName());
                    intent.putExtra("file_type", iconStyle);
                    intent.putExtra("file_path", data.getAbsolutePath());
                    itemView.getContext().startActivity(intent);
                } else {
                    // The analytics event is logged before the open attempt, so it is recorded
                    // even when opening fails.
                    MobclickAgent.onEvent(itemView.getContext(), "3102", "down_file_click");
                    try {
                        ShareUtils.openFile(itemView.getContext(), data);
                    } catch (Exception e) {

                    }
                }
            });
        } else {
            // Clearing the tap handler stops a holder recycled from mode 1 from still opening
            // files while the checkbox is in use.
            itemView.setOnClickListener(null);
            checkBox.setVisibility(View.VISIBLE);
        }
    }
}
