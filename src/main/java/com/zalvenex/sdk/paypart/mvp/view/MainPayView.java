/*
 * Defines the view contract for the payment home page: the balance text, pay button and host
 * activity, plus the entry points for filling the page, paying and the real-name detour.
 */
package com.zalvenex.sdk.paypart.mvp.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.paypart.data.PayInfo;

public interface MainPayView extends PayViewInterface {
    TextView getRemainingSumText();
    Button getButtonPay();
    Activity getContext();
    void initPageInfo(PayInfo payInfo, UserInfo userInfo);
    void startBalancePay();
    void startRechargeAndPay();
    void onToAuthetication();
}
