/*
 * Shows the account and password after a quick registration and counts down to an automatic login.
 * initialization reads the registration JSON from the intent, fills in the account and password
 * labels, and starts a 6-second timer whose finish calls the view's login. onFastLogin registers
 * again on the io thread; on success it passes the new data through initialization and saves a
 * screenshot of the credentials. onLogin, cancel and unBind all stop the timer first, so it cannot
 * fire after the user leaves or the view is released.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.common.SdkData;
import com.zalvenex.sdk.loginpart.data.info.FastRegInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.FastRegSuccessDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.FastRegSuccessView;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.tools.utils.AccountCaptureTools;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 快速注册成功
 */
public class FastRegSuccessPresenter extends BasePresenter<FastRegSuccessView, FastRegSuccessDataImpl> {
    /**
     * Intent extra key under which the registration JSON travels, both from the caller and inside
     * executeAfterFastLogin.
     */
    public static final String FAST_REG_DATA = "fast_reg_data";
    /*截图路径*/
    public static final String SCREENSHOT_SAVE_PATH = SdkData.LOCAL_CACHE_PATH + "ScreenShot/";
    /**
     * The raw JSON is kept so onLogin can pass it to the login model unchanged.
     */
    private String regData;
    private CountDownTimer timer;/*定时器*/
    private String fileName = "default";

    public FastRegSuccessPresenter(FastRegSuccessView mView, FastRegSuccessDataImpl mData) {
        super(mView, mData);
    }

    /**
     * If the extra cannot be parsed into FastRegInfo, the labels keep their old text and no
     * countdown starts.
     */
    public void initialization(Intent data) {
        regData = data.getStringExtra(FAST_REG_DATA);
        FastRegInfo fastRegInfo = RobustUtils.fromJson(regData, FastRegInfo.class);
        if (fastRegInfo != null) {
            String accountText = RobustUtils.getString(IdentifierUtil.getStringId("account_text"));
            // The string resource is a format pattern, so the username is placed into its
            // placeholder.
            accountText = String.format(accountText, fastRegInfo.getUsername());
            getView().getAccountTextView().setText(accountText);

            String passwordText = RobustUtils.getString(IdentifierUtil.getStringId("password_text"));
            passwordText = String.format(passwordText, fastRegInfo.getPassword());
            getView().getPasswordTextView().setText(passwordText);
            startCountDown();//启动定时器
        }
    }

    /**
     * 快速注册，成功后显示账号密码并保存截图
     */
    public void onFastLogin(final Activity activity) {
        getView().showProgressDialog();
        final Func1<String, ResponseBase<FastRegInfo>> dataAction = new Func1<String, ResponseBase<FastRegInfo>>() {
            @Override
            public ResponseBase<FastRegInfo> call(String s) {
                return getData().fastReg();
            }
        };
        final Action1<ResponseBase<FastRegInfo>> viewAction = new Action1<ResponseBase<FastRegInfo>>() {
            @Override
            public void call(ResponseBase<FastRegInfo> fastReg) {
                // Runs first, so the labels are updated and the countdown restarted before the
                // screenshot is taken from the view.
                executeAfterFastLogin(fastReg, activity);
                if (fastReg.isEffective()) {
                    FastRegInfo fastRegInfo = fastReg.getDataBean();
                    saveAccountScreenShot(fastRegInfo.getUsername(), fastRegInfo.getPassword());/*保存账号截图*/
                }
            }
        };
        // just only triggers the chain. Because subscribeOn(io) sits nearest the source, map runs
        // fastReg on the io thread.
        Subscription subscription = Observable.just("fastLogin").subscribeOn(Schedulers.io()).map(dataAction)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().showProgressDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResponseBase<FastRegInfo>>() {
                    @Override
                    public void call(ResponseBase<FastRegInfo> fastRegInfoResponseBase) {
                        getView().dismissProgressDialog();
                    }
                }).subscribe(viewAction, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getView().dismissProgressDialog();
                        getView().getLoginGameText().setClickable(false);
                        Toast.makeText(activity, ResponseBase.NET_ERROR_MSG, Toast.LENGTH_LONG).show();
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 登录，用户点击登录按钮
     */
    public void onLogin(Activity activity) {
        // Stopped first so the timer cannot call getView().login() after this activity finishes.
        cancelCountDown();
        getData().getLoginModel().loginByAgeVerify(LoginCallback.SUCCESS, RobustUtils.getJsonData(regData));
        activity.finish();
    }

    /**
     * 保存账号截图
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void saveAccountScreenShot(String userName, String password) {
        new AccountCaptureTools().saveAccountScreenShot(getView(), userName, password);
    }

    private void executeAfterFastLogin(ResponseBase<FastRegInfo> fastReg, Activity activity) {//快速注册响应
        if (fastReg.isEffective()) {
            Intent data = new Intent();
            // The response data goes into an Intent so initialization can parse and display it
            // through the same path as the launch intent.
            data.putExtra(FAST_REG_DATA, fastReg.getData());
            // The login text is made clickable only after a successful registration; a failure
            // disables it.
            getView().getLoginGameText().setClickable(true);
            initialization(data);
        } else {
            getView().getLoginGameText().setClickable(false);//按钮不可点击
            Toast.makeText(activity, fastReg.getMsg(), Toast.LENGTH_LONG).show();
        }
        RobustLog.e(getClass().getSimpleName(), fastReg.toString());
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        cancelCountDown();
        // The timer runs for 6 s with one tick per second, and count starts at 6. count drops on
        // every tick and once more in onFinish, so the first tick shows 5 and the label goes down
        // from there before login fires.
        timer = new CountDownTimer(6000L, 1000) {
            int count = 6;/*倒计时的次数*/

            @Override
            public void onTick(long millisUntilFinished) {
                count();
            }

            @Override
            public void onFinish() {
                count();
                // When the countdown ends, the login starts without the user pressing the button.
                getView().login();
            }

            private void count() {
                count--;
                String pageCountText = RobustUtils.getString(IdentifierUtil.getStringId("register_success_page_cue_text"));
                getView().getPageCutView().setText(String.format(pageCountText, count));
            }
        };
        timer.start();
    }

    /**
     * 停止倒计时
     */
    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Lets the view stop the automatic login without unbinding the presenter.
     */
    public void cancel() {
        cancelCountDown();
    }

    @Override
    public void unBind() {
        // Must come before super.unBind, which nulls the view that a later tick would call through
        // getView().
        cancelCountDown();
        super.unBind();
    }

    @Override
    public void toPrePage(Activity activity) {//前页返回
        Intent toMainLoginActivity = new Intent(activity, MainLoginActivity.class);
        activity.startActivity(toMainLoginActivity);
        activity.finish();
    }
}
