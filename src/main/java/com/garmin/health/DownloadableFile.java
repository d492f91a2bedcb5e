/*
 * Read-only accessors for one file's id, time span, raw bytes and kind.
 */
package com.garmin.health;

public interface DownloadableFile {

     public boolean isLoggingFile();

     public long getUid();

     public long getEndTimestamp();

     public long getStartTimestamp();

     public byte[] getContent();

}
