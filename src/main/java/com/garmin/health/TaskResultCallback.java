/*
 * Adds a TaskResult callback on top of what DataCallback6 requires.
 */
package com.garmin.health;

public interface TaskResultCallback extends DataCallback6 {

    void onResult(TaskResult result);
}
