/*
 * Callback that receives a RequestResult through onResult.
 */
package com.garmin.health;

public interface RequestResultCallback {
    void onResult(RequestResult message);
}
