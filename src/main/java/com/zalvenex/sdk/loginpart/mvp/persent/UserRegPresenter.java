/*
 * Drives the registration screen: it checks the account, password and repeated password, sends the
 * trimmed account and password to userReg on the io scheduler, and on success makes the new user
 * current and logs in through loginByAgeVerify before finishing the activity. The progress dialog
 * is shown on subscription and dismissed when the response arrives, both on the main thread.
 * Failures are routed through the inner Prompt to a highlighted field or a toast. Going back
 * simply finishes the activity.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.loginpart.data.info.UserRegInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.UserRegDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.UserRegView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserRegPresenter extends BasePresenter<UserRegView, UserRegDataImpl> {
    public UserRegPresenter(UserRegView view, UserRegDataImpl data) {
        super(view, data);
    }

    /**
     * checkLogin reads and trims the same fields, so capturing the trimmed values as finals here
     * means the request sends exactly the strings that were validated.
     */
    public void onRegistAndLogin(final Activity activity) {
        if (checkLogin(activity)) {
            final String account = getView().getEdittextAccount().getText().toString().trim();
            final String password = getView().getEdittextPassword().getText().toString().trim();
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<UserRegInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<UserRegInfo>> subscriber) {
                    // Runs on io through the first subscribeOn; the second one only moves the
                    // doOnSubscribe progress dialog onto the main thread.
                    ResponseBase<UserRegInfo> userRegInfo = getData().userReg(account, password);
                    subscriber.onNext(userRegInfo);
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
                    .doOnNext(new Action1<ResponseBase<UserRegInfo>>() {
                        @Override
                        public void call(ResponseBase<UserRegInfo> userRegInfoResponseBase) {
                            getView().dismissProgressDialog();
                        }
                    })
                    .subscribe(new Subscriber<ResponseBase<UserRegInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().dismissProgressDialog();
                            new Prompt(-1,ResponseBase.NET_ERROR_MSG).show();
                        }

                        @Override
                        public void onNext(ResponseBase<UserRegInfo> userRegInfo) {
                            // On success the data bean becomes the current user and the raw data,
                            // converted to JSON, goes to loginByAgeVerify with 20000. Any
                            // non-effective response shows its server code and message through
                            // Prompt.
                            if (userRegInfo.isEffective()) {
                                UserRegInfo regInfo = userRegInfo.getDataBean();
                                getData().getLoginModel().setCurrentUser(regInfo);
                                getData().getLoginModel().loginByAgeVerify(LoginCallback.SUCCESS, RobustUtils.getJsonData(userRegInfo.getData()));
                                activity.finish();
                            } else {
                                new Prompt(userRegInfo.getCode(),userRegInfo.getMsg()).show();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }


    /**
     * All three fields are trimmed before checking. For example, a password of "abcdef " and a
     * repeat of "abcdef" both become "abcdef" and therefore match. Empty checks run first, then
     * account length and first letter, then password length, then equality, and the first failure
     * stops the chain.
     */
    private boolean checkLogin(Activity activity) {
        String account = getView().getEdittextAccount().getText().toString().trim();
        String password = getView().getEdittextPassword().getText().toString().trim();
        String passwordAgin = getView().getEdittextPasswordAgin().getText().toString().trim();
        boolean flag = false;
        if (TextUtils.isEmpty(account)) {
            new Prompt(-100041,"帐号不能为空").show();
        } else if (TextUtils.isEmpty(password)) {
            new Prompt(-100042,"密码不能为空").show();
        } else if (TextUtils.isEmpty(passwordAgin)) {
            new Prompt(-100102,"请再输入一次密码!").show();
        } else {
            if (account.length() < 6 || !RobustUtils.isStartWithLetter(account)) {
                new Prompt(-10005,"帐户必须为大于6位,以字母开头").show();
            } else if (password.length() < 6) {
                new Prompt(-10006,"密码必须大于6位").show();
            } else if (!password.equals(passwordAgin)) {
                new Prompt(-10011,"两次输入密码不一致！").show();
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Code 10002, -100041 and -10005 mark the account field; -100042 and -10006 mark the password
     * field; -100102 and -10011 mark the repeat-password field. Every other code, including
     * unexpected server codes, shows a long toast of code and message joined by a colon.
     */
    class Prompt{
        int code=-1;
        String msg="未知";
        Prompt(int code,String msg){
            this.code=code;
            this.msg=msg;
        }
        public void show(){
            if(code==10002){
                getView().getEdittextAccount().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-100041){
                getView().getEdittextAccount().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-100042){
                getView().getEdittextPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-100102){
                getView().getEdittextPasswordAgin().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-10005){
                getView().getEdittextAccount().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-10006){
                getView().getEdittextPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-10011){
                getView().getEdittextPasswordAgin().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else {
                Toast.makeText(getView().getContext(), code+":"+msg, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Back only finishes this activity, so the user returns to whatever activity is below it in
     * the task.
     */
    @Override
    public void toPrePage(Activity activity) {
        activity.finish();
    }

}
