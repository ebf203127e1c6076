/*
 * Holds the static descriptors for a public and an internal sign-in API. Each descriptor pairs a
 * name with a client factory and its own key. The class also holds scope constants for "profile"
 * and "email".
 */
package signin;

import com.google.android.gms.common.api.Scope;

import api.ApiDescriptor;

import signinservice.SignInServiceClient;

public final class SignIn {

    public static final ApiDescriptor.ClientKey<SignInServiceClient> CLIENT_KEY = new ApiDescriptor.ClientKey<>();

    /**
     * A separate ClientKey instance from CLIENT_KEY, so the two descriptors never share one key
     * object.
     */
    public static final ApiDescriptor.ClientKey<SignInServiceClient> INTERNAL_CLIENT_KEY = new ApiDescriptor.ClientKey<>();

    public static final ApiDescriptor.ClientFactory<SignInServiceClient, SignInOptions> CLIENT_BUILDER = new SignInClientBuilder();

    /**
     * Package-private, unlike CLIENT_BUILDER, so the internal factory is reachable only inside
     * signin.
     */
    static final ApiDescriptor.ClientFactory<SignInServiceClient, SignInInternalOptions> INTERNAL_CLIENT_BUILDER = new SignInInternalClientBuilder();

    public static final Scope PROFILE_SCOPE = new Scope("profile");

    public static final Scope EMAIL_SCOPE = new Scope("email");

    /**
     * Must stay below CLIENT_BUILDER and CLIENT_KEY, because static initializers run in textual
     * order and moving this line up would pass null.
     */
    public static final ApiDescriptor<SignInOptions> API = new ApiDescriptor<>(
            "SignIn.API",
            CLIENT_BUILDER,
            CLIENT_KEY);

    public static final ApiDescriptor<SignInInternalOptions> INTERNAL_API = new ApiDescriptor<>(
            "SignIn.INTERNAL_API",
            INTERNAL_CLIENT_BUILDER,
            INTERNAL_CLIENT_KEY);
}
