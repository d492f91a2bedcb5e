/*
 * Keeps process-wide sets of app package names, namely an enabled set for legacy control handling,
 * a QQ Music set and a Teams set, which the package-private isXPackage methods query. init must
 * run before getInstance: it creates the single instance, seeds default packages and, when given a
 * RemoteConfig, registers an observer. On each notification the observer adds or removes enabled
 * packages according to a JSON value.
 */
package com.garmin.health;

import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicConfig {
    private static final String LEGACY_CONTROL_KEY = "music_legacy_control_handling";
    private static MusicConfig instance;
    /**
     * CopyOnWriteArraySet lets lookups proceed while the observer adds or removes entries, without
     * locking.
     */
    private final Set<String> enabledPackages = new CopyOnWriteArraySet<String>();
    private final Set<String> qqMusicPackages = new CopyOnWriteArraySet<String>();
    private final Set<String> teamsPackages = new CopyOnWriteArraySet<String>();
    private RemoteConfig remoteConfig = null;

    private MusicConfig() {
    }

    /**
     * Throws rather than creating the instance lazily, so code that may run before init should
     * check isInitialized first.
     */
    public static MusicConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("App's onCreate must call GNCSListenerService.init() before obtaining instance");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    boolean isEnabledPackage(String pkg) {
        return enabledPackages.contains(pkg);
    }

    boolean isTeamsPackage(String pkg) {
        return teamsPackages.contains(pkg);
    }

    /**
     * A second call reuses the instance and re-adds the defaults, which restores any removed
     * remotely, since the sets drop duplicates. Each call with a non-null config registers one
     * more observer.
     */
    public static void init(RemoteConfig aRemoteConfig) {
        GncsCoreUtil.debug("MusicConfig.init");
        if (instance == null) {
            instance = new MusicConfig();
        }

        instance.enabledPackages.add("mb32u.music.player.free.download");
        instance.enabledPackages.add("com.kuackmedia.digicel");
        instance.enabledPackages.add("com.linecorp.tw.linemusic");
        instance.enabledPackages.add("jp.linecorp.linemusic.android");
        instance.qqMusicPackages.add("com.tencent.qqmusic");
        instance.teamsPackages.add("com.microsoft.teams");
        if (aRemoteConfig != null) {
            instance.remoteConfig = aRemoteConfig;
            // Remote config may enable or disable packages for legacy control handling.
            aRemoteConfig.addObserver((observable, arg) -> {
                String enabledPackagesJsonString = aRemoteConfig.getString(LEGACY_CONTROL_KEY);
                if (!TextUtils.isEmpty(enabledPackagesJsonString)) {
                    try {
                        JSONArray packages = new JSONArray(enabledPackagesJsonString);
                        for (int i = 0; i < packages.length(); i++) {
                            JSONObject packageObject = packages.getJSONObject(i);
                            String pkg = packageObject.getString("packageName");
                            boolean enabled = packageObject.getBoolean("enabled");
                            if (enabled) {
                                instance.enabledPackages.add(pkg);
                            } else {
                                instance.enabledPackages.remove(pkg);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }

    boolean isQqMusicPackage(String pkg) {
        return qqMusicPackages.contains(pkg);
    }
}
