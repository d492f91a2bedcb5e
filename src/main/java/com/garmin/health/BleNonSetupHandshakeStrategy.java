package com.garmin.health;

import android.content.Context;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.device.pairing.devices.DeviceInfoDTO;

/**
 * Handshake strategy used when an already known device reconnects outside of the pairing flow.
 */
public class BleNonSetupHandshakeStrategy extends BaseHandshakeStrategy {
    private static final String TAG = "BleNonSetupStrategy";
    // Configuration flag set by a device that asks to be re-paired
    private static final int CONFIG_FLAG_REPAIR = 64;

    public BleNonSetupHandshakeStrategy() {
        super(TAG);
    }

    /**
     * Reconnect path for a known device. The paired and repair checks run first, then permissions,
     * the local save and the XML refresh, in that order.
     */
    @Override
    public void onDeviceConnected(Context context, final DeviceInfoDTO deviceInfo) {
        // Check to make sure we're not doing Pairing Flow. If we are, we shouldn't get called here.
        if (PairingInitializer.getDataCallback().isInPairingFlow()) {
            log.error(
                    "handleHandshakeCompleted: User in pairing flow, NonSetupHandshakeStrategy should not have been called. Aborting.");
            return;
        }

        // This runs before any of the checks below, so the MAC is unregistered even when the
        // handshake is then ignored.
        MacAddressTracker.unregister(deviceInfo.getMacAddress());

        // Kept so the XML listener can use it when it calls back later.
        this.context = context;

        // Only devices paired from within the app may continue; a device flagged for repair is
        // asked to re-pair unless a pairing flow is already running.
        if (handshakeOptions != null && handshakeOptions.getEnabled()) {
            // When the options are null or disabled, both the paired check and the repair check
            // are skipped.
            if (!deviceRepository.hasDevice(
                    deviceInfo.getUnitId())) {
                log.warn("Ignoring handshake completed for unit ID ["
                        + deviceInfo.getUnitId()
                        + "]. Device needs to be paired from within the app first.");
                return;
            }

            DeviceProfile deviceProfile = PairingInitializer.getGdiAdapter().getDeviceProfile(
                    deviceInfo.getMacAddress());
            if (deviceProfile != null && deviceProfile.getConfigurationFlags()
                    .contains(CONFIG_FLAG_REPAIR)) {
                if (PairingInitializer.getDataCallback().isInPairingFlow()) {
                    log.debug(
                            "handleHandshakeCompleted: Already in pair flow, DO NOT trigger REPAIR for device unit id = "
                                    + deviceInfo.getUnitId());
                    return;
                }
                log.debug("handleHandshakeCompleted: Ask for RE-PAIR for device unit id = "
                        + deviceInfo.getUnitId());
                // If the repair request returns false, the normal reconnect continues below.
                if (PairingInitializer.getGdiAdapter().isKnownDevice(deviceInfo)) {
                    // Device requires REPAIR. No more to do here.
                    log.debug(
                            "handleHandshakeCompleted: RE-PAIR in progress. Aborting non-setup handshake");
                    return;
                }
            }
        }

        log.info("***** BLE RECONNECT START ***** " + deviceInfo.getMacAddress());

        // Permissions are configured before the device is saved and its XML is refreshed.
        ConfigPermissionsTask task = new ConfigPermissionsTask(deviceInfo, handshakeOptions);
        task.configurePermissions();
        saveDeviceToLocalDb(deviceInfo);
        refreshDeviceXml(deviceInfo);
    }

    /**
     * Uses the cached device XML unless it is missing or older than the device firmware, in which
     * case the XML is requested from the device.
     *
     * @param deviceInfo The device to write XML for
     */
    private void refreshDeviceXml(final DeviceInfoDTO deviceInfo) {
        // Check if the current XML is older than the current version. This will indicate the
        // device needs to download new XML.
        byte[] dbXml = deviceRepository.getDeviceXml(
                deviceInfo.getUnitId());
        // An empty cached XML is treated like a missing one and triggers a download.
        if (dbXml == null || dbXml.length == 0 || FirmwareVersionComparator.isDeviceFirmwareNewer(
                deviceInfo.getSoftwareVersion(), dbXml, deviceInfo.getUnitId())) {
            log.debug(
                    "Device firmware version is greater than the cached XML firmware version... requesting device XML download.");
            DeviceXmlDownloader.DeviceXmlListener xmlListener = new DeviceXmlDownloader.DeviceXmlListener() {
                @Override
                public void onDeviceXmlRead(byte[] xmlBytes, String error) {
                    if (xmlBytes != null) {
                        // Qualified with the outer class because the listener declares its own
                        // two-argument onDeviceXmlRead. An unqualified call would find only that
                        // method and would not compile.
                        BleNonSetupHandshakeStrategy.this.onDeviceXmlRead(context, deviceInfo, xmlBytes);
                    } else {
                        // The XML could not be read from the device
                        onDeviceXmlUnavailable(context, deviceInfo);
                    }
                }

                @Override
                public void onProgress(long totalBytesTransferred, long totalBytesToTransfer) {
                }
            };
            // The download path does not request a sync here. The sync is requested from
            // onDeviceXmlRead once the XML arrives.
            PairingInitializer.getGdiAdapter()
                    .addListener(deviceInfo.getMacAddress(),
                            xmlListener);

            // Refresh the cached device services for this MAC
            boolean success = PairingInitializer.getGdiAdapter()
                    .isBonded(deviceInfo.getMacAddress());
            log.debug("Refresh device service cache [" + "success = " + success + "] for unitID ["
                    + deviceInfo.getUnitId() + "]");
        } else {
            // Use the cached XML
            checkForDeviceSoftwareUpdate(deviceInfo, dbXml);
            requestSyncDefault(deviceInfo);
        }
        // Logged on both paths, so on the download path it appears before the XML has arrived.
        log.info("***** BLE RECONNECT COMPLETE ***** " + deviceInfo.getMacAddress());
    }

    /**
     * Repeats the pairing-flow check because this runs later, from the XML listener.
     */
    public void onDeviceXmlRead(Context context, DeviceInfoDTO deviceInfo, byte[] garminDeviceXml) {
        // Check to make sure we're not doing Pairing Flow. If we are, we shouldn't get called here.
        if (PairingInitializer.getDataCallback().isInPairingFlow()) {
            log.error(
                    "onAcmeDeviceXmlRead: User in pairing flow, NonSetupHandshakeStrategy should not have been called. Aborting.");
            return;
        }

        log.info("onAcmeDeviceXmlRead(" + deviceInfo.getUnitId() + "-" + deviceInfo.getMacAddress()
                + ")");
        this.context = context;

        // Store the XML for this unit
        PairingInitializer.getDatabaseDelegate().storeDeviceXml(
                deviceInfo.getUnitId(), garminDeviceXml);
        // Sending and the sync request happen only after the XML has been saved.
        sendDeviceXml(deviceInfo, garminDeviceXml);
        requestSyncDefault(deviceInfo);
    }
}
