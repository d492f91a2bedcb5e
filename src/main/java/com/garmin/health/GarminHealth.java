/*
 * Static entry point that fills the shared InitArgs from the license, and optionally from OAuth
 * client credentials, then starts asynchronous initialization. Both initialize overloads build on
 * defaults that set STANDARD pairing mode.
 */
package com.garmin.health;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.OAuthClient;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Entry point for initializing the Garmin Health SDK.
 */
public final class GarminHealth extends AbstractGarminHealth {

    /**
     * The class is used only through its static methods; no instances are made.
     */
    private GarminHealth() {
        /* no op */
    }

    private static final InitArgs DEFAULT_INIT_ARGS = InitArgs.builder()
            .setSdkType(PairingMode.STANDARD)
            .build();

    public static ListenableFuture<Boolean> initialize(
            final @NonNull Context applicationContext, final @NonNull String base64EncodedLicense
    ) throws GarminHealthInitializationException {
        // If args were already set earlier they are kept, so the license passed here is ignored;
        // initializeAsync still runs.
        if(initArgs == null) {
            initArgs = DEFAULT_INIT_ARGS.toBuilder()
                    .setBase64License(base64EncodedLicense)
                    .build();
        }
        return initializeAsync(applicationContext);
    }

    public static ListenableFuture<Boolean> initialize(
            final @NonNull Context applicationContext,
            final @NonNull String base64EncodedLicense,
            final @NonNull String clientId,
            final @NonNull String clientSecret
            ) throws GarminHealthInitializationException {
        if(initArgs == null) {
            // The client id and secret go into the args wrapped in an OAuthClient; as above, this
            // happens only when no args exist yet.
            initArgs = DEFAULT_INIT_ARGS.toBuilder()
                    .setBase64License(base64EncodedLicense)
                    .setOAuthClient(new OAuthClient(clientId, clientSecret))
                    .build();
        }

        return initializeAsync(applicationContext);
    }

    /**
     * Returns the name of the SDK.
     *
     * @return the name of the SDK.
     */
    public static String getSDKName() {
        return "standard";
    }

    /**
     * Returns the version of the SDK.
     *
     * @return the version of the SDK.
     */
    public static String getSDKVersion() {
        return "3.5.4";
    }
}
