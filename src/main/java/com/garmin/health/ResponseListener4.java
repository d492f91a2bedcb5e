/*
 * Callback that receives an ActivityMonitorProfileMesg through its single onResponse method.
 */
package com.garmin.health;

public interface ResponseListener4 {
    void onResponse(ActivityMonitorProfileMesg mesg);
}
