/*
 * Handles the SMS login screen: checking the phone number and code, requesting a verification SMS,
 * and logging in with phone and code. Network calls run on an RxJava io thread and their results
 * return on the main thread. Local check failures and server error codes both go through the inner
 * Prompt class, which picks the field to mark. A successful SMS request starts a 60-second
 * countdown that keeps the code button disabled; the timer field is shared by startCountDown,
 * cancelCountDown and unBind. A successful login stores the user, hands the data to
 * loginByAgeVerify and closes the activity.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zalvenex.sdk.RobustLog;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.loginpart.data.SmsType;
import com.zalvenex.sdk.loginpart.data.info.SmsLoginInfo;
import com.zalvenex.sdk.loginpart.data.info.WSmsVerifyInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.SmsLoginDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.SmsLoginView;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SmsLoginPresenter extends BasePresenter<SmsLoginView, SmsLoginDataImpl> {

    /**
     * The resend countdown in progress, or null. Each successful SMS request replaces it, and
     * unBind cancels it.
     */
    private CountDownTimer timer;

    public SmsLoginPresenter(SmsLoginView view, SmsLoginDataImpl data) {
        super(view, data);
    }

    /**
     * Listener for the phone field. Gaining focus hides the shared error text; losing focus checks
     * the number again, so an error appears as soon as the user leaves the field.
     */
    public View.OnFocusChangeListener obainPhoneFocusListener(final Activity activity){
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RobustUtils.dismissView(getView().getErroText());
                } else {
                    checkPhoneNum(activity);
                }
            }
        };
        return listener;
    }


    /**
     * Same pattern for the code field, checking it with checkVerifyCode when focus is lost.
     */
    public View.OnFocusChangeListener obainCodeFocusListener(final Activity activity){
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RobustUtils.dismissView(getView().getErroText());
                } else {
                    checkVerifyCode(activity);
                }
            }
        };
        return listener;
    }

    /**
     * Requests an SMS code only after the phone number passes checkPhoneNum. It sends
     * SmsType.REGISTER's name and the current phone text.
     */
    public void onObainVerifyCode(Activity activity){
        if(checkPhoneNum(activity)){
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<WSmsVerifyInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<WSmsVerifyInfo>> subscriber) {
                    ResponseBase<WSmsVerifyInfo> smsverifyRsp = getData().smsVerify(
                            SmsType.REGISTER.getName(),getView().getPhoneNumText());
                    subscriber.onNext(smsverifyRsp);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        // Runs on the main thread before the request because of the later
                        // subscribeOn(mainThread). Disabling the button blocks repeat taps while
                        // the request is pending.
                        @Override
                        public void call() {
                            getView().getEdittextPhoneNumber().clearFocus();
                            getView().getButtonIdentifyingCode().setEnabled(false);
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBase<WSmsVerifyInfo>>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            getView().getButtonIdentifyingCode().setEnabled(true);
                            new Prompt(-1,ResponseBase.NET_ERROR_MSG).show();
                        }
                        @Override
                        public void onNext(ResponseBase<WSmsVerifyInfo> smsVerifyRsp) {
                            // On success the countdown takes over the button. On failure the
                            // button is enabled again, and Prompt turns the server code into a
                            // field error or a toast.
                            if(smsVerifyRsp.isEffective()){
                                startCountDown();
                            }else{
                                getView().getButtonIdentifyingCode().setEnabled(true);
                                new Prompt(smsVerifyRsp.getCode(),smsVerifyRsp.getMsg()).show();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }


    public void onSmsLogin(final Activity activity){
        getView().getEdittextPhoneNumber().clearFocus();
        getView().getEdittextIdentifyingCode().clearFocus();
        // No request is made unless both fields pass; checkVerifyLogin sets the order of the
        // checks.
        if(checkVerifyLogin(activity)){
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<SmsLoginInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<SmsLoginInfo>> subscriber) {
                    ResponseBase<SmsLoginInfo> smsLoginRsp = getData().smsLogin(
                            getView().getPhoneNumText(),getView().getVerifySmsCodeText());
                    subscriber.onNext(smsLoginRsp);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Shown from the main thread before the io work starts, and dismissed
                            // in doOnNext for every response, effective or not.
                            getView().showProgressDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<ResponseBase<SmsLoginInfo>>() {
                        @Override
                        public void call(ResponseBase<SmsLoginInfo> smsLoginInfoResponseBase) {
                            getView().dismissProgressDialog();
                        }
                    })
                    .subscribe(new Subscriber<ResponseBase<SmsLoginInfo>>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            getView().dismissProgressDialog();
                            new Prompt(-1,ResponseBase.NET_ERROR_MSG).show();
                        }
                        @Override
                        public void onNext(ResponseBase<SmsLoginInfo> smsLoginRsp) {
                            // An effective response makes its data bean the current user. Its raw
                            // data, converted by RobustUtils.getJsonData, goes to loginByAgeVerify
                            // with 20000, and then the activity closes. Otherwise Prompt reports
                            // the code and message, and the screen stays open.
                            if(smsLoginRsp.isEffective()){
                                getData().getLoginModel().setCurrentUser(smsLoginRsp.getDataBean());
                                getData().getLoginModel().loginByAgeVerify(
                                        LoginCallback.SUCCESS,RobustUtils.getJsonData(smsLoginRsp.getData()));
                                activity.finish();
                            }else{
                                new Prompt(smsLoginRsp.getCode(),smsLoginRsp.getMsg()).show();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    private void startCountDown() {
        cancelCountDown();
        // 60 seconds with one-second ticks. count starts at 59 and is shown before it is
        // decremented, so the button reads "59 s", then "58 s" and so on. Each tick also disables
        // the button again. onFinish restores the label from the
        // obtain_identifying_code_button_text resource and enables the button.
        timer = new CountDownTimer(60 * 1000, 1 * 1000) {
            private int count = 59;
            @Override
            public void onTick(long millisUntilFinished) {
                getView().getButtonIdentifyingCode().setEnabled(false);
                getView().getButtonIdentifyingCode().setText(count + " s");
                count--;
                RobustLog.e("smsCode",count + " s");
            }

            @Override
            public void onFinish() {
                getView().getButtonIdentifyingCode().setText(RobustUtils.getString(IdentifierUtil.getStringId("obtain_identifying_code_button_text")));
                getView().getButtonIdentifyingCode().setEnabled(true);
            }
        };
        timer.start();
    }

    /**
     * Routes an error to the UI by its code. -10014 marks the phone field; -10015 and 30001 mark
     * the code field; each of these also shows msg in the shared error text. Any other code is
     * toasted as "code:msg". The local checks below use -10014 and -10015, so their errors appear
     * the same way as server ones.
     */
    class Prompt {
        Prompt(int code,String msg){
            this.code = code;
            this.msg = msg;
        }
        int code = -1;
        String msg = "未知";

        public void show(){
            if(code == -10014){
                getView().getEdittextPhoneNumber().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(),msg);
            }else if(code == -10015){
                getView().getEdittextIdentifyingCode().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(),msg);
            }else if (code == 30001){
                getView().getEdittextIdentifyingCode().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(),msg);
            }else{
                Toast.makeText(getView().getContext(),code + ":" + msg,Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Does nothing when no timer is active; otherwise it cancels the timer and clears the field so
     * startCountDown begins fresh.
     */
    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }




    /**
     * Checks only for emptiness and an exact length of 11, so 11 non-digit characters pass. A
     * 10-character entry fails and shows the -10014 prompt on the phone field.
     */
    private boolean checkPhoneNum(Context context) {
        boolean result = true;
        String phoneNum = getView().getPhoneNumText();
        if(TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11){
            new Prompt(-10014,"手机号必须为11位数字!").show();
            result = false;
        }
        return result;
    }

    /**
     * Rejects null, empty, or fewer than 4 characters: "123" fails and shows the -10015 prompt,
     * while "1234" passes.
     */
    private boolean checkVerifyCode(Context context){
        boolean result = true;
        if(TextUtils.isEmpty(getView().getVerifySmsCodeText()) || getView().getVerifySmsCodeText().length() < 4){
            new Prompt(-10015,"验证码必须大于4位!").show();
            result = false;
        }
        return result;
    }


    /**
     * The && short-circuits, so when the phone check fails the code is not checked and only the
     * phone error is shown.
     */
    private boolean checkVerifyLogin(Context context){
        return checkPhoneNum(context) && checkVerifyCode(context);
    }

    @Override
    public void toPrePage(Activity activity) {
        // Back navigation returns to MainLoginActivity and finishes this activity.
        Intent toPrePage = new Intent(activity, MainLoginActivity.class);
        activity.startActivity(toPrePage);
        activity.finish();
    }

    @Override
    public void unBind() {
        // Stops the resend countdown before the base unbinding, so its ticks no longer update the
        // button.
        cancelCountDown();
        super.unBind();
    }
}
