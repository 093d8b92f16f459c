/*
 * Wraps one Guava EventBus so the app posts and subscribes through a type it owns; handlers are
 * @Subscribe methods chosen by the posted object's type.
 */
package com.dradaria.infra.bus;

/**
 * The app's one bus, over Guava's EventBus: subscribers run on the posting thread.
 */
public class EventBus {

    private final com.google.common.eventbus.EventBus bus = new com.google.common.eventbus.EventBus();

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        try {
            bus.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            // Screens may unregister when they are not registered.
        }
    }

    public void post(Object event) {
        bus.post(event);
    }
}
