package com.garmin.health;

/**
 * Single-method callback that receives an OperationResult and can be a lambda.
 */
public interface OperationResultCallback {
    void onResult(OperationResult result);
}
