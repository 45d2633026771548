/*
 * Text watcher for a RichEditText that shares an error label with other fields: every edit puts
 * the field back into its focus state and hides the label. A null label is allowed.
 */
package com.zalvenex.sdk.common.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public class CursorTextWatcher implements TextWatcher {
    private final TextView erroText;
    private final RichEditText field;

    public CursorTextWatcher(TextView erroText, RichEditText field) {
        this.erroText = erroText;
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (field != null) {
            field.setFocusStatus();
        }
        // INVISIBLE, like RobustUtils.dismissView, so the label keeps its place in the layout.
        if (erroText != null) {
            erroText.setVisibility(View.INVISIBLE);
        }
    }
}
