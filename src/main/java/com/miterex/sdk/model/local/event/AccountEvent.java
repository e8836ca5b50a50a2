package com.miterex.sdk.model.local.event;

public class AccountEvent extends BaseEvent {

    @Override
    public int getEventType() {
        return 1;
    }
}
