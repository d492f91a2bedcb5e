package com.garmin.android.lib.connectdevicesync;

import android.content.Context;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.LogUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Strategy factory for creating {@link AbstractDeviceSyncStrategy} instances for a given
 * device profile
 */
public class SyncStrategyFactory {

  private static final String TAG = "SYNC#SyncStrategyFactory";

  /**
   * Any value without its own case falls back to FullSyncStrategy in createStrategy.
   */
  enum StrategyType {
    FULL_SYNC,
    DEFERRED_FILE_UPLOAD_SYNC,
    TIME_SYNC;
  }

  private static SyncStrategyFactory instance;

  private final ConcurrentHashMap<String, AbstractDeviceSyncStrategy> strategiesByMacAddress;
  private final Logger log;

  private SyncStrategyFactory() {
    log = LogUtil.getLogger(TAG);
    strategiesByMacAddress = new ConcurrentHashMap<String, AbstractDeviceSyncStrategy>();
  }

  /**
   * Returns a reference to the sync strategy factory singleton.
   */
  public static SyncStrategyFactory getInstance() {
    // Created lazily on the first call. There is no lock around the check.
    if (instance == null) {
      instance = new SyncStrategyFactory();
    }
    return instance;
  }

  /**
   * Removes a strategy and DOES NOT release it.
   */
  public void removeStrategy(String macAddress) {
    strategiesByMacAddress.remove(macAddress);
  }

  /**
   * Removes and releases a strategy.
   */
  public void releaseStrategy(String macAddress) {
    AbstractDeviceSyncStrategy strategy = strategiesByMacAddress.remove(macAddress);
    if (strategy != null) {
      strategy.close();
    }
  }

  /**
   * A live view of the map values. Later registrations and removals show through it.
   */
  Collection<AbstractDeviceSyncStrategy> getStrategies() {
    return strategiesByMacAddress.values();
  }

  /**
   * Closes every strategy and only then empties the map.
   */
  void releaseAll() {
    Iterator<AbstractDeviceSyncStrategy> strategies = strategiesByMacAddress.values().iterator();
    while (strategies.hasNext()) {
      (strategies.next()).close();
    }

    strategiesByMacAddress.clear();
  }

  /**
   * Creates a sync strategy to be used to perform a sync for the given device
   *
   * @param strategyType the type of sync strategy to create
   * @param deviceProfile the device profile to create the strategy for
   * @param context the Context to use.
   * @param deviceConnectionManager GDI facade
   * @return the sync strategy instance
   */
  AbstractDeviceSyncStrategy createStrategy(
      StrategyType strategyType,
      DeviceProfile deviceProfile,
      Context context,
      DeviceConnectionManager deviceConnectionManager) {
    AbstractDeviceSyncStrategy strategy = null;

    // A null profile returns null and registers nothing.
    if (deviceProfile != null) {
      // Create a new strategy and register it by the device's MAC address.
      switch (strategyType) {
      case FULL_SYNC:
        strategy = new FullSyncStrategy(strategyType, deviceProfile, context, deviceConnectionManager);
        break;
      case DEFERRED_FILE_UPLOAD_SYNC:
        strategy = new DeferredFileUploadStrategy(strategyType, deviceProfile, context, deviceConnectionManager);
        break;
      case TIME_SYNC:
        strategy = new TimeSyncStrategy(strategyType, deviceProfile, context, deviceConnectionManager);
        break;
      default:
        strategy = new FullSyncStrategy(strategyType, deviceProfile, context, deviceConnectionManager);
      }

      registerStrategy(deviceProfile.getMacAddress(), strategy);
    }

    return strategy;
  }

  private void registerStrategy(String macAddress, AbstractDeviceSyncStrategy strategy) {
    // Replaces any strategy already registered for this MAC address without closing it.
    strategiesByMacAddress.put(macAddress, strategy);
    log.debug("Registered device sync strategy " + strategy + " for macAddress=" + macAddress);
  }

  public AbstractDeviceSyncStrategy getStrategy(String macAddress) {
    return strategiesByMacAddress.get(macAddress);
  }
}
