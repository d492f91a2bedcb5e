/*
 * Builds HTTP request headers for sync calls from state held by SyncInitializer. getHeaders
 * returns, in order, an optional Sync-Type pair, a User-Agent, and Accept: application/json. The
 * User-Agent combines the app version name, the version code and the http.agent system property.
 * setSyncTypeHeader applies only the Sync-Type header, directly to a connection. Both add
 * Sync-Type only when the data callback's onSyncFailed() returns true, and getSyncType queries
 * that callback again to choose background over foreground.
 */
package com.garmin.health;

import android.util.Pair;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SyncHeaders {

    public static final String HEADER_SYNC_TYPE = "Sync-Type";
    public static final String SYNC_TYPE_FOREGROUND = "foreground";
    public static final String SYNC_TYPE_BACKGROUND = "background";
    public static final String SYNC_TYPE_USER = "user";
    public static final String ENABLED = "enabled";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String USER_AGENT_FORMAT = "Connect Mobile %s %d %s";

    @Retention(RetentionPolicy.SOURCE)
    public @interface SyncType {

    }

    public static void setSyncTypeHeader(HttpURLConnection connection) {
        if (SyncInitializer.getDataCallback().onSyncFailed()) {
            connection.setRequestProperty(HEADER_SYNC_TYPE, getSyncType());
        }
    }

    public static List<Pair<String, String>> getHeaders() {
        List<Pair<String, String>> headers = new ArrayList<>();

        if (SyncInitializer.getDataCallback().onSyncFailed()) {
            headers.add(new Pair<>(HEADER_SYNC_TYPE, getSyncType()));
        }

        headers.add(new Pair<>(HEADER_USER_AGENT, buildUserAgent()));
        headers.add(new Pair<>("Accept", "application/json"));
        return headers;
    }

    private static String buildUserAgent() {
        // Locale.ENGLISH keeps %d free of locale-specific digits, so a version code of 42 formats
        // as 42 on every device.
        return String.format(Locale.ENGLISH,
                USER_AGENT_FORMAT,
                SyncInitializer.getAppVersionName(),
                SyncInitializer.getVersionCode(),
                System.getProperty("http.agent"));
    }

    public static @SyncType
    String getSyncType() {
        if (SyncInitializer.getDataCallback().onSyncFailed()) {
            return SYNC_TYPE_BACKGROUND;
        }
        return SYNC_TYPE_FOREGROUND;
    }
}
