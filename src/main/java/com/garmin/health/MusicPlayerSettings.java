/*
 * Stores and reads the user's chosen music player in a private SharedPreferences file. The default
 * player is kept as package, activity class and app label; the package of the last player used is
 * kept separately. Each read asks the PackageManager whether the package is still installed. A
 * default that fails any check is wiped, so later reads start clean. All writes use commit, so
 * they reach storage before the method returns.
 */
package com.garmin.health;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.slf4j.Logger;

/**
 * A utility class for interacting with the user's saved music preferences.
 */

public class MusicPlayerSettings {

    private static final String PREFS_NAME = "MusicControlSettings";

    private static final String KEY_DEFAULT_PLAYER_APP_NAME = "default_music_player_app_name";

    private static final String KEY_DEFAULT_PLAYER = "default_music_player";

    private static final String KEY_DEFAULT_PLAYER_ACTIVITY = "default_music_player_activityInfo";

    private static final String KEY_LAST_PLAYER_PACKAGE = "last_music_player_package";

    private static final Logger logger = LogUtil.getLogger("MC#SharedPrefs");

    private MusicPlayerSettings() {
        // Utility class.
    }

    /**
     * Looks up the package's application info to get its label. If the package isn't installed,
     * the lookup throws NameNotFoundException, which is logged, and nothing is saved. component
     * must not be null, since its package name is read first.
     */
    public static void saveDefaultMusicPlayer(Context context, ComponentName component) {
        try {
            PackageManager pm = getPackageManager(context);
            if (pm != null) {
                String packageName = component.getPackageName();
                PackageItemInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // Package, class name and label are put in one editor and committed together, so a
                // save writes all three at once.
                getPreferences(context).edit().putString(KEY_DEFAULT_PLAYER, packageName).
                        putString(KEY_DEFAULT_PLAYER_ACTIVITY, component.getClassName()).putString(
                                KEY_DEFAULT_PLAYER_APP_NAME, appInfo.loadLabel(pm).toString()).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("saveDefaultMusicPlayer", e);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the launch activity of the last player package, not a stored class name. Returns
     * null when no package is saved, the package is no longer installed, or it has no launch
     * intent.
     */
    static ComponentName getLastMusicPlayer(Context context) {
        String lastMusicPlayerPackage = getPreferences(context).getString(
                KEY_LAST_PLAYER_PACKAGE, null);
        ComponentName componentName = null;
        if (!TextUtils.isEmpty(lastMusicPlayerPackage)) {
            PackageManager pm = getPackageManager(context);
            if (pm != null && isPackageInstalled(pm, lastMusicPlayerPackage)) {
                Intent intent = pm.getLaunchIntentForPackage(lastMusicPlayerPackage);
                if (intent != null) {
                    componentName = intent.getComponent();
                }
            }
        }
        return componentName;
    }
    
    private static PackageManager getPackageManager(Context context)
    {
        return context.getApplicationContext().getPackageManager();
    }

    /**
     * The checks run in order: a saved package, an available PackageManager, the package still
     * installed, then a saved class name. The first check that fails clears the default and
     * returns null. The saved app label is not checked.
     */
    static ComponentName getDefaultMusicPlayer(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String defaultMusicPlayerPackage = prefs.getString(KEY_DEFAULT_PLAYER, null);

        /*
         * If any part of the saved default player is missing or the package is
         * no longer installed, the saved entries are removed.
         */
        if (TextUtils.isEmpty(defaultMusicPlayerPackage)) {
            clearDefaultMusicPlayer(context);
            return null;
        }

        PackageManager pm = getPackageManager(context);
        if (pm == null) {
            clearDefaultMusicPlayer(context);
            return null;
        }

        if (!isPackageInstalled(pm, defaultMusicPlayerPackage)) {
            clearDefaultMusicPlayer(context);
            return null;
        }

        String activityInfo = prefs.getString(KEY_DEFAULT_PLAYER_ACTIVITY, null);

        if (TextUtils.isEmpty(activityInfo)) {
            clearDefaultMusicPlayer(context);
            return null;
        }

        return new ComponentName(defaultMusicPlayerPackage, activityInfo);
    }

    /**
     * Removes only the three default-player keys. The last-player package is kept.
     */
    private static void clearDefaultMusicPlayer(Context context) {
        getPreferences(context).edit().remove(KEY_DEFAULT_PLAYER).
                remove(KEY_DEFAULT_PLAYER_ACTIVITY).remove(KEY_DEFAULT_PLAYER_APP_NAME).commit();

    }

    /**
     * Passing null to putString removes the key, so getLastMusicPlayer then returns null.
     */
    static void saveLastMusicPlayerPackage(Context context, String lastMediaController) {
        getPreferences(context).edit().putString(KEY_LAST_PLAYER_PACKAGE,
                lastMediaController).commit();
    }

    /**
     * Starts true and becomes false only when the lookup returns null or throws
     * NameNotFoundException.
     */
    private static boolean isPackageInstalled(PackageManager pm, String packageName) {

        boolean found = true;

        try {
            PackageItemInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info == null) {
                found = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }
}
