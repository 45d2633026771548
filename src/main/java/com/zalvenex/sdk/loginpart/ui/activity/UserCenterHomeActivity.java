/*
 * Shows the user-center home screen. onCreate looks up each view by resource name through
 * IdentifierUtil, wires the clickable ones to this activity, and then asks the presenter to fill
 * them in through the UserCenterHomeView getters. Clicks are routed by view id to presenter
 * actions, and each one also logs an analytics scene pair. Recharge first goes through the
 * presenter's real-name switch check, whose answer arrives in rechargeStart. If the user must
 * verify first, isBackFromAuthReal lets onResume open the amount screen after verification. The
 * chosen amount returns through onActivityResult and is passed to the presenter as a string.
 */
package com.zalvenex.sdk.loginpart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.ui.realname.RealNameRemindActivity;
import com.zalvenex.sdk.common.ui.recharge.SelectSumActivity;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.mvp.model.UserCenterHomeDataImpl;
import com.zalvenex.sdk.loginpart.mvp.persent.UserCenterHomePresenter;
import com.zalvenex.sdk.loginpart.mvp.view.UserCenterHomeView;
import com.zalvenex.sdk.paypart.data.info.StateSwitchInfo;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

/**
 * 用户中心主页面
 */
public class UserCenterHomeActivity extends LoginPartBaseActivity<UserCenterHomePresenter> implements View.OnClickListener, UserCenterHomeView {
    private TextView userName;
    private TextView playerNumber;
    private TextView remainingSum;//账户余额
    private TextView transactionRecordTitleText;
    private TextView listText;
    private ImageView accountImg;
    private Button buttonRecharge;
    private TextView buttonChangeAccount;//替换账号
    private Button buttonInfoPerfect;
    private RelativeLayout titleLayout;
    private RelativeLayout nextToEdit;//跳去修改个人信息
    private Button homeEditInfoButtonNext;
    private TextView balanceView;//显示余额地方
    /**
     * Set only in rechargeStart when the real-name remind screen is opened. It is cleared in
     * onResume once the recharge screen has been launched, so the automatic jump happens at most
     * once per trip.
     */
    private boolean isBackFromAuthReal = false;//用于标记从实名认证页面返回。

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierUtil.getLayoutId("robust_user_center_home_layout"));
        titleLayout = findViewById(IdentifierUtil.getId("robust_title_layout"));
        accountImg = findViewById(IdentifierUtil.getId("robust_account_img"));
        userName = findViewById(IdentifierUtil.getId("robust_user_name"));
        playerNumber = findViewById(IdentifierUtil.getId("robust_player_number"));
        remainingSum = findViewById(IdentifierUtil.getId("robust_remaining_sum"));
        buttonRecharge = (Button) findViewById(IdentifierUtil.getId("robust_button_recharge"));
        buttonRecharge.setOnClickListener(this);
        transactionRecordTitleText = findViewById(IdentifierUtil.getId("robust_transaction_record_title_text"));
        listText = findViewById(IdentifierUtil.getId("robust_user_center_home_list_text"));
        // The list text is looked up a second time here only to attach the listener; the same id
        // was already stored in listText.
        findViewById(IdentifierUtil.getId("robust_user_center_home_list_text")).setOnClickListener(this);
        buttonInfoPerfect = (Button) findViewById(IdentifierUtil.getId("robust_button_info_perfect"));
        buttonInfoPerfect.setOnClickListener(this);
        buttonChangeAccount = (TextView) findViewById(IdentifierUtil.getId("robust_button_change_account"));
        buttonChangeAccount.setOnClickListener(this);
        nextToEdit = (RelativeLayout) findViewById(IdentifierUtil.getId("robust_user_center_info_layout"));
        nextToEdit.setOnClickListener(this);
        balanceView = findViewById(IdentifierUtil.getId("robust_user_center_home_balance_info"));
        // initData runs last because the presenter fills the screen through the getters, and those
        // return null until the lookups above have run.
        initData();
    }

    @Override
    protected UserCenterHomePresenter entrustPresenter() {
        // Supplies the presenter for this screen, with this activity as its view and a new
        // UserCenterHomeDataImpl as its data source.
        return new UserCenterHomePresenter(this, new UserCenterHomeDataImpl());
    }

    private void initData() {
        getPresenter().initialization(this);
    }

    /**
     * 获取显示用户名字的TextView
     *
     * @return
     */
    @Override
    public TextView getUserNameView() {
        return userName;
    }

    /**
     * 获取显示用户ID的TextView
     *
     * @return
     */
    @Override
    public TextView getPlayerNumberView() {
        return playerNumber;
    }

    /**
     * 获取完善信息按钮
     *
     * @return
     */
    @Override
    public Button getButtonInfoPerfectView() {
        return buttonInfoPerfect;
    }

    /**
     * 获取显示余额TextView
     *
     * @return
     */
    @Override
    public TextView getBalanceView() {
        return balanceView;
    }

    @Override
    public ImageView getAccountImg() {
        return accountImg;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * 如果没有用户登陆,按钮禁用
     *
     * @param status
     */
    @Override
    public void changeButtonStatus(boolean status) {
        // Recharge, complete-info and switch-account are toggled together. The transaction list
        // text and the info layout are not touched here, so their clickability is not changed by
        // this call.
        setViewAble(buttonRecharge, status);
        setViewAble(buttonInfoPerfect, status);
        setViewAble(buttonChangeAccount, status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown data on every resume, including returns from other screens, before
        // the real-name check below reads the current user.
        getPresenter().onUpdateData(this);//更新界面显示的信息。
        /**
         * 如果是从实名认证回来,直接跳转充值
         */
        if (isBackFromAuthReal && getPresenter().getData().getLoginModel().getCurrentUser().isUser_real()) {
            // Both conditions are needed: the flag shows the user came back from the remind
            // screen, and isUser_real confirms verification succeeded. If the user backed out
            // unverified, the flag stays set and the check repeats on the next resume.
            startInputRechargeSum();
            isBackFromAuthReal = false;
        }
    }

    /**
     * 让界面按钮的状态统一
     *
     * @param view
     * @param isAble
     */
    private void setViewAble(View view, boolean isAble) {
        // Both clickable and enabled are set, so the view ignores touches and also draws in its
        // disabled state.
        view.setClickable(isAble);
        view.setEnabled(isAble);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against an id looked up by resource name on every click. Since the
        // names differ, at most one branch runs, and each branch records an event with its scene
        // pair from AnalyticsArrays.
        if (v.getId() == IdentifierUtil.getId("robust_button_recharge")) {
            /**
             * 点击充值按钮,检查实名制开关后进入充值
             */
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE1_HOME_RECHARGE[0], AnalyticsArrays.USER_CENTER_PAGE1_HOME_RECHARGE[1]);
            UserInfo info = getPresenter().getData().getLoginModel().getCurrentUser();
            // No screen is opened here; rechargeStart chooses between recharge and the real-name
            // reminder once it receives a StateSwitchInfo.
            getPresenter().stateSwitchAndRecharge(info.getUid());//实名制开关操作
        }
        if (v.getId() == IdentifierUtil.getId("robust_user_center_home_list_text")) {
            getPresenter().onToTransactionListPage(this);
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE1_TO_TRANSACTION_LIST[0], AnalyticsArrays.USER_CENTER_PAGE1_TO_TRANSACTION_LIST[1]);
        }
        if (v.getId() == IdentifierUtil.getId("robust_button_info_perfect")) {
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE1__HOME_COMPLEMENTARY[0], AnalyticsArrays.USER_CENTER_PAGE1__HOME_COMPLEMENTARY[1]);
            getPresenter().onCompleteUserInfo(this);
        }
        if (v.getId() == IdentifierUtil.getId("robust_button_change_account")) {
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE1_HOME_SWITCH_ACCOUNT[0], AnalyticsArrays.USER_CENTER_PAGE1_HOME_SWITCH_ACCOUNT[1]);
            getPresenter().onReplaceAccount(this);
        }
        if (v.getId() == IdentifierUtil.getId("robust_user_center_info_layout")) {
            getPresenter().onEditUserInfo(this);
            analyticsDefaltSence(AnalyticsArrays.USER_CENTER_PAGE1_HOME_TO_EDITINFO[0], AnalyticsArrays.USER_CENTER_PAGE1_HOME_TO_EDITINFO[1]);
        }
    }

    @Override
    public void rechargeStart(StateSwitchInfo info) {
        // Recharge proceeds for a verified user or with the switch off. For example,
        // isReal_switch true and isUser_real false gives false or false, and control falls to the
        // else branch; so does a null info, when the switch query failed.
        if (info != null && (info.isUser_real() || !info.isReal_switch())) {//如果开关关闭,或者用户实名认证过,跳转充值
            startInputRechargeSum();
        } else {//如果没有实名认证,显示实名认证提醒页面,返回时跳转充值
            Intent realAuth = new Intent(UserCenterHomeActivity.this, RealNameRemindActivity.class);
            startActivity(realAuth);
            // Set after starting the remind screen so that onResume, which runs on return, can
            // continue the recharge flow.
            isBackFromAuthReal = true;
        }
    }

    /**
     * 开始输入充值数额页面
     */
    private void startInputRechargeSum() {
        Intent it = new Intent(UserCenterHomeActivity.this, SelectSumActivity.class);
        // Started for a result, so the chosen amount comes back through onActivityResult.
        startActivityForResult(it, 2001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not compared; the result code 2000 alone selects the recharge path.
        if (resultCode == 2000) {//充值
            // If the extra is absent the amount defaults to 1. An amount of 50 is passed on as the
            // string "50".
            int sum = data.getIntExtra("sum", 1);
            getPresenter().onStartRecharge(sum + "");
        }
    }

    @Override
    public void toPrePage() {
        getPresenter().toPrePage(this);
    }

    @Override
    public String[] getSence() {
        // Analytics scene for this screen, given as an identifier and a display label.
        return new String[]{"user_center_home_page1_sence", "\u7528\u6237\u4e2d\u5fc3\u9996\u9875"};
    }
}
