/*
 * Defines a remote service contract and the Binder machinery that carries each call between
 * processes. A client calls a method on the interface, and the proxy writes the interface token,
 * then the arguments in a fixed order, into a Parcel and sends it under a numeric transaction
 * code. On the service side the stub checks the token, reads the arguments back in the same order,
 * calls the abstract method that a concrete service supplies, and writes a status header and any
 * result into a reply Parcel. asInterface decides whether a caller gets the service object
 * directly or a proxy. A process-wide fallback, set at most once through setDefaultImpl, answers
 * any proxy call whose transact returns false, and RemoteGHServiceDefaultImpl is an inert
 * implementation that suits that role.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.internal.UsbDeviceInfo;
import com.garmin.health.settings.DeviceSettings;
import com.garmin.health.settings.UnitSettings;
import com.garmin.health.settings.UserSettings;

import java.util.List;

/**
 * Every method declares RemoteException because a call may cross a process boundary. asBinder
 * comes from IInterface: the stub returns itself, the proxy returns the remote binder, and the
 * default implementation returns null.
 */
public interface RemoteGHService extends IInterface {
    /**
     * The result is a Binder interface, not a parcelable value. Across processes the caller
     * therefore receives a proxy to an object that lives in the service, and the call reaches it
     * through further transactions.
     */
    FutureWrapper connectDevice(String macAddress) throws RemoteException;

    boolean addStateListener(DeviceConnectionStateListener2 listener) throws RemoteException;

    boolean addSyncListener2(DevicePairedStateListener2 listener) throws RemoteException;

    boolean addListener(DeviceListener listener) throws RemoteException;

    /**
     * The address comes before the callback here, both in the signature and on the wire.
     * registerConsumer puts the consumer first, so each transaction has its own read order.
     */
    void bindCallback(String macAddress, Consumer2 callback) throws RemoteException;

    boolean checkUsbDevice(UsbDeviceInfo deviceInfo) throws RemoteException;

    /**
     * Each of the four parcelable arguments may be null. On the wire each one is preceded by an
     * int presence flag, so the stub can rebuild a null argument as null.
     */
    FutureWrapper createSession(PairingCallback2 callback, UserSettings userSettings, DeviceSettings deviceSettings, UnitSettings unitSettings, ScannedBleDevice device) throws RemoteException;

    void downloadData(String macAddress, long startTimestamp, long endTimestamp, Consumer2 callback) throws RemoteException;

    /**
     * Both download methods go out as two-way transactions with flags 0, so at this layer the
     * caller blocks until the service's method returns, whatever the name says.
     */
    void downloadDataAsync(String macAddress, long startTimestamp, long endTimestamp, Consumer2 callback) throws RemoteException;

    DataService getDataService() throws RemoteException;

    IDevice getDeviceHandle(String macAddress) throws RemoteException;

    DefinitionInterface getProfileService() throws RemoteException;

    RequestManager getSettingsService() throws RemoteException;

    /**
     * Sent as the address string followed by the start and end longs, with no binder, and answered
     * with an int that the proxy turns into a boolean.
     */
    boolean hasDataInRange(String macAddress, long startTimestamp, long endTimestamp) throws RemoteException;

    boolean hasDeviceListener(DeviceListener listener) throws RemoteException;

    /**
     * The id travels as a 64-bit long, so any long value arrives unchanged.
     */
    boolean isClientRegistered(long clientId) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    /**
     * A null list survives the round trip as null rather than as an empty list, because
     * writeStringList and createStringArrayList both keep a null marker.
     */
    List<String> listDevices() throws RemoteException;

    /**
     * The exception type is returned as a parcelable value rather than thrown. A null result is
     * legal and travels as a single zero flag.
     */
    GHException openUsbDevice(UsbDelegate2 delegate, UsbDeviceInfo deviceInfo) throws RemoteException;

    void registerCompanionDelegate(CompanionDeviceDelegate companionDeviceDelegate) throws RemoteException;

    void registerConsumer(Consumer2 consumer, String macAddress) throws RemoteException;

    boolean removeDeviceListener(DeviceListener listener) throws RemoteException;

    boolean removeListener(DeviceListener listener) throws RemoteException;

    boolean removeScanner(BleScanner2 scanner) throws RemoteException;

    boolean removeStateListener(DeviceConnectionStateListener2 listener) throws RemoteException;

    boolean removeSyncListener2(DevicePairedStateListener2 listener) throws RemoteException;

    void startStreamAsync(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException;

    boolean startScanner(BleScanner2 scanner) throws RemoteException;

    void stopDataStream(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException;

    void stopStream(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException;

    void streamData(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException;

    void unregisterConsumer(Consumer2 consumer, String macAddress) throws RemoteException;

    /**
     * A service subclasses this and implements the thirty-two abstract methods. The Binder base
     * class delivers each incoming transaction to onTransact, which decodes the transaction and
     * calls the subclass.
     */
    abstract class RemoteGHServiceStub extends Binder implements RemoteGHService {
        /**
         * Transaction codes are the wire contract between proxy and stub. Each must be unique; the
         * case labels in onTransact and the proxy's transact calls name these constants.
         */
        static final int TRANSACTION_addListener = 6;
        /**
         * The codes cover 1 through 32 with no gaps and no repeats, one per interface method.
         * Proxy and stub must agree on every number, and changing one on only one side sends calls
         * to the wrong method.
         */
        static final int TRANSACTION_addStateListener = 17;
        /**
         * The constant is named without the 2 of addSyncListener2, the method it carries; both
         * onTransact and the proxy use this constant for that method.
         */
        static final int TRANSACTION_addSyncListener = 19;
        static final int TRANSACTION_bindCallback = 25;
        static final int TRANSACTION_checkUsbDevice = 24;
        static final int TRANSACTION_connectDevice = 5;
        static final int TRANSACTION_createSession = 4;
        static final int TRANSACTION_downloadData = 27;
        static final int TRANSACTION_downloadDataAsync = 26;
        static final int TRANSACTION_getDataService = 29;
        static final int TRANSACTION_getDeviceHandle = 3;
        static final int TRANSACTION_getProfileService = 30;
        static final int TRANSACTION_getSettingsService = 31;
        static final int TRANSACTION_hasDataInRange = 16;
        static final int TRANSACTION_hasDeviceListener = 9;
        static final int TRANSACTION_isClientRegistered = 1;
        static final int TRANSACTION_isInitialized = 28;
        static final int TRANSACTION_listDevices = 2;
        static final int TRANSACTION_openUsbDevice = 23;
        static final int TRANSACTION_registerCompanionDelegate = 32;
        static final int TRANSACTION_registerConsumer = 14;
        static final int TRANSACTION_removeDeviceListener = 7;
        static final int TRANSACTION_removeListener = 8;
        static final int TRANSACTION_removeScanner = 21;
        static final int TRANSACTION_removeStateListener = 18;
        static final int TRANSACTION_removeSyncListener = 20;
        static final int TRANSACTION_startScanner = 22;
        static final int TRANSACTION_startStreamAsync = 10;
        static final int TRANSACTION_stopDataStream = 15;
        static final int TRANSACTION_stopStream = 12;
        static final int TRANSACTION_streamData = 13;
        static final int TRANSACTION_unregisterConsumer = 11;
        /**
         * Written as the first item of every request and checked by enforceInterface on the stub
         * side. The same string is the key under which the constructor attaches the stub, and the
         * stub also returns it for the special descriptor query.
         */
        private static final String DESCRIPTOR = "com.garmin.health.RemoteGHService";

        public RemoteGHServiceStub() {
            // Attaches this object to its own binder under the descriptor string, so that
            // queryLocalInterface on this binder later returns the object itself. The literal must
            // stay equal to DESCRIPTOR, or same-process lookups fall through to a proxy.
            attachInterface(this, "com.garmin.health.RemoteGHService");
        }

        /**
         * Turns any IBinder into a RemoteGHService. This is the single entry point a client uses,
         * and it either returns the stub itself or wraps the binder in a proxy.
         */
        public static RemoteGHService asInterface(IBinder binder) {
            // A null binder yields null, not a proxy, so callers have to check the result before
            // use.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the attached object only when the binder is a stub in
            // this same process. Calls then go straight to the implementation with no parceling at
            // all.
            IInterface iInterface = binder.queryLocalInterface("com.garmin.health.RemoteGHService");
            // For a remote binder the lookup gives null and a proxy is built. A local object of
            // some other type also takes the proxy path rather than failing the cast below.
            if (iInterface == null || !(iInterface instanceof RemoteGHService)) {
                return new RemoteGHServiceProxy(binder);
            }
            return (RemoteGHService) iInterface;
        }

        /**
         * Returns the shared fallback, or null when none was set. Every proxy method consults it
         * when transact returns false.
         */
        public static RemoteGHService getDefaultImpl() {
            return RemoteGHServiceProxy.sDefaultImpl;
        }

        /**
         * One-shot setter. The first non-null argument is stored and true is returned. A null
         * argument returns false and leaves the slot empty. Because the existing-value check runs
         * first, any call after a successful one throws, even when the argument is null, and
         * nothing here clears the slot.
         */
        public static boolean setDefaultImpl(RemoteGHService remoteGHService) {
            if (RemoteGHServiceProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (remoteGHService == null) {
                return false;
            } else {
                RemoteGHServiceProxy.sDefaultImpl = remoteGHService;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so writing it with writeStrongBinder hands out this very
            // object as the service endpoint.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder binder;
            // This one code is answered by writing only the descriptor string, with no token
            // check, so a peer can ask which interface the binder speaks. All other codes go
            // through the switch.
            if (code != 1598968902) {
                switch (code) {
                    case TRANSACTION_isClientRegistered:
                        // enforceInterface throws SecurityException when the token at the head of
                        // the parcel is not DESCRIPTOR, so a request built for another interface
                        // never reaches the implementation.
                        data.enforceInterface(DESCRIPTOR);
                        boolean isClientRegistered = isClientRegistered(data.readLong());
                        // The header has to come before the result because the proxy calls
                        // readException before it reads any value; writing the result first would
                        // misalign the proxy's reads.
                        reply.writeNoException();
                        // Booleans travel as an int 1 or 0. The proxy treats any non-zero int as
                        // true.
                        reply.writeInt(isClientRegistered ? 1 : 0);
                        return true;
                    case TRANSACTION_listDevices:
                        data.enforceInterface(DESCRIPTOR);
                        List<String> listDevices = listDevices();
                        reply.writeNoException();
                        // A null list is written as a null marker and comes back from the proxy as
                        // null.
                        reply.writeStringList(listDevices);
                        return true;
                    case TRANSACTION_getDeviceHandle:
                        data.enforceInterface(DESCRIPTOR);
                        IDevice deviceHandle = getDeviceHandle(data.readString());
                        reply.writeNoException();
                        // Interface results travel as binders. Null is written as a null binder,
                        // which asInterface on the proxy side turns back into null.
                        reply.writeStrongBinder(deviceHandle != null ? deviceHandle.asBinder() : null);
                        return true;
                    case TRANSACTION_createSession:
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so these reads follow the
                        // proxy's write order: callback binder, then a flag and body for user,
                        // device and unit settings and the scanned device. Example: with
                        // userSettings null and deviceSettings present the parcel holds 0, then 1
                        // and the device body; the first readInt gives 0 and null is passed, the
                        // second gives 1 and CREATOR reads the body.
                        FutureWrapper createSession = createSession(PairingCallback2.PairingCallbackStub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? UserSettings.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? DeviceSettings.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? UnitSettings.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? ScannedBleDevice.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // A null session is sent as a null binder; otherwise the caller receives a
                        // reference to the session object living in this process.
                        reply.writeStrongBinder(createSession != null ? createSession.asBinder() : null);
                        return true;
                    case TRANSACTION_connectDevice:
                        data.enforceInterface(DESCRIPTOR);
                        FutureWrapper connectDevice = connectDevice(data.readString());
                        reply.writeNoException();
                        reply.writeStrongBinder(connectDevice != null ? connectDevice.asBinder() : null);
                        return true;
                    case TRANSACTION_addListener:
                        data.enforceInterface(DESCRIPTOR);
                        // The binder is wrapped with DeviceListener.SyncCallback.asInterface. A
                        // null binder gives a null listener, which the implementation receives as
                        // is.
                        boolean addListener = addListener(DeviceListener.SyncCallback.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(addListener ? 1 : 0);
                        return true;
                    case TRANSACTION_removeDeviceListener:
                        data.enforceInterface(DESCRIPTOR);
                        // The listener binder goes through the same wrapper as for addListener;
                        // the implementation's boolean is sent back unchanged.
                        boolean removeDeviceListener = removeDeviceListener(DeviceListener.SyncCallback.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(removeDeviceListener ? 1 : 0);
                        return true;
                    case TRANSACTION_removeListener:
                        data.enforceInterface(DESCRIPTOR);
                        // This method shares its argument type with removeDeviceListener; only the
                        // transaction code tells the two apart.
                        boolean removeListener = removeListener(DeviceListener.SyncCallback.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(removeListener ? 1 : 0);
                        return true;
                    case TRANSACTION_hasDeviceListener:
                        data.enforceInterface(DESCRIPTOR);
                        // The listener is looked up by the binder the caller sent, wrapped the
                        // same way as in the add and remove cases.
                        boolean hasDeviceListener = hasDeviceListener(DeviceListener.SyncCallback.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(hasDeviceListener ? 1 : 0);
                        return true;
                    case TRANSACTION_startStreamAsync:
                        data.enforceInterface(DESCRIPTOR);
                        // Left-to-right evaluation makes the first readLong the start and the
                        // second the end, matching the proxy. Swapping the order on either side
                        // would exchange the bounds silently, with no error.
                        startStreamAsync(Consumer2.ConsumerStub.asInterface(data.readStrongBinder()), data.readString(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_unregisterConsumer:
                        data.enforceInterface(DESCRIPTOR);
                        // A void method writes nothing after the header, and the proxy reads only
                        // that header.
                        unregisterConsumer(Consumer2.ConsumerStub.asInterface(data.readStrongBinder()), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_stopStream:
                        data.enforceInterface(DESCRIPTOR);
                        stopStream(Consumer2.ConsumerStub.asInterface(data.readStrongBinder()), data.readString(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_streamData:
                        data.enforceInterface(DESCRIPTOR);
                        // streamData, stopStream, stopDataStream and startStreamAsync share the
                        // same layout of consumer binder, address, start and end; the code alone
                        // decides which method runs.
                        streamData(Consumer2.ConsumerStub.asInterface(data.readStrongBinder()), data.readString(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_registerConsumer:
                        data.enforceInterface(DESCRIPTOR);
                        // Consumer first, address second. bindCallback carries the same two kinds
                        // of argument in the opposite order.
                        registerConsumer(Consumer2.ConsumerStub.asInterface(data.readStrongBinder()), data.readString());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_stopDataStream:
                        data.enforceInterface(DESCRIPTOR);
                        stopDataStream(Consumer2.ConsumerStub.asInterface(data.readStrongBinder()), data.readString(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_hasDataInRange:
                        data.enforceInterface(DESCRIPTOR);
                        // No binder here: the layout after the token is address, start, end, and
                        // the reads consume them in that order.
                        boolean hasDataInRange = hasDataInRange(data.readString(), data.readLong(), data.readLong());
                        reply.writeNoException();
                        reply.writeInt(hasDataInRange ? 1 : 0);
                        return true;
                    case TRANSACTION_addStateListener:
                        data.enforceInterface(DESCRIPTOR);
                        // State listeners are wrapped with
                        // DeviceConnectionStateListener2.Stub.asInterface, so the implementation
                        // can call back into the listener's process.
                        boolean addStateListener = addStateListener(DeviceConnectionStateListener2.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(addStateListener ? 1 : 0);
                        return true;
                    case TRANSACTION_removeStateListener:
                        data.enforceInterface(DESCRIPTOR);
                        boolean removeStateListener = removeStateListener(DeviceConnectionStateListener2.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(removeStateListener ? 1 : 0);
                        return true;
                    case TRANSACTION_addSyncListener /*19*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Carried by TRANSACTION_addSyncListener and dispatched to
                        // addSyncListener2, matching the proxy's use of the same constant.
                        boolean addSyncListener2 = addSyncListener2(DevicePairedStateListener2.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(addSyncListener2 ? 1 : 0);
                        return true;
                    case TRANSACTION_removeSyncListener:
                        data.enforceInterface(DESCRIPTOR);
                        boolean removeSyncListener2 = removeSyncListener2(DevicePairedStateListener2.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(removeSyncListener2 ? 1 : 0);
                        return true;
                    case TRANSACTION_removeScanner:
                        data.enforceInterface(DESCRIPTOR);
                        // Scanners arrive as binders wrapped by BleScanner2.Stub.asInterface; the
                        // removal result goes back as an int.
                        boolean removeScanner = removeScanner(BleScanner2.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(removeScanner ? 1 : 0);
                        return true;
                    case TRANSACTION_startScanner:
                        data.enforceInterface(DESCRIPTOR);
                        // The start result goes back as an int, as for the other boolean methods.
                        boolean startScanner = startScanner(BleScanner2.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(startScanner ? 1 : 0);
                        return true;
                    case TRANSACTION_openUsbDevice /*23*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The USB info is optional. A 0 flag passes null to openUsbDevice, and a
                        // non-zero flag makes CREATOR read the body that follows.
                        GHException openUsbDevice = openUsbDevice(UsbDelegate2.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? UsbDeviceInfo.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        // A non-null result goes out as a 1 flag followed by the object's parcel
                        // body. A null result sends a lone 0, which the proxy reads back as null.
                        if (openUsbDevice != null) {
                            reply.writeInt(1);
                            openUsbDevice.writeToParcel(reply, 1);
                            return true;
                        }
                        reply.writeInt(0);
                        return true;
                    case TRANSACTION_checkUsbDevice /*24*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The same presence-flag rule as openUsbDevice applies, but without a
                        // delegate binder before it.
                        boolean checkUsbDevice = checkUsbDevice(data.readInt() != 0 ? UsbDeviceInfo.CREATOR.createFromParcel(data) : null);
                        reply.writeNoException();
                        reply.writeInt(checkUsbDevice ? 1 : 0);
                        return true;
                    case TRANSACTION_bindCallback /*25*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The address is read before the callback binder, the reverse of
                        // registerConsumer, matching the order in which the proxy's bindCallback
                        // writes them.
                        bindCallback(data.readString(), Consumer2.ConsumerStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_downloadDataAsync /*26*/:
                        data.enforceInterface(DESCRIPTOR);
                        // For both download codes the order is address, start, end and then the
                        // callback binder last, unlike the stream methods, which put the consumer
                        // first.
                        downloadDataAsync(data.readString(), data.readLong(), data.readLong(), Consumer2.ConsumerStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_downloadData /*27*/:
                        data.enforceInterface(DESCRIPTOR);
                        downloadData(data.readString(), data.readLong(), data.readLong(), Consumer2.ConsumerStub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    case TRANSACTION_isInitialized /*28*/:
                        data.enforceInterface(DESCRIPTOR);
                        // Takes no arguments beyond the token and answers with a single int.
                        boolean isInitialized = isInitialized();
                        reply.writeNoException();
                        reply.writeInt(isInitialized ? 1 : 0);
                        return true;
                    case TRANSACTION_getDataService /*29*/:
                        data.enforceInterface(DESCRIPTOR);
                        DataService dataService = getDataService();
                        reply.writeNoException();
                        // The data service is handed back as a binder, so the client talks to it
                        // through its own interface afterwards.
                        reply.writeStrongBinder(dataService != null ? dataService.asBinder() : null);
                        return true;
                    case TRANSACTION_getProfileService /*30*/:
                        data.enforceInterface(DESCRIPTOR);
                        DefinitionInterface profileService = getProfileService();
                        reply.writeNoException();
                        // Written with if and else, but this does the same as the conditional form
                        // used in the other cases that return an interface.
                        if (profileService != null) {
                            binder = profileService.asBinder();
                        } else {
                            binder = null;
                        }
                        reply.writeStrongBinder(binder);
                        return true;
                    case TRANSACTION_getSettingsService /*31*/:
                        data.enforceInterface(DESCRIPTOR);
                        RequestManager settingsService = getSettingsService();
                        reply.writeNoException();
                        // Same null handling as the profile service: a missing settings service
                        // becomes a null binder.
                        if (settingsService != null) {
                            binder = settingsService.asBinder();
                        } else {
                            binder = null;
                        }
                        reply.writeStrongBinder(binder);
                        return true;
                    case TRANSACTION_registerCompanionDelegate /*32*/:
                        data.enforceInterface(DESCRIPTOR);
                        // The delegate binder is wrapped with
                        // CompanionDeviceDelegate.Stub.asInterface, and nothing is returned beyond
                        // the header.
                        registerCompanionDelegate(CompanionDeviceDelegate.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 through 32, other than the special one above, go to
                        // Binder's own handling, whose return value tells the caller whether
                        // anything handled them.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Only the descriptor is written. No exception header precedes it, unlike every
                // switch case.
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class RemoteGHServiceProxy implements RemoteGHService {
            /**
             * Static, and therefore shared by every proxy in the process. It is set through
             * setDefaultImpl and read through getDefaultImpl; making it public also lets code in
             * the same package assign it directly, past the one-shot check.
             */
            public static RemoteGHService sDefaultImpl;
            /**
             * The binder of the service, fixed at construction and used for every transact.
             */
            private IBinder remote;

            RemoteGHServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            /**
             * Returns the same descriptor that every request carries as its token.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this proxy, so passing the proxy on to
                // another process sends the original service binder.
                return this.remote;
            }

            @Override
            public boolean isClientRegistered(long clientId) throws RemoteException {
                IBinder iBinder;
                // Parcels come from a pool and must be recycled. The finally block does this
                // whether transact succeeds, throws, or the method returns early through the
                // fallback.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be written first because the stub's enforceInterface reads it
                    // before any argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(clientId);
                    iBinder = this.remote;
                    // Flags 0 make this a two-way call, so the thread blocks until the service's
                    // method returns. A false result means the code was not handled on the remote
                    // side, and then the fallback, if one is set, answers instead.
                    if (!iBinder.transact(TRANSACTION_isClientRegistered, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            // Returning from inside the try block still runs finally, so both
                            // parcels are recycled on the fallback path too.
                            return defaultImpl.isClientRegistered(clientId);
                        }
                    }
                    // readException rethrows any exception that the service side recorded in the
                    // reply header; only once it passes is the result read.
                    reply.readException();
                    // Example: a reply int of 1 gives true, 0 gives false, and any other non-zero
                    // value also counts as true. The value is read before finally recycles the
                    // reply.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> listDevices() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The fallback check is folded into one condition, with the same behaviour as
                    // the nested form: fall back only when transact returns false and a default
                    // exists.
                    if (!this.remote.transact(TRANSACTION_listDevices, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        return RemoteGHServiceStub.getDefaultImpl().listDevices();
                    }
                    reply.readException();
                    // Returns a new ArrayList of the strings, or null when the service answered
                    // with a null list.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IDevice getDeviceHandle(String macAddress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString keeps null distinct from an empty string, so a null address
                    // reaches the service as null.
                    data.writeString(macAddress);
                    if (!this.remote.transact(TRANSACTION_getDeviceHandle, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        return RemoteGHServiceStub.getDefaultImpl().getDeviceHandle(macAddress);
                    }
                    reply.readException();
                    // IDevice.Stub.asInterface gives either the local object or a proxy for the
                    // returned binder; a null binder gives null.
                    return IDevice.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public FutureWrapper createSession(PairingCallback2 callback, UserSettings userSettings, DeviceSettings deviceSettings, UnitSettings unitSettings, ScannedBleDevice device) throws RemoteException {
                // Starts as null so that a null callback is written as a null binder.
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (userSettings != null) {
                        data.writeInt(1);
                        // writeToParcel writes the settings body in place right after its flag;
                        // the remote side rebuilds a separate object from it through CREATOR.
                        userSettings.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (deviceSettings != null) {
                        data.writeInt(1);
                        deviceSettings.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (unitSettings != null) {
                        data.writeInt(1);
                        unitSettings.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(TRANSACTION_createSession, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        // The fallback receives the caller's original objects, not copies rebuilt
                        // from the parcel.
                        return RemoteGHServiceStub.getDefaultImpl().createSession(callback, userSettings, deviceSettings, unitSettings, device);
                    }
                    reply.readException();
                    // The session comes back as a binder and is wrapped by
                    // FutureWrapper.Stub.asInterface; a null binder gives null.
                    return FutureWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public FutureWrapper connectDevice(String macAddress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The address is the only argument, so the parcel holds just the token and
                    // this string.
                    data.writeString(macAddress);
                    if (!this.remote.transact(TRANSACTION_connectDevice, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        return RemoteGHServiceStub.getDefaultImpl().connectDevice(macAddress);
                    }
                    reply.readException();
                    // Like createSession, the result is a FutureWrapper rebuilt from the returned
                    // binder.
                    return FutureWrapper.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addListener(DeviceListener listener) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    // The listener travels as its binder, so the service can call back into this
                    // process and can recognise the same listener in a later remove call.
                    data.writeStrongBinder(iBinder);
                    // The local is reused for the remote binder once the listener binder has been
                    // written, so nothing is lost by overwriting it.
                    iBinder = this.remote;
                    if (!iBinder.transact(TRANSACTION_addListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.addListener(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeDeviceListener(DeviceListener listener) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    iBinder = this.remote;
                    // Same body as addListener apart from the transaction code and the fallback
                    // method called.
                    if (!iBinder.transact(TRANSACTION_removeDeviceListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.removeDeviceListener(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeListener(DeviceListener listener) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    iBinder = this.remote;
                    // Sent under TRANSACTION_removeListener, a code distinct from
                    // removeDeviceListener even though both take a DeviceListener.
                    if (!iBinder.transact(TRANSACTION_removeListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.removeListener(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasDeviceListener(DeviceListener listener) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    iBinder = this.remote;
                    // A query with the same argument layout as addListener; the answer comes back
                    // as an int flag.
                    if (!iBinder.transact(TRANSACTION_hasDeviceListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.hasDeviceListener(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startStreamAsync(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (consumer != null) {
                        iBinder = consumer.asBinder();
                    }
                    // Writes consumer binder, address, start and end in that order, which
                    // onTransact reads back in the same order.
                    data.writeStrongBinder(iBinder);
                    data.writeString(macAddress);
                    data.writeLong(startTimestamp);
                    data.writeLong(endTimestamp);
                    if (!this.remote.transact(TRANSACTION_startStreamAsync, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        // For void methods the fallback runs and the method returns at once, so
                        // readException is skipped on this path.
                        RemoteGHServiceStub.getDefaultImpl().startStreamAsync(consumer, macAddress, startTimestamp, endTimestamp);
                        return;
                    }
                    // Nothing follows the header for a void call, so readException is the only
                    // read here; it still surfaces a service-side failure as an exception in the
                    // caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterConsumer(Consumer2 consumer, String macAddress) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (consumer != null) {
                        iBinder = consumer.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // Only consumer and address are sent; there are no timestamps for consumer
                    // registration or removal.
                    data.writeString(macAddress);
                    if (!this.remote.transact(TRANSACTION_unregisterConsumer, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().unregisterConsumer(consumer, macAddress);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopStream(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (consumer != null) {
                        iBinder = consumer.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeString(macAddress);
                    data.writeLong(startTimestamp);
                    data.writeLong(endTimestamp);
                    // Same layout as startStreamAsync; only the transaction code chooses
                    // stopStream on the service side.
                    if (!this.remote.transact(TRANSACTION_stopStream, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().stopStream(consumer, macAddress, startTimestamp, endTimestamp);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void streamData(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (consumer != null) {
                        iBinder = consumer.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeString(macAddress);
                    data.writeLong(startTimestamp);
                    data.writeLong(endTimestamp);
                    // streamData blocks like every other proxy call, since it is sent with flags
                    // 0.
                    if (!this.remote.transact(TRANSACTION_streamData, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().streamData(consumer, macAddress, startTimestamp, endTimestamp);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerConsumer(Consumer2 consumer, String macAddress) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (consumer != null) {
                        iBinder = consumer.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeString(macAddress);
                    // Consumer binder first, then address, matching the registerConsumer case in
                    // onTransact.
                    if (!this.remote.transact(TRANSACTION_registerConsumer, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().registerConsumer(consumer, macAddress);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopDataStream(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (consumer != null) {
                        iBinder = consumer.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeString(macAddress);
                    data.writeLong(startTimestamp);
                    data.writeLong(endTimestamp);
                    // stopDataStream and stopStream have identical layouts, and the service tells
                    // them apart only by code.
                    if (!this.remote.transact(TRANSACTION_stopDataStream, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().stopDataStream(consumer, macAddress, startTimestamp, endTimestamp);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasDataInRange(String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // No binder in this request: address, start and end follow the token directly.
                    data.writeString(macAddress);
                    data.writeLong(startTimestamp);
                    data.writeLong(endTimestamp);
                    iBinder = this.remote;
                    if (!iBinder.transact(TRANSACTION_hasDataInRange, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.hasDataInRange(macAddress, startTimestamp, endTimestamp);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addStateListener(DeviceConnectionStateListener2 listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    // A second local holds the remote binder here; the effect matches the methods
                    // that reuse a single variable.
                    IBinder iBinder2 = this.remote;
                    if (!iBinder2.transact(TRANSACTION_addStateListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.addStateListener(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeStateListener(DeviceConnectionStateListener2 listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    IBinder iBinder2 = this.remote;
                    // Removal is keyed on the listener's binder, which is the same binder object
                    // each time the same listener is sent.
                    if (!iBinder2.transact(TRANSACTION_removeStateListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.removeStateListener(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean addSyncListener2(DevicePairedStateListener2 listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    IBinder iBinder2 = this.remote;
                    // Sent under TRANSACTION_addSyncListener, which the stub maps back to
                    // addSyncListener2.
                    if (!iBinder2.transact(TRANSACTION_addSyncListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.addSyncListener2(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeSyncListener2(DevicePairedStateListener2 listener) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    IBinder iBinder2 = this.remote;
                    // The fallback call uses the 2-suffixed method name while the code constant
                    // does not carry the suffix.
                    if (!iBinder2.transact(TRANSACTION_removeSyncListener, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.removeSyncListener2(listener);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean removeScanner(BleScanner2 scanner) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (scanner != null) {
                        iBinder = scanner.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    iBinder = this.remote;
                    // The scanner travels as its binder, like the listeners.
                    if (!iBinder.transact(TRANSACTION_removeScanner, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.removeScanner(scanner);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean startScanner(BleScanner2 scanner) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (scanner != null) {
                        iBinder = scanner.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    iBinder = this.remote;
                    // Returns the service's boolean; a fallback, when used, supplies its own
                    // answer.
                    if (!iBinder.transact(TRANSACTION_startScanner, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.startScanner(scanner);
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public GHException openUsbDevice(UsbDelegate2 delegate, UsbDeviceInfo deviceInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null delegate is written as a null binder, using the inline conditional
                    // instead of a separate variable.
                    data.writeStrongBinder(delegate != null ? delegate.asBinder() : null);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        // The presence flag 1 comes before the body; the stub reads the flag first
                        // to decide whether to call CREATOR.
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(TRANSACTION_openUsbDevice, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        return RemoteGHServiceStub.getDefaultImpl().openUsbDevice(delegate, deviceInfo);
                    }
                    reply.readException();
                    // The flag is read before the body; a 0 flag gives null and skips CREATOR.
                    return reply.readInt() != 0 ? GHException.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean checkUsbDevice(UsbDeviceInfo deviceInfo) throws RemoteException {
                // Starts as true and flips to false only when the reply int is 0, the same rule as
                // readInt() != 0 elsewhere.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.remote.transact(TRANSACTION_checkUsbDevice, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        // Only reached when transact returns false and a default is set; the
                        // original deviceInfo object is passed through.
                        return RemoteGHServiceStub.getDefaultImpl().checkUsbDevice(deviceInfo);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindCallback(String macAddress, Consumer2 callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The address is written before the callback binder, matching the stub's read
                    // order for this code.
                    data.writeString(macAddress);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(TRANSACTION_bindCallback, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().bindCallback(macAddress, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downloadDataAsync(String macAddress, long startTimestamp, long endTimestamp, Consumer2 callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(macAddress);
                    data.writeLong(startTimestamp);
                    data.writeLong(endTimestamp);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    // The callback is written last, after the two timestamps, as the stub expects
                    // for both download codes.
                    data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(TRANSACTION_downloadDataAsync, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().downloadDataAsync(macAddress, startTimestamp, endTimestamp, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void downloadData(String macAddress, long startTimestamp, long endTimestamp, Consumer2 callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(macAddress);
                    data.writeLong(startTimestamp);
                    data.writeLong(endTimestamp);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(TRANSACTION_downloadData, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().downloadData(macAddress, startTimestamp, endTimestamp, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInitialized() throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    iBinder = this.remote;
                    // The request carries only the token; the answer is a single int.
                    if (!iBinder.transact(TRANSACTION_isInitialized, data, reply, 0)) {
                        RemoteGHService defaultImpl = RemoteGHServiceStub.getDefaultImpl();
                        if (defaultImpl != null) {
                            return defaultImpl.isInitialized();
                        }
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DataService getDataService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_getDataService, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        return RemoteGHServiceStub.getDefaultImpl().getDataService();
                    }
                    reply.readException();
                    // The returned binder is wrapped with
                    // DataService.SyncAuditHandlerStub.asInterface, the helper that type provides.
                    return DataService.SyncAuditHandlerStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public DefinitionInterface getProfileService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_getProfileService, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        return RemoteGHServiceStub.getDefaultImpl().getProfileService();
                    }
                    reply.readException();
                    // The profile service comes back as a binder and is wrapped by
                    // DefinitionInterface.Stub.asInterface.
                    return DefinitionInterface.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public RequestManager getSettingsService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (!this.remote.transact(TRANSACTION_getSettingsService, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        return RemoteGHServiceStub.getDefaultImpl().getSettingsService();
                    }
                    reply.readException();
                    // The returned binder is wrapped with
                    // RequestManager.RequestManagerStub.asInterface; a null binder gives null.
                    return RequestManager.RequestManagerStub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCompanionDelegate(CompanionDeviceDelegate companionDeviceDelegate) throws RemoteException {
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (companionDeviceDelegate != null) {
                        iBinder = companionDeviceDelegate.asBinder();
                    }
                    // The delegate travels as its binder so the service can call back into this
                    // process; no value is returned.
                    data.writeStrongBinder(iBinder);
                    if (!this.remote.transact(TRANSACTION_registerCompanionDelegate, data, reply, 0) && RemoteGHServiceStub.getDefaultImpl() != null) {
                        RemoteGHServiceStub.getDefaultImpl().registerCompanionDelegate(companionDeviceDelegate);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Every method here does nothing: booleans are false, objects null, and void methods empty. An
     * instance can be passed to setDefaultImpl so that a proxy call the remote side does not
     * handle yields these neutral answers.
     */
    class RemoteGHServiceDefaultImpl implements RemoteGHService {
        @Override
        public boolean isClientRegistered(long clientId) throws RemoteException {
            return false;
        }

        @Override
        public List<String> listDevices() throws RemoteException {
            // Null rather than an empty list, so callers of a fallback must handle null.
            return null;
        }

        @Override
        public IDevice getDeviceHandle(String macAddress) throws RemoteException {
            // No device handle exists, so callers get null and must check for it.
            return null;
        }

        @Override
        public FutureWrapper createSession(PairingCallback2 callback, UserSettings userSettings, DeviceSettings deviceSettings, UnitSettings unitSettings, ScannedBleDevice device) throws RemoteException {
            // Null session; the callback passed in is never invoked.
            return null;
        }

        @Override
        public FutureWrapper connectDevice(String macAddress) throws RemoteException {
            return null;
        }

        @Override
        public boolean addListener(DeviceListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeDeviceListener(DeviceListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeListener(DeviceListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean hasDeviceListener(DeviceListener listener) throws RemoteException {
            return false;
        }

        @Override
        public void startStreamAsync(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
        }

        @Override
        public void unregisterConsumer(Consumer2 consumer, String macAddress) throws RemoteException {
        }

        @Override
        public void stopStream(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
        }

        @Override
        public void streamData(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
        }

        @Override
        public void registerConsumer(Consumer2 consumer, String macAddress) throws RemoteException {
        }

        @Override
        public void stopDataStream(Consumer2 consumer, String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
        }

        @Override
        public boolean hasDataInRange(String macAddress, long startTimestamp, long endTimestamp) throws RemoteException {
            // Reports no data whatever the address or range.
            return false;
        }

        @Override
        public boolean addStateListener(DeviceConnectionStateListener2 listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeStateListener(DeviceConnectionStateListener2 listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean addSyncListener2(DevicePairedStateListener2 listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeSyncListener2(DevicePairedStateListener2 listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean removeScanner(BleScanner2 scanner) throws RemoteException {
            return false;
        }

        @Override
        public boolean startScanner(BleScanner2 scanner) throws RemoteException {
            return false;
        }

        @Override
        public boolean checkUsbDevice(UsbDeviceInfo deviceInfo) throws RemoteException {
            // Reports false for any device info, including null.
            return false;
        }

        @Override
        public void bindCallback(String macAddress, Consumer2 callback) throws RemoteException {
        }

        @Override
        public void downloadDataAsync(String macAddress, long startTimestamp, long endTimestamp, Consumer2 callback) throws RemoteException {
        }

        @Override
        public void downloadData(String macAddress, long startTimestamp, long endTimestamp, Consumer2 callback) throws RemoteException {
        }

        @Override
        public GHException openUsbDevice(UsbDelegate2 delegate, UsbDeviceInfo deviceInfo) throws RemoteException {
            // A null result here is the same value that a zero flag produces on the proxy side.
            return null;
        }

        @Override
        public boolean isInitialized() throws RemoteException {
            // Reports not initialized.
            return false;
        }

        @Override
        public DataService getDataService() throws RemoteException {
            return null;
        }

        @Override
        public DefinitionInterface getProfileService() throws RemoteException {
            return null;
        }

        @Override
        public RequestManager getSettingsService() throws RemoteException {
            return null;
        }

        @Override
        public void registerCompanionDelegate(CompanionDeviceDelegate companionDeviceDelegate) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so writing it with writeStrongBinder sends a null
            // binder.
            return null;
        }
    }
}
