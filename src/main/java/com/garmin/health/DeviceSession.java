/*
 * Session contract: a SessionFactory creates it, onServiceReady receives the DeviceService, and
 * close ends it.
 */
package com.garmin.health;

import android.content.Context;

public interface DeviceSession {

    void close();

    void onServiceReady(DeviceService service);

    interface SessionFactory {
        DeviceSession create(Context context, DeviceService service, MultiLinkCommunicator multiLinkCommunicator);
    }
}
