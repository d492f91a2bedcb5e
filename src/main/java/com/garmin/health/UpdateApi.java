/*
 * Retrofit interface declaring one POST that returns the software update response as an RxJava
 * Observable. The request body and every header, including accept, content type and client
 * identification, are supplied on each call. The constants here are values callers can pass for
 * them.
 */
package com.garmin.health;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface UpdateApi {

    String contentTypeJsonPatch = "application/json-patch+json";
    String contentTypeJson = "application/json";

    String clientName = "Health-SDK";
    String clientPlatform = "Android";
    String clientPlatformVersion = "STANDARD-2.4.4";

    /**
     * The relative path resolves against the base URL of the Retrofit instance that creates this
     * API.
     */
    @POST("v1/updates")
    Observable<SoftwareUpdateResponse> postUpdates(
            @Header("Accept") String accept,
            @Header("Garmin-Client-Name") String clientName,
            @Header("Garmin-Client-Version") String clientVersion,
            @Header("Garmin-Client-Platform") String clientPlatform,
            @Header("Garmin-Client-Platform-Version") String clientPlatformVersion,
            @Header("Garmin-Client-Platform-Version-Revision") String clientPlatformVersionRevision,
            @Header("Content-Type") String contentType,
            @Body SoftwareUpdateRequest request);
}
