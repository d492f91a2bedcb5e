/*
 * Base class for device pairing handshakes. startHandshake stores the options and callback, then
 * sendDeviceXml asks the server delegate about firmware, stores the device XML and passes the
 * result to the callback. requestSync completes the handshake at most once per MAC address, as
 * tracked by MacAddressTracker.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.device.pairing.devices.DeviceInfoDTO;
import com.garmin.device.pairing.setup.HandshakeOptions;

import org.slf4j.Logger;

/**
 * Base handler for the device pairing handshake.
 */

abstract public class BaseHandshakeStrategy implements DeviceSetupHandler {
  protected final Logger log;

  protected HandshakeOptions handshakeOptions;
  /**
   * Stays null until startHandshake runs, and while it is null sendDeviceXml does nothing.
   */
  protected DeviceInfoCallback delegate;
  protected final DevicePairingBridge deviceRepository;
  protected Context context = null;
  private final String tag;

  /**
   * The repository is fetched from PairingInitializer only here, so PairingInitializer must be
   * ready before a subclass is built; a tag such as ABC becomes PAIR#ABC for the logger.
   */
  protected BaseHandshakeStrategy(String tag) {
    this.tag = "PAIR#" + tag;
    deviceRepository = PairingInitializer.getDatabaseDelegate();
    log = LogUtil.getLogger(this.tag);
  }

  protected void requestSync(DeviceInfoDTO deviceInfoDTO, boolean forceSyncReady) {
    // register returns false for a MAC address it has already seen, so a repeated call for the
    // same device returns without touching the adapter.
    if (!MacAddressTracker.register(deviceInfoDTO.getMacAddress())) {
      // already hit this
      log.warn("requestSync: skipping, reconnect already complete for " + deviceInfoDTO.getUnitId() + '-' + deviceInfoDTO.getMacAddress());
      return;
    }
    log.debug("requestSync: send SYNC_READY (GFDI #5030 option 8) to complete handshake");
    // addDevice is chosen when forced or when the adapter reports a configuration flag for this
    // device; otherwise updateDevice is used.
    if (forceSyncReady || PairingInitializer.getGdiAdapter().hasConfigurationFlagFor(deviceInfoDTO)) {
      PairingInitializer.getGdiAdapter().addDevice(deviceInfoDTO);
    } else {
      PairingInitializer.getGdiAdapter().updateDevice(deviceInfoDTO);
    }
  }

  protected void requestSyncDefault(DeviceInfoDTO deviceInfoDTO) {
    requestSync(deviceInfoDTO, false);
  }


  protected void saveDeviceToLocalDb(final DeviceInfoDTO givenDeviceInfoDTO) {
    log.debug("saveDeviceToLocalDB:" + givenDeviceInfoDTO.getDeviceFullName());
    // Only the device info is stored; the six remaining arguments are passed as null.
    deviceRepository.storeDeviceInfo(givenDeviceInfoDTO, null, null, null, null, null, null);
  }

  protected void checkForDeviceSoftwareUpdate(DeviceInfoDTO deviceInfo, byte[] deviceXMLBytes) {
    log.debug("checkForDeviceSoftwareUpdate");
    // first check to make sure we have a valid set of deviceXml bytes
    if (deviceXMLBytes == null || deviceXMLBytes.length == 0) {
      log.error("checkForDeviceSoftwareUpdate: deviceXMLBytes read from database is either null or " +
              "zero length, aborting");
    } else {
      // proceed with check
      sendDeviceXml(deviceInfo, deviceXMLBytes);
    }
  }

  public void onDeviceConnected(Context applicationContext, DeviceInfoDTO deviceInfoDTO) {
    requestSyncDefault(deviceInfoDTO);
  }

  /**
   * Takes the primary level from the options given to startHandshake, else from the model
   * registered under the product number as a string, and falls back to 1.
   */
  private int getHandshakeProtocol(DeviceInfoDTO deviceInfoDTO) {
    if (handshakeOptions != null) {
      return handshakeOptions.primaryLevel;
    }
    DeviceModel2 model = DeviceModel2.modelsByProductNumber.get(String.valueOf(deviceInfoDTO.getProductNumber()));
    if (model != null && model.handshakeOptions != null) {
      return model.handshakeOptions.primaryLevel;
    }
    return 1;
  }

  protected void sendDeviceXml(final DeviceInfoDTO deviceInfoDTO, final byte[] deviceXMLBytes) {
    if (delegate == null) {
      return;
    }
    if (deviceXMLBytes.length == 0) {
      log.error("missing required device information (" + deviceInfoDTO.getUnitId() + "), aborting");
      return;
    }
    // the delegate decides whether this device should be set up
    if (delegate.isUnitIdAccepted(deviceInfoDTO.getUnitId())) {
      // The callback runs later. On success the XML is stored under the unit id before the
      // delegate is told. On failure only a log entry is written, so the delegate hears nothing.
      PairingInitializer.getServerDelegate().checkDeviceFirmwareUpdate(new DeviceInfoWithXml(deviceInfoDTO, deviceXMLBytes),
              new DeviceManager2.Callback<String>() {
                @Override
                public void onResult(String rawXml) {
                  deviceRepository.storeDeviceXml(deviceInfoDTO.getUnitId(), deviceXMLBytes);
                  delegate.onDeviceInfoReceived(deviceInfoDTO, deviceXMLBytes, rawXml);
                }

                @Override
                public void onFailure(Throwable t) {
                  log.error("checkDeviceFirmwareUpdate failed for " + deviceInfoDTO.getUnitId(), t);
                }
              });
    }
  }

  @Override
  public void startHandshake(HandshakeOptions handshakeOptions, DeviceInfoCallback delegate) {
    // Null options are rejected, but a null delegate is accepted and turns later sendDeviceXml
    // calls into no-ops.
    if (handshakeOptions == null) {
      throw new IllegalArgumentException("Cannot initialize without handshake options");
    }
    this.handshakeOptions = handshakeOptions;
    this.delegate = delegate;
  }
}
