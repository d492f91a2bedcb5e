package com.garmin.health;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base class to customize visible devices
 */
public abstract class GarminDeviceScanner {
    /**
     * Addresses already seen. Each address is processed once until resetScannedAddresses clears
     * the set.
     */
    protected final Set<String> scannedAddresses = new CopyOnWriteArraySet<>();

    /**
     * Null means the choice was never set; the setter only stores true or false.
     */
    private Boolean shouldProbeToScan= null;

    void resetScannedAddresses() {
        scannedAddresses.clear();
    }

    /**
     * Models scanning is limited to
     */
    protected final EnumSet<DeviceModel> supportedModels;

    /**
     * Initializes a GarminDeviceScanner, defaulting to scanning for all supported models
     */
    public GarminDeviceScanner() {
        supportedModels= EnumSet.allOf(DeviceModel.class);
    }

    /**
     * Initializes a GarminDeviceScanner with a non-empty, non-null collection of models which will be used to filter scan results.
     * @param models Non-empty, non-null collection of models to filter scan by
     * @throws IllegalArgumentException if models is null or empty
     */
    public GarminDeviceScanner(@NonNull Collection<DeviceModel> models) {
        if (models == null || models.isEmpty()) {
            throw(new IllegalArgumentException("models is null or empty"));
        }

        // The empty check above is needed because EnumSet.copyOf throws on an empty collection
        // that is not an EnumSet.
        supportedModels= EnumSet.copyOf(models);
    }

    /**
     * @return whether the SDK should probe before scanning, or null if not set
     */
    public Boolean getShouldProbeToScan() {
        return shouldProbeToScan;
    }

    /**
     * Sets whether the SDK should probe before scanning.
     * @param shouldProbeToScan true if the SDK should probe, false otherwise
     */
    public void setShouldProbeToScan(final boolean shouldProbeToScan) {
        this.shouldProbeToScan = shouldProbeToScan;
    }

    /**
     * Called with a batch of scanned devices. Does nothing by default.
     */
    public void onBatchScannedDevices(final List<ScannedDevice> scannedDevices) {

    }

    /**
     * Called on the given handler for each newly scanned device whose model is in
     * {@link GarminDeviceScanner#supportedModels}. Each address is reported only once.
     */
    public abstract void onScannedDevice(final ScannedDevice scannedDevice);

    public void onServiceDisconnected() {

    }

    /**
     * Will be called when an attempt to start scanning has failed.
     *
     * @param errorCode the scan failure code
     */
    public abstract void onScanFailed(final Integer errorCode);

    /**
     * The address is marked seen before the model checks. An unrecognized or filtered device is
     * therefore logged once and never reported later. Only supported models reach onScannedDevice,
     * posted to the handler.
     */
    protected synchronized void processScannedDevice(final ScannedDevice scannedDevice, final Handler handler) {
        if (scannedAddresses.add(scannedDevice.address())) {
            if (scannedDevice.deviceModel() == null) {
                Log.d("GarminDeviceScanner", String.format("DEVICE SCANNED BUT NOT SUPPORTED [productNumber=%s, reason=%s]", scannedDevice.productNumber(), "[Device model not recognized]"));
                return;
            }

            if (!supportedModels.contains(scannedDevice.deviceModel())) {
                Log.d("GarminDeviceScanner", String.format("DEVICE SCANNED BUT SCAN SUPPRESSED [deviceModel=%s, reason=%s]", scannedDevice.deviceModel(), "[Partner App Is Not Scanning For This Model]"));
                return;
            }

            handler.post(() -> onScannedDevice(scannedDevice));
        }
    }
}
