/*
 * Runs the age verification request for the current user off the main thread and reports the
 * outcome to AgeVerifyView, showing a progress dialog while it runs. The outcome is reduced to a
 * pass flag taken from RealNonageInfo.isReturned, plus the server message when the check fails.
 */
package com.zalvenex.sdk.common.ui.ageverify.mvp;

import android.app.Activity;

import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.persent.BasePresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AgeVerifyPresenter extends BasePresenter<AgeVerifyView, AgeVerifyDataImpl> {
    public AgeVerifyPresenter(AgeVerifyView view, AgeVerifyDataImpl data) {
        super(view, data);
    }

    @Override
    public void toPrePage(Activity activity) {

    }

    public void realNonageSynVerify(final String certNo, final String name){
        try {
            // Read on the calling thread before subscribing. If this throws, for example with no
            // logged-in user, the catch below prints it and the view never gets execVerify.
            final String uid = getData().getLoginModel().getCurrentUser().getUid();
            // The first subscribeOn puts the network call on the io scheduler. The later
            // subscribeOn(mainThread) only moves doOnSubscribe, so the progress dialog shows on
            // the main thread, and observeOn brings the result back there.
            Observable.create(new Observable.OnSubscribe<ResponseBase<RealNonageInfo>>() {
                @Override
                public void call(Subscriber<? super ResponseBase<RealNonageInfo>> subscriber) {
                    ResponseBase<RealNonageInfo> rsp = getData().realNonage(uid,certNo,name);
                    subscriber.onNext(rsp);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            getView().showProgressDialog();
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<ResponseBase<RealNonageInfo>>() {
                        @Override
                        public void call(ResponseBase<RealNonageInfo> realNonageInfoResponseBase) {
                            getView().dismissProgressDialog();
                        }
                    })
                    .subscribe(new Action1<ResponseBase<RealNonageInfo>>() {
                        @Override
                        public void call(ResponseBase<RealNonageInfo> rsp) {
                            RealNonageInfo nonageInfo = (rsp == null) ? null : rsp.getDataBean();
                            // A null response or data bean counts as a failure, the same as
                            // isReturned being false; the message is empty on success.
                            boolean result = (nonageInfo == null) ? false : nonageInfo.isReturned();
                            String msg = result? "":rsp.getMsg();
                            getView().execVerify(result,msg);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
