/*
 * Lists the kinds of file exchanged during sync. Each kind has an ActivityType (null for the two
 * software kinds), an optional queue item type, and one or more device paths given as literal
 * names or regex patterns. A kind with a queue type counts as queued. Only a queued kind with
 * exactly one path yields a single path, and resolveSinglePath substitutes a file name for "%s" in
 * it. TRACKED_TYPES groups MONITORING, ACTIVITY and SLEEP.
 */
package com.garmin.health;

import com.garmin.health.internal.DirectoryPath;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;

public enum SyncFileKind {
    /**
     * The only kind with two paths, and it has no queue type, so both single-path methods return
     * null for it.
     */
    HSA(ActivityType.HSA_DATA, new DirectoryPath("HSA", "^C.*FIT$"), new DirectoryPath("HSA", "^C.*SDK$")),
    MONITORING(ActivityType.MONITORING_B, new DirectoryPath("MONITOR", "^M.*FIT$")),
    ACTIVITY(ActivityType.ACTIVITY, new DirectoryPath("ACTIVITY", "^.*FIT$")),
    SETTINGS(ActivityType.SETTINGS, DeviceQueueItem.ItemType.SETTINGS, new DirectoryPath("SETTINGS", "SETTINGS.FIT")),
    SLEEP(ActivityType.SLEEP_DATA, new DirectoryPath("SLEEP", "^S.*FIT$")),
    GOALS(ActivityType.GOALS, DeviceQueueItem.ItemType.GOALS, new DirectoryPath("GOALS", "GOALS.FIT")),
    HOST_FIRMWARE(null, DeviceQueueItem.ItemType.SOFTWARE, new DirectoryPath("GUPDATE.GCD")),
    REMOTE_SW(null, DeviceQueueItem.ItemType.SOFTWARE, new DirectoryPath("REMOTESW", "%s.GCD"));

    public static final EnumSet<SyncFileKind> TRACKED_TYPES =
            EnumSet.of(SyncFileKind.MONITORING, SyncFileKind.ACTIVITY, SyncFileKind.SLEEP);

    private final ActivityType fileType;
    private final DeviceQueueItem.ItemType queueType;
    private final HashSet<DirectoryPath> devicePaths;

    /**
     * Used by kinds with no queue item type, which leaves isQueued false.
     */
    SyncFileKind(ActivityType fileType, DirectoryPath... devicePaths) {
        this(fileType, null, devicePaths);
    }

    SyncFileKind(ActivityType fileType, DeviceQueueItem.ItemType queueType, DirectoryPath... devicePaths) {
        this.fileType = fileType;
        this.queueType = queueType;
        // A HashSet keeps no order, which is why the single-path methods accept only a set with
        // exactly one element.
        this.devicePaths = new HashSet<>(Arrays.asList(devicePaths));
    }

    // file path or regex patterns, note that it may contain more than one for the special case HSA
    public HashSet<DirectoryPath> getDevicePaths() {
        // Returns the enum's own set rather than a copy, so a caller's change affects every later
        // lookup.
        return devicePaths;
    }

    // FIT file type, or null for software
    public ActivityType getFileType() {
        return fileType;
    }

    // use to tag the file in the deviceQueueItem
    public DeviceQueueItem.ItemType getQueueType(){
        return queueType;
    }

    // note that since we allow regex a file may not have a single path
    public String getSinglePath() {
        // For example, SETTINGS (queued, one path) gives its path's string, while MONITORING (not
        // queued) and HSA (not queued, two paths) give null.
        return isQueued() && devicePaths != null && devicePaths.size() == 1 ?
                devicePaths.stream().findFirst().get().toString() : null;
    }

    public boolean isQueued(){
        return queueType != null;
    }

    public String resolveSinglePath(String fileName){
        if (isQueued() && devicePaths != null && devicePaths.size() == 1){
            String path = devicePaths.stream().findFirst().get().toString();
            // String.replace substitutes every "%s" occurrence, so REMOTE_SW's path takes the
            // given file name. A path without "%s" is returned unchanged, and a null fileName
            // throws when "%s" is present.
            return path.contains("%s") ? path.replace("%s", fileName) : path;
        }
        return null;
    }
}
