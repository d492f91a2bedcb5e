/*
 * Single-method callback that receives an OperationResult, so a lambda can implement it.
 */
package com.garmin.health;

public interface OperationResultCallback {
    void onResult(OperationResult result);
}
