/*
 * Base for the screen presenters: holds the view and data model passed in at construction and
 * collects every Rx subscription a subclass starts. unBind cancels any subscription still active,
 * then drops the view and data references. After that, getView and getData return null.
 */
package com.zalvenex.sdk.loginpart.mvp.persent;

import android.app.Activity;

import java.util.LinkedList;

import rx.Subscription;

public abstract class BasePresenter<V, D> {
    private V mView;
    private D mData;
    private LinkedList<Subscription> subscriptions = new LinkedList<>();

    public BasePresenter(V mView, D mData) {
        this.mView = mView;
        this.mData = mData;
    }

    public V getView() {
        return mView;
    }

    public D getData() {
        return mData;
    }

    public void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    /**
     * Returns early on a null or empty list, so calling unBind twice does nothing on the second
     * call.
     */
    private void unSubscribe() {
        if (subscriptions == null || subscriptions.size() == 0) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
        // The list is dropped once cleared, so addSubscription must not be called after unBind.
        subscriptions = null;
    }

    public void unBind() {
        unSubscribe();
        mView = null;
        mData = null;
    }

    abstract public void toPrePage(Activity activity);
}
