/*
 * Immutable message carrying one chosen destination city name, set once in the constructor.
 */
package com.zaltenix.ride.event;

/**
 * 选中目的地的事件
 */
public class EventChooseDestination {
    private String city;

    public EventChooseDestination(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
