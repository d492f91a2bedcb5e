/*
 * Implementers must supply the handshake and reconnect callbacks; the XML-unavailable callback may
 * be left as it is.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.setup.HandshakeOptions;

/**
 * Non-setup strategy of a device model: it takes the model's handshake options, then handles the
 * device each time it connects again.
 */
public interface DeviceSetupHandler {

    /**
     * Gives its results back through the delegate, not through a return value.
     */
    void startHandshake(HandshakeOptions handshakeOptions, DeviceInfoCallback delegate);

    /**
     * Receives the Context with each call instead of holding one.
     */
    void onDeviceConnected(Context context, DeviceInfoDTO deviceInfo);

    /**
     * Called when the device XML could not be read from the device. Nothing is done by default.
     */
    default void onDeviceXmlUnavailable(Context context, DeviceInfoDTO deviceInfo) {
    }
}
