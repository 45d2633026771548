/*
 * Drives the bind-mobile screen: it checks the phone number and code the user typed, requests an
 * SMS code and submits the binding. Each network call runs in an Rx chain on the io thread, and
 * its result is handled on the main thread. The subscription is registered with the base class so
 * unBind cancels it. A successful SMS request starts a countdown that keeps the get-code button
 * disabled. A successful binding returns to the profile-editing screen. Failures go through
 * Prompt, which marks the field at fault or shows a toast.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.loginpart.data.SmsType;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.info.WBoundUserInfo;
import com.zalvenex.sdk.loginpart.data.info.WSmsVerifyInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.BindMobileDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.BindMobileView;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterEditInfoActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BindMobilePresenter extends BasePresenter<BindMobileView, BindMobileDataImpl> {

    /**
     * Only one countdown exists at a time; startCountDown cancels the old one before making a new
     * one.
     */
    private CountDownTimer timer;

    public BindMobilePresenter(BindMobileView mView, BindMobileDataImpl mData) {
        super(mView, mData);
    }

    public void init() {

    }

    public void obainVerifyCode(final Activity activity) {
        // The -10008 code is only produced here. Prompt uses it to mark the phone field instead of
        // showing a toast.
        if (!checkPhoneNum()) {
            new Prompt(-10008, "手机号不合法！").show();
        } else {
            getView().getEdittextPhoneNumber().clearFocus();
            // The button is re-enabled only on failure; on success the countdown takes it over and
            // enables it again in onFinish.
            getView().getObainCode().setEnabled(false);//请求期间禁用获取验证码按钮
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<WSmsVerifyInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<WSmsVerifyInfo>> subscriber) {
                    // Runs on the io thread and reads the phone text from the view there, not from
                    // a value captured beforehand.
                    ResponseBase<WSmsVerifyInfo> smsVerifyRsp = getData().smsVerify(SmsType.BOUND.getName(), getView().getPhoneNumText());
                    subscriber.onNext(smsVerifyRsp);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseBase<WSmsVerifyInfo>>() {
                        @Override
                        public void call(ResponseBase<WSmsVerifyInfo> smsVerifyRsp) {
                            if (smsVerifyRsp.isEffective()) {
                                startCountDown();
                            } else {
                                getView().getObainCode().setEnabled(true);
                                new Prompt(smsVerifyRsp.getCode(), smsVerifyRsp.getMsg()).show();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Does nothing at all when either check fails; no prompt is shown on this path.
     */
    public void onBindMobile(final Activity activity) {
        if (checkPhoneNum() && checkVerifyCode()) {
            // Token, number and code are captured into finals on the main thread, so the worker
            // reads only these values.
            final UserInfo userInfo = getData().getLoginModel().getCurrentUser();
            final String access_token = userInfo.getAccess_token();
            final String mobile = getView().getPhoneNumText();
            final String verify_code = getView().getVerifySmsCodeText();
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<WBoundUserInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<WBoundUserInfo>> subscriber) {
                    ResponseBase<WBoundUserInfo> boundMobileRsp = getData().boundMobile(access_token, mobile, verify_code);
                    subscriber.onNext(boundMobileRsp);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().showProgressDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<ResponseBase<WBoundUserInfo>>() {
                        @Override
                        public void call(ResponseBase<WBoundUserInfo> wBoundUserInfoResponseBase) {
                            // Dismissed before the result is judged, so the dialog closes on both
                            // success and failure.
                            getView().dismissProgressDialog();
                        }
                    })
                    .subscribe(new Action1<ResponseBase<WBoundUserInfo>>() {
                        @Override
                        public void call(ResponseBase<WBoundUserInfo> boundMobileRsp) {
                            if (boundMobileRsp.isEffective()) {
                                Toast.makeText(getView().getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                                // toPrePage starts UserCenterEditInfoActivity and already finishes
                                // the activity before this second finish call.
                                toPrePage(activity);
                                activity.finish();
                            } else {
                                new Prompt(boundMobileRsp.getCode(), boundMobileRsp.getMsg()).show();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    /*检测手机号码和验证码*/
    private boolean checkPhoneNum() {
        String phoneNum = getView().getPhoneNumText();
        // Only the length is checked: exactly 11 characters, so a 10-character entry is rejected,
        // and non-digits are not.
        return !TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11;
    }

    private boolean checkVerifyCode() {
        // Any code of four or more characters passes; a three-character code keeps onBindMobile
        // from sending.
        return !TextUtils.isEmpty(getView().getVerifySmsCodeText()) && getView().getVerifySmsCodeText().length() >= 4;
    }

    /**
     * 启动倒计时
     */
    private void startCountDown() {
        // Cancels any earlier timer so two countdowns never write to the same button.
        cancelCountDown();
        // The timer lasts 10 s and ticks each second. count starts at 9 and drops after each
        // label, so the button reads "9 s", then "8 s", and so on.
        timer = new CountDownTimer(10 * 1000, 1000) {
            private int count = 9;

            @Override
            public void onTick(long millisUntilFinished) {
                getView().getObainCode().setEnabled(false);
                getView().getObainCode().setText(count + " s");
                count--;
                // Logged after the decrement, so the log shows one less than the button just
                // displayed.
                RobustLog.e("smsCode", count + " s");
            }

            @Override
            public void onFinish() {
                // Restores the button's label from the string resource and makes it clickable
                // again.
                getView().getObainCode().setText(RobustUtils.getString(IdentifierUtil.getStringId("obtain_identifying_code_button_text")));
                getView().getObainCode().setEnabled(true);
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

    @Override
    public void unBind() {
        // Stops the countdown before the base drops the view, so no later tick reaches it.
        cancelCountDown();
        super.unBind();
    }

    @Override
    public void toPrePage(Activity activity) {
        Intent userCenter = new Intent(activity, UserCenterEditInfoActivity.class);
        activity.startActivity(userCenter);
        activity.finish();
    }

    /**
     * Turns an error code and message into UI feedback. -10008 and 10004 mark the phone field, and
     * 30001 marks the verification-code field, each with the message in the error text view. Any
     * other code shows a long toast as "code:msg".
     */
    class Prompt {
        /**
         * Both defaults are always overwritten by the constructor.
         */
        int code = -1;
        String msg = "未知";

        Prompt(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public void show() {
            if (code == -10008) {//手机号码不合法的错误提示
                getView().getEdittextPhoneNumber().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == 10004) {
                getView().getEdittextPhoneNumber().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == 30001) {
                getView().getEdittextIdentifyingCode().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else {
                Toast.makeText(getView().getContext(), code + ":" + msg, Toast.LENGTH_LONG).show();
            }
        }
    }

}
