/*
 * Base subscriber for HttpEntity streams. On subscription it registers the Subscription with an
 * optional SubscriptionContainter and requests one item. On error or completion it removes the
 * Subscription and drops the container reference. Subclasses supply onNext.
 */
package com.valsaro.speed.http.subscriber;

import com.valsaro.speed.entity.http.HttpEntity;
import com.valsaro.speed.http.SubscriptionContainter;
import com.valsaro.speed.utils.L;
import com.valsaro.speed.utils.ToastUtils;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

public abstract class DefaultSubscriber implements FlowableSubscriber<HttpEntity> {

    private SubscriptionContainter mContainter;
    private Subscription mSubscription;

    public DefaultSubscriber() {

    }

    public DefaultSubscriber(SubscriptionContainter containter) {
        this.mContainter = containter;
    }

    public SubscriptionContainter getContainter() {
        return mContainter;
    }

    @Override
    public void onSubscribe(Subscription s) {
        mSubscription = s;
        if (mContainter != null) mContainter.add(mSubscription);
        // Only one element is requested and no further request call is made, so at most one
        // HttpEntity reaches onNext.
        mSubscription.request(1);
    }

    @Override
    public void onError(Throwable t) {
        if (t != null) {
            // The failure is logged and its message shown as a short toast.
            L.e(t, "接口请求出错", t);
            ToastUtils.showShortToast(t.getMessage());
        }
        if (mContainter != null) {
            mContainter.remove(mSubscription);
            // Clearing the reference means a second terminal call skips the remove step.
            mContainter = null;
        }
    }

    @Override
    public void onComplete() {
        if (mContainter != null) mContainter.remove(mSubscription);
        mContainter = null;
    }
}
