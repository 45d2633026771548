/*
 * The container of the password-strength row on the change-password screen. The screen only
 * looks it up; its content comes from the layout.
 */
package com.zalvenex.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PasswordStrengthView extends LinearLayout {

    public PasswordStrengthView(Context context) {
        super(context);
    }

    public PasswordStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordStrengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
