/*
 * Declares the second forgot-password step: new and repeated password inputs, the error and
 * getDisplayBits text views, the selected account, entered password, a ticket string and a
 * Context.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.content.Context;
import android.widget.TextView;

import com.zalvenex.sdk.common.view.RichEditText;

/**
 * 忘记密码(完成验证，开始设置新密码)
 */
public interface ForgetPswView2 extends ViewInterface{
    RichEditText getEdittextNewPassword();
    RichEditText getEdittextRestPassword();
    TextView getErroText();
    String getSelectedAccountText();
    TextView getDisplayBits();
    String getPswText();
    String getTicket();
    Context getContext();
}
