/*
 * Keeps one process-wide list of subscriber objects and hands each posted event to their matching
 * methods by reflection. register and unregister change the list under the instance lock. post
 * copies the list under that lock and invokes handlers without it, so a handler can register or
 * unregister objects without disturbing the delivery in progress.
 */
package com.miterex.sdk.internal;

import com.miterex.sdk.internal.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Delivers posted events, on the posting thread, to the registered objects' @Subscribe methods
 * whose parameter type accepts the event.
 */
public class EventBus {

    private static EventBus instance = null;
    private final List<Object> subscribers = new ArrayList<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // Equal objects are kept once, so an object gets an event once for each of its matching
        // methods.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (method.isAnnotationPresent(Subscribe.class) && params.length == 1
                        && params[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception exp) {
                        // A throwing handler stops this post: later handlers are skipped and the
                        // poster gets the cause wrapped.
                        throw new RuntimeException(exp);
                    }
                }
            }
        }
    }
}
