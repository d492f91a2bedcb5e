/*
 * Message callback whose default batch method passes each list element to onMessage, in list
 * order.
 */
package com.garmin.health;

import java.util.List;

/**
 * Receives FIT messages.
 */
public interface FitMessageListener {
    void onMessage(FitMessage message);

    default void onMessages(List<? extends FitMessage> messages) {
        for (FitMessage message : messages) {
            onMessage(message);
        }
    }
}
