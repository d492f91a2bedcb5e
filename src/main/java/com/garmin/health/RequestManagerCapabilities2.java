/*
 * Adapts a remote RequestManager to HealthDeviceApi by returning small objects and lambdas that
 * forward each call to it. Data-fetching calls are submitted to the shared listening executor, so
 * the remote call runs when the task runs and any exception surfaces through the returned future.
 * The synchronous methods catch RemoteException and turn it into null or false instead. putBlob
 * and the model-based getUserSettings throw AssertionError straight away.
 */
package com.garmin.health;

import android.content.Context;
import android.os.RemoteException;

import com.garmin.health.internal.OAuthAccessToken;
import com.garmin.health.settings.UserSettings;
import com.google.common.util.concurrent.ListenableFuture;

public class RequestManagerCapabilities2 implements HealthDeviceApi
{
   private static final Logger2 LOG = Logger2.getLogger( RequestManagerCapabilities2.class );

   /**
    * Remote request manager.
    */
   private final RequestManager requestManager;

   public RequestManagerCapabilities2(RequestManager requestManagerInterface) {
      this.requestManager = requestManagerInterface;
   }

   @Override
   public FileTransfer.OAuthTokenStore getSyncDataSource()
    {
        return new FileTransfer.OAuthTokenStore() {
            @Override
            public void saveAccessToken(OAuthAccessToken response, Context mContext)
            {
                try {
                    // A RemoteException is logged and not rethrown, so the caller cannot tell
                    // whether the token was saved. The context argument is not used.
                    requestManager.setAccessToken(response);
                } catch (RemoteException e) {
                    LOG.errorWithThrowable("An error occurred while saving OAuth", e);
                }
            }

            @Override
            public OAuthAccessToken loadAccessToken(final Context context)
            {
                OAuthAccessToken accessToken;
                try {
                    // A RemoteException is logged and turned into a null token, the same result as
                    // having no token.
                    accessToken = requestManager.getAccessToken();
                } catch (RemoteException e) {
                    LOG.errorWithThrowable("An error occurred while retrieving OAuth", e);
                    accessToken = null;
                }
                return accessToken;
            }
        };
    }

   @Override
    public FileTransfer.SyncService getSyncDataFutureProvider() {
        // Each call submits a new task. Exceptions from getSyncData, remote ones included, come
        // back as a failed future.
        return (macAddress, startTime, endTime) -> ThreadPools.getListeningExecutor().submit(() -> requestManager.getSyncData(macAddress, startTime, endTime));
    }

    @Override
    public Long getUnitId(String macAddress) {
        long unitId;
        try {
            unitId = requestManager.getUnitIdByAddress(macAddress);
        } catch (RemoteException e) {
            return null;
        }
        // A failed remote call and a non-positive id both map to null: 0 or -1 give null, 42 gives
        // 42.
        if (unitId <= 0) {
            return null;
        }

        return unitId;
    }

    @Override
    public HealthDataAccess.BlobStore createDeviceAccess() {
        return new HealthDataAccess.BlobStore() {
            @Override
            public ListenableFuture<byte[]> getBlob(long unitId) {
                return ThreadPools.getListeningExecutor().submit(() -> requestManager.getRawData(unitId));
            }

            @Override
            public ListenableFuture<Void> deleteBlob(long unitId) {
                // Uses the Callable form so removeUnit may throw into the future; returning null
                // satisfies the Void result.
                return ThreadPools.getListeningExecutor().submit(() -> { requestManager.removeUnit(unitId); return null; });
            }

            @Override
            public ListenableFuture<Void> putBlob(long unitId, byte[] deviceXMLBytes) {
                // Throws on the calling thread instead of returning a failed future.
                throw new AssertionError("Call to insert() not implemented on RequestManagerCapabilityImpl");
            }
        };
    }

    @Override
    public FileTransfer.NeuralNetFetcher getSyncDataLoader() {
        return (unitId, startTime, endTime) -> ThreadPools.getListeningExecutor().submit(() -> requestManager.getNeuralNets(unitId, startTime, endTime));
    }

    @Override
    public FileTransfer.UserSettingsService getUserSettingsProvider(DeviceRegistry2 ignored) {
        return new FileTransfer.UserSettingsService() {
            @Override
            public ListenableFuture<UserSettings> getUserSettings(long unitId, DeviceModel deviceModel) {
                // Throws synchronously. Only the stored settings (by unit id) are served remotely.
                throw new AssertionError("Call to getUserSettings() not implemented on RequestManagerCapabilityImpl");
            }

            @Override
            public ListenableFuture<UserSettings> getUserSettings(long unitId) {
                // Only this unit-id overload reaches the remote manager, through the executor like
                // the other fetches.
                return ThreadPools.getListeningExecutor().submit(() -> requestManager.getUserSettings(unitId));
            }
        };
   }

   @Override
   public FileTransfer.SleepResultsFetcher getWellnessSaver()
    {
        // Arguments are passed through in the order date, days, unitId.
        return (date, days, unitId) -> ThreadPools.getListeningExecutor().submit(() -> requestManager.getSleepResults(date, days, unitId));
    }

    @Override
    public MacAddressFilter getEnhancedSleepChecker() {
        // A RemoteException is treated as the device not being known.
        return mac -> {
                try {
                    return requestManager.hasDevice(mac);
                } catch (RemoteException e) {
                    return false;
                }
        };
    }
}
