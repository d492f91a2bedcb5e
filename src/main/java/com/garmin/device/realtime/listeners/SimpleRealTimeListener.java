package com.garmin.device.realtime.listeners;

import com.garmin.device.realtime.RealTimeAccelerometer;
import com.garmin.device.realtime.RealTimeAscent;
import com.garmin.device.realtime.RealTimeBodyBattery;
import com.garmin.device.realtime.RealTimeCalories;
import com.garmin.device.realtime.RealTimeDataType;
import com.garmin.device.realtime.RealTimeHeartRate;
import com.garmin.device.realtime.RealTimeHeartRateVariability;
import com.garmin.device.realtime.RealTimeIntensityMinutes;
import com.garmin.device.realtime.RealTimeRespiration;
import com.garmin.device.realtime.RealTimeResult;
import com.garmin.device.realtime.RealTimeSpo2;
import com.garmin.device.realtime.RealTimeSteps;
import com.garmin.device.realtime.RealTimeStress;

/**
 * Simple RealTime data listener implementation. Which knows how to properly
 * extract data values out of the RealTimeResult instance for each RTDataType and then delegated to
 * the corresponding method with strong type data argument.
 *
 * Meaning each data type is associated with corresponding handling methods
 * onSteps, onCalories and so on.
 *
 * This implementation allows client to implement only specific data listener methods without
 * the inconvenience of implementing the whole RealTimeDataListener interface with parsing etc.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class SimpleRealTimeListener implements RealTimeDataListener {

  // The entry point is final, so subclasses override only the per-type hooks below. Each update
  // calls at most one hook, chosen by type. Every hook defaults to a no-op, so an unoverridden
  // type is dropped silently.
  @Override
  public final void onDataUpdate(final String deviceAddress, RealTimeDataType type,
                                 RealTimeResult result) {
    // Switching on a null type throws NullPointerException. A type with no case here, including
    // any constant added to RealTimeDataType later, falls through without any callback.
    switch (type) {
      case STEPS:

        // Only the getter that matches type is read. Other data carried in the same result is not
        // dispatched by this call.
        RealTimeSteps steps = result.getSteps();

        // A null value means this update held no steps data. The hook is skipped instead of being
        // called with null, so overrides never see a null argument; every case below follows the
        // same rule.
        if (steps != null) {
          onSteps(deviceAddress, steps);
        }
        break;

      case HEART_RATE:
        RealTimeHeartRate heartRate = result.getHeartRate();

        if (heartRate != null) {
          onHeartRate(deviceAddress, heartRate);
        }
        break;

      case INTENSITY_MINUTES:
        RealTimeIntensityMinutes intensityMinutes = result.getIntensityMinutes();

        if (intensityMinutes != null) {
          onIntensityMinutes(deviceAddress, intensityMinutes);
        }
        break;

      case ASCENT:
        RealTimeAscent ascent = result.getAscent();

        if (ascent != null) {
          onAscent(deviceAddress, ascent);
        }
        break;

      case CALORIES:
        RealTimeCalories calories = result.getCalories();

        if (calories != null) {
          onCalories(deviceAddress, calories);
        }
        break;

      case HEART_RATE_VARIABILITY:
        RealTimeHeartRateVariability heartRateVariability = result.getHeartRateVariability();

        if (heartRateVariability != null) {
          onHeartRateVariability(deviceAddress, heartRateVariability);
        }
        break;

      case ACCELEROMETER:
        RealTimeAccelerometer accelerometer = result.getAccelerometer();

        if (accelerometer != null) {
          onAccelerometer(deviceAddress, accelerometer);
        }
        break;

      case STRESS:
        RealTimeStress stress = result.getStress();

        if (stress != null) {
          onStress(deviceAddress, stress);
        }
        break;

      case SPO2:
        RealTimeSpo2 spo2 = result.getSpo2();

        if (spo2 != null) {
          onSpo2(deviceAddress, spo2);
        }
        break;

      case RESPIRATION:
        RealTimeRespiration respiration = result.getRespiration();

        if (respiration != null) {
          onRespiration(deviceAddress, respiration);
        }
        break;

      // When adding a data type, add a case, a null check and an overridable no-op hook here
      // together. Otherwise updates of that type are ignored.
      case BODY_BATTERY:
        RealTimeBodyBattery bodyBattery = result.getBodyBattery();

        if (bodyBattery != null) {
          onBodyBattery(deviceAddress, bodyBattery);
        }
        break;
    }
  }

  /**
   * Provides notification when {@link RealTimeSteps} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeSteps} information.
   */
  public void onSteps(final String deviceAddress, final RealTimeSteps data) {
  }

  /**
   * Provides notification when {@link RealTimeCalories} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeCalories} information.
   */
  public void onCalories(final String deviceAddress, final RealTimeCalories data) {
  }

  /**
   * Provides notification when {@link RealTimeHeartRate} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeHeartRate} information.
   */
  public void onHeartRate(final String deviceAddress, final RealTimeHeartRate data) {
  }

  /**
   * Provides notification when {@link RealTimeIntensityMinutes} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeIntensityMinutes} information.
   */
  public void onIntensityMinutes(final String deviceAddress, final RealTimeIntensityMinutes data) {
  }

  /**
   * Provides notification when {@link RealTimeAscent} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeAscent} information.
   */
  public void onAscent(final String deviceAddress, final RealTimeAscent data) {
  }

  /**
   * Provides notification when {@link RealTimeHeartRateVariability} are available for
   * a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeHeartRateVariability} information.
   */
  public void onHeartRateVariability(final String deviceAddress, final RealTimeHeartRateVariability data) {
  }

  /**
   * Provides notification when {@link RealTimeAccelerometer} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeAccelerometer} information.
   */
  public void onAccelerometer(final String deviceAddress, final RealTimeAccelerometer data) {
  }

  /**
   * Provides notification when {@link RealTimeStress} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeStress} information.
   */
  public void onStress(final String deviceAddress, final RealTimeStress data) {
  }

  /**
   * Provides notification when {@link RealTimeSpo2} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeSpo2} information.
   */
  public void onSpo2(final String deviceAddress, final RealTimeSpo2 data) {
  }

  /**
   * Provides notification when {@link RealTimeRespiration} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeRespiration} information.
   */
  public void onRespiration(final String deviceAddress, final RealTimeRespiration data) {
  }

  /**
   * Provides notification when {@link RealTimeBodyBattery} are available for a given device.
   *
   * @param deviceAddress the hardware address of the device with available data.
   * @param data {@link RealTimeBodyBattery} information.
   */
  public void onBodyBattery(final String deviceAddress, final RealTimeBodyBattery data) {
  }
}
