/*
 * Decides, per app package and version, whether a notification should be sent. Handler classes are
 * registered under a "package:version" key, either directly or from a JSON list read by
 * loadDynamicHandlers. forPackage builds a fresh instance of the matching class, or falls back to
 * a shared default.
 */
package com.garmin.health;

import android.text.TextUtils;

import com.garmin.android.gncs.NotificationInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class NotificationHandler {

  private static final Map<String, Class<? extends NotificationHandler>> handlersByKey = new HashMap<>();

  /**
   * Fallback used when no class is registered or instantiation fails; it sends only notifications
   * that are already visible.
   */
  private static final NotificationHandler DEFAULT_HANDLER =
      new NotificationHandler() {
        @Override
        public boolean shouldSend(NotificationInfo info, boolean isVisible) {
          return isVisible;
        }
      };

  public static NotificationHandler forPackage(String packageName, int version) {

    // The exact version is tried first, then version 0 as a catch-all: for version 5 of pkg the
    // keys are "pkg:5" and then "pkg:0".
    Class<? extends NotificationHandler> aClass = handlersByKey.get(packageName + ":" + version);
    if (aClass == null && version != 0) {
      aClass = handlersByKey.get(packageName + ":" + 0);
    }
    if (aClass != null) {
      try {
        // Needs a public no-argument constructor; any reflection failure is logged and the default
        // is returned instead.
        return aClass.getConstructor().newInstance();
      } catch (Exception e) {
        GncsCoreUtil.logError("AbstractAppHandler.getApplicationHandler", e);
      }
    }

    return DEFAULT_HANDLER;
  }

  public abstract boolean shouldSend(NotificationInfo info, boolean isAlreadyVisible);

  public static void loadDynamicHandlers(String dynamicHandlers) {
    if (TextUtils.isEmpty(dynamicHandlers)) {
      return;
    }

    try {
      // Expects an array of objects with className, packageName and an optional appVersion that
      // defaults to 0. A malformed entry is logged and skipped, classes not extending
      // NotificationHandler are ignored, and the rest still load.
      JSONArray json = new JSONArray(dynamicHandlers);
      for (int i = 0; i < json.length(); i++) {
        try {
          Class<NotificationHandler> baseClass = NotificationHandler.class;
          JSONObject item = json.getJSONObject(i);
          Class<?> handlerClass = Class.forName(item.getString("className"));
          if (baseClass.isAssignableFrom(handlerClass)) {
            String packageName = item.getString("packageName");
            register(packageName, item.optInt("appVersion", 0), (Class<? extends NotificationHandler>) handlerClass);
            GncsCoreUtil.debug("AbstractAppHandler.loadDynamicAppHandlers -> added " + packageName + ", class " + handlerClass.getName());
          }
        } catch (Exception e) {
          GncsCoreUtil.logError("AbstractAppHandler.loadDynamicAppHandlers", e);
        }
      }
    } catch (Throwable t) {
      GncsCoreUtil.logError("AbstractAppHandler.loadDynamicAppHandlers", t);
    }
  }

  public static void register(String packageName, int version, Class<? extends NotificationHandler> handler) {
    // A later registration for the same key replaces the earlier one.
    handlersByKey.put(packageName + ":" + version, handler);
  }

}
