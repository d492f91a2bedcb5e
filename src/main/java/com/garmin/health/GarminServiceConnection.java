/*
 * Abstracts binding to the service: an implementation turns a context and init arguments into the
 * client session, or throws if initialization fails.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.internal.InitArgs;

/**
 * A connection to the Health SDK service that binds to it and yields the client session.
 */
public interface GarminServiceConnection {
    GarminHealthImpl bind(Context context, InitArgs initArgs) throws GarminHealthInitializationException;
}
