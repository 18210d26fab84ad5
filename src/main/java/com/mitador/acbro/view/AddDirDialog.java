/*
 * Lays out dialog_add_dir without a window title, fills its title and optional hint, and wires the
 * two buttons. It shows itself through DialogFactory before the constructor returns, so callers
 * never call show().
 */
package com.mitador.acbro.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mitador.acbro.util.DialogFactory;
import com.polairs.browser.R;

/**
 * One-line text input (folder name, home page address) that shows itself when built. OK passes
 * the entered text to the listener as the clicked view's String tag; an empty input is not
 * accepted.
 */
public class AddDirDialog extends Dialog {

    public AddDirDialog(Context context, int titleRes, View anchor, View.OnClickListener listener) {
        // Delegates with hint 0, which the other constructor treats as no hint.
        this(context, titleRes, 0, anchor, listener);
    }

    /**
     * hintRes 0 leaves the input without a hint.
     */
    public AddDirDialog(Context context, int titleRes, int hintRes, View anchor,
                        final View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_dir);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(titleRes);
        final EditText input = findViewById(R.id.et_dialog_input);
        if (hintRes != 0) {
            input.setHint(hintRes);
        }
        findViewById(R.id.tv_dialog_left).setOnClickListener(v -> {
            // Input is trimmed first, so "  Work " arrives as "Work". A field of only spaces
            // counts as empty: the click is ignored and the dialog stays open.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            dismiss();
            // The tag is set just before the listener runs, and the listener must read it from the
            // view it is given.
            v.setTag(text);
            listener.onClick(v);
        });
        findViewById(R.id.tv_dialog_right).setOnClickListener(v -> dismiss());
        DialogFactory.showDialog(this);
    }
}
