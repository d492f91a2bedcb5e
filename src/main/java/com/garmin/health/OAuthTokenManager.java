/*
 * Keeps one process-wide manager that owns a Retrofit SleepAnalysisService and the current access
 * token. initialize replaces the instance with one built for the current serverUrl, and
 * getInstance throws until initialize has run. Every request passes through an OkHttp interceptor
 * that reads the token field when the request is sent, so setAccessToken affects later requests
 * without rebuilding the client. A new instance starts without a token, so requests carry no
 * Authorization header until one is set.
 */
package com.garmin.health;

import com.garmin.health.internal.InitArgs;
import com.garmin.health.internal.OAuthAccessToken;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the OAuth access token of the sleep analysis service and the Retrofit client that talks
 * to it; every request the client sends carries the current token. The server address is a
 * setting ({@link #setServerUrl(String)}), read when {@link #initialize(InitArgs)} builds the
 * client.
 */
public final class OAuthTokenManager {
    // The code names the sleep analysis service but never its address; this placeholder is
    // chosen, and setServerUrl points the client at another server.
    static final String DEFAULT_SERVER_URL = "https://api.vendor.example/sleep-analysis/";

    /**
     * volatile so a URL set on one thread is seen by an initialize on another.
     */
    private static volatile String serverUrl = DEFAULT_SERVER_URL;
    /**
     * Written and read only inside the synchronized initialize and getInstance, so the class lock
     * guards it.
     */
    private static OAuthTokenManager instance;

    private final SleepAnalysisService sleepAnalysisService;
    /**
     * volatile so the interceptor, running on whatever thread executes a call, sees the most
     * recently set token.
     */
    private volatile OAuthAccessToken accessToken;

    private OAuthTokenManager(String baseUrl) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Read once into a local so the null checks and the header use the same token
                    // even if setAccessToken runs meanwhile.
                    OAuthAccessToken token = accessToken;
                    Request request = chain.request();
                    // With no token, or one whose access string is null, the request goes out
                    // unchanged; otherwise type Bearer with token abc gives "Bearer abc", and
                    // header replaces any Authorization already present.
                    if (token != null && token.getAccessToken() != null) {
                        request = request.newBuilder()
                                .header("Authorization", token.getTokenType() + " " + token.getAccessToken())
                                .build();
                    }
                    return chain.proceed(request);
                })
                .build();
        // Retrofit rejects a base URL without a trailing slash, so one is added when missing:
        // host/api becomes host/api/.
        sleepAnalysisService = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SleepAnalysisService.class);
    }

    /** Sets the address of the sleep analysis server; it takes effect at the next initialize. */
    public static void setServerUrl(String url) {
        // A null url restores DEFAULT_SERVER_URL; an instance already built keeps its old address
        // until the next initialize.
        serverUrl = url == null ? DEFAULT_SERVER_URL : url;
    }

    /**
     * Builds a new client with no token. The OAuth client id and secret of the start arguments are
     * what the token requests through this client carry.
     */
    public static synchronized void initialize(InitArgs args) {
        // Discards any earlier instance together with its token, so a token must be set again
        // after each initialize.
        instance = new OAuthTokenManager(serverUrl);
    }

    public static synchronized OAuthTokenManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("OAuthTokenManager used before initialize");
        }
        return instance;
    }

    public SleepAnalysisService getSleepAnalysisService() {
        return sleepAnalysisService;
    }

    public void setAccessToken(OAuthAccessToken token) {
        accessToken = token;
    }

    /** True while a token is held and has not expired. */
    public boolean isAuthenticated() {
        // Reads the field once so the null and expiry checks apply to the same token object.
        OAuthAccessToken token = accessToken;
        return token != null && !token.isExpired();
    }
}
