package com.garmin.health;

/** Callback that is called when a value is returned. */
public interface ValueResultCallback {

    /**
     * One value per call; a lambda can implement this single-method interface.
     */
    void onResult(ValueResult value);

}
