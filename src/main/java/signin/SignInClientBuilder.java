/*
 * Creates the Google Play services sign-in client for the descriptor. It hands SignInClientImpl
 * the context, looper, settings and both listeners, plus a bundle built from those same settings.
 */
package signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.SignInOptions;
import com.google.android.gms.signin.internal.SignInClientImpl;

final class SignInClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options2, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Throws ClassCastException when options2 is not a SignInOptions. A null value passes the
        // cast.
        SignInOptions options = (SignInOptions) options2;

        // The settings object and the bundle derived from it come from the same clientSettings
        // argument.
        return new SignInClientImpl(
                context,
                looper,
                true,
                clientSettings,
                SignInClientImpl.createBundleFromClientSettings(clientSettings),
                connectionCallbacks,
                connectionFailedListener
        );
    }
}
