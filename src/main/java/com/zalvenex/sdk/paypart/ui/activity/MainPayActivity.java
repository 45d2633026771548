/*
 * Shows the order subject and price on the payment home screen and hands every action to a
 * MainPayPresenter built over MainPayDataImpl. onCreate inflates the layout, binds the widgets
 * with the pay button disabled, then asks the presenter for page data and balance data. The
 * presenter works on this screen through the MainPayView methods, reaching the balance text, the
 * pay button and this activity as context. A pay click goes to the presenter's startPayByMode,
 * while balance pay, recharge-and-pay and the real-name detour enter through the view callbacks.
 * After that detour, onResume closes the page if the user is still not real-named.
 */
package com.zalvenex.sdk.paypart.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.common.analytics.AnalyticsArrays;
import com.zalvenex.sdk.common.ui.realname.RealNameRemindActivity;
import com.zalvenex.sdk.loginpart.LoginModel;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.paypart.data.PayInfo;
import com.zalvenex.sdk.paypart.mvp.model.MainPayDataImpl;
import com.zalvenex.sdk.paypart.mvp.presenter.MainPayPresenter;
import com.zalvenex.sdk.paypart.mvp.view.MainPayView;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

public class MainPayActivity extends PayPartBaseActivity<MainPayPresenter> implements View.OnClickListener, MainPayView {

    private TextView title;
    private TextView priceText;
    private TextView commodityAmountText;

    private LinearLayout commodityLayout;
    private LinearLayout priceLayout;
    private LinearLayout remainingSumLayout;

    private TextView remainingSumText;


    private Button buttonPay;
    private PayInfo mPayInfo;

    /**
     * Set from payInfo's amount in initPageInfo, so it is in fen, the unit that fen2Yuan converts
     * from.
     */
    private int sellPrice;//商品的出售价格
    private int balanceValue;// 用户现有的余额

    /**
     * Only authAuthentication sets this, and nothing resets it, so every later onResume repeats
     * the real-name check.
     */
    private boolean toAuthenti =false;// 判断是否已经去做了实名认证
    private UserInfo currentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(IdentifierUtil.getLayoutId("robust_remaining_pay_layout"));

        title = (TextView) findViewById(IdentifierUtil.getId("robust_title"));

        commodityLayout = (LinearLayout) findViewById(IdentifierUtil.getId("robust_commodity_layout"));
        commodityAmountText = (TextView) findViewById(IdentifierUtil.getId("robust_commodity_amount_text"));
        priceLayout = (LinearLayout) findViewById(IdentifierUtil.getId("robust_price_layout"));
        priceText = (TextView) findViewById(IdentifierUtil.getId("robust_price_text"));
        remainingSumLayout = (LinearLayout) findViewById(IdentifierUtil.getId("robust_remaining_sum_layout"));
        remainingSumText = (TextView) findViewById(IdentifierUtil.getId("robust_remaining_sum_text"));
        buttonPay = (Button) findViewById(IdentifierUtil.getId("robust_button_pay"));
        buttonPay.setOnClickListener(this);
        // Nothing in this class enables it again; the button leaves this class only through
        // getButtonPay.
        buttonPay.setEnabled(false);//初始化支付按钮禁用
        findViewById(IdentifierUtil.getId("robust_button_cancel")).setOnClickListener(this);


        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and whenever any other screen returns, so the
        // flag limits the check to a return from the real-name reminder. A user who is still not
        // real-named is taken off the payment page.
        if(toAuthenti){//如果去做了实名认证
            LoginModel loginModel = RobustAppState.getInstance().getRoubstModel().getLoginModel();


            if (!loginModel.getCurrentUser().isUser_real()) {
                finish();
            }
        }

    }
    @Override
    protected MainPayPresenter entrustPresenter() {
        return new MainPayPresenter(this, new MainPayDataImpl());
    }

    private void initData() {
        // The presenter already exists here, because the base onCreate built it through
        // entrustPresenter before this subclass code ran.
        getPresenter().onInitPageInfo();
        getPresenter().obainBalanceInfo();
    }

    public void initPageInfo(PayInfo payInfo, UserInfo userInfo) {

        commodityAmountText.setText(payInfo.getSubject());

        String text = RobustUtils.getString(IdentifierUtil.getStringId("price_text"));
        sellPrice = payInfo.getAmount();
        // The amount arrives in fen and is shown in yuan: for example, 1250 fen is 12.50 yuan, and
        // that converted text fills the placeholder of the price_text string.
        String yuanValue = RobustUtils.fen2Yuan(payInfo.getAmount());
        priceText.setText(String.format(text, yuanValue));
    }


    public TextView getRemainingSumText() {
        return remainingSumText;
    }

    public Button getButtonPay() {
        return buttonPay;
    }


    private void startPayByMode() {
        try {
            // Any exception from the presenter is printed and swallowed, so a failed pay attempt
            // leaves the page open instead of crashing the activity.
            getPresenter().startPayByMode();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startBalancePay() {
        // Records the balance-pay event using the id and name at index 0 and 1 of the shared
        // analytics array, then lets the presenter run the payment with this activity.
        analyticsDefaltSence(AnalyticsArrays.PAY_MAIN_BALANCE_PAY[0],AnalyticsArrays.PAY_MAIN_BALANCE_PAY[1]);
        getPresenter().onBalancePay(this);
    }

    @Override
    public void startRechargeAndPay() {
        analyticsDefaltSence(AnalyticsArrays.PAY_MAIN_RECHARGE_AND_PAY[0],AnalyticsArrays.PAY_MAIN_RECHARGE_AND_PAY[1]);
        // Records the recharge event the same way, then starts the presenter's payStart flow with
        // this activity.
        getPresenter().payStart(this);
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void onToAuthetication() {
        authAuthentication();
    }

    private void authAuthentication(){
        Intent autentication = new Intent(this,RealNameRemindActivity.class);

        startActivity(autentication);
        // The flag is set only after the reminder is started, and its effect comes later in
        // onResume, when this page returns to the front.
        toAuthenti =true;
    }


    @Override
    public void onClick(View v) {
        // IdentifierUtil resolves resource ids at run time, so they are compared with if
        // statements; a switch would need constant case labels.
        if (v.getId() == IdentifierUtil.getId("robust_button_pay")) {
            startPayByMode();
        }
        if (v.getId() == IdentifierUtil.getId("robust_button_cancel")) {
            analyticsDefaltSence(AnalyticsArrays.PAY_MAIN_CANCEL[0],AnalyticsArrays.PAY_MAIN_CANCEL[1]);
            // Cancel records its analytics event first, then closes the page through toPrePage.
            toPrePage();
        }
    }


    private View getSeparateLine() {
        return findViewById(IdentifierUtil.getId("robust_separate_line"));
    }


    @Override
    public void toPrePage() {
        finish();
    }

    @Override
    public String[] getSence() {
        // Gives the analytics scene as an id at index 0 and a display name at index 1.
        return new String[]{"pay_main_page1_sence", "支付首页"};
    }


}
