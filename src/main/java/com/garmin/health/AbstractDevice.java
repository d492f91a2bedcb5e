/*
 * Keeps a device's MAC address and connection type plus a registry of capability objects keyed by
 * class, and every read and write of that registry holds capabilityLock. getCapability resolves a
 * class in order: the exact key, then the findCapability hook, then the device itself, then the
 * first registered value of a matching type.
 */
package com.garmin.health;

import com.garmin.device.datatypes.DeviceProfile;

import java.util.HashMap;

import org.slf4j.Logger;

public abstract class AbstractDevice {
   private final HashMap<Class<?>, Object> capabilities = new HashMap<>();
   protected final byte[] capabilityLock = new byte[0];
   protected final Logger logger;
   protected final String macAddress;
   protected final int connectionType;

   public AbstractDevice(String macAddress, int connectionType) {
      this.macAddress = macAddress;
      this.connectionType = connectionType;
      // getLoggerName is called before any subclass constructor body runs, so an override must not
      // read subclass fields.
      this.logger = LogUtil.getLogger(this.getLoggerName());
   }

   public final <T> void registerCapability(Class<T> key, T val) {
      synchronized (this.capabilityLock) {
         this.capabilities.put(key, val);
      }
   }

   public final int getConnectionType() {
      return this.connectionType;
   }

   public final String getMacAddress() {
      return this.macAddress;
   }

   protected abstract String getLoggerName();

   public final <T> T getCapability(Class<T> capability) {
      synchronized (this.capabilityLock) {
         T result = (T)this.capabilities.get(capability);
         if (result == null) {
            result = this.findCapability(capability);
         }

         if (result == null && capability.isInstance(this)) {
            result = (T)this;
         }

         if (result == null) {
            // HashMap order is unspecified, so when several registered values match, which one is
            // returned is not fixed.
            for (Object value : this.capabilities.values()) {
               if (capability.isInstance(value)) {
                  result = (T)value;
                  break;
               }
            }
         }

         return result;
      }
   }

   protected <T> T findCapability(Class<T> capability) {
      return null;
   }

   public abstract DeviceProfile getProfile();

   public abstract boolean isConnected();
}
