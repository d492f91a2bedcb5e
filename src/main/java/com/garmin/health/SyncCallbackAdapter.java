/*
 * Produces per-device sync callbacks that forward to one settable SyncRequest; get returns null
 * until a non-null request has been set.
 */
package com.garmin.health;

public class SyncCallbackAdapter implements KeyedProvider {

    private SyncRequest syncRequest;

    @Override
    public StatusCallback6 get(final String macAddress, final long unitId) {
        if (syncRequest == null) {
            return null;
        }
        // The lambda reads the field at call time, so a later setSyncRequest redirects callbacks
        // that were already handed out.
        return (isFullSync, syncCount) -> {
            syncRequest.onSync(macAddress, unitId, isFullSync, syncCount);
        };
    }

    public void setSyncRequest(SyncRequest syncRequest) {
        this.syncRequest = syncRequest;
    }

    @FunctionalInterface
    public interface SyncRequest {

        void onSync(String macAddress, long unitId, boolean isFullSync, int syncCount);
    }
}
