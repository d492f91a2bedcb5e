package com.garmin.health;

/** Callback that is called when data are returned. */
public interface DataCallback4 {

    /**
     * One result per call; a lambda can implement it.
     */
    void onResult(DataResult data);

}
