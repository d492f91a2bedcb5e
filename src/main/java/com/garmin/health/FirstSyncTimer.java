package com.garmin.health;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Triggers a device's first sync once a deadline passes, unless startSync is called earlier.
 */
public class FirstSyncTimer implements FirstSyncStartCompletion
{
   private static final int MANUAL_SYNC_TIMEOUT_MS = 5000;
   private static final int AUTO_SYNC_TIMEOUT_MS = 10000;

   private static final Logger2 LOG = Logger2.getLogger( FirstSyncTimer.class );

   private SyncCapability syncCapability;

   private final Device device;
   private long deadlineMillis;

   private ScheduledFuture<?> scheduledTask;

   public FirstSyncTimer( Device device, SyncCapability syncCapability )
   {
      this.device = device;

      this.syncCapability = syncCapability;

      // Runs last, because computeTimeout reads device.
      scheduleTimeout( computeTimeout(), TimeUnit.MILLISECONDS );
   }

   private int computeTimeout()
   {
      // devices with manual sync wait 5s, all others 10s
      int timeout = device.supportsManualSync() ? MANUAL_SYNC_TIMEOUT_MS : AUTO_SYNC_TIMEOUT_MS;

      // unsupported models trigger the sync almost immediately
      if( !DeviceModelProperties.isSupportedModel( device.model() ) )
      {
         // Overrides either default. Unsupported models get 50 ms whatever their sync type.
         timeout = 50;
      }

      return timeout;
   }

   /**
    * Get the time at which the first sync will be triggered.
    *
    * @return the time in epoch millis at which {@link FirstSyncStartCompletion#startSync} is called to trigger the first device sync.
    */
   @Override
   public long getTimeout()
   {
      // Returns an absolute epoch-millis deadline, not a duration.
      return deadlineMillis;
   }

   /**
    * Restarts the timeout of the first sync.
    * <p>
    * This only has an effect for devices that support the manual sync.
    *
    * @param timeout     until the next trigger of the first sync via a call of {@link FirstSyncStartCompletion#startSync}.
    * @param timeoutUnit the units in which the param timeout is specified
    * @return the time in epoch millis at which {@link FirstSyncStartCompletion#startSync} is called to trigger the first device sync.
    */
   @Override
   public long resetTimeout( int timeout, TimeUnit timeoutUnit )
   {
      // Ignored for devices without manual sync. They still get the current deadline back.
      if( device.supportsManualSync() )
      {
         scheduleTimeout( timeout, timeoutUnit );
      }

      return getTimeout();
   }

   /**
    * Starts the first sync for the device. Devices with manual sync are asked to sync, for all others
    * a sync request is issued through the sync capability. The pending timeout is cancelled.
    */
   @Override
   public void startSync()
   {
      DeviceManagerBase.LOG.debugFormatted( "First sync triggered for device address=[%s] model=[%s]",
         device.address(), device.model() );

      if( device.supportsManualSync() )
      {
         device.requestSync();
      }
      else
      {
         syncCapability.requestSync( device.address(), device.unitId(), false );
      }

      Future<?> task = scheduledTask;
      if( task != null )
      {
         // Uses cancel(false), so a call from inside the scheduled task does not interrupt its own
         // thread.
         task.cancel( false );
      }
   }

   private void scheduleTimeout( int timeout, TimeUnit timeUnit )
   {
      Future<?> task = scheduledTask;
      if( task != null )
      {
         // A pending task is interrupted before the replacement is scheduled, so at most one
         // timeout is active.
         task.cancel( true );
      }

      ScheduledExecutorService ses = ThreadPools.getScheduledExecutor();
      scheduledTask = ses.schedule(
         () ->
         {
            LOG.debug( "Timeout expired for first device sync, triggering automatically..." );
            startSync();
         }
         , timeout, timeUnit );
      // Set after scheduling, so it can trail the real fire time by the scheduling delay.
      deadlineMillis = System.currentTimeMillis() + timeUnit.toMillis( timeout );
   }

}
