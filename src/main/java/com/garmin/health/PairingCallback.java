/*
 * Callbacks a pairing flow makes toward the app; only authTimeout has a default, and that default
 * does nothing.
 */
package com.garmin.health;

import com.garmin.health.bluetooth.PairingFailedException;

public interface PairingCallback {

    void authRequested(AuthCompletion completion);

    void resetRequested(ResetCompletion completion);

    default void authTimeout() {}

    void resetRequestCancelled();

    void pairingSucceeded(Device device);

    void pairingFailed(PairingFailedException e);
}
