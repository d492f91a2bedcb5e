package com.garmin.health;

/**
 * Hands the messages a FIT decoder decodes to the listeners of their type; see
 * {@link MessageBroadcaster}.
 */
public class MesgBroadcaster extends MessageBroadcaster {
    public MesgBroadcaster(FitFileDecoder decoder) {
        super(decoder);
    }
}
