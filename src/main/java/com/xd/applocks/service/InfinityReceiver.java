/*
 * On any broadcast it receives, asks DaemonManager to start LockService, whatever the intent's
 * contents.
 */
package com.xd.applocks.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xd.daemon.DaemonManager;

public class InfinityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DaemonManager.startService(LockService.class);

    }
}
