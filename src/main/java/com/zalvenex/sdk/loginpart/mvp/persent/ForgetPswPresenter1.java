/*
 * Runs the first step of password recovery. It checks the phone number locally and requests an SMS
 * code on an IO thread. While the request runs, and then during a countdown, it keeps the
 * obtain-code button disabled. It then trades the phone number and code for a ticket and opens the
 * second step. Every network chain subscribes on the IO thread and delivers results on the main
 * thread, where the view is touched. The countdown timer is the one piece of shared state, and
 * unBind must cancel it.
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
import com.zalvenex.sdk.loginpart.data.info.ForgetTicketInfo;
import com.zalvenex.sdk.loginpart.data.info.WSmsVerifyInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.ForgetPswDataImpl1;
import com.zalvenex.sdk.loginpart.mvp.view.ForgetPswView1;
import com.zalvenex.sdk.loginpart.ui.activity.CustomServiceActivity;
import com.zalvenex.sdk.loginpart.ui.activity.ForgetPswActivity2;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description:忘记密码第一步
 */
public class ForgetPswPresenter1 extends BasePresenter<ForgetPswView1, ForgetPswDataImpl1> {

    /**
     * Holds the running countdown so that startCountDown can replace it and unBind can stop it; it
     * is null while no countdown runs.
     */
    private CountDownTimer timer;

    public ForgetPswPresenter1(ForgetPswView1 view, ForgetPswDataImpl1 data) {
        super(view, data);
    }

    /**
     * Shows the customer-service QQ kept by the config in the page's service text.
     */
    public void showServiceInfo() {
        getView().getServiceInfoText().setText(getData().getServiceInfo().getCustomer_service());
    }


    /**
     * 获取验证码
     */
    public void onObainVerifyCode(final Activity activity) {

        // Validation runs before anything is subscribed, so an invalid number never disables the
        // button or reaches the network.
        if (!checkPhoneNum()) {
            new Prompt(-10008, "手机号不合法！").show();
            return;
        }
        Observable.create(new Observable.OnSubscribe<ResponseBase<WSmsVerifyInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<WSmsVerifyInfo>> subscriber) {
                // Runs on the IO thread chosen by the first subscribeOn, and emits exactly one
                // response followed by completion.
                ResponseBase<WSmsVerifyInfo> smsVerifyRsp = getData().smsVerify(SmsType.FORGET.getName(), getView().getPhoneNumText());
                subscriber.onNext(smsVerifyRsp);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Runs on the main thread because the later subscribeOn(mainThread) governs where
                // doOnSubscribe executes; disabling the button here blocks a second request while
                // this one is pending.
                getView().getButtonObtainIdentifyingCode().setEnabled(false);
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<WSmsVerifyInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().getButtonObtainIdentifyingCode().setEnabled(true);
                        new Prompt(-1, ResponseBase.NET_ERROR_MSG).show();
                    }

                    @Override
                    public void onNext(ResponseBase<WSmsVerifyInfo> smsVerifyRsp) {
                        // On success the button stays disabled, because the countdown takes it
                        // over. On failure the button is re-enabled so the user can retry, and
                        // Prompt routes the server code to a field or a toast.
                        if (smsVerifyRsp.isEffective()) {
                            startCountDown();
                        } else {
                            getView().getButtonObtainIdentifyingCode().setEnabled(true);
                            new Prompt(smsVerifyRsp.getCode(), smsVerifyRsp.getMsg()).show();
                        }
                    }
                });
    }


    /**
     * 忘记密码下一步
     */
    public void onFindPswToNext(final Activity activity) {
        if (!checkPhoneNum()) {
            new Prompt(-10008, "手机号不合法！").show();
            return;
        }

        if (!checkVerifyCode()) {
            new Prompt(-10007, "验证码不合法！").show();
            return;
        }

        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<ForgetTicketInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<ForgetTicketInfo>> subscriber) {
                // Reads the phone and code text from the view while on the IO thread, and passes
                // both to forgetTicket.
                ResponseBase<ForgetTicketInfo> ticketRsp = getData().forgetTicket(getView().getPhoneNumText(), getView().getVerfiyCodeText());
                subscriber.onNext(ticketRsp);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Shows the dialog on the main thread when subscription starts; the doOnNext below
                // hides it.
                getView().showProgressDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<ResponseBase<ForgetTicketInfo>>() {
            @Override
            public void call(ResponseBase<ForgetTicketInfo> forgetTicketInfoResponseBase) {
                // Dismisses the dialog before the subscriber's onNext runs, so the dialog is gone
                // before this screen navigates away or shows an error.
                getView().dismissProgressDialog();
            }
        }).subscribe(new Subscriber<ResponseBase<ForgetTicketInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().dismissProgressDialog();
                new Prompt(-1, ResponseBase.NET_ERROR_MSG).show();
            }

            @Override
            public void onNext(ResponseBase<ForgetTicketInfo> ticketRsp) {
                if (ticketRsp.isEffective()) {
                    // Passes the ticket and the list of user names to step two under the extras
                    // "ticket" and "names". This screen then finishes, so going back from step two
                    // does not return here.
                    Intent forgetPsw2 = new Intent(activity, ForgetPswActivity2.class);
                    forgetPsw2.putExtra("ticket", ticketRsp.getDataBean().getTicket());
                    forgetPsw2.putStringArrayListExtra("names", new ArrayList<String>(ticketRsp.getDataBean().getUsername()));
                    activity.startActivity(forgetPsw2);
                    activity.finish();
                } else {
                    new Prompt(ticketRsp.getCode(), ticketRsp.getMsg()).show();
                }
            }
        });
        addSubscription(subscription);
    }


    /**
     * 联系客服
     */
    public void onContactService() {

        // Starts the customer service screen using the view's context rather than the Activity
        // passed to the other handlers.
        Intent service = new Intent(getView().getContext(), CustomServiceActivity.class);
        getView().getContext().startActivity(service);


    }


    /**
     * 检查手机号格式是否合法
     */
    private boolean checkPhoneNum() {

        String phoneNum = getView().getPhoneNumText();
        // Checks only emptiness and an exact length of 11 characters, not the content. For
        // example, "1380000000" has 10 characters and fails, while any 11 characters pass.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            return false;
        }
        return true;
    }

    /**
     * 检查验证码是否合法
     */
    private boolean checkVerifyCode() {

        // Requires at least 4 characters, so "123" fails and "1234" passes; there is no upper
        // limit.
        if (TextUtils.isEmpty(getView().getVerfiyCodeText()) || getView().getVerfiyCodeText().length() < 4) {
            return false;
        }
        return true;
    }


    /**
     * 启动倒计时
     */
    private void startCountDown() {

        // Cancels any earlier timer first, so two timers never write to the same button.
        cancelCountDown();
        // Lasts 10000 ms with one tick every 1000 ms. The count starts at 9 and is shown before it
        // is decremented, so the first tick shows "9 s" and later ticks count down from there.
        timer = new CountDownTimer(10000, 1000) {
            private int count = 9;

            @Override
            public void onTick(long millisUntilFinished) {

                getView().getButtonObtainIdentifyingCode().setEnabled(false);
                getView().getButtonObtainIdentifyingCode().setText(count + " s");
                count--;
                // Logs the value after the decrement, so the log reads one lower than the label
                // just shown.
                RobustLog.e("smsCode", count + " s");
            }

            @Override
            public void onFinish() {

                // Restores the original label, which is looked up by resource name, and then
                // re-enables the button for another request.
                getView().getButtonObtainIdentifyingCode().setText(RobustUtils.getString(IdentifierUtil.getStringId("obtain_identifying_code_button_text")));
                getView().getButtonObtainIdentifyingCode().setEnabled(true);
            }
        };
        timer.start();
    }

    private void cancelCountDown() {

        // Setting the field to null after cancelling makes repeated calls harmless no-ops.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void unBind() {
        // Stops the timer before the base unbinds, so no later tick reaches the view.
        cancelCountDown();
        super.unBind();
    }

    @Override
    public void toPrePage(Activity activity) {

        activity.finish();
    }

    /**
     * Turns a code and message into feedback. Known codes mark one input field as erroneous and
     * show the message in the error text view; any other code shows a long toast that reads
     * "code:msg".
     */
    class Prompt {
        int code = -1;
        String msg = "未知";

        Prompt(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public void show() {
            // Codes 10005 and -10008 mark the phone field, and 30001 and -10007 mark the code
            // field. For example, code 40000 with message "x" falls through to a toast that reads
            // "40000:x".
            if (code == 10005) {
                getView().getEdittextPhoneNumber().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == 30001) {
                getView().getEdittextIdentifyingCode().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -10007) {
                getView().getEdittextIdentifyingCode().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -10008) {
                getView().getEdittextPhoneNumber().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else {
                Toast.makeText(getView().getContext(), code + ":" + msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
