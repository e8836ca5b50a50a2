package com.miterex.sdk.model.local.event;

public class CoinEvent extends BaseEvent {

    @Override
    public int getEventType() {
        return 4;
    }
}
