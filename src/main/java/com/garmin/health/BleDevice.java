/*
 * Abstracts a Bluetooth LE peripheral in which each characteristic is addressed by a service UUID
 * plus a characteristic UUID. Callers read, write or subscribe to a characteristic asynchronously
 * through Guava futures, or stream it through blocking Java streams.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public interface BleDevice {
   /**
    * Takes the listener first, while addCharacteristicListener takes it last, so the argument
    * order differs between the pair.
    */
   void removeCharacteristicListener(CharacteristicListener listener, UUID serviceUuid, UUID characteristicUuid);

   /**
    * Registers the listener for values of the characteristic.
    */
   void addCharacteristicListener(UUID serviceUuid, UUID characteristicUuid, CharacteristicListener listener);

   /**
    * Removes the listener without naming a characteristic, unlike the three-argument removal
    * above.
    */
   void removeListener(CharacteristicListener listener);

   /**
    * The default body is empty, so an implementation that does not override it ignores the
    * request.
    */
   default void enableRealTimeNotifications(UUID realTimeServiceUuid, UUID characteristic, boolean enabled, int activationValue) {}

   List<UUID> getCharacteristics(UUID serviceUuid);

   String getMacAddress();

   int getMtuSize();

   String getName();

   List<UUID> getServiceUuids();

   boolean refreshDeviceCache();

   OutputStream openOutputStream(UUID serviceUuid, UUID characteristicUuid) throws IOException;

   InputStream openInputStream(UUID serviceUuid, UUID characteristicUuid) throws IOException;

   ListenableFuture<byte[]> readCharacteristic(UUID serviceUuid, UUID characteristicUuid);

   ListenableFuture<Void> setNotificationEnabled(UUID serviceUuid, UUID characteristicUuid, boolean enabled);

   ListenableFuture<Void> writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] value);

   ListenableFuture<Void> writeValue(UUID serviceUuid, UUID characteristicUuid, byte[] value);
}
