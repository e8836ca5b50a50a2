package com.miterex.sdk.model.local.event;

/**
 * An event posted through EventBus; the type is one of Constant.EVENT.
 */
public abstract class BaseEvent {

    public abstract int getEventType();
}
