/*
 * Callback interface for each decoded file id message.
 */
package com.garmin.health;

/**
 * Receives the file id messages a broadcaster hands on.
 */
public interface FileIdListener {
    void onFileId(FileIdMessage fileIdMesg);
}
