/*
 * Declares a readiness check and a state change that takes a SettableFuture<Boolean> and returns a
 * ListenableFuture.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

public interface TaskGate {
    boolean isReady();
    ListenableFuture<Void> applyState(SettableFuture<Boolean> callback, boolean state);
}
