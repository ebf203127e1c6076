/*
 * Factory for the internal sign-in API's client. createClient receives the context, looper,
 * settings, options and both connection listeners.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import api.ApiClient;
import api.ApiDescriptor;

import service.ClientSettings;

import signinservice.SignInServiceClient;

final class SignInInternalClientBuilder extends ApiDescriptor.ClientFactory {
    @Override
    public final ApiDescriptor.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object options2, ApiClient.ConnectionListener connectionCallbacks, ApiClient.FailureListener connectionFailedListener) {
        // Throws ClassCastException when options2 is not a SignInInternalOptions.
        SignInInternalOptions options = (SignInInternalOptions) options2;
        int i = SignInServiceClient.CLIENT_FLAGS;

        throw null;
    }
}
