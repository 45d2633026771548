/*
 * Declares the user-center home screen's views (info button, user name, player number, balance,
 * avatar), a changeButtonStatus toggle and rechargeStart taking a StateSwitchInfo; getContext here
 * returns an Activity rather than a plain Context.
 */
package com.zalvenex.sdk.loginpart.mvp.view;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenex.sdk.paypart.data.info.StateSwitchInfo;

/**
 *用户中心首页
 */
public interface UserCenterHomeView extends ViewInterface {
    Activity getContext();
    Button getButtonInfoPerfectView();
    void changeButtonStatus(boolean isEffect);
    TextView getUserNameView();
    TextView getPlayerNumberView();
    TextView getBalanceView();
    ImageView getAccountImg();
    void rechargeStart(StateSwitchInfo stateSwitchInfo);
}
