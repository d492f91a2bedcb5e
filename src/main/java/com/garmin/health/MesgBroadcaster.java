/*
 * Typed facade over MessageBroadcaster. dispatch decodes a stream through the decoder given at
 * construction, and every add method funnels into addListener, so all listener kinds share one
 * ordering and duplicate check.
 */
package com.garmin.health;

/**
 * Hands the messages a FIT decoder decodes to the listeners of their type; see
 * {@link MessageBroadcaster}.
 */
public class MesgBroadcaster extends MessageBroadcaster {
    public MesgBroadcaster(FitFileDecoder decoder) {
        // The decoder serves as the MessageSource, so from here on its decoded messages reach
        // addField.
        super(decoder);
    }

    public boolean dispatch(java.io.InputStream in) {
        return read(in);
    }

    public void addEventCallback(EventCallback listener) {
        addListener(listener);
    }

    public void addSettingsListener(SettingsListener listener) {
        addListener(listener);
    }

    public void addLapListener(LapListener listener) {
        addListener(listener);
    }

    public void addPositionCallback(PositionCallback listener) {
        addListener(listener);
    }

    public void addEventListener(EventListener listener) {
        addListener(listener);
    }

    public void addMessageListener7(MessageListener7 listener) {
        addListener(listener);
    }
}
