/*
 * Combines clock sync, start and stop, discoverability and the status messages of pairing and
 * setup into one device service. Results come back through the nested callbacks.
 */
package com.garmin.health;

import com.garmin.function.Consumer;

/**
 * Time and pairing capability of a connected device: synchronises the device clock and tells the
 * device how pairing, setup and sync requests stand.
 */
public interface TimeSyncService
{
    void synchronize(SyncCallback callback);

    void start();

    void stop();

    void setVisibility(boolean discoverable);

    void sendStatus(OperationStatus status);

    void setMilestone(OperationStatus milestone);

    void complete(OperationStatus status);

    /**
     * The Integer consumer receives the reply to the milestone update.
     */
    void updateStatus(OperationStatus milestone, Consumer<Integer> callback);

    void setSyncRequested(boolean syncRequested);

    void requestFactoryReset(PairingListener listener);

    void unbond();

    void setUnbonded(boolean unbonded);

    /** Result of a time synchronisation. */
    interface SyncCallback
    {
        void onComplete();

        void onTimeout();
    }

    /** Result of a pairing request sent to the device; the device's confirmation is its success. */
    interface PairingListener extends SystemEventListeners.PairingListener
    {
        void onSuccess();

        void onFailure();

        /**
         * The start of a reset is ignored by default.
         */
        @Override
        default void onFactoryResetStarted() {
        }

        @Override
        default void onFactoryResetConfirmed() {
            // Confirmation is routed to onSuccess, so implementers write only onSuccess and
            // onFailure.
            onSuccess();
        }
    }
}
