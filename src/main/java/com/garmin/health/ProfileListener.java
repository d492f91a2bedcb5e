/*
 * Callback interface that is handed a ProfileResult through onProfileResult.
 */
package com.garmin.health;

public interface ProfileListener {
    void onProfileResult(ProfileResult profileResult);
}
