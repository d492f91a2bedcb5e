/*
 * One call builds a GarminHealthImpl from a Context, a Context supplier and the InitArgs, or
 * throws GarminHealthInitializationException.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.internal.InitArgs;

import java.util.function.Supplier;

/**
 * Creates the SDK session once its preconditions hold.
 */
public interface HealthInitializer {
    GarminHealthImpl createInstance(Context context, Supplier<Context> contextSupplier, InitArgs initArgs) throws GarminHealthInitializationException;
}
