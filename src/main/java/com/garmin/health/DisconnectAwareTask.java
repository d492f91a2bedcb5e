/*
 * A BaseTask subclass built from a Context, a RemoteGHService and a SettableFuture, calling the
 * base no-argument constructor.
 */
package com.garmin.health;

import android.content.Context;

import com.google.common.util.concurrent.SettableFuture;

public class DisconnectAwareTask extends BaseTask {
    public DisconnectAwareTask(Context ctx,
                        RemoteGHService remoteGHService,
                        SettableFuture<Void> resultFuture) {
        super();
    }
}
