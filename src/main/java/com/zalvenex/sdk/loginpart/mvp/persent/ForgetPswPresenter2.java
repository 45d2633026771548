/*
 * Runs the second step of password recovery. It checks that the two new-password fields match,
 * then sends the chosen account, the new password and the step-one ticket to forgetReset on an IO
 * thread. A progress dialog brackets the request. On success it returns to the login screen with a
 * target of user login; on failure it toasts the server message. Local validation errors go
 * through Prompt, which marks the matching password field.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.loginpart.data.info.WForgetResetInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.ForgetPswDataImpl2;
import com.zalvenex.sdk.loginpart.mvp.view.ForgetPswView2;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description:忘记密码第二步
 */
public class ForgetPswPresenter2 extends BasePresenter<ForgetPswView2, ForgetPswDataImpl2> {


    public ForgetPswPresenter2(ForgetPswView2 view, ForgetPswDataImpl2 data) {
        super(view, data);
    }

    /**
     * Returns a watcher whose callbacks are all empty, so attaching it has no effect on the text.
     */
    public TextWatcher getTextChangedListener() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        return watcher;
    }

    /**
     * 重置密码
     */
    public void onModifyPassword(final Activity activity) {

        if (!checkPsw(activity)) {
            return;
        }

        // Reads all three values on the main thread before subscribing; the IO-thread source uses
        // only these captured copies, not the view.
        final String account = getView().getSelectedAccountText();
        final String password = getView().getPswText();
        final String ticket = getView().getTicket();

        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<WForgetResetInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<WForgetResetInfo>> subscriber) {

                ResponseBase<WForgetResetInfo> resetPswRsp = getData().forgetReset(account, password, ticket);
                subscriber.onNext(resetPswRsp);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // Runs on the main thread through the later subscribeOn(mainThread), and shows the
                // dialog before the request starts.
                getView().showProgressDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<ResponseBase<WForgetResetInfo>>() {
            @Override
            public void call(ResponseBase<WForgetResetInfo> wForgetResetInfoResponseBase) {
                // Hides the dialog before the result handler runs, whether the reset succeeded or
                // failed.
                getView().dismissProgressDialog();
            }
        }).subscribe(new Action1<ResponseBase<WForgetResetInfo>>() {
            @Override
            public void call(ResponseBase<WForgetResetInfo> resetPswRsp) {
                // On success it toasts and opens MainLoginActivity with "targetTo" set to
                // "userLogin", then finishes. On failure it shows the server message as a short
                // toast and does not use Prompt, so no field is marked.
                if (resetPswRsp.isEffective()) {
                    Toast.makeText(getView().getContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
                    Intent resetPswSuccess = new Intent(activity, MainLoginActivity.class);
                    resetPswSuccess.putExtra("targetTo", "userLogin");
                    activity.startActivity(resetPswSuccess);
                    activity.finish();
                } else {
                    Toast.makeText(activity, resetPswRsp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * 检查密码是否合法
     */
    private boolean checkPsw(Activity activity) {

        // Both entries are trimmed, so input made only of spaces counts as empty, and "abc "
        // matches "abc".
        String psw1 = getView().getEdittextNewPassword().getText().toString().trim();
        String psw2 = getView().getEdittextRestPassword().getText().toString().trim();
        // The checks run in a fixed order: empty new password, then empty repeat, then a mismatch.
        // Only the first failure is reported.
        if (TextUtils.isEmpty(psw1)) {
            new Prompt(-100101, "密码不能为空!").show();
            return false;
        }
        if (TextUtils.isEmpty(psw2)) {
            new Prompt(-100102, "请再输入一次密码!").show();
            return false;
        }
        if (!psw1.equals(psw2)) {
            new Prompt(-10011, "两次输入密码不一致！").show();
            return false;
        }

        return true;
    }

    @Override
    public void toPrePage(Activity activity) {

        // Going back simply closes this screen.
        activity.finish();
    }

    class Prompt {
        int code = -1;
        String msg = "未知";

        Prompt(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public void show() {
            // Code -100101 marks the new-password field, while -100102 and -10011 both mark the
            // repeat field. Any other code becomes a "code:msg" toast.
            if (code == -100101) {
                getView().getEdittextNewPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -100102) {
                getView().getEdittextRestPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -10011) {
                getView().getEdittextRestPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else {
                Toast.makeText(getView().getContext(), code + ":" + msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
