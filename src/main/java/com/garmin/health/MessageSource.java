/*
 * The contract MessageBroadcaster relies on: it registers its addField as the message listener,
 * forwards definition listeners to the source and delegates read to it.
 */
package com.garmin.health;

import java.io.InputStream;

/**
 * A source of FIT messages and definitions, such as a decoder.
 */
public interface MessageSource {
    void addListener(FitMessageListener listener);

    void addListener(MessageDefinitionListener listener);

    boolean read(InputStream in);
}
