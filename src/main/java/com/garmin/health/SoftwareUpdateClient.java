/*
 * Lazily builds a Retrofit client for UpdateApi around the URL last passed to setServerUrl, and
 * exposes update checks as RxJava Observables. getInstance rebuilds the singleton whenever the
 * configured URL differs from the one the current instance was built with, so a new URL takes
 * effect on the next getInstance call.
 */
package com.garmin.health;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asks the software update server, through {@link UpdateApi}, which updates apply to a device.
 * The server address is a setting: {@link #setServerUrl(String)} must be called before a check.
 */
public class SoftwareUpdateClient {
    private static volatile String serverUrl;
    private static SoftwareUpdateClient instance;

    private final String baseUrl;
    private final UpdateApi api;

    private SoftwareUpdateClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit requires a base URL that ends in '/', so one is appended when absent; a null
        // URL leaves api null instead of failing here.
        this.api = baseUrl == null ? null : new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(UpdateApi.class);
    }

    /**
     * Sets the address of the software update server.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static synchronized SoftwareUpdateClient getInstance() {
        String url = serverUrl;
        // The comparison is null-safe: a null URL reuses an instance built with null, and any
        // other change, including to or from null, builds a new instance.
        if (instance == null || (url == null ? instance.baseUrl != null : !url.equals(instance.baseUrl))) {
            instance = new SoftwareUpdateClient(url);
        }
        return instance;
    }

    public Observable<SoftwareUpdateResponse> checkForUpdates(String contentType, SoftwareUpdateRequest request) {
        if (api == null) {
            // With no server set, the failure is delivered to subscribers as an Observable error
            // instead of being thrown to the caller.
            return Observable.error(new IllegalStateException("No software update server set"));
        }
        return api.postUpdates(UpdateApi.contentTypeJson, UpdateApi.clientName, UpdateApi.clientPlatformVersion,
                UpdateApi.clientPlatform, UpdateApi.clientPlatformVersion, UpdateApi.clientPlatformVersion,
                contentType, request);
    }
}
