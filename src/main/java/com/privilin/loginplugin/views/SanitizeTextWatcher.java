/*
 * Keeps an EditText's content equal to ZHBindView.sanitizeAccount of itself, rewriting the text
 * after each change.
 */
package com.privilin.loginplugin.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class SanitizeTextWatcher implements TextWatcher {
    private EditText editText;

    SanitizeTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String editable = this.editText.getText().toString();
        String sanitizeAccount = ZHBindView.sanitizeAccount(editable);
        // Rewriting only on a difference matters because setText fires this callback again; the
        // nested call leaves the text alone once it is already in sanitized form, and the cursor
        // is moved to the end.
        if (!editable.equals(sanitizeAccount)) {
            this.editText.setText(sanitizeAccount);
            this.editText.setSelection(sanitizeAccount.length());
        }
    }
}
