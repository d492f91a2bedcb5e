/*
 * Keeps two static maps keyed by environment name in ConcurrentHashMaps, so setUrls on one thread
 * and lookups on others need no locking. A second setUrls for the same environment replaces both
 * addresses.
 */
package com.garmin.health;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server addresses of the sync library per environment (the name the sync config reports). The
 * addresses are settings: {@link #setUrls} must be called for an environment before a sync talks
 * to its servers; an environment without settings has no address (null).
 */
public final class EnvironmentUrls
{
    private static final Map<String, String> UPLOAD_SETTINGS_URLS = new ConcurrentHashMap<>();
    private static final Map<String, String> SYNC_STATUS_URLS = new ConcurrentHashMap<>();

    private EnvironmentUrls()
    {
    }

    public static void setUrls(String environment, String uploadSettingsUrl, String syncStatusUrl)
    {
        // ConcurrentHashMap takes no null key or value, so a null argument throws
        // NullPointerException. The two puts are separate, so a reader can briefly see the new
        // upload address alongside the old status address.
        UPLOAD_SETTINGS_URLS.put(environment, uploadSettingsUrl);
        SYNC_STATUS_URLS.put(environment, syncStatusUrl);
    }

    /** Base address of the per-device upload settings. */
    public static String getUploadSettingsUrl(String environment)
    {
        return UPLOAD_SETTINGS_URLS.get(environment);
    }

    /** Address that answers whether the sync service is available. */
    public static String getSyncStatusUrl(String environment)
    {
        return SYNC_STATUS_URLS.get(environment);
    }
}
