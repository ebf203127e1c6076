package signin;

import android.content.Context;
import android.os.Looper;

import api.ApiClient;
import api.ApiDescriptor;

import service.ClientSettings;

import signinservice.SignInServiceClient;

final class SignInClientBuilder extends ApiDescriptor.ClientFactory {

    @Override
    public final ApiDescriptor.Client createClient(Context context, Looper looper, ClientSettings clientSettings, Object options2, ApiClient.ConnectionListener connectionCallbacks, ApiClient.FailureListener connectionFailedListener) {
        SignInOptions options = (SignInOptions) options2;

        return new SignInServiceClient(
                context,
                looper,
                true,
                clientSettings,
                SignInServiceClient.optionsFor(clientSettings),
                connectionCallbacks,
                connectionFailedListener
        );
    }
}
