/*
 * Options type for the internal sign-in API, passed as Play services Api.ApiOptions.
 */
package signin;

import com.google.android.gms.common.api.Api;

public final class SignInInternalOptions implements Api.ApiOptions {
    @Override
    public final boolean equals(Object o) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
