/*
 * Callback that receives an ActiveQuestionMessage when a state change is reported.
 */
package com.garmin.health;

public interface StateListener5 {
    void onStateChanged(ActiveQuestionMessage message);
}
