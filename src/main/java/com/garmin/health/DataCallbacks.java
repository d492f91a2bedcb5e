/*
 * Turns four lifecycle events into calls on finer hooks, all empty by default, so an implementer
 * overrides only the hooks it needs.
 */
package com.garmin.health;

import android.content.Context;

/**
 * Lifecycle of the SDK session, forwarded by GarminHealthImpl to the monitors of its managers.
 * The session events (create, resume, low memory, destroy) reach the hooks that the managers
 * implement.
 */
interface DataCallbacks {
    default void onCreate(Context context) {
        onInit(context);
        // Both create and resume register the Bluetooth receiver, so the registration hook can run
        // more than once before destroy.
        registerBluetoothReceiver(context);
    }

    default void onResume(Context context) {
        onStart(context);
        registerBluetoothReceiver(context);
    }

    default void onLowMemory(Context context) {
        cancelPending(context);
    }

    default void onDestroy(Context context) {
        // The receiver is unregistered before stop and shutdown run, and pending work is cancelled
        // last.
        unregisterBluetoothReceiver(context);
        onStop(context);
        onShutdown(context);
        cancelPending(context);
    }

    default void onInit(Context context) {}

    default void onStart(Context context) {}

    default void onStop(Context context) {}

    default void onShutdown(Context context) {}

    default void cancelPending(Context context) {}

    default void registerBluetoothReceiver(Context context) {}

    default void unregisterBluetoothReceiver(Context context) {}
}
