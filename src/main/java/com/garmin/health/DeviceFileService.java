package com.garmin.health;

import android.util.Pair;

import com.garmin.health.DeviceQueueItem.ItemType;
import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.firmware.FirmwareUpdate;
import com.garmin.health.settings.UserSettings;
import com.google.common.io.Files;
import com.google.common.util.concurrent.Futures;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Local implementation of {@link RemoteSettingsClient} that answers device requests
 * from the queue of {@link DeviceQueueItem}s kept by {@link DeviceItemRepository}.
 */
public class DeviceFileService implements RemoteSettingsClient, DeviceQueueHandler {
    /**
     * Request callbacks that run on a pool thread log through this logger.
     */
    private static final Logger2 LOG = Logger2.getLogger(DeviceFileService.class);

    private final DeviceItemRepository syncQueue;
    private final FileTransfer.DataUploader fileDatabase;
    private final FileTransfer.UserSettingsService database;

    public DeviceFileService(DeviceItemRepository syncQueue, FileTransfer.DataUploader fileDatabase,
                             FileTransfer.UserSettingsService database) {
        this.syncQueue = syncQueue;
        this.fileDatabase = fileDatabase;
        this.database = database;
    }

    /**
     * Removes queued software items whose stored update has no full data, then
     * replies with the remaining queue of the device.
     *
     * @param deviceId the client defined device id
     * @param macAddress address of the device whose queue is read
     * @param listener request callback
     */
    @Override
    public void requestSetting(long deviceId, String macAddress, DataCallback6 listener) {
        // The queue is read and the listener is called on a pool thread, so the callback never
        // runs on the caller's thread.
        ThreadPools.getListeningExecutor().execute(() -> {
            // A software item whose stored update JSON has no full JSON is dropped from the queue
            // before the reply, so the device is never offered it.
            for (DeviceQueueItem item : syncQueue.getItemsForDevice(macAddress)) {
                if (item.getType() == ItemType.SOFTWARE) {
                    FirmwareUpdate download =
                            new Gson().fromJson(item.getMetadata(), FirmwareUpdate.class);
                    if (download.getFullJson() == null) {
                        syncQueue.removeItem(item);
                    }
                }
            }

            // Read again after the removals above so the response lists only what is still queued.
            List<DeviceQueueItem> items = syncQueue.getItemsForDevice(macAddress);
            final String serviceResponseJson = DeviceServiceRequestBuilder.buildServiceResponseJson(items, deviceId);

            listener.onResult(new Response(serviceResponseJson));
        });
    }

    /**
     * Replies with the bytes of the queued file whose item id is given by the url.
     * Slashes in the url are read as zeros to form that id.
     *
     * @param deviceId the client defined device id
     * @param url path holding the queue item id
     * @param listener request callback
     */
    @Override
    public void requestProfile(long deviceId, String url, DataCallback6 listener) {

        ThreadPools.getListeningExecutor().execute(() -> {
            // Each slash becomes the digit zero, so "/12" parses as 12. Any other non-digit makes
            // parseLong throw on the pool thread, and then no response is sent.
            long queueItemId = Long.parseLong(url.replace('/', '0'));
            DeviceQueueItem item = syncQueue.getItem(queueItemId);
            File profileFile = new File(item.getFilePath());
            if (profileFile.exists()) {
                try {
                    // The whole file is read into memory and sent as one byte array.
                    byte[] bytes = Files.toByteArray(profileFile);
                    listener.onResult(new Response(bytes));
                } catch (IOException e) {
                    // A read failure reaches the listener as an error response with code 500.
                    listener.onResult(new Response(e));
                }
            } else {
                Exception error =
                        new IllegalStateException(String.format("File [path=%s] does not exist.", profileFile.getPath()));
                listener.onResult(new Response(error));
            }
        });
    }

    /**
     * Same as {@link #requestProfile(long, String, DataCallback6)}.
     *
     * @param deviceId
     * @param urlSuffix
     * @param listener
     */
    @Override
    public void sendStatus(long deviceId, String urlSuffix, DataCallback6 listener) {
        requestProfile(deviceId, urlSuffix, listener);
    }

    @Override
    public void requestStatus(long deviceId, String urlSuffix, DataCallback6 listener) {
        // Answered at once on the caller's thread; the queue is not touched.
        final String mockResponse = "{message: NO DATA REQUIRED}";
        listener.onResult(new Response(mockResponse));
    }

    /**
     * Queues a settings file for the device.
     *
     * @param macAddress
     * @param file
     */
    public void addSettingsFile(String macAddress, File file) {
        // Settings items carry only a local path; the device path stays null.
        DeviceQueueItem item =
                new DeviceQueueItem(macAddress, ItemType.SETTINGS, file.getPath(), null);
        syncQueue.addItem(item);
    }

    public boolean hasPendingSync(String macAddress) {
        return !syncQueue.getItemsForDevice(macAddress).isEmpty();
    }

    @Override
    public void sendSetting(long deviceId, long id, String urlSuffix, DataCallback6 listener) {
        ThreadPools.getListeningExecutor().execute(() -> {
            // The item is deleted before the reply, and the same reply is sent whatever the delete
            // did.
            syncQueue.removeItem(id);

            final String mockResponse = "{message: NO DATA REQUIRED}";
            listener.onResult(new Response(mockResponse));
        });
    }

    @Override
    public void sendProfile(long deviceId, String fileName, byte[] data, byte type,
                            byte subType, String url, List<android.util.Pair<String, String>> headers,
                            boolean isPlainText, DataCallback6 listener) {
        ThreadPools.getListeningExecutor().execute(() -> {
            UserSettings settings;
            try {
                // A failed settings lookup is logged and processing goes on with null settings.
                settings = Futures.getChecked(database.getUserSettings(deviceId), Exception.class);
            } catch (Exception e) {
                LOG.errorWithThrowable("Error retrieving user settings for Neural Net processing", e);
                settings = null;
            }
            // Only this data type carries files that are stored locally.
            if (type == -128) {
                // The type is a signed byte, so -128 matches the unsigned value 0x80. Sleep data
                // is both scanned for a neural net and, below, saved as a fit file.
                if (subType == ActivityType.SLEEP_DATA.getValue()) {
                    // Check if this fit file contains a Neural Net.
                    NeuralNet neuralNet = NeuralNetParser.createNeuralNet(deviceId, fileName, data, settings);
                    if (null != neuralNet) {
                        fileDatabase.upload(neuralNet);
                    }

                }
                if(subType == ActivityType.ACTIVITY.getValue() ||
                        subType == ActivityType.MONITORING_B.getValue() ||
                        subType == ActivityType.SLEEP_DATA.getValue() ||
                        subType == ActivityType.WEIGHT.getValue() ||
                        subType == ActivityType.BIOMETRIC_DATA.getValue() ||
                        subType == ActivityType.HSA_DATA.getValue()) {

                    // A null result stores nothing, yet the same reply is still sent.
                    FitFile fitFile = FileStore.createFitFileUncompressed(deviceId, data);
                    if (null != fitFile) {
                        // HSA data is the device's logged data, which the logging sync takes from the stored logging files.
                        fitFile.setIsLoggingFile(subType == ActivityType.HSA_DATA.getValue() ? 1 : 0);
                        // Stored before the reply: once answered, the watch archives the file and the sync reads the stored files.
                        Futures.getUnchecked(fileDatabase.upload(fitFile));
                    }
                }
            }

            // Sent whether or not anything was stored, and also when the type is not handled.
            final String mockResponse = "{message: NO DATA REQUIRED}";
            listener.onResult(new Response(mockResponse));
        });

    }

    @Override
    public void clearQueue(String macAddress) {
        syncQueue.removeDevice(macAddress);
    }

    /**
     * Queues a firmware download for the device.
     *
     * @param macAddress
     * @param deviceDownload
     *
     * @return
     *
     * @see FirmwareDownload
     * @see com.garmin.health.firmware.FirmwareUpdate
     */
    public boolean queueFirmware(String macAddress, FirmwareDownload deviceDownload) {
        Gson gson = new Gson();
        // deviceDownload must be a FirmwareUpdate, or this cast throws ClassCastException.
        FirmwareUpdate fwDownload = (FirmwareUpdate) deviceDownload;
        // No local path is set. The JSON kept here is what requestSetting later checks for full
        // JSON.
        DeviceQueueItem item = new DeviceQueueItem(macAddress,
                ItemType.SOFTWARE,
                null, fwDownload.getDeviceFilePath(), gson.toJson(deviceDownload));
        // Returns whatever addItem reports for the new item.
        return syncQueue.addItem(item);
    }

    public boolean queueFirmwareAtPath(String macAddress, FirmwareDownload deviceDownload,
                                       String absolutePath) {
        Gson gson = new Gson();
        // The same cast rule applies as in queueFirmware.
        FirmwareUpdate fwDownload = (FirmwareUpdate) deviceDownload;
        DeviceQueueItem item = new DeviceQueueItem(macAddress,
                ItemType.SOFTWARE,
                absolutePath,
                fwDownload.getDeviceFilePath(),
                gson.toJson(deviceDownload));
        return syncQueue.addItem(item);
    }

    public void queueGoals(String macAddress, File goalsFile) {
        DeviceQueueItem item = new DeviceQueueItem(macAddress, ItemType.GOALS,
                goalsFile.getPath(), null);
        syncQueue.addItem(item);
    }


    /**
     * Result passed back to the request callback: a JSON string, file bytes or an error.
     */
    public static class Response implements TaskResult {
        private Object data;
        /**
         * Stays 200 for byte and string responses; only the error constructor sets 500.
         */
        private int statusCode = 200;
        private Exception error;

        @Override
        public boolean isComplete() {
            // True for every response not built from an exception.
            return error == null;
        }

        public Response(byte[] data) {
            this.data = data;
        }

        public Response(String data) {
            this.data = data;
        }

        public Response(Exception error) {
            this.error = error;
            statusCode = 500;
        }

        @Override
        public Object getData() {
            return data;
        }

        @Override
        public boolean isSuccess() {
            // Always false, even for successful responses; the outcome shows in isComplete and
            // getCode.
            return false;
        }

        @Override
        public String transform(String mimeType) {
            return null;
        }

        @Override
        public Exception getError() {
            return error;
        }

        @Override
        public int getCode() {
            return statusCode;
        }
    }
}
