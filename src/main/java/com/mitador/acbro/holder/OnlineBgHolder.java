/*
 * Shows one downloadable background: a bundled preview, name, size, a download button and a check
 * mark. A download is saved as "acbro_bg_00" plus the index plus ".jpg" in app storage. The
 * preference "remote_bg_index_" plus the index records that it succeeded. A row tap selects the
 * background only when that flag is set and the file exists, writing the name and path into
 * ACBroConfiguration and notifying listeners with 4001. bindRemote is the entry point; bind does
 * nothing here.
 */
package com.mitador.acbro.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.acbro.base.BaseViewHolder;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.CustomBg;
import com.mitador.acbro.http.HttpCallback;
import com.mitador.acbro.http.HttpUtils;
import com.mitador.acbro.util.FileUtils;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.util.PrefsUtils;
import com.polairs.browser.R;

import java.io.File;

public class OnlineBgHolder extends BaseViewHolder<CustomBg> {
    private String TAG = OnlineBgHolder.class.getName();

    private ImageView bgView;
    private TextView nameView;
    private TextView sizeView;
    private TextView downView;
    private ImageView chooseView;

    public OnlineBgHolder(View itemView) {
        super(itemView);
        bgView = (ImageView) itemView.findViewById(R.id.iv_bg);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        downView = (TextView) itemView.findViewById(R.id.tv_down);
        chooseView = (ImageView) itemView.findViewById(R.id.iv_choose);
    }

    /**
     * The file name is built by string concatenation, so index 3 gives "acbro_bg_003.jpg" and
     * index 12 gives "acbro_bg_0012.jpg".
     */
    public void applyLocalState(int resId, int index) {
        bgView.setImageResource(resId);
        // The button starts disabled. bindRemote enables it only when no finished download exists,
        // and with null data it stays disabled.
        downView.setEnabled(false);
        File file = FileUtils.getInternalFile(itemView.getContext(), "acbro_bg_00" + index + ".jpg");
        // The comparison uses the same Uri.fromFile path form that the row click stores, so a
        // match means this row is the selected one.
        if (Uri.fromFile(file).getPath().equals(ACBroConfiguration.getInstance().bgPath)) {
            // Selected background was removed from disk: fall back to the default one
            if (!file.exists()) {
                chooseView.setVisibility(View.GONE);
                ACBroConfiguration.getInstance().setBgName(itemView.getContext().getString(R.string.sp_default_bg));
                ACBroConfiguration.getInstance().setBgPath("");
            } else {
                chooseView.setVisibility(View.VISIBLE);
            }
        } else {
            chooseView.setVisibility(View.GONE);
        }

    }

    public void bindRemote(int resId, CustomBg data, int index) {
        applyLocalState(resId, index);
        if (data == null) {
            return;
        }
        // Integer division truncates, so 2560 bytes shows as "2kb" and anything under 1024 bytes
        // as "0kb".
        sizeView.setText(data.getSize() / 1024L + "kb");
        nameView.setText(data.getName());
        // The flag is set only in onSuccess; a file removed since then can be downloaded again.
        // The row click still checks that the file exists before using it.
        if (PrefsUtils.getBoolean("remote_bg_index_" + index, false)
                && FileUtils.getInternalFile(itemView.getContext(), "acbro_bg_00" + index + ".jpg").exists()) {
            downView.setText(R.string.tab_download_done);
            downView.setEnabled(false);
        } else {
            downView.setText(R.string.tab_download);
            downView.setEnabled(true);
        }
        // A tap with no URL is ignored. Otherwise the button is disabled before the request, so
        // repeated taps cannot start a second download while one is running.
        downView.setOnClickListener(v -> {
            if (TextUtils.isEmpty(data.getUri())) {
                return;
            }
            downView.setEnabled(false);
            download(data.getUri(), index);
        });
        // Selection goes through the flag and the file check, so a row that was never downloaded,
        // or whose file is gone, ignores taps.
        itemView.setOnClickListener(v -> {
            if (PrefsUtils.getBoolean("remote_bg_index_" + index, false)) {
                File file = FileUtils.getInternalFile(itemView.getContext(), "acbro_bg_00" + index + ".jpg");
                if (!file.exists()) {
                    return;
                }
                ACBroConfiguration.getInstance().setBgName(data.getName());
                ACBroConfiguration.getInstance().setBgPath(Uri.fromFile(file).getPath());
                ListenerRegistry.notifyAllListeners(4001);
            }
        });
    }

    @Override
    public void bind(CustomBg data, int position) {
    }

    /**
     * FileCallback writes into getFilesDir under the same name that the existence checks look up.
     */
    private void download(String url, int index) {
        HttpUtils.download(url, new HttpCallback.FileCallback(itemView.getContext().getFilesDir().getAbsolutePath(), "acbro_bg_00" + index + ".jpg") {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                // A failed download re-enables the button so the user can retry.
                downView.setEnabled(true);
            }

            @Override
            public void onSuccess(File file) {
                // The flag is stored, but the button stays disabled from the tap. It only changes
                // its label to done, and the row is not rechecked until the next bind.
                PrefsUtils.putBoolean("remote_bg_index_" + index, true);
                downView.setVisibility(View.VISIBLE);
                downView.setText(R.string.tab_download_done);
            }
        });
    }
}
