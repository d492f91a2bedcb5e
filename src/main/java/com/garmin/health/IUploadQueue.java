/*
 * Interface for the file ids queued for upload, each with a file name that can be looked up and
 * content that can be sent.
 */
package com.garmin.health;

import java.util.List;

/**
 * Files queued for upload to a USB device, by id: the service side hands it across processes as
 * UploadFileHandle, the MTP and mass-storage transports fill it.
 */
public interface IUploadQueue {

    /**
     * Each id returned here can be passed to getFilePath and to registerUpload.
     */
    List<Long> getIds();

    /**
     * Name of the queued file, or null for an unknown id.
     */
    String getFilePath(long fileId);

    /**
     * Sends the content of the local file at filePath as the queued file; returns the bytes sent,
     * or -1 when it could not be sent.
     */
    long registerUpload(long fileId, String filePath) throws Exception;
}
