/*
 * Converts between the device's installed-apps response and the item lists a caller edits.
 * toInstalledApps(response) reads the device list, and toEnabledItems and toSupportedItems filter
 * it by type into ConnectIqItem lists. validateItems checks a requested selection against the
 * supported lists. The four-list toInstalledApps builds the outgoing list, watch apps first and
 * then widgets. Device order is kept when reading and request order when writing. addItems never
 * checks that an enabled item is supported; that check lives in validateItems.
 */
package com.garmin.health;

import com.garmin.health.settings.ConnectIqItem;
import com.garmin.proto.generated.GDIConnectIQInstalledApps;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the device's Connect IQ installed-apps list to {@link InstalledApp} and {@link ConnectIqItem}
 * and back.
 */
public final class InstalledAppsMapper {
    /**
     * Private, so the class is only ever used through its static methods.
     */
    private InstalledAppsMapper() {
    }

    /**
     * The device's list, in device order.
     */
    public static List<InstalledApp> toInstalledApps(GDIConnectIQInstalledApps.GetInstalledAppsResponse response) {
        List<InstalledApp> apps = new ArrayList<>();
        for (GDIConnectIQInstalledApps.GetInstalledAppsResponse.InstalledApp app : response.getInstalledAppList()) {
            // The store id is copied out of the proto's bytes into a byte array.
            apps.add(new InstalledApp(app.getStoreAppId().toByteArray(), app.getName(), app.getVersion(),
                    app.getFilesize(), app.getDisabled(), app.getNativeAppSourceId(), app.getAppType()));
        }
        return apps;
    }

    /**
     * The enabled apps of the given type, in device order.
     */
    public static List<ConnectIqItem> toEnabledItems(GDIConnectIQInstalledApps.AppType type, List<InstalledApp> apps) {
        List<ConnectIqItem> items = new ArrayList<>();
        for (InstalledApp app : apps) {
            // Disabled apps are dropped here but kept by toSupportedItems, so for a given type the
            // enabled items are a subset of the supported ones.
            if (app.getAppType() == type && !app.isDisabled()) {
                items.add(new ConnectIqItem(app.getAppId(), app.getName()));
            }
        }
        return items;
    }

    /**
     * All apps of the given type, enabled or not, in device order.
     */
    public static List<ConnectIqItem> toSupportedItems(GDIConnectIQInstalledApps.AppType type, List<InstalledApp> apps) {
        List<ConnectIqItem> items = new ArrayList<>();
        for (InstalledApp app : apps) {
            if (app.getAppType() == type) {
                items.add(new ConnectIqItem(app.getAppId(), app.getName()));
            }
        }
        return items;
    }

    /**
     * Throws IllegalArgumentException when a requested item is not one the device supports.
     */
    public static void validateItems(List<ConnectIqItem> enabledApps, List<ConnectIqItem> enabledWidgets,
                                     List<ConnectIqItem> supportedApps, List<ConnectIqItem> supportedWidgets) {
        for (ConnectIqItem item : enabledApps) {
            // contains uses ConnectIqItem equality, so an item counts as supported only if it
            // equals an item in the list.
            if (!supportedApps.contains(item)) {
                // The first unsupported item ends the check; widget failures are reported as
                // custom screens.
                throw new IllegalArgumentException("Unsupported app: " + item.getName());
            }
        }
        for (ConnectIqItem item : enabledWidgets) {
            if (!supportedWidgets.contains(item)) {
                throw new IllegalArgumentException("Unsupported custom screen: " + item.getName());
            }
        }
    }

    /**
     * The list to send to the device: the requested items enabled in the requested order, then the
     * other supported items disabled.
     */
    public static List<InstalledApp> toInstalledApps(List<ConnectIqItem> enabledApps, List<ConnectIqItem> enabledWidgets,
                                                     List<ConnectIqItem> supportedApps, List<ConnectIqItem> supportedWidgets) {
        List<InstalledApp> apps = new ArrayList<>();
        // Watch apps are added before widgets, and the device receives them in that order.
        addItems(apps, GDIConnectIQInstalledApps.AppType.WATCH_APP, enabledApps, supportedApps);
        addItems(apps, GDIConnectIQInstalledApps.AppType.WIDGET, enabledWidgets, supportedWidgets);
        return apps;
    }

    private static void addItems(List<InstalledApp> apps, GDIConnectIQInstalledApps.AppType type,
                                 List<ConnectIqItem> enabled, List<ConnectIqItem> supported) {
        for (ConnectIqItem item : enabled) {
            // Requested items are added first, in request order, with false as the third argument.
            apps.add(new InstalledApp(item.getId(), type, false));
        }
        for (ConnectIqItem item : supported) {
            // The remaining supported items follow with true; supported [A, B, C] and enabled [C,
            // A] give C and A with false, then B with true.
            if (!enabled.contains(item)) {
                apps.add(new InstalledApp(item.getId(), type, true));
            }
        }
    }
}
