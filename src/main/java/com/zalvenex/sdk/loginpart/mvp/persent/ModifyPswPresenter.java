/*
 * Changes the password of the user who is logged in. It validates the old password, the new
 * password and the repeated new password locally. It then sends the current user's access token
 * with the old and new passwords to modifyPassword on an IO thread, and shows a progress dialog on
 * the main thread. Success opens the success screen. Failure routes the server code through
 * Prompt, which marks an input field or toasts. Going back opens the user-center edit screen
 * instead of just closing.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.info.WModifyPasswordInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.ModifyPswDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.ModifyPswView;
import com.zalvenex.sdk.loginpart.ui.activity.ModifyPswSuccessActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterEditInfoActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ModifyPswPresenter extends BasePresenter<ModifyPswView, ModifyPswDataImpl> {


    public ModifyPswPresenter(ModifyPswView view, ModifyPswDataImpl data) {
        super(view, data);
    }

    /**
     * 重置密码
     */
    public void onModifyPassword(final Activity activity) {

        if (!checkPsw(activity)) {
            return;
        }
        // Takes the access token from the login model's current user; this runs only after
        // validation has passed.
        UserInfo userInfo = getData().getLoginModel().getCurrentUser();
        final String accesstoken = userInfo.getAccess_token();

        // Captures the texts on the main thread so that the IO-thread source never reads the view.
        final String oldpassword = getView().getOldPswText();
        final String newpassword = getView().getNewPswText();

        Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<WModifyPasswordInfo>>() {
            @Override
            public void call(Subscriber<? super ResponseBase<WModifyPasswordInfo>> subscriber) {

                // Runs on the IO thread and emits exactly one response, then completion.
                ResponseBase<WModifyPasswordInfo> modifyPsw = getData().modifyPassword(accesstoken, oldpassword, newpassword);
                subscriber.onNext(modifyPsw);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                getView().showProgressDialog();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<ResponseBase<WModifyPasswordInfo>>() {
            @Override
            public void call(ResponseBase<WModifyPasswordInfo> wModifyPasswordInfoResponseBase) {
                // Hides the dialog before the result handler runs. Because of
                // observeOn(mainThread), the thread check logged next reports true.
                getView().dismissProgressDialog();

                Log.e("testDoOnNext", "testDoOnNext");
                Log.e("testDoOnNext", "isMainThread:" + (Thread.currentThread() == Looper.getMainLooper().getThread()));
            }
        }).subscribe(new Action1<ResponseBase<WModifyPasswordInfo>>() {
            @Override
            public void call(ResponseBase<WModifyPasswordInfo> modifyPsw) {
                // On success it toasts, opens ModifyPswSuccessActivity and finishes. On failure
                // the server code goes to Prompt, where 20001 marks the old-password field.
                if (modifyPsw.isEffective()) {
                    Toast.makeText(getView().getContext(), "密码修改成功", Toast.LENGTH_SHORT).show();
                    Intent modifyPswSuccess = new Intent(activity, ModifyPswSuccessActivity.class);
                    activity.startActivity(modifyPswSuccess);
                    activity.finish();
                } else {
                    new Prompt(modifyPsw.getCode(), modifyPsw.getMsg()).show();
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * 检查密码是否合法
     */
    private boolean checkPsw(Activity activity) {

        // The checks run in order: old password empty, new password empty, repeat empty, mismatch,
        // and length. Only the first failure is shown.
        String oldPsw = getView().getOldPswText();
        String newPsw = getView().getNewPswText();
        String newPswAgin = getView().getNewPswAginText();
        if (TextUtils.isEmpty(oldPsw)) {
            new Prompt(-10016, "请输入旧密码!").show();
            return false;
        }
        if (TextUtils.isEmpty(newPsw)) {
            new Prompt(-100042, "密码不能为空").show();
            return false;
        }
        if (TextUtils.isEmpty(newPswAgin)) {
            new Prompt(-100102, "请再输入一次密码!").show();
            return false;
        }
        if (!newPsw.equals(newPswAgin)) {
            new Prompt(-10011, "两次输入密码不一致！").show();
            return false;
        }


        // The length check comes after the match check. For example, "12345" entered twice passes
        // the match check and fails here. Its code, -10017, has no branch in Prompt, so it appears
        // as a toast reading "-10017:" followed by the message.
        if (newPsw.length() < 6) {
            new Prompt(-10017, "密码长度必须大于6位!").show();
            return false;
        }
        return true;
    }

    @Override
    public void toPrePage(Activity activity) {

        // Going back opens UserCenterEditInfoActivity and finishes this screen, so back leads to
        // the edit screen and not to whatever came before.
        Intent userCenterEditInfo = new Intent(activity, UserCenterEditInfoActivity.class);
        activity.startActivity(userCenterEditInfo);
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
            // Codes 20001 and -10016 mark the old-password field, -100042 marks the new-password
            // field, and -100102 and -10011 mark the repeat field. Any other code becomes a
            // "code:msg" toast.
            if (code == 20001) {
                getView().getEdittextOldPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -100042) {
                getView().getEdittextNewPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -10016) {
                getView().getEdittextOldPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -100102) {
                getView().getEdittextNewPasswordAgin().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else if (code == -10011) {
                getView().getEdittextNewPasswordAgin().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            } else {
                Toast.makeText(getView().getContext(), code + ":" + msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
