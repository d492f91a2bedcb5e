package com.garmin.health;

/**
 * Single-method callback that receives a TaskResult and can be a lambda.
 */
public interface TaskResultCallback {

    void onResult(TaskResult result);
}
