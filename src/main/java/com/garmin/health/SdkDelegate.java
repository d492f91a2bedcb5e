package com.garmin.health;

import com.garmin.device.datatypes.DeviceProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Supplies handlers, bond key stores and application info for connected devices.
 */
public class SdkDelegate implements DeviceRegistry4, ApplicationInfo {

  /**
   * Providers are queried in the order they were added, and their results are concatenated in that
   * order.
   */
  private final List<DeviceQuery> handlerProviders = new ArrayList<>();
  private final Set<Integer> capabilities;

  private ContextProvider sdkHost;


  /**
   * getSupportedFeatures returns this same set for every device. It is stored as given.
   */
  public SdkDelegate(Set<Integer> capabilities) {
    this.capabilities = capabilities;
  }

  /**
   * Sets the SDK host.
   *
   * @param proxyTarget host of SDK host APIs
   */
  public void setSdkHost(ContextProvider proxyTarget) {
    sdkHost = proxyTarget;
  }

  @Override
  public List<DeviceConnectionListener> getProfiles(DeviceInfo2 deviceInfo) {
    // Matches by connection id, unit id and product number, then adds the device's smart
    // notification and music handlers (none when neither is configured).
    List<DeviceConnectionListener> deviceRecords = new ArrayList<>();
    for (DeviceQuery provider : handlerProviders) {
      deviceRecords.addAll(provider.getDeviceRecordsByProduct(
          deviceInfo.getConnectionId(),
          deviceInfo.getUnitId(),
          deviceInfo.getProductNumber()));
    }
    deviceRecords.addAll(GncsGdiHelper.createGncsHandlers(deviceInfo, sdkHost.getContext()));
    return deviceRecords;
  }

  @Override
  public Set<Integer> getCapabilities(String macAddress) {
    DeviceProfile deviceProfile = ServiceRegistry.getInstance().getDeviceProfile(macAddress);
    // Null when the registry holds no profile for this MAC address.
    return deviceProfile == null ? null : deviceProfile.getConfigurationFlags();
  }

  @Override
  public Set<Integer> getSupportedFeatures(DeviceInfo2 deviceInfo) {
    return capabilities;
  }

  @Override
  public BondKeyStore2 getBondKeyStore(String macAddress) {
    // The host is read once, so the null check and the use see the same value even if setSdkHost
    // runs in between.
    ContextProvider host = sdkHost;
    if (host == null) {
      // Fails until setSdkHost has supplied a non-null host.
      throw new IllegalStateException("AuthDelegate requested before SDK was ready.");
    }
    return new BondKeyStore(host.getContext(), macAddress);
  }

  @Override
  public String getAppId() {
    return "Garmin Health SDK";
  }

  @Override
  public int getAppVersion() {
    return 20404;
  }

  @Override
  public List<ConnectionHandler> getServices(DeviceInfo2 deviceInfo) {
    List<ConnectionHandler> handlers = new ArrayList<>();
    // Unlike getProfiles, this matches by connection id and unit id only, not product number.
    for (DeviceQuery provider : handlerProviders) {
      List<ConnectionHandler> services =
          provider.getDeviceRecords(deviceInfo.getConnectionId(), deviceInfo.getUnitId());
      handlers.addAll(services);
    }
    // Each device also gets the phone's services it may ask for (SMS sending, calendar).
    handlers.add(new PhoneServiceHandler(sdkHost.getContext()));
    return handlers;
  }

  @Override
  public byte[] getRawSettings(String macAddress) {
    DeviceDataRecord deviceDataRecord = ServiceRegistry
        .getInstance()
        .getCapability(macAddress, DeviceDataRecord.class);
    // Null when no DeviceDataRecord is registered for this address.
    return deviceDataRecord != null ? deviceDataRecord.getData() : null;
  }

  public void addHandlerProvider(DeviceQuery handlerProvider) {
    handlerProviders.add(handlerProvider);
  }
}
