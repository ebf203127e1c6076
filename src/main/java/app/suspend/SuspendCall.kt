/*
 * Implements Call for any T without adding or overriding any member.
 */
package app.suspend

import app.call.Call

class SuspendCall<T> : Call<T>
