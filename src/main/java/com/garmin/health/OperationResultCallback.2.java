package com.garmin.health;

public interface OperationResultCallback {
    /**
     * A single abstract method, so a lambda or method reference can implement it.
     */
    void onResult(OperationResult message);
}
