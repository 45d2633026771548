/*
 * Runs the real-name flow off the main thread and reports the outcome to RealNameView. Submitting
 * first sends the user's details. A reply of type "await" switches to polling the status, and any
 * other reply ends the flow as a failure. Both stages read the uid from the current user and run
 * the network call on an io thread. Each stage shows a progress dialog on subscribe, dismisses it
 * on the first emitted item, and delivers results on the main thread.
 */
package com.zalvenex.sdk.common.ui.realname.mvp;

import android.app.Activity;

import com.zalvenex.sdk.common.ui.realname.PollRealInfo;
import com.zalvenex.sdk.common.ui.realname.RNSupporter;
import com.zalvenex.sdk.paypart.data.info.response.ResponseBase;
import com.zalvenex.sdk.loginpart.mvp.persent.BasePresenter;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public class RealNamePresenter extends BasePresenter<RealNameView, RealNameDataImpl> {

    public RealNamePresenter(RealNameView mView, RealNameDataImpl mData) {
        super(mView, mData);
    }

    public void realNameAuthenticationSyn(RNSupporter rns, String name ,String certNo , String certType , String pan , String panType) {
        // The uid is read on the calling thread, before the background work starts.
        final String uid = getData().getLoginModel().getCurrentUser().getUid();
        Subscription s = Observable.create(new Observable.OnSubscribe<ResponseBase<RealNameInfo>>() {

                @Override
                public void call(Subscriber<? super ResponseBase<RealNameInfo>> subscriber) {
                    ResponseBase<RealNameInfo> realNameRsp = getData().realNameAuthentication(uid,name,certNo,certType,pan,panType);

                    subscriber.onNext(realNameRsp);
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
                .doOnNext(new Action1<ResponseBase<RealNameInfo>>() {
                    @Override
                    public void call(ResponseBase<RealNameInfo> realNameInfoResponseBase) {
                        getView().dismissProgressDialog();
                    }
                })
                .subscribe(new Action1<ResponseBase<RealNameInfo>>() {
                    @Override
                    public void call(ResponseBase<RealNameInfo> realNameResponse) {
                        // Only a reply whose data bean has type "await" continues to polling; a
                        // missing data bean or any other type is reported as failure with the
                        // server message.
                        if(realNameResponse!=null&&realNameResponse.getDataBean()==null || !"await".equals(realNameResponse.getDataBean().getType())){
                            getView().onAuthenticationComplete(rns,false,realNameResponse==null?"请检查网络连接是否正常":realNameResponse.getMsg());
                        }else{
                            // The first dialog has already been dismissed in doOnNext; polling
                            // shows its own dialog.
                            polling(rns);
                        }
                    }
                });

        addSubscription(s);
    }

    /**
     * Polls the status until the server reports SUCCESS or returns an unusable reply, then reports
     * a single result.
     */
    public void polling(RNSupporter rns){
        final String uid = getData().getLoginModel().getCurrentUser().getUid();
        Subscription sub = Observable.create(new Observable.OnSubscribe<ResponseBase<PollRealInfo>>() {

            @Override
            public void call(Subscriber<? super ResponseBase<PollRealInfo>> subscriber) {
                final Timer timer = new Timer();
                // The first query runs after 1000 ms and then every 3000 ms, so the third query
                // fires at 1000 + 2 × 3000 = 7000 ms.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ResponseBase<PollRealInfo> rsp = getData().pollRealQuery(uid);

                        // A null or ineffective reply ends polling at once and is passed on, so
                        // the subscriber reports it as a failure.
                        if(rsp == null || !rsp.isEffective()){
                            subscriber.onNext(rsp);
                            subscriber.onCompleted();
                            this.cancel();
                            timer.cancel();
                        }else {
                            // Effective replies of any type other than "SUCCESS" emit nothing, so
                            // the timer keeps querying until unsubscribed.
                            if("SUCCESS".equals(rsp.getDataBean().getType())){
                                subscriber.onNext(rsp);
                                subscriber.onCompleted();
                                this.cancel();
                                timer.cancel();
                            }
                        }

                    }
                },1000,3000);
                // Unsubscribing (the presenter's unBind) stops the timer, so no query outlives the screen.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        timer.cancel();
                    }
                }));
            }}).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        getView().showProgressDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResponseBase<PollRealInfo>>() {
                    @Override
                    public void call(ResponseBase<PollRealInfo> pollRealInfoResponseBase) {
                        getView().dismissProgressDialog();
                    }
                })
                .subscribe(new Action1<ResponseBase<PollRealInfo>>() {
                    @Override
                    public void call(ResponseBase<PollRealInfo> rsp) {
                        // Because the timer only emits an effective reply when its type is
                        // "SUCCESS", this inner check holds for every effective reply that
                        // arrives.
                        if(rsp!=null&&rsp.isEffective()){

                            if("SUCCESS".equals(rsp.getDataBean().getType())){
                                // A SUCCESS type only means the check finished; the result is true
                                // only when transStatus is "EXISTENCE", and both outcomes pass the
                                // server's description.
                                if("EXISTENCE".equals(rsp.getDataBean().getTransStatus())){
                                    getView().onAuthenticationComplete(rns,true,rsp.getDataBean().getDesc());

                                }else{
                                    getView().onAuthenticationComplete(rns,false,rsp.getDataBean().getDesc());
                                }

                            }
                        }else{
                            // For a null reply the message is the fixed text "erro"; otherwise it
                            // is the response's own message.
                            getView().onAuthenticationComplete(rns,false,rsp==null?"erro":rsp.getMsg());
                        }
                    }
                });
        addSubscription(sub);
    }


    @Override
    public void toPrePage(Activity activity) {

    }
}
