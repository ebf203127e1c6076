/*
 * Implements Call so that each call throws the CallError it receives.
 */
package app.suspend

import app.call.Call
import app.call.CallError

class ThrowingCall<T> : Call<T> {
    override suspend fun call(value: CallError) = throw value
}
