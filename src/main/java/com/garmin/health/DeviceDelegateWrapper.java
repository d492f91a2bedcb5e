/*
 * Wraps one DeviceManager4 given at construction and forwards each of its four public calls to a
 * single method on it. Arguments pass through unchanged, results are returned where there is one,
 * and exceptions from openUsbDevice reach the caller.
 */
package com.garmin.health;

import com.garmin.health.internal.UsbDeviceInfo;

public abstract class DeviceDelegateWrapper {
   private final DeviceManager4 deviceDelegate;

   public DeviceDelegateWrapper(DeviceManager4 deviceDelegate) {
      this.deviceDelegate = deviceDelegate;
   }

   public boolean attemptUsbTransfer(UsbDelegate usbDelegate, UsbDeviceInfo device) throws Exception {
      return this.deviceDelegate.openUsbDevice(usbDelegate, device);
   }

   public void memoryLow() {
      this.deviceDelegate.shutdown();
   }

   public void registerCompanionDeviceDelegate(StatusChecker companionDeviceDelegate) {
      this.deviceDelegate.setEventHandler(companionDeviceDelegate);
   }

   public boolean usbTransferInProgress(UsbDeviceInfo device) {
      return this.deviceDelegate.isSupportedUsbDevice(device);
   }
}
