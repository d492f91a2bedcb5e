/*
 * Time tracker whose methods have no effect: getTimeMillis always returns 0, and the other two
 * discard their arguments.
 */
package com.garmin.health;

public class TimeTracker {
    public void handleCode(int code) {
    }


    public long getTimeMillis() {
        return 0;
    }

    public void setTimeMillis(long currentTimeMillis) {
    }
}
