/*
 * Callback with one method that receives a GnssSatDataFitMessage item.
 */
package com.garmin.health;

public interface ItemListener {
    void onItem(GnssSatDataFitMessage item);
}
