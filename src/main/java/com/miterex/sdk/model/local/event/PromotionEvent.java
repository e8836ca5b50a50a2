package com.miterex.sdk.model.local.event;

public class PromotionEvent extends BaseEvent {

    @Override
    public int getEventType() {
        return 5;
    }
}
