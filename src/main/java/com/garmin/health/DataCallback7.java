package com.garmin.health;

/**
 * Callback which receives data.
 */
public interface DataCallback7 {

    /**
     * Called with one StrainTempCalMessage per delivery.
     */
    void onData(StrainTempCalMessage strainTempCal);

}
