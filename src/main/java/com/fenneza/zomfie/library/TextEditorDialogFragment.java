/*
 * Dialog that edits one string live. getInstance stores the starting text in the fragment's
 * arguments, and onCreateDialog builds an EditText seeded from them. Every change is pushed to the
 * hosting activity, which must implement OnTextLayerCallback. OK only closes the dialog, because
 * each edit has already been sent.
 */
package com.fenneza.zomfie.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Edits the selected text entity's text: each change goes to the activity's callback.
 */
public class TextEditorDialogFragment extends DialogFragment {

    private static final String ARG_TEXT = "editor_text_arg";

    public interface OnTextLayerCallback {

        void textChanged(@NonNull String text);
    }

    public static TextEditorDialogFragment getInstance(String textValue) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, textValue);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity does not implement the callback.
        final OnTextLayerCallback callback = (OnTextLayerCallback) getActivity();
        EditText editText = new EditText(getActivity());
        // The text is set before the watcher is attached, so seeding the field reports nothing
        // back.
        editText.setText(getArguments().getString(ARG_TEXT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, including when the field is cleared, so the callback
                // can receive an empty string.
                callback.textChanged(s.toString());
            }
        });
        return new AlertDialog.Builder(getActivity()).setView(editText).setPositiveButton(android.R.string.ok, null).create();
    }
}
