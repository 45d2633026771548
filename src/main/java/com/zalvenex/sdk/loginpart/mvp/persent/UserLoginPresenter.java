/*
 * Drives the username/password login screen: it prefills the account field from stored history,
 * validates input locally, sends the login request off the main thread, and on success sets the
 * current user and hands the response data to the login model before closing the activity. The
 * navigation methods replace this activity with the registration, password-recovery or main login
 * screen by starting the target and then finishing the current one. Local validation failures and
 * failed server responses both go through the inner Prompt, which turns a code into either a
 * highlighted field with error text or a toast. Each request's subscription is handed to the base
 * presenter through addSubscription.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvenex.sdk.RobustAppState;
import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.loginpart.data.AccountDataManager;
import com.zalvenex.sdk.loginpart.data.LoginedInfo;
import com.zalvenex.sdk.loginpart.data.info.UserLoginInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.UserLoginDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.UserLoginView;
import com.zalvenex.sdk.loginpart.ui.activity.ForgetPswActivity1;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserRegActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserLoginPresenter extends BasePresenter<UserLoginView,UserLoginDataImpl> {


    public UserLoginPresenter(UserLoginView view, UserLoginDataImpl data) {
        super(view, data);
    }

    /**
     * Finishing after the start means pressing back from registration does not land on this screen
     * again.
     */
    public void onToRegistePage(Activity activity){
        Intent registUser=new Intent(activity, UserRegActivity.class);
        activity.startActivity(registUser);
        activity.finish();
    }
    public void onToForgetPswPage(Activity activity){
        Intent forgetPsw=new Intent(activity,ForgetPswActivity1.class);
        activity.startActivity(forgetPsw);
        activity.finish();
    }

    /**
     * Back navigation starts the main login screen and finishes this one, the same replace pattern
     * the forward navigation methods use.
     */
    @Override
    public void toPrePage(Activity activity) {
        Intent mainLogin=new Intent(activity,MainLoginActivity.class);
        activity.startActivity(mainLogin);
        activity.finish();
    }

    /**
     * Index 0 of the stored history is the entry offered. Focus moves to the password field so the
     * user only types the password. With a null or empty history both fields are left as they are.
     */
    public void onInit() {
        AccountDataManager adm = RobustAppState.getInstance().getRoubstModel().getLoginModel().getAccountDataManager();
        List<LoginedInfo> list = adm.obainHistoryUser();
        if (list != null && list.size() != 0) {
            getView().getEdittextAccount().setText(list.get(0).getUserName());
            getView().getEdittextPassword().requestFocus();
        }
    }


    /**
     * Nothing is sent unless checkLogin passes. The account and password are read from the view
     * again when the source runs, not captured here.
     */
    public void onUserLogin(final Activity activity){
        if(checkLogin(activity)){
            Subscription subscription = Observable.create(new Observable.OnSubscribe<ResponseBase<UserLoginInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<UserLoginInfo>> subscriber) {
                    // Blocking call that runs on the io scheduler, because the subscribeOn closest
                    // to the source decides where this call() executes.
                    ResponseBase<UserLoginInfo> userLoginRsp = getData().userLogin(getView().getAccountText(), getView().getPasswordText());
                    subscriber.onNext(userLoginRsp);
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
                    .doOnNext(new Action1<ResponseBase<UserLoginInfo>>() {
                        @Override
                        public void call(ResponseBase<UserLoginInfo> userLoginInfoResponseBase) {
                            getView().dismissProgressDialog();
                        }
                    })
                    .subscribe(new Subscriber<ResponseBase<UserLoginInfo>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            getView().dismissProgressDialog();
                            new Prompt(-1,ResponseBase.NET_ERROR_MSG).show();
                        }

                        @Override
                        public void onNext(ResponseBase<UserLoginInfo> userLoginRsp) {
                            // An effective response stores its data bean as the current user,
                            // passes its data as JSON to loginByAgeVerify with 20000, and finishes
                            // the activity. A non-effective response is shown through Prompt. A
                            // null response does nothing.
                            if(userLoginRsp!=null && userLoginRsp.isEffective()){
                                getData().obainLoginModel().setCurrentUser(userLoginRsp.getDataBean());
                                getData().obainLoginModel().loginByAgeVerify(LoginCallback.SUCCESS, RobustUtils.getJsonData(userLoginRsp.getData()));
                                activity.finish();
                            }else if(userLoginRsp!=null){
                                new Prompt(userLoginRsp.getCode(),userLoginRsp.getMsg()).show();
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }









    /**
     * Checks run in order and stop at the first failure, so only one prompt is shown at a time.
     * Emptiness comes first, then account length and first character, then password length. For
     * example, account "abc12" has length 5 and gets the -10005 prompt whatever the password is. A
     * six-character password passes the length check.
     */
    private boolean checkLogin(Context context) {
        String account = getView().getAccountText();
        String password = getView().getPasswordText();
        boolean flag = false;
        if (TextUtils.isEmpty(account)) {
            new Prompt(-100041,"帐号不能为空").show();
        } else if (TextUtils.isEmpty(password)) {
            new Prompt(-100042,"密码不能为空").show();
        } else {
            if (account.length() < 6 || !RobustUtils.isStartWithLetter(account)) {
                new Prompt(-10005,"帐户必须为大于6位,以字母开头").show();
            }else if (password.length() < 6) {
                new Prompt(-10006,"密码必须大于6位").show();
            }else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Only the constructor sets code and msg, so the -1 and "未知" defaults are always overwritten.
     * Codes 10001, -100041 and -10005 mark the account field, and 20001, -100042 and -10006 mark
     * the password field; each also shows msg in the error text view. Any other code shows a long
     * toast of code and message joined by a colon, for example code 500 with msg "x" gives
     * "500:x".
     */
    class Prompt{
        int code=-1;
        String msg="未知";
        Prompt(int code,String msg){
            this.code=code;
            this.msg=msg;
        }
        public void show(){
            if(code==10001){
                getView().getEdittextAccount().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==20001){
                getView().getEdittextPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-100041){
                getView().getEdittextAccount().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-100042){
                getView().getEdittextPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-10005){
                getView().getEdittextAccount().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else if(code==-10006){
                getView().getEdittextPassword().setErroStatus();
                RobustUtils.showErroText(getView().getErroText(), msg);
            }else{
                Toast.makeText(getView().getContext(), code+":"+msg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
