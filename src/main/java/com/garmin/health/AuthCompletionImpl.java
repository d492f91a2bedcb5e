/*
 * Delivers the outcome of a passkey prompt in one of two ways: to a local future, when built by
 * the first constructor, or across a binder to a remote IAuthCompletion2, when rebuilt from a
 * Parcel. An optional scheduled timeout ends the prompt with a null passkey and runs the given
 * callback. setPasskey cancels that timeout and ignores calls once completed. writeToParcel writes
 * only the stub's binder, so the unparceled copy forwards its calls to the originating instance.
 */
package com.garmin.health;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class AuthCompletionImpl implements AuthCompletion, Parcelable {
  private final IAuthCompletion2 callback;
  private final SettableFuture<String> passkeyFuture;
  private boolean completed;
  private ScheduledFuture<?> timeoutTask;
  private Runnable timeoutCallback;

  public AuthCompletionImpl(SettableFuture<String> passkeyFuture, Integer timeoutInSeconds, Runnable onTimeout) {
    this.completed = false;
    this.passkeyFuture = passkeyFuture;

    // The timeout is scheduled only when both values are given; otherwise only setPasskey or a
    // remote complete() ends the prompt.
    if (timeoutInSeconds != null && onTimeout != null) {
      this.timeoutTask = ThreadPools.getScheduledExecutor().schedule(this::onTimeout, timeoutInSeconds, TimeUnit.SECONDS);
      this.timeoutCallback = onTimeout;
    }

    this.callback = new IAuthCompletion2.Stub() {

      @Override
      public void complete() throws RemoteException {
        // A remote complete() takes the same path as a timeout, so the local future receives null.
        AuthCompletionImpl.this.onTimeout();
      }

      @Override
      public void setPasskey(int passkey) throws RemoteException {
        AuthCompletionImpl.this.setPasskey(passkey);
      }
    };
  }

  public void onTimeout() {
    completed = true;

    if (timeoutCallback != null) {
      timeoutCallback.run();
      // Cleared after running so that a later onTimeout call does not run the callback again.
      timeoutCallback = null;
    }

    // Only instances built from a Parcel have a null future; they forward to the remote side
    // instead.
    if (passkeyFuture != null) {
      passkeyFuture.set(null);
    } else {
      try {
        callback.complete();
      }
      catch (RemoteException ignored) {}
    }
  }

  @Override
  public synchronized void setPasskey(int passkey) {
    if (completed) {
      return;
    }

    Future<?> task = this.timeoutTask;
    if (task != null) {
      task.cancel(true);
    }

    completed = true;
    final String passkeyStr = Integer.toString(passkey);

    if (passkeyFuture != null) {
      passkeyFuture.set(passkeyStr);
    } else {
      try {
        callback.setPasskey(passkey);
      }
      catch (RemoteException ignored) {}
    }
  }

  public static final Parcelable.Creator<AuthCompletionImpl> CREATOR = new Parcelable.Creator<AuthCompletionImpl>() {
    @Override
    public AuthCompletionImpl createFromParcel(Parcel in) {
      return new AuthCompletionImpl(in);
    }

    @Override
    public AuthCompletionImpl[] newArray(int size) {
      return new AuthCompletionImpl[size];
    }
  };

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeStrongBinder(callback.asBinder());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public AuthCompletionImpl(Parcel parcel) {
    this.passkeyFuture = null;
    // No timeout is scheduled on this path, and completed starts false.
    callback = IAuthCompletion2.Stub.asInterface(parcel.readStrongBinder());
  }
}
