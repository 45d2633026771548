/*
 * Declares three text views for the security-question success page, including getTiemTextView,
 * plus an onBackToPre callback.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.widget.TextView;

/**
 * Description: 密保设置成功页面
 */
public interface SafeQuestionSuccessView extends ViewInterface{
    TextView getReturnTextView();
    TextView getUserCenterTextView();
    TextView getTiemTextView();
    void onBackToPre();
}
