/*
 * Supplies key-value config from a raw Android resource holding a remote-config JSON template.
 * load reads the whole resource and decodes it as UTF-8. It hands the text to
 * RemoteConfigParser.parseParameters, and MapRemoteConfig serves the resulting map. Options is the
 * editor that RemoteConfigManager commits: it reports the Local source and builds a
 * ResourceRemoteConfig for its context and resource id.
 */
package com.garmin.health;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Config read from a raw JSON resource in the remote-config template format, resolved by
 * RemoteConfigParser.
 */
public class ResourceRemoteConfig extends MapRemoteConfig {
    private final Context context;
    private final int configResId;

    public ResourceRemoteConfig(Context context, int configResId) {
        // Only the application context is kept, so an activity passed in is not retained by the
        // config.
        this.context = context.getApplicationContext();
        this.configResId = configResId;
    }

    @Override
    protected Map<String, String> load() {
        try (InputStream in = context.getResources().openRawResource(configResId)) {
            // The buffer is sized by available(). The loop fills it across short reads and stops
            // early at end of stream (-1), and only the bytes actually read are decoded.
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new RemoteConfigParser().parseParameters(new String(bytes, 0, read, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // load declares no checked exception, so a read failure surfaces unchecked with the
            // IOException as its cause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getDescription() {
        return "Remote config template from raw resource " + configResId;
    }

    /**
     * Commits a ResourceRemoteConfig for the resource to RemoteConfigManager.
     */
    public static class Options extends RemoteConfigManager.ConfigEditor {
        private final Context context;
        private final int configResId;

        public Options(Context context, int configResId) {
            this.context = context;
            this.configResId = configResId;
        }

        @Override
        RemoteConfigManager.ConfigSource getSource() {
            return RemoteConfigManager.ConfigSource.Local;
        }

        @Override
        RemoteConfig getRemoteConfig() {
            return new ResourceRemoteConfig(context, configResId);
        }
    }
}
