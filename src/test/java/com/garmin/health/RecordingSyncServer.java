/*
 * A RemoteSettingsClient for tests that answers every call at once, on the calling thread, through
 * the callback it was given. Upload file names and acknowledged message ids are recorded for the
 * assertions. failing and queueJson are volatile, so a test thread can switch them while sync code
 * calls in from other threads.
 */
package com.garmin.health;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Test double of the sync server delegate: records the uploads it receives and answers each call
 * at once, with an error while {@link #failing} is set. The queue browse answers {@link #queueJson}.
 */
class RecordingSyncServer implements RemoteSettingsClient {
    final List<String> uploadedNames = new ArrayList<>();
    final List<Long> acknowledged = new ArrayList<>();
    volatile boolean failing;
    volatile String queueJson = "{\"messages\":[]}";

    /**
     * Success, completion and the error are tied together: a result with no error counts as both
     * successful and complete, and a result with an error counts as neither.
     */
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
        // A failure answers code 500 with an IOException and no data; a success answers code 200
        // with the given data.
        return failing ? answer(500, null, new java.io.IOException("store unavailable")) : answer(200, data, null);
    }

    @Override
    public synchronized void sendProfile(long deviceId, String fileName, byte[] payload, byte type, byte subType, String url,
                                         List<Pair<String, String>> headers, boolean plain, DataCallback6 callback) {
        // Both lists are written only under this object's lock, from the two synchronized methods.
        uploadedNames.add(fileName);
        callback.onResult(reply("{}"));
    }

    @Override
    public void requestSetting(long deviceId, String macAddress, DataCallback6 callback) {
        // Hands back whatever queueJson holds when the call is made; by default that is an empty
        // message list.
        callback.onResult(reply(queueJson));
    }

    @Override
    public synchronized void sendSetting(long deviceId, long messageId, String status, DataCallback6 callback) {
        acknowledged.add(messageId);
        callback.onResult(reply("{}"));
    }

    @Override
    public void requestProfile(long deviceId, String url, DataCallback6 callback) {
        // The fetched profile payload is always an empty byte array.
        callback.onResult(reply(new byte[0]));
    }

    @Override
    public void requestStatus(long deviceId, String uploadId, DataCallback6 callback) {
        callback.onResult(reply("{}"));
    }

    @Override
    public void sendStatus(long deviceId, String path, DataCallback6 callback) {
        // Answers the way requestProfile does, so a success carries an empty byte array.
        requestProfile(deviceId, path, callback);
    }
}
