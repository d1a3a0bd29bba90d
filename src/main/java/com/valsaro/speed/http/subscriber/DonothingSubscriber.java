/*
 * Subscriber that ignores every item, error and completion, and does not call the base handlers.
 */
package com.valsaro.speed.http.subscriber;

import com.valsaro.speed.entity.http.HttpEntity;

public class DonothingSubscriber extends DefaultSubscriber {

    @Override
    public void onNext(HttpEntity httpEntity) {}

    @Override
    public void onError(Throwable t) { }

    @Override
    public void onComplete() {}
}
