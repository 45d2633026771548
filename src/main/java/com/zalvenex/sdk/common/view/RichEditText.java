/*
 * An EditText that shows its state through its background: a grey frame normally, a coloured
 * frame while it has focus, and a red frame once a presenter marks it wrong with setErroStatus.
 * setFocusStatus drops the error mark and returns the field to the look its focus calls for;
 * CursorTextWatcher does so on every edit.
 */
package com.zalvenex.sdk.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class RichEditText extends EditText {
    private static final int COLOR_NORMAL = Color.parseColor("#FFDDDDDD");
    private static final int COLOR_FOCUS = Color.parseColor("#FFF08C00");
    private static final int COLOR_ERROR = Color.parseColor("#FFD32F2F");

    private GradientDrawable frame;
    /**
     * True from setErroStatus until setFocusStatus; focus changes in between keep the red frame.
     */
    private boolean erro = false;

    public RichEditText(Context context) {
        super(context);
        init();
    }

    // The two-argument constructor keeps the platform's edit-text style, so the field stays
    // focusable and editable when inflated from a layout.
    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setCornerRadius(dp(4));
        setBackground(frame);
        setPadding(Math.max(left, (int) dp(8)), top, Math.max(right, (int) dp(8)), bottom);
        applyStatus();
    }

    /**
     * Marks the field as holding a wrong value.
     */
    public void setErroStatus() {
        erro = true;
        applyStatus();
    }

    /**
     * Clears the error mark; the frame follows the focus again.
     */
    public void setFocusStatus() {
        erro = false;
        applyStatus();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        applyStatus();
    }

    private void applyStatus() {
        if (frame == null) {
            // onFocusChanged can run from the super constructor, before init.
            return;
        }
        int color;
        if (erro) {
            color = COLOR_ERROR;
        } else if (isFocused()) {
            color = COLOR_FOCUS;
        } else {
            color = COLOR_NORMAL;
        }
        frame.setStroke((int) Math.max(1, dp(1)), color);
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
