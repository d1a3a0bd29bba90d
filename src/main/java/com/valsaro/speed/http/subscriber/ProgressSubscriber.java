/*
 * Adds a loading indicator around DefaultSubscriber. Progress is shown only after the base
 * onSubscribe has registered the subscription and requested an item. It is hidden before the base
 * error or completion handling runs. With a null view, both steps do nothing.
 */
package com.valsaro.speed.http.subscriber;

import com.valsaro.speed.app.base.mvp.BaseView;
import com.valsaro.speed.http.SubscriptionContainter;

import org.reactivestreams.Subscription;

public abstract class ProgressSubscriber extends DefaultSubscriber {

    private BaseView mView;

    /**
     * This constructor has no container, so the base class never registers or removes the
     * subscription.
     */
    public ProgressSubscriber(BaseView view) {
        this.mView = view;
    }

    public ProgressSubscriber(SubscriptionContainter containter, BaseView view) {
        super(containter);
        this.mView = view;
    }

    @Override
    public void onSubscribe(Subscription s) {
        super.onSubscribe(s);
        showProgressDialog();
    }

    @Override
    public void onError(Throwable t) {
        hideProgressDialog();
        super.onError(t);
    }

    @Override
    public void onComplete() {
        hideProgressDialog();
        super.onComplete();
    }

    private void showProgressDialog() {
        if (mView != null)
            mView.showProgress();
    }

    private void hideProgressDialog() {
        if (mView != null)
            mView.hideProgress();
    }
}
