/*
 * Declares the three text views of the user verification screen, including account and last-login
 * time.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.widget.TextView;

/**
 *用户验证
 */
public interface UserAuthView extends ViewInterface {
    TextView getAccountTextView();
    TextView getLastLoginTimeView();
    TextView getPageCueView();
}
