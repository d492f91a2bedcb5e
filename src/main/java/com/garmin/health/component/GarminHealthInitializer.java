/*
 * Picks the GarminHealth.initialize overload that fits the collected arguments and returns its
 * future.
 */
package com.garmin.health.component;

import com.garmin.health.GarminHealth;
import com.garmin.health.GarminHealthInitializationException;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Final utility class for initializing the Garmin Health SDK.
 */
final class GarminHealthInitializer {

    public static ListenableFuture<Boolean> initialize(HealthSdkLifecycleReceiver.InitArguments args) throws GarminHealthInitializationException {
        // If either credential is null, both are dropped and only context and license are passed.
        if (args.clientId == null || args.clientSecret == null) {
            return GarminHealth.initialize(args.context, args.license);
        } else {
            return GarminHealth.initialize(args.context, args.license, args.clientId, args.clientSecret);
        }

    }
}
