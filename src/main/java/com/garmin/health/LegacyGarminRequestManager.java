/*
 * Deprecated front for firmware and sleep requests. The package creates it around a
 * RequestFactory, and each request method forwards to that factory.
 */
package com.garmin.health;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.health.sleep.SleepResultListener;

import java.util.Date;

/**
 * Singleton instance of the request manager that allows retrieving firmware updates and sleep data
 */
@Deprecated
public final class LegacyGarminRequestManager {

    private static LegacyGarminRequestManager instance;
    private final RequestFactory delegate;

    LegacyGarminRequestManager(final @NonNull RequestFactory delegate) {
        this.delegate = delegate;
        // Each construction replaces the shared instance, so the most recent one is what
        // getRequestManager returns.
        instance = this;
    }

    public static LegacyGarminRequestManager getRequestManager() {
        // Throws until some instance has been constructed.
        if (instance == null) {
            throw new IllegalStateException("GarminHealth.initialize() must be called before retrieving the GarminRequestManager");
        }
        return instance;
    }

    public GarminRequest requestFirmwareUpdates(final @NonNull String deviceAddress, final @NonNull FirmwareResultListener firmwareResultsListener) {
        return delegate.requestFirmware(deviceAddress, firmwareResultsListener);
    }

    public GarminRequest requestSleepData(final @NonNull String deviceAddress, final @Nullable  Date wakeDate, final @NonNull SleepResultListener sleepResultListener) {
        return delegate.requestSleepData(deviceAddress, wakeDate, sleepResultListener);
    }

}
