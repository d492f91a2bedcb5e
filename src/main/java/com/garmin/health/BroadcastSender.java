/*
 * Funnels every broadcast through two senders. The global one reaches any receiver. The local one
 * pins the intent to this app's package and requires the permission that BroadcastUtils names. The
 * remaining entry points are aliases: sendBroadcast, sendBroadcastWhenDisabled and sendLocal go
 * local, while sendBroadcastWhenEnabled and sendGlobal go global.
 */
package com.garmin.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the sync library's broadcasts. Global broadcasts go to any receiver; local ones stay in this
 * app and reach only receivers that hold the app's broadcast permission. Each one sent is noted in
 * {@link SyncEventBuffer}, which the sync log gets when the sync ends.
 */
public final class BroadcastSender
{
    private BroadcastSender()
    {
    }

    public static String getPermission(Context context)
    {
        return BroadcastUtils.getPermission(context);
    }

    public static String getBroadcastPermission(Context context)
    {
        return getPermission(context);
    }

    /** Broadcast for the library's own receivers, which register with {@link #getPermission}. */
    public static void sendBroadcast(String action, Bundle extras, String label, Context context)
    {
        sendLocalBroadcast(action, extras, label, context);
    }

    /**
     * Goes global every time; no enabled state is checked here.
     */
    public static void sendBroadcastWhenEnabled(String action, Bundle extras, String label, Context context)
    {
        sendGlobalBroadcast(action, extras, label, context);
    }

    public static void sendBroadcastWhenDisabled(String action, Bundle extras, String label, Context context)
    {
        sendLocalBroadcast(action, extras, label, context);
    }

    public static void sendGlobal(String action, Bundle extras, String label, Context context)
    {
        sendGlobalBroadcast(action, extras, label, context);
    }

    public static void sendLocal(String action, Bundle extras, String label, Context context)
    {
        sendLocalBroadcast(action, extras, label, context);
    }

    public static void sendGlobalBroadcast(String action, Bundle extras, String label, Context context)
    {
        // The entry is added before the send, so it is buffered even when sendBroadcast throws;
        // the label only prefixes the text.
        SyncEventBuffer.getInstance().add(label + " global broadcast " + action);
        context.sendBroadcast(createIntent(action, extras));
    }

    public static void sendLocalBroadcast(String action, Bundle extras, String label, Context context)
    {
        SyncEventBuffer.getInstance().add(label + " local broadcast " + action);
        Intent intent = createIntent(action, extras);
        intent.setPackage(context.getPackageName());
        // The permission is looked up again on every send instead of being held.
        context.sendBroadcast(intent, getPermission(context));
    }

    private static Intent createIntent(String action, Bundle extras)
    {
        Intent intent = new Intent(action);
        // With null extras the intent carries only the action.
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
