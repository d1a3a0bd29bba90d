/*
 * Holds Reactive Streams subscriptions in a set and cancels them singly or all together, dropping
 * each one it cancels.
 */
package com.valsaro.speed.http

import org.reactivestreams.Subscription

class SubscriptionContainter : HashSet<Subscription>() {
    fun cancleOne(subscription: Subscription): Boolean {
        // Removal comes first, so a subscription not in the set is left uncancelled and false is
        // returned.
        val isContain = remove(subscription)
        if (isContain) {
            subscription.cancel()
        }
        return isContain
    }

    fun cancleAll() {
        if (!isEmpty()) {
            forEach {
                it.cancel()
            }
            clear()
        }
    }
}
