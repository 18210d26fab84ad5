/*
 * Shows six category buttons (all, music, video, pictures, APK, documents). A tap opens
 * DownFileActivity with the category's localized label as "file_title" and a type code as
 * "file_type". bind does nothing because the row holds no per-item data, and all six buttons share
 * one onClick. The codes run from 0 for all to 5 for documents.
 */
package com.mitador.acbro.holder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.mitador.acbro.activity.DownFileActivity;
import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.DownTask;
import com.polairs.browser.R;

public class FileTypeHolder extends BaseViewHolder<DownTask> implements View.OnClickListener{
    private LinearLayout allLayout;
    private LinearLayout musicLayout;
    private LinearLayout videoLayout;
    private LinearLayout picLayout;
    private LinearLayout apkLayout;
    private LinearLayout docLayout;

    public FileTypeHolder(View itemView) {
        super(itemView);
        allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
        musicLayout = (LinearLayout) itemView.findViewById(R.id.ll_music);
        videoLayout = (LinearLayout) itemView.findViewById(R.id.ll_video);
        picLayout = (LinearLayout) itemView.findViewById(R.id.ll_pic);
        apkLayout = (LinearLayout) itemView.findViewById(R.id.ll_apk);
        docLayout = (LinearLayout) itemView.findViewById(R.id.ll_doc);
        allLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        picLayout.setOnClickListener(this);
        apkLayout.setOnClickListener(this);
        docLayout.setOnClickListener(this);
    }

    @Override
    public void bind(DownTask data, int position) {
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(itemView.getContext(), "3101", "down_dir");
        Intent intent = new Intent(itemView.getContext(), DownFileActivity.class);
        // Defaults are an empty title and type 0; any view id outside the six cases opens the
        // activity with these values.
        String cate = "";
        int fileType = 0;
        switch (v.getId()){
            case R.id.ll_all:
                cate = itemView.getContext().getString(R.string.label_all);
                break;
            // Example: tapping music sends the label_music text with type 1.
            case R.id.ll_music:
                cate = itemView.getContext().getString(R.string.label_music);
                fileType = 1;
                break;
            case R.id.ll_video:
                cate = itemView.getContext().getString(R.string.label_video);
                fileType = 2;
                break;
            case R.id.ll_pic:
                cate = itemView.getContext().getString(R.string.label_pic);
                fileType = 3;
                break;
            case R.id.ll_apk:
                cate = itemView.getContext().getString(R.string.label_apk);
                fileType = 4;
                break;
            case R.id.ll_doc:
                cate = itemView.getContext().getString(R.string.label_doc);
                fileType = 5;
                break;
        }
        intent.putExtra("file_title", cate);
        intent.putExtra("file_type", fileType); // fileType = 0时，表示全部
        itemView.getContext().startActivity(intent);
    }
}
