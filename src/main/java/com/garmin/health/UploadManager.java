/*
 * Works out which file types a remote device may upload and sends each file to its server
 * endpoint. Supported types start from the endpoint data types that UploadEndpointConfig reports
 * for the device, minus an exclusion list and narrowed by an inclusion list. uploadFile resolves
 * the endpoint for the file's type and subtype, then hands the file to a custom uploader from the
 * registered DeviceSyncHooks when one resolves the item, or else to the immediate or guaranteed
 * strategy. Failures surface as UploadException carrying a sync ErrorCode. One process-wide
 * instance holds the uploaders until release tears them down.
 */
package com.garmin.health;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;

/**
 * Upload manager for file uploads
 */
public class UploadManager {

    private final static String LOG_TAG = "SYNC#UploadManager";
    private final GuaranteedUploader guaranteedUploader;
    private final DeviceSyncHooks uploadInterceptor;
    private final Logger logger;
    private final ImmediateUploadStrategy immediateUploader;
    private final UploadEndpointConfig endpointRepository;
    /**
     * Process-wide instance, created by the first getInstance call and never cleared, not even by
     * release.
     */
    private static UploadManager instance;
    /**
     * Optional application filter; when set, it replaces the data callback's exclusion list in
     * getSupportedFileTypes.
     */
    private DeviceFilter deviceFilter;

    private UploadManager(Context context) {
        immediateUploader = new ImmediateUploadStrategy(context);
        guaranteedUploader = new GuaranteedUploader(context);
        // May be null when no custom strategy is registered, and every use below checks for that.
        uploadInterceptor = SyncInitializer.getCustomStrategyDelegate();
        if (uploadInterceptor != null) {
            uploadInterceptor.initialize(context);
        }
        endpointRepository = UploadEndpointConfig.getInstance(context);
        logger = LogUtil.getLogger(LOG_TAG);
    }

    /**
     * Only the first call's context is used; later calls return the cached manager and ignore
     * their argument.
     */
    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context);
        }
        return instance;
    }

    public Set<String> getSupportedFileTypes(long remoteDeviceId) throws UploadException {
        Set<String> fileTypes = endpointRepository.getDataTypes(remoteDeviceId);
        List<String> exclusionList;
        List<String> fileTypeFilterList;
        // With no endpoint data types nothing can be uploaded, so the method throws rather than
        // returning an empty set.
        if (fileTypes == null || fileTypes.size() == 0) {
            final StringBuilder errorBuffer = new StringBuilder();

            errorBuffer.append(UploadErrorCode.NO_SERVER_ENDPOINTS.getMessage())
                    .append(" (").append(remoteDeviceId).append(")");

            ErrorCode errorCode = findEndpointError(remoteDeviceId);
            String errorText = errorCode.getDescription();
            if ((errorText != null) && (!TextUtils.isEmpty(errorText))) {
                errorBuffer.append("; ").append(errorText);
            }
            // Only the no-response case keeps its own code; any other inquiry error is reported as
            // SERVER_ENDPOINTS_NOT_FOUND.
            if (errorCode.getCode() == ErrorCode.NO_RESPONSE_ON_UPLOAD_CONFIG.getCode()) {
                throw new UploadException(ErrorCode.NO_RESPONSE_ON_UPLOAD_CONFIG, errorBuffer.toString());
            } else {
                throw new UploadException(ErrorCode.SERVER_ENDPOINTS_NOT_FOUND, errorBuffer.toString());
            }
        }

        // Exactly one exclusion source applies: the application's DeviceFilter when set, otherwise
        // the data callback. The two lists are never combined.
        if (deviceFilter != null) {
            /* If filter is set by user application, use that excluded file types list by it */
            exclusionList = deviceFilter.getExcludedTypes(remoteDeviceId);
            if (exclusionList != null && exclusionList.size() > 0) {
                fileTypes.removeAll(exclusionList);
            }
        } else {
            /* Check with data callback filter to see if this file type should get uploaded */
            exclusionList = SyncInitializer.getDataCallback().getExcludedFileTypes(remoteDeviceId);
            if (exclusionList != null && exclusionList.size() > 0) {
                fileTypes.removeAll(exclusionList);
            }
        }

        /* Check with input filter to see if this file type should get uploaded */
        fileTypeFilterList = SyncInitializer.getDataCallback().getIncludedFileTypes(remoteDeviceId);
        // A null or empty inclusion list leaves the set unchanged. Example: endpoint types {A, B,
        // C}, exclusion [B] and inclusion [A, B] give {A}.
        if (fileTypeFilterList != null && fileTypeFilterList.size() > 0) {
            fileTypes.retainAll(fileTypeFilterList);
        }

        return fileTypes;
    }

    public LocationUploadTask uploadFile(long remoteDeviceId,
                                         File fileObj,
                                         final FileSyncItem item,
                                         UploadDeliveryType deliveryType,
                                         DeviceConnectionManager remoteDeviceMgr) throws UploadException {
        final byte fileType = item.fileDataType;
        final byte fileSubType = item.fileDataSubType;

        // The endpoint is looked up before the file is checked, so an invalid file still triggers
        // this lookup.
        String endpoint = endpointRepository.getUploadEndpoint(remoteDeviceMgr, remoteDeviceId, fileType, fileSubType);

        // A null file, a directory or a missing path fails with TEMP_FILE_READ_FAILED before any
        // uploader is chosen.
        if (fileObj == null || (!fileObj.isFile())) {
            String errMsg = String.format(UploadErrorCode.INVALID_INPUT_FILE.getMessage(),
                    fileObj == null ? null : fileObj.getName());
            logger.debug(errMsg);
            throw new UploadException(ErrorCode.TEMP_FILE_READ_FAILED, errMsg);
        }

        if (!TextUtils.isEmpty(endpoint)) {
            BaseFileUploader customUploader = null;

            if (uploadInterceptor != null) {
                /* If there is an interceptor set for uploads, use it as first attempt */
                customUploader = uploadInterceptor.resolveItem(item);
            }

            /* If custom file uploader is not set, proceed with immediate or guaranteed delivery. */
            if (customUploader != null) {
                return customUploader.uploadItem(remoteDeviceId, fileObj, endpoint, item);
            }

            if (deliveryType == UploadDeliveryType.IMMEDIATE) {
                return immediateUploader.uploadItem(remoteDeviceId, fileObj, endpoint, item);
            }

            // DEFAULT and GUARANTEED both reach this line, so only IMMEDIATE bypasses guaranteed
            // delivery.
            return guaranteedUploader.uploadItem(remoteDeviceId, fileObj, endpoint, item);

        } else {
            StringBuilder buf = new StringBuilder();

            String filePath = fileObj.getAbsolutePath();
            // Here the template is formatted with the file path, the device id and the file
            // subtype, filling its three placeholders.
            buf.append(String.format(UploadErrorCode.NO_SERVER_ENDPOINTS.getMessage(),
                    filePath, remoteDeviceId, fileSubType));

            // Unlike getSupportedFileTypes, this path always reports SERVER_ENDPOINTS_NOT_FOUND,
            // whatever the inquiry error.
            String errorText = endpointRepository.getInquiryException(remoteDeviceId).getDescription();
            if ((errorText != null) && (!TextUtils.isEmpty(errorText))) {
                buf.append(" ").append(errorText);
            }
            logger.error(buf.toString());
            throw new UploadException(ErrorCode.SERVER_ENDPOINTS_NOT_FOUND, buf.toString());
        }
    }

    public void setDeviceFilter(DeviceFilter deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    public String getUploadResultText(LocationUploadTask task) {
        // A null task yields null rather than an exception.
        String result = null;
        if (task != null) {
            result = task.getResponseBody();
        }
        return result;
    }

    public int getResultCode(LocationUploadTask task) {
        // -1 is returned when there is no task; otherwise the task's own response code is
        // returned.
        int result = -1;

        if (task != null) {
            result = task.getResponseCode();
        }
        return result;
    }

    private ErrorCode findEndpointError(long deviceId) {
        return endpointRepository.getInquiryException(deviceId);
    }

    /**
     * Tears down both strategies and resets the interceptor, but the singleton stays cached, so
     * getInstance afterwards returns this released manager.
     */
    public void release() {
        guaranteedUploader.release();
        immediateUploader.release();
        if (uploadInterceptor != null) {
            uploadInterceptor.reset();
        }
    }

    /**
     * List of error codes during upload
     */
    public enum UploadErrorCode {
        /**
         * Each message is a String.format template that getMessage returns unformatted, so callers
         * must supply arguments that match its placeholders.
         */
        NO_SERVER_ENDPOINTS("Failed uploading file (%s). Unable to get the server endpoints for this unit (%d) and sub type (%d) combination."),
        INVALID_INPUT_FILE("Failed uploading file (%s). Invalid input file."),
        INVALID_SERVER_ENDPOINT("Invalid server endpoint (%s)"),
        INVALID_USER_CREDENTIAL("Failed uploading files. Invalid user credential."),
        INVALID_FILE_DESCRIPTOR("Failed uploading file (%s). Invalid remote device ID (%d), fileType (%d), or fileSubType (%d)."),
        SERVER_PROCESS_TOO_LONG("Failed uploading file. Server took too long to process the uploaded file (%s)."),
        STATUS_CHECK_NEEDED("File (%s) was uploaded but not yet processed. Will check status at %s in %d milliseconds."),
        FILE_SKIPPED_EMPTY("File (%s) is skipped. Reason=%d (Empty content)."),
        FILE_SKIPPED_PREVIOUSLY_UPLOADED("File (%s) is skipped. Reason=%d (Previously uploaded)."),
        FILE_UPLOADED_WITH_CAVEAT("File (%s) was uploaded with a caveat. Reason=%d."),
        UNABLE_TO_PROCESS_FILE("Server is not able to process the uploaded file (%s). Reason=%d."),
        SERVER_PROCESS_TIMEOUT("File (%s) was uploaded and awaiting processing. Reason=%d (%s)"),
        GC_EXCEPTION("Failed uploading file (%s). Reason=%d."),
        NO_NETWORK_CONNECTIVITY("Failed uploading file (%s). Reason=No network connectivity.");

        private final String value;

        UploadErrorCode(String text) {
            this.value = text;
        }

        public String getMessage() {
            return this.value;
        }
    }

    /**
     * Filter set by the application to exclude file types from upload.
     */
    public interface DeviceFilter {
        /**
         * Method should return list of excluded fit file types for uploading
         * for device with provided ID.
         *
         * @param remoteDeviceId long ID of device for upload exclusion list
         * @return list of excluded fit file types from upload
         */
        List<String> getExcludedTypes(long remoteDeviceId);
    }

    /**
     * Enumeration class indicating whether to deliver the file
     * to server immediately or guarantee delivery.
     */
    public enum UploadDeliveryType {
        /**
         * uploadFile treats DEFAULT the same as GUARANTEED.
         */
        DEFAULT,
        IMMEDIATE,
        GUARANTEED
    }
}
