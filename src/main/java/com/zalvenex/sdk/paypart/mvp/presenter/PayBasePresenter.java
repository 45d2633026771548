/*
 * Base presenter that keeps the view, the data model and every Rx subscription a subclass
 * registers through addSubscription. unBind unsubscribes whatever is still active, empties the
 * list and drops the view and data references, so it belongs at the end of the screen's life.
 */
package com.zalvenex.sdk.paypart.mvp.presenter;

import android.app.Activity;

import java.util.LinkedList;

import rx.Subscription;

public abstract class PayBasePresenter <V, D>  {
    private V mView;
    private D mData;
    private LinkedList<Subscription> subscriptions = new LinkedList<>();

    public PayBasePresenter(V view, D data) {
        this.mView = view;
        this.mData = data;
    }

    public V getView() {
        return mView;
    }

    public D getData() {
        return mData;
    }

    public void addSubscription(Subscription subscription){
        subscriptions.add(subscription);
    }

    private void unSubscribe() {
        if (subscriptions == null || subscriptions.size() == 0) {
            return;
        }

        for (Subscription subscription : subscriptions) {
            // Subscriptions that have already finished are skipped, and null entries are
            // tolerated.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();

            }
        }
        subscriptions.clear();
        subscriptions = null;
    }

    public abstract void toPrePage(Activity activity);

    public  void unBind(){
        unSubscribe();
        mView = null;
        mData = null;

    }
}
