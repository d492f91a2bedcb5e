package com.garmin.health;

/**
 * Single-method callback, so a lambda can implement it.
 */
public interface ResultListener {
    /**
     *  Called with a result.
     * @param info EbikeRangeModelInfoMesg object.
     */
    public void onResult(EbikeRangeModelInfoMesg info);
}
