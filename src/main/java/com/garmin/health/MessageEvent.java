package com.garmin.health;

/**
 * The payload that {@link MessageEventListener}, {@link MessageListener} and
 * {@link MessageListener4} receive.
 */
public class MessageEvent {
}
