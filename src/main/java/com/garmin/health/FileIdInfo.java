/*
 * Keeps only the creation time of a file id message, read once in the constructor.
 */
package com.garmin.health;

/**
 * What the monitoring parser keeps of a file id message: the file's creation time in FIT seconds,
 * null when the message has none.
 */
public class FileIdInfo {
    private final Long timeCreated;

    public FileIdInfo(FileIdMessage fileIdMesg) {
        DateTime2 created = fileIdMesg.getTimeCreated();
        // A missing time_created field stays null rather than 0.
        this.timeCreated = created == null ? null : created.getTimestamp();
    }

    public Long getTimeCreated() {
        return timeCreated;
    }
}
