package com.garmin.health;

/**
 * Single-method callback that receives a VideoMesg and can be a lambda.
 */
public interface VideoMesgCallback {
    void onResult(VideoMesg result);
}
