/*
 * Supplies the factory that SafetyNet.API uses to build its m6.e_2 client from the given context,
 * looper, settings and connection callbacks.
 */
package safetynet;

import android.content.Context;
import android.os.Looper;

final class SafetyNetClientBuilder extends o5.a_2.a_3 {
    @Override
    public final o5.a_2.f_2 a(Context contex, Looper looper, s5.d_2 clientSettings, Object apiOptions, o5.f_2.a_2 connectCallbacks, o5.f_2.b_2 connectionFailedListener) {
        o5.a_2.d_2.c_2 apiOptions2 = (o5.a_2.d_2.c_2) apiOptions;
        m6.e_2 client = new m6.e_2(contex, looper, clientSettings, connectCallbacks, connectionFailedListener);
        return client;
    }

}
