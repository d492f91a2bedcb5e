/*
 * Callback contract with a single method that receives each ResultData.
 */
package com.garmin.health;

public interface ResultListener6 {
    void onResult(ResultData data);
}
