/*
 * Defines a Binder-based callback that returns results of many kinds across a process boundary,
 * from numbers, booleans and exceptions to logging data, settings, sync data and widget lists. A
 * sender wraps the remote IBinder in ConsumerProxy, which writes the interface token and the
 * marshalled argument into a Parcel and transacts it under a per-method code. The receiver
 * subclasses ConsumerStub, whose onTransact checks the token, rebuilds the argument and calls the
 * matching abstract method. asInterface chooses between the in-process object and a new proxy. A
 * static default implementation, settable once, takes calls the remote binder reports as
 * unhandled, and NoOpConsumer discards every callback.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.customlog.LoggingConfiguration;
import com.garmin.health.customlog.LoggingError;
import com.garmin.health.customlog.ZeroCrossingConfiguration;
import com.garmin.health.service.result.ConnectIqItemsResult;
import com.garmin.health.service.result.FitFileResult;
import com.garmin.health.service.result.StringSetResult;
import com.garmin.health.settings.Settings;
import com.garmin.health.settings.Widget;
import com.garmin.health.sync.BatteryLevel;
import com.garmin.health.sync.SyncData;

import java.util.List;

/**
 * Each callback has one transaction code in ConsumerStub; codes 1 to 14 follow the order of the
 * proxy methods, not the order declared here.
 */
public interface Consumer2 extends IInterface {
    void onInteger(int value) throws RemoteException;

    /**
     * The exception arrives as an ordinary parcelled argument rather than as a thrown error, and
     * may be null when the sender passes none.
     */
    void onException(GHException exception) throws RemoteException;

    void onLegacyLoggingResult(LegacyLoggingResult result) throws RemoteException;

    void onLoggingConfiguration(LoggingConfiguration configuration) throws RemoteException;

    void onLoggingError(LoggingError error) throws RemoteException;

    void onZeroCrossingConfiguration(ZeroCrossingConfiguration configuration) throws RemoteException;

    void onConnectIqItems(ConnectIqItemsResult items) throws RemoteException;

    void onFitFiles(FitFileResult fitFiles) throws RemoteException;

    void onStringSet(StringSetResult stringSet) throws RemoteException;

    void onSettings(Settings settings) throws RemoteException;

    void onBatteryLevel(BatteryLevel batteryLevel) throws RemoteException;

    void onSyncData(SyncData syncData) throws RemoteException;

    /**
     * The list travels as a typed list, so a null list arrives as null without the 1/0 presence
     * flag that the other object arguments use.
     */
    void onWidgets(List<Widget> widgets) throws RemoteException;

    void onBoolean(boolean value) throws RemoteException;

    /**
     * Ignores every callback; asBinder returns null, so it has no Binder of its own and fits only
     * where a Consumer2 is needed in the same process and the results can be dropped.
     */
    class NoOpConsumer implements Consumer2 {

        public IBinder asBinder() {
            return null;
        }

        public void onInteger(int value) throws RemoteException {
        }

        public void onException(GHException exception) throws RemoteException {
        }

        public void onLegacyLoggingResult(LegacyLoggingResult result) throws RemoteException {
        }

        public void onLoggingConfiguration(LoggingConfiguration configuration) throws RemoteException {
        }

        public void onLoggingError(LoggingError error) throws RemoteException {
        }

        public void onZeroCrossingConfiguration(ZeroCrossingConfiguration configuration) throws RemoteException {
        }

        public void onConnectIqItems(ConnectIqItemsResult items) throws RemoteException {
        }

        public void onFitFiles(FitFileResult fitFiles) throws RemoteException {
        }

        public void onStringSet(StringSetResult stringSet) throws RemoteException {
        }

        public void onSettings(Settings settings) throws RemoteException {
        }

        public void onBatteryLevel(BatteryLevel batteryLevel) throws RemoteException {
        }

        public void onSyncData(SyncData syncData) throws RemoteException {
        }

        public void onWidgets(List<Widget> widgets) throws RemoteException {
        }

        public void onBoolean(boolean value) throws RemoteException {
        }
    }

    /**
     * Receiving side: a subclass supplies the fourteen callbacks, and onTransact unpacks each
     * incoming Parcel and invokes them on this object. Because the stub is itself a Binder, the
     * same instance can be handed to another process and called back there through a proxy.
     */
    abstract class ConsumerStub extends Binder implements Consumer2 {

        /**
         * Sending side, built by asInterface when the binder belongs to another process; each
         * method serialises its argument, transacts with the matching code and recycles both
         * parcels whatever the outcome.
         */
        private static class ConsumerProxy implements Consumer2 {
            /**
             * Binder of the receiving ConsumerStub; every call on this proxy becomes a transact on
             * it.
             */
            private IBinder remote;
            /**
             * Static, so every proxy in the process shares it; only ConsumerStub.setDefaultImpl
             * writes it, and a proxy uses it as the fallback when transact returns false.
             */
            public static Consumer2 defaultImpl;

            ConsumerProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Returns the same token that each proxy call writes first and the stub checks.
             */
            public String getInterfaceDescriptor() {
                return ConsumerStub.DESCRIPTOR;
            }

            /**
             * Writes the token, a presence flag and the result, then sends transaction 1 and waits
             * for the reply, since flags 0 makes the call synchronous. If the stub handled it,
             * readException either returns normally or rethrows what the receiver reported. If
             * transact returns false and a default implementation exists, that object receives the
             * same argument instead.
             */
            @Override
            public void onStringSet(StringSetResult stringSetResult) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    // The leading int tells the stub whether an object follows: 1 is followed by
                    // the object's fields, and 0 (for null) by nothing. The stub reads this int
                    // before calling CREATOR, so both sides must keep this order.
                    if (stringSetResult != null) {
                        parcel.writeInt(1);
                        stringSetResult.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    // transact returns false when the remote side did not handle the code. Only
                    // then is the default implementation tried; if none is set, execution goes on
                    // to readException.
                    if (!remote.transact(ConsumerStub.TRANSACTION_onStringSet, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onStringSet(stringSetResult);
                        return;
                    }

                    // Reads the status the stub wrote. After writeNoException it returns normally;
                    // otherwise it turns the recorded status into an exception thrown here in the
                    // sender.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and go back on every path,
                    // including the early return to the default implementation and any exception
                    // from transact.
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Same layout as onStringSet under code 2: flag 1 plus the exception's parcelled form,
             * or flag 0 when the argument is null.
             */
            @Override
            public void onException(GHException ghException) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (ghException != null) {
                        parcel.writeInt(1);
                        ghException.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onException, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onException(ghException);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * The boolean is sent as int 1 or 0 with no presence flag; the stub reads any non-zero
             * int as true, so the value survives the trip unchanged.
             */
            @Override
            public void onBoolean(boolean value) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    parcel.writeInt(value ? 1 : 0);
                    if (!remote.transact(ConsumerStub.TRANSACTION_onBoolean, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onBoolean(value);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * A primitive cannot be null, so the int is written directly after the token with no
             * presence flag.
             */
            @Override
            public void onInteger(int value) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    parcel.writeInt(value);
                    if (!remote.transact(ConsumerStub.TRANSACTION_onInteger, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onInteger(value);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * writeTypedList writes the element count (−1 for a null list) and then each element,
             * which createTypedArrayList in the stub reads back. A null list therefore arrives as
             * null, and an empty one as an empty list.
             */
            @Override
            public void onWidgets(List<Widget> widgetMetdata) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    parcel.writeTypedList(widgetMetdata);
                    if (!remote.transact(ConsumerStub.TRANSACTION_onWidgets, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onWidgets(widgetMetdata);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 6; a null battery level is sent as flag 0 and reaches the receiver as null.
             */
            @Override
            public void onBatteryLevel(BatteryLevel batteryLevel) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (batteryLevel != null) {
                        parcel.writeInt(1);
                        batteryLevel.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onBatteryLevel, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onBatteryLevel(batteryLevel);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 7, with the same presence-flag layout; the fallback receives the original
             * object, not one read back from the parcel.
             */
            @Override
            public void onConnectIqItems(ConnectIqItemsResult connectIqItemsResult) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (connectIqItemsResult != null) {
                        parcel.writeInt(1);
                        connectIqItemsResult.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onConnectIqItems, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onConnectIqItems(connectIqItemsResult);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 8; Settings is marshalled by its own writeToParcel, so whatever that method
             * writes is what Settings.CREATOR must read in the stub.
             */
            @Override
            public void onSettings(Settings settings) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (settings != null) {
                        parcel.writeInt(1);
                        settings.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onSettings, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onSettings(settings);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 9; same flag-then-object layout as the other object callbacks.
             */
            @Override
            public void onLoggingConfiguration(LoggingConfiguration config) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (config != null) {
                        parcel.writeInt(1);
                        config.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onLoggingConfiguration, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onLoggingConfiguration(config);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 10; the parameter shares the name config with onLoggingConfiguration but
             * travels under its own code and is rebuilt by its own CREATOR.
             */
            @Override
            public void onZeroCrossingConfiguration(ZeroCrossingConfiguration config) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (config != null) {
                        parcel.writeInt(1);
                        config.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onZeroCrossingConfiguration, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onZeroCrossingConfiguration(config);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 11; a logging error is carried as data, separate from any RemoteException the
             * transport raises.
             */
            @Override
            public void onLoggingError(LoggingError loggingError) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (loggingError != null) {
                        parcel.writeInt(1);
                        loggingError.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onLoggingError, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onLoggingError(loggingError);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 12; the whole FitFileResult is written into one Parcel, so a large result makes
             * a large transaction.
             */
            @Override
            public void onFitFiles(FitFileResult fitFileResult) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (fitFileResult != null) {
                        parcel.writeInt(1);
                        fitFileResult.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onFitFiles, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onFitFiles(fitFileResult);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 13; like the others it returns only after the receiver's onSyncData has
             * returned, because it reads the reply first.
             */
            @Override
            public void onSyncData(SyncData syncData) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (syncData != null) {
                        parcel.writeInt(1);
                        syncData.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onSyncData, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onSyncData(syncData);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }

            /**
             * Code 14, the highest code in use.
             */
            @Override
            public void onLegacyLoggingResult(LegacyLoggingResult legacyLoggingResult) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(ConsumerStub.DESCRIPTOR);
                    if (legacyLoggingResult != null) {
                        parcel.writeInt(1);
                        legacyLoggingResult.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    if (!remote.transact(ConsumerStub.TRANSACTION_onLegacyLoggingResult, parcel, reply, 0) && ConsumerStub.getDefaultImpl() != null) {
                        ConsumerStub.getDefaultImpl().onLegacyLoggingResult(legacyLoggingResult);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }

            }
        }

        /**
         * Interface token that every proxy call writes first and enforceInterface checks in
         * onTransact. It is also the key passed to attachInterface, so asInterface finds a local
         * stub only under this exact string.
         */
        private static final String DESCRIPTOR = "com.garmin.health.IConsumer";
        /**
         * These codes are part of the wire contract, so renumbering one here needs the same change
         * in the peer process.
         */
        static final int TRANSACTION_onStringSet = 1;
        static final int TRANSACTION_onException = 2;
        static final int TRANSACTION_onBoolean = 3;
        static final int TRANSACTION_onInteger = 4;
        static final int TRANSACTION_onWidgets = 5;
        static final int TRANSACTION_onBatteryLevel = 6;
        static final int TRANSACTION_onConnectIqItems = 7;
        static final int TRANSACTION_onSettings = 8;
        static final int TRANSACTION_onLoggingConfiguration = 9;
        static final int TRANSACTION_onZeroCrossingConfiguration = 10;
        static final int TRANSACTION_onLoggingError = 11;
        static final int TRANSACTION_onFitFiles = 12;
        static final int TRANSACTION_onSyncData = 13;
        static final int TRANSACTION_onLegacyLoggingResult = 14;

        /**
         * attachInterface registers this object under DESCRIPTOR, which lets asInterface return it
         * directly, with no proxy, when called in the same process.
         */
        public ConsumerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local stub registered under DESCRIPTOR that is a
         * Consumer2 is returned as is, and calls on it are plain method calls. Otherwise each call
         * creates a new ConsumerProxy, so two calls with the same remote binder give two distinct
         * proxies.
         */
        public static Consumer2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof Consumer2 ? (Consumer2)iin : new ConsumerProxy(obj);
            }
        }

        /**
         * Allowed once per process: any call after a successful one throws IllegalStateException,
         * even with null. Before that, null returns false and leaves the field unset, so a later
         * non-null call still succeeds and returns true.
         */
        public static boolean setDefaultImpl(Consumer2 impl) {
            if (ConsumerProxy.defaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                ConsumerProxy.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * May be null; each proxy method checks for null before falling back.
         */
        public static Consumer2 getDefaultImpl() {
            return ConsumerProxy.defaultImpl;
        }

        /**
         * The stub is its own Binder, so it can be sent to another process directly.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on the transaction code. Every handled case checks the token, reads the
         * argument in the order the proxy wrote it, calls the subclass's method, writes a success
         * status and returns true.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_onStringSet:
                    // Reads the token the proxy wrote first and throws if it differs from
                    // DESCRIPTOR, so a parcel built for another interface is never decoded here.
                    data.enforceInterface(DESCRIPTOR);
                    StringSetResult stringSetResult = null;
                    // Flag 0 means the sender passed null, so no CREATOR call happens and the
                    // callback receives null.
                    if (data.readInt() != 0) {
                        stringSetResult = StringSetResult.CREATOR.createFromParcel(data);
                    }

                    this.onStringSet(stringSetResult);
                    // Runs only after the callback returns normally; the proxy's readException
                    // then returns without throwing.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onException:
                    data.enforceInterface(DESCRIPTOR);
                    GHException ghException = null;
                    if (data.readInt() != 0) {
                        ghException = GHException.CREATOR.createFromParcel(data);
                    }

                    this.onException(ghException);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onBoolean:
                    data.enforceInterface(DESCRIPTOR);

                    // Any non-zero int counts as true; the proxy only ever sends 1 or 0.
                    boolean flag = data.readInt() != 0;

                    this.onBoolean(flag);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onInteger:
                    data.enforceInterface(DESCRIPTOR);
                    // Read directly, since integers carry no presence flag.
                    int value = data.readInt();

                    this.onInteger(value);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onWidgets:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the count written by writeTypedList and builds each element with
                    // Widget.CREATOR; a count of −1 yields null instead of a list.
                    List<Widget> widgetMetdata = data.createTypedArrayList(Widget.CREATOR);

                    this.onWidgets(widgetMetdata);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onBatteryLevel:
                    data.enforceInterface(DESCRIPTOR);
                    BatteryLevel batteryLevel = null;
                    if (data.readInt() != 0) {
                        batteryLevel = BatteryLevel.CREATOR.createFromParcel(data);
                    }

                    this.onBatteryLevel(batteryLevel);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onConnectIqItems:
                    data.enforceInterface(DESCRIPTOR);
                    ConnectIqItemsResult connectIqItemsResult = null;
                    if (data.readInt() != 0) {
                        connectIqItemsResult = ConnectIqItemsResult.CREATOR.createFromParcel(data);
                    }

                    this.onConnectIqItems(connectIqItemsResult);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSettings:
                    data.enforceInterface(DESCRIPTOR);
                    Settings settings = null;
                    if (data.readInt() != 0) {
                        settings = Settings.CREATOR.createFromParcel(data);
                    }

                    this.onSettings(settings);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLoggingConfiguration:
                    data.enforceInterface(DESCRIPTOR);
                    LoggingConfiguration loggingConfiguration = null;
                    if (data.readInt() != 0) {
                        loggingConfiguration = LoggingConfiguration.CREATOR.createFromParcel(data);
                    }

                    this.onLoggingConfiguration(loggingConfiguration);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onZeroCrossingConfiguration:
                    data.enforceInterface(DESCRIPTOR);
                    ZeroCrossingConfiguration zeroCrossingConfiguration = null;
                    if (data.readInt() != 0) {
                        zeroCrossingConfiguration = ZeroCrossingConfiguration.CREATOR.createFromParcel(data);
                    }

                    this.onZeroCrossingConfiguration(zeroCrossingConfiguration);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLoggingError:
                    data.enforceInterface(DESCRIPTOR);
                    LoggingError loggingError = null;
                    if (data.readInt() != 0) {
                        loggingError = LoggingError.CREATOR.createFromParcel(data);
                    }

                    this.onLoggingError(loggingError);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFitFiles:
                    data.enforceInterface(DESCRIPTOR);
                    FitFileResult fitFileResult = null;
                    if (data.readInt() != 0) {
                        fitFileResult = FitFileResult.CREATOR.createFromParcel(data);
                    }

                    this.onFitFiles(fitFileResult);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSyncData:
                    data.enforceInterface(DESCRIPTOR);
                    SyncData syncData = null;
                    if (data.readInt() != 0) {
                        syncData = SyncData.CREATOR.createFromParcel(data);
                    }

                    this.onSyncData(syncData);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onLegacyLoggingResult:
                    data.enforceInterface(DESCRIPTOR);
                    LegacyLoggingResult legacyLoggingResult = null;
                    if (data.readInt() != 0) {
                        legacyLoggingResult = LegacyLoggingResult.CREATOR.createFromParcel(data);
                    }

                    this.onLegacyLoggingResult(legacyLoggingResult);
                    reply.writeNoException();
                    return true;
                // Answers a request for the interface name by writing DESCRIPTOR into the reply;
                // this case does not call enforceInterface and writes no status.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Codes outside this switch go to Binder's default handling, which returns false for
            // codes it does not know. That false is what sends a proxy to its default
            // implementation.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
