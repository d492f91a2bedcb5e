/*
 * Defines a Binder IPC contract of ten calls covering access tokens, sync data, neural nets, sleep
 * results, raw data, units and user settings. A client turns a binder into a RequestManager
 * through RequestManagerStub.asInterface. That returns the local stub directly when caller and
 * service share a process, and otherwise a RequestManagerProxy. Each proxy method writes the
 * interface token and arguments into a Parcel, sends them with transact, and reads an exception
 * status followed by the result; the stub's onTransact reads the same sequence, calls the subclass
 * implementation and writes the reply. When a transaction reports its code as unhandled, the proxy
 * can hand the call to a default implementation registered once through setDefaultImpl.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.OAuthAccessToken;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.SyncData;

import java.util.List;

/**
 * Every call is declared to throw RemoteException, so callers must handle a failed or dead remote
 * side even when the instance happens to be local.
 */
public interface RequestManager extends IInterface {

    /**
     * Call service to set the access token
     *
     * @param response the access token to set
     * @throws RemoteException
     */
    void setAccessToken(OAuthAccessToken response) throws RemoteException;

    /**
     * Call service to get the access token
     *
     * @throws RemoteException
     */
    OAuthAccessToken getAccessToken() throws RemoteException;

    /**
     * Call service to get sync data
     *
     * @throws RemoteException
     */
    SyncData getSyncData(String macAddress, long unixStart, long unixEnd) throws RemoteException;

    /**
     * Call service to get neural nets
     *
     * @throws RemoteException
     */
    List<NeuralNet> getNeuralNets(long unitId, long unixStart, long unixEnd) throws RemoteException;

    /**
     * Call service to get sleep results
     *
     * @throws RemoteException
     */
    List<SleepResultDto> getSleepResults(long unitId, int startDate, int endDate) throws RemoteException;

    /**
     * Call service to get raw data
     *
     * @throws RemoteException
     */
    byte[] getRawData(long unitId) throws RemoteException;

    /**
     * Call service to remove unit
     *
     * @throws RemoteException
     */
    void removeUnit(long unitId) throws RemoteException;

    /**
     * Call service to get the unit id for a mac address
     *
     * @return associated unit id
     * @throws RemoteException
     */
    long getUnitIdByAddress(String macAddress) throws RemoteException;

    /**
     * Call service to get user settings
     *
     * @throws RemoteException
     */
    UserSettings getUserSettings(long unitId) throws RemoteException;

    /**
     * Call service to check if device exists
     *
     * @return true if device exists
     * @throws RemoteException
     */
    boolean hasDevice(String macAddress) throws RemoteException;

    /**
     * Service-side base class. A subclass implements the methods, and onTransact unpacks arguments
     * in the same order RequestManagerProxy writes them. The transaction numbers and DESCRIPTOR
     * form the wire contract with the proxy. Renumbering one side alone makes calls land in the
     * wrong method.
     */
    abstract class RequestManagerStub extends Binder implements RequestManager {
        /**
         * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION, and each one is both
         * matched in onTransact's switch and sent by the proxy method of the same name.
         */
        static final int TRANSACTION_setAccessToken = 1;
        static final int TRANSACTION_getAccessToken = 2;
        static final int TRANSACTION_getSyncData = 3;
        static final int TRANSACTION_getNeuralNets = 4;
        static final int TRANSACTION_getSleepResults = 5;
        static final int TRANSACTION_getRawData = 6;
        static final int TRANSACTION_removeUnit = 7;
        static final int TRANSACTION_getUnitIdByAddress = 8;
        static final int TRANSACTION_getUserSettings = 9;
        static final int TRANSACTION_hasDevice = 10;
        /**
         * The proxy writes this string as the interface token at the start of every request, each
         * onTransact case checks it with enforceInterface before reading arguments, and
         * INTERFACE_TRANSACTION replies with it.
         */
        private static final String DESCRIPTOR = "com.garmin.health.RequestManagerInterface";

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface find it, so
         * in-process callers of asInterface get the stub itself and skip parceling.
         */
        public RequestManagerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from the same process returns its attached
         * RequestManager; any other binder, including one whose local interface is of another
         * type, is wrapped in a new proxy on each call.
         */
        public static RequestManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof RequestManager ? (RequestManager) iin : new RequestManagerProxy(obj);
            }
        }

        /**
         * Returns the fallback shared by all proxies, or null before one is registered.
         */
        public static RequestManager getDefaultImpl() {
            return RequestManagerProxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once: after a successful call, any further call throws
         * IllegalStateException even with null, while a null argument on the first call returns
         * false and leaves no fallback.
         */
        public static boolean setDefaultImpl(RequestManager impl) {
            if (RequestManagerProxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                RequestManagerProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setAccessToken:
                    data.enforceInterface(DESCRIPTOR);
                    OAuthAccessToken accessToken;
                    // Nullable parcelables travel as an int flag, 1 followed by the object or 0
                    // alone; this matches the proxy writing 0 for a null token.
                    if (0 != data.readInt()) {
                        accessToken = OAuthAccessToken.CREATOR.createFromParcel(data);
                    } else {
                        accessToken = null;
                    }

                    this.setAccessToken(accessToken);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAccessToken:
                    data.enforceInterface(DESCRIPTOR);
                    OAuthAccessToken _result = this.getAccessToken();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value; the proxy passes 0 when writing an argument.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getSyncData:
                    data.enforceInterface(DESCRIPTOR);
                    String macAddress = data.readString();
                    long unixStart = data.readLong();
                    long unixEnd = data.readLong();
                    SyncData sessionResult = this.getSyncData(macAddress, unixStart, unixEnd);
                    reply.writeNoException();
                    if (sessionResult != null) {
                        reply.writeInt(1);
                        sessionResult.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_getNeuralNets:
                    data.enforceInterface(DESCRIPTOR);
                    long unitId = data.readLong();
                    long netStart = data.readLong();
                    long netEnd = data.readLong();
                    List<NeuralNet> neuralNets = this.getNeuralNets(unitId, netStart, netEnd);
                    reply.writeNoException();
                    // writeTypedList writes a null list as length -1, which the proxy's
                    // createTypedArrayList turns back into null, so null and empty lists stay
                    // distinct.
                    reply.writeTypedList(neuralNets);
                    return true;
                case TRANSACTION_getSleepResults:
                    data.enforceInterface(DESCRIPTOR);
                    // One long and two ints here, unlike the three longs of getNeuralNets; these
                    // reads must stay in step with the writes in the proxy's getSleepResults.
                    long uitId = data.readLong();
                    int start = data.readInt();
                    int end = data.readInt();
                    List<SleepResultDto> sleepResults = this.getSleepResults(uitId, start, end);
                    reply.writeNoException();
                    reply.writeTypedList(sleepResults);
                    return true;
                case TRANSACTION_getRawData:
                    data.enforceInterface(DESCRIPTOR);
                    long rawDataUnitId = data.readLong();
                    byte[] rawData = this.getRawData(rawDataUnitId);
                    reply.writeNoException();
                    // A null array is written as length -1 and comes back from createByteArray as
                    // null.
                    reply.writeByteArray(rawData);
                    return true;
                case TRANSACTION_removeUnit:
                    data.enforceInterface(DESCRIPTOR);
                    long removedUnitId = data.readLong();
                    this.removeUnit(removedUnitId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUnitIdByAddress:
                    data.enforceInterface(DESCRIPTOR);
                    String address = data.readString();
                    long foundUnitId = this.getUnitIdByAddress(address);
                    reply.writeNoException();
                    reply.writeLong(foundUnitId);
                    return true;
                case TRANSACTION_getUserSettings:
                    data.enforceInterface(DESCRIPTOR);
                    long settingsUnitId = data.readLong();
                    UserSettings settings = this.getUserSettings(settingsUnitId);
                    reply.writeNoException();
                    if (settings != null) {
                        reply.writeInt(1);
                        settings.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case TRANSACTION_hasDevice:
                    data.enforceInterface(DESCRIPTOR);
                    String deviceAddress = data.readString();
                    boolean exists = this.hasDevice(deviceAddress);
                    reply.writeNoException();
                    // A boolean goes over the wire as an int; the proxy treats any nonzero value
                    // as true.
                    reply.writeInt(exists ? 1 : 0);
                    return true;
                default:
                    // Unlisted codes go to Binder.onTransact, which handles the platform's own
                    // codes and returns false for unknown ones; a false result from the remote
                    // side is what lets a proxy fall back to the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so the object handed to clients is this instance.
            return this;
        }

        /**
         * Client-side marshaller for binders from another process. Every method follows one
         * pattern: obtain two pooled parcels, write token and arguments, transact synchronously
         * with flags 0, then read an exception status and the result, recycling both parcels in
         * finally on every path.
         */
        private static class RequestManagerProxy implements RequestManager {
            /**
             * Static and public, so one fallback serves every proxy instance; setDefaultImpl is
             * the only code here that assigns it.
             */
            public static RequestManager sDefaultImpl;
            private IBinder remote;

            RequestManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void setAccessToken(OAuthAccessToken response) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block,
                // including when the default implementation is used or an exception escapes.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    // The token must be written first, since enforceInterface on the receiving
                    // side reads it before any argument.
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    if (response != null) {
                        _data.writeInt(1);
                        // Flag 0 marks an ordinary argument, unlike the return-value flag the stub
                        // uses in replies.
                        response.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // When the remote reports the code as unhandled and a default exists, the call
                    // is delegated locally. Otherwise the reply is read as usual.
                    if (!this.remote.transact(TRANSACTION_setAccessToken, _data, _reply, 0) && RequestManager.RequestManagerStub.getDefaultImpl() != null) {
                        RequestManager.RequestManagerStub.getDefaultImpl().setAccessToken(response);
                        return;
                    }

                    // readException rethrows an exception the receiving side recorded in the
                    // reply, and it must run before any result bytes are read because the status
                    // comes first.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public OAuthAccessToken getAccessToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                OAuthAccessToken _result;

                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    // Same fallback rule as setAccessToken: the default implementation is used
                    // only when transact returns false and one is registered.
                    if (!this.remote.transact(TRANSACTION_getAccessToken, _data, _reply, 0) && RequestManager.RequestManagerStub.getDefaultImpl() != null) {
                        _result = RequestManager.RequestManagerStub.getDefaultImpl().getAccessToken();
                        return _result;
                    }

                    _reply.readException();
                    // A zero flag means the service returned no token, and the caller gets null.
                    if (0 != _reply.readInt()) {
                        _result = OAuthAccessToken.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public long getUnitIdByAddress(String macAddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                long unitId;
                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    _data.writeString(macAddress);
                    // Written inverted from setAccessToken: the reply is read when the transaction
                    // was handled or no fallback exists, and only otherwise does the call go to
                    // the default implementation below.
                    if (this.remote.transact(TRANSACTION_getUnitIdByAddress, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        unitId = _reply.readLong();
                        return unitId;
                    }

                    // The fallback's answer is returned after the finally block has recycled both
                    // parcels.
                    unitId = RequestManager.RequestManagerStub.getDefaultImpl().getUnitIdByAddress(macAddress);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return unitId;
            }

            public SyncData getSyncData(String macAddress, long unixStart, long unixEnd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SyncData _result;

                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    // Arguments go in the order address, start, end, which is the order onTransact
                    // reads them back.
                    _data.writeString(macAddress);
                    _data.writeLong(unixStart);
                    _data.writeLong(unixEnd);
                    if (this.remote.transact(TRANSACTION_getSyncData, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (0 != _reply.readInt()) {
                            _result = SyncData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }

                        return _result;
                    }

                    _result = RequestManager.RequestManagerStub.getDefaultImpl().getSyncData(macAddress, unixStart, unixEnd);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public List<NeuralNet> getNeuralNets(long unitId, long unixStart, long unixEnd) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List neuralNets;
                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    _data.writeLong(unitId);
                    _data.writeLong(unixStart);
                    _data.writeLong(unixEnd);
                    if (this.remote.transact(TRANSACTION_getNeuralNets, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // createTypedArrayList reads a length and then each element through
                        // NeuralNet.CREATOR, returning null when the stub wrote a null list.
                        neuralNets = _reply.createTypedArrayList(NeuralNet.CREATOR);
                        return neuralNets;
                    }

                    neuralNets = RequestManager.RequestManagerStub.getDefaultImpl().getNeuralNets(unitId, unixStart, unixEnd);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return neuralNets;
            }

            public List<SleepResultDto> getSleepResults(long unitId, int startDate, int endDate) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List _result;
                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    _data.writeLong(unitId);
                    _data.writeInt(startDate);
                    _data.writeInt(endDate);
                    if (this.remote.transact(TRANSACTION_getSleepResults, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.createTypedArrayList(SleepResultDto.CREATOR);
                        return _result;
                    }

                    _result = RequestManager.RequestManagerStub.getDefaultImpl().getSleepResults(unitId, startDate, endDate);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            public byte[] getRawData(long unitId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                byte[] rawData;
                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    _data.writeLong(unitId);
                    if (this.remote.transact(TRANSACTION_getRawData, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        rawData = _reply.createByteArray();
                        return rawData;
                    }

                    rawData = RequestManager.RequestManagerStub.getDefaultImpl().getRawData(unitId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return rawData;
            }

            public boolean hasDevice(String macAddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean exists;
                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    _data.writeString(macAddress);
                    if (this.remote.transact(TRANSACTION_hasDevice, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Any nonzero int counts as true, matching the 1 or 0 the stub writes.
                        exists = 0 != _reply.readInt();
                        return exists;
                    }

                    exists = RequestManager.RequestManagerStub.getDefaultImpl().hasDevice(macAddress);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return exists;
            }

            public void removeUnit(long unitId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    _data.writeLong(unitId);
                    // No result follows the status, so a handled removal needs only readException
                    // to confirm no error was recorded.
                    if (this.remote.transact(TRANSACTION_removeUnit, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    RequestManager.RequestManagerStub.getDefaultImpl().removeUnit(unitId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public UserSettings getUserSettings(long unitId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                UserSettings _result;
                try {
                    _data.writeInterfaceToken(RequestManager.RequestManagerStub.DESCRIPTOR);
                    _data.writeLong(unitId);
                    if (this.remote.transact(TRANSACTION_getUserSettings, _data, _reply, 0) || RequestManager.RequestManagerStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Same 1 or 0 flag convention as for access tokens, here decoded with
                        // UserSettings.CREATOR.
                        if (0 != _reply.readInt()) {
                            _result = UserSettings.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }

                        return _result;
                    }

                    _result = RequestManager.RequestManagerStub.getDefaultImpl().getUserSettings(unitId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not this proxy, so passing the result on to another
                // process refers to the service itself.
                return remote;
            }

            /**
             * Not declared in RequestManager; it reports the same descriptor the proxy writes as
             * its token.
             */
            public String getInterfaceDescriptor() {
                return RequestManager.RequestManagerStub.DESCRIPTOR;
            }
        }
    }

    /**
     * A class nested in an interface is implicitly public and static, so this can be created
     * without any service. Every lookup returns null, 0 or false, and the two void calls do
     * nothing.
     */
    class EmptyRequestManager implements RequestManager {

        @Override
        public SyncData getSyncData(String macAddress, long unixStart, long unixEnd) throws RemoteException {
            return null;
        }

        @Override
        public List<SleepResultDto> getSleepResults(long unitId, int startDate, int endDate) throws RemoteException {
            return null;
        }

        @Override
        public List<NeuralNet> getNeuralNets(long unitId, long unixStart, long unixEnd) throws RemoteException {
            return null;
        }

        @Override
        public void setAccessToken(OAuthAccessToken response) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public UserSettings getUserSettings(long unitId) throws RemoteException {
            return null;
        }

        @Override
        public long getUnitIdByAddress(String macAddress) throws RemoteException {
            // Returns 0 for every address.
            return 0;
        }

        @Override
        public void removeUnit(long unitId) throws RemoteException {

        }

        @Override
        public boolean hasDevice(String macAddress) throws RemoteException {
            // Reports every device as absent.
            return false;
        }

        @Override
        public byte[] getRawData(long unitId) throws RemoteException {
            return null;
        }

        @Override
        public OAuthAccessToken getAccessToken() throws RemoteException {
            return null;
        }
    }
}
