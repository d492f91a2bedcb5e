/*
 * Carries device queries and commands between processes over Android Binder. A caller holds an
 * IDevice that is either the Stub subclass itself, when it lives in the same process, or a Proxy
 * that writes each call into a Parcel, sends it under a numeric transaction code and reads the
 * reply. On the serving side, Stub.onTransact matches the code, checks the interface token and
 * reads the arguments in the order the Proxy wrote them. It then calls the real method and writes
 * an exception header followed by the result. Nullable parcelables travel as an int presence flag
 * followed by the object, and Consumer2 and ISyncCompletion callbacks travel as strong binders.
 * When a transaction goes unhandled and a process-wide default has been set, the Proxy calls that
 * default instead; NoOpDevice answers every method with null, zero or false and does no IPC.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.customlog.LoggingType;
import com.garmin.health.firmware.FirmwareUpdate;
import com.garmin.health.settings.ConnectIqItem;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.settings.Widget;

import java.util.List;

/**
 * The contract shared by callers and servers. Every method declares RemoteException because a
 * Proxy call crosses a process boundary and the transaction itself can fail.
 */
public interface IDevice extends IInterface {

    /**
     * Crosses the wire as a single int; the Proxy turns any nonzero value into true.
     */
    boolean supportsManualSync() throws RemoteException;

    /**
     * The returned handle comes back as a binder rather than a parcelled copy, so the caller talks
     * to the server's object through it; a null handle is sent as a null binder.
     */
    ISyncCompletion requestSync() throws RemoteException;

    /**
     * The consumer is sent as its binder so the serving side can call back into the caller's
     * process; the int result is passed back unchanged from the server.
     */
    int registerConsumer(Consumer2 consumer) throws RemoteException;

    /**
     * Same wire shape as registerConsumer: the interface token and the consumer binder out, then
     * an exception header and an int back.
     */
    int unregisterConsumer(Consumer2 consumer) throws RemoteException;

    /**
     * May return null: the reply carries a presence flag, and the Proxy rebuilds null when that
     * flag is 0.
     */
    DeviceModel model() throws RemoteException;

    /**
     * Sent with writeString, which can also carry null, so callers must allow a null name.
     */
    String friendlyName() throws RemoteException;

    /**
     * Plain int result, read with no presence flag.
     */
    int image() throws RemoteException;

    /**
     * Same string transport as friendlyName, so null passes through unchanged.
     */
    String address() throws RemoteException;

    /**
     * Nullable parcelable result, using the same 1-or-0 presence flag as model().
     */
    ConnectionState connectionState() throws RemoteException;

    /**
     * requestData and the five methods after it each take only a Consumer2 and return the server's
     * int. On the wire each sends the token and the consumer binder and gets back an exception
     * header and one int.
     */
    int requestData(Consumer2 consumer) throws RemoteException;

    int resumeSync(Consumer2 consumer) throws RemoteException;

    int pauseSync(Consumer2 consumer) throws RemoteException;

    int requestStop(Consumer2 consumer) throws RemoteException;

    int cancelSync(Consumer2 consumer) throws RemoteException;

    int requestStatus(Consumer2 consumer) throws RemoteException;

    int requestDeviceInfo(Consumer2 consumer) throws RemoteException;

    /**
     * Returned as a bare int and copied from the reply with no conversion.
     */
    int firmwareVersion() throws RemoteException;

    /**
     * The only 64-bit result; the Stub writes it with writeLong and the Proxy must read it with
     * readLong, or the reply would be misread.
     */
    long unitId() throws RemoteException;

    /**
     * Nullable parcelable result, framed with the same presence flag as the other object results.
     */
    SetupState setupState() throws RemoteException;

    /**
     * batteryPercentageSupportStatus and the six support-status queries after it take no
     * arguments. Each reply is an exception header, a presence flag and, when the flag is 1, a
     * SupportStatus.
     */
    SupportStatus batteryPercentageSupportStatus() throws RemoteException;

    SupportStatus notificationSupportStatus() throws RemoteException;

    SupportStatus connectIqLaunchSupportStatus() throws RemoteException;

    SupportStatus enhancedSleepSupportStatus() throws RemoteException;

    SupportStatus dataLoggingSupportStatus() throws RemoteException;

    SupportStatus zeroCrossingDeadbandSupportStatus() throws RemoteException;

    SupportStatus realTimeSettingsSupportStatus() throws RemoteException;

    /**
     * On the wire the order is enabled as int 1 or 0, then deadband, then the consumer binder. The
     * Stub reads in that order, so reordering the writes on one side only would shift every field.
     */
    int setZeroCrossingDeadband(boolean enabled, int deadband, Consumer2 consumer) throws RemoteException;

    /**
     * Consumer-only command; the int result is carried back unchanged.
     */
    int clearQueue(Consumer2 consumer) throws RemoteException;

    /**
     * The consumer binder is written before the Settings presence flag, the reverse of
     * startLogging, so each side must keep this method's own order.
     */
    int applySettings(Consumer2 consumer, Settings settings) throws RemoteException;

    /**
     * The widget list is written before the consumer binder. A null list travels as length -1, and
     * createTypedArrayList on the other side turns that back into null.
     */
    int updateWidgets(List<Widget> widgets, Consumer2 consumer) throws RemoteException;

    /**
     * The reply is a typed list; a null list on the server comes back as null, not as an empty
     * list.
     */
    List<LoggingType> supportedLoggingTypes() throws RemoteException;

    /**
     * The LoggingType goes first as a presence flag plus object, then the consumer binder.
     */
    int startLogging(LoggingType loggingType, Consumer2 consumer) throws RemoteException;

    /**
     * Order on the wire: LoggingType with its presence flag, enabled as int, then the consumer
     * binder.
     */
    int enableLogging(LoggingType loggingType, boolean enabled, Consumer2 consumer) throws RemoteException;

    /**
     * Adds interval between enabled and the consumer binder; the four fields must be read back in
     * exactly that order.
     */
    int configureLogging(LoggingType loggingType, boolean enabled, int interval, Consumer2 consumer) throws RemoteException;

    /**
     * The consumer binder comes first, then the presence flag and the ConnectIqItem.
     */
    int updateConnectIqItem(Consumer2 consumer, ConnectIqItem connectIqItem) throws RemoteException;

    /**
     * The consumer binder, then enabledApps, then enabledWidgets. Both lists have the same element
     * type, so swapping them on one side would still parse but would deliver apps as widgets.
     */
    int updateEnabledApps(Consumer2 consumer, List<ConnectIqItem> enabledApps, List<ConnectIqItem> enabledWidgets) throws RemoteException;

    /**
     * The argument is a nullable parcelable; the boolean result travels as an int, where nonzero
     * means started.
     */
    boolean startFirmwareUpdate(FirmwareUpdate firmwareUpdate) throws RemoteException;

    /**
     * Returns the server's last error as a parcelable, or null when the presence flag is 0.
     */
    GHException getLastError() throws RemoteException;

    /**
     * Base for the serving side. A subclass supplies the IDevice methods, and this class turns
     * incoming transactions into calls on them.
     */
    abstract class Stub extends Binder implements IDevice {

        /**
         * The numbers identify each method on the wire. Proxy and Stub must map the same number to
         * the same method, and the numbering does not follow the declaration order above. Changing
         * a value breaks any peer that still uses the old one.
         */
        static final int TRANSACTION_address = 1;
        static final int TRANSACTION_friendlyName = 2;
        static final int TRANSACTION_model = 3;
        static final int TRANSACTION_connectionState = 4;
        static final int TRANSACTION_firmwareVersion = 5;
        static final int TRANSACTION_unitId = 6;
        static final int TRANSACTION_image = 7;
        static final int TRANSACTION_requestData = 8;
        static final int TRANSACTION_applySettings = 9;
        static final int TRANSACTION_supportsManualSync = 10;
        static final int TRANSACTION_requestSync = 11;
        static final int TRANSACTION_requestStatus = 12;
        static final int TRANSACTION_requestDeviceInfo = 13;
        static final int TRANSACTION_resumeSync = 14;
        static final int TRANSACTION_requestStop = 15;
        static final int TRANSACTION_pauseSync = 16;
        static final int TRANSACTION_unregisterConsumer = 17;
        static final int TRANSACTION_updateEnabledApps = 18;
        static final int TRANSACTION_startFirmwareUpdate = 19;
        static final int TRANSACTION_setupState = 20;
        static final int TRANSACTION_batteryPercentageSupportStatus = 21;
        static final int TRANSACTION_notificationSupportStatus = 22;
        static final int TRANSACTION_connectIqLaunchSupportStatus = 23;
        static final int TRANSACTION_enhancedSleepSupportStatus = 24;
        static final int TRANSACTION_dataLoggingSupportStatus = 25;
        static final int TRANSACTION_zeroCrossingDeadbandSupportStatus = 26;
        static final int TRANSACTION_realTimeSettingsSupportStatus = 27;
        static final int TRANSACTION_clearQueue = 28;
        static final int TRANSACTION_updateWidgets = 29;
        static final int TRANSACTION_supportedLoggingTypes = 30;
        static final int TRANSACTION_startLogging = 31;
        static final int TRANSACTION_setZeroCrossingDeadband = 32;
        static final int TRANSACTION_enableLogging = 33;
        static final int TRANSACTION_configureLogging = 34;
        static final int TRANSACTION_cancelSync = 35;
        static final int TRANSACTION_updateConnectIqItem = 36;
        static final int TRANSACTION_registerConsumer = 37;
        static final int TRANSACTION_getLastError = 38;
        /**
         * The same descriptor string also appears as a literal in every token write, token check
         * and descriptor reply. All copies must stay identical, or enforceInterface rejects the
         * call.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IDevice";

        /**
         * The constructor registers the object under the descriptor, so queryLocalInterface in the
         * same process can hand it back without any parcelling.
         */
        public Stub() {
            this.attachInterface(this, "com.garmin.health.IDevice");
        }

        /**
         * Turns a raw binder into an IDevice. A null binder gives null. A binder whose local
         * interface is an IDevice, meaning the Stub lives in this process, is returned as is so
         * calls stay direct. Anything else is wrapped in a new Proxy that marshals every call.
         */
        public static IDevice asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.garmin.health.IDevice");
                // The instanceof test guards against a local interface registered under this
                // descriptor that does not implement IDevice; such a binder is wrapped in a Proxy
                // instead of being cast.
                return localInterface != null && localInterface instanceof IDevice ? (IDevice) localInterface : new Proxy(binder);
            }
        }

        /**
         * Sets the one process-wide fallback used by every Proxy. A null argument returns false
         * and leaves the state unchanged. A second call throws once a value is set, even when it
         * passes null, because the check runs first: setDefaultImpl(a) returns true, then
         * setDefaultImpl(null) throws.
         */
        public static boolean setDefaultImpl(IDevice impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the fallback stored on Proxy, or null if setDefaultImpl never succeeded.
         */
        public static IDevice getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One int slot is reused by every case that returns an int; it is assigned before it
            // is read in each case.
            int result;
            switch(code) {
                // The error is written with flag 1, the return-value flag of Parcelable, where the
                // Proxy writes arguments with flag 0. A leading 1 or 0 tells the Proxy whether an
                // object follows.
                case TRANSACTION_getLastError:
                    data.enforceInterface("com.garmin.health.IDevice");
                    GHException lastError = this.getLastError();
                    reply.writeNoException();
                    if (lastError != null) {
                        reply.writeInt(1);
                        lastError.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // This case needs no token check and sends only the descriptor string, with no
                // exception header, so the reply layout differs from every other case.
                case 1598968902:
                    reply.writeString("com.garmin.health.IDevice");
                    return true;
                // Strings need no presence flag, because writeString also encodes null.
                case TRANSACTION_address:
                    data.enforceInterface("com.garmin.health.IDevice");
                    String address = this.address();
                    reply.writeNoException();
                    reply.writeString(address);
                    return true;
                case TRANSACTION_friendlyName:
                    data.enforceInterface("com.garmin.health.IDevice");
                    String friendlyName = this.friendlyName();
                    reply.writeNoException();
                    reply.writeString(friendlyName);
                    return true;
                // Object results use the presence-flag layout the Proxy's model() expects: 1
                // followed by the object, or 0 alone for null.
                case TRANSACTION_model:
                    data.enforceInterface("com.garmin.health.IDevice");
                    DeviceModel deviceModel = this.model();
                    reply.writeNoException();
                    if (deviceModel != null) {
                        reply.writeInt(1);
                        deviceModel.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_connectionState:
                    data.enforceInterface("com.garmin.health.IDevice");
                    ConnectionState connectionState = this.connectionState();
                    reply.writeNoException();
                    if (connectionState != null) {
                        reply.writeInt(1);
                        connectionState.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // int results are written straight after the exception header.
                case TRANSACTION_firmwareVersion:
                    data.enforceInterface("com.garmin.health.IDevice");
                    result = this.firmwareVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // Written as a long to match the Proxy's readLong; the field is 8 bytes, not 4.
                case TRANSACTION_unitId:
                    data.enforceInterface("com.garmin.health.IDevice");
                    long unitId = this.unitId();
                    reply.writeNoException();
                    reply.writeLong(unitId);
                    return true;
                case TRANSACTION_image:
                    data.enforceInterface("com.garmin.health.IDevice");
                    result = this.image();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // The caller's consumer arrives as a binder and is turned back into a Consumer2 by
                // ConsumerStub.asInterface, which gives the server an object it can call back on.
                case TRANSACTION_requestData:
                    data.enforceInterface("com.garmin.health.IDevice");
                    Consumer2 consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.requestData(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // Reads the consumer binder first and then the Settings presence flag, matching
                // the write order in the Proxy's applySettings.
                case TRANSACTION_applySettings:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    Settings settings;
                    // A 0 flag means the caller passed null, and no Settings bytes follow, so the
                    // next read would start on the following field.
                    if (0 != data.readInt()) {
                        settings = Settings.CREATOR.createFromParcel(data);
                    } else {
                        settings = null;
                    }

                    result = this.applySettings(consumer, settings);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // The boolean is sent as 1 or 0, because it is carried as an int.
                case TRANSACTION_supportsManualSync:
                    data.enforceInterface("com.garmin.health.IDevice");
                    boolean supportsManualSync = this.supportsManualSync();
                    reply.writeNoException();
                    reply.writeInt(supportsManualSync ? 1 : 0);
                    return true;
                // The result goes back as a binder. A null result becomes a null binder, so
                // asBinder() is never called on null.
                case TRANSACTION_requestSync:
                    data.enforceInterface("com.garmin.health.IDevice");
                    ISyncCompletion syncCompletion = this.requestSync();
                    reply.writeNoException();
                    reply.writeStrongBinder(syncCompletion != null ? syncCompletion.asBinder() : null);
                    return true;
                case TRANSACTION_resumeSync:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.resumeSync(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_requestStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.requestStatus(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_requestDeviceInfo:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.requestDeviceInfo(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_requestStop:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.requestStop(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_pauseSync:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.pauseSync(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_unregisterConsumer:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.unregisterConsumer(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // Reads the consumer, then enabledApps, then enabledWidgets, the same order the
                // Proxy writes them.
                case TRANSACTION_updateEnabledApps:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    List<ConnectIqItem> enabledApps = data.createTypedArrayList(ConnectIqItem.CREATOR);
                    List<ConnectIqItem> enabledWidgets = data.createTypedArrayList(ConnectIqItem.CREATOR);
                    result = this.updateEnabledApps(consumer, enabledApps, enabledWidgets);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // The presence flag is read before the FirmwareUpdate; a flag of 0 passes null to
                // the subclass.
                case TRANSACTION_startFirmwareUpdate:
                    data.enforceInterface("com.garmin.health.IDevice");
                    FirmwareUpdate firmwareUpdate;
                    if (0 != data.readInt()) {
                        firmwareUpdate = FirmwareUpdate.CREATOR.createFromParcel(data);
                    } else {
                        firmwareUpdate = null;
                    }

                    // The boolean result is turned into 1 or 0 for the reply.
                    boolean started = this.startFirmwareUpdate(firmwareUpdate);
                    reply.writeNoException();
                    reply.writeInt(started ? 1 : 0);
                    return true;
                // Same presence-flag layout as the other object results.
                case TRANSACTION_setupState:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SetupState setupState = this.setupState();
                    reply.writeNoException();
                    if (setupState != null) {
                        reply.writeInt(1);
                        setupState.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // This case and the six support-status cases after it share one layout: the token
                // check, the call, the exception header, then 1 plus the SupportStatus or 0 alone.
                case TRANSACTION_batteryPercentageSupportStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SupportStatus batteryStatus = this.batteryPercentageSupportStatus();
                    reply.writeNoException();
                    if (batteryStatus != null) {
                        reply.writeInt(1);
                        batteryStatus.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_notificationSupportStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SupportStatus notificationStatus = this.notificationSupportStatus();
                    reply.writeNoException();
                    if (notificationStatus != null) {
                        reply.writeInt(1);
                        notificationStatus.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_connectIqLaunchSupportStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SupportStatus connectIqLaunchStatus = this.connectIqLaunchSupportStatus();
                    reply.writeNoException();
                    if (connectIqLaunchStatus != null) {
                        reply.writeInt(1);
                        connectIqLaunchStatus.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_enhancedSleepSupportStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SupportStatus enhancedSleepStatus = this.enhancedSleepSupportStatus();
                    reply.writeNoException();
                    if (enhancedSleepStatus != null) {
                        reply.writeInt(1);
                        enhancedSleepStatus.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_dataLoggingSupportStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SupportStatus dataLoggingStatus = this.dataLoggingSupportStatus();
                    reply.writeNoException();
                    if (dataLoggingStatus != null) {
                        reply.writeInt(1);
                        dataLoggingStatus.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_zeroCrossingDeadbandSupportStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SupportStatus zeroCrossingStatus = this.zeroCrossingDeadbandSupportStatus();
                    reply.writeNoException();
                    if (zeroCrossingStatus != null) {
                        reply.writeInt(1);
                        zeroCrossingStatus.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_realTimeSettingsSupportStatus:
                    data.enforceInterface("com.garmin.health.IDevice");
                    SupportStatus realTimeSettingsStatus = this.realTimeSettingsSupportStatus();
                    reply.writeNoException();
                    if (realTimeSettingsStatus != null) {
                        reply.writeInt(1);
                        realTimeSettingsStatus.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Any nonzero int counts as enabled; for example 2 reads as true. The deadband is
                // read before the consumer, matching the Proxy.
                case TRANSACTION_setZeroCrossingDeadband:
                    data.enforceInterface("com.garmin.health.IDevice");
                    boolean enabled = 0 != data.readInt();
                    int deadband = data.readInt();
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.setZeroCrossingDeadband(enabled, deadband, consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_clearQueue:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.clearQueue(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // The widget list is read before the consumer binder, the reverse of most
                // consumer-taking calls, because the Proxy writes them in that order.
                case TRANSACTION_updateWidgets:
                    data.enforceInterface("com.garmin.health.IDevice");
                    List<Widget> widgets = data.createTypedArrayList(Widget.CREATOR);
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.updateWidgets(widgets, consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // writeTypedList encodes a null list as length -1, which the Proxy's
                // createTypedArrayList turns back into null.
                case TRANSACTION_supportedLoggingTypes:
                    data.enforceInterface("com.garmin.health.IDevice");
                    List<LoggingType> loggingTypes = this.supportedLoggingTypes();
                    reply.writeNoException();
                    reply.writeTypedList(loggingTypes);
                    return true;
                case TRANSACTION_startLogging:
                    // Declared inside the switch block, so enableLogging and configureLogging
                    // below reuse this variable; each case assigns it before use.
                    LoggingType loggingType;
                    // The token check runs before any argument is read, even though the variable
                    // is declared first.
                    data.enforceInterface("com.garmin.health.IDevice");
                    if (0 != data.readInt()) {
                        loggingType = LoggingType.CREATOR.createFromParcel(data);
                    } else {
                        loggingType = null;
                    }

                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.startLogging(loggingType, consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_enableLogging:
                    data.enforceInterface("com.garmin.health.IDevice");
                    if (0 != data.readInt()) {
                        loggingType = LoggingType.CREATOR.createFromParcel(data);
                    } else {
                        loggingType = null;
                    }

                    // Reuses the enabled variable declared in the setZeroCrossingDeadband case;
                    // the value is assigned fresh here.
                    enabled = 0 != data.readInt();
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.enableLogging(loggingType, enabled, consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_configureLogging:
                    data.enforceInterface("com.garmin.health.IDevice");
                    if (0 != data.readInt()) {
                        loggingType = LoggingType.CREATOR.createFromParcel(data);
                    } else {
                        loggingType = null;
                    }

                    // The same nonzero test as elsewhere, written as a branch; 0 gives false and
                    // any other value gives true.
                    if (0 != data.readInt()) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }

                    // Interval is read after enabled and before the consumer, the same order
                    // configureLogging in the Proxy writes them.
                    int interval = data.readInt();
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.configureLogging(loggingType, enabled, interval, consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_cancelSync:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.cancelSync(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // The consumer binder is read before the item's presence flag, matching the Proxy,
                // which writes them in that order.
                case TRANSACTION_updateConnectIqItem:
                    ConnectIqItem connectIqItem;
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    if (0 != data.readInt()) {
                        connectIqItem = ConnectIqItem.CREATOR.createFromParcel(data);
                    } else {
                        connectIqItem = null;
                    }

                    result = this.updateConnectIqItem(consumer, connectIqItem);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // Registration carries only the consumer binder, and the subclass's int goes back
                // unchanged.
                case TRANSACTION_registerConsumer:
                    data.enforceInterface("com.garmin.health.IDevice");
                    consumer = com.garmin.health.Consumer2.ConsumerStub.asInterface(data.readStrongBinder());
                    result = this.registerConsumer(consumer);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // Codes not listed here go to Binder's own handling, which decides whether the
                // call counts as handled.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side IDevice for a binder in another process. Each method obtains two Parcels,
         * writes the token and arguments, and calls transact with flags 0, so it waits for the
         * reply. It then reads the exception header and result and recycles both Parcels in a
         * finally block.
         */
        private static class Proxy implements IDevice {

            /**
             * Shared by all Proxy instances and set through Stub.setDefaultImpl. A method uses it
             * only when transact returns false and it is non-null.
             */
            public static IDevice sDefaultImpl;
            /**
             * The binder of the remote Stub; every call goes through it, and asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Not part of IDevice; returns the descriptor written as the token on every call.
             */
            public String getInterfaceDescriptor() {
                return "com.garmin.health.IDevice";
            }

            @Override
            public int updateWidgets(List<Widget> widgets, Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    data.writeTypedList(widgets);
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    // The reply is read when transact returned true, or when no default exists.
                    // Only a false transact with a default set goes to sDefaultImpl. For example,
                    // with transact false and no default, the reply is still read, and
                    // readException decides what the caller sees.
                    if (this.mRemote.transact(TRANSACTION_updateWidgets, data, reply, 0) || sDefaultImpl == null) {
                        // readException throws the server's exception when one was written, so the
                        // int is read only on success.
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.updateWidgets(widgets, consumer);
                    return result;
                } finally {
                    // Runs on every path, including the early returns and a thrown exception. The
                    // result has already been read by then, so recycling cannot corrupt it.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<LoggingType> supportedLoggingTypes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                List<LoggingType> result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_supportedLoggingTypes, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.supportedLoggingTypes();
                        return result;
                    }

                    reply.readException();
                    // createTypedArrayList returns null when the server wrote a null list, so
                    // callers must allow null as well as empty.
                    result = reply.createTypedArrayList(LoggingType.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int startLogging(LoggingType loggingType, Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (loggingType != null) {
                        data.writeInt(1);
                        loggingType.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_startLogging, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.startLogging(loggingType, consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setZeroCrossingDeadband(boolean enabled, int deadband, Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    data.writeInt(enabled ? 1 : 0);
                    data.writeInt(deadband);
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_setZeroCrossingDeadband, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.setZeroCrossingDeadband(enabled, deadband, consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int enableLogging(LoggingType loggingType, boolean enabled, Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (loggingType != null) {
                        data.writeInt(1);
                        loggingType.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(enabled ? 1 : 0);
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_enableLogging, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.enableLogging(loggingType, enabled, consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int configureLogging(LoggingType loggingType, boolean enabled, int interval, Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (loggingType != null) {
                        data.writeInt(1);
                        loggingType.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(enabled ? 1 : 0);
                    data.writeInt(interval);
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_configureLogging, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.configureLogging(loggingType, enabled, interval, consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int cancelSync(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_cancelSync, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.cancelSync(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateConnectIqItem(Consumer2 consumer, ConnectIqItem connectIqItem) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (connectIqItem != null) {
                        data.writeInt(1);
                        connectIqItem.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(TRANSACTION_updateConnectIqItem, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.updateConnectIqItem(consumer, connectIqItem);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerConsumer(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_registerConsumer, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.registerConsumer(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int unregisterConsumer(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_unregisterConsumer, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.unregisterConsumer(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DeviceModel model() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DeviceModel result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_model, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.model();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = DeviceModel.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String friendlyName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_friendlyName, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.friendlyName();
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int image() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (this.mRemote.transact(TRANSACTION_image, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.image();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String address() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_address, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.address();
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ConnectionState connectionState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ConnectionState result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_connectionState, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.connectionState();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = ConnectionState.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int requestData(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_requestData, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.requestData(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int resumeSync(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_resumeSync, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.resumeSync(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int pauseSync(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_pauseSync, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.pauseSync(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestStop(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_requestStop, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.requestStop(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestDeviceInfo(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_requestDeviceInfo, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.requestDeviceInfo(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestStatus(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_requestStatus, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.requestStatus(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int firmwareVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (this.mRemote.transact(TRANSACTION_firmwareVersion, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.firmwareVersion();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long unitId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                long result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (this.mRemote.transact(TRANSACTION_unitId, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readLong();
                        return result;
                    }

                    result = sDefaultImpl.unitId();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public SetupState setupState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SetupState result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_setupState, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.setupState();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SetupState.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public SupportStatus batteryPercentageSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SupportStatus result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_batteryPercentageSupportStatus, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.batteryPercentageSupportStatus();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SupportStatus.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public SupportStatus notificationSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SupportStatus result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_notificationSupportStatus, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.notificationSupportStatus();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SupportStatus.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public SupportStatus connectIqLaunchSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SupportStatus result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_connectIqLaunchSupportStatus, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.connectIqLaunchSupportStatus();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SupportStatus.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public SupportStatus enhancedSleepSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SupportStatus result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_enhancedSleepSupportStatus, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.enhancedSleepSupportStatus();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SupportStatus.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public SupportStatus dataLoggingSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SupportStatus result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_dataLoggingSupportStatus, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.dataLoggingSupportStatus();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SupportStatus.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public SupportStatus zeroCrossingDeadbandSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SupportStatus result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_zeroCrossingDeadbandSupportStatus, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.zeroCrossingDeadbandSupportStatus();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SupportStatus.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public SupportStatus realTimeSettingsSupportStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                SupportStatus result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_realTimeSettingsSupportStatus, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.realTimeSettingsSupportStatus();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = SupportStatus.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int clearQueue(Consumer2 consumer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (this.mRemote.transact(TRANSACTION_clearQueue, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.clearQueue(consumer);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int applySettings(Consumer2 consumer, Settings settings) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    if (settings != null) {
                        data.writeInt(1);
                        settings.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(TRANSACTION_applySettings, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.applySettings(consumer, settings);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean supportsManualSync() throws RemoteException {
                boolean supported = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_supportsManualSync, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.supportsManualSync();
                        return result;
                    }

                    reply.readException();
                    int value = reply.readInt();
                    result = supported;
                    if (value != 0) {
                        result = true;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public ISyncCompletion requestSync() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                ISyncCompletion result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_requestSync, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.requestSync();
                        return result;
                    }

                    reply.readException();
                    result = com.garmin.health.ISyncCompletion.SyncCompletionStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int updateEnabledApps(Consumer2 consumer, List<ConnectIqItem> enabledApps, List<ConnectIqItem> enabledWidgets) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    IBinder consumerBinder;
                    if (consumer != null) {
                        consumerBinder = consumer.asBinder();
                    } else {
                        consumerBinder = null;
                    }

                    data.writeStrongBinder(consumerBinder);
                    data.writeTypedList(enabledApps);
                    data.writeTypedList(enabledWidgets);
                    if (this.mRemote.transact(TRANSACTION_updateEnabledApps, data, reply, 0) || sDefaultImpl == null) {
                        reply.readException();
                        result = reply.readInt();
                        return result;
                    }

                    result = sDefaultImpl.updateEnabledApps(consumer, enabledApps, enabledWidgets);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startFirmwareUpdate(FirmwareUpdate firmwareUpdate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (firmwareUpdate != null) {
                        data.writeInt(1);
                        firmwareUpdate.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(TRANSACTION_startFirmwareUpdate, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.startFirmwareUpdate(firmwareUpdate);
                        return result;
                    }

                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public GHException getLastError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                GHException result;
                try {
                    data.writeInterfaceToken("com.garmin.health.IDevice");
                    if (!this.mRemote.transact(TRANSACTION_getLastError, data, reply, 0) && sDefaultImpl != null) {
                        result = sDefaultImpl.getLastError();
                        return result;
                    }

                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = GHException.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }

    /**
     * An IDevice with no remote side: every method returns null, 0, 0L or false and never throws.
     * An int 0 from it looks the same as a server that really returned 0.
     */
    class NoOpDevice implements IDevice {

        @Override
        public IBinder asBinder() {
            // It has no binder, so anything that needs asBinder() to send it across processes gets
            // null.
            return null;
        }

        @Override
        public String address() throws RemoteException {
            // No address is known, so it returns null rather than an empty string.
            return null;
        }

        @Override
        public int unregisterConsumer(Consumer2 consumer) throws RemoteException {
            // Reports 0 without tracking any consumer, so a later registerConsumer call and this
            // one have no effect on each other.
            return 0;
        }

        @Override
        public ConnectionState connectionState() throws RemoteException {
            // Callers must handle a null connection state here, as they do when a server sends the
            // 0 presence flag.
            return null;
        }

        @Override
        public GHException getLastError() throws RemoteException {
            return null;
        }

        @Override
        public boolean supportsManualSync() throws RemoteException {
            // Reports that manual sync is unsupported, so code that checks this first will not go
            // on to call requestSync.
            return false;
        }

        @Override
        public ISyncCompletion requestSync() throws RemoteException {
            // No sync handle exists here, so callers get null instead of an ISyncCompletion.
            return null;
        }

        @Override
        public int startLogging(LoggingType loggingType, Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int setZeroCrossingDeadband(boolean enabled, int deadband, Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int enableLogging(LoggingType loggingType, boolean enabled, Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int configureLogging(LoggingType loggingType, boolean enabled, int interval, Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int cancelSync(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int updateConnectIqItem(Consumer2 consumer, ConnectIqItem connectIqItem) throws RemoteException {
            return 0;
        }

        @Override
        public int registerConsumer(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int updateEnabledApps(Consumer2 consumer, List<ConnectIqItem> enabledApps, List<ConnectIqItem> enabledWidgets) throws RemoteException {
            return 0;
        }

        @Override
        public DeviceModel model() throws RemoteException {
            // Returns null, as a server does when its presence flag is 0.
            return null;
        }

        @Override
        public String friendlyName() throws RemoteException {
            return null;
        }

        @Override
        public int image() throws RemoteException {
            return 0;
        }

        @Override
        public int requestData(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int resumeSync(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int pauseSync(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int requestStop(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int requestStatus(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int requestDeviceInfo(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int firmwareVersion() throws RemoteException {
            // 0 stands in for an unknown firmware version, because the int return cannot carry
            // null.
            return 0;
        }

        @Override
        public boolean startFirmwareUpdate(FirmwareUpdate firmwareUpdate) throws RemoteException {
            // Reports that no firmware update started.
            return false;
        }

        @Override
        public long unitId() throws RemoteException {
            // 0L is returned because a long result cannot be null.
            return 0L;
        }

        @Override
        public SetupState setupState() throws RemoteException {
            return null;
        }

        @Override
        public SupportStatus batteryPercentageSupportStatus() throws RemoteException {
            return null;
        }

        @Override
        public SupportStatus notificationSupportStatus() throws RemoteException {
            return null;
        }

        @Override
        public SupportStatus connectIqLaunchSupportStatus() throws RemoteException {
            return null;
        }

        @Override
        public SupportStatus dataLoggingSupportStatus() throws RemoteException {
            return null;
        }

        @Override
        public SupportStatus enhancedSleepSupportStatus() throws RemoteException {
            return null;
        }

        @Override
        public SupportStatus zeroCrossingDeadbandSupportStatus() throws RemoteException {
            return null;
        }

        @Override
        public SupportStatus realTimeSettingsSupportStatus() throws RemoteException {
            return null;
        }

        @Override
        public int clearQueue(Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public int updateWidgets(List<Widget> widgets, Consumer2 consumer) throws RemoteException {
            return 0;
        }

        @Override
        public List<LoggingType> supportedLoggingTypes() throws RemoteException {
            // Returns null rather than an empty list, so callers that iterate over it must check
            // for null first.
            return null;
        }

        @Override
        public int applySettings(Consumer2 consumer, Settings settings) throws RemoteException {
            return 0;
        }

    }
}
