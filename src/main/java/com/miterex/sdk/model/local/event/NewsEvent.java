package com.miterex.sdk.model.local.event;

public class NewsEvent extends BaseEvent {

    @Override
    public int getEventType() {
        return 2;
    }
}
