/*
 * Each operation reports through its own callback: the result on success, progress in bytes
 * transferred, or a reason string on failure. File reads take the device's file index and an
 * output directory, and the callbacks hand that index back with the File written, so a caller can
 * match each result to its request.
 */
package com.garmin.health;

import com.garmin.android.gfdi.filetransfer.RemoteFile;

import java.io.File;
import java.util.List;

/**
 * Data transfer capability of a connected device: lists, reads, archives and resolves the files on
 * the device and downloads its device XML. Looked up per device through the capability registry.
 */
public interface DeviceDataRecord
{
    /** File sub-types that the device can hand over for upload. */
    byte[] getPayload();

    /** File sub-types that a plain listing asks for. */
    byte[] getFileFilter();

    /** The device XML last read from the device, or null. */
    byte[] getData();

    /** The device's path for files of this data type, or null when it has none. */
    String resolveFileType(byte dataType);

    /**
     * The two listings take the same file sub-types and differ only in the callback type they
     * report to.
     */
    void listFiles(byte[] dataSubTypes, FileListCallback callback);

    void listFiles(byte[] dataSubTypes, ListCallback callback);

    /**
     * Both extractFile and downloadFile write into outputDirectory. ExtractCallback names the file
     * on progress and failure, while FileCallback uses an item id throughout.
     */
    void extractFile(String fileIndex, File outputDirectory, ExtractCallback callback);

    void downloadFile(String fileIndex, File outputDirectory, FileCallback callback);

    void archiveFile(String fileIndex, ArchiveCallback callback);

    /**
     * Both downloadDeviceXml and requestDeviceXml deliver the XML as bytes, reporting progress as
     * bytes done against total size.
     */
    void downloadDeviceXml(DownloadCallback callback);

    void requestDeviceXml(XmlDownloadListener listener);

    /** Receives every device XML read from now on. */
    void setCallback(Callback callback);

    interface FileListCallback
    {
        void onFilesListed(List<RemoteFile> files);

        void onFailure(String errorMessage);
    }

    interface ListCallback
    {
        void onListed(List<RemoteFile> files);

        void onFailure(String failureReason);
    }

    /** Receives a file read from the device into the output directory. */
    interface ExtractCallback
    {
        void onFileDownloaded(String fileIndex, File file);

        void onProgress(String fileName, long bytesTransferred);

        void onFailure(String fileName, String reason);
    }

    /** {@link ExtractCallback} as the upload sync names it. */
    interface FileReadCallback extends ExtractCallback
    {
    }

    interface FileCallback
    {
        void onFileReady(String itemId, File resultFile);

        void onFileProgress(String itemId, long bytesTransferred);

        void onFileFailed(String itemId, String failureReason);
    }

    interface ArchiveCallback
    {
        void onArchived(String fileIndex);

        void onArchiveFailed(String fileIndex, String reason);
    }

    interface DownloadCallback
    {
        void onDownloaded(byte[] content);

        void onProgress(long bytesTransferred, long fileSize);

        void onFailure(String reason);
    }

    interface XmlDownloadListener
    {
        void onDownloaded(byte[] content);

        void onProgress(long bytesTransferred, long totalBytes);

        void onFailure(String optionalFailureReason);
    }

    interface Callback
    {
        void onContent(byte[] content);

        void onProgress(long progress, long fileSize);

        void onFailure(String failureReason);
    }
}
