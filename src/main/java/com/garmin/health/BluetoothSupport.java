/*
 * Answers three yes/no questions about the phone's Bluetooth. The two transport checks ask the
 * package manager whether the phone declares the Classic or the Low Energy system feature, and
 * each is independent of the other. The on/off check defers to BluetoothUtils.
 */
package com.garmin.health;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Which Bluetooth transports the phone offers, and whether Bluetooth is on.
 */
final class BluetoothSupport {
    private BluetoothSupport() {}

    static boolean isClassicSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    static boolean isBleSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    static boolean isBluetoothEnabled(Context context) {
        return BluetoothUtils.isBluetoothEnabled(context);
    }
}
