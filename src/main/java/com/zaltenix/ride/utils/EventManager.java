/*
 * Registers a subscriber on the default EventBus only if it isn't registered yet, so repeated
 * calls leave a single registration.
 */
package com.zaltenix.ride.utils;

import org.greenrobot.eventbus.EventBus;

public class EventManager {

    public static void registEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
