package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

/**
 * An operation that runs and reports its completion through a ListenableFuture.
 */
public interface FutureOperation {
    /**
     * The caller passes in the called future and the canceled flag on each run.
     */
    ListenableFuture<Void> execute(SettableFuture<Boolean> called, boolean canceled);

    boolean isReady();
}
