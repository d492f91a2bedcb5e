/*
 * Describes one sync run. The sync type and download bit mask are fixed at construction, and
 * device details are filled in later. A status trail keeps the first recorded status in full and
 * folds later ones into the detail text. The constructor and setters are package-private, so only
 * the sync package fills a session, while the getters are public.
 */
package com.garmin.android.lib.connectdevicesync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SyncSession {
    /**
     * String constants naming sync kinds; SOURCE retention means the annotation itself is not kept
     * in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncKind {
        String UPLOAD_TYPE = "SYNC UPLOAD";
        String DOWNLOAD_TYPE = "SYNC DOWNLOAD";
        String TIME_TYPE = "SYNC TIME";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncFlag {
        /**
         * Single-bit values that can be OR-ed, so both flags together give 3.
         */
        int FLAG_ONE = 1;
        int FLAG_TWO = 1 << 1;
    }
    private long deviceId;

    private String deviceName;

    private int softwareVersion;

    private int productNumber;

    private String action;

    private String type;

    private String detail;

    private String trace;

    /**
     * Fixed at construction along with syncType; unlike the other fields, no setter changes it.
     */
    private final long downloadBitmask;

    private final int syncType;

    SyncSession(int syncType, final long downloadBitmask) {
        this.syncType = syncType;
        this.downloadBitmask = downloadBitmask;
    }


    /**
     * Gets the remote device id of the device synced in this session.
     * @return The remote device id.
     */
    public long getDeviceId() {
        return deviceId;
    }

    /**
     * Gets the remote device name of the device synced in this session.
     *
     * @return The remote device name.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Gets the first action recorded in this sync session.
     * @return The first recorded action.
     */
    public String getAction() {
        return action;
    }

    /**
     * Gets the detail of the first recorded action, followed by the later recorded action-type pairs.
     *
     * @return The recorded detail.
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Gets the trace recorded with the first action.
     *
     * @return The recorded trace.
     */
    public String getTrace() {
        return trace;
    }

    /**
     * Gets the type recorded with the first action.
     *
     * @return The recorded type.
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the product number of the device synced in this session.
     *
     * @return The product number.
     */
    public int getProductNumber() {
        return productNumber;
    }

    /**
     * Gets the software version of the device synced in this session.
     *
     * @return The software version.
     */
    public int getSoftwareVersion() {
        return softwareVersion;
    }

    public long getDownloadBitmask() {
        return downloadBitmask;
    }

    public int getSyncType() {
        return syncType;
    }

    /**
     * Sets all four device fields at once; a later call overwrites them.
     */
    void setDeviceInfo(long deviceId, String deviceName, int softwareVersion, int productNumber) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.softwareVersion = softwareVersion;
        this.productNumber = productNumber;
    }

    // The first status is kept in full; later ones other than NOT_STARTED are appended to the detail.
    void recordStatus(String action, String type, String detail, String trace) {
        // The check is on action, so a first call with a null action leaves the slot open and the
        // next call fills it.
        if (this.action == null) {
            this.action = action;
            this.type = type;
            this.detail = detail;
            this.trace = trace;
        } else {
            if (!"NOT_STARTED".equals(type)) {
                // For example, a first status with detail "d" followed by action "B", type "FAIL"
                // gives "d | B-FAIL". If the first detail was null, the text starts with "null".
                this.detail += " | " + action + "-" + type;
            }
        }
    }
}
