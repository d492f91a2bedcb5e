package com.garmin.health;

import android.content.Context;
import android.os.RemoteException;

import com.garmin.health.internal.OAuthAccessToken;
import com.garmin.health.settings.UserSettings;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Adapts the remote RequestManager to HealthDeviceApi. Some calls swallow RemoteException and
 * return null or false. Calls submitted to the listening executor report it as a failed future
 * instead.
 */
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
   public FileTransfer.SyncDataSource getSyncDataSource()
    {
        return new FileTransfer.SyncDataSource() {
            @Override
            public void saveAccessToken(OAuthAccessToken response, Context mContext)
            {
                try {
                    requestManager.setAccessToken(response);
                } catch (RemoteException e) {
                    // Logged and dropped. The caller gets no signal that the token was not saved.
                    LOG.errorWithThrowable("An error occurred while saving OAuth", e);
                }
            }

            @Override
            public OAuthAccessToken loadAccessToken(final Context context)
            {
                OAuthAccessToken accessToken;
                try {
                    accessToken = requestManager.getAccessToken();
                } catch (RemoteException e) {
                    LOG.errorWithThrowable("An error occurred while retrieving OAuth", e);
                    // A remote failure returns null, the same as having no token.
                    accessToken = null;
                }
                return accessToken;
            }
        };
    }

   @Override
    public FileTransfer.SyncDataFutureProvider getSyncDataFutureProvider() {
        // Runs on the shared listening executor. A RemoteException from getSyncData fails the
        // returned future.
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
        // Zero or a negative id is treated as unknown, the same as a remote failure.
        if (unitId <= 0) {
            return null;
        }

        return unitId;
    }

    @Override
    public DeviceXmlRepository.DeviceXmlAccess getDeviceXmlAccess() {
        return new DeviceXmlRepository.DeviceXmlAccess() {
            @Override
            public ListenableFuture<byte[]> getDeviceXml(long unitId) {
                return ThreadPools.getListeningExecutor().submit(() -> requestManager.getRawData(unitId));
            }

            @Override
            public ListenableFuture<Void> deleteDeviceXml(long unitId) {
                // Void future: completes with null once removeUnit returns.
                return ThreadPools.getListeningExecutor().submit(() -> { requestManager.removeUnit(unitId); return null; });
            }

            @Override
            public ListenableFuture<Void> insert(long unitId, byte[] deviceXMLBytes) {
                // Throws synchronously instead of returning a failed future.
                throw new AssertionError("Call to insert() not implemented on RequestManagerCapabilityImpl");
            }
        };
    }

    @Override
    public FileTransfer.SyncDataLoader getSyncDataLoader() {
        return (unitId, startTime, endTime) -> ThreadPools.getListeningExecutor().submit(() -> requestManager.getNeuralNets(unitId, startTime, endTime));
    }

    @Override
    public FileTransfer.UserSettingsProvider getUserSettingsProvider(DeviceRegistry2 ignored) {
        return new FileTransfer.UserSettingsProvider() {
            @Override
            public ListenableFuture<UserSettings> getUserSettings(long unitId, DeviceModel deviceModel) {
                // Throws synchronously. Only getSavedUserSettings is served remotely.
                throw new AssertionError("Call to getUserSettings() not implemented on RequestManagerCapabilityImpl");
            }

            @Override
            public ListenableFuture<UserSettings> getSavedUserSettings(long unitId) {
                return ThreadPools.getListeningExecutor().submit(() -> requestManager.getUserSettings(unitId));
            }
        };
   }

   @Override
   public FileTransfer.WellnessSaver getWellnessSaver()
    {
        return (date, days, unitId) -> ThreadPools.getListeningExecutor().submit(() -> requestManager.getSleepResults(date, days, unitId));
    }

    @Override
    public EnhancedSleepChecker getEnhancedSleepChecker() {
        return mac -> {
                try {
                    return requestManager.hasDevice(mac);
                } catch (RemoteException e) {
                    // A remote failure reads as "device not present".
                    return false;
                }
        };
    }
}
