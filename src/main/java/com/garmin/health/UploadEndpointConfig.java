/*
 * Keeps, for each remote device ID, a table from data type name to upload URL, plus the last error
 * recorded while building that table. Queries go through refreshEndpoints. It first parses any
 * config the data callback has stored for a device that has no table yet. It then parses the
 * built-in default JSON and, when that parses, writes it back through the callback, replacing the
 * device's table. getUploadEndpoint asks the connection manager to turn a file sub-type into a
 * data type name and looks that name up, refreshing once on a miss. Failures never reach callers
 * as exceptions; they are stored in inquiryExceptions for getInquiryException, and a successful
 * parse clears them.
 */
package com.garmin.health;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors;
import com.garmin.device.datatypes.DeviceProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;

public class UploadEndpointConfig
{
    /**
     * Message templates; the %d and %s placeholders are filled with String.format in parseConfig
     * and handleErrorResponse.
     */
    public enum ErrorMessage
    {
        EMPTY_SERVER_RESPONSE("Empty server response"),
        UNEXPECTED_SERVER_RESPONSE("Unexpected server response (%d)"),
        EMPTY_SERVER_ENDPOINTS_DEFINITION("Empty server endpoints definition"),
        INVALID_REMOTE_DEVICE_ID("Invalid unit ID (%d)"),
        JSON_EXCEPTION("Encountered JSONException (%s)");

        private final String value;
        ErrorMessage(String value) {this.value = value; }

        public String getValue()
        {
            return value;
        }
    }

    private static final String LOG_TAG = "SYNC#UploadEndpointConfig";
    /**
     * getDataTypes, resolveEndpoint and downloadConfig act only on IDs strictly greater than this,
     * so -1 and lower IDs yield null without touching either table.
     */
    private static final long NO_DEVICE_ID = -1; // Magic code for no device ID

    private static final String JSON_KEY_DATA_TYPES = "DataTypes";
    private static final String JSON_KEY_DATA_TYPE_NAME = "DataTypeName";
    private static final String JSON_KEY_UPLOAD_LOCATIONS = "UploadLocations";
    private static final String JSON_KEY_URL = "Url";

    private static final String JSON_KEY_EXCEPTION_MESSAGE = "ExceptionMessage";

    /**
     * downloadConfig tests the counter with a post-increment, so its loop runs at most MAX_RETRIES
     * + 1 = 4 times: counter values 0, 1, 2 and 3 pass the test and 4 stops it.
     */
    private static final int MAX_RETRIES = 3;
    private static final int RETRY_DELAY_MS = 1000; // One second
    private static final int CONNECT_TIMEOUT_MS = 10 * 1000; // Ten seconds
    private static final int READ_TIMEOUT_MS = 15 * 1000; // Fifteen seconds

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static UploadEndpointConfig instance = null;

    /**
     * The inner table is replaced whole by storeEndpoints, never merged, so a data type missing
     * from the newest parsed config disappears for that device.
     */
    private final Hashtable<Long, Hashtable<String, String>> endpointsByDevice = new Hashtable<Long, Hashtable<String, String>>();
    /**
     * Holds at most one error per device; a later error overwrites an earlier one and
     * storeEndpoints removes it.
     */
    private final Hashtable<Long, DeviceSyncErrors.ErrorCode> inquiryExceptions = new Hashtable<Long, DeviceSyncErrors.ErrorCode>();
    private final Logger log = LogUtil.getLogger(LOG_TAG);
    private final Context context;

    private UploadEndpointConfig(Context context) {
        // Keeps the application context rather than the caller's, so the singleton holds only a
        // process-lifetime context.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static UploadEndpointConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UploadEndpointConfig(context);
        }
        return instance;
    }

    /**
     * Loads the stored endpoint configuration, then applies the built-in default
     * configuration and updates the endpointsByDevice dictionary.
     *
     * @param aRemoteDeviceId remote device ID for which the endpoint configuration should be refreshed.
     */
    private void refreshEndpoints(long aRemoteDeviceId) {

        // First, get the stored upload config for aDeviceID
        if (!endpointsByDevice.containsKey(aRemoteDeviceId)) {
            // The stored config is read only while the device has no table; a null result is
            // skipped, and a malformed one records an error instead of throwing.
            String endpointConfig = SyncInitializer.getDataCallback().getUploadConfig(aRemoteDeviceId);
            if (endpointConfig!= null) {
                parseConfig(aRemoteDeviceId, endpointConfig);
            }
        }
        // Then apply the built-in default config
        String result = buildDefaultConfigJson();
        // The DataTypes check separates a config body from an error body, which
        // handleErrorResponse classifies; the string built here always contains that key, so it
        // goes to cacheConfig.
        if (result != null) {
            if (result.contains(JSON_KEY_DATA_TYPES)) {
                cacheConfig(aRemoteDeviceId, result);
            }
            else {
                handleErrorResponse(aRemoteDeviceId, result);
            }
        }
    }


    /**
     * Returns null when no error is recorded for the device, including after a successful parse
     * has cleared it.
     */
    public DeviceSyncErrors.ErrorCode getInquiryException(long aRemoteDeviceId) {
        return inquiryExceptions.get(aRemoteDeviceId);
    }

    /**
     * Refreshes first, so the result reflects the default entries. Returns null for IDs at or
     * below -1 or when no table exists. The set is a live view of the inner table present at call
     * time; a later refresh installs a new table and leaves this set unchanged.
     */
    public Set<String> getDataTypes(long aRemoteDeviceId) {
        Set<String> dataTypes = null;
        if (aRemoteDeviceId > NO_DEVICE_ID) {
            refreshEndpoints(aRemoteDeviceId);
            Hashtable<String, String> allowableNames = endpointsByDevice.get(aRemoteDeviceId);
            if (allowableNames != null) {
                dataTypes = allowableNames.keySet();
            }
        }
        return dataTypes;
    }

    /**
     * Persists through the data callback only when parseConfig accepted the string, so a rejected
     * config never replaces the stored one.
     */
    private void cacheConfig(long aRemoteDeviceId, String configString) {
        if (parseConfig(aRemoteDeviceId, configString)) {
            SyncInitializer.getDataCallback().setUploadConfig(aRemoteDeviceId, configString);
        }
    }

    /**
     * Queries the endpoint configuration dictionary and returns the upload endpoint for a particular file data type and sub-type.
     *
     * @param aRemoteDeviceId Remote device ID for which we are uploading the file.
     * @param aFileType file data type for which we are uploading the file
     * @param aFileSubType file data sub-type for which we are uploading the file
     * @return upload endpoint for this data type and unit ID; null if none is configured.
     */
    public String getUploadEndpoint(DeviceConnectionManager gdiProxy, long aRemoteDeviceId, byte aFileType, byte aFileSubType) {
        // aFileType is only logged; the endpoint is chosen from aFileSubType alone.
        String result = resolveEndpoint(gdiProxy, aRemoteDeviceId, aFileSubType);
        log.debug("getUploadEndpoint: " + result + " for device ID [" + aRemoteDeviceId + "]" + ", aFileType [" + aFileType + "]" + ", aFileSubType ["
                + aFileSubType + "]");
        return result;
    }

    private String resolveEndpoint(DeviceConnectionManager gdiProxy, long aRemoteDeviceId, byte aFileSubType)
    {
        // A sub-type equal to FileSyncItem.INVALID skips resolution and returns null.
        if (aRemoteDeviceId > NO_DEVICE_ID && aFileSubType != FileSyncItem.INVALID) {
            String fileFlag = null;
            DeviceProfile[] deviceProfiles = ServiceRegistry.getOrInitialize(this.context).getSessionManager().getDeviceProfilesByUnitId(aRemoteDeviceId);
            // Profiles are tried in order and the first non-null resolution wins; an empty string
            // also ends the loop but then fails the isEmpty check below. If no profile resolves,
            // fileFlag stays null and the method returns null.
            for (DeviceProfile deviceProfile : deviceProfiles) {
                if ((fileFlag = gdiProxy.resolveFile(deviceProfile.getMacAddress(), aFileSubType)) != null) {
                    break;
                }
            }
            if (!TextUtils.isEmpty(fileFlag)) {
                Hashtable<String, String> endpointsForDeviceId = endpointsByDevice.get(aRemoteDeviceId);
                // A cached hit returns without refreshing. A miss triggers one refresh and a
                // second lookup, which can still give null when the name is absent from the new
                // table.
                if (endpointsForDeviceId != null && endpointsForDeviceId.get(fileFlag) != null) {
                    return endpointsForDeviceId.get(fileFlag);
                } else {
                    refreshEndpoints(aRemoteDeviceId);
                    Hashtable<String, String> tempEndPointDictionary = endpointsByDevice.get(aRemoteDeviceId);
                    if(tempEndPointDictionary != null) {
                        return tempEndPointDictionary.get(fileFlag);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true and replaces the device's table only for a non-empty DataTypes array. A missing
     * DataTypes, DataTypeName or UploadLocations key makes org.json throw JSONException, which
     * records JSON_EXCEPTION and returns false, leaving the old table in place.
     */
    private boolean parseConfig(long aRemoteDeviceId, String configString) {
        try {
            JSONObject json = new JSONObject(configString);
            JSONArray dataTypes = json.getJSONArray(JSON_KEY_DATA_TYPES);
            if (dataTypes != null && dataTypes.length() > 0) {
                Hashtable<String, String> endpoints = new Hashtable<>();
                for(int i = 0; i < dataTypes.length(); i++) {
                    JSONObject dataTypeEntry = dataTypes.getJSONObject(i);
                    String dataTypeName = dataTypeEntry.getString(JSON_KEY_DATA_TYPE_NAME);
                    String urlText = null;
                    // Only the first upload location is used, and an entry with an empty location
                    // list is skipped. For example, {"DataTypeName":" A
                    // ","UploadLocations":[{"Url":" u1 "},{"Url":"u2"}]} yields "A" to "u1" after
                    // trimming.
                    JSONArray urlCheck = dataTypeEntry.getJSONArray(JSON_KEY_UPLOAD_LOCATIONS);
                    if (urlCheck.length() > 0) {
                        JSONObject urlEntry = urlCheck.getJSONObject(0);
                        if (urlEntry != null)
                            urlText = urlEntry.getString(JSON_KEY_URL);
                    }
                    if (dataTypeName != null && urlText != null) {
                        // Duplicate names are not rejected; a later entry with the same trimmed
                        // name overwrites the earlier one.
                        endpoints.put(dataTypeName.trim(), urlText.trim());
                    }
                }
                // storeEndpoints also removes any error recorded for this device, so a good parse
                // clears an earlier failure.
                storeEndpoints(aRemoteDeviceId, endpoints);
                return true;
            } else {
                // An empty array records an error but leaves the device's existing table
                // untouched.
                DeviceSyncErrors.ErrorCode exception = DeviceSyncErrors.ErrorCode.EMPTY_SERVER_ENDPOINTS_DEFINITION;
                exception.setMessage(ErrorMessage.EMPTY_SERVER_ENDPOINTS_DEFINITION.getValue());
                storeInquiryException(aRemoteDeviceId, exception);
            }
        }
        catch(JSONException json) {
            // The parser's message is wrapped, so a message m becomes "Encountered JSONException
            // (m)".
            String message = String.format(ErrorMessage.JSON_EXCEPTION.getValue(), new Object[] { json.getMessage() });
            DeviceSyncErrors.ErrorCode exception = DeviceSyncErrors.ErrorCode.JSON_EXCEPTION;
            exception.setMessage(message);
            storeInquiryException(aRemoteDeviceId, exception);
        }
        return false;
    }

    private String buildDefaultConfigJson() {
        // The flag is read from manifest meta-data under the package-prefixed key built in
        // readMetaDataBoolean. It defaults to true, so the activities entry is left out only when
        // the flag is explicitly false.
        boolean shouldDownloadActivities = readMetaDataBoolean(this.context,"should_download_activities", true);
        String activitiesJson = "";
        if (shouldDownloadActivities == true) {
             // The entry ends with a comma and newline so it joins the next entry into a valid
             // array; when it is omitted, the array starts directly with the next entry.
             activitiesJson = "{\"DataTypeName\":\"FIT_TYPE_4\",\"UploadLocations\":[{\"Url\":\"https://api.vendor.example/upload-service/upload\",\"RequiresAuthentication\":false,\"RequiresUserConsent\":false}],\"ExpectedSources\":[]},\n";
        }
        else {
            log.debug("Activity File Download Suppressed");
        }
        // Gives six entries when the flag is true and five otherwise. All have the same shape, so
        // parseConfig maps each DataTypeName to its first Url.
        return "{\"DataTypes\":[\n" +
                    activitiesJson +
                    "{\"DataTypeName\":\"FIT_TYPE_9\",\"UploadLocations\":[{\"Url\":\"https://api.vendor.example/upload-service/upload\",\"RequiresAuthentication\":false,\"RequiresUserConsent\":false}],\"ExpectedSources\":[]}," +
                    "\n{\"DataTypeName\":\"FIT_TYPE_32\",\"UploadLocations\":[{\"Url\":\"https://api.vendor.example/upload-service/upload/wellness\",\"RequiresAuthentication\":false,\"RequiresUserConsent\":false}],\"ExpectedSources\":[]}," +
                    "\n{\"DataTypeName\":\"FIT_TYPE_44\",\"UploadLocations\":[{\"Url\":\"https://api.vendor.example/upload-service/upload\",\"RequiresAuthentication\":false,\"RequiresUserConsent\":false}],\"ExpectedSources\":[]}," +
                    "\n{\"DataTypeName\":\"FIT_TYPE_48\",\"UploadLocations\":[{\"Url\":\"https://api.vendor.example/upload-service/upload\",\"RequiresAuthentication\":false,\"RequiresUserConsent\":false}],\"ExpectedSources\":[]}," +
                    "\n{\"DataTypeName\":\"FIT_TYPE_49\",\"UploadLocations\":[{\"Url\":\"https://api.vendor.example/upload-service/upload\",\"RequiresAuthentication\":false,\"RequiresUserConsent\":false}],\"ExpectedSources\":[]}\n" +
                    "]}";
    }

    /**
     * Any failure returns the default. This covers missing package info and a null metaData
     * bundle, which Android gives when the manifest declares no meta-data.
     */
    private static boolean readMetaDataBoolean(Context context, String metaDataIdentifier, boolean defaultValue) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            return metaData.getBoolean("com.garmin.health." + metaDataIdentifier, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Builds the request URL by adding a slash only when needed, then the device ID and the client
     * ID query. For example, a base ending in /settings and ID 42 become /settings/42?clientId=...
     * Returns the body of the first 200 response, or null.
     */
    private String downloadConfig(long aRemoteDeviceId) {
        BufferedReader inputReader = null;
        HttpURLConnection urlConnection = null;
        StringBuilder result = null;
        if (aRemoteDeviceId > NO_DEVICE_ID) {

            String uploadSettingsUrl;
            // The callback's own URL takes precedence; a null or empty value falls back to the
            // EnvironmentUrls setting for the callback's environment.
            if (TextUtils.isEmpty(SyncInitializer.getDataCallback().getUploadConfigUrl())) {
                uploadSettingsUrl = EnvironmentUrls.getUploadSettingsUrl(SyncInitializer.getDataCallback().getEnvironment());
            } else {
                uploadSettingsUrl = SyncInitializer.getDataCallback().getUploadConfigUrl();
            }

            StringBuilder url = new StringBuilder(uploadSettingsUrl);
            if (!uploadSettingsUrl.endsWith("/")) {
                url.append("/");
            }
            url.append(aRemoteDeviceId);
            String appendedStr = "?clientId=" + "YOUR_CLIENT_ID";
            url.append(appendedStr);
            int retries = 0;
            boolean requestSucceeded = false;
            // Stops at the first 200 response or after the fourth attempt, whichever comes first;
            // break statements below end it earlier.
            while (retries++ <= MAX_RETRIES && !requestSucceeded) {
                int statusCode = 0;
                try {
                    URL targetUrl = new URL(url.toString());
                    urlConnection = (HttpURLConnection) targetUrl.openConnection();
                    Tls12Helper.configureTls(urlConnection);
                    urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    urlConnection.setReadTimeout(READ_TIMEOUT_MS);
                    SyncHeaders.setSyncTypeHeader(urlConnection);

                    log.debug("Attempt#" + retries + ": " + targetUrl);
                    statusCode = urlConnection.getResponseCode();
                    // A non-2xx response with no error stream records UNEXPECTED_SERVER_RESPONSE
                    // with the status code, waits a second and tries again.
                    if (statusCode < 200 || statusCode >= 300) {
                        if (urlConnection.getErrorStream() == null) {
                            DeviceSyncErrors.ErrorCode ec = DeviceSyncErrors.ErrorCode.UNEXPECTED_SERVER_RESPONSE;
                            ec.setMessage("status code:" + statusCode);
                            storeInquiryException(aRemoteDeviceId, ec);
                            Thread.sleep(RETRY_DELAY_MS);
                            continue;
                        } else {
                            inputReader = new BufferedReader(new InputStreamReader(urlConnection.getErrorStream()));
                        }
                    } else if (urlConnection.getInputStream() != null) {
                        inputReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    } else {
                        DeviceSyncErrors.ErrorCode ec = DeviceSyncErrors.ErrorCode.EMPTY_SERVER_RESPONSE;
                        ec.setMessage(ec.getDescription());
                        storeInquiryException(aRemoteDeviceId, ec);
                        continue;
                    }
                    // A 4xx status records INVALID_SERVER_ENDPOINT and stops retrying. A 500 first
                    // records EMPTY_SERVER_RESPONSE, then overwrites it with
                    // UNEXPECTED_SERVER_RESPONSE and stops. Statuses 501 to 599 keep
                    // EMPTY_SERVER_RESPONSE and retry after a second. Any other non-2xx status
                    // with a body, such as 302, retries at once.
                    if (statusCode < 200 || statusCode >= 300) {
                        // Log the server's error body before classifying the status code
                        log.error(readAll(inputReader).toString());
                        if (statusCode >= 400 && statusCode < 500) {
                            DeviceSyncErrors.ErrorCode ec = DeviceSyncErrors.ErrorCode.INVALID_SERVER_ENDPOINT;
                            ec.setMessage(ec.getDescription());
                            storeInquiryException(aRemoteDeviceId, ec);
                            log.error("UploadConfig StatusCode : "+statusCode);
                            break;
                        } else if (statusCode >= 500 && statusCode < 600) {
                            log.error("UploadConfig StatusCode : "+statusCode);
                            DeviceSyncErrors.ErrorCode ec = DeviceSyncErrors.ErrorCode.EMPTY_SERVER_RESPONSE;
                            ec.setMessage(ec.getDescription());
                            storeInquiryException(aRemoteDeviceId, ec);
                            if (statusCode == 500) {
                                ec = DeviceSyncErrors.ErrorCode.UNEXPECTED_SERVER_RESPONSE;
                                ec.setMessage(ec.getDescription());
                                storeInquiryException(aRemoteDeviceId, ec);
                                break;
                            }
                            Thread.sleep(RETRY_DELAY_MS);
                        }
                    } else if (statusCode == HttpURLConnection.HTTP_OK) {
                        result = readAll(inputReader);
                        requestSucceeded = true;
                    } else {
                        log.debug("Upload Config statuscode :"+statusCode);
                        Thread.sleep(RETRY_DELAY_MS);
                    }
                } catch (Exception e) {
                    log.error("Exception from server in getting Upload config from server!" ,e);
                    String message = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
                    DeviceSyncErrors.ErrorCode ec = DeviceSyncErrors.ErrorCode.NO_RESPONSE_ON_UPLOAD_CONFIG;
                    ec.setMessage(message);
                    storeInquiryException(aRemoteDeviceId, ec);
                    try {
                        Thread.sleep(RETRY_DELAY_MS);
                    }catch (InterruptedException ex) {}

                } finally {
                    // Runs after every attempt, including those ended by continue or break,
                    // because finally runs on both.
                    if (inputReader != null) {
                        try {
                            inputReader.close();
                        }catch (Exception ie) {
                            log.error("Exception in closing input reader" + ie.toString());
                        }
                    }
                }
            }
        }
        // Returns null when every attempt failed or the ID is at or below -1; the reason is then
        // in inquiryExceptions.
        return (result != null) ? result.toString() : null;
    }

    /**
     * Every line gets a trailing newline, so a body "a\nb" without a final newline reads back as
     * "a\nb\n". On IOException it returns the text read so far, not null.
     */
    private StringBuilder readAll(BufferedReader r) {
        StringBuilder result = null;
        try {
            String line;
            result = new StringBuilder();
            while ((line=r.readLine()) != null) {
                result.append(line).append("\n");
            }
        }catch (IOException ie) {
            log.error("IOException in readInputReader" + ie.toString());
        }
        return result;
    }

    /**
     * A body mentioning ExceptionMessage is parsed for that field and recorded as
     * OMT_EXCEPTION_MESSAGE. If such a body is not valid JSON or lacks the key, JSON_EXCEPTION is
     * recorded. Any other body becomes REMOTE_DEVICE_EXCEPTION.
     */
    private void handleErrorResponse(long aRemoteDeviceId, String errorResponse) {
        if (errorResponse.contains(JSON_KEY_EXCEPTION_MESSAGE)) {
            try {
                JSONObject errorJson = new JSONObject(errorResponse);
                String message = errorJson.getString(JSON_KEY_EXCEPTION_MESSAGE);
                DeviceSyncErrors.ErrorCode exception = DeviceSyncErrors.ErrorCode.OMT_EXCEPTION_MESSAGE;
                exception.setMessage(message);
                storeInquiryException(aRemoteDeviceId, exception);
            } catch (JSONException json) {
                String message = String.format(ErrorMessage.JSON_EXCEPTION.getValue(), new Object[] { json.getMessage() });
                DeviceSyncErrors.ErrorCode exception = DeviceSyncErrors.ErrorCode.JSON_EXCEPTION;
                exception.setMessage(message);
                storeInquiryException(aRemoteDeviceId, exception);
            }
        } else {
            // The Long ID fills %d, so ID 42 gives "Invalid unit ID (42)".
            String message = String.format(ErrorMessage.INVALID_REMOTE_DEVICE_ID.getValue(), new Object[] { aRemoteDeviceId });
            DeviceSyncErrors.ErrorCode exception = DeviceSyncErrors.ErrorCode.REMOTE_DEVICE_EXCEPTION;
            exception.setMessage(message);
            storeInquiryException(aRemoteDeviceId, exception);
        }
    }

    /**
     * Inserts an endpoint dictionary into the endpoint dictionary table and clears the device's inquiry exception.
     *
     * @param aRemoteDeviceId remote device ID for which the endpoint dictionary should be created or replaced.
     * @param aDict endpoint dictionary that should be inserted under aRemoteDeviceId.
     */
    private void storeEndpoints(long aRemoteDeviceId, Hashtable<String, String> aDict) {
        log.debug("addToEndpointDictionary: aRemoteDeviceId=" + aRemoteDeviceId + ", endpoints=" + aDict);
        // A null table leaves both the endpoints and the recorded error unchanged.
        if (aDict != null) {
            inquiryExceptions.remove(aRemoteDeviceId);
            endpointsByDevice.put(aRemoteDeviceId, aDict);
        }
        log.debug("addToEndpointDictionary: endpointDictionary=" + endpointsByDevice.toString() + "; endpointInquiryExceptionDictionary=" + inquiryExceptions.toString());
    }

    /**
     * Inserts an exception into the endpoint inquiry exception dictionary table.
     *
     * @param aRemoteDeviceId is the remote device id for which the exception should be stored.
     * @param aException is the exception that should be inserted under aRemoteDeviceId.
     */
    private void storeInquiryException(long aRemoteDeviceId, DeviceSyncErrors.ErrorCode aException) {
        log.warn("addToEndpointInquiryExceptionDictionary: aRemoteDeviceId=" + aRemoteDeviceId + ", exception=" + aException );
        // A null error is logged but not stored, so the device keeps any earlier error.
        if (aException != null) {
            inquiryExceptions.put(aRemoteDeviceId, aException);
        }
        log.warn("addToEndpointInquiryExceptionDictionary: endpointInquiryExceptionDictionary=" + inquiryExceptions.toString());
    }
    
    /**
     * @param fileDataType file data type of the file to check.
     * @param fileDataSubType file data sub-type of the file to check.
     * @return true if the file's type is -1 and its sub-type is -11; otherwise false.
     */
    public boolean isUnknownFileType(byte fileDataType, byte fileDataSubType) {
        // Matches only the exact pair -1 and -11. Byte comparison is signed, so a type byte of
        // 0xFF equals -1.
        return fileDataType == -1 && fileDataSubType == -11;
    }
}
