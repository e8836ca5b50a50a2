/*
 * Data-free event that reports Constant.EVENT.EVENT_COIN as its type to EventBus subscribers.
 */
package com.miterex.sdk.model.local.event;

import com.miterex.sdk.internal.constant.Constant;

public class CoinEvent extends BaseEvent {

    @Override
    public int getEventType() {
        return Constant.EVENT.EVENT_COIN;
    }
}
