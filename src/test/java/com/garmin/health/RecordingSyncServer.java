package com.garmin.health;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of the sync server delegate: records the uploads it receives and answers each call
 * at once, with an error while {@link #failing} is set. The queue browse answers {@link #queueJson},
 * or, given a device's queue, that queue as DeviceServiceRequestBuilder writes it, with the queued
 * files' bytes as downloads and acknowledged items taken off the queue.
 */
class RecordingSyncServer implements RemoteSettingsClient {
    DeviceItemRepository queue;
    final List<String> uploadedNames = new ArrayList<>();
    final List<Long> acknowledged = new ArrayList<>();
    volatile boolean failing;
    volatile String queueJson = "{\"messages\":[]}";

    static TaskResult answer(int code, Object data, Exception error) {
        return new TaskResult() {
            @Override public String transform(String key) { return null; }
            @Override public Exception getError() { return error; }
            @Override public int getCode() { return code; }
            @Override public Object getData() { return data; }
            @Override public boolean isSuccess() { return error == null; }
            @Override public boolean isComplete() { return error == null; }
        };
    }

    private TaskResult reply(Object data) {
        return failing ? answer(500, null, new java.io.IOException("store unavailable")) : answer(200, data, null);
    }

    @Override
    public synchronized void sendProfile(long deviceId, String fileName, byte[] payload, byte type, byte subType, String url,
                                         List<Pair<String, String>> headers, boolean plain, DataCallback6 callback) {
        uploadedNames.add(fileName);
        callback.onResult(reply("{}"));
    }

    @Override
    public void requestSetting(long deviceId, String macAddress, DataCallback6 callback) {
        callback.onResult(reply(queue == null ? queueJson
                : DeviceServiceRequestBuilder.buildServiceResponseJson(queue.getItemsForDevice(macAddress), deviceId)));
    }

    @Override
    public synchronized void sendSetting(long deviceId, long messageId, String status, DataCallback6 callback) {
        acknowledged.add(messageId);
        if (queue != null) {
            queue.removeItem(messageId);
        }
        callback.onResult(reply("{}"));
    }

    @Override
    public void requestProfile(long deviceId, String url, DataCallback6 callback) {
        byte[] bytes = new byte[0];
        if (queue != null) {
            try {
                bytes = java.nio.file.Files.readAllBytes(new java.io.File(queue.getItem(Long.parseLong(url.replace('/', '0'))).getFilePath()).toPath());
            } catch (java.io.IOException e) {
                callback.onResult(answer(500, null, e));
                return;
            }
        }
        callback.onResult(reply(bytes));
    }

    @Override
    public void requestStatus(long deviceId, String uploadId, DataCallback6 callback) {
        callback.onResult(reply("{}"));
    }

    @Override
    public void sendStatus(long deviceId, String path, DataCallback6 callback) {
        requestProfile(deviceId, path, callback);
    }
}
