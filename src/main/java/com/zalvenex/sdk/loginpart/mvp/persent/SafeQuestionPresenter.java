/*
 * Drives the security-question screen: it loads the selectable questions and submits the chosen
 * question and answer for the logged-in user. Both calls run the blocking model method on an
 * RxJava io thread and deliver the ResponseBase to the main thread, where the view is updated.
 * Submission first checks the answer, then shows a progress dialog until the response arrives. On
 * success it toasts, opens SafeQuestionSuccessActivity and closes this one. Going back opens
 * UserCenterHomeActivity instead.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalvenex.sdk.loginpart.data.UserInfo;
import com.zalvenex.sdk.loginpart.data.info.QuestionListInfo;
import com.zalvenex.sdk.loginpart.data.info.WSafeQuestionInfo;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.model.SafeQuestionDataImpl;
import com.zalvenex.sdk.loginpart.mvp.view.SafeQuestionView;
import com.zalvenex.sdk.loginpart.ui.activity.SafeQuestionSuccessActivity;
import com.zalvenex.sdk.loginpart.ui.activity.UserCenterHomeActivity;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SafeQuestionPresenter extends BasePresenter<SafeQuestionView, SafeQuestionDataImpl> {


    public SafeQuestionPresenter(SafeQuestionView view, SafeQuestionDataImpl data) {
        super(view, data);
    }

    /**
     * Calls getData().questionList() on an io thread and hands the whole response, effective or
     * not, to the view's updateQuestionList on the main thread.
     */
    public void obainQuestionList(final Activity activity) {
        Subscription subscription = Observable
                .create(new Observable.OnSubscribe<ResponseBase<QuestionListInfo>>() {
                    @Override
                    public void call(Subscriber<? super ResponseBase<QuestionListInfo>> subscriber) {
                        ResponseBase<QuestionListInfo> questionInfo = getData().questionList();
                        subscriber.onNext(questionInfo);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBase<QuestionListInfo>>() {
                    @Override
                    public void call(ResponseBase<QuestionListInfo> questionInfo) {
                               getView().updateQuestionList(questionInfo);
                    }
                });
        addSubscription(subscription);
    }

    /**
     * 提交数据上去
     */
    public void onCompleteSafeQuestion(final Activity activity) {
        if(!checkAnswer(activity)){
            return;
        }
        // The token, question and answer are read here on the calling thread and captured as
        // finals, so the io-thread work uses only these snapshots and never reads the view.
        UserInfo userInfo = getData().getLoginModel().getCurrentUser();
        final String access_token = userInfo.getAccess_token();
        final String question = getView().getQuestionText();
        final String answer = getView().getAnswerText();
        Subscription subscription = Observable
                .create(new Observable.OnSubscribe<ResponseBase<WSafeQuestionInfo>>() {
                    @Override
                    public void call(Subscriber<? super ResponseBase<WSafeQuestionInfo>> subscriber) {
                        ResponseBase<WSafeQuestionInfo> wSafeQuestionRsp =getData()
                                .safeQuestion(access_token,question,answer);
                        subscriber.onNext(wSafeQuestionRsp);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // The later subscribeOn(mainThread) is the nearest one downstream, so this
                    // callback runs on the main thread before the io work starts, and the dialog
                    // is shown from the UI thread.
                    @Override
                    public void call() {
                        getView().showProgressDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResponseBase<WSafeQuestionInfo>>() {
                    // The dialog is dismissed for every delivered response, effective or not,
                    // before the subscriber below inspects it.
                    @Override
                    public void call(ResponseBase<WSafeQuestionInfo> wSafeQuestionInfoResponseBase) {
                        getView().dismissProgressDialog();
                    }
                })
                .subscribe(new Action1<ResponseBase<WSafeQuestionInfo>>() {
                    @Override
                    public void call(ResponseBase<WSafeQuestionInfo> wSafeQuestionRsp) {
                        // Only an effective response does anything: a non-effective one leaves the
                        // screen open and shows no message.
                        if(wSafeQuestionRsp.isEffective()){
                            Toast.makeText(getView().getContext(),"绑定密保成功",Toast.LENGTH_SHORT).show();
                            activity.startActivity(new Intent(activity, SafeQuestionSuccessActivity.class));
                            activity.finish();
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Accepts any non-empty answer. TextUtils.isEmpty counts only null or zero length as empty, so
     * an answer of only spaces passes. On failure it toasts that the answer cannot be empty, using
     * the given activity, and returns false.
     */
    private boolean checkAnswer(Activity activity){
        boolean result = true;
        String answerString = getView().getAnswerText();
        if(TextUtils.isEmpty(answerString)){
            Toast.makeText(activity, "答案不能为空!", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return  result;
    }

    /**
     * Back navigation starts UserCenterHomeActivity and finishes the current activity, so this
     * screen is not left on the back stack.
     */
    @Override
    public void toPrePage(Activity activity) {
        Intent userCenterHome = new Intent(activity,UserCenterHomeActivity.class);
        activity.startActivity(userCenterHome);
        activity.finish();
    }
}
