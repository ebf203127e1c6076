package com.dortevik.revelocksdklib.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A service that listens to system broadcasts while started; they are received on the
 * {@link TaskExecutor}'s handler thread.
 */
abstract class BroadcastReceiverService implements Lifecycle {
    private final Context context;
    private final TaskExecutor taskExecutor;
    private final IntentFilter filter;
    private boolean registered = false;

    BroadcastReceiverService(Context context, TaskExecutor taskExecutor, IntentFilter filter) {
        this.context = context;
        this.taskExecutor = taskExecutor;
        this.filter = filter;
    }

    protected abstract BroadcastReceiver getReceiver();

    @Override
    public boolean start() {
        if (!registered) {
            context.registerReceiver(getReceiver(), filter, null, taskExecutor.getHandler());
            registered = true;
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (registered) {
            context.unregisterReceiver(getReceiver());
            registered = false;
        }
        return true;
    }
}
