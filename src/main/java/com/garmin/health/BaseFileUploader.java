/*
 * Supplies the upload steps that subclasses share. The user's login and the file and endpoint are
 * checked first, then the file is read into memory and handed with sync headers to the sync server
 * delegate. While the server answers 202, the status is polled until a time limit passes, and the
 * final HTTP code becomes either a log line or an UploadException. sendFile records
 * uploadStartTimeMillis, which a caller can pass as the start time to awaitUploadResult. Staged
 * files live in a subclass-chosen folder under the app files directory, and a failed upload
 * deletes the local file.
 */
package com.garmin.health;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.health.UploadManager.UploadErrorCode;
import com.garmin.android.lib.connectdevicesync.DeviceUploadSync;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

// For  upload operations common to specific uploader implementations
public abstract class BaseFileUploader {

    /**
     * Upper bound, in milliseconds, on how long awaitUploadResult keeps polling a 202 response,
     * measured from the startTime it is given.
     */
    protected static final int MAX_PROCESSING_MILLIS = 25000;
    /**
     * JSON keys walked by parseFailureMessage, in the path detailedImportResult, then failures[],
     * then messages[], each message holding code and content.
     */
    private static final String DETAILED_IMPORT_RESULT_KEY = "detailedImportResult";
    private static final String FAILURES_KEY = "failures";
    private static final String MESSAGES_KEY = "messages";
    private static final String CODE_KEY = "code";
    private static final String CONTENT_KEY = "content";

    protected final Logger logger;
    /**
     * Wall-clock time of the most recent sendFile call; it stays 0 until the first one.
     */
    protected long uploadStartTimeMillis = 0;
    /**
     * Never assigned in this class, so a subclass must set it before deleteStagedFiles or sendFile
     * runs, since both dereference it.
     */
    protected Context context;

    public BaseFileUploader(String tag) {
        logger = LogUtil.getLogger("SYNC#" + tag);
    }

    protected abstract String getStorageSubdir();

    /**
     * Unpacks the type, subtype and last-file flag of the item and hands them to the subclass's
     * uploadFile.
     */
    public LocationUploadTask uploadItem(long remoteDeviceId, File file, String endpoint, FileSyncItem item) throws UploadException {
        return uploadFile(remoteDeviceId, file, endpoint, item.fileDataType, item.fileDataSubType, item.isLastFile);
    }

    public abstract LocationUploadTask uploadFile(long remoteDeviceId, File file, String endpoint, byte datatype, byte subtype, boolean lastFile) throws UploadException;

    public void deleteStagedFiles() {
        String storageSubdir = getStorageSubdir();
        // A subclass that returns null or an empty folder name here gets no deletion at all.
        if (TextUtils.isEmpty(storageSubdir)) {
            return;
        }
        File file = new File(context.getFilesDir(), storageSubdir);

        if (file.exists()) {
            // Only entries directly in the folder are deleted; File.delete fails on a non-empty
            // subfolder, so nested content stays.
            for (String fileName : file.list()) {
                new File(file, fileName).delete();
            }
        }
    }


    /**
     * Drops the files staged for upload.
     */
    public void release() {
        deleteStagedFiles();
    }

    protected void checkCredentials() throws UploadException {
        // Throws INVALID_USER_CREDENTIAL when the data callback reports no logged-in user.
        if (!SyncInitializer.getDataCallback().isLoggedIn()) {
            String message = UploadErrorCode.INVALID_USER_CREDENTIAL.getMessage();
            logger.debug(message);
            throw new UploadException(DeviceSyncErrors.ErrorCode.INVALID_USER_CREDENTIAL, message);
        }
    }

    protected void validateUploadInput(File file, String url) throws UploadException {
        // A null file, or one that is not a regular file such as a directory, is reported as
        // TEMP_FILE_READ_FAILED, with "null" as the name when file is null.
        if (file == null || !file.isFile()) {
            String fileName = file != null ? file.getName() : "null";
            String message = String.format(UploadErrorCode.INVALID_INPUT_FILE.getMessage(), fileName);
            logger.debug(message);
            throw new UploadException(DeviceSyncErrors.ErrorCode.TEMP_FILE_READ_FAILED, message);
        }
        // Checked after the file, so a bad file is reported first when both inputs are bad; a null
        // or empty endpoint gives INVALID_SERVER_ENDPOINT.
        if (TextUtils.isEmpty(url)) {
            String message = String.format(UploadErrorCode.INVALID_SERVER_ENDPOINT.getMessage(), url);
            logger.debug(message);
            throw new UploadException(DeviceSyncErrors.ErrorCode.INVALID_SERVER_ENDPOINT, message);
        }
    }

    protected byte[] readFileBytes(File file) {

        // The buffer is sized from file.length() cast to int and filled by a single read. On
        // IOException the error is logged and the buffer is still returned, holding whatever was
        // read and zeros elsewhere.
        byte[] data = new byte[(int) file.length()];
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            int size = (int) file.length();
            fis.read(data, 0, size);
        } catch (IOException e) {
            logger.error("Error reading file " + file.getAbsolutePath());
        } finally {
            // Errors on close are ignored, so they do not replace the data already read.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                // Nothing to do
            }
        }

        return data;
    }

    protected LocationUploadTask sendFile(File files, String endpoint, byte fileDataType, byte fileDataSubType, boolean isLastFile, long remoteDeviceId, byte[] fileBytes) {

        // Bytes the caller already holds take priority; the file is read only when fileBytes is
        // null.
        byte[] data = fileBytes != null ? fileBytes : readFileBytes(files);

        List<Pair<String, String>> headers = SyncHeaders.getHeaders();

        if (isLastFile) {
            // Only the final file gets a lastFile=true header; other files send the base headers
            // alone.
            headers.add(new Pair<>("lastFile", "true"));
        }

        // Asks the endpoint config whether this type and subtype pair is unknown; the flag is only
        // passed on to sendProfile.
        boolean isUnknownFileType = UploadEndpointConfig.getInstance(context).isUnknownFileType(fileDataType, fileDataSubType);

        // Stamped after the file has been read, so the reading time is not counted.
        uploadStartTimeMillis = System.currentTimeMillis();

        logger.info("uploadFile: Uploading to " + endpoint + " from " + files.getAbsolutePath());

        LocationUploadTask uploadTask = new LocationUploadTask(endpoint);
        // The endpoint doubles as the upload id until something else sets it; awaitUploadResult
        // reads this id to request status.
        uploadTask.setUploadId(endpoint);
        // The same task object is handed to the delegate and returned, so the caller reads the
        // response code and body from it.
        SyncInitializer.getSyncServerDelegate().sendProfile(remoteDeviceId, files.getName(), data, fileDataType, fileDataSubType, endpoint, headers, isUnknownFileType, uploadTask);

        return uploadTask;
    }

    /**
     * Checks the response code to the result from uploading the session file
     *
     * @param uploadTask the result from uploading the session file
     * @param startTime  the start time of the upload attempt
     * @param fileName   the session file name that was uploaded
     * @throws UploadException
     */
    protected LocationUploadTask awaitUploadResult(LocationUploadTask uploadTask, long startTime, String fileName, long remoteDeviceId) throws UploadException {
        // This readable name is used in most messages below; the 201 and 409 messages use the raw
        // file name.
        String description = describeFileName(fileName);

        // While the server is still processing (202), wait and check the upload status again.
        LocationUploadTask result = uploadTask;
        while (result.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED) {
            // Example: with startTime 10000, the first 202 seen at or after 35000 ends the wait
            // with UploadRetryException rather than UploadException.
            if (System.currentTimeMillis() >= startTime + MAX_PROCESSING_MILLIS) {
                String message = String.format(UploadErrorCode.SERVER_PROCESS_TOO_LONG.getMessage(), description);
                logger.warn(message.toString());
                throw new UploadRetryException(message);
            }
            // Wait the suggested delay, then check status
            long wait = result.getDelayMillis();
            String uploadId = result.getUploadId();
            // With a null upload id nothing is slept on or requested, so the loop only re-checks
            // the clock until the deadline throws.
            if (uploadId != null) {
                try {
                    logger.debug(String.format(UploadErrorCode.STATUS_CHECK_NEEDED.getMessage(), fileName, uploadId, wait));
                    // An interrupt only cuts the wait short; the status request below is still
                    // sent.
                    Thread.sleep(wait);
                    logger.debug("Checking the upload status of " + fileName);
                } catch (InterruptedException e) {
                    // Nothing to do
                }
                // Query the current upload status
                LocationUploadTask statusTask = new LocationUploadTask(result.getEndpoint());
                statusTask.setLocationHeader(result.getLocationHeader());
                statusTask.setUploadId(uploadId);

                SyncInitializer.getSyncServerDelegate().requestStatus(remoteDeviceId, uploadId, statusTask);
                // Blocks until the delegate fills in the status response; the new task replaces
                // result, so its code decides whether polling goes on.
                statusTask.awaitResponse();

                result = statusTask;
            }
        }

        if (result.getResponseCode() == HttpURLConnection.HTTP_OK) { // File upload successful.
            logger.debug("File (" + fileName + ") was uploaded successfully!");
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_CREATED) { // File was uploaded; check the body for a processing timeout.
            String responseBody = result.getResponseBody();
            logger.trace("201 response body=" + responseBody);
            // On a 201 the body is searched for a failure message with code 408; a match throws
            // UploadRetryException, no match counts as success.
            int responseCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT; // 408
            String errorMessage = parseFailureMessage(responseBody, responseCode);
            if (errorMessage != null) {
                String message = String.format(UploadErrorCode.SERVER_PROCESS_TIMEOUT.getMessage(), fileName, responseCode, errorMessage);
                logger.warn(message);
                throw new UploadRetryException(message);
            } else {
                logger.debug("File (" + fileName + ") was uploaded successfully!");
            }
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) { // 204
            // Codes 204, 400, 409, 406, 412, 413, 415 and 419 are only logged at debug level and
            // the result is returned; none of them throw.
            String message = String.format(UploadErrorCode.FILE_SKIPPED_EMPTY.getMessage(), description, result.getResponseCode());
            logger.debug(message);
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) { // 400
            String message = String.format(UploadErrorCode.UNABLE_TO_PROCESS_FILE.getMessage(), description, result.getResponseCode());
            logger.debug(message);
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) { // 409
            String message = String.format(UploadErrorCode.FILE_SKIPPED_PREVIOUSLY_UPLOADED.getMessage(), fileName, result.getResponseCode());
            logger.debug(message);
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) { // 406
            String message = String.format(UploadErrorCode.FILE_UPLOADED_WITH_CAVEAT.getMessage(), description, result.getResponseCode());
            logger.debug(message);
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED) { // 412
            String message = String.format(UploadErrorCode.UNABLE_TO_PROCESS_FILE.getMessage(), description, result.getResponseCode());
            logger.debug(message);
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) { // 413
            String message = String.format(UploadErrorCode.FILE_UPLOADED_WITH_CAVEAT.getMessage(), description, result.getResponseCode());
            logger.debug(message);
        } else if (result.getResponseCode() == HttpURLConnection.HTTP_UNSUPPORTED_TYPE) { // 415
            String message = String.format(UploadErrorCode.FILE_UPLOADED_WITH_CAVEAT.getMessage(), description, result.getResponseCode());
            logger.debug(message);
        } else if (result.getResponseCode() == (419)) { // 419
            String message = String.format(UploadErrorCode.FILE_UPLOADED_WITH_CAVEAT.getMessage(), description, result.getResponseCode());
            logger.debug(message);
        } else {
            // Unknown response
            String message = String.format(UploadErrorCode.GC_EXCEPTION.getMessage(), description, result.getResponseCode());
            logger.error(message);
            // The thrown reason names the endpoint, while the logged message named the file.
            String reason = String.format(UploadErrorCode.GC_EXCEPTION.getMessage(), result.getEndpoint(), result.getResponseCode());
            throw new UploadException(DeviceSyncErrors.ErrorCode.SERVER_FAILURE_RESPONSE_RECEIVED, reason);
        }

        // Runs for every non-throwing code of 300 or more; for example 409 is logged at debug
        // above and then warned about here before being returned.
        if (result.getResponseCode() >= HttpURLConnection.HTTP_MULT_CHOICE) {
            logger.warn("******************** SYNC NON-FATAL FAILURE: Upload: GC HTTP Code " + result.getResponseCode());
        }
        return result;
    }

    protected void handleUploadFailure(File file, LocationUploadTask uploadTask) throws UploadException {
        // Starts as a server failure; only an exception combined with no network turns it into
        // NO_NETWORK_CONNECTIVITY.
        DeviceSyncErrors.ErrorCode result = DeviceSyncErrors.ErrorCode.SERVER_FAILURE_RESPONSE_RECEIVED;
        String message = String.format(UploadErrorCode.GC_EXCEPTION.getMessage(), describeFileName(file.getName()), uploadTask.getResponseCode());
        if (uploadTask.getException() != null) {
            if (uploadTask.isNetworkUnavailable()) {
                result = DeviceSyncErrors.ErrorCode.NO_NETWORK_CONNECTIVITY;
                message = (UploadErrorCode.NO_NETWORK_CONNECTIVITY.getMessage());
            }
        }
        logger.error(message);
        // For server failures the thrown message names the endpoint, while the logged one named
        // the file.
        if (result == DeviceSyncErrors.ErrorCode.SERVER_FAILURE_RESPONSE_RECEIVED) {
            message = String.format(UploadErrorCode.GC_EXCEPTION.getMessage(), uploadTask.getEndpoint(), uploadTask.getResponseCode());
        }

        // The local file is deleted on every path before the exception is thrown; this method
        // never returns normally.
        deleteFile(file);

        throw new UploadException(result, message);
    }

    /**
     * Turns a name of the form prefix_index_HHHH.ext into a description. For example
     * "a_12_0A1B.fit" gives index "12", type byte 0x0A (10) and subtype 0x1B (27), and becomes
     * "fileIdx:12, type:<type name>-<subtype name>, a_12_0A1B.fit". Null or empty names are
     * returned as they are.
     */
    protected String describeFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        // Any failure, such as a code that is not hex, is swallowed by the catch and the original
        // name is returned.
        try {
            int index = fileName.indexOf("_") + 1;
            // indexOf returns -1 when there is no underscore, which makes index 0, so this check
            // fails and the name comes back unchanged.
            if (index > 0 && index < fileName.length()) {
                int secondUnderscore = fileName.indexOf("_", index);
                if (secondUnderscore > 0 && secondUnderscore < fileName.length()) {
                    String fileIndex = fileName.substring(index, secondUnderscore);
                    index = secondUnderscore + 1;
                    int dotIndex = fileName.indexOf(".", index);
                    if (dotIndex > 0) {
                        String hexCode = fileName.substring(index, dotIndex);
                        // Only a four-character code between the second underscore and the dot is
                        // decoded; any other length leaves the name unchanged.
                        if (hexCode.length() == 4) {
                            int dataType = Integer.parseInt(hexCode.substring(0, 2), 16);
                            int dataSubType = Integer.parseInt(hexCode.substring(2, 4), 16);
                            fileName = String.format("fileIdx:%s, type:%s-%s, %s", fileIndex, FileDataTypeNames.getName((byte) dataType), DeviceUploadSync.getFileTypeName(dataSubType), fileName);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Do nothing
        }
        return fileName;
    }

    protected void deleteFile(File file) {
        if (file != null) {
            StringBuilder message = new StringBuilder("Deleting ").append(file.getAbsolutePath());
            message.append(" from Android device: ");
            if (file.exists()) {
                // The result of delete is reported; a file that does not exist is logged as
                // already gone.
                message.append(file.delete() ? "successful." : "failed -- uh oh!");
            } else {
                message.append("successful - already gone.");
            }
            logger.debug(message.toString());
        }
    }

    /**
     * Parses the response body JSON array for a failure element with at least one message element
     * having the given failure code. If found, return the code or optionally the content
     *
     * @param responseBody from server upload response.
     * @param errorCode    to match against failure message code
     * @return the failure code in string form unless contains a content element; then returns that
     */
    private String parseFailureMessage(String responseBody, int errorCode) {

        // A null or empty body returns null without any parsing.
        if (!TextUtils.isEmpty(responseBody)) {
            try {
                // Look for a message with the given failure code
                JSONObject object = new JSONObject(responseBody);
                // Missing keys or a body that is not JSON throw JSONException, which is caught, so
                // the method returns null; a plain-text body, for example, gives null.
                JSONObject importResult = object.getJSONObject(DETAILED_IMPORT_RESULT_KEY);
                JSONArray failures = importResult.getJSONArray(FAILURES_KEY);
                for (int j = 0; j < failures.length(); j++) {
                    JSONArray messages = failures.getJSONObject(j).getJSONArray(MESSAGES_KEY);
                    for (int k = 0; k < messages.length(); k++) {
                        JSONObject message = messages.getJSONObject(k);
                        // optInt gives 0 when code is absent, so such messages never match a
                        // non-zero error code.
                        int code = message.optInt(CODE_KEY);
                        if (code == errorCode) {
                            // The first match wins; it returns the content string, or the code as
                            // text, such as "408", when content is missing.
                            return message.optString(CONTENT_KEY, Integer.toString(code));
                        }
                    }
                }
            } catch (JSONException jsonException) {
                // Nothing to do
            }
        }
        return null;
    }
}
