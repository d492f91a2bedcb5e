/*
 * Defines a sync-event listener that can be called across process boundaries through Android
 * Binder. SyncCallback is the receiving side: implementations extend it, and onTransact reads each
 * incoming Parcel, picks the method by transaction code 1 to 8 and calls it. SyncListenerProxy is
 * the sending side: each method writes the interface token and its arguments into a Parcel,
 * transacts with the remote binder and reads the reply. asInterface chooses between the two, and
 * NoOpDeviceListener supplies empty implementations. For every code, the proxy's write order and
 * the stub's read order must match field by field.
 */
package com.garmin.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.garmin.health.sync.BiometricsData;

public interface DeviceListener extends IInterface {
	void onTransferProgress(IDevice device, int progress) throws RemoteException;

	void onSyncProgress(IDevice device, long syncIdentifier, String syncStep, int progress) throws RemoteException;

	void onSyncFailed(IDevice device, GHException error) throws RemoteException;

	void onBiometricsReceived(IDevice device, BiometricsData bioData) throws RemoteException;

	void onSyncFinished(IDevice device, boolean syncCompletelySuccessful, FileRef file) throws RemoteException;

	void onSyncStarted(IDevice device) throws RemoteException;

	void onSyncCompleted(IDevice device) throws RemoteException;

	long getSyncIdentifier() throws android.os.RemoteException;

	/**
	 * Binder stub: subclasses supply the listener methods, and this base turns incoming
	 * transactions into calls on them. The transaction codes below are shared with
	 * SyncListenerProxy, so changing one number without the other sends calls to the wrong method.
	 */
	abstract class SyncCallback extends Binder implements DeviceListener {
		private static final String DESCRIPTOR = "com.garmin.health.sync.ISyncListener";
		static final int TRANSACTION_onSyncStarted = 1;
		static final int TRANSACTION_onSyncCompleted = 2;
		static final int TRANSACTION_onSyncFailed = 3;
		static final int TRANSACTION_onTransferProgress = 4;
		static final int TRANSACTION_onSyncFinished = 5;
		static final int TRANSACTION_onBiometricsReceived = 6;
		static final int TRANSACTION_onSyncProgress = 7;
		static final int TRANSACTION_getSyncIdentifier = 8;

		public SyncCallback() {
			// Registering this object under the descriptor lets queryLocalInterface return it, so
			// asInterface gives in-process callers the object itself instead of a proxy.
			this.attachInterface(this, "com.garmin.health.sync.ISyncListener");
		}

		/**
		 * Returns null for a null binder and the local object when the binder lives in this
		 * process and implements DeviceListener. Otherwise it returns a new SyncListenerProxy that
		 * sends every call through transact.
		 */
		public static DeviceListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				IInterface iin = obj.queryLocalInterface("com.garmin.health.sync.ISyncListener");
				return iin != null && iin instanceof DeviceListener ? (DeviceListener) iin : new SyncListenerProxy(obj);
			}
		}

		/**
		 * The fallback can be set only once: any call after a listener has been stored throws
		 * IllegalStateException. A null argument stores nothing and returns false, which leaves a
		 * later call free to succeed.
		 */
		public static boolean setDefaultImpl(DeviceListener listener) {
			if (SyncListenerProxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			} else {
				if (listener != null) {
					SyncListenerProxy.sDefaultImpl = listener;
					return true;
				}

				return false;
			}
		}

		public static DeviceListener getDefaultImpl() {
			return SyncListenerProxy.sDefaultImpl;
		}

		/**
		 * Each case first checks the token written by the proxy's writeInterfaceToken and reads
		 * the arguments in the proxy's write order. It then calls the method and writes an empty
		 * exception header so the proxy's readException succeeds.
		 */
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// 1598968902 is the interface descriptor query transaction
			if (code != 1598968902) {
				switch(code) {
					case TRANSACTION_onSyncStarted:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						this.onSyncStarted(IDevice.Stub.asInterface(data.readStrongBinder()));
						reply.writeNoException();
						return true;
					case TRANSACTION_onSyncCompleted:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						this.onSyncCompleted(IDevice.Stub.asInterface(data.readStrongBinder()));
						reply.writeNoException();
						return true;
					case TRANSACTION_onSyncFailed:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						// An int flag comes before the optional exception: non-zero means a
						// GHException follows and is rebuilt through its CREATOR, and zero means
						// the listener gets null.
						this.onSyncFailed(IDevice.Stub.asInterface(data.readStrongBinder()), 0 != data.readInt() ? GHException.CREATOR.createFromParcel(data) : null);
						reply.writeNoException();
						return true;
					case TRANSACTION_onTransferProgress:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						this.onTransferProgress(IDevice.Stub.asInterface(data.readStrongBinder()), data.readInt());
						reply.writeNoException();
						return true;
					case TRANSACTION_onSyncFinished:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						// Reads the device binder, then a boolean sent as an int where any
						// non-zero value is true, then the file binder wrapped through
						// FileSupplierStub.
						this.onSyncFinished(IDevice.Stub.asInterface(data.readStrongBinder()), 0 != data.readInt(), FileRef.FileSupplierStub.asInterface(data.readStrongBinder()));
						reply.writeNoException();
						return true;
					case TRANSACTION_onBiometricsReceived:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						this.onBiometricsReceived(IDevice.Stub.asInterface(data.readStrongBinder()), 0 != data.readInt() ? BiometricsData.CREATOR.createFromParcel(data) : null);
						reply.writeNoException();
						return true;
					case TRANSACTION_onSyncProgress:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						// The argument order is device, sync identifier as a long, step name, then
						// progress. Reordering either side corrupts every later read.
						this.onSyncProgress(IDevice.Stub.asInterface(data.readStrongBinder()), data.readLong(), data.readString(), data.readInt());
						reply.writeNoException();
						return true;
					case TRANSACTION_getSyncIdentifier:
						data.enforceInterface("com.garmin.health.sync.ISyncListener");
						long result = this.getSyncIdentifier();
						// The exception header must come before the result because the proxy reads
						// them in that order.
						reply.writeNoException();
						reply.writeLong(result);
						return true;
					default:
						// Codes outside 1 to 8 are left to Binder's default handling.
						return super.onTransact(code, data, reply, flags);
				}
			} else {
				// Answers the descriptor query with the same string the proxy writes as its token.
				reply.writeString("com.garmin.health.sync.ISyncListener");
				return true;
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class SyncListenerProxy implements DeviceListener {
			/**
			 * Process-wide fallback, set through SyncCallback.setDefaultImpl and used when a
			 * transaction returns false.
			 */
			public static DeviceListener sDefaultImpl;
			private IBinder mRemote;

			SyncListenerProxy(IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public void onSyncStarted(IDevice device) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					data.writeStrongBinder(device != null ? device.asBinder() : null);
					// If transact returns false and a fallback is registered, the call goes to the
					// fallback in this process and the reply is not read. The finally block still
					// recycles both parcels.
					if (!this.mRemote.transact(TRANSACTION_onSyncStarted, data, reply, 0) && SyncCallback.getDefaultImpl() != null) {
						SyncCallback.getDefaultImpl().onSyncStarted(device);
						return;
					}

					// Rethrows, on this side, any exception the receiving side wrote into the
					// reply.
					reply.readException();
				} finally {
					// Parcels come from a pool through Parcel.obtain, so both are returned on
					// every path, including the early fallback return and thrown exceptions.
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onSyncCompleted(IDevice device) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					data.writeStrongBinder(device != null ? device.asBinder() : null);
					if (!this.mRemote.transact(TRANSACTION_onSyncCompleted, data, reply, 0) && SyncCallback.getDefaultImpl() != null) {
						SyncCallback.getDefaultImpl().onSyncCompleted(device);
						return;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onSyncFailed(IDevice device, GHException error) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					data.writeStrongBinder(device != null ? device.asBinder() : null);
					// A nullable parcelable travels as a 1 or 0 presence flag followed by the
					// object's own writeToParcel output, and the stub reads the same flag before
					// calling CREATOR.
					if (error != null) {
						data.writeInt(1);
						error.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					if (!this.mRemote.transact(TRANSACTION_onSyncFailed, data, reply, 0) && SyncCallback.getDefaultImpl() != null) {
						SyncCallback.getDefaultImpl().onSyncFailed(device, error);
						return;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onTransferProgress(IDevice device, int progress) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					data.writeStrongBinder(device != null ? device.asBinder() : null);
					data.writeInt(progress);
					if (!this.mRemote.transact(TRANSACTION_onTransferProgress, data, reply, 0) && SyncCallback.getDefaultImpl() != null) {
						SyncCallback.getDefaultImpl().onTransferProgress(device, progress);
						return;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.garmin.health.sync.ISyncListener";
			}

			@Override
			public void onSyncFinished(IDevice device, boolean syncCompletelySuccessful, FileRef file) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					data.writeStrongBinder(device != null ? device.asBinder() : null);
					// The boolean crosses as 1 or 0, and a null file is sent as a null binder.
					data.writeInt(syncCompletelySuccessful ? 1 : 0);
					data.writeStrongBinder(file != null ? file.asBinder() : null);
					if (!this.mRemote.transact(TRANSACTION_onSyncFinished, data, reply, 0) && SyncCallback.getDefaultImpl() != null) {
						SyncCallback.getDefaultImpl().onSyncFinished(device, syncCompletelySuccessful, file);
						return;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onBiometricsReceived(IDevice device, BiometricsData bioData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					data.writeStrongBinder(device != null ? device.asBinder() : null);
					if (bioData != null) {
						data.writeInt(1);
						bioData.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}

					if (!this.mRemote.transact(TRANSACTION_onBiometricsReceived, data, reply, 0) && SyncCallback.getDefaultImpl() != null) {
						SyncCallback.getDefaultImpl().onBiometricsReceived(device, bioData);
						return;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public void onSyncProgress(IDevice device, long syncIdentifier, String syncStep, int progress) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					data.writeStrongBinder(device != null ? device.asBinder() : null);
					data.writeLong(syncIdentifier);
					data.writeString(syncStep);
					data.writeInt(progress);
					if (!this.mRemote.transact(TRANSACTION_onSyncProgress, data, reply, 0) && SyncCallback.getDefaultImpl() != null) {
						SyncCallback.getDefaultImpl().onSyncProgress(device, syncIdentifier, syncStep, progress);
						return;
					}

					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public long getSyncIdentifier() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();

				long result;
				try {
					data.writeInterfaceToken("com.garmin.health.sync.ISyncListener");
					// The condition here is inverted compared with the void methods. On success,
					// or when no fallback exists, the reply is read as exception header then long.
					// Only a false transact with a fallback takes the local path.
					if (this.mRemote.transact(TRANSACTION_getSyncIdentifier, data, reply, 0) || SyncCallback.getDefaultImpl() == null) {
						reply.readException();
						result = reply.readLong();
						return result;
					}

					result = SyncCallback.getDefaultImpl().getSyncIdentifier();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
		}
	}

	/**
	 * Empty listener: every callback does nothing, getSyncIdentifier returns 0 and asBinder
	 * returns null, so it cannot be handed to another process as a binder.
	 */
	class NoOpDeviceListener implements DeviceListener {
		public void onSyncStarted(IDevice device) throws RemoteException {
		}

		public void onSyncCompleted(IDevice device) throws RemoteException {
		}

		public void onSyncFailed(IDevice device, GHException error) throws RemoteException {
		}

		public void onTransferProgress(IDevice device, int progress) throws RemoteException {
		}

		public void onSyncFinished(IDevice device, boolean syncCompletelySuccessful, FileRef file) throws RemoteException {
		}

		public void onBiometricsReceived(IDevice device, BiometricsData bioData) throws RemoteException {
		}

		public void onSyncProgress(IDevice device, long syncIdentifier, String syncStep, int progress) throws RemoteException {
		}

		public IBinder asBinder() {
			return null;
		}

		public long getSyncIdentifier() throws RemoteException {
			return 0;
		}
	}
}
