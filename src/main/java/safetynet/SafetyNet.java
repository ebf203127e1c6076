package safetynet;

import android.content.Context;

/**
 * Provides access to the SafetyNet API
 */
public final class SafetyNet {
    public static final o5.a_2.g_2<m6.e_2> CLIENT_KEY = new o5.a_2.g_2<>();

    /**
     * SafetyNetClientBuilder makes a new m6.e_2 per call, the same type keyed by CLIENT_KEY.
     */
    public static final o5.a_2.a_3<m6.e_2, o5.a_2.d_2.c_2> CLIENT_BUILDER = new SafetyNetClientBuilder();

    /**
     * Google Play Services API for SafetyNet.
     */
    @Deprecated
    public static final o5.a_2<o5.a_2.d_2.c_2> API =
            new o5.a_2<>("SafetyNet.API", CLIENT_BUILDER, CLIENT_KEY);

    /**
     * Implementation of {@link SafetyNetApi}.
     */
    @Deprecated public static final SafetyNetApi LEGACY_SAFETY_NET_API = new m6.d_2();

    public static final m6.f_2 SAFETY_NET_API = new m6.f_2();

    /**
     * Creates a SafetyNetClient.
     *
     * @param context the context to create the client with
     */
    public static SafetyNetClient createClient(Context context) {
        // Each call makes a new client. Nothing is cached here.
        return new SafetyNetClient(context);
    }
}
