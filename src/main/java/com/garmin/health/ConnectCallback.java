/*
 * Lets the probe's caller receive a DeviceProfile, a completion signal, or a BleFailureType naming
 * why it failed.
 */
package com.garmin.health;

import com.garmin.device.datatypes.DeviceProfile;

/**
 * Outcome of a probe connection: the device's profile, then completion, or a failure.
 */
public interface ConnectCallback {
    void onSuccess(DeviceProfile profile);

    void onComplete();

    void onFailure(BleFailureType failureType);
}
