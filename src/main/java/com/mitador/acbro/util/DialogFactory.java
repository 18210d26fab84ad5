/*
 * Every public create method calls createDialog to get a title-less dialog holding its layout,
 * wires the buttons, and ends in showDialog, which sizes and shows it. Confirm buttons dismiss the
 * dialog before calling the listener, and cancel buttons only dismiss it. Results travel back in
 * different forms: the picker passes position and label, the cache dialog a comma string tag, the
 * download dialog a Boolean tag, and the bookmark menu the row view itself, told apart by its id.
 */
package com.mitador.acbro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.mitador.acbro.activity.LawActivity;
import com.mitador.acbro.activity.MainActivity;
import com.mitador.acbro.adapter.ArrayPickerAdapter;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.view.picker.PickerView;
import com.polairs.browser.R;

/**
 * Builds the app's small dialogs. Each create method shows its dialog at once and returns it, so a
 * caller that keeps it only calls show() on later uses. Choices reach the caller's listener as the
 * clicked view, with any value in the view's tag.
 */
public class DialogFactory {

    /**
     * Terms and privacy prompt of the first start. Agreeing stores "service_privacy" (read by
     * SplashActivity), opens MainActivity and closes the activity; declining closes it.
     */
    public static Dialog createServiceDialog(final Activity activity) {
        final Dialog dialog = createDialog(activity, R.layout.dialog_service);
        // Not cancelable, so the back key and outside taps cannot skip the choice; only the two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.tv_dialog_law).setOnClickListener(
                v -> activity.startActivity(new Intent(activity, LawActivity.class)));
        dialog.findViewById(R.id.tv_dialog_left).setOnClickListener(v -> {
            // Dismissed before finish() so the dialog window is not left attached to a finishing
            // activity.
            dialog.dismiss();
            // Stored before leaving, so the next start finds the agreement already given.
            PrefsUtils.putBoolean("service_privacy", true);
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        });
        dialog.findViewById(R.id.tv_dialog_right).setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });
        return showDialog(dialog);
    }

    /**
     * One choice out of a string array; picking item i calls listener.onItemSelected(i, label).
     */
    public static Dialog createPickerDialog(Context context, int arrayRes,
                                            final ArrayPickerAdapter.ItemSelectListener<String> listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_picker);
        final ArrayPickerAdapter adapter = new ArrayPickerAdapter(context, arrayRes);
        PickerView pickerView = dialog.findViewById(R.id.picker_view);
        pickerView.setPickerAdapter(adapter);
        // Picking the third row gives position 2 and adapter.getItem(2); the dialog is already
        // closed when the listener runs.
        pickerView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            listener.onItemSelected(position, adapter.getItem(position));
        });
        // Cancel only dismisses, so the listener is never called without a choice.
        dialog.findViewById(R.id.tv_dialog_right).setOnClickListener(v -> dialog.dismiss());
        return showDialog(dialog);
    }

    /**
     * Four check boxes: history, cache, form data, all data, preset from the last choice. The
     * confirm view's tag is the choice as "b,b,b,b" in that order.
     */
    public static Dialog createCacheDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_cache);
        final CheckBox[] boxes = {
                dialog.findViewById(R.id.cb_history),
                dialog.findViewById(R.id.cb_cache),
                dialog.findViewById(R.id.cb_form_data),
                dialog.findViewById(R.id.cb_all_data)};
        String[] last = ACBroConfiguration.getInstance().cache;
        // The loop stops at the shorter of the box count and the stored array, so a missing or
        // short saved choice leaves the rest unchecked; Boolean.valueOf is true only for "true",
        // ignoring case.
        for (int i = 0; i < boxes.length && last != null && i < last.length; i++) {
            boxes[i].setChecked(Boolean.valueOf(last[i]));
        }
        dialog.findViewById(R.id.tv_dialog_left).setOnClickListener(v -> {
            dialog.dismiss();
            // Set just before the listener reads it; ticking history and cache gives
            // "true,true,false,false", the same form the loop above reads back.
            v.setTag(boxes[0].isChecked() + "," + boxes[1].isChecked() + ","
                    + boxes[2].isChecked() + "," + boxes[3].isChecked());
            listener.onClick(v);
        });
        dialog.findViewById(R.id.tv_dialog_right).setOnClickListener(v -> dialog.dismiss());
        return showDialog(dialog);
    }

    /**
     * Long-press menu of a bookmark: rows ll_open_new, ll_copy, ll_delete, ll_edit and ll_index.
     * A tap closes the menu and passes the row to the listener.
     */
    public static Dialog createBookmarkMenuDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_bookmark_menu);
        // One listener serves every row, so the caller tells them apart by v.getId().
        View.OnClickListener rowListener = v -> {
            dialog.dismiss();
            listener.onClick(v);
        };
        // Each id must exist in dialog_bookmark_menu, since findViewById returns null otherwise
        // and setOnClickListener would throw.
        int[] rows = {R.id.ll_open_new, R.id.ll_copy, R.id.ll_delete, R.id.ll_edit, R.id.ll_index};
        for (int row : rows) {
            dialog.findViewById(row).setOnClickListener(rowListener);
        }
        return showDialog(dialog);
    }

    /**
     * Confirms clearing the history: tv_dialog_left goes to the listener, the other button only
     * closes the dialog.
     */
    public static Dialog createDeleteHistoryDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_delete_history);
        dialog.findViewById(R.id.tv_dialog_left).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        dialog.findViewById(R.id.tv_dialog_right).setOnClickListener(v -> dialog.dismiss());
        return showDialog(dialog);
    }

    /**
     * Confirms deleting the selected downloads. The confirm view's tag is a Boolean: true when the
     * files are to be deleted as well.
     */
    public static Dialog createDeleteDownloadDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_delete_download);
        final CheckBox deleteFiles = dialog.findViewById(R.id.cb_delete_file);
        dialog.findViewById(R.id.tv_dialog_left).setOnClickListener(v -> {
            dialog.dismiss();
            // Autoboxed to Boolean, so the listener reads it back with (Boolean) v.getTag().
            v.setTag(deleteFiles.isChecked());
            listener.onClick(v);
        });
        dialog.findViewById(R.id.tv_dialog_right).setOnClickListener(v -> dialog.dismiss());
        return showDialog(dialog);
    }

    private static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        return dialog;
    }

    /**
     * Shows the dialog on a clear window, 85% of the screen wide; the layout draws the card.
     */
    public static Dialog showDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own card shape show without the
            // default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        if (window != null) {
            // Applied after show() because the window size is set when it is shown and could
            // override an earlier call; a screen 1080 px wide gives a dialog 918 px wide.
            window.setLayout((int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
