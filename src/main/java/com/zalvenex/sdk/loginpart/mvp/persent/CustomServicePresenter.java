/*
 * Runs the customer-service screen: it loads the contact details and lets the user copy them.
 * update fetches the info through the data model on the io thread and fills the QQ and email views
 * on the main thread when the reply is effective. A progress dialog is shown at subscribe time and
 * dismissed when the reply arrives. The copy handlers trim the displayed text, put it on the
 * clipboard and confirm with a toast. toPrePage just finishes the activity.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;
import android.widget.Toast;

import com.zalvenex.sdk.loginpart.data.info.CustomInfo;
import com.zalvenex.sdk.loginpart.data.info.response.DefaultResponse;
import com.zalvenex.sdk.loginpart.mvp.model.CustomServiceModel;
import com.zalvenex.sdk.loginpart.mvp.view.CustomServiceView;
import com.zalvenex.sdk.tools.kiss.utils.ClipboardUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 客服中心
 */
public class CustomServicePresenter extends BasePresenter<CustomServiceView, CustomServiceModel> {

    public CustomServicePresenter(CustomServiceView mView, CustomServiceModel mData) {
        super(mView, mData);
    }

    @Override
    public void toPrePage(Activity activity) {
        // Nothing is started here, so the user returns to whatever activity is below this one.
        activity.finish();
    }

    /**
     * QQ 复制
     */
    public void onQQCopy() {
        // Copies what the view currently shows, so text set by update wins over any initial text.
        String qq = getView().getQQDispalyView().getText().toString().trim();
        ClipboardUtil.setClipboard(getView().getContext(), qq);
        Toast.makeText(getView().getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 邮箱 复制
     */
    public void onEmailCopy() {
        // Copies the email view's text.
        String email = getView().getEmailDisplayView().getText().toString().trim();
        ClipboardUtil.setClipboard(getView().getContext(), email);
        Toast.makeText(getView().getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 更新客服信息
     */
    public void update() {
        // This subscription is not passed to addSubscription, so unBind does not cancel it.
        Observable.create(new Observable.OnSubscribe<DefaultResponse>() {
            @Override
            public void call(Subscriber<? super DefaultResponse> subscriber) {
                DefaultResponse customResponse = getData().getCustomServiceInfo();
                subscriber.onNext(customResponse);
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
                .doOnNext(new Action1<DefaultResponse>() {
                    @Override
                    public void call(DefaultResponse defaultResponse) {
                        // Runs before the subscriber's onNext, so the dialog closes whether or not
                        // the reply is effective.
                        getView().dismissProgressDialog();
                    }
                })
                .subscribe(new Subscriber<DefaultResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error ends the chain here and closes the dialog; as with a reply that is
                    // not effective, the views keep what they show.
                    @Override
                    public void onError(Throwable throwable) {
                        getView().dismissProgressDialog();
                    }

                    @Override
                    public void onNext(DefaultResponse defaultResponse) {
                        if (defaultResponse.isEffective()) {
                            // The cast depends on getCustomServiceInfo having parsed its data as
                            // CustomInfo. A reply that is not effective leaves both views
                            // unchanged.
                            CustomInfo customInfo = (CustomInfo) defaultResponse.getDataBean();
                            getView().getQQDispalyView().setText(customInfo.getCustomer_service());
                            getView().getEmailDisplayView().setText(customInfo.getCustomer_email());
                        }
                    }
                });
    }
}
