/*
 * Checks the license when constructed and builds the SDK instance with the licensed features.
 * Construction succeeds only when the validator returns 0; positive codes throw the checked
 * initialization exception and negative ones an AssertionError.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.licensing.LicenseValidator;

import java.util.function.Supplier;

public class GarminHealthInitializer implements HealthInitializer {

    GarminHealthInitializer(Context context, String license) throws GarminHealthInitializationException {
        checkLicense(context, license);
    }

    private void checkLicense(Context context, String license) throws GarminHealthInitializationException {
        int licenseValidity = LicenseValidator.getInstance().validate(license, context.getPackageName());

        // A result of 2, for example, gives a message naming 2 and the app's package name.
        if (licenseValidity > 0) {
            throw new GarminHealthInitializationException(String.format("Failed to initialize Garmin Health because of invalid license: %s (BundleId: %s)", licenseValidity, context.getPackageName()));
        } else if (licenseValidity < 0) {
            throw new AssertionError("Failed to initialize Garmin Health: " + licenseValidity);
        }
    }

    @Override
    public GarminHealthImpl createInstance(Context context, Supplier<Context> contextSupplier, InitArgs initArgs) throws GarminHealthInitializationException {
        // The features the license grants go into the args, where the feature gates read them.
        LicenseValidator validator = LicenseValidator.getInstance();
        // The given args are copied into new ones rather than changed.
        InitArgs licensedArgs = initArgs.toBuilder()
                .setFeatures(validator.getFeatures(), validator.getRealTimeFeatures(), validator.getLoggingFeatures())
                .build();
        return GarminHealthImpl.create(context, contextSupplier, licensedArgs);
    }
}
