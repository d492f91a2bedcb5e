/*
 * Implements one paired device's operations on top of BaseDevice: battery level, settings,
 * supported languages, data logging, firmware queueing, sync requests, on-device widgets and
 * installed app lists. Most methods return Guava futures that wrap store reads, protobuf requests
 * or blocking work run on ThreadPools executors, and several of these are bounded with
 * Futures.withTimeout. Installed-app state is cached in connectIqItems. loadConnectIqItems fills
 * it after setConnectionState reports CONNECTED, and a DISCONNECTED state clears it. The app and
 * custom-screen getters read that cache and the lazily built supported lists, and they fail while
 * updateConnectIqItems holds the updatingConnectIq flag. setWidgets and updateSettings are built
 * on getWidgets, getLanguagesSupportedByDevice and downloadDeviceXml.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.customlog.LegacyLoggingStatus;
import com.garmin.health.customlog.LoggingConfiguration;
import com.garmin.health.customlog.LoggingError;
import com.garmin.health.customlog.LoggingType;
import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.firmware.FirmwareUpdate;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.DeviceSettingsSchema;
import com.garmin.health.settings.Feature;
import com.garmin.health.settings.Language;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SettingsFitWriter;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.settings.Widget;
import com.garmin.health.settings.WidgetError;
import com.garmin.health.sync.BatteryLevel;
import com.garmin.health.sync.SyncCompletion;
import com.garmin.proto.generated.GDIConnectIQInstalledApps.UpdateInstalledAppsResponse;
import com.garmin.proto.generated.GDICore.SyncRequest;
import com.garmin.proto.generated.GDICore.SyncResponse;
import com.garmin.proto.generated.GDIRealtimeSettingsProto.Composition;
import com.garmin.proto.generated.GDIRealtimeSettingsProto.CompositionResponse;
import com.garmin.proto.generated.GDIRealtimeSettingsProto.CompositionRow;
import com.garmin.proto.generated.GDIRealtimeSettingsProto.ReorderListItem;
import com.garmin.proto.generated.GDIRealtimeSettingsProto.RowType;
import com.garmin.proto.generated.GDISimpleSetup.AlternateMode;
import com.garmin.proto.generated.GDISimpleSetup.AlternateModeRequest;
import com.garmin.proto.generated.GDISimpleSetup.AlternateModeResponse;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function1;

import static com.garmin.health.settings.Feature.CONNECT_IQ_APP_MANAGEMENT;
import static com.garmin.health.settings.Feature.PERSISTENT_CONNECTION;
import static com.garmin.proto.generated.GDIConnectIQInstalledApps.AppType.WATCH_APP;
import static com.garmin.proto.generated.GDIConnectIQInstalledApps.AppType.WIDGET;
import static com.garmin.proto.generated.GDICore.SyncResponse.ResponseStatus.OK;
import static com.garmin.proto.generated.GDISimpleSetup.AlternateMode.GYM;
import static com.google.common.util.concurrent.Futures.immediateFailedFuture;
import static com.google.common.util.concurrent.Futures.immediateFuture;

/**
 * Implementation of {@link Device}.
 */
public class DeviceImpl extends BaseDevice implements Device {

  private static final GarminLogger LOGGER = GarminLogger.getLogger(DeviceImpl.class);
  /**
   * Installed-app cache for this device; null means not loaded yet or cleared by a disconnect, and
   * every getter that reads it fails with "not yet initialized" in that case.
   */
  private final AtomicReference<List<InstalledApp>> connectIqItems = new AtomicReference<>();
  /**
   * True from just before updateConnectIqItems sends the new app list until its completion
   * listener has reloaded the cache; every app and custom-screen getter fails fast while it is
   * true.
   */
  private final AtomicReference<Boolean> updatingConnectIq = new AtomicReference<>(Boolean.FALSE);
  /**
   * Settings rows keyed by unit id: read by settings(), overwritten by updateSettings, and seeded
   * with defaults when a stored row cannot be parsed.
   */
  private final HealthDataAccess.ItemStore settingCapability;
  /**
   * Blob store used by downloadDeviceXml as a per-unit cache of the device XML, so the transfer
   * only happens while no non-empty blob is stored.
   */
  private final HealthDataAccess.BlobStore xmlCapability;
  private final FileTransfer.ActivityDetailService batteryCapability;
  /**
   * Per-address queue of files waiting to go to the device (firmware, settings, goals); settings()
   * also asks it whether settings are still pending to set the dirty flag.
   */
  private final DeviceItemRepository syncQueue;
  private final Context context;
  /**
   * Supplies the per-device sync session that requestSync returns and records the outcome of a
   * manual sync request into.
   */
  private final SyncEventListener syncStateCapability;
  private final InitArgs syncPolicy;

  /**
   * Sends the realtime-settings requests that read, toggle and reorder the device's widget list.
   */
  protected final WidgetSettingsClient widgetManager;

  /**
   * Lazily built supported watch-app list, derived once from connectIqItems and reset to null on
   * disconnect and after each app update, so the next call rebuilds it from the fresh cache.
   */
  private List<ConnectIqItem> supportedApps;
  /**
   * Same lazy cache as supportedApps, but for WIDGET entries (custom screens).
   */
  private List<ConnectIqItem> supportedCustomScreens;
  private final DeviceDataRecord syncUploadCapability;
  /**
   * Logging controller shared with BaseDevice; all three logging methods here delegate to it.
   */
  private final DataLoggingController loggingStateDelegate2;

  public DeviceImpl(
      DeviceInfoDto deviceInfoDto,
      InitArgs initArgs,
      FileTransfer.FileStore uploadCapability,
      HealthDataAccess.FitFileStore conversionCapability,
      FileTransfer.InsertCapability sleepResultsCallback,
      HealthDataAccess.ItemStore settingCapability,
      HealthDataAccess.BlobStore xmlCapability,
      FileTransfer.ActivityDetailService batteryCapability,
      FeatureSupportManager featureSupportManager,
      DeviceDataRecord dataTransferCapability,
      ProtoResponseSender protoResponseSender,
      DeviceRegistry deviceDefinitionManager,
      ConnectIqInstalledAppsClient connectIqInstalledAppsClient,
      WidgetSettingsClient widgetSettingsClient,
      DeviceItemRepository syncQueue,
      Consumer<DeviceQuery> deviceQueryConsumer,
      SyncEventListener syncStateCapability,
      SyncListenerDispatcher syncListenerDispatcher,
      DataLoggingController dataLoggingCapability,
      DeviceProvider deviceProvider,
      Context context
  ) {
    // Fields used below but not declared here (featureSupportManager, connectIqManager,
    // protobufManager, deviceDefinitionManager, deviceAddress, unitIdentifier) are inherited, and
    // this call hands BaseDevice the collaborators behind them.
    super(deviceInfoDto, initArgs, uploadCapability, conversionCapability, sleepResultsCallback,
          featureSupportManager, protoResponseSender, deviceDefinitionManager,
          connectIqInstalledAppsClient, deviceQueryConsumer, syncListenerDispatcher, deviceProvider,
          dataLoggingCapability);

    // Used only for the Garmin Connect compatibility check in requestSync(): the companion pairing
    // mode is the one that runs beside Garmin Connect.
    this.syncPolicy = initArgs;

    this.syncQueue = syncQueue;
    this.context = context;
    this.settingCapability = settingCapability;
    this.xmlCapability = xmlCapability;
    this.batteryCapability = batteryCapability;
    this.syncUploadCapability = dataTransferCapability;
    this.syncStateCapability = syncStateCapability;
    this.loggingStateDelegate2 = dataLoggingCapability;
    this.widgetManager = widgetSettingsClient;
  }

  /**
   * Queries the device's alternate mode with an empty request that has a 3 second timeout, then
   * switches to gym mode only when a response arrives whose current mode is not already GYM. Every
   * successful path completes the returned future with null; a failed query fails it.
   */
  public static ListenableFuture<Void> requestGymMode(String address, long unitId,
                                                      ProtoResponseSender protoResponseSender) {
    AlternateModeRequest.Builder alternateModeRequest = AlternateModeRequest.newBuilder();
    SettableFuture<AlternateModeResponse> modeFuture = SettableFuture.create();
    protoResponseSender.sendRequestWithTimeout(address, unitId, alternateModeRequest, modeFuture,
                                               3, TimeUnit.SECONDS);
    return Futures.transform(modeFuture, response -> {
      // A null response and one already reporting GYM both end here without sending the switch
      // request.
      if (response == null || (response.hasCurrentMode() && response.getCurrentMode() ==
          AlternateMode.GYM)) {
        LOGGER.debug("Setting Gym Mode Not Supported For Device.");
      }
      else {
        try {
          // setGymMode returns as soon as its request is sent, so this future does not wait for
          // the device to confirm the switch.
          return setGymMode(address, unitId, protoResponseSender);
        } catch(Exception e) {
          LOGGER.error("Setting Gym Mode Failed for Compatible Device.");
        }
      }
      return null;
    }, ThreadPools.getListeningExecutor());
  }

  /**
   * Runs on an executor because getInstalledApps is waited on with Futures.getChecked. While the
   * app-management feature status is WAITING_UNKNOWN the method reschedules itself every 5 seconds
   * until the status settles. NOT_SUPPORTED leaves the cache untouched.
   */
  private void loadConnectIqItems() {
    try {
      // NOT_SUPPORTED returns at once; only the remaining statuses go on to the WAITING_UNKNOWN
      // check and the device read.
      if (featureSupportManager.getFeatureStatus(address(), CONNECT_IQ_APP_MANAGEMENT)
          == SupportStatus.NOT_SUPPORTED) {
        LOGGER.debug("Device does not support ConnectIQ");
        return;
      }

      if (featureSupportManager.getFeatureStatus(address(), CONNECT_IQ_APP_MANAGEMENT)
          == SupportStatus.WAITING_UNKNOWN) {
        // We don't know (yet) whether ciq is supported. Try again in 5 seconds.
        ThreadPools.getScheduledExecutor().schedule(this::loadConnectIqItems, 5, TimeUnit.SECONDS);
        return;
      }

      // Get list of installed items from the device.
      List<InstalledApp> deviceInstalledApps = Futures.getChecked(
          connectIqManager.getInstalledApps(address(), unitId()), Exception.class);

      // If the device setting indicates unknown apps should be deleted, do so here:
      List<InstalledApp> finalInstalledApps = settings().get().deviceSettings().shouldDeleteUnknownConnectIqItems() ?
          connectIqManager.filterOutRemoved(address(), unitId(), deviceInstalledApps) : deviceInstalledApps;

      // When unknown items are to be deleted, the cache holds the list returned by
      // filterOutRemoved, not the list first read from the device.
      this.connectIqItems.set(finalInstalledApps);
    } catch (Exception error) {
      // Errors are swallowed and the cache keeps its previous value. They are logged only when the
      // feature is ENABLED, so devices whose support is unknown or absent stay quiet.
      if(featureSupportManager.getFeatureStatus(deviceAddress, CONNECT_IQ_APP_MANAGEMENT)
          == SupportStatus.ENABLED) {
        LOGGER.errorWithThrowable("There was an error getting CIQ Items from device.", error);
      }
    }
  }

  @Override
  public ListenableFuture<BatteryLevel> batteryLevel() {
    // A null detail from the activity-detail service becomes an IllegalStateException, so callers
    // see a failed future instead of a null battery level.
    ListenableFuture<BatteryLevel> transform = Futures.transform(
        batteryCapability.getActivityDetail(unitId()),
        batteryResult -> {
          if (batteryResult == null) {
            throw new IllegalStateException("No battery level could be found for device.");
          }
          return batteryResult.<BatteryLevel>parse();
        },
        ThreadPools.getListeningExecutor()
    );

    // If the read and parse together take longer than 5 seconds, the returned future fails with a
    // timeout and the inner future is cancelled.
    return Futures.withTimeout(transform, 5, TimeUnit.SECONDS,
                               ThreadPools.getScheduledExecutor());

  }

  @Override
  public SupportStatus enhancedSleepSupportStatus() {
    return featureSupportManager.getFeatureStatus(address(), Feature.ENHANCED_SLEEP);
  }

  @Override
  public ListenableFuture<List<ConnectIqItem>> getEnabledApps() {
    // Checks run in a fixed order: update in progress, then feature status, then cache presence.
    // The first one that fails decides the exception the caller gets.
    if (updatingConnectIq.get()) {
      return immediateFailedFuture(
          new IllegalStateException("Connect IQ is unavailable while it is being updated."));
    }

    if (featureSupportManager.getFeatureStatus(address(), CONNECT_IQ_APP_MANAGEMENT)
        != SupportStatus.ENABLED) {
      return immediateFailedFuture(
          new UnsupportedOperationException("Connect IQ is not supported on this device."));
    }

    List<InstalledApp> currentInstalledApps = connectIqItems.get();
    if (currentInstalledApps == null) {
      return immediateFailedFuture(new IllegalStateException("Connect IQ Setting not yet initialized."));
    }

    try {
      // Unlike the supported lists, the enabled list is rebuilt from the cache on every call, so
      // it always reflects the latest loadConnectIqItems result.
      return immediateFuture(
          InstalledAppsMapper.toEnabledItems(WATCH_APP, currentInstalledApps));
    } catch (Exception e) {
      return immediateFailedFuture(e);
    }
  }

  @Override
  public ListenableFuture<List<ConnectIqItem>> getEnabledCustomScreens() {
    // Same guard order as getEnabledApps; only the app type passed to the mapper differs.
    if (updatingConnectIq.get()) {
      return immediateFailedFuture(
          new IllegalStateException("Connect IQ is unavailable while it is being updated."));
    }

    if (featureSupportManager.getFeatureStatus(address(), CONNECT_IQ_APP_MANAGEMENT)
        != SupportStatus.ENABLED) {
      return immediateFailedFuture(
          new UnsupportedOperationException("Connect IQ is not supported on this device."));
    }

    List<InstalledApp> currentInstalledApps = connectIqItems.get();
    if (currentInstalledApps == null) {
      return immediateFailedFuture(new IllegalStateException("Connect IQ Setting not yet initialized."));
    }

    try {
      // WIDGET is the app type used for custom screens throughout this class.
      return immediateFuture(
          InstalledAppsMapper.toEnabledItems(WIDGET, currentInstalledApps));
    } catch (Exception e) {
      return immediateFailedFuture(e);
    }

  }

  @Override
  public ListenableFuture<Set<String>> getLanguagesSupportedByDevice() {
    // The future is filled from the executor task below, because downloadDeviceXml blocks while
    // the XML is read or transferred.
    SettableFuture<Set<String>> languageFuture = SettableFuture.create();

    ThreadPools.getListeningExecutor().execute(() -> {
      try {
        byte[] downloadedXml = downloadDeviceXml();
        // Languages come from the device XML, so the first call on a device without a cached XML
        // blob triggers a download from the device.
        Set<String> languages = XmlParsingUtils.parseLanguages(downloadedXml);

        if (languages != null && !languages.isEmpty()) {
          try {
            String[] referenceArray = Language.referenceArray;
            Set<String> friendlyNameLanguages = new HashSet<>();
            for (String language : languages) {
              // Each value is parsed as an index into Language.referenceArray. For example, a set
              // of "0" and "3" yields the two entries at those positions. One non-numeric or
              // out-of-range value throws, and the whole set is then returned unmapped.
              friendlyNameLanguages.add(referenceArray[Integer.parseInt(language)]);
            }

            // Completing here and returning stops the fallback below from setting the raw values
            // as well.
            languageFuture.set(friendlyNameLanguages);
            return;
          } catch (Exception e) {
            // Not usable as indices; fall back to the raw values below
          }
        }
        // Return an empty set if no languages were found
        languageFuture.set(languages != null ? languages : Collections.emptySet());

      } catch (Exception e) {
        // Failures of the XML download or parse are reported through the future, not thrown to the
        // caller.
        languageFuture.setException(e);
      }
    });

    // After 10 seconds the returned future fails with a timeout; a value the task sets afterwards
    // is no longer seen by the caller.
    return Futures.withTimeout(languageFuture, 10, TimeUnit.SECONDS,
        ThreadPools.getScheduledExecutor());
  }

  @Override
  public ListenableFuture<Void> getLoggingStatus(LoggingType type, Function1 completion) {
    // Delegates to startLogging for the converted data source. The controller's status callback is
    // turned into a result: LOGGING_ON and LOGGING_OFF become a Success holding a
    // LoggingConfiguration, and any other state becomes a Failure carrying the matching
    // LoggingError.
    return loggingStateDelegate2.startLogging(
        address(), LoggingType.CREATOR.convertToDataSource(type), new Consumer<LegacyLoggingStatus>() {
      @Override
      public void accept(LegacyLoggingStatus status) {
        if (status.getState() == LegacyLoggingStatus.State.LOGGING_ON
          || status.getState() == LegacyLoggingStatus.State.LOGGING_OFF) {
          completion.invoke(new Success<>(new LoggingConfiguration(status)));
        } else {
          completion.invoke(new Failure<>(LoggingError.CREATOR.getLoggingError(status)));
        }
      }
    });
  }

  @Override
  public ListenableFuture<List<ConnectIqItem>> getSupportedApps() {
    // Same guard order as getEnabledApps before the lazy supported-list cache is consulted.
    if (updatingConnectIq.get()) {
      return immediateFailedFuture(
          new IllegalStateException("Connect IQ is unavailable while it is being updated."));
    }

    if (featureSupportManager.getFeatureStatus(address(), CONNECT_IQ_APP_MANAGEMENT)
        != SupportStatus.ENABLED) {
      return immediateFailedFuture(
          new UnsupportedOperationException("Connect IQ is not supported on this device."));
    }

    List<InstalledApp> currentInstalledApps = connectIqItems.get();
    if (currentInstalledApps == null) {
      return immediateFailedFuture(new IllegalStateException("Connect IQ Setting not yet initialized."));
    }

    try {
      // Built only on the first successful call after a reset; later calls return the same list
      // instance until a disconnect or updateConnectIqItems nulls it.
      if (supportedApps == null) {
        supportedApps = InstalledAppsMapper.toSupportedItems(WATCH_APP, currentInstalledApps);
      }

      return immediateFuture(supportedApps);
    } catch (Exception e) {
      return immediateFailedFuture(e);
    }
  }

  @Override
  public ListenableFuture<List<ConnectIqItem>> getSupportedCustomScreens() {
    // Same guards as getSupportedApps, applied to the custom-screen list.
    if (updatingConnectIq.get()) {
      return immediateFailedFuture(
          new IllegalStateException("Connect IQ is unavailable while it is being updated."));
    }

    if (featureSupportManager.getFeatureStatus(address(), CONNECT_IQ_APP_MANAGEMENT)
        != SupportStatus.ENABLED) {
      return immediateFailedFuture(
          new UnsupportedOperationException("Connect IQ is not supported on this device."));
    }

    List<InstalledApp> currentInstalledApps = connectIqItems.get();
    if (currentInstalledApps == null) {
      return immediateFailedFuture(new IllegalStateException("Connect IQ Setting not yet initialized."));
    }
    try {
      // Lazily filled from the cache current at the first call and reset on disconnect and after
      // app updates, like supportedApps.
      if (supportedCustomScreens == null) {
        supportedCustomScreens = InstalledAppsMapper.toSupportedItems(WIDGET, currentInstalledApps);
      }

      return immediateFuture(supportedCustomScreens);
    }
    catch (Exception e) {
      return immediateFailedFuture(e);
    }
  }

  @Override
  public ListenableFuture<List<Widget>> getWidgets() throws WidgetError {
    // Unlike the other getters, status problems are thrown directly as WidgetError instead of
    // being returned as a failed future.
    SupportStatus realTimeSettingsFeatureStatus = realTimeSettingsSupportStatus();

    if (realTimeSettingsFeatureStatus == SupportStatus.NOT_SUPPORTED) {
      throw new WidgetError.NotSupported(realTimeSettingsFeatureStatus.name());
    }

    // Both disconnected and reconnecting unknown statuses map to NotConnected; any other
    // non-ENABLED status maps to CouldNotRetrieve.
    if (realTimeSettingsFeatureStatus == SupportStatus.DISCONNECTED_UNKNOWN ||
        realTimeSettingsFeatureStatus == SupportStatus.RECONNECTING_UNKNOWN) {
      throw new WidgetError.NotConnected(realTimeSettingsFeatureStatus.name());
    }

    if (realTimeSettingsFeatureStatus != SupportStatus.ENABLED) {
      throw new WidgetError.CouldNotRetrieve(realTimeSettingsFeatureStatus.name());
    }

    final SettableFuture<List<Widget>> widgetsFuture = SettableFuture.create();

    // Request widgets
    ListenableFuture<CompositionResponse> widgetsResponseFuture = widgetManager.requestWidgets(deviceAddress, unitIdentifier);
    // The callback turns the raw composition into Widget objects. It expects the first composition
    // to be titled "Widgets" and its first row to be a reorder row listing the enabled widgets.
    // Other rows of the single-label-with-action-icon type name widgets that can be toggled.
    Futures.addCallback(widgetsResponseFuture,
        new FutureCallback<CompositionResponse>() {
          @Override
          public void onSuccess(CompositionResponse response) {
            // A response with no status, or with a status other than SUCCESS, fails the future
            // with CouldNotRetrieve.
            if (response.hasStatus() && response.getStatus() == CompositionResponse.ResponseStatus.SUCCESS) {
              Composition widgetComposition = response.getCompositionsList().get(0);

              if (widgetComposition.hasTitle() && widgetComposition.getTitle().hasText() &&
                      widgetComposition.getTitle().getText().equals("Widgets")) {

                CompositionRow firstRow = widgetComposition.getRows(0);
                if (firstRow.hasType() && firstRow.getType() == RowType.REORDER_ITEM && firstRow.hasReorderListOptions()) {
                  // From the first row, we can pull out the "Enabled" widgets
                  List<ReorderListItem> widgetsItems = firstRow.getReorderListOptions().getListItemsList();

                  // Generate a list of all widgets to access required field information (also known as coreWidget)
                  List<CompositionRow> coreWidgets = widgetComposition.getRowsList().stream()
                          .filter(compositionRow -> compositionRow.hasType() &&
                                  compositionRow.getType() == RowType.SINGLE_LABEL_WITH_ACTION_ICON)
                          .collect(Collectors.toList());

                  // Generate a list to store widget objects
                  List<Widget> widgets = new ArrayList<>();

                  // Iterate over all widgets, create a new Widget object, and add it to the list.
                  // Determine its required field in the process.
                  for (ReorderListItem widget : widgetsItems) {
                    String widgetName = widget.getTitle().getText();
                    // The required flag is true when no action-icon row shares the widget's title.
                    // For example, with enabled items A and B and action rows B and C, A is
                    // enabled and required, B is enabled and not required, and C is added below as
                    // disabled and not required.
                    boolean coreWidget = coreWidgets.stream()
                            .noneMatch(compositionRow -> compositionRow.hasTitle() &&
                                    compositionRow.getTitle().hasText() &&
                                    compositionRow.getTitle().getText().equals(widgetName));
                    widgets.add(new Widget(widgetName, true, coreWidget, widget.getRowId()));
                  }

                  // We know the inactive widgets are all of the widgets that are not active
                  for (CompositionRow coreWidget : coreWidgets) {

                    // Action rows missing a title or row id are skipped, so they never appear as
                    // disabled widgets.
                    if (coreWidget.hasTitle() && coreWidget.getTitle().hasText() && coreWidget.hasRowId()) {
                      String coreWidgetName = coreWidget.getTitle().getText();

                      // An empty stream here indicates this is an inactive widget
                      if (widgetsItems.stream()
                              .noneMatch(reorderListItem -> reorderListItem.hasTitle() &&
                                      reorderListItem.getTitle().hasText() &&
                                      reorderListItem.getTitle().getText().equals(coreWidgetName))) {

                        // Add the widget but set false to indicate it is NOT active, also core
                        widgets.add(new Widget(coreWidgetName, false, false, coreWidget.getRowId()));
                      }
                    }
                  }
                  // Resolve using the widgets object
                  widgetsFuture.set(widgets);
                }
                else {
                  // The composition had the expected title, but its first row was not a reorder
                  // row with list options.
                  widgetsFuture.setException(new WidgetError.CouldNotRetrieve("Get widgets response returned an unexpected composition row."));
                }
              }
              else {
                // Reached when the first composition's title is missing or is not the text
                // "Widgets".
                widgetsFuture.setException(new WidgetError.CouldNotRetrieve("Get widgets response returned an unexpected composition."));
              }
            }
            else {
              widgetsFuture.setException(new WidgetError.CouldNotRetrieve("Get widgets response did not have a successful status."));
            }
          }

          @Override
          public void onFailure(Throwable t) {
            // Transport or request failures from requestWidgets are passed through unchanged, not
            // wrapped in a WidgetError.
            widgetsFuture.setException(t);
          }
        },
        ThreadPools.getListeningExecutor());

    return widgetsFuture;
  }

  public boolean isConnected() {
    return super.isSyncing();
  }

  public byte[] downloadDeviceXml() throws Exception {
    // Blocks the calling thread on the blob store read, so callers run this off the main thread
    // (getLanguagesSupportedByDevice uses an executor).
    byte[] existingXml = xmlCapability.getBlob(unitId()).get();
    SettableFuture<byte[]> xmlFuture = SettableFuture.create();

    // A null or zero-length blob counts as missing and starts a transfer from the device; any
    // non-empty blob is returned without contacting the device.
    if (existingXml == null || existingXml.length == 0) {
      syncUploadCapability.requestDeviceXml(
          new DeviceDataRecord.XmlDownloadListener() {

            @Override
            public void onDownloaded(byte[] receivedData) {
              // The XML is stored before the future completes, so the next call is served from the
              // blob cache.
              xmlCapability.putBlob(unitId(), receivedData);
              xmlFuture.set(receivedData);
            }

            @Override
            public void onFailure(String optionalFailureReason) {
              xmlFuture.setException(new IllegalStateException(String.format(
                  "Device XML Download Failed with Optional Reason [Reason=%s]",
                  optionalFailureReason)));
            }

            @Override
            public void onProgress(long bytesTransferred, long totalBytes) {
              // Don't need this feedback
            }
          }
      );
    } else {
      xmlFuture.set(existingXml);
    }

    // ThreadPools.getOrThrow receives the future, so this method returns the bytes directly
    // instead of a future.
    return ThreadPools.getOrThrow(xmlFuture);
  }

  @Override
  public boolean queueNewFirmware(FirmwareDownload firmwareUpdate) {
    // Only FirmwareUpdate exposes the local file path the queue needs; any other FirmwareDownload
    // is refused with false instead of an exception.
    if (!(firmwareUpdate instanceof FirmwareUpdate)) {
      LOGGER.error("Firmware download was not a valid implementation");
      return false;
    }

    // Returns whatever the queue reports for adding this firmware and its local path under the
    // device address.
    return syncQueue.addFirmware(address(), firmwareUpdate,
                       ((FirmwareUpdate) firmwareUpdate).getLocalPath());
  }

  @Override
  public SupportStatus realTimeSettingsSupportStatus() {
    // Used by getWidgets and setWidgets to decide which WidgetError, if any, to raise.
    return featureSupportManager.getFeatureStatus(deviceAddress, Feature.REAL_TIME_SETTINGS);
  }

  /**
   * Calls are serialized on this device object. Refusals come back as failed SyncCompletion
   * values, never as thrown exceptions. The Garmin Connect check applies only to models listed in
   * DeviceModelProperties when the SDK does not run in the companion pairing mode.
   */
  @Override
  public synchronized SyncCompletion requestSync() {

    // 1. Verify criteria match to trigger a sync request
    if (DeviceModelProperties.isSupportedModel(model()) && !syncPolicy.isCompanion() &&
        GarminConnectWatcher.isGcmInstalled(context)) {
      // Reached only when all three hold: the model is listed in DeviceModelProperties, the SDK is
      // not in companion mode, and GarminConnectWatcher reports that app installed.
      LOGGER.info("Garmin Connect is installed. Skipping sync.");
      return SyncFuture.failed(
          new IllegalStateException(
              "Sync could not be started, Garmin Connect Mobile is installed, this is incompatible with the Standard SDK."));
    } else if (connectionState() != ConnectionState.CONNECTED) {
      // Any state other than CONNECTED is refused, including states that are still connecting.
      LOGGER.info("Device is not connected. Skipping sync.");
      return SyncFuture.failed(
          new IllegalStateException("Device was not connected at time of sync request."));
    }

    // 2. Get the future for the existing sync state
    SyncFuture2 syncFuture = syncStateCapability.getSyncSession(unitId(), address());

    // The session is shared per unit id and address, so a second call while a request is recorded
    // returns the same future instead of sending another request.
    if (syncFuture.wasStandardSyncRequested()) {
      // 2.a A sync request was already made, early return so this isn't called more than once
      LOGGER.info("Sync already requested for given device.");
      return syncFuture;
    }

    // A manual sync message is sent only when the persistent-connection feature is ENABLED;
    // otherwise the time-sync fallback below is used.
    if (supportsManualSync()) {
      // 3. Trigger the sync request
      final SettableFuture<SyncResponse> syncResponseFuture = SettableFuture.create();
      // The request is sent with no fields set; its status reply decides the recorded outcome.
      SyncRequest.Builder builder = SyncRequest.newBuilder();
      // Send the sync request
      protobufManager.sendRequest(address(), unitId(), builder, syncResponseFuture);
      Futures.addCallback(syncResponseFuture, new FutureCallback<SyncResponse>() {
        @Override
        public void onSuccess(SyncResponse result) {
          LOGGER.debugFormatted("[SyncResponse=%s]", result);
          // A null argument to recordStandardSyncRequest means success. Any other response, or a
          // null one, records an IllegalStateException naming the status, or null when there was
          // no response.
          if (result != null && OK.equals(result.getStatus())) {
            syncFuture.recordStandardSyncRequest(null);
          } else {
            syncFuture.recordStandardSyncRequest(
                new IllegalStateException(String
                                              .format("Sync request was sent, but response was non-success " +
                                                          "response=[%s]",
                                                      result != null ? result.getStatus()
                                                                            .name() : null)));
          }
        }

        @Override
        public void onFailure(Throwable t) {
          LOGGER.errorWithThrowable("[SyncResponseError]", t);
          // Send failures are recorded into the same session, so the future returned to the caller
          // carries them.
          syncFuture.recordStandardSyncRequest(t);
        }
      }, ThreadPools.getListeningExecutor());
    } else {
      // Fallback for devices without persistent connection: it looks up the device's
      // TimeSyncService in the ServiceRegistry.
      TimeSyncService timeSyncService =
          ServiceRegistry.getInstance().getCapability(address(), TimeSyncService.class);

      if (timeSyncService == null) {
        // With no time-sync service there is no way left to ask for a sync, so the session records
        // a failure.
        syncFuture.recordStandardSyncRequest(
            new IllegalStateException(
                "Device does not support sync requests, all attempts to manually trigger sync have failed."));
      } else {
        // The flag is set before start and complete, so the time-sync run is marked as
        // sync-requested; it is completed as finished with success immediately.
        timeSyncService.setSyncRequested(true);
        timeSyncService.start();
        timeSyncService.complete(OperationStatus.FINISHED_WITH_SUCCESS);

        LOGGER.error(String.format("This device [address=%s] does not support sync requests. This is typically " +
                         "because a device only connects to sync when the sync button is pressed on the " +
                         "Garmin device. Despite this, we have attempted a sync request, a sync may " +
                         "begin soon, but this operation is unsupported and not dependable.", address()));
        // The request is recorded as successful even though the device may not start a sync.
        syncFuture.recordStandardSyncRequest(null);
      }
    }

    // Returned before any device response arrives; the outcome of the request is recorded into
    // this session later by the callbacks above.
    return syncFuture;
  }

  @Override
  public ListenableFuture<Void> setLogging (LoggingType type, boolean enabled, Function1 completion) {
    // Same status-to-result mapping as getLoggingStatus, but it calls startLoggingSync with the
    // requested enabled state.
    return loggingStateDelegate2.startLoggingSync(
        address(), LoggingType.CREATOR.convertToDataSource(type), enabled, new Consumer<LegacyLoggingStatus>() {
          @Override
          public void accept(LegacyLoggingStatus status) {
            if (status.getState() == LegacyLoggingStatus.State.LOGGING_ON
                    || status.getState() == LegacyLoggingStatus.State.LOGGING_OFF) {
              completion.invoke(new Success<>(new LoggingConfiguration(status)));
            } else {
              completion.invoke(new Failure<>(LoggingError.CREATOR.getLoggingError(status)));
            }
          }
        });
  }

  @Override
  public ListenableFuture<Void> setLoggingWithInterval(LoggingType type, boolean enabled, int intervalInSeconds, Function1 completion) {
    // Same mapping again; the interval in seconds is handed unchanged to startLoggingWithOptions
    // along with the enabled flag.
    return loggingStateDelegate2.startLoggingWithOptions(
        address(), LoggingType.CREATOR.convertToDataSource(type), enabled, intervalInSeconds, new Consumer<LegacyLoggingStatus>() {
          @Override
          public void accept(LegacyLoggingStatus status) {
            if (status.getState() == LegacyLoggingStatus.State.LOGGING_ON
                    || status.getState() == LegacyLoggingStatus.State.LOGGING_OFF) {
              completion.invoke(new Success<>(new LoggingConfiguration(status)));
            } else {
              completion.invoke(new Failure<>(LoggingError.CREATOR.getLoggingError(status)));
            }
          }
        });
  }

  @Override
  public ListenableFuture<Boolean> setWidgets(List<Widget> widgets) {
    // Runs entirely on an executor and blocks on each device request in turn. It validates the
    // requested list against the device's list, toggles the widgets whose enabled state differs,
    // then reorders the enabled widgets to match the requested order.
    final SettableFuture<Boolean> setFuture = SettableFuture.create();

    ThreadPools.getListeningExecutor().execute(() -> {
      // Only NOT_SUPPORTED is checked here; other non-ENABLED statuses surface as CouldNotRetrieve
      // when getWidgets throws below.
      SupportStatus widgetFeatureStatus = realTimeSettingsSupportStatus();

      if (widgetFeatureStatus == SupportStatus.NOT_SUPPORTED) {
        setFuture.setException(new WidgetError.NotSupported(widgetFeatureStatus.name()));
        return;
      }

      List<Widget> currentEnabledWidgets;
      try {
        // Snapshot of every widget, enabled and disabled; it is used both for validation and to
        // find each widget's current state and row id.
        currentEnabledWidgets = getWidgets().get();
      }
      catch (WidgetError | ExecutionException | InterruptedException e) {
        setFuture.setException(new WidgetError.CouldNotRetrieve("Could not retrieve current widgets from getWidgets()."));
        return;
      }

      try {
        // Validation throws for each failed check, so a false return never reaches this branch;
        // both paths end in InvalidWidgets.
        if (!validateWidgets(widgets, currentEnabledWidgets)) {
          setFuture.setException(
                  new WidgetError.InvalidWidgets("Widgets validation check failed."));
          return;
        }
      }
      catch (WidgetError e) {
        setFuture.setException(e);
        return;
      }

      // For each updated widget, toggle it on the device if its enabled state differs from the
      // current state.
      for (Widget widget : widgets) {

        Widget finalCurrentWidget;

        // Matching is by name only; an empty match makes get(0) throw, which becomes
        // InvalidWidgets.
        try {
          // Get current widget by comparing names
          finalCurrentWidget = currentEnabledWidgets
                  .stream()
                  .filter(w -> w.getName().equals(widget.getName()))
                  .collect(Collectors.toList())
                  .get(0);
        }
        catch (Exception e) {
          setFuture.setException(new WidgetError.InvalidWidgets("A widget in the updated widgets list " +
                  "did not match any current widgets."));
          return;
        }

        // Nothing to toggle if the desired state is the same as the current state.
        if (finalCurrentWidget.getEnabled() == widget.getEnabled()) {
          // Widgets whose desired state matches the current one send no request.
          continue;
        }

        // Toggle the widget.
        Widget finalWidget = new Widget(finalCurrentWidget.getName(), widget.getEnabled(),
                finalCurrentWidget.getRequired(), finalCurrentWidget.getRowID());

        try {
          // The name, required flag and row id come from the device's copy; only the enabled flag
          // comes from the caller.
          widgetManager.setWidget(deviceAddress, unitIdentifier, finalWidget).get();
        }
        catch (ExecutionException | InterruptedException e) {
          setFuture.setException(new WidgetError.CouldNotRetrieve(String.format("Issue setting widget %s", finalWidget.getName())));
          return;

        }
      }

      // Iterate all input widgets to get the row ID used for re-ordering.
      List<Widget> currentEnabledWidgets1;
      try {
        // Refetched after the toggles because the set of enabled widgets has changed; only enabled
        // widgets are kept for the reordering pass.
        currentEnabledWidgets1 = getWidgets().get().stream().filter(Widget::getEnabled).collect(Collectors.toList());
      }
      catch (WidgetError | ExecutionException | InterruptedException e) {
        setFuture.setException(new WidgetError.CouldNotRetrieve("Could not retrieve current widgets from getWidgets()."));
        return;
      }

      for (int i = 0; i < widgets.size(); i++) {
        Widget widget = widgets.get(i);

        try {
          // Get current widget by comparing names
          List<Widget> matchingWidgets = currentEnabledWidgets1
                  .stream()
                  .filter(w -> w.getName().equals(widget.getName()))
                  .collect(Collectors.toList());

          // Add row ID to the widget item for re-ordering later.
          if (matchingWidgets.size() > 0) {
            // Writes the row id into the caller's own Widget objects. Widgets that are now
            // disabled have no match and keep their old row id.
            widgets.get(i).setRowID(matchingWidgets.get(0).getRowID());
          }
        }
        catch (Exception e) {
          setFuture.setException(
                  new WidgetError.InvalidWidgets("A widget in the updated widgets list " +
                          "did not match any current widgets."));
          return;
        }
      }

      // Order all updated widgets with required items first, and then non-required items.
      List<Widget> mappedWidgets = widgets
              .stream()
              .filter(Widget::getRequired)
              .collect(Collectors.toList());
      // Required widgets come first and non-required ones follow, each group in the caller's
      // order. For example, X (optional), Y (required), Z (required) becomes Y, Z, X.
      mappedWidgets.addAll(widgets
              .stream()
              .filter(widget -> !widget.getRequired())
              .collect(Collectors.toList()));

      // Filter the mapped widgets to not contain disabled widgets, this returns the desired set of
      // enabled widgets.
      mappedWidgets = mappedWidgets
              .stream()
              .filter(Widget::getEnabled)
              .collect(Collectors.toList());

      // Reorder each enabled widget whose position differs from the desired order
      for (int i = 0; i < mappedWidgets.size(); i++) {
        try {
          Widget mappedWidget = mappedWidgets.get(i);
          // Position i is compared against the device's enabled widgets, refetched after each
          // move, so later indexes reflect the move just made.
          Widget widgetAtCurrentIndex = currentEnabledWidgets1.get(i);
          // Trace: desired order Y, X against device order X, Y. At i = 0 the names differ, so Y
          // is moved to 0 and the list is refetched as Y, X. At i = 1 the name matches X and
          // nothing is sent.
          if (!mappedWidget.getName().equals(widgetAtCurrentIndex.getName())) {
            // The row id used here is the one copied into the widget by the loop above.
            widgetManager.reorderWidget(deviceAddress, unitIdentifier, mappedWidget.getRowID(), i).get();

            // Call for new list of enabled widgets
            currentEnabledWidgets1 = getWidgets().get().stream().filter(Widget::getEnabled).collect(Collectors.toList());
          }
        }
        catch (Exception | WidgetError e) {
          // Covers request failures and an index beyond the device's enabled list, which happens
          // when it is shorter than the desired list.
          setFuture.setException(e);
          return;
        }
      }

      // Reached only after every toggle and reorder has completed.
      setFuture.set(true);
    });
    return setFuture;
  }

  @Override
  public ListenableFuture<Settings> settings() {

    // Read by unit id; a missing row fails the returned future with "No settings could be found".
    ListenableFuture<DeviceSettingsEntity> settingsEntity =
            this.settingCapability.getById(unitId());

    // The schema is looked up by model and used both to parse the stored JSON and to build
    // defaults.
    final DeviceSettingsSchema schema =
            deviceDefinitionManager.getSettingsSchema(model());
    ListenableFuture<Settings> transform = Futures.transform(
        settingsEntity, entity -> {
          if (entity == null) {
            throw new IllegalStateException("No settings could be found for device.");
          }

          try {
            Settings settings =
                    SettingsLoader.fromJsonWithSchema(entity.getSettingsJson(), schema);
            // The dirty flag is true while the sync queue still holds a settings file for this
            // address, meaning the device has not received it yet.
            settings.setDirtyFlag(syncQueue.hasSettings(deviceAddress));
            return settings;
          } catch (Exception e) {
            // create settings with default values
            Settings settings = SettingsLoader.createDefaultSettings(schema);
            // An unparseable row is replaced with schema defaults. The insert is not waited on, so
            // the defaults are returned even if the write fails.
            this.settingCapability.insert(
                   new DeviceSettingsEntity(unitId(), SettingsLoader.toJson(settings), address()));
            return settings;
          }
        }, ThreadPools.getListeningExecutor()
    );

    // Bounds the store read and parse to 5 seconds, after which the caller sees a timeout failure.
    return Futures.withTimeout(transform, 5, TimeUnit.SECONDS,
                               ThreadPools.getScheduledExecutor());

  }

  @Override
  public boolean supportsManualSync() {
    // Only ENABLED counts; unknown or waiting statuses report false.
    return featureSupportManager.getFeatureStatus(address(), PERSISTENT_CONNECTION)
        == SupportStatus.ENABLED;
  }

  @Override
  public ListenableFuture<Boolean> updateConnectIqItems(
      List<ConnectIqItem> enabledApps,
      List<ConnectIqItem> enabledWidgets
  ) {
    // Runs on an executor because it blocks on the supported-list getters and on the device
    // update. The completion listener below always reloads the cache.
    final SettableFuture<Boolean> updateFuture = SettableFuture.create();

    ThreadPools.getListeningExecutor().execute(() -> {
      if (featureSupportManager.getFeatureStatus(address(), CONNECT_IQ_APP_MANAGEMENT)
          != SupportStatus.ENABLED) {
        updateFuture.setException(
            new UnsupportedOperationException("Connect IQ is not supported on this device."));
      }

      List<InstalledApp> currentInstalledApps = connectIqItems.get();
      if (currentInstalledApps == null) {
        updateFuture
            .setException(new IllegalStateException("Connect IQ Setting not yet initialized."));
      }

      try {
        // These getters run before updatingConnectIq is set to true, because they fail while that
        // flag is true.
        List<ConnectIqItem> watchappList = getSupportedApps().get();
        List<ConnectIqItem> widgetList = getSupportedCustomScreens().get();

        // Validate requested items against the existing supported items.
        InstalledAppsMapper.validateItems(enabledApps, enabledWidgets,
                                                watchappList, widgetList);

        // The caller's enabled items are mapped against the supported lists into the full
        // installed-app list that is sent to the device.
        List<InstalledApp> updatedApps = InstalledAppsMapper.toInstalledApps(enabledApps, enabledWidgets,
                                                                           watchappList, widgetList);

        // Mark Connect IQ as being updated and send the new list of installed apps.
        updatingConnectIq.set(Boolean.TRUE);
        // Blocks until the device replies to the update.
        UpdateInstalledAppsResponse response =
            connectIqManager.updateInstalledApps(address(), unitId(), updatedApps).get();

        // A reply with any status other than OK completes the future with false instead of failing
        // it.
        boolean success =
            response != null && response.getStatus() == UpdateInstalledAppsResponse.Status.OK;
        updateFuture.set(success);
      } catch (Exception e) {
        updateFuture.setException(e);
      }
    });

    // Runs after success and after failure. It resets both lazy lists, reloads the cache
    // synchronously through loadConnectIqItems, and clears the flag last, so the getters keep
    // failing until fresh data is loaded.
    updateFuture.addListener(() -> {
      supportedCustomScreens = null;
      supportedApps = null;
      loadConnectIqItems();
      updatingConnectIq.set(Boolean.FALSE);
    }, ThreadPools.getListeningExecutor());

    return updateFuture;
  }

  @Override
  public ListenableFuture<Boolean> updateSettings(final Settings userSettings) {
    SettableFuture<Boolean> insertFuture = SettableFuture.create();

    // A null argument throws on the caller's thread, before any future is returned.
    if (userSettings == null) {
      throw new IllegalArgumentException("settings is null");
    }

    ThreadPools.getListeningExecutor().execute(() -> {
      try {
        String language = userSettings.userSettings().deviceLanguage();

        // Blocks for up to the 10 second timeout of getLanguagesSupportedByDevice, which may
        // include an XML download.
        Set<String> supportedLanguages = Futures.getChecked(getLanguagesSupportedByDevice(), Exception.class);
        // The language check is skipped when no language is set or the device reported none. For
        // example, "fr" is rejected only if the supported set is non-empty and lacks "fr".
        if (language != null && !supportedLanguages.isEmpty() &&
            !supportedLanguages.contains(language)) {
          throw new IllegalStateException("settings cannot use language that device does not support");
        }

        // Create device settings file.
        File deviceSettingsFile = SettingsFitWriter.createDeviceSettingsFile(userSettings);
        // Files are queued for the next sync; the device receives them then, not during this call.
        syncQueue.addSettings(address(), deviceSettingsFile);

        // A goals file is written only when the schema supports goals.
        if (userSettings.deviceSettings().schema().supportsGoals()) {
          // create goals file.
          File goalsFile = SettingsFitWriter.createGoalsFile(userSettings);
          syncQueue.addGoals(address(), goalsFile);
        }

        // Store the new user settings over the row the pairing stored (the store's insert aborts
        // on an existing row).
        settingCapability.update(
                new DeviceSettingsEntity(unitId(), SettingsLoader.toJson(userSettings),
                                         address())).get();
        // Reached only after the stored row has been updated; any earlier failure, including a
        // language mismatch, fails the future.
        insertFuture.set(true);
      } catch (Exception error) {
        insertFuture.setException(error);
      }
    });

    return insertFuture;
  }

  @Override
  public void setConnectionState(ConnectionState updatedConnectionState) {
    if (updatedConnectionState == ConnectionState.CONNECTED) {
      // The cache is loaded off the caller's thread because loadConnectIqItems blocks and may
      // reschedule itself.
      ThreadPools.getListeningExecutor().execute(this::loadConnectIqItems);
    } else if (updatedConnectionState == ConnectionState.DISCONNECTED) {
      // Clearing all three caches makes the app getters fail as uninitialized until the next
      // connection reloads them.
      this.connectIqItems.set(null);
      this.supportedApps = null;
      this.supportedCustomScreens = null;
    }

    // The base class is updated after the cache work, so the load is already queued when the new
    // state is published.
    super.setConnectionState(updatedConnectionState);
  }

  /**
   * Links a pending SyncCompletion to a plain result future. A null completion and a failed lookup
   * both become a RuntimeException saying the sync may go on untracked; otherwise the result
   * mirrors the completion via setFuture.
   */
  private void bridgeSyncCompletion(ListenableFuture<SyncCompletion> syncCompletionFuture,
                                    SettableFuture<Void> resultFuture) {

    Futures.addCallback(syncCompletionFuture, new FutureCallback<SyncCompletion>() {
      @Override
      public void onSuccess(SyncCompletion completion) {
        if (completion == null) {
          resultFuture.setException(
              new RuntimeException(
                  "Capturing sync completion failed. This sync may continue in the background, but it " +
                      "won't be canceleable or listenable through this future."));
        } else {
          resultFuture.setFuture(completion);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        resultFuture.setException(
            new RuntimeException(
                "Capturing sync completion failed. This sync may continue in the background, but it " +
                    "won't be canceleable or listenable through this future.", t));
      }
    }, ThreadPools.getListeningExecutor());
  }

  /**
   * Sends a request for GYM mode with a 10 second timeout and returns null at once. Success,
   * unsupported and failure are only logged by the callback, never reported to the caller.
   */
  public static Void setGymMode(String address, long unitId,
                                ProtoResponseSender protoResponseSender) throws Exception {
    AlternateModeRequest.Builder alternateModeRequest = AlternateModeRequest.newBuilder();
    alternateModeRequest.setRequestedMode(GYM);
    // Send the message
    SettableFuture<AlternateModeResponse> modeFuture = SettableFuture.create();
    protoResponseSender.sendRequestWithTimeout(address, unitId, alternateModeRequest, modeFuture,
                                               10, TimeUnit.SECONDS);

    Futures.addCallback(modeFuture, new FutureCallback<AlternateModeResponse>() {
      @Override
      public void onSuccess(AlternateModeResponse response) {
        // Success is logged only when the reply confirms GYM as the current mode; any other reply
        // is logged as unsupported.
        if (response != null && response.hasCurrentMode() && response
            .getCurrentMode() == GYM) {
          LOGGER.debug("Setting Gym Mode Successful!");
        } else {
          LOGGER.debug("Setting Gym Mode Not Supported For Device.");
        }
      }

      @Override
      public void onFailure(Throwable t) {
        LOGGER.debugWithThrowable("Setting Gym Mode Not Supported For Device.", t);
      }
    }, ThreadPools.getListeningExecutor());

    return null;
  }

  /**
   * Ensures that the user did not break the Widgets class when manipulating the widgets which were
   * returned by getWidgets().
   * @param widgets - widgets to be set, acquired from the user
   * @param expectedWidgets - widgets expected before the update, acquired via getWidgets()
   * @return Boolean: True, if the array is valid, otherwise an exception will be thrown.
   * @throws WidgetError.InvalidWidgets : Thrown if the widgets are invalid.
   */
  private boolean validateWidgets(List<Widget> widgets, List<Widget> expectedWidgets) throws WidgetError {
    // Checks emptiness, then equal size, then that each expected name appears. Each check throws
    // InvalidWidgets, so the method only ever returns true.
    boolean valid = true;
    if (widgets == null || widgets.isEmpty()) {
      throw new WidgetError.InvalidWidgets("The provided widgets were either null or empty.");
    }
    // Equal size is required, so the caller must pass every widget, disabled ones included, not
    // only those it changes.
    if (widgets.size() != expectedWidgets.size()) {
      throw new WidgetError.InvalidWidgets("The provided widgets did not match the expected widgets size.");
    }
    // Only names are compared. For example, A, A against expected A, B has the right size but
    // fails because B is missing.
    for (Widget w : expectedWidgets) {
      if (widgets.stream().noneMatch(k -> w.getName().equals(k.getName()))) {
        throw new WidgetError.InvalidWidgets("There was an unexpected widget present in the provided list of widgets.");
      }
    }
    return valid;
  }
}
