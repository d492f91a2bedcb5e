package com.garmin.health;

/**
 * Interface for listening to a FIT message type.
 */
@SuppressWarnings("unused")
public interface MesgListener {

    /**
     * Handles messages of a specific type as specified in the interface this implements.
     *
     * @param mesg The message to be handled.
     */
    void onMesg(TrueUpReconstructionMesg mesg);
}
