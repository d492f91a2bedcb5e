/*
 * Builds a callback for one device that forwards visibility, start, stop and milestone calls to
 * the device's time-sync capability, and reports success through its transfer capability. Both
 * capabilities are looked up by MAC address once, when the callback is created.
 */
package com.garmin.health;

class MacAddressCallbackFactory implements CallbackFactory {
    private final ServiceRegistry gdiHandle;

    public MacAddressCallbackFactory(ServiceRegistry gdiHandle) {
        this.gdiHandle = gdiHandle;
    }

    @Override
    public MacAddressCallback createCallback(String context) {
        final String macAddress = context;
        final TimeSyncService timeSync = gdiHandle.getCapability(macAddress, TimeSyncService.class);
        final TransferBase transfer = gdiHandle.getCapability(macAddress, TransferBase.class);
        // If either capability is missing, the factory returns null, and callers must check for it
        // before use.
        if (timeSync == null || transfer == null) {
            return null;
        }

        return new MacAddressCallback() {

          @Override
          public void setVisibility(boolean discoverable) {
            timeSync.setVisibility(discoverable);
          }

          @Override
          public void start() {
            timeSync.start();
          }

          @Override
          public void finish() {
            transfer.sendOperationStatus(OperationStatus.FINISHED_WITH_SUCCESS);
          }

         @Override
         public void stop() {
            timeSync.stop();
         }

         @Override
         public void recordMilestone(String milestoneName) {
            // The milestone name must exactly match an OperationStatus constant, or valueOf
            // throws.
            timeSync.setMilestone(OperationStatus.valueOf(milestoneName));
         }
      };
   }
}
