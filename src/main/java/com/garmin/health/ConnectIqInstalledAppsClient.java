/*
 * Sends Connect IQ installed-app requests to a device through ProtoResponseSender, addressed by
 * device address and unit id, and exposes each reply as a ListenableFuture. Each request is built
 * as a protobuf builder and paired with a SettableFuture that is handed to the sender for the
 * reply. Replies are then turned into InstalledApp lists, ConnectIqItem lists or a launch flag on
 * the shared listening executor from ThreadPools. getWatchAppItems builds on getInstalledApps, and
 * filterOutRemoved builds on deleteApp, blocking the caller once per removed app.
 */
package com.garmin.health;

import com.garmin.health.settings.ConnectIqItem;
import com.garmin.proto.generated.GDIConnectIQInstalledApps;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ConnectIqInstalledAppsClient {
    private final ProtoResponseSender manager;
    /**
     * Static lookup from app type to fixed UUID sets, shared by all instances; the static block
     * fills only WIDGET (six UUIDs) and WATCH_APP (two), so any other type maps to null.
     */
    private static Map<GDIConnectIQInstalledApps.AppType, Set<UUID>> appTypeUuids = new HashMap<>();

    static {
        Set<UUID> widgets = new HashSet<>();
        widgets.add(UUID.fromString("c0ffee15-600d-0000-0000-00000000000a"));
        widgets.add(UUID.fromString("c0ffee15-600d-0000-0000-000000000007"));
        widgets.add(UUID.fromString("c0ffee15-600d-0000-0000-000000000009"));
        widgets.add(UUID.fromString("c0ffee15-600d-0000-0000-00000000003e"));
        widgets.add(UUID.fromString("c0ffee15-600d-0000-0000-000000000035"));
        widgets.add(UUID.fromString("c0ffee15-600d-0000-0000-000000000008"));
        appTypeUuids.put(GDIConnectIQInstalledApps.AppType.WIDGET, widgets);

        Set<UUID> watchApps = new HashSet<>();
        watchApps.add(UUID.fromString("c0ffee15-600d-0000-0000-000000000003"));
        watchApps.add(UUID.fromString("c0ffee15-600d-0000-0000-000000000002"));
        appTypeUuids.put(GDIConnectIQInstalledApps.AppType.WATCH_APP, watchApps);
    }

    private static Map<GDIConnectIQInstalledApps.AppType, Set<UUID>> getAppTypeUuids() {
        return appTypeUuids;
    }

    public ConnectIqInstalledAppsClient(ProtoResponseSender manager) {
        this.manager = manager;
    }

    /**
     * Sends one entry per item carrying its app type, a copy of its id bytes and its disabled
     * flag; an empty list sends a request with no entries. No timeout is set here, unlike
     * getInstalledApps.
     */
    public ListenableFuture<GDIConnectIQInstalledApps.UpdateInstalledAppsResponse> updateInstalledApps(String address, long unitId, List<InstalledApp> items) {
        GDIConnectIQInstalledApps.UpdateInstalledAppsRequest.Builder updateAppRequest = GDIConnectIQInstalledApps.UpdateInstalledAppsRequest.newBuilder();
        for (InstalledApp item : items) {
            GDIConnectIQInstalledApps.UpdateInstalledAppsRequest.InstalledApp.Builder applistItem = GDIConnectIQInstalledApps.UpdateInstalledAppsRequest.InstalledApp.newBuilder();
            applistItem.setAppType(item.getAppType());
            applistItem.setAppId(ByteString.copyFrom(item.getAppIdBytes()));
            applistItem.setDisabled(item.isDisabled());
            updateAppRequest.addInstalledApp(applistItem.build());
        }
        SettableFuture<GDIConnectIQInstalledApps.UpdateInstalledAppsResponse> updateInstalledAppsResponse = SettableFuture.create();
        manager.sendRequest(address, unitId, updateAppRequest, updateInstalledAppsResponse);
        return updateInstalledAppsResponse;
    }

    /**
     * Always asks for every app type and gives the reply a 15-second timeout, then maps it with
     * InstalledAppsMapper on the listening executor; a failed request fails the returned future
     * too.
     */
    public ListenableFuture<List<InstalledApp>> getInstalledApps(String address, long unitId) {
        GDIConnectIQInstalledApps.GetInstalledAppsRequest.Builder builder = GDIConnectIQInstalledApps.GetInstalledAppsRequest.newBuilder();
        builder.setAppType(GDIConnectIQInstalledApps.AppType.ALL);
        SettableFuture<GDIConnectIQInstalledApps.GetInstalledAppsResponse> getInstalledAppsResponse = SettableFuture.create();
        manager.sendRequestWithTimeout(address, unitId, builder, getInstalledAppsResponse, 15L, TimeUnit.SECONDS);
        return Futures.transformAsync(getInstalledAppsResponse, p -> Futures.immediateFuture(InstalledAppsMapper.toInstalledApps(p)), ThreadPools.getListeningExecutor());
    }

    /**
     * Deletes one app identified by its id bytes and app type; the future completes with the
     * device's DeleteAppResponse.
     */
    private ListenableFuture<GDIConnectIQInstalledApps.DeleteAppResponse> deleteApp(String address, long unitId, InstalledApp item) {
        GDIConnectIQInstalledApps.DeleteAppRequest.Builder deleteAppRequest = GDIConnectIQInstalledApps.DeleteAppRequest.newBuilder();
        deleteAppRequest.setStoreAppId(ByteString.copyFrom(item.getAppIdBytes()));
        deleteAppRequest.setAppType(item.getAppType());
        GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.Builder requestBuilder = GDIConnectIQInstalledApps.ConnectIQInstalledAppsService.newBuilder();
        requestBuilder.setDeleteAppRequest(deleteAppRequest);

        SettableFuture<GDIConnectIQInstalledApps.DeleteAppResponse> deleteAppResponse = SettableFuture.create();
        manager.sendRequest(address, unitId, deleteAppRequest, deleteAppResponse);
        return deleteAppResponse;
    }

    /**
     * Narrows the full installed-app list to enabled watch apps whose native source id is -1,
     * converting each to a ConnectIqItem of id and name.
     */
    public ListenableFuture<List<ConnectIqItem>> getWatchAppItems(String macAddress, long unitId) {
        final ListenableFuture<List<InstalledApp>> future = getInstalledApps(macAddress, unitId);
        final SettableFuture settableFuture = SettableFuture.create();
        // The wait on the list future runs as a task on the listening executor, so this method
        // returns at once; any failure, including one from the list request, completes the result
        // with a RuntimeException wrapping the cause.
        ThreadPools.getListeningExecutor().execute(() -> {
            try {
                List<InstalledApp> result = Futures.getChecked(future, Exception.class);
                List<ConnectIqItem> coreApps = new ArrayList<>();
                for (InstalledApp app : result) {
                    if (app.getAppType() == GDIConnectIQInstalledApps.AppType.WATCH_APP && !app.isDisabled() && app.getNativeAppSourceId() == -1) {
                        coreApps.add(new ConnectIqItem(app.getAppId(), app.getName()));
                    }
                }
                settableFuture.set(coreApps);
            } catch (Exception e) {
                settableFuture.setException(new RuntimeException("Some error occured processing app list.", e));
            }
        });
        return settableFuture;
    }

    /**
     * Splits apps by native source id: those with INVALID_SOURCE are deleted on the device and
     * dropped, and the rest are returned in their original order. Deletes run one after another
     * and block the calling thread until each reply arrives.
     */
    public List<InstalledApp> filterOutRemoved(String macAddress, long unitId, List<InstalledApp> apps) {
        List<InstalledApp> ans = new ArrayList<>();
        for(InstalledApp app: apps) {
            if(app.getNativeAppSourceId() == InstalledApp.INVALID_SOURCE) {
                ListenableFuture<GDIConnectIQInstalledApps.DeleteAppResponse> future = deleteApp(macAddress, unitId, app);
                try {
                    Futures.getUnchecked(future);
                } catch (Exception e) {
                    // A failed delete is ignored; the app is still left out.
                }
            } else {
                ans.add(app);
            }
        }
        return ans;
    }

    /**
     * Launches the app in normal startup mode by its UUID bytes; the future resolves true only for
     * a non-null reply with LAUNCH_STATUS_SUCCESS, false for any other status, and fails if the
     * request itself fails.
     */
    public ListenableFuture<Boolean> launchApp(String macAddress, long unitId, ConnectIqItem connectIqItem) {
        GDIConnectIQInstalledApps.LaunchAppRequest.Builder request = GDIConnectIQInstalledApps.LaunchAppRequest.newBuilder();
        request.setAppStartupMode(GDIConnectIQInstalledApps.LaunchAppRequest.StartUpMode.APP_STARTUP_MODE_NORMAL);
        request.setAppUuid(connectIqItem.getUuidByteString());
        SettableFuture<GDIConnectIQInstalledApps.LaunchAppResponse> launchAppResponse = SettableFuture.create();
        manager.sendRequest(macAddress, unitId, request, launchAppResponse);
        return Futures.transformAsync(launchAppResponse, p -> Futures.immediateFuture(p != null && p.getStatus() == GDIConnectIQInstalledApps.LaunchAppResponse.Status.LAUNCH_STATUS_SUCCESS), ThreadPools.getListeningExecutor());
    }
}
