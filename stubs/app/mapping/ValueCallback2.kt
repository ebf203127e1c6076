// Stand-in for RxDataStore of androidx.datastore:datastore-rxjava3, which no registry here serves.
// The app holds its preference DataStore under this name; this class hands the real work on to
// androidx.datastore (datastore-preferences-core) and kotlinx-coroutines-rx3.
package app.mapping

import androidx.datastore.core.DataStore
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle

class ValueCallback2<T : Any>(private val delegate: DataStore<T>, private val scope: CoroutineScope) {
    private val context = scope.coroutineContext.minusKey(Job)

    /** The stored data: its current value first, then every change. */
    fun data(): Flowable<T> = delegate.data.asFlowable(context)

    /** Atomically replaces the data with what [transform] returns for the current data. */
    fun updateDataAsync(transform: Function<T, Single<T>>): Single<T> =
        rxSingle(context) { delegate.updateData { transform.apply(it).await() } }

    /** Stops the store: a store for the same file may be built after this. */
    fun dispose() = scope.cancel()
}
