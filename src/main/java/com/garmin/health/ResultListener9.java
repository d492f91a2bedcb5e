/*
 * Single-method callback that receives a ClubTotalStats result.
 */
package com.garmin.health;

public interface ResultListener9 {
    void onResult(ClubTotalStats stats);
}
