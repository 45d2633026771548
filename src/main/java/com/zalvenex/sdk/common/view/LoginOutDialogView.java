/*
 * Content of the user center's log-out dialog: a question with a cancel and a confirm button.
 * The presenter puts it in a full-screen dialog and hands in what each button does.
 */
package com.zalvenex.sdk.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class LoginOutDialogView extends FrameLayout {
    private final View cancel;
    private final View confirm;

    public LoginOutDialogView(Activity activity) {
        super(activity);
        inflate(activity, IdentifierUtil.getLayoutId("robust_v_login_out_dialog"), this);
        cancel = findViewById(IdentifierUtil.getId("robust_v_login_out_cancel"));
        confirm = findViewById(IdentifierUtil.getId("robust_v_login_out_confirm"));
    }

    public void setCancelListener(OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setConfirmListener(OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }
}
