/*
 * Binds a finished download to a row that shows its name, formatted size and file-type icon, plus
 * a check box tied to DataManager's set of selected downloads. bind restores the box from that set
 * and then installs a listener that updates the set and writes "position,isChecked" into the row's
 * tag. bindWithMode switches between mode 1 and any other mode. In mode 1 the box is hidden and
 * tapping the row opens the file through ShareUtils; otherwise the box shows and row taps do
 * nothing.
 */
package com.mitador.acbro.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.DownTask;
import com.mitador.acbro.util.CommonUtils;
import com.mitador.acbro.util.DataManager;
import com.mitador.acbro.util.ShareUtils;
import com.polairs.browser.R;

public class DownloadedHolder extends BaseViewHolder<DownTask> {
    private CheckBox checkBox;
    private ImageView fileIcon;
    private TextView nameView;
    private TextView sizeView;

    public DownloadedHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_choose);
        fileIcon = (ImageView) itemView.findViewById(R.id.iv_file_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_doc_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_doc_size);
    }

    @Override
    public void bind(DownTask data, int position) {
        // The previous task's listener is dropped first, so setting the box does not change its
        // selection. The box shows whether this task is selected.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(DataManager.getInstance().getDownTasks().contains(data));
        nameView.setText(data.getFileName());
        sizeView.setText(CommonUtils.formatFileSize(data.getFileSize()));
        // The icon is chosen from both the file name and the stored file type.
        fileIcon.setImageResource(CommonUtils.getFileTypeIcon(data.getFileName(), data.getFileType()));

        // 选中状态以 "position,isChecked" 的形式记在 itemView 的 tag 中
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemView.setTag(position+","+isChecked);
                if(isChecked){
                    DataManager.getInstance().addDownTask(data);
                }else{
                    DataManager.getInstance().removeDownTask(data);
                }
            }
        });
    }

    public void bindWithMode(DownTask task, int position, int mode) {
        bind(task, position);
        if(mode == 1){
            checkBox.setVisibility(View.GONE);
            // Each tap is logged and then opens the task bound in this call.
            itemView.setOnClickListener(v -> {
                MobclickAgent.onEvent(itemView.getContext(), "3102", "down_file_click");
                ShareUtils.openTask(itemView.getContext(), task);
            });
        }else{
            // Clearing the listener stops a reused row from opening the task it showed in mode 1.
            itemView.setOnClickListener(null);
            checkBox.setVisibility(View.VISIBLE);
        }
    }
};
