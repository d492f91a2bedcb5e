/*
 * Hands out its device manager and start-up arguments, and takes the host's resume and destroy
 * calls with a Context.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.internal.InitArgs;

/**
 * A running SDK session, in this process or reached through the Health SDK service.
 */
public interface HealthInstance {
    DeviceManager getDeviceManager();

    InitArgs getInitArgs();

    void onResume(Context context);

    void onDestroy(Context context);
}
