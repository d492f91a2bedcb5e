/*
 * Declares the factory that builds a DevicePairingService from an Android Context and InitArgs.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.internal.InitArgs;

/**
 * Creates a component implementation.
 */
public interface ComponentFactory {
    DevicePairingService create(Context context, InitArgs args);
}
