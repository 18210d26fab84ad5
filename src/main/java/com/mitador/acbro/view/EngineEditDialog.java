/*
 * Edits a search engine's name and address in a dialog that shows itself from the constructor.
 * Save and Delete both dismiss before calling EngineEditListener, so the listener runs with the
 * dialog already closed, while Cancel only dismisses. Whether the dialog is adding or editing is
 * inferred from the initial values alone.
 */
package com.mitador.acbro.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.mitador.acbro.util.DialogFactory;
import com.polairs.browser.R;

/**
 * Adds or edits a custom search engine: a name and an address where %s stands for the search
 * words. Shows itself when built. Save with an empty name or address is refused with a toast and
 * the dialog stays open; Delete is offered only when an engine is being edited.
 */
public class EngineEditDialog extends Dialog {

    public EngineEditDialog(Context context, String name, String url, View anchor,
                            final EngineEditListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_engine_edit);
        final EditText nameInput = findViewById(R.id.et_dialog_name);
        final EditText urlInput = findViewById(R.id.et_dialog_url);
        nameInput.setText(name);
        urlInput.setText(url);
        findViewById(R.id.tv_dialog_left).setOnClickListener(v -> {
            String newName = nameInput.getText().toString().trim();
            String newUrl = urlInput.getText().toString().trim();
            // Both fields are trimmed first, so a name of spaces alone is refused just like an
            // empty one.
            if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newUrl)) {
                Toast.makeText(getContext(), R.string.dlg_toast_engine_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            listener.onSave(newName, newUrl);
        });
        View deleteButton = findViewById(R.id.tv_dialog_center);
        // Add mode means both initial values are empty. If either was given, Delete and its
        // divider stay visible; for example, a name with an empty address still offers Delete.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(url)) {
            deleteButton.setVisibility(View.GONE);
            findViewById(R.id.view_dialog_center_divider).setVisibility(View.GONE);
        }
        // The listener is attached even in add mode, but a GONE view cannot be tapped, so onDelete
        // is reached only when editing.
        deleteButton.setOnClickListener(v -> {
            dismiss();
            listener.onDelete();
        });
        findViewById(R.id.tv_dialog_right).setOnClickListener(v -> dismiss());
        DialogFactory.showDialog(this);
    }

    public interface EngineEditListener {
        void onSave(String name, String url);

        void onDelete();
    }
}
