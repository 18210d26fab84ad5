/*
 * Pre-fills two fields with the bookmark's current title and URL, wires Save and Cancel, and shows
 * itself from the constructor through DialogFactory.
 */
package com.mitador.acbro.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.mitador.acbro.util.DialogFactory;
import com.polairs.browser.R;

/**
 * Edits a bookmark's title and URL; shows itself when built. Save passes {title, url} to the
 * listener as the clicked view's String[] tag, or null (no change) when a field is left empty.
 */
public class BookmarkEditDialog extends Dialog {

    public BookmarkEditDialog(Context context, String title, String url, View anchor,
                              final View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bookmark_edit);
        final EditText titleInput = findViewById(R.id.et_dialog_title);
        final EditText urlInput = findViewById(R.id.et_dialog_url);
        titleInput.setText(title);
        urlInput.setText(url);
        findViewById(R.id.tv_dialog_left).setOnClickListener(v -> {
            String newTitle = titleInput.getText().toString().trim();
            String newUrl = urlInput.getText().toString().trim();
            // Save always dismisses and always calls the listener, even when it then passes null,
            // so callers must check the tag before using it.
            dismiss();
            // Both values are trimmed, so a title of only spaces counts as empty and yields a null
            // tag. Otherwise element 0 is the title and element 1 the URL.
            v.setTag(TextUtils.isEmpty(newTitle) || TextUtils.isEmpty(newUrl) ? null : new String[]{newTitle, newUrl});
            listener.onClick(v);
        });
        findViewById(R.id.tv_dialog_right).setOnClickListener(v -> dismiss());
        DialogFactory.showDialog(this);
    }
}
