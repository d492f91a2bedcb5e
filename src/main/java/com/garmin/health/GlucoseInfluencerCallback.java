/*
 * Single-method callback that hands a GlucoseInfluencerMesg result to its listener.
 */
package com.garmin.health;

public interface GlucoseInfluencerCallback {
    void onResult(GlucoseInfluencerMesg glucoseInfluencerMesg);
}
