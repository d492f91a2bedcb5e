/*
 * Reads the host app's setup at SDK start. isConfigured asks PackageManager whether the manifest
 * declares the SDK's service class. resolveInitArgs fills three InitArgs fields from the
 * environment, one of them that same answer.
 */
package com.garmin.health;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.garmin.health.internal.InitArgs;

/**
 * Tells whether the host app runs the SDK in its own service and completes the InitArgs from the
 * app's environment.
 */
final class ServiceConfigHelper {
    private static final String SERVICE_CLASS_NAME = "com.garmin.health.GarminHealthService";

    private ServiceConfigHelper() {
    }

    /**
     * @return true if the app declares GarminHealthService in its manifest.
     */
    static boolean isConfigured(Context context) {
        try {
            // The component is looked up in the context's own package; an undeclared service
            // throws NameNotFoundException, which maps to false.
            context.getPackageManager().getServiceInfo(new ComponentName(context, SERVICE_CLASS_NAME), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Adds the files directory, the Garmin Connect install state and the service mode to the args.
     */
    static InitArgs resolveInitArgs(Context context, InitArgs initArgs) {
        // Null args start from an empty builder; given args keep their other fields while these
        // three are overwritten.
        InitArgs.Builder builder = initArgs == null ? InitArgs.builder() : initArgs.toBuilder();
        return builder.setFilesDirPath(context.getFilesDir().getAbsolutePath())
                .setGcmInstalled(GarminConnectWatcher.isGcmInstalled(context))
                .setUsingSdkService(isConfigured(context))
                .build();
    }
}
