/*
 * One method, so a lambda can serve; each call carries one message.
 */
package com.garmin.health;

/**
 * Receives the weight scale messages a broadcaster hands on.
 */
public interface WeightScaleListener {
    void onWeightScaleMesg(WeightScaleMessage weightScaleMesg);
}
