/*
 * Answers every SyncConfig question with a fixed value except the per-device upload configs, which
 * live in a concurrent map. Every sign-in, login, token and upload check returns true. Both
 * file-type lists and the message types are empty, and sync audit is off. Nothing else holds
 * state, so one instance can be shared by every device.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.device.datatypes.DeviceProfile;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * The library's own sync configuration: there is no user account and files go to the local store
 * through the sync server delegate. The pairing-flow check is kept with it for the pairing side; the
 * sync itself never denies a request (the first sync of a pairing is requested through it).
 */
public class DefaultSyncConfig implements SyncConfig {
    private final Context context;
    private final Supplier<Boolean> isInPairingFlow;
    /**
     * A ConcurrentHashMap lets sync threads read and write configs at the same time. It refuses
     * nulls, so setUploadConfig with a null config throws NullPointerException.
     */
    private final Map<Long, String> uploadConfigs = new ConcurrentHashMap<>();

    public DefaultSyncConfig(Context context, Supplier<Boolean> isInPairingFlow) {
        this.context = context;
        this.isInPairingFlow = isInPairingFlow;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean onSyncFailed() {
        return false;
    }

    @Override
    public String getUploadConfig(long remoteDeviceId) {
        // Returns null for any device whose config was never set; the map is empty at
        // construction.
        return uploadConfigs.get(remoteDeviceId);
    }

    @Override
    public void setUploadConfig(long remoteDeviceId, String config) {
        uploadConfigs.put(remoteDeviceId, config);
    }

    @Override
    public String getUploadConfigUrl() {
        return "";
    }

    @Override
    public String getEnvironment() {
        return "default";
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public boolean isUserSignedIn() {
        return true;
    }

    @Override
    public boolean hasValidUserToken() {
        return true;
    }

    @Override
    public long getUserProfilePk() {
        return 0L;
    }

    @Override
    public List<String> getExcludedFileTypes(long remoteDeviceId) {
        // Both the excluded and the included lists are always empty, whatever the device id.
        return Collections.emptyList();
    }

    @Override
    public List<String> getIncludedFileTypes(long remoteDeviceId) {
        return Collections.emptyList();
    }

    @Override
    public boolean isStrictMode() {
        return false;
    }

    @Override
    public List<MessageType> getMessageTypes(DeviceProfile profile) {
        return Collections.emptyList();
    }

    @Override
    public boolean isCloudSyncEnabled() {
        return true;
    }

    @Override
    public boolean isUploadAllowed() {
        return true;
    }

    @Override
    public boolean isUploadAllowedFor(DeviceProfile profile) {
        return true;
    }

    @Override
    public UploadManager.UploadDeliveryType getDeliveryMode(FileSyncItem item) {
        // Every file item gets DEFAULT, whatever its contents.
        return UploadManager.UploadDeliveryType.DEFAULT;
    }

    @Override
    public boolean willAppHandleSync(long remoteDeviceId, String macAddress) {
        return false;
    }

    @Override
    public Long getDownloadBitMask(long remoteDeviceId) {
        // Always null, for every device id.
        return null;
    }

    @Override
    public boolean isSyncAuditEnabled() {
        return false;
    }

    @Override
    public String getSoftwareUpdateMode() {
        return "Normal";
    }
}
