/*
 * Starts a sync with a paired device. It sends the request through the GDI adapter when the
 * adapter already knows the device, and otherwise through the sync manager's GDI proxy. It also
 * formats the extras of a received broadcast for debug logging. requestSync is the same call with
 * software downloads not suppressed.
 */
package com.garmin.health;

import android.os.Bundle;

import com.garmin.android.lib.connectdevicesync.DeviceSyncManager;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for requesting a sync from a paired device.
 */
public class FullSyncUtil {

    private static final Logger logger = LoggerFactory.getLogger( "FullSyncUtil" );

    /**
     * Requests a sync without suppressing software downloads.
     *
     * @param deviceInfo {@link DeviceInfoDTO} object representing the paired device that should perform the sync.
     */
    public static void requestSync(DeviceInfoDTO deviceInfo, final String calledFromDebugTag, final boolean userInitiated) {
        requestSyncSuppressingDownload(deviceInfo, calledFromDebugTag, userInitiated, false);
    }

    public static void requestSyncSuppressingDownload(DeviceInfoDTO deviceInfo, final String calledFromDebugTag, final boolean userInitiated, boolean suppressSoftwareDownload) {
        // A null device is ignored silently, so nothing is logged or requested.
        if (deviceInfo == null) {
            return;
        }

        logger.debug("requestSync from " + calledFromDebugTag + ", userInitiated:" + userInitiated);

        // Use GDI Adapter
        if (PairingInitializer.getGdiAdapter().isKnownDevice(deviceInfo)) {
            // This path passes no suppressSoftwareDownload value, so that flag only takes effect
            // on the raw-proxy path below.
            PairingInitializer.getGdiAdapter().updateDevice(deviceInfo);
        } else {
            // use raw GDI
            DeviceConnectionManager proxy = DeviceSyncManager.getInstance().getGdiProxy();
            // When no proxy is available, the request is dropped without logging anything.
            if (proxy != null) {
                DeviceSyncManager.getInstance().requestSync(proxy, deviceInfo.getMacAddress(), deviceInfo.getUnitId(), suppressSoftwareDownload);
            }
        }
    }

    public static void logReceiverExtras(String intentAction, Bundle extras) {
        final StringBuilder sb = new StringBuilder();
        sb.append(intentAction).append(":");
        // A null bundle logs the action followed by "no extras".
        if (extras == null) {
            sb.append("no extras");
        } else {
            // Each key goes on its own indented line as the key, the value's text and the value's
            // class name. A key whose value is null still adds the line break but no text.
            for (String key : extras.keySet()) {
                sb.append("\n  ");
                final Object value = extras.get(key);
                if (value != null) {
                    sb.append(String.format("%s (%s) (%s)", key, value.toString(), value.getClass().getName()));
                }
            }
        }
        logger.debug("#receiverExtras" + sb.toString());
    }
}
