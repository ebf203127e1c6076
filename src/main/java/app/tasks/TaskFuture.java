/*
 * Extends Future with one method that takes a Runnable and an Executor.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface TaskFuture<V> extends Future<V>
{
    void executeOn(Runnable target, Executor executor);
}
