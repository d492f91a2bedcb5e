/*
 * Supplies the host's answers that the sync library reads: account state, server environment and
 * stored upload settings, plus per-device file filters, download mask, upload permission and
 * delivery mode. Per-device methods take the remote device ID, so a host can answer differently
 * for each device. Upload settings round-trip through getUploadConfig and setUploadConfig, keyed
 * by that same ID. All values come from method calls, so nothing here is held as fields.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.device.datatypes.DeviceProfile;

import java.util.List;

/**
 * What the sync library asks of its host: the context, the user's state, which files to move and
 * how, and where the per-device upload settings live. {@link SyncInitializer} holds the one in use.
 */
public interface SyncConfig {
    Context getContext();

    /** Whether the sync runs in the background (sent as the Sync-Type header). */
    boolean onSyncFailed();

    /** The stored upload settings of a device, or null when none are stored. */
    String getUploadConfig(long remoteDeviceId);

    /**
     * Stores the settings under the same remote device ID that getUploadConfig reads them back by.
     */
    void setUploadConfig(long remoteDeviceId, String config);

    /** Address of the upload settings; empty to use the environment's. */
    String getUploadConfigUrl();

    /** Name of the server environment, as {@link EnvironmentUrls} keys it. */
    String getEnvironment();

    /**
     * Account state is split over isLoggedIn, isUserSignedIn and hasValidUserToken, three separate
     * checks.
     */
    boolean isLoggedIn();

    boolean isUserSignedIn();

    boolean hasValidUserToken();

    long getUserProfilePk();

    /** File types that are never uploaded for the device; null or empty for none. */
    List<String> getExcludedFileTypes(long remoteDeviceId);

    /** The only file types uploaded for the device; null or empty for all. */
    List<String> getIncludedFileTypes(long remoteDeviceId);

    boolean isStrictMode();

    /** Download message types whose failure does not end the sync; null makes every failure fatal. */
    List<MessageType> getMessageTypes(DeviceProfile profile);

    boolean isCloudSyncEnabled();

    boolean isUploadAllowed();

    /**
     * Answers for one device profile, while isUploadAllowed takes no arguments.
     */
    boolean isUploadAllowedFor(DeviceProfile profile);

    /**
     * Chosen per file item, so two files of one sync can be delivered differently.
     */
    UploadManager.UploadDeliveryType getDeliveryMode(FileSyncItem item);

    /** True when the host runs this device's sync itself, so the library denies the request. */
    boolean willAppHandleSync(long remoteDeviceId, String macAddress);

    /** Mask that narrows the requested download types; null or negative for no narrowing. */
    Long getDownloadBitMask(long remoteDeviceId);

    boolean isSyncAuditEnabled();

    /** "Normal" or "Block" (software downloads held back). */
    String getSoftwareUpdateMode();
}
