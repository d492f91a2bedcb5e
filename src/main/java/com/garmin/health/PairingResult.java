/*
 * Immutable result of a pairing attempt with three flags: whether it succeeded, whether the user
 * is the primary user, and whether a re-pair was requested.
 */
package com.garmin.health;

public class PairingResult {
    private final boolean wasSuccessful;
    private final boolean isPrimaryUser;
    private final boolean isRePairRequested;

    public PairingResult(boolean wasSuccessful, boolean isPrimaryUser, boolean isRePairRequested) {
        this.wasSuccessful = wasSuccessful;
        this.isPrimaryUser = isPrimaryUser;
        this.isRePairRequested = isRePairRequested;
    }

    public boolean isPrimaryUser() {
        return isPrimaryUser;
    }

    public boolean isRePairRequested() {
        return isRePairRequested;
    }

    public boolean wasSuccessful() {
        return wasSuccessful;
    }
}
