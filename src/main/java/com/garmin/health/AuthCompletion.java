/*
 * Parcelable callback that finishes a pairing request once it is given the device's passkey.
 */
package com.garmin.health;

import android.os.Parcelable;

/**
 * Completes a pairing authentication request with the passkey shown on the device.
 */
public interface AuthCompletion extends Parcelable {
    void setPasskey(int passkey);
}
