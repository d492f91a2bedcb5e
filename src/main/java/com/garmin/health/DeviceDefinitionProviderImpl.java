/*
 * Answers device-registry queries for the client. The settings-schema lookup passes the model's
 * name() to the injected DefinitionInterface, which it holds from construction.
 */
package com.garmin.health;

import android.os.RemoteException;

import com.garmin.health.settings.DeviceSettingsSchema;

import java.util.Set;

public class DeviceDefinitionProviderImpl implements DeviceRegistry2 {
  private final DefinitionInterface definitionInterface;

  public DeviceDefinitionProviderImpl(DefinitionInterface definitionInterface) {
    this.definitionInterface = definitionInterface;
  }

  @Override
  public DeviceDefinition2 getDeviceInfo(DeviceModel model) {
    throw new AssertionError("No Implementation of getDeviceDefinition() in DeviceDefinitionProviderImpl");
  }

  @Override
  public DeviceModel findModel(String productNumber, String friendlyName) {
    throw new AssertionError("No Implementation of getDeviceModel() in DeviceDefinitionProviderImpl");
  }

  @Override
  public Set<DeviceModel> getAllModels() {
    throw new AssertionError("No Implementation of getSupportedModels() in DeviceDefinitionProviderImpl");
  }

  @Override
  public DeviceSettingsSchema getSettingsSchema(DeviceModel model) {
    try {
      // A null model throws NullPointerException here, before any remote call. A RemoteException
      // becomes null, so callers cannot tell a failed call from a null schema.
      return this.definitionInterface.getRemoteSettingsSchema(model.name());
    } catch (RemoteException e) {
      return null;
    }
  }
}
