/*
 * A static-only factory: the private constructor blocks instances, and every SyncOperation it
 * builds shares one stateless listener, which is why a single static instance is enough.
 */
package com.garmin.health;

import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.BiometricsData;
import com.garmin.health.sync.SyncStep;

/**
 * Builds the wellness file processor of a device for a caller that follows no sync: its progress
 * and biometrics go nowhere, and weight-scale data is worked out with the default user settings.
 */
final class SyncFactory {
    private static final DeviceDataListener NO_LISTENER = new DeviceDataListener() {
        @Override
        public UserSettings getUserSettings(CoreDevice coreDevice) {
            // Returns null instead of settings; SyncOperation decides what a null means for the
            // data it works out.
            return null;
        }

        @Override
        public void onBiometricsReceived(CoreDevice coreDevice, BiometricsData biometricsData) {
        }

        // Progress is dropped, so the session ID, step and fraction are all ignored.
        @Override
        public void onSyncProgress(CoreDevice coreDevice, long syncSessionId, SyncStep syncStep, float progress) {
        }
    };

    private SyncFactory() {
    }

    /**
     * Passes every argument through unchanged, putting the shared listener between the auditor and
     * the file store.
     */
    static SyncOperation create(CoreDevice device, long unitId, long syncId, SyncAuditor auditor,
                                FileTransfer.FileStore fileStore, LicenseResults license) {
        return new SyncOperation(device, unitId, syncId, auditor, NO_LISTENER, fileStore, license);
    }
}
