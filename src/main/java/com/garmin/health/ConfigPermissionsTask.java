/*
 * Works out four per-device feature permissions and sends them to the device. Features 1 to 3 take
 * the value stored through the pairing database delegate, or the handshake options when nothing is
 * stored yet, and are written back to the store. Feature 4 and one more flag come from the device
 * scanner when it is a SyncPolicy. configurePermissions then sends all five flags by connection id
 * in a single call.
 */
package com.garmin.health;

import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.setup.HandshakeOptions;
import com.garmin.device.pairing.setup.HandshakeSetting;

import kotlin.jvm.JvmStatic;

import org.slf4j.Logger;

public class ConfigPermissionsTask {

  private static final String TAG = "PAIR#ConfigPermissionsTask";

  /**
   * Store read and written per device and feature number; the static helpers fetch the same
   * delegate again from PairingInitializer.
   */
  private final DevicePairingBridge permissions;

  private final HandshakeOptions options;

  private final Logger logger;

  private final DeviceInfo2 deviceInfo;

  public ConfigPermissionsTask(DeviceInfo2 deviceInfoDTO, HandshakeOptions options) {
    this.deviceInfo = deviceInfoDTO;
    this.options = options;
    this.permissions = PairingInitializer.getDatabaseDelegate();
    this.logger = LogUtil.getLogger(TAG);
  }

  /**
   * Checks if a permission is granted. Feature values: 1 = auto data upload, 2 = weather
   * conditions, 3 = weather alerts, 4 = LiveTrack auto start.
   *
   * @param feature integer feature value
   * @return stored permission for the supplied feature
   */
  private boolean isPermissionGranted(int feature) {
    return permissions.isFeatureEnabled(deviceInfo, feature);
  }

  /**
   * Configures the device's permissions. Feature values: 1 = auto data upload, 2 = weather
   * conditions, 3 = weather alerts, 4 = LiveTrack auto start.
   */
  public void configurePermissions() {
    // Features resolve in the order 1, 2, 3, and each call may write to the store before the next
    // one runs.
    boolean hasAutoUploadPerm = this.resolvePermission(Integer.valueOf(1));
    boolean hasWeatherMonitoring = this.resolvePermission(Integer.valueOf(2));
    boolean hasWeatherAlerts = this.resolvePermission(Integer.valueOf(3));
    final boolean hasMandatoryGarminAuth;
    final boolean hasLiveTrackAutoStartPerm;
    // With no scanner, or a scanner that is not a SyncPolicy, both remaining flags are false and
    // feature 4 is not saved.
    DeviceRegistry4 registry = PairingInitializer.getGdiAdapter().getDeviceScanner();
    if (registry != null) {
      if (registry instanceof SyncPolicy) {
        SyncPolicy liveTrackAdapter = (SyncPolicy) registry;
        // The canSync result is only sent to the device, never stored, while the needsSync result
        // is also saved as feature 4.
        hasMandatoryGarminAuth = liveTrackAdapter.canSync(deviceInfo);
        hasLiveTrackAutoStartPerm = liveTrackAdapter.needsSync(deviceInfo);
        this.savePermission(Integer.valueOf(4), hasLiveTrackAutoStartPerm);
      } else {
        hasMandatoryGarminAuth = false;
        hasLiveTrackAutoStartPerm = false;
      }
    } else {
      hasMandatoryGarminAuth = false;
      hasLiveTrackAutoStartPerm = false;
    }

    // A failure while sending is logged with the connection id and swallowed, so callers see no
    // error and the permissions already saved stay written.
    try {
      ConfigurePermissionsUtil.sendSettingsByMac(
          this.deviceInfo.getConnectionId(),
              (hasAutoUploadPerm),
              (hasWeatherMonitoring),
              (hasWeatherAlerts),
              (hasMandatoryGarminAuth),
              (hasLiveTrackAutoStartPerm));
    } catch (Exception e) {
      this.logger.error(
          "Unable to configure settings for " + this.deviceInfo.getConnectionId(), e);
    }
  }

  @JvmStatic
  public static boolean hasWeatherAlertsPermission(DeviceInfo2 deviceInfo) {
    // Wraps the device info in a DeviceInfoDTO, with null as the second argument, before asking
    // the store about feature 3.
    return PairingInitializer.getDatabaseDelegate()
        .isFeatureEnabled(new DeviceInfoDTO(deviceInfo, null), 3);
  }

  @JvmStatic
  public static boolean hasWeatherAlertsPermissionForProfile(DeviceProfile deviceProfile) {
    // The cast throws ClassCastException unless the profile is a DeviceInfo2.
    return hasWeatherAlertsPermission((DeviceInfo2) deviceProfile);
  }

  /**
   * Returns null when the options hold no setting for the flag. Otherwise ALWAYS_ON gives true and
   * ALWAYS_OFF gives false whatever the setting's value is. Any other mode returns the setting's
   * value; when that value is null, INITIALIZE_ONLY gives null and every other mode gives true.
   */
  public static Boolean resolveFeatureSetting(int featureFlag, HandshakeOptions options) {
    HandshakeSetting setting = options.getSetting(featureFlag);
    if (setting == null) {
      return null;
    }

    if (setting.getMode() == HandshakeOptions.SettingMode.ALWAYS_ON) {
      return true;
    }

    if (setting.getMode() == HandshakeOptions.SettingMode.ALWAYS_OFF) {
      return false;
    }

    Boolean value = setting.getValue();
    if (value == null) {
      if (setting.getMode() == HandshakeOptions.SettingMode.INITIALIZE_ONLY) {
        return null;
      }

      return true;
    }

    return value;
  }

  private boolean resolvePermission(int featureFlag) {
    // A result of -1 from getFeatureValue means nothing is stored for this feature yet. Example:
    // with no stored value and an INITIALIZE_ONLY setting that has no value, the setting resolves
    // to null, false is returned and nothing is saved, so the next call sees -1 again.
    if (permissions.getFeatureValue(deviceInfo, featureFlag) == -1L) {
      // No stored value: initialize it from the handshake options.
      Boolean value = resolveFeatureSetting(featureFlag, options);
      if (value == null) {
        return false;
      } else {
        savePermission(featureFlag, value);
        return value;
      }
    }

    // Use the stored value.
    boolean granted = isPermissionGranted(featureFlag);
    // Saves the stored value back unchanged, so the debug log records it on every configure.
    savePermission(featureFlag, granted);
    return granted;
  }

  /**
   * Stores the permission for a feature.
   *
   * @param feature 1 = auto data upload, 2 = weather conditions monitoring, 3 = weather alerts
   *     monitoring, 4 = LiveTrack auto start
   * @param enabled whether the permission is granted
   */
  public void savePermission(int feature, boolean enabled) {
    // Only feature numbers 1 to 4 are stored; any other number is ignored without a log line.
    switch (feature) {
      case 1:
        logger.debug("saveAutoUploadPermission(" + deviceInfo.getConnectionId() + ", " + enabled + ")");
        permissions.setFeatureGranted(deviceInfo, 1, enabled);
        break;
      case 2:
        logger.debug("saveWeatherConditionsPermission(" + deviceInfo.getConnectionId() + ", " + enabled + ")");
        permissions.setFeatureGranted(deviceInfo, 2, enabled);
        break;
      case 3:
        logger.debug("saveWeatherAlertsPermission(" + deviceInfo.getConnectionId() + ", " + enabled + ")");
        permissions.setFeatureGranted(deviceInfo, 3, enabled);
        break;
      case 4:
        logger.debug("saveLiveTrackAutoStartPermission(" + deviceInfo.getConnectionId() + ", " + enabled + ")");
        permissions.setFeatureGranted(deviceInfo, 4, enabled);
        break;
      default:
        break;
    }
  }
}
