/*
 * Routes device-sync requests to per-device capabilities that the ServiceRegistry finds by MAC
 * address, serving as a process-wide DeviceConnectionManager. One shared instance is held under a
 * static lock. It is either created lazily by getInstance or installed by configureInstance, and
 * nothing works until initialize has stored a Context and set the ready flag. Each operation first
 * rejects an empty address, then checks readiness, then fetches the capability it needs and
 * forwards the call. That capability is FileTransferService, TimeSyncService, DeviceDataRecord or
 * TransferBase. Command methods throw on a bad address or when not ready, while query methods
 * return a default value instead.
 */
package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.text.TextUtils;

import com.garmin.android.gfdi.filetransfer.RemoteFile;
import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.DeviceBusyException;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.DeviceDataRecord;
import com.garmin.health.FileTransferService;
import com.garmin.health.LogUtil;
import com.garmin.health.OperationStatus;
import com.garmin.health.ServiceRegistry;
import com.garmin.health.ServiceUnavailableException;
import com.garmin.health.TimeSyncService;
import com.garmin.health.TransferBase;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;

public class SyncGdiProxy implements DeviceConnectionManager {

    private static final String TAG = "SYNC#GdiProxy";
    protected static final Logger LOG = LogUtil.getLogger(TAG);

    /**
     * Guards reads and writes of the shared instance in configureInstance and getInstance.
     */
    private static final Object LOCK = new Object();


    /**
     * Data subtypes listed here are sent by handle with the cumulative flag false; isCumulative
     * returns false only for these.
     */
    protected static final int[] SUPPRESSED_SUB_TYPES = new int[] { MessageType.SOFTWARE_UPDATE.getNumber() };


    private static SyncGdiProxy instance;

    protected Context context = null;
    /**
     * False until initialize runs and again after shutdown; isReady reports this flag, so every
     * registry-backed operation is gated on it.
     */
    protected boolean initialized = false;

    /**
     * Installs the given proxy as the shared instance and initializes it with the context. A null
     * context returns early and leaves the current instance unchanged. A null proxy clears the
     * instance, so the next getInstance call creates a fresh, uninitialized proxy.
     */
    static void configureInstance(final SyncGdiProxy proxy, final Context context) {

        if (context == null) {
            LOG.error("Context must not be null");
            return;
        }

        synchronized (LOCK) {

            instance = proxy;
            if (instance != null) {
                LOG.info("configureInstance initialize");
                instance.initialize(context);
            }

        }
    }

    /**
     * Lazily creates the shared proxy. A proxy created here has no context and reports not ready
     * until initialize is called, so operations on it throw DeviceBusyException or return their
     * default values.
     */
    public static SyncGdiProxy getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SyncGdiProxy();
            }
            return instance;
        }
    }

    private void logInvalidMacAddress(final String methodName) {
        LOG.trace(methodName + ": Unable to execute operation. Invalid mac address");
    }

    /**
     * Only clears the ready flag; the stored context is kept, and calling initialize again makes
     * the proxy usable.
     */
    public void shutdown() {
        initialized = false;
    }

    /**
     * Closes no link itself; it reports FINISHED_WITH_FAILURE to the device through updateStatus,
     * which silently does nothing if the address is empty or the proxy is not ready.
     */
    @Override
    public void disconnect(final String remoteMacAddress) {
        updateStatus(remoteMacAddress, OperationStatus.FINISHED_WITH_FAILURE);
    }

    /**
     * Sends the file rootPath/fileName through the device's FileTransferService, passing 0 and the
     * isCumulative result along with it. The address check comes before the readiness check, so an
     * empty address throws ServiceUnavailableException even when the proxy is not ready. If the
     * device has no FileTransferService, the call returns without ever using transferCallback.
     */
    @Override
    public void handle(final String remoteMacAddress, final String remoteDeviceId, final String rootPath,
            final String fileName, final byte dataType, final byte dataSubType,
            final String itemSourcePath, final FileTransferService.TransferCallback transferCallback)
            throws ServiceUnavailableException, DeviceBusyException {
        if (TextUtils.isEmpty(remoteMacAddress)) {
            logInvalidMacAddress("save");
            throw new ServiceUnavailableException();
        }

        if (!isReady()) {
            throw new DeviceBusyException();
        }


        final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
        final FileTransferService saveService = registry.getCapability(remoteMacAddress, FileTransferService.class);

        if (saveService != null) {
            final File outputFile = new File(rootPath, fileName);
            // Example: a dataSubType equal to the SOFTWARE_UPDATE number is sent with the
            // cumulative flag false; every other subtype is sent with it true.
            saveService.send(remoteDeviceId, outputFile, dataType, dataSubType, itemSourcePath, 0, isCumulative(dataSubType),
                    transferCallback);
        }
    }

    /**
     * Returns -1 for an empty address or when not ready, 0 when the device has no
     * FileTransferService, and otherwise that service's getBytesSent value.
     */
    @Override
    public long getLastSeen(final String remoteMacAddress) {
        long seen = -1;

        if (!TextUtils.isEmpty(remoteMacAddress)) {

            if (isReady()) {
                final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
                final FileTransferService service = registry.getCapability(remoteMacAddress, FileTransferService.class);
                seen = (service == null ? 0 : service.getBytesSent());
            }


        } else {
            logInvalidMacAddress("getDownloadBitMask");
        }

        return seen;
    }

    /**
     * Returns null for an empty address, when not ready, or when the registry holds no profile for
     * the address.
     */
    @Override
    public DeviceProfile getProfile(final String remoteMacAddress) {

        DeviceProfile profile = null;

        if (!TextUtils.isEmpty(remoteMacAddress)) {
            if (isReady()) {
                final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
                profile = registry.getDeviceProfile(remoteMacAddress);
            }

        } else {
            logInvalidMacAddress("findRemoteDeviceProfile");
        }


        return profile;
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    /**
     * A device counts as connected only when the registry holds a profile for its address. The
     * short-circuit order keeps the registry from being touched with an empty address or before a
     * context is set.
     */
    @Override
    public boolean isConnected(final String remoteMacAddress) {
        return !TextUtils.isEmpty(remoteMacAddress) && isReady()
                && ServiceRegistry.getOrInitialize(context).getDeviceProfile(remoteMacAddress) != null;
    }

    /**
     * Stores the context used by every later ServiceRegistry lookup and marks the proxy ready.
     */
    public void initialize(final Context context) {
        this.context = context;
        initialized = true;
    }

    /**
     * Asks the device's TimeSyncService to synchronize, reporting through syncCallback. The
     * exception rules match handle, and a device without that capability is skipped without a
     * callback.
     */
    @Override
    public void synchronizeTime(final String remoteMacAddress, final TimeSyncService.SyncCallback syncCallback)
            throws ServiceUnavailableException, DeviceBusyException {

        if (TextUtils.isEmpty(remoteMacAddress)) {
            logInvalidMacAddress("synchronizeTime");
            throw new ServiceUnavailableException();
        }


        if (!isReady()) {
            throw new DeviceBusyException();
        }

        final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
        final TimeSyncService service = registry.getCapability(remoteMacAddress, TimeSyncService.class);
        if (service != null) {
            service.synchronize(syncCallback);
        }
    }

    /**
     * Returns the result of the device's DeviceDataRecord.resolveFileType for dataType. It returns
     * null for an empty address, when not ready, or when the capability is absent.
     */
    @Override
    public String resolveFile(final String remoteMacAddress, final byte dataType) {
        String file = null;

        if (!TextUtils.isEmpty(remoteMacAddress)) {

            if (isReady()) {
                final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
                final DeviceDataRecord service = registry.getCapability(remoteMacAddress, DeviceDataRecord.class);
                file = service != null ? service.resolveFileType(dataType) : null;
            }


        } else {
            logInvalidMacAddress("resolveGarminDeviceFileType");
        }

        return file;
    }

    /**
     * Lists files on the device for the given subtypes and converts the RemoteFile list into
     * parallel arrays for resultCallback. A listing failure is passed to onError with its message
     * unchanged.
     */
    @Override
    public void sendData(final String remoteMacAddress, final byte[] dataSubTypes,
            final SyncTransferCallback.SyncResultCallback resultCallback)
            throws ServiceUnavailableException, DeviceBusyException {

        if (TextUtils.isEmpty(remoteMacAddress)) {
            logInvalidMacAddress("list");
            throw new ServiceUnavailableException();
        }


        if (!isReady()) {
            throw new DeviceBusyException();
        }

        final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
        final DeviceDataRecord service = registry.getCapability(remoteMacAddress, DeviceDataRecord.class);
        if (service != null) {
            service.listFiles(dataSubTypes, new DeviceDataRecord.FileListCallback() {

                @Override
                public void onFilesListed(final List<RemoteFile> fileList) {
                    int numFiles = fileList.size();

                    // Entry i of all four arrays describes the same file; an empty listing yields
                    // four zero-length arrays.
                    String[] indexes = new String[numFiles];
                    long[] sizes = new long[numFiles];
                    byte[] types = new byte[numFiles];
                    byte[] subTypes = new byte[numFiles];

                    RemoteFile info;
                    for (int i = 0; i < numFiles; i++) {
                        info = fileList.get(i);
                        // Indexes are passed on as decimal strings, e.g. index 12 becomes "12",
                        // the form of the String fileIndex taken by sendRequest and requestFile.
                        indexes[i] = Integer.toString(info.getIndex());
                        sizes[i] = info.getSize();
                        types[i] = info.getDataType();
                        subTypes[i] = info.firstIdentifierByte();
                    }

                    resultCallback.onComplete(indexes, sizes, types, subTypes);
                }

                @Override
                public void onFailure(final String errorMessage) {
                    resultCallback.onError(errorMessage);
                }
            });
        }
    }

    /**
     * Asks the device's DeviceDataRecord to extract the file at fileIndex into outputDirectory,
     * with results arriving through archiveCallback. A missing capability means no callback is
     * ever invoked.
     */
    @Override
    public void sendRequest(final String remoteMacAddress, final String fileIndex, final String outputDirectory,
            final DeviceDataRecord.ExtractCallback archiveCallback)
            throws ServiceUnavailableException, DeviceBusyException {

        if (TextUtils.isEmpty(remoteMacAddress)) {
            logInvalidMacAddress("extract");
            throw new ServiceUnavailableException();
        }

        if (!isReady()) {
            throw new DeviceBusyException();
        }

        final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
        final DeviceDataRecord service = registry.getCapability(remoteMacAddress, DeviceDataRecord.class);
        if (service != null) {
            service.extractFile(fileIndex, new File(outputDirectory), archiveCallback);
        }
    }

    /**
     * Asks the device's DeviceDataRecord to archive the file at fileIndex, reporting through
     * archiveCallback. Exceptions and a missing capability behave as in sendRequest.
     */
    @Override
    public void requestFile(final String remoteMacAddress, final String fileIndex,
            final DeviceDataRecord.ArchiveCallback archiveCallback)
            throws ServiceUnavailableException, DeviceBusyException {

        if (TextUtils.isEmpty(remoteMacAddress)) {
            logInvalidMacAddress("archive");
            throw new ServiceUnavailableException();
        }

        if (!isReady()) {
            throw new DeviceBusyException();
        }

        final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
        final DeviceDataRecord service = registry.getCapability(remoteMacAddress, DeviceDataRecord.class);
        if (service != null) {
            service.archiveFile(fileIndex, archiveCallback);
        }
    }

    /**
     * Sends an operation status to the device through its TransferBase capability. Unlike the
     * command methods it never throws. A null status, an empty address, a proxy that is not ready
     * or a missing capability each make it return without effect.
     */
    @Override
    public void updateStatus(final String remoteMacAddress, final OperationStatus status) {

        if (status != null) {

            if (!TextUtils.isEmpty(remoteMacAddress)) {

                if (isReady()) {
                    final ServiceRegistry registry = ServiceRegistry.getOrInitialize(context);
                    final TransferBase service = registry.getCapability(remoteMacAddress, TransferBase.class);
                    if (service != null) {
                        service.sendOperationStatus(status);
                    }
                }


            } else {
                logInvalidMacAddress("sendSyncState");
            }

        }
    }

    /**
     * Scans SUPPRESSED_SUB_TYPES in order. The byte subtype widens to int, so a match needs the
     * listed number to equal the byte's signed value.
     */
    private boolean isCumulative(final int dataSubType) {

        for (final int suppressedSubType : SUPPRESSED_SUB_TYPES) {

            if (suppressedSubType == dataSubType) {
                return false;
            }
        }

        return true;
    }

}
