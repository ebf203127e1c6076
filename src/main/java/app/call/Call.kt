package app.call

/**
 * Receives a call's error; by default it ignores it.
 */
interface Call<T> {
    suspend fun call(value: CallError) {}
}
