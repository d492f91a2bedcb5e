/*
 * One callback, invoked with each StepLogMesg delivered to the listener.
 */
package com.garmin.health;

/**
 * Receives the hsa_step_data messages a broadcaster hands on.
 */
public interface StepLogMesgListener {
    void onMesg(StepLogMesg mesg);
}
