/*
 * Provides two execution paths: a fixed pool of eight threads for one-off tasks and Futures, and a
 * single handler thread for posted and delayed runnables, such as EventDataSender's repeating
 * send. stop ends both paths, and any submit after that returns null.
 */
package com.dortevik.revelocksdklib.services;

import android.os.Handler;
import android.os.HandlerThread;

import com.dortevik.revelocksdklib.utils.di.Injectable;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

@Injectable
class TaskExecutor implements Lifecycle {
    private static final int THREAD_POOL_SIZE = 8;

    private final ThreadPoolExecutor executor;

    private final Handler handler;
    {
        HandlerThread thread = new HandlerThread("TaskExecutorHandlerThread", 5);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    {
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREAD_POOL_SIZE);
    }

    private boolean isShutdown() {
        return executor.isShutdown() || executor.isTerminated();
    }

    public Future<?> submitTask(Runnable task) {
        // Returns null rather than throwing once the pool is shut down, so callers receive null
        // instead of a Future.
        if (isShutdown()) {
            return null;
        }
        return executor.submit(task);
    }

    public <T> Future<T> submitCallable(Callable<T> task) {
        if (isShutdown()) {
            return null;
        }
        return executor.submit(task);
    }

    /**
     * The delay comes first here, the reverse of Handler.postDelayed.
     */
    public void postDelayed(long delay, Runnable r) {
        handler.postDelayed(r, delay);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public Handler getHandler() {
        return handler;
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public boolean stop() {
        // shutdown refuses new pool tasks but lets already submitted ones run. Quitting the looper
        // drops handler messages that have not run yet, including delayed posts.
        executor.shutdown();
        if (handler != null) {
            handler.getLooper().quit();
        }
        return true;
    }
}
