/*
 * Runs the confirmation screen for an account that logged in before: it shows the stored account
 * name and last login time, then counts down six seconds and logs in with the stored auth token
 * unless the user acts first. The LoginedInfo read in initialization is the state that the later
 * login uses, so initialization must run before any login. Logging in now, the countdown ending
 * and replacing the account all lead away from the screen. The timer is cancelled before a manual
 * login and in unBind.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.zalvenex.sdk.RobustUtils;
import com.zalvenex.sdk.api.LoginCallback;
import com.zalvenex.sdk.db.AccountTranslator;
import com.zalvenex.sdk.loginpart.data.LoginedInfo;
import com.zalvenex.sdk.loginpart.data.info.UserAuthInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.UserAuthDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.UserAuthView;
import com.zalvenex.sdk.loginpart.ui.activity.MainLoginActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserAuthActivity;
import com.zalvenex.sdk.tools.utils.IdentifierUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserAuthPresenter extends BasePresenter<UserAuthView,UserAuthDataImpl> {

    /**
     * Filled from the intent's loginUser extra; its auth token is what loginByAuth sends.
     */
    private LoginedInfo loginInfo;
    /**
     * From the page_source extra; toPrePage uses it to choose between just closing and reopening
     * MainLoginActivity.
     */
    private String  source;
    private CountDownTimer timer;

    public UserAuthPresenter(UserAuthView view, UserAuthDataImpl data) {
        super(view, data);
    }

    public void initialization(Intent intent) {
        // A null intent only logs an error, leaving loginInfo null and starting no countdown.
        if(intent == null){
            Log.e("erro","intent 为空，获取不到本地帐户数据！");
        }else{
            loginInfo = (LoginedInfo) intent.getSerializableExtra("loginUser");
            source = intent.getStringExtra("page_source");
            getView().getAccountTextView().setText(loginInfo.getUserName());
            String time = RobustUtils.getString(IdentifierUtil.getStringId("last_login_time_text"));
            // The last_login_time_text resource format receives the login time as formatted by
            // RobustUtils.format.
            getView().getLastLoginTimeView().setText(String.format(time,RobustUtils.format(loginInfo.getLoginTime())));
            startCountDown();
        }
    }

    /**
     * 换绑账号
     * @param activity
     */
    public void onReplaceAccount(Activity activity) {
        // Clears all stored logged-in data through AccountTranslator before opening
        // MainLoginActivity, so the user can sign in with another account.
        AccountTranslator translator = new AccountTranslator();
        translator.clearAllLoginedData();
        Intent replace = new Intent(activity, MainLoginActivity.class);
        activity.startActivity(replace);
        activity.finish();
    }

    /**
     * 立即登录
     * @param activity
     */
    public void onLoginRightNow(Activity activity){
        // Cancelling first keeps the countdown from starting a second login when it finishes.
        cancelCountDown();
        loginByAuth(activity);
    }

    private void loginByAuth(final Activity activity) {
        if(null == activity){
            return;
        }
            Subscription subscription = Observable
                    .create(new Observable.OnSubscribe<ResponseBase<UserAuthInfo>>() {
                        @Override
                        public void call(Subscriber<? super ResponseBase<UserAuthInfo>> subscriber) {
                            // Runs on the io thread and sends the stored auth token. The progress
                            // dialog is shown on the main thread before this and dismissed in
                            // doOnNext for every response.
                            ResponseBase<UserAuthInfo> userAuthRsp = getData().userAuth(loginInfo.getAuthToken());
                            subscriber.onNext(userAuthRsp);
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().showProgressDialog();
                        }
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<ResponseBase<UserAuthInfo>>() {
                        @Override
                        public void call(ResponseBase<UserAuthInfo> userAuthInfoResponseBase) {
                            getView().dismissProgressDialog();
                        }
                    })
                    .subscribe(new Action1<ResponseBase<UserAuthInfo>>() {
                        @Override
                        public void call(ResponseBase<UserAuthInfo>userAuthRsp) {
                                // An effective response makes its data bean the current user and
                                // passes the raw data to loginByAgeVerify with 20000. Otherwise
                                // the message is toasted and MainLoginActivity is opened. Either
                                // way, the activity then finishes.
                                if(userAuthRsp.isEffective()){
                                    UserAuthInfo userInfo = userAuthRsp.getDataBean();
                                    getData().getLoginModel().setCurrentUser(userInfo);
                                    getData().getLoginModel().loginByAgeVerify(
                                            LoginCallback.SUCCESS,RobustUtils.getJsonData(userAuthRsp.getData()));
                                }else{
                                    Toast.makeText(activity,userAuthRsp.getMsg(),Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(activity,MainLoginActivity.class);
                                    activity.startActivity(intent);
                                }
                                activity.finish();
                        }
                    });
            addSubscription(subscription);
    }

    /**
     * Casts the view, so it relies on the view being the UserAuthActivity itself. The countdown
     * needs it because it holds no activity reference of its own.
     */
    private UserAuthActivity getActivity() {
        return (UserAuthActivity)getView();
    }

    private void startCountDown() {
        cancelCountDown();
        // count starts at 6 and is decremented before each display, so the first tick shows 5
        // through the account_info_page_cue_text format. onFinish decrements once more and then
        // logs in on its own.
        timer = new CountDownTimer(6 * 1000, 1 * 1000) {
            private  int count = 6;
            @Override
            public void onTick(long millisUntilFinished) {
                count();
            }

            @Override
            public void onFinish() {
                count();
                loginByAuth(getActivity());
            }

            private void count(){
                count --;
                String format = RobustUtils.getString(IdentifierUtil.getStringId("account_info_page_cue_text"));
                getView().getPageCueView().setText(String.format(format,count));
            }
        };
        timer.start();
    }
    private void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void unBind() {
        cancelCountDown();
        super.unBind();
    }

    @Override
    public void toPrePage(Activity activity) {
        // "from_start" means just closing this activity. Any other source, null included, starts
        // MainLoginActivity first.
        if("from_start".equals(source)){
            activity.finish();
        }else{
            Intent mainLogin = new Intent(activity, MainLoginActivity.class);
            activity.startActivity(mainLogin);
            activity.finish();
        }


    }
}
