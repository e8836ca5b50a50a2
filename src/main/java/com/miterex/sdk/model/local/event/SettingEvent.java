package com.miterex.sdk.model.local.event;

public class SettingEvent extends BaseEvent {

    @Override
    public int getEventType() {
        return 3;
    }
}
