/*
 * Sign-in client contract that adds disconnect and hands a result to SignInCallbacks.
 */
package signin;

import api.ApiDescriptor;

import signinservice.SignInCallbacks;

public interface SignInClient extends ApiDescriptor.Client {
    void disconnect();

    void deliverResult(SignInCallbacks sigInResult);
}
